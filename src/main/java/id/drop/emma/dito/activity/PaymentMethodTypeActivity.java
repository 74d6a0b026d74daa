/*
 * First step of paying a bill that has been looked up: shows the bill summary, loads the available
 * payment method types from the server and lists them. Tapping a type passes its methods, together
 * with the bill, product, title and month, to PaymentMethodPickActivity for request code 113. When
 * that screen returns RESULT_OK or RESULT_FIRST_USER, the same code is passed to this screen's
 * caller and this screen closes. Missing extras, an unknown product group, an empty list or any
 * network or server error close the screen after a toast.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.PaymentMethodTypeAdapter;
import id.drop.emma.dito.model.InquiryBillModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.PaymentMethodModel;
import id.drop.emma.dito.model.PaymentMethodTypeModel;
import id.drop.emma.dito.model.PaymentProductModel;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_payment_method_type)
public class PaymentMethodTypeActivity extends AppCompatActivity implements PaymentMethodTypeAdapter.Interaction {

    @ViewById(R.id.tv_payment_method_type)
    TextView tvType;

    @ViewById(R.id.tv_payment_method_type_total)
    TextView tvTotal;

    @ViewById(R.id.rv_payment_method_type)
    RecyclerView rvType;

    @ViewById(R.id.tv_payment_type_name_title)
    TextView tvNameTitle;

    @ViewById(R.id.tv_payment_type_name_content)
    TextView tvNameContent;

    @ViewById(R.id.tv_payment_type_id_title)
    TextView tvIDTitle;

    @ViewById(R.id.tv_payment_type_id_content)
    TextView tvIDContent;

    @ViewById(R.id.tv_payment_type_period_title)
    TextView tvPeriodTitle;

    @ViewById(R.id.tv_payment_type_period_content)
    TextView tvPeriodContent;

    /**
     * The loading overlay and the list container are toggled in opposite ways while the methods
     * load.
     */
    @ViewById(R.id.ll_payment_method_type_loading)
    LinearLayout llLoading;

    @ViewById(R.id.ll_container)
    LinearLayout llContainer;

    /**
     * Read for the auth token sent with the payment-methods request.
     */
    SharedPreferences prefs_user;

    /**
     * Set from the intent in init and forwarded unchanged to the pick screen.
     */
    PaymentProductModel product;
    InquiryBillModel bill;
    int month;
    /**
     * Starts as an empty string, so the action bar and the forwarded title extra get a string even
     * when no title extra was sent.
     */
    String title;

    @AfterViews
    void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = "";

        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);

        // Bill, product and month are required, while the title is optional. If a required extra
        // is missing, a toast is shown and the screen finishes before anything else is read.
        if (getIntent().getExtras() != null && getIntent().hasExtra("dito.extra.bill") && getIntent().hasExtra("dito.extra.payment.product") &&
                getIntent().hasExtra("dito.extra.payment.month")) {
            bill = (InquiryBillModel) getIntent().getSerializableExtra("dito.extra.bill");
            product = (PaymentProductModel) getIntent().getSerializableExtra("dito.extra.payment.product");
            month = getIntent().getIntExtra("dito.extra.payment.month", -1);

            if (getIntent().hasExtra("dito.extra.title")) {
                title = getIntent().getStringExtra("dito.extra.title");
            }

            getSupportActionBar().setTitle(title);
            tvType.setText(product.getProductName());
            // The total is fee plus admin fee, e.g. 50000 and 2500 show as 52500 after
            // Utils.getRpFormat formats it.
            tvTotal.setText(Utils.getRpFormat(bill.getFee() + bill.getAdminFee()));
        } else {
            Toast.makeText(PaymentMethodTypeActivity.this, "Terjadi Kesalahan", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The product group decides the row labels. Any other group shows a toast and closes the
        // screen.
        switch (product.getGroupName()) {
            case "PLN":
                tvNameTitle.setText(R.string.text_account_name);
                tvIDTitle.setText(R.string.text_payment_form_title_meter_number);
                tvPeriodTitle.setText(R.string.text_period);
                break;
            case "BPJS":
                tvNameTitle.setText(R.string.text_account_name);
                tvIDTitle.setText(R.string.text_payment_form_title_bpjs_number);
                tvPeriodTitle.setText(R.string.text_period);
                break;
            case "PDAM":
                tvNameTitle.setText(R.string.text_customer_name);
                tvIDTitle.setText(R.string.text_payment_form_title_meter_number);
                tvPeriodTitle.setText(R.string.text_period);
                break;
            case "Gas":
                tvNameTitle.setText(R.string.text_customer_name);
                tvIDTitle.setText(R.string.text_payment_form_title_pgn_id);
                tvPeriodTitle.setText(R.string.text_period);
                break;
            case "Telkom":
                tvNameTitle.setText(R.string.text_name);
                tvIDTitle.setText(R.string.text_payment_form_title_phone_number);
                tvPeriodTitle.setText(R.string.text_period);
                break;
            default:
                Toast.makeText(PaymentMethodTypeActivity.this, "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                finish();
                // Returning ends init before the rows are filled and the request is sent.
                return;
        }

        // The values come from the bill; the period is reformatted by
        // Utils.getMonthAndYearFromBillFazzFormat.
        tvNameContent.setText(bill.getBillHeader().getName());
        tvIDContent.setText(bill.getDeviceNumber());
        tvPeriodContent.setText(Utils.getMonthAndYearFromBillFazzFormat(bill.getBillHeader().getPeriod()));

        // Runs last, so the request starts only for a known product group with all extras present.
        doGetPaymentMethod();
    }

    /**
     * Shows the container and sets up a new adapter on each call, with this activity receiving
     * taps as the adapter's Interaction. Nested scrolling is turned off on the list, so it does
     * not pass scroll events to a scrolling parent.
     */
    private void setPaymentMethods(List<PaymentMethodTypeModel> data, String imgBaseUrl) {
        llContainer.setVisibility(View.VISIBLE);
        PaymentMethodTypeAdapter adapter = new PaymentMethodTypeAdapter(this, data, imgBaseUrl, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvType.setNestedScrollingEnabled(false);
        rvType.setLayoutManager(manager);
        rvType.setAdapter(adapter);
    }

    /**
     * Hides the list and shows loading, then fetches the payment method types using the stored
     * auth token, or an empty string if none is stored.
     */
    private void doGetPaymentMethod() {
        llLoading.setVisibility(View.VISIBLE);
        llContainer.setVisibility(View.GONE);

        ApiClient.getClient(PaymentMethodTypeActivity.this).create(ApiInterface.class)
                .getPaymentMethods(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""))
                .enqueue(new Callback<MainModel<PaymentMethodTypeModel>>() {
                    @Override
                    public void onResponse(@NotNull Call<MainModel<PaymentMethodTypeModel>> call, @NotNull Response<MainModel<PaymentMethodTypeModel>> response) {
                        if (!isDestroyed()) {
                            // fail gathers every error path, so the loading overlay is hidden in
                            // one place and the screen finishes in one place.
                            boolean fail = false;

                            if (response.isSuccessful()) {
                                if (response.body().getStatus() == 0) {
                                    // A status 0 reply with an empty list still counts as a
                                    // failure: size 0 gives a toast and then finish. The image
                                    // base URL comes from the reply's links.
                                    if (response.body().getData().size() > 0) {
                                        setPaymentMethods(response.body().getData(), response.body().getLinks().getImageBaseUrl());
                                    } else {
                                        Toast.makeText(PaymentMethodTypeActivity.this, "Pembayaran sedang tidak dapat dilakukan", Toast.LENGTH_SHORT).show();
                                        fail = true;
                                    }
                                } else {
                                    // A non-zero status shows the server's message and closes the
                                    // screen.
                                    Toast.makeText(PaymentMethodTypeActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    fail = true;
                                }
                            } else {
                                // A non-2xx HTTP reply gets the same toast as a connection
                                // problem.
                                Toast.makeText(PaymentMethodTypeActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                                fail = true;
                            }

                            llLoading.setVisibility(View.GONE);

                            if (fail) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<MainModel<PaymentMethodTypeModel>> call, @NotNull Throwable t) {
                        // Skipped if the activity is already destroyed; otherwise any transport
                        // failure closes the screen.
                        if (!isDestroyed()) {
                            t.printStackTrace();
                            Toast.makeText(PaymentMethodTypeActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                            llLoading.setVisibility(View.GONE);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both success codes from the pick screen are forwarded unchanged: RESULT_OK when billing
        // needed no web payment, RESULT_FIRST_USER after the web payment screen returned OK. Other
        // results leave this list open.
        if (requestCode == 113 && (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER)) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Launches the pick screen with the tapped type's methods and image base URL, plus this
     * screen's bill, product, title and month. CLEAR_TOP with SINGLE_TOP reuses an instance of the
     * pick screen that is already in the task, clearing the activities above it, instead of
     * stacking a new one.
     */
    @Override
    public void onItemClick(ArrayList<PaymentMethodModel> data, String imgBaseUrl) {
        PaymentMethodPickActivity_.intent(PaymentMethodTypeActivity.this)
                .extra("dito.extra.payment_method", data)
                .extra("dito.extra.base_url.image", imgBaseUrl)
                .extra("dito.extra.bill", bill)
                .extra("dito.extra.payment.product", product)
                .extra("dito.extra.title", title)
                .extra("dito.extra.payment.month", month)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .startForResult(113);
    }
}
