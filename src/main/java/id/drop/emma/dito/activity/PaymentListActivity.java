/*
 * Shows a grid of five payment groups. Tapping one sends the user's auth token and that group to
 * the server's active-payment query. If the server returns an entry, its transaction detail opens;
 * if not, the payment form opens for a result. When the form returns RESULT_OK, onActivityResult
 * turns the request code back into the group and repeats the query, so a payment just created
 * opens its detail. The isOpeningNextActivity flag makes each round of responses open at most one
 * screen.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.MainMenuAdapter;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.MenuModel;
import id.drop.emma.dito.model.TransactionModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.WrappingGridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_payment_list)
public class PaymentListActivity extends AppCompatActivity {

    /**
     * Created in init() from ApiClient for this context and used by every checkActivePayment call.
     */
    ApiInterface apiInterface;
    SharedPreferences prefs_user;

    @ViewById(R.id.toolbar_payment_list)
    Toolbar toolbar;
    @ViewById(R.id.title_bar_payment_list)
    TextView titleBar;
    @ViewById(R.id.gv_menu_payment)
    WrappingGridView gvMenu;
    @ViewById(R.id.ll_payment_list_loading)
    LinearLayout llLoading;

    /**
     * Set to true before each query and cleared as soon as a response opens a screen. With two
     * quick taps, two requests are sent; the first successful response clears the flag, so the
     * second opens nothing.
     */
    boolean isOpeningNextActivity = false;

    @AfterViews
    void init(){
        titleBar.setText(getString(R.string.title_bar_payment));

        // checkActivePayment reads the auth token from these preferences, falling back to "" when
        // none is stored.
        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);

        loadContent();
    }

    private void loadContent(){
        // Each entry pairs a group name with a request code: BPJS 115, PLN 114, Gas 117, Telkom
        // 118, PDAM 116. These pairs must match the switch in onActivityResult or the query after
        // a completed form uses the wrong group.
        MenuModel[] menuModels = new MenuModel[]{
                new MenuModel(getString(R.string.text_menu_bpjs), R.drawable.ic_menu_bpjs, v -> {
                    isOpeningNextActivity = true;
                    checkActivePayment("BPJS", 115);
                }),
                new MenuModel(getString(R.string.text_menu_pln), R.drawable.ic_menu_pln, v -> {
                    isOpeningNextActivity = true;
                    checkActivePayment("PLN", 114);
                }),
                new MenuModel(getString(R.string.text_menu_pgn), R.drawable.ic_menu_pgn, v -> {
                    isOpeningNextActivity = true;
                    checkActivePayment("Gas", 117);
                }),
                new MenuModel(getString(R.string.text_menu_telkom), R.drawable.ic_menu_telkom, v -> {
                    isOpeningNextActivity = true;
                    checkActivePayment("Telkom", 118);
                }),
                new MenuModel(getString(R.string.text_menu_pdam), R.drawable.ic_menu_pdam, v -> {
                    isOpeningNextActivity = true;
                    checkActivePayment("PDAM", 116);
                })
        };

        MainMenuAdapter menuAdapter = new MainMenuAdapter(this, menuModels);
        gvMenu.setAdapter(menuAdapter);
        // Turns off nested scrolling for the grid so that it does not take scroll gestures as a
        // nested child.
        ViewCompat.setNestedScrollingEnabled(gvMenu, false);
    }

    private void checkActivePayment(String group, int requestCode){

        // The loading view is shown here and hidden again in both callbacks, but only while the
        // activity still exists.
        llLoading.setVisibility(View.VISIBLE);
        Call<MainModel<TransactionModel>> call = apiInterface.getActivePayment(
                prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                APIDataController.activePaymentData(group));
        call.enqueue(new Callback<MainModel<TransactionModel>>() {
            @Override
            public void onResponse(Call<MainModel<TransactionModel>> call, Response<MainModel<TransactionModel>> response) {
                // The callback can arrive after the activity is destroyed. In that case it does
                // nothing: no view change, no toast, no navigation.
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // A status of 0 counts as success. Any other status shows the server's msg
                        // and navigates nowhere.
                        if (response.body().getStatus() == 0) {
                            // A non-empty data list means a payment is active. Only element 0 is
                            // passed on; any further entries are ignored.
                            if (response.body().getData().size() > 0) {
                                if (isOpeningNextActivity) {
                                    isOpeningNextActivity = false;
                                    openTransactionDetail(response.body().getData().get(0), response.body().getLinks().getImageBaseUrl(), group);
                                }
                            } else {
                                if (isOpeningNextActivity) {
                                    isOpeningNextActivity = false;
                                    // No active payment exists, so the form opens with the same
                                    // request code, which comes back through onActivityResult.
                                    openPaymentForm(group, requestCode);
                                }
                            }
                        } else {
                            Toast.makeText(PaymentListActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Shown for any HTTP response outside the success range; the body is not
                        // read.
                        Toast.makeText(PaymentListActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<TransactionModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    t.printStackTrace();
                    Toast.makeText(PaymentListActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openPaymentForm(String group, int requestCode){
        // Started for a result so that onActivityResult receives the group's request code, for
        // example 114 for PLN.
        PaymentFormActivity_.intent(this).extra("dito.extra.payment_group", group).startForResult(requestCode);
    }

    private void openTransactionDetail(TransactionModel transactionModel, String imageBaseUrl, String paymentGroup){
        // Started without a request code, so closing the detail screen does not call
        // onActivityResult here.
        TransactionDetailActivity_.intent(this)
                .extra("dito.extra.topup.detail", transactionModel)
                .extra("dito.extra.base_url.image", imageBaseUrl)
                .extra("dito.extra.payment_group", paymentGroup)
                .start();
    }

    @Click(R.id.iv_payment_list_back)
    void backClick(){
        onBackPressed();
    }

    @Click(R.id.iv_payment_history)
    void openHistory(){
        PaymentHistoryActivity_.intent(this).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a new query; cancelling the form leaves the screen unchanged.
        if (resultCode == RESULT_OK){
            String group = "";
            switch (requestCode){
                case 114:
                    group = "PLN";
                    break;
                case 115:
                    group = "BPJS";
                    break;
                case 116:
                    group = "PDAM";
                    break;
                case 117:
                    group = "Gas";
                    break;
                case 118:
                    group = "Telkom";
                    break;
            }
            // Example: the PLN form returns OK with code 114, so group becomes "PLN" and the query
            // runs again. If the server now has an active PLN payment, its detail opens; if it
            // still has none, the form opens again.
            isOpeningNextActivity = true;
            checkActivePayment(group, requestCode);
        }
    }
}
