/*
 * Screen where a signed-in user reviews and completes profile data before entering the app. init
 * reads the stored user from private shared preferences, fills the form, locks the name and NIP
 * fields and, when an email is already stored, asks the server whether a phone number still awaits
 * verification. On submit, completeClick validates input and then chains steps: a changed email is
 * sent first, a changed phone hands off to the OTP screen, and with nothing changed doGetUser
 * refreshes the user, stores it and routes to the OTP or main screen by its verified flag. The
 * values read in init are the baseline for change detection, and all network callbacks share one
 * progress dialog through showProgress.
 */
package id.drop.emma.dito.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.model.VerifyPhoneModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.services.UpdateLocationService;
import id.drop.emma.dito.tools.SharedPrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@EActivity(R.layout.activity_complete_data_form)
public class CompleteDataFormActivity extends AppCompatActivity {

    /**
     * Created in init from retrofit and re-created in doGetUser; doChangeEmail and doGetUser use
     * it, so both need init to have run.
     */
    ApiInterface apiInterface;

    @ViewById(R.id.fullName)
    EditText etName;

    @ViewById(R.id.emailUser)
    EditText etEmail;

    @ViewById(R.id.noHp)
    EditText etNoHp;

    @ViewById(R.id.nipUser)
    EditText etNip;

    @ViewById(R.id.completeButton)
    Button btnComplete;

    /**
     * Private user preferences holding the auth token, user id and profile values; read throughout
     * and cleared on logout.
     */
    SharedPreferences prefs_user;
    UserModel loginData;
    /**
     * Values as stored when the form was filled; completeClick and doChangeEmail compare the
     * inputs against these to decide which update to make.
     */
    String name, email, phone, nip;

    /**
     * Single non-cancelable dialog shared by all requests; showProgress is the only place that
     * shows or hides it.
     */
    ProgressDialog pDialog;
    Retrofit retrofit;

    @AfterViews
    public void init(){
        prefs_user = CompleteDataFormActivity.this.getSharedPreferences(CompleteDataFormActivity.this
                .getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);

        pDialog = new ProgressDialog(CompleteDataFormActivity.this);
        pDialog.setCancelable(false);

        retrofit = ApiClient.getClient(CompleteDataFormActivity.this);
        apiInterface = retrofit.create(ApiInterface.class);

        // Missing keys come back as empty strings, so an empty stored email skips the
        // pending-verification check below. A stored phone of 6281234 shows as 81234, 0812 shows
        // as 812, and any other form leaves the phone field empty.
        name = prefs_user.getString(CompleteDataFormActivity.this.getString(R.string.user_nama), "");
        email = prefs_user.getString(CompleteDataFormActivity.this.getString(R.string.user_email), "");
        phone = prefs_user.getString(CompleteDataFormActivity.this.getString(R.string.user_nohp), "");
        nip = prefs_user.getString(CompleteDataFormActivity.this.getString(R.string.user_nip), "");

        etName.setText(name);
        etEmail.setText(email);

        // Strip the country code or leading zero from the stored phone number
        etNoHp.setText(phone.startsWith("62") ?
                phone.substring(2) :
                phone.startsWith("0") ?
                        phone.substring(1) :
                        "");

        etNip.setText(nip);

        // Name and NIP stay visible but cannot be edited, and completeClick never reads them.
        disableEditText(etName);
        disableEditText(etNip);

        // Only a user with a stored email is checked for a pending phone verification; doCheckOTP
        // may close this screen right away.
        if (!email.isEmpty()){
            doCheckOTP();
        }
    }


    /**
     * Removes focus in both touch and non-touch modes and sets a null input type so no keyboard
     * opens, making the field read-only while still shown.
     */
    private void disableEditText(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setInputType(InputType.TYPE_NULL);
    }


