/*
 * Shows a bill-payment form for the payment group named in the launching intent, choosing which
 * inputs are visible and how they are labelled for that group, then loads the group's payment
 * products from the server before a bill can be checked. Tapping the check button sends the
 * entered number, the selected product's id and the month count as a billing inquiry, and a
 * successful reply opens the detail screen with the first returned bill. The fields group, title,
 * selectedProduct and selectedMonth are set by init, setProducts and the spinner listeners, and
 * read when the inquiry is sent and the detail screen is opened. init touches the bound widgets,
 * so it must run only after the views are assigned. A result of RESULT_OK or RESULT_FIRST_USER
 * from the detail screen is passed back to this screen's caller and closes the form.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.InquiryBillModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.PaymentProductModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_payment_form)
public class PaymentFormActivity  extends AppCompatActivity {
    /**
     * Payment group key taken from the intent extra; it picks the form layout in init and the
     * product handling in setProducts, and it is sent with the products request.
     */
    String group;
    /**
     * Action bar title for the group; it is also passed on to the detail screen.
     */
    String title;

    /**
     * Spinner labels, appended in the same order as products so that one spinner position indexes
     * both lists.
     */
    ArrayList<String> productNames = new ArrayList<>();

    @ViewById(R.id.rl_payment_form_root)
    RelativeLayout rlRoot;

    @ViewById(R.id.ll_payment_form_loading)
    LinearLayout llLoading;

    @ViewById(R.id.ll_payment_form_product)
    LinearLayout llFormProduct;
    @ViewById(R.id.tv_payment_form_product_title)
    TextView tvFormProductTitle;
    @ViewById(R.id.sp_payment_form_product_content)
    Spinner spFormProductContent;

    @ViewById(R.id.ll_payment_form_id)
    LinearLayout llFormID;
    @ViewById(R.id.tv_payment_form_id_title)
    TextView tvFormIDTitle;
    @ViewById(R.id.et_payment_form_id_content)
    EditText etNumber;

    @ViewById(R.id.ll_payment_form_duration)
    LinearLayout llFormDuration;
    @ViewById(R.id.tv_payment_form_duration_title)
    TextView tvFormDurationTitle;
    @ViewById(R.id.sp_payment_form_duration_content)
    Spinner spFormDurationContent;

    @ViewById(R.id.tv_payment_form_notes)
    TextView tvNotes;

    SharedPreferences prefs_user;
    ApiInterface apiInterface;

    /**
     * months and monthsString are parallel, so spinner position 2 shows "3 Bulan" and yields 3.
     * selectedMonth starts at 1, so groups without the duration spinner always send 1.
     */
    int[] months = {1,2,3,4,5,6,7,8,9,10,11,12};
    String[] monthsString = {"1 Bulan","2 Bulan","3 Bulan","4 Bulan","5 Bulan","6 Bulan","7 Bulan","8 Bulan","9 Bulan","10 Bulan","11 Bulan","12 Bulan"};
    int selectedMonth = 1;

    /**
     * Both stay null until the products request succeeds and setProducts runs.
     */
    List<PaymentProductModel> products;
    PaymentProductModel selectedProduct;

    /**
     * Runs once the views are bound. Without the group extra there is nothing to show, so the
     * screen closes.
     */
    @AfterViews
    void init(){
        if (getIntent().getExtras() != null && getIntent().hasExtra("dito.extra.payment_group")){
            group = getIntent().getStringExtra("dito.extra.payment_group");
            title = "";

            // Each known group sets its own title, visible sections, ID label, hint and notes.
            // Only BPJS shows the duration spinner and only PDAM shows the product spinner.
            switch (group){
                case "BPJS":
                    title = getString(R.string.title_bar_payment_bpjs);
                    llFormProduct.setVisibility(View.GONE);
                    llFormDuration.setVisibility(View.VISIBLE);
                    tvFormIDTitle.setText(R.string.text_payment_form_title_bpjs_number);
                    etNumber.setHint(R.string.text_payment_form_title_bpjs_number);
                    tvFormDurationTitle.setText(R.string.text_payment_form_title_pay_for);
                    tvNotes.setText(R.string.text_payment_info_content_bpjs);

                    // Picking an entry maps its position to a month count through months; for
                    // example, position 11 gives 12.
                    spFormDurationContent.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, monthsString));
                    spFormDurationContent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            selectedMonth = months[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    break;
                // The product spinner shown here stays empty until setProducts fills it with the
                // areas returned by the server.
                case "PDAM":
                    title = getString(R.string.title_bar_payment_pdam);
                    llFormProduct.setVisibility(View.VISIBLE);
                    llFormDuration.setVisibility(View.GONE);
                    tvFormIDTitle.setText(R.string.text_payment_form_title_meter_number);
                    etNumber.setHint(R.string.text_payment_form_title_meter_number);
                    tvFormProductTitle.setText(R.string.text_payment_form_title_choose_area);
                    tvNotes.setText(R.string.text_payment_info_content);

                    break;
                case "PLN":
                    title = getString(R.string.title_bar_payment_pln);
                    llFormProduct.setVisibility(View.GONE);
                    llFormDuration.setVisibility(View.GONE);
                    tvFormIDTitle.setText(R.string.text_payment_form_title_meter_number);
                    etNumber.setHint(R.string.text_payment_form_title_meter_number);
                    tvNotes.setText(R.string.text_payment_info_content);

                    break;
                case "Gas":
                    title = getString(R.string.title_bar_payment_gas);
                    llFormProduct.setVisibility(View.GONE);
                    llFormDuration.setVisibility(View.GONE);
                    tvFormIDTitle.setText(R.string.text_payment_form_title_pgn_id);
                    etNumber.setHint(R.string.text_payment_form_title_pgn_id);
                    tvNotes.setText(R.string.text_payment_info_content);

                    break;
                case "Telkom":
                    title = getString(R.string.title_bar_payment_telkom);
                    llFormProduct.setVisibility(View.GONE);
                    llFormDuration.setVisibility(View.GONE);
                    tvFormIDTitle.setText(R.string.text_payment_form_title_phone_number);
                    etNumber.setHint(R.string.text_payment_form_title_phone_number);
                    tvNotes.setText(R.string.text_payment_info_content);

                    break;
                // An unknown group shows a message and closes the screen.
                default:
                    Toast.makeText(this, "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                    finish();
            }

            // These preferences hold the auth token that both requests send as their first
            // argument.
            prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
            apiInterface = ApiClient.getClient(this).create(ApiInterface.class);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);

            // Starts loading products. Until it succeeds, selectedProduct is null.
            getProducts();
        }
        else {
            finish();
        }
    }

    @Click(R.id.btn_payment_check)
    void checkNumberClick(){
        // An empty number is refused here and focus returns to the field, so no request is sent.
        if (etNumber.getText().toString().length() == 0){
            Toast.makeText(this, "Nomor Telepon harus diisi", Toast.LENGTH_SHORT).show();
            etNumber.requestFocus();
        }
        else {
            // selectedProduct comes from setProducts or from the PDAM spinner, and selectedMonth
            // comes from the BPJS spinner or keeps its default of 1.
            doGetBillDetail(etNumber.getText().toString(), selectedProduct.getId(), selectedMonth);
        }
    }
    /**
     * Shows the loading overlay and sends the inquiry asynchronously. Each callback first checks
     * isDestroyed so that it does not touch the views of a screen that has already closed.
     */
    private void doGetBillDetail(String billNumber, int productID, int month){
        llLoading.setVisibility(View.VISIBLE);
        apiInterface.getBillingDetail(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""), APIDataController.billingDetailData(billNumber, productID, month)).enqueue(new Callback<MainModel<InquiryBillModel>>() {
            @Override
            public void onResponse(Call<MainModel<InquiryBillModel>> call, Response<MainModel<InquiryBillModel>> response) {
                if (!isDestroyed()){
                    llLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()){
                        // A status of 0 is treated as success. Any other status shows the server's
                        // message in a snackbar, and an HTTP error shows a fixed message.
                        if (response.body().getStatus() == 0){
                            // Only the first bill in the returned list is used.
                            openPaymentDetail(response.body().getData().get(0));
                        }
                        else {
                            Snackbar.make(rlRoot, response.body().getMsg(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Snackbar.make(rlRoot, "Gagal terhubung dengan server, silakan coba beberapa saat lagi", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<InquiryBillModel>> call, Throwable t) {
                if (!isDestroyed()){
                    llLoading.setVisibility(View.GONE);
                    t.printStackTrace();
                    Snackbar.make(rlRoot, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Passes the title, product, bill and month count to the detail screen. Request code 113 is
     * the one onActivityResult matches.
     */
    private void openPaymentDetail(InquiryBillModel bill){
        PaymentDetailActivity_.intent(this)
                .extra("dito.extra.title", title)
                .extra("dito.extra.payment.product", selectedProduct)
                .extra("dito.extra.bill", bill)
                .extra("dito.extra.payment.month", selectedMonth)
                .startForResult(113);
    }

    /**
     * Loads the products for group. An empty list, a non-zero status, an HTTP error or a network
     * failure each show a message and close the form, because without a product no bill can be
     * checked.
     */
    private void getProducts(){
        llLoading.setVisibility(View.VISIBLE);
        ApiClient.getClient(this).create(ApiInterface.class).getPaymentProducts(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""), APIDataController.paymentProductData(group)).enqueue(new Callback<MainModel<PaymentProductModel>>() {
            @Override
            public void onResponse(Call<MainModel<PaymentProductModel>> call, Response<MainModel<PaymentProductModel>> response) {
                if (!isDestroyed()){
                    llLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()){
                        if (response.body().getStatus() == 0){
                            if (response.body().getData().size() > 0){
                                setProducts(response.body().getData());
                            }
                            else {
                                Toast.makeText(PaymentFormActivity.this, "Pembayaran sedang tidak dapat dilakukan", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                        else {
                            Toast.makeText(PaymentFormActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    else {
                        Toast.makeText(PaymentFormActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<PaymentProductModel>> call, Throwable t) {
                if (!isDestroyed()){
                    llLoading.setVisibility(View.GONE);
                    t.printStackTrace();
                    Toast.makeText(PaymentFormActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
    /**
     * Stores the list and picks the first product as the default for every known group, so the
     * check button has a product id even if the user never touches a spinner.
     */
    private void setProducts(List<PaymentProductModel> products){
        this.products = products;

        switch (group){
            case "BPJS":
            case "PLN":
            case "Gas":
            case "Telkom":
                selectedProduct = products.get(0);
                break;
            // PDAM also lets the user choose among the returned products through the product
            // spinner.
            case "PDAM":
                selectedProduct = products.get(0);
                for (PaymentProductModel product : products){
                    productNames.add(product.getProductName());
                }
                spFormProductContent.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, productNames));
                spFormProductContent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // The position indexes products directly because productNames was built
                        // from it in the same order.
                        selectedProduct = PaymentFormActivity.this.products.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                break;
            default:
                Toast.makeText(this, "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                finish();
        }
    }
    /**
     * Shows an inline error on the field while it is empty and clears it once the field has text.
     * This runs on every edit, separately from the check done when the button is tapped.
     */
    @AfterTextChange(R.id.et_payment_form_id_content)
    void afterTextChangedOnNumber(Editable s, TextView numberField){
        if (s.toString().length() == 0){
            numberField.setError("ID harus diisi");
        }
        else {
            numberField.setError(null);
        }
    }
    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * The action bar's up arrow behaves the same as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Only OK and RESULT_FIRST_USER from the detail screen are forwarded to this screen's caller
     * before closing. Any other result leaves the form open for another try.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 113){
            if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER){
                setResult(resultCode);
                finish();
            }
        }
    }
}
