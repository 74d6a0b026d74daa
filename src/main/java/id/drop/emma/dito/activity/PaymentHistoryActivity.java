/*
 * Lists the signed-in user's payment history and sends a tapped entry to a detail screen. After
 * the views are bound, init reads the user preferences, builds the API client and starts
 * doGetPaymentHistory. That request switches between the loading, empty and list views, and a
 * non-empty result fills the RecyclerView with an adapter that reports taps to onClick. A PENDING
 * entry goes through checkActivePayment, which asks the server for an active payment in that
 * product group and opens TransactionDetailActivity if one comes back; otherwise
 * PaymentHistoryDetailActivity opens. Back and Up share onBackPressed, which opens MainActivity in
 * a fresh task when this screen is alone in its task.
 */
package id.drop.emma.dito.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.PaymentHistoryAdapter;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.TransactionModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The layout is bound from this annotation, and the four view fields below are filled before init
 * runs, so init and the request callbacks can use them.
 */
@EActivity(R.layout.activity_payment_history)
public class PaymentHistoryActivity extends AppCompatActivity implements PaymentHistoryAdapter.Interaction {
    @ViewById(R.id.rl_payment_history_root) RelativeLayout rlRoot;
    @ViewById(R.id.rv_payment_history) RecyclerView rvHistory;
    @ViewById(R.id.ll_payment_history_empty) LinearLayout llEmpty;
    @ViewById(R.id.ll_payment_history_loading) LinearLayout llLoading;

    /**
     * Set once in init and read by both request methods for the auth token, so neither request may
     * start before init.
     */
    SharedPreferences prefs_user;
    /**
     * Retrofit service built in init and shared by the history request and the active-payment
     * check.
     */
    ApiInterface apiInterface;

    /**
     * Runs after the annotated views are injected, so the visibility changes in
     * doGetPaymentHistory can use them. The history request starts straight away, with no user
     * action needed.
     */
    @AfterViews
    void init(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_bar_payment_history);

