/*
 * Shows a contact list that it fetches from the server. Once the views are bound, init sets up a
 * progress dialog that cannot be cancelled and opens the user preferences. setUpCallList then
 * configures the action bar and sends an asynchronous request that carries the stored auth token.
 * The callback fills the list through an adapter when the status is "0"; otherwise it shows the
 * server's message. Replies that arrive after the screen is destroyed are ignored, and onDestroy
 * dismisses the dialog itself. The home button acts as back.
 */
package id.drop.emma.dito.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.CallListAdapter;
import id.drop.emma.dito.model.CallCenterModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_call)
public class CallCenterActivity extends AppCompatActivity {

    @ViewById(R.id.list_kontak)
    ListView lvKontak;
    @ViewById(R.id.button_call)
    ImageView btnCall;

    Context context;
    ProgressDialog pDialog;

    SharedPreferences prefs_user;
    CallCenterModel callCenter;
    private ArrayList<CallCenterModel> dataCallCenter;
    private CallListAdapter callAdapter;

    @AfterViews
    void init(){
        // The dialog must exist before setUpCallList calls showProgress, because showProgress uses
        // it without a null check.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // The preferences must be loaded before setUpCallList, which reads the auth token from
        // them.
        prefs_user = this.getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), MODE_PRIVATE);

        setUpCallList();

    }

    public void setUpCallList(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_bar_call_center);
        showProgress("Mengambil Data", true);

        ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);

        // If no token is stored, an empty string is sent, and the server's reply decides what
        // happens next.
        Call<MainModel<CallCenterModel>> restCall = apiService.getCall(prefs_user.getString(getResources().getString(R.string.user_auth_token),""));
        restCall.enqueue(new Callback<MainModel<CallCenterModel>>() {
            @Override
            public void onResponse(Call<MainModel<CallCenterModel>> call, Response<MainModel<CallCenterModel>> response) {
                // The request can finish after the user has left the screen, so this guard stops
                // the callback from touching the list, the dialog or a toast on a destroyed
                // activity.
                if (isDestroyed())
                    return;
                if (response.isSuccessful()) {
                    MainModel<CallCenterModel> result = response.body();
                    // The status is compared as text, so a status of 0 in any type whose toString
                    // gives "0" counts as success; any other value shows the server's message
                    // instead.
                    if (result.getStatus().toString().equals("0")) {
                        // The data is copied into the activity's own list, and a new adapter
                        // replaces the previous one on each load.
                        dataCallCenter = new ArrayList<>(result.getData());

                        callAdapter = new CallListAdapter(CallCenterActivity.this,dataCallCenter);
                        lvKontak.setAdapter(callAdapter);

                        showProgress("", false);
                    } else {
                        showProgress("", false);
                        Toast.makeText(CallCenterActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error status only hides the dialog and shows no message.
                    showProgress("", false);
                }
            }

            @Override
            public void onFailure(Call<MainModel<CallCenterModel>> call, Throwable t) {
                if (isDestroyed())
                    return;
                showProgress("", false);
                Toast.makeText(CallCenterActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The message is set even when hiding. Show and dismiss run only when the visibility would
     * actually change, so calling this twice in a row with the same state does nothing extra.
     */
    public void showProgress(String message, boolean state) {
        pDialog.setMessage(message);
        if(state){
            if(!pDialog.isShowing()) pDialog.show();
        }else{
            if(pDialog.isShowing()) pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still up while the list loads goes with the screen.
        showProgress("", false);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in setUpCallList, is handled the same way as the
            // back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
