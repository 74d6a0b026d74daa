/*
 * Registration screen: the name and email arrive prefilled from the launching intent, and the user
 * adds a phone number and a password twice before sending everything to the server. init attaches
 * a text watcher and a blur check to each of the five fields. The watcher copies all fields into
 * the underscore-suffixed strings and recolours the register button. registerNow re-checks those
 * strings in a fixed order, shows the first failure and calls registerAccount only when every
 * check passes. On success the user and token are saved, the FCM token is sent, and OTPActivity_
 * opens in a new task.
 */
package id.drop.emma.dito.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.SharedPrefsUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends AppCompatActivity {

    @ViewById(R.id.registerButton)
    Button registerButton;
    @ViewById(R.id.passwordUser)
    EditText passwordUser;
    @ViewById(R.id.confirmPassword)
    EditText confirmPassword;
    @ViewById(R.id.emailUser)
    EditText emailUser;
    @ViewById(R.id.fullName)
    EditText fullName;
    @ViewById(R.id.noHp)
    EditText noHp;

    @ViewById(R.id.iv_DReport)
    ImageView iv_tittle;
    @ViewById(R.id.lineEmail)
    View lineEmail;
    @ViewById(R.id.linePhone)
    View linePhone;
    @ViewById(R.id.lineFullName)
    View lineFN;
    @ViewById(R.id.linePassword)
    View linePw;
    @ViewById(R.id.lineConfPass)
    View lineConfPw;

    @ViewById(R.id.notifEmail)
    TextView notifEmail;
    @ViewById(R.id.notifPhone)
    TextView notifPhone;
    @ViewById(R.id.notifFullName)
    TextView notifFN;
    @ViewById(R.id.notifPassword)
    TextView notifPw;
    @ViewById(R.id.notifConfPass)
    TextView notifConfPw;

    /**
     * True when the watcher last saw every field filled with long enough passwords. It only
     * changes the button's look; clicking still runs registerNow either way.
     */
    boolean isFillAll;
    SharedPreferences prefs_user;

    /**
     * One of these holds the id extra and the other is the empty string, chosen by isLoginFB.
     */
    String idFB, idGplus;

    /**
     * Set by the Firebase success listener before updateFcmToken reads it. It stays empty if
     * fetching the instance id fails.
     */
    String deviceToken = "";

    /**
     * Snapshot of the field contents, refreshed only by the text watcher. noHp_ already has the
     * phone prefix resource in front of the typed digits.
     */
    String noHp_, emailUser_, passwordUser_, confirmPassword_, fullName_;
    ProgressDialog pDialog;
    Uri imageUri;


    @AfterViews
    void init() {
        // The watchers are attached before the prefilled setText calls below, so those calls
        // already run the watcher and fill every cached string before any click can happen.
        onTextChanged(fullName);
        // The two flags choose the blur check: an email pattern, a password length, or, for name
        // and phone, only that the field is not empty.
        loseFocus(fullName, lineFN, notifFN, false, false);

        onTextChanged(noHp);
        loseFocus(noHp, linePhone, notifPhone, false, false);

        onTextChanged(emailUser);
        loseFocus(emailUser, lineEmail, notifEmail, true, false);

        onTextChanged(passwordUser);
        loseFocus(passwordUser, linePw, notifPw, false, true);

        onTextChanged(confirmPassword);
        loseFocus(confirmPassword, lineConfPw, notifConfPw, false, true);


        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // The caller must supply the name, email, isLoginFB and id extras. The boolean cast
        // unboxes, so isLoginFB has to be present.
        Bundle arguments = getIntent().getExtras();
        String name = (String) arguments.get("name");
        String email = (String) arguments.get("email");
        boolean isLoginFB = (boolean) arguments.get("isLoginFB");
        String id = (String) arguments.get("id");

        // updateFcmToken reads the auth token and user id from these preferences.
        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);

        fullName.setText(name);
        emailUser.setText(email);
        if (isLoginFB) {
            idGplus = "";
            idFB = id;
        } else {
            idGplus = id;
            idFB = "";
        }

        iv_tittle.requestFocus();
        iv_tittle.setFocusable(true);
        iv_tittle.setFocusableInTouchMode(true);

        isFillAll = false;
        setRegisterButton();
    }

    @Click(R.id.registerButton)
    void registerNow() {
        int count = 0;
        // Counts alphanumeric characters one match at a time, so spaces and punctuation are
        // ignored. For example "Al Bo-Cy" gives 6 and passes, while "A. B" gives 2 and fails.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]");
        Matcher matcher = pattern.matcher(fullName_);
        while (matcher.find())
            count++;

//        nama minimal 5 karakter alfanumerik
        if (count >= 5) {
            updateUI(true, lineFN, notifFN);
//            telp (termasuk prefix) minimal 8 karakter
            if (noHp_.length() >= 8) {
                updateUI(true, linePhone, notifPhone);
//                email tidak boleh kosong
                if (emailUser_.length() > 0) {
                    updateUI(true, lineEmail, notifEmail);
//                    password minimal 6 karakter
                    if (passwordUser_.length() > 5) {
                        updateUI(true, linePw, notifPw);
//                        pw dan cpw harus sama
                        if (confirmPassword_.equals(passwordUser_)) {
                            updateUI(true, lineConfPw, notifConfPw);
//                            email dipastikan dengan pola email yang valid
                            if (isValidEmail(emailUser_)) {
                                updateUI(true, lineEmail, notifEmail);
                                registerAccount();
                            } else {
                                notifEmail.setText(getString(R.string.invalid_email));
                                updateUI(false, lineEmail, notifEmail);
                            }
                        } else {
                            notifConfPw.setText("Kata Sandi dan Konfirmasi Kata Sandi Tidak Cocok");
                            updateUI(false, lineConfPw, notifConfPw);
                        }
                    } else {
                        notifPw.setText(getString(R.string.invalid_password));
                        updateUI(false, linePw, notifPw);
                    }
                } else {
                    notifEmail.setText(getString(R.string.empty_field));
                    updateUI(false, lineEmail, notifEmail);
                }
            } else {
                notifPhone.setText("Nomor ponsel yang Anda masukkan tidak valid");
                updateUI(false, linePhone, notifPhone);
            }
        } else {
            notifFN.setText(getString(R.string.invalid_name));
            updateUI(false, lineFN, notifFN);
        }
    }

    /**
     * Installs one focus listener per field, and the captured arguments fix which check it runs.
     * On blur an empty field always gets the empty_field message. Regaining focus turns the line
     * dark grey and hides the message, so an error stays visible only until the user returns to
     * that field.
     */
    void loseFocus(EditText editText, View line, TextView errorText, boolean isEmail, boolean isPassword) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (editText.getText().length() > 0) {
                        if (isEmail) {
//                            email dipastikan dengan pola email yang valid
                            if (isValidEmail(editText.getText())) {
                                updateUI(true, line, errorText);
                            } else {
                                errorText.setText(getString(R.string.invalid_email));
                                updateUI(false, line, errorText);
                            }
                        } else {
                            if (isPassword) {
//                                pw minimal 6 karakter
                                if (editText.getText().length() > 5) {
                                    updateUI(true, line, errorText);
                                } else {
                                    errorText.setText(getString(R.string.invalid_password));
                                    updateUI(false, line, errorText);
                                }
                            } else {
                                // Name and phone pass on blur with any content. Their length rules
                                // are enforced only in registerNow.
                                updateUI(true, line, errorText);
                            }
                        }
                    } else {
                        errorText.setText(getString(R.string.empty_field));
                        updateUI(false, line, errorText);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        line.setBackground(getResources().getDrawable(R.color.colorDarkGrey, getTheme()));
                    else
                        line.setBackground(getResources().getDrawable(R.color.colorDarkGrey));

                    errorText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The same watcher goes on all five fields, and every change re-reads all of them, not just
     * the edited one. For isFillAll, the trimmed name and the email must be non-empty, noHp_ must
     * be non-empty, and both passwords must be longer than five characters.
     */
    void onTextChanged(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fullName_ = fullName.getText().toString();
                emailUser_ = emailUser.getText().toString().trim();
                noHp_ = getString(R.string.text_phone_number_prefix) + noHp.getText().toString().trim();
                passwordUser_ = passwordUser.getText().toString();
                confirmPassword_ = confirmPassword.getText().toString();

                if (fullName_.trim().length() > 0 && noHp_.length() > 0 && emailUser_.length() > 0 && passwordUser_.length() > 5 &&
                        confirmPassword_.length() > 5) {
                    isFillAll = true;
                    setRegisterButton();
                } else {
                    isFillAll = false;
                    setRegisterButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Valid gives a green line and a hidden message; invalid gives a red line and a visible
     * message. This method only toggles visibility, so callers set the message text before an
     * invalid call.
     */
    void updateUI(boolean isValid, View line, TextView errorText) {
        if (isValid) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                line.setBackground(getResources().getDrawable(R.color.colorGreen, getTheme()));
            else
                line.setBackground(getResources().getDrawable(R.color.colorGreen));

            errorText.setVisibility(View.GONE);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                line.setBackground(getResources().getDrawable(R.color.colorRed, getTheme()));
            else
                line.setBackground(getResources().getDrawable(R.color.colorRed));

            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only restyles the button: the text is white in both states, and the background is green when
     * isFillAll is true and grey otherwise. It does not change whether the button is enabled.
     */
    public void setRegisterButton() {
        if (isFillAll) {
            registerButton.setTextColor(getResources().getColor(R.color.colorWhite));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                registerButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_green, getTheme()));
            else
                registerButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_green));
        } else {
            registerButton.setTextColor(getResources().getColor(R.color.colorWhite));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                registerButton.setBackground(getResources().getDrawable(R.drawable.button_grey, getTheme()));
            else
                registerButton.setBackground(getResources().getDrawable(R.drawable.button_grey));
        }
    }

    /**
     * Sends the cached strings together with both ids, and the last registerData argument is the
     * empty string. The progress dialog stays up until a callback runs on an activity that is not
     * yet destroyed.
     */
    public void registerAccount() {
        showProgress("Memuat", true);

        ApiInterface apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        Call<MainModel<UserModel>> call = apiInterface.register(APIDataController.registerData(emailUser_, passwordUser_, idFB, idGplus, noHp_, fullName_, ""));

        call.enqueue(new Callback<MainModel<UserModel>>() {

            @Override
            public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                // Callbacks can arrive after the activity is gone, so every UI step is guarded by
                // isDestroyed.
                if (!isDestroyed()) {
                    if (response.isSuccessful()) {
                        MainModel<UserModel> mainModel = response.body();
                        // A status of "0" marks success. Any other status shows the server's msg
                        // in a toast.
                        if (mainModel.getStatus().toString().equals("0")) {
                            // Takes the first element of data as the new user and makes its image
                            // path absolute by prefixing the image base URL from links.
                            UserModel data = mainModel.getData().get(0);
                            data.setmImage(mainModel.getLinks().getImageBaseUrl() + data.getmImage());
                            SharedPrefsUtil.setUser(RegisterActivity.this, data);
                            SharedPrefsUtil.setToken(RegisterActivity.this, data.getmAuth_token());

                            // The token fetch is asynchronous. The success listener fills
                            // deviceToken, and the completion listener then calls updateFcmToken
                            // whether the fetch succeeded or not, so a failed fetch sends the
                            // empty string.
                            FirebaseInstanceId.getInstance().getInstanceId()
                                    .addOnSuccessListener(instanceIdResult -> {
                                        deviceToken = instanceIdResult.getToken();
                                    })
                                    .addOnCompleteListener(task -> updateFcmToken());

                            Toast.makeText(RegisterActivity.this, "Akun berhasil terdaftar", Toast.LENGTH_SHORT).show();

                            // Starting from the application context with NEW_TASK and CLEAR_TASK
                            // opens the OTP screen in a fresh task and clears this screen and any
                            // before it. The extra carries the full prefixed phone number.
                            OTPActivity_.intent(getApplicationContext())
                                    .extra("dito.extra.phone_number", noHp_)
                                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .start();
                            finish();

                        } else
                            Toast.makeText(RegisterActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        showProgress("", false);
                    }
                    showProgress("", false);
                }
            }

            @Override
            public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    Toast.makeText(RegisterActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Matches the whole input against the platform's EMAIL_ADDRESS pattern, and null returns false
     * instead of throwing. It is shared by the blur listener and registerNow.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The message is updated on every call, but show and dismiss happen only when the dialog's
     * state actually changes, so repeating a call with the same flag has no further effect.
     */
    public void showProgress(String message, boolean flag) {
        pDialog.setMessage(message);
        if (flag && !pDialog.isShowing())
            pDialog.show();
        else if (!flag && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Click(R.id.tv_login)
    void login() {
        // Closes this screen instead of starting a new login screen.
        finish();
    }

    void updateFcmToken() {
        ApiInterface apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        // Falls back to "" and 0 when these preferences hold no auth token or user id, and those
        // defaults are then sent.
        String authToken = prefs_user.getString(getResources().getString(R.string.user_auth_token), "");
        int userId = prefs_user.getInt(getResources().getString(R.string.user_id), 0);

        // getToken may return null even though deviceToken starts as "", so a null is turned back
        // into the empty string here.
        String token = deviceToken != null ? deviceToken : "";
        Call<MainModel<UserModel>> call = apiInterface.changeFcmToken(authToken, APIDataController.changeFcmTokenData(userId, token));
        // Both callbacks ignore the response and only dismiss the progress dialog if the activity
        // is still alive.
        call.enqueue(new Callback<MainModel<UserModel>>() {
            @Override
            public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                if (!isDestroyed()) {
                    showProgress("", false);
                }
            }

            @Override
            public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                if (!isDestroyed())
                    showProgress("", false);
            }
        });
    }

}
