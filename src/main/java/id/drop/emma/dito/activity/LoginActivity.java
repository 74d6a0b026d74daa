/*
 * Signs a user in by one of three routes that all end in the same server callback: the e-mail form
 * posts the credentials, Facebook's login result fetches the Graph profile and posts its id, and
 * Google's sign-in result arrives in onActivityResult and posts the account id. Every request
 * carries the Firebase device token that init fetches asynchronously. LoginCallback hides the
 * progress dialog, then either stores the returned user and token and hands routing to
 * openNextActivity, or opens registration prefilled from the social account. The two static
 * helpers start their targets from the application context with a cleared task, so any caller's
 * Context works.
 */
package id.drop.emma.dito.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.iid.FirebaseInstanceId;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.services.UpdateLocationService;
import id.drop.emma.dito.tools.SharedPrefsUtil;
import id.drop.emma.dito.tools.Utils;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in with e-mail and password, Facebook or Google. A signed-in user is stored and routed the
 * way the splash routes a restored session.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {

    /**
     * Any request code other than this one is passed on to Facebook's CallbackManager in
     * onActivityResult.
     */
    static final int RC_GOOGLE_SIGN_IN = 9001;

    @ViewById(R.id.et_login_email)
    EditText etEmail;
    @ViewById(R.id.et_login_password)
    EditText etPassword;
    @ViewById(R.id.btn_login)
    Button btnLogin;

    /**
     * Shared by all three routes; setCancelable(false) keeps it up until a callback hides it
     * through showProgress.
     */
    ProgressDialog pDialog;
    /**
     * Created in init; onActivityResult forwards every non-Google result to it, so it must exist
     * before any sign-in starts.
     */
    CallbackManager callbackManager;
    // Stays "" until Firebase hands out a token; the splash sends a fresh one on the next launch.
    String deviceToken = "";

    /**
     * Runs once the views are bound. The token listener may fire after the user has already tapped
     * login, in which case that request goes out with the empty deviceToken.
     */
    @AfterViews
    void init() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // On failure no listener runs, so deviceToken keeps its empty value.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> deviceToken = instanceIdResult.getToken());

        callbackManager = CallbackManager.Factory.create();
        // Registering on the LoginManager singleton ties Facebook results to this callbackManager;
        // they only arrive once onActivityResult forwards them.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile (id, name, email) comes from the Graph "me" request.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    // The Graph reply is asynchronous, so the server login is skipped if the
                    // activity was destroyed in the meantime.
                    if (!isDestroyed()) {
                        doLoginSocial(true, object.optString("id"), object.optString("name"), object.optString("email"));
                    }
                });
                Bundle parameters = new Bundle();
                // Asks for exactly the three fields read above; optString returns "" for any field
                // that is absent, for example an email the user did not share.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Nothing to undo on cancel, because the progress dialog is only shown later, in
            // doLoginSocial.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, "Gagal masuk dengan Facebook", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Click(R.id.btn_login)
    void loginClick() {
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (email.length() == 0) {
            etEmail.setError("Email harus diisi");
            return;
        } else if (password.length() == 0) {
            etPassword.setError("Kata sandi harus diisi");
            return;
        }
        // LoginCallback gets empty id and name for this route, so a -2 status here would open
        // registration with only the email filled in.
        showProgress("Memuat...", true);
        ApiClient.getClient(this).create(ApiInterface.class)
                .login(APIDataController.loginData(email, password, deviceToken))
                .enqueue(new LoginCallback(false, "", "", email));
    }

    @Click(R.id.tv_login_forgot_password)
    void forgotPasswordClick() {
        ForgotPasswordActivity_.intent(this).start();
    }

    @Click(R.id.tv_login_register)
    void registerClick() {
        // Empty strings and isLoginFB false open a blank registration form.
        openRegisterActivity("", "", false, "");
    }

    @Click(R.id.btn_login_facebook)
    void facebookClick() {
        // The result travels through onActivityResult to callbackManager and then to the callback
        // registered in init.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Click(R.id.btn_login_google)
    void googleClick() {
        // requestEmail is what lets account.getEmail() carry the address when the result comes
        // back.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which lands
                // in the catch. Otherwise the Google account id becomes the key sent to the
                // server.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                doLoginSocial(false, account.getId(), account.getDisplayName(), account.getEmail());
            } catch (ApiException e) {
                Toast.makeText(this, "Gagal masuk dengan Google", Toast.LENGTH_SHORT).show();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picks the endpoint by isLoginFB; both endpoints get the email, the provider's id and the
     * device token. The callback keeps id and name so that a -2 answer can prefill registration.
     */
    void doLoginSocial(boolean isLoginFB, String id, String name, String email) {
        showProgress("Memuat...", true);
        ApiInterface apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        Call<MainModel<UserModel>> call = isLoginFB ?
                apiInterface.loginFB(APIDataController.loginFbData(email, id, deviceToken)) :
                apiInterface.loginGplus(APIDataController.loginGplusData(email, id, deviceToken));
        call.enqueue(new LoginCallback(isLoginFB, id, name, email));
    }

    /**
     * Shared by the three sign-in routes. Status 0 stores the user and routes on; status -2 means
     * the social account has no user yet, so registration opens with what the account gave.
     */
    class LoginCallback implements Callback<MainModel<UserModel>> {
        final boolean isLoginFB;
        final String id, name, email;

        LoginCallback(boolean isLoginFB, String id, String name, String email) {
            this.isLoginFB = isLoginFB;
            this.id = id;
            this.name = name;
            this.email = email;
        }

        @Override
        public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
            // Responses can arrive after the activity is gone; the guard stops the dialog update,
            // the stored user and the navigation all together.
            if (!isDestroyed()) {
                showProgress("", false);
                if (response.isSuccessful()) {
                    MainModel<UserModel> mainModel = response.body();
                    // On status 0 the first element of data is the user.
                    if (mainModel.getStatus() == 0) {
                        UserModel user = mainModel.getData().get(0);
                        // The server's image path is relative, so it is joined to
                        // links.imageBaseUrl before storing. For example, a base ending in "/img/"
                        // and an image "a.jpg" give a stored value ending in "/img/a.jpg".
                        user.setmImage(mainModel.getLinks().getImageBaseUrl() + user.getmImage());
                        SharedPrefsUtil.setUser(LoginActivity.this, user);
                        // The auth token is also stored on its own, next to the user object.
                        SharedPrefsUtil.setToken(LoginActivity.this, user.getmAuth_token());
                        openNextActivity(LoginActivity.this, user);
                        finish();
                    } else if (mainModel.getStatus() == -2) {
                        openRegisterActivity(name, email, isLoginFB, id);
                    } else {
                        // Any other status shows the server's own message text.
                        Toast.makeText(LoginActivity.this, mainModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx HTTP response; its body is not read.
                    Toast.makeText(LoginActivity.this, "Terjadi kesalahan koneksi. Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
            // Called for transport failures, such as no connection or a body that cannot be
            // converted.
            if (!isDestroyed()) {
                showProgress("", false);
                Toast.makeText(LoginActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * RegisterActivity reads all four extras.
     */
    void openRegisterActivity(String name, String email, boolean isLoginFB, String id) {
        // From the register link all three strings are empty and isLoginFB is false.
        RegisterActivity_.intent(this)
                .extra("name", name)
                .extra("email", email)
                .extra("isLoginFB", isLoginFB)
                .extra("id", id)
                .start();
    }

    /**
     * The routing of SplashActivity.chooseActivity (private there) for a user just signed in or
     * verified: an officer missing e-mail or phone completes the data, an unverified user goes to
     * OTP, anyone else to the main screen, with the location service started for officers. The
     * caller finishes itself.
     */
    static void openNextActivity(Context context, UserModel user) {
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also
        // removes the screens below, so back does not return to login.
        Context appContext = context.getApplicationContext();
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // A user counts as an officer unless mId_opd is exactly "0": "0" is a citizen, "12" an
        // officer. mId_opd, mEmail and mPhone must be non-null.
        boolean isOfficer = !user.getmId_opd().equals("0");
        // Order matters: missing officer data is checked before verification, so an unverified
        // officer with no phone goes to CompleteDataForm first.
        if (isOfficer && (user.getmEmail().isEmpty() || user.getmPhone().isEmpty())) {
            CompleteDataFormActivity_.intent(appContext).flags(flags).start();
        } else if (!user.getVerified()) {
            OTPActivity_.intent(appContext).flags(flags).start();
        } else {
            // Checked first, so a service that is already running is not started again.
            if (isOfficer && !Utils.isMyServiceRunning(appContext, UpdateLocationService.class)) {
                Intent serviceIntent = new Intent(appContext, UpdateLocationService.class);
                // From Android O on, the service must be started with startForegroundService, and
                // it must then call startForeground itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appContext.startForegroundService(serviceIntent);
                } else {
                    appContext.startService(serviceIntent);
                }
            }
            MainActivity_.intent(appContext).flags(flags).start();
        }
    }

    /**
     * The local half of a logout, as CompleteDataFormActivity does it after users/logout answers:
     * stop the location service, clear the user prefs, open login. The caller finishes itself.
     */
    static void clearSessionAndOpenLogin(Context context) {
        Context appContext = context.getApplicationContext();
        // stopService does nothing when the service is not running, so this is fine to call for
        // citizens too.
        appContext.stopService(new Intent(appContext, UpdateLocationService.class));
        SharedPreferences prefs_user = appContext.getSharedPreferences(appContext.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        // commit writes synchronously, so the prefs are already empty when LoginActivity_ starts.
        // Only the USER_PREFERENCES file is cleared.
        prefs_user.edit().clear().commit();
        LoginActivity_.intent(appContext).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
    }

    /**
     * The message is set even when hiding. The isShowing checks make repeated calls no-ops:
     * showProgress("", false) on a hidden dialog only clears its text.
     */
    public void showProgress(String message, boolean show) {
        pDialog.setMessage(message);
        if (show && !pDialog.isShowing()) {
            pDialog.show();
        } else if (!show && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
