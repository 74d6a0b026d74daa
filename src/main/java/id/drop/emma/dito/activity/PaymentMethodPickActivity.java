/*
 * Lets the user choose one payment method for a bill that has already been looked up, then sends
 * the billing request. It reads the methods, image base URL, bill, product, month and optional
 * title from the launching intent, then fills the summary rows and the list. The pay button is
 * enabled only while the adapter reports a picked row. Submitting calls the billing API: a
 * returned payment URL opens a web screen for result 119, while an empty one finishes this screen
 * with RESULT_OK. A RESULT_OK from the web screen makes this screen finish with RESULT_FIRST_USER,
 * so the caller can tell the two outcomes apart.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.PaymentMethodPickAdapter;
import id.drop.emma.dito.model.InquiryBillModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.MakeBillModel;
import id.drop.emma.dito.model.PaymentMethodModel;
import id.drop.emma.dito.model.PaymentProductModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_payment_method_pick)
public class PaymentMethodPickActivity extends AppCompatActivity implements PaymentMethodPickAdapter.Interaction {

    @ViewById(R.id.tv_payment_method_pick)
    TextView tvType;

    @ViewById(R.id.tv_payment_method_pick_total)
    TextView tvTotal;

    @ViewById(R.id.rv_payment_method_pick)
    RecyclerView rvPaymentMethods;

    @ViewById(R.id.btn_payment_method_pick)
    Button btnPaymentMethods;

    @ViewById(R.id.tv_payment_pick_name_title)
    TextView tvNameTitle;

    @ViewById(R.id.tv_payment_pick_name_content)
    TextView tvNameContent;

    @ViewById(R.id.tv_payment_pick_id_title)
    TextView tvIDTitle;

    @ViewById(R.id.tv_payment_pick_id_content)
    TextView tvIDContent;

    @ViewById(R.id.tv_payment_pick_period_title)
    TextView tvPeriodTitle;

    @ViewById(R.id.tv_payment_pick_period_content)
    TextView tvPeriodContent;

    @ViewById(R.id.ll_payment_method_pick_loading)
    LinearLayout llLoading;

    /**
     * Built in init from ApiClient and reused by every billing call.
     */
    ApiInterface apiInterface;
    /**
     * Only read here, to get the auth token sent with the billing call.
     */
    SharedPreferences prefs_user;
    /**
     * Payment methods of one type, taken from the intent and handed to the adapter.
     */
    ArrayList<PaymentMethodModel> data;
    String imgBaseUrl, title;
    /**
     * Bill, product and month come from the intent; together with the picked method id they make
     * up the billing request.
     */
    InquiryBillModel bill;
    PaymentProductModel product;
    /**
     * Holds the row selection; the button click asks it for the picked item.
     */
    PaymentMethodPickAdapter adapter;
    int month;

    @AfterViews
    void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All five extras must be present, while the title is optional. If any required extra is
        // missing, a toast is shown and the screen finishes without building the list.
        if (getIntent().getExtras() != null && getIntent().hasExtra("dito.extra.payment_method") &&
                getIntent().hasExtra("dito.extra.base_url.image") && getIntent().hasExtra("dito.extra.bill") &&
                getIntent().hasExtra("dito.extra.payment.product") && getIntent().hasExtra("dito.extra.payment.month")) {

            //noinspection unchecked
            data = (ArrayList<PaymentMethodModel>) getIntent().getSerializableExtra("dito.extra.payment_method");
            imgBaseUrl = getIntent().getStringExtra("dito.extra.base_url.image");
            bill = (InquiryBillModel) getIntent().getSerializableExtra("dito.extra.bill");
            product = (PaymentProductModel) getIntent().getSerializableExtra("dito.extra.payment.product");
            month = getIntent().getIntExtra("dito.extra.payment.month", -1);

            if (getIntent().hasExtra("dito.extra.title")) {
                title = getIntent().getStringExtra("dito.extra.title");
            }

            // title stays null when the optional title extra is absent.
            getSupportActionBar().setTitle(title);
            tvType.setText(product.getProductName());
            // The shown total is fee plus admin fee, e.g. a fee of 100000 and an admin fee of 2500
            // give 102500 before Utils.getRpFormat formats it.
            tvTotal.setText(Utils.getRpFormat(bill.getFee() + bill.getAdminFee()));
        } else {
            Toast.makeText(PaymentMethodPickActivity.this, "Tidak ada pembayaran tersedia", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here keeps the steps below from reading bill and product fields that were
            // never set.
            return;
        }

        // The group name picks which string resources label the name, ID and period rows; all five
        // known groups use the same period label, and any other group shows a toast and requests
        // finish.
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
                Toast.makeText(PaymentMethodPickActivity.this, "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }

        // The row values come from the bill; the period string is reformatted by
        // Utils.getMonthAndYearFromBillFazzFormat.
        tvNameContent.setText(bill.getBillHeader().getName());
        tvIDContent.setText(bill.getDeviceNumber());
        tvPeriodContent.setText(Utils.getMonthAndYearFromBillFazzFormat(bill.getBillHeader().getPeriod()));

        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);

        // Passing this activity as the adapter's Interaction routes selection changes back to
        // onItemPickedChanged.
        adapter = new PaymentMethodPickAdapter(this, data, imgBaseUrl, this);
        rvPaymentMethods.setLayoutManager(new LinearLayoutManager(this));
        rvPaymentMethods.setAdapter(adapter);
    }

    /**
     * Starts the web payment screen for request code 119. A null redirect URL is sent as a single
     * space, so that extra always holds a string.
     */
    private void openTransactionUrl(String paymentUrl, String redirectUrl){
        if (redirectUrl == null){
            redirectUrl = " ";
        }
        TransactionDetailWebActivity_.intent(this)
                .extra("dito.extra.payment_url", paymentUrl)
                .extra("dito.extra.redirect_url", redirectUrl)
                .startForResult(119);
    }

    /**
     * Sends the billing request for the picked method. A null method returns at once, without a
     * request. The loading overlay stays visible until a response or failure arrives.
     */
    private void doSendTopup(PaymentMethodModel paymentMethod) {
        if (paymentMethod == null) {
            return;
        }

        llLoading.setVisibility(View.VISIBLE);
        // The token is read from preferences on each call, falling back to an empty string when
        // none is stored.
        apiInterface.makeBilling(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                APIDataController.makeBillingData(bill.getDeviceNumber(), product.getId(), month, paymentMethod.getId()))
                .enqueue(new Callback<MainModel<MakeBillModel>>() {
                    @Override
                    public void onResponse(Call<MainModel<MakeBillModel>> call, Response<MainModel<MakeBillModel>> response) {
                        // Callbacks can arrive after the screen is destroyed; in that case view
                        // and toast updates are skipped.
                        if (!isDestroyed()) {
                            llLoading.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                // Status 0 marks success. Any other status shows the server's
                                // message and keeps the screen open for another try.
                                if (response.body().getStatus() == 0) {
                                    // Only the first element of the returned data is used.
                                    MakeBillModel model = response.body().getData().get(0);
                                    // A non-empty payment URL continues the payment on the web
                                    // screen; a null or empty one ends this screen with RESULT_OK.
                                    if (model.getPaymentURL() != null && model.getPaymentURL().length() > 0){
                                        openTransactionUrl(model.getPaymentURL(), model.getRedirectUrl());
                                    } else {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    Toast.makeText(PaymentMethodPickActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-2xx HTTP reply shows a generic toast and leaves the screen
                                // open.
                                Toast.makeText(PaymentMethodPickActivity.this, "Gagal terhubung dengan server, silakan coba beberapa saat lagi", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MainModel<MakeBillModel>> call, Throwable t) {
                        // A transport failure hides the loading overlay and shows a toast; the
                        // screen stays open so the user can retry.
                        if (!isDestroyed()) {
                            llLoading.setVisibility(View.GONE);
                            t.printStackTrace();
                            Toast.makeText(PaymentMethodPickActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Click(R.id.btn_payment_method_pick)
    void onPaymentMethodPicked() {
        // If the picked item is null, doSendTopup does nothing.
        doSendTopup(adapter.getPickedItem());
    }

    @Override
    public void onItemPickedChanged(int position) {
        // Position -1 means no row is picked, so the button is disabled; any other position, e.g.
        // 0, enables it.
        if (position != -1) {
            btnPaymentMethods.setEnabled(true);
            btnPaymentMethods.setClickable(true);
        } else {
            btnPaymentMethods.setEnabled(false);
            btnPaymentMethods.setClickable(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow in the action bar acts as back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the web screen started with request code 119 ends this screen, and
        // it is passed on as RESULT_FIRST_USER. Other results leave the user here to pick again.
        if (requestCode == 119 && resultCode == RESULT_OK){
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }
}