        // A private preferences file whose name comes from a string resource; both requests read
        // the stored auth token from it under the user_auth_token key.
        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);

        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);

        doGetPaymentHistory();
    }

    private void doGetPaymentHistory(){
        // Before the call returns, only the loading view is visible; the callbacks decide which of
        // the empty view or the list replaces it.
        llEmpty.setVisibility(View.GONE);
        rvHistory.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);

        // The token is read again for each request, so a token stored later in the same
        // preferences file is picked up on the next call.
        apiInterface.getHistoryPayment(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""))
                .enqueue(new Callback<MainModel<TransactionModel>>() {
                    @Override
                    public void onResponse(Call<MainModel<TransactionModel>> call, Response<MainModel<TransactionModel>> response) {
                        // The callback can arrive after the screen has been closed; in that case
                        // it touches no views and shows no toast.
                        if(!PaymentHistoryActivity.this.isDestroyed()) {

                            // The empty view is the default result. Only an HTTP success with
                            // status 0 and at least one item swaps in the list, so a status-0
                            // reply with an empty list still shows the empty view.
                            llEmpty.setVisibility(View.VISIBLE);
                            rvHistory.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);

                            if (response.isSuccessful()) {
                                if (response.body().getStatus() == 0) {
                                    if (response.body().getData().size() > 0) {
                                        llEmpty.setVisibility(View.GONE);
                                        rvHistory.setVisibility(View.VISIBLE);

                                        // This activity is passed both as the context and as the
                                        // Interaction listener, which is how row taps reach
                                        // onClick.
                                        PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(PaymentHistoryActivity.this, response.body().getData(), PaymentHistoryActivity.this);
                                        rvHistory.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                        rvHistory.setAdapter(adapter);
                                    }
                                } else {
                                    // A non-zero status shows the server's own message and closes
                                    // the screen.
                                    Toast.makeText(PaymentHistoryActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else {
                                // An HTTP error code shows the fixed toast text and also closes
                                // the screen.
                                Toast.makeText(PaymentHistoryActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MainModel<TransactionModel>> call, Throwable t) {
                        if(!PaymentHistoryActivity.this.isDestroyed()) {
                            // A network failure differs from an error response: the screen stays
                            // open and shows the empty view, with the stack trace printed.
                            llEmpty.setVisibility(View.VISIBLE);
                            rvHistory.setVisibility(View.GONE);
                            llLoading.setVisibility(View.GONE);

                            t.printStackTrace();
                            Toast.makeText(PaymentHistoryActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows the loading overlay on top of the list without hiding the list. The request carries
     * the tapped entry's product group name, built by APIDataController.activePaymentData.
     */
    private void checkActivePayment(TransactionModel payment){
        llLoading.setVisibility(View.VISIBLE);

        apiInterface.getActivePayment(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                APIDataController.activePaymentData(payment.getProduct().getGroupName()))
                .enqueue(new Callback<MainModel<TransactionModel>>() {
                    @Override
                    public void onResponse(Call<MainModel<TransactionModel>> call, Response<MainModel<TransactionModel>> response) {
                        if(!PaymentHistoryActivity.this.isDestroyed()) {
                            llLoading.setVisibility(View.GONE);

                            if (response.isSuccessful()) {
                                if (response.body().getStatus() == 0) {
                                    if (response.body().getData().size() > 0) {
                                        // Only the first active payment is used. It is opened
                                        // together with the reply's image base URL and the tapped
                                        // entry's group name.
                                        TransactionModel transaction = response.body().getData().get(0);
                                        openTransactionDetail(transaction, response.body().getLinks().getImageBaseUrl(), payment.getProduct().getGroupName());
                                    }else{
                                        // With no active payment in that group, the tapped entry's
                                        // own history detail opens instead.
                                        openPaymentHistoryDetail(payment);
                                    }
                                } else {
                                    // Unlike the history request, errors here leave the list
                                    // screen open and show only a toast.
                                    Toast.makeText(PaymentHistoryActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PaymentHistoryActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MainModel<TransactionModel>> call, Throwable t) {
                        if(!PaymentHistoryActivity.this.isDestroyed()) {
                            llLoading.setVisibility(View.GONE);

                            t.printStackTrace();
                            Toast.makeText(PaymentHistoryActivity.this, "Gagal terhubung dengan server, silakan cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Passes the transaction under the same extra key that PaymentHistoryDetailActivity reads,
     * plus the image base URL and the payment group, as plain string keys.
     */
    private void openTransactionDetail(TransactionModel transaction, String imageURL, String paymentGroup){
        TransactionDetailActivity_.intent(this)
                .extra("dito.extra.topup.detail", transaction)
                .extra("dito.extra.base_url.image", imageURL)
                .extra("dito.extra.payment_group", paymentGroup)
                .start();
    }

    /**
     * The key must match the one checked in PaymentHistoryDetailActivity.init, or that screen
     * shows a toast and finishes at once.
     */
    private void openPaymentHistoryDetail(TransactionModel transaction){
        PaymentHistoryDetailActivity_.intent(this)
                .extra("dito.extra.topup.detail", transaction)
                .start();
    }

    @Override
    public void onBackPressed() {
        // Looks at up to 10 running tasks and checks only the first one.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        // If this screen is the only activity in that task, back starts MainActivity in a new,
        // cleared task and finishes this one, so back leads to the main screen instead of closing
        // the task.
        if(taskInfo.get(0).numActivities == 1 &&
                taskInfo.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            MainActivity_.intent(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed so that it gets the same lone-screen handling as
                // the back key.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(TransactionModel topUp) {
        // Called by the adapter through the Interaction interface for a tapped row.
        Log.d("PAYMENT HISTORY", "CLICK: " + topUp.getProduct().getGroupName() + ", STATUS: " + topUp.getStatus());

        // The status is compared case-insensitively, so "pending" also triggers the server check;
        // any other status opens the detail screen directly.
        if(topUp.getStatus().equalsIgnoreCase("PENDING")){
            checkActivePayment(topUp);
        }else{
            openPaymentHistoryDetail(topUp);
        }
    }
}