    @Click(R.id.completeButton)
    void completeClick(){
        // Checks run in order and stop at the first failure, so one error appears per tap: empty
        // email, malformed email, then a phone part shorter than eight characters.
        if (etEmail.getText().toString().length() == 0){
            etEmail.setError("Email harus diisi");
            return;
        }else if (!(Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches())) {
            etEmail.setError("Email tidak valid");
            return;
        }else if (etNoHp.getText().toString().length() < 8){
            etNoHp.setError("Nomor Telepon terlalu pendek");
            return;
        }else {
            // A changed email takes priority; doChangeEmail sends it and, on success, makes the
            // same phone comparison itself before continuing.
            if (!email.equalsIgnoreCase(etEmail.getText().toString())) {
                doChangeEmail(etEmail.getText().toString());
            } else {
                // The stored phone is compared with the prefix resource followed by the typed
                // digits; a difference sends the new full number to the OTP screen instead of
                // saving it here.
                if (!phone.equalsIgnoreCase(getString(R.string.text_phone_number_prefix) + etNoHp.getText().toString())) {
                    changePhone(getString(R.string.text_phone_number_prefix)+etNoHp.getText().toString());
                } else {
                    doGetUser();
                }
            }
        }


    }

    /**
     * Logout runs only after the user confirms; the negative button just closes the dialog.
     */
    @Click(R.id.btn_logout)
    public void confirmLogout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CompleteDataFormActivity.this);
        alertDialogBuilder.setMessage("Apakah Anda yakin ingin keluar?");
        alertDialogBuilder.setPositiveButton("Ya",
                (dialog, which) -> {
                    dialog.dismiss();
                    logout();
                });

        alertDialogBuilder.setNegativeButton("Tidak",
                (dialog, id) -> dialog.cancel());

        alertDialogBuilder.show();
    }

    private void logout (){
        showProgress("Memuat...", true);

        // Sends the stored auth token, or an empty string if none is saved.
        ApiClient.getClient(CompleteDataFormActivity.this).create(ApiInterface.class).logout(
                prefs_user.getString(CompleteDataFormActivity.this.getResources()
                        .getString(R.string.user_auth_token), "")).enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                // Callbacks can arrive after the activity is gone, so each one checks isDestroyed
                // before touching the dialog or showing toasts.
                if (!CompleteDataFormActivity.this.isDestroyed()){
                    showProgress("", false);

                    if (response.isSuccessful()){
                        // The location service is stopped before the local user data is wiped.
                        CompleteDataFormActivity.this.stopService(new Intent(CompleteDataFormActivity.this,
                                UpdateLocationService.class));
                        prefs_user = CompleteDataFormActivity.this.getSharedPreferences(CompleteDataFormActivity.this
                                        .getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs_user.edit();
                        editor.clear();
                        // commit writes synchronously, so the preferences are already empty when
                        // the login screen opens.
                        editor.commit();
                        openLoginActivity();
                    }else {
                        Toast.makeText(CompleteDataFormActivity.this, "Terjadi masalah jaringan. Silakan coba beberapa saat lagi", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                if (!CompleteDataFormActivity.this.isDestroyed()){
                    showProgress("", false);
                    Toast.makeText(CompleteDataFormActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void doChangeEmail(String input_email){

        // The user id defaults to 0 when not stored; it goes into the update body together with
        // the new email.
        apiInterface.updateUserNew(prefs_user.getString(this.getResources().getString(R.string.user_auth_token), ""),
                APIDataController.updateEmailData(prefs_user.getInt(this.getString(R.string.user_id), 0),
                        input_email)).enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                if (!CompleteDataFormActivity.this.isDestroyed()){
                    showProgress("Memproses...", true);
                    if (response.isSuccessful()){
                        MainModel model= response.body();
                        // The status is compared as text: 0 means the email was saved, and any
                        // other value shows the server message in a dialog.
                        if (model.getStatus().toString().equals("0")){
                            // After the email update the same phone check as in completeClick
                            // chooses between the OTP screen and refreshing the user.
                            if (!phone.equalsIgnoreCase(getString(R.string.text_phone_number_prefix) + etNoHp.getText().toString())){
                                changePhone(getString(R.string.text_phone_number_prefix) + etNoHp.getText().toString());
                            }else{
                                doGetUser();
                            }
                        }else{
                            showProgress("", false);
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(CompleteDataFormActivity.this);
                            builder.setMessage("Terjadi kesalahan dalam menyimpan data Anda. "+model.getMsg()).setPositiveButton("Ok",
                                    (dialog, id) -> dialog.dismiss());
                            builder.show();
                        }
                    }else {
                        showProgress("", false);
                        Toast.makeText(CompleteDataFormActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                if (!CompleteDataFormActivity.this.isDestroyed()){
                    showProgress("", false);
                    Toast.makeText(CompleteDataFormActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    public void doGetUser(){

        showProgress("Memproses...", true);
        int user_id = prefs_user.getInt(this.getString(R.string.user_id), 0);

        // Re-creates the service proxy from the shared retrofit instance, so init must have set
        // retrofit.
        apiInterface = retrofit.create(ApiInterface.class);

        apiInterface.viewUser(prefs_user.getString(this.getResources().getString(R.string.user_auth_token), ""),
                APIDataController.viewUserData(user_id)).enqueue(new Callback<MainModel<UserModel>>() {
            @Override
            public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                if (!CompleteDataFormActivity.this.isDestroyed()){
                    showProgress("", false);

                    // The status is read only for a successful response, because && stops before
                    // body() is used on an error response.
                    if (response.isSuccessful() && response.body().getStatus().toString().equals("0")) {
                        MainModel<UserModel> model = response.body();

                        // Only the first user in the returned data list is used.
                        loginData = model.getData().get(0);

                        // The stored image path is prefixed with the image base url from the
                        // response links before saving, so later readers get a full url.
                        loginData.setmImage(model.getLinks().getImageBaseUrl()+loginData.getmImage());
                        SharedPrefsUtil.setUser(CompleteDataFormActivity.this, loginData);

                        checkUser();

                    } else {
                        Toast.makeText(CompleteDataFormActivity.this, "Terjadi kesalahan koneksi. Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                if (!CompleteDataFormActivity.this.isDestroyed()){
                    showProgress("", false);
                    Toast.makeText(CompleteDataFormActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan periksa koneksi internet Anda", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void doCheckOTP(){
        showProgress("Memuat...", true);
        ApiClient.getClient(CompleteDataFormActivity.this).create(ApiInterface.class).getUnverifiedPhone(
                prefs_user.getString(CompleteDataFormActivity.this.getResources().getString(R.string.user_auth_token),
                        "")).enqueue(new Callback<MainModel<VerifyPhoneModel>>() {
            @Override
            public void onResponse(Call<MainModel<VerifyPhoneModel>> call, Response<MainModel<VerifyPhoneModel>> response) {
                showProgress("", false);

                if (response.isSuccessful()){
                    // Status 0 means a phone still awaits verification and opens the OTP screen;
                    // -102 leaves the form open with no message; any other status shows the server
                    // message and closes this screen, as does an HTTP error.
                    if(response.body().getStatus() == 0) {
                        openOTPActivity();
                    }else if(response.body().getStatus() != -102){
                        Toast.makeText(CompleteDataFormActivity.this, response.body().getMsg()
                                , Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }else{
                    Toast.makeText(CompleteDataFormActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }


            @Override
            public void onFailure(Call<MainModel<VerifyPhoneModel>> call, Throwable t) {
                if (!CompleteDataFormActivity.this.isDestroyed()) {
                    showProgress("", false);
                    Toast.makeText(CompleteDataFormActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    private void changePhone(String phone){
        // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed; with
        // CLEAR_TASK the OTP screen starts as the root of a fresh task. The new full number is
        // passed as an extra.
        OTPActivity_.intent(getApplicationContext()).
                extra("dito.extra.phone_number", phone).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                start();
        showProgress("", false);
        finish();
    }


    private void checkUser(){
        // An unverified user must finish OTP before reaching the main screen.
        if (!loginData.getVerified()){
            openOTPActivity();
        }else{
            openMainActivity();
        }
    }


    private void openOTPActivity(){
        OTPActivity_.intent(getApplicationContext()).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                start();
        finish();
    }

    private void openMainActivity(){
        MainActivity_.intent(getApplicationContext()).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                start();
        finish();
    }

    private void openLoginActivity(){
        LoginActivity_.intent(getApplicationContext()).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).
                start();
        finish();
    }


    /**
     * Does nothing once the activity is finishing or destroyed; show and dismiss are skipped when
     * the dialog is already in the wanted state, and the message is set even when hiding.
     */
    public void showProgress(String message, boolean state) {
        if (!isDestroyed() && !isFinishing()){
            pDialog.setMessage(message);

            if (state && !pDialog.isShowing()) {
                pDialog.show();
            } else if (!state && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }
}
