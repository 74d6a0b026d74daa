/*
 * Drives phone verification on one screen. Either the number comes from the caller or
 * getUnverifiedPhone asks the server for it; both paths end in sendOTP. A successful send starts a
 * countdown, and the resend button appears when it ends. Typing the last PIN digit calls
 * validateOTP, which on status 0 stores the returned user and token and hands routing to
 * LoginActivity. The token read once in init authenticates every call, and phoneNumber carries the
 * chosen number into each send. Every response callback first checks isDestroyed(), and failures
 * fall back to the number-entry row or the resend button.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.model.VerifyPhoneModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.SharedPrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Phone verification: sends a code to the number from the extra "dito.extra.phone_number" (or the
 * one the server has waiting), validates the typed PIN, and lets the user change the number,
 * resend the code or log out.
 */
@EActivity(R.layout.activity_otp)
public class OTPActivity extends AppCompatActivity {

    /**
     * Length of the resend countdown in milliseconds; with one-second ticks the label starts near
     * 60000 / 1000 = 60 seconds.
     */
    static final long RESEND_WAIT_MILLIS = 60000;
    /**
     * pinTextChanged starts validation once the typed text reaches exactly this many characters.
     */
    static final int PIN_LENGTH = 6;

    /**
     * These rows give the three screen states: number plus PIN, new-number entry (llReinput), or
     * the loading overlay. llResend holds either the countdown text or the resend button.
     */
    @ViewById(R.id.ll_otp_number_detail)
    LinearLayout llNumberDetail;
    @ViewById(R.id.ll_otp_validate)
    LinearLayout llValidate;
    @ViewById(R.id.ll_otp_timer_resend)
    LinearLayout llResend;
    @ViewById(R.id.ll_otp_input_number)
    LinearLayout llReinput;
    @ViewById(R.id.ll_otp_loading)
    LinearLayout llLoading;
    @ViewById(R.id.tv_otp_number)
    TextView tvNumber;
    @ViewById(R.id.tv_otp_change_number)
    TextView tvChangeNumber;
    @ViewById(R.id.tv_otp_remaining_time)
    TextView tvTimeRemaining;
    @ViewById(R.id.pv_otp_pin)
    PinView pvOTP;
    @ViewById(R.id.btn_otp_resend)
    Button btnResend;
    @ViewById(R.id.et_otp_input_number)
    EditText etInputNumber;
    @ViewById(R.id.btn_otp_change_number)
    Button btnChangeNumber;
    @ViewById(R.id.btn_otp_logout)
    Button btnLogout;

    /**
     * Read once in init. token goes with every request from this screen and is "" when none is
     * stored.
     */
    SharedPreferences prefs_user;
    ApiInterface apiInterface;
    String token;
    /**
     * Number the next sendOTP call targets. It is set only through showNumber, so the label and
     * this field stay in step.
     */
    String phoneNumber = "";
    /**
     * Current resend countdown, or null before the first successful send. It is kept so a new
     * countdown or onDestroy can cancel it.
     */
    CountDownTimer timer;

    /**
     * Runs after the views are bound. The re-entry, resend and loading rows are hidden first, so
     * only the number and PIN rows show until a request starts.
     */
    @AfterViews
    void init() {
        prefs_user = getSharedPreferences(getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        token = prefs_user.getString(getString(R.string.user_auth_token), "");
        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);

        llReinput.setVisibility(View.GONE);
        llResend.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);

        // An extra means the caller already chose the number, for example
        // UpdateProfileActivity.changePhone. The code is then sent at once and the server is not
        // asked for a pending number.
        if (getIntent().hasExtra("dito.extra.phone_number")) {
            showNumber(getIntent().getStringExtra("dito.extra.phone_number"));
            sendOTP();
        } else {
            getUnverifiedPhone();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views of a finished activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Single place that sets phoneNumber and the number label together.
     */
    private void showNumber(String phone) {
        phoneNumber = phone;
        tvNumber.setText(phone);
    }

    /**
     * With no number in the extra, the one waiting for verification is asked from the server. When
     * there is none the user types one.
     */
    private void getUnverifiedPhone() {
        llLoading.setVisibility(View.VISIBLE);
        apiInterface.getUnverifiedPhone(token).enqueue(new Callback<MainModel<VerifyPhoneModel>>() {
            @Override
            public void onResponse(Call<MainModel<VerifyPhoneModel>> call, Response<MainModel<VerifyPhoneModel>> response) {
                // The answer can arrive after the user left the screen; isDestroyed() skips all
                // view work then.
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // Status 0 is the success code throughout this file. The first data item
                        // holds the phone waiting for verification.
                        if (response.body().getStatus() == 0) {
                            showNumber(response.body().getData().get(0).getPhone());
                            sendOTP();
                        } else {
                            Toast.makeText(OTPActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            changeNumber();
                        }
                    } else {
                        Toast.makeText(OTPActivity.this, "Terjadi kesalahan koneksi. Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                        changeNumber();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<VerifyPhoneModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    Toast.makeText(OTPActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                    changeNumber();
                }
            }
        });
    }

    /**
     * The app hash lets the SMS Retriever hand the code to this app; it is "" when none was found.
     */
    private void sendOTP() {
        llLoading.setVisibility(View.VISIBLE);
        // Read from the separate version preferences file and sent with the number by sendOTPData.
        String hash = getSharedPreferences(getString(R.string.VERSION_PREFERENCES), Context.MODE_PRIVATE)
                .getString(getString(R.string.app_hash), "");
        apiInterface.sendOTP(token, APIDataController.sendOTPData(phoneNumber, hash)).enqueue(new Callback<MainModel<VerifyPhoneModel>>() {
            @Override
            public void onResponse(Call<MainModel<VerifyPhoneModel>> call, Response<MainModel<VerifyPhoneModel>> response) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    // Only an HTTP success with status 0 starts the countdown. Anything else shows
                    // the resend button at once, so the user can retry without waiting.
                    if (response.isSuccessful() && response.body().getStatus() == 0) {
                        startTimer();
                    } else {
                        // The server's message is shown when HTTP succeeded but the status was not
                        // 0; otherwise a generic connection message is shown.
                        Toast.makeText(OTPActivity.this, response.isSuccessful() ? response.body().getMsg() :
                                "Terjadi kesalahan koneksi. Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                        showResend();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<VerifyPhoneModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    Toast.makeText(OTPActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                    showResend();
                }
            }
        });
    }

    /**
     * The resend button stays hidden while the countdown runs.
     */
    private void startTimer() {
        // Cancelling the old timer keeps two countdowns from writing the label at once after a
        // resend or a number change.
        if (timer != null) {
            timer.cancel();
        }
        llResend.setVisibility(View.VISIBLE);
        btnResend.setVisibility(View.GONE);
        tvTimeRemaining.setVisibility(View.VISIBLE);
        // Ticks every 1000 ms; onFinish swaps the label for the resend button.
        timer = new CountDownTimer(RESEND_WAIT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the time left, so 42700 ms shows as 42.
                tvTimeRemaining.setText("Kirim ulang kode dalam " + (millisUntilFinished / 1000) + " detik");
            }

            @Override
            public void onFinish() {
                showResend();
            }
        }.start();
    }

    /**
     * Called when the countdown ends and after every failed send.
     */
    private void showResend() {
        llResend.setVisibility(View.VISIBLE);
        tvTimeRemaining.setVisibility(View.GONE);
        btnResend.setVisibility(View.VISIBLE);
    }

    @TextChange(R.id.pv_otp_pin)
    void pinTextChanged(CharSequence s) {
        // Validation fires at exactly six characters. A failed attempt clears the PIN, which drops
        // the length back to 0, so the user types all six again before the next try.
        if (s.length() == PIN_LENGTH) {
            validateOTP(s.toString());
        }
    }

    /**
     * A valid code returns the verified user, who is stored and routed as the splash would.
     */
    private void validateOTP(String code) {
        llLoading.setVisibility(View.VISIBLE);
        apiInterface.validateOTP(token, APIDataController.validateOTPData(code)).enqueue(new Callback<MainModel<UserModel>>() {
            @Override
            public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        MainModel<UserModel> mainModel = response.body();
                        if (mainModel.getStatus() == 0) {
                            UserModel user = mainModel.getData().get(0);
                            // The server returns a relative image path. It is prefixed with the
                            // image base URL from links before the user is stored, so the stored
                            // user holds a full URL.
                            user.setmImage(mainModel.getLinks().getImageBaseUrl() + user.getmImage());
                            SharedPrefsUtil.setUser(OTPActivity.this, user);
                            // The stored token is replaced only when the response carries one;
                            // otherwise the old token stays.
                            if (user.getmAuth_token() != null) {
                                SharedPrefsUtil.setToken(OTPActivity.this, user.getmAuth_token());
                            }
                            // Routing is delegated so this screen picks the next screen the same
                            // way the login flow does. finish() then removes the OTP screen from
                            // the back stack.
                            LoginActivity.openNextActivity(OTPActivity.this, user);
                            finish();
                        } else {
                            Toast.makeText(OTPActivity.this, mainModel.getMsg(), Toast.LENGTH_SHORT).show();
                            pvOTP.setText("");
                        }
                    } else {
                        Toast.makeText(OTPActivity.this, "Terjadi kesalahan koneksi. Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                        pvOTP.setText("");
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    Toast.makeText(OTPActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                    pvOTP.setText("");
                }
            }
        });
    }

    /**
     * Swaps the number and PIN rows for the row where a new number is typed.
     */
    @Click(R.id.tv_otp_change_number)
    void changeNumber() {
        llNumberDetail.setVisibility(View.GONE);
        llValidate.setVisibility(View.GONE);
        llReinput.setVisibility(View.VISIBLE);
    }

    /**
     * The typed digits get the country prefix, as the register and complete-data forms do.
     */
    @Click(R.id.btn_otp_change_number)
    void checkNumber() {
        // The input is trimmed, and fewer than 8 characters sets an inline error and sends
        // nothing. For example "8123456" (7) is rejected, while "81234567" (8) becomes prefix +
        // "81234567".
        String digits = etInputNumber.getText().toString().trim();
        if (digits.length() < 8) {
            etInputNumber.setError("Nomor Telepon terlalu pendek");
            return;
        }
        showNumber(getString(R.string.text_phone_number_prefix) + digits);
        // Brings back the number and PIN rows and clears any partial PIN before the new code is
        // requested.
        llReinput.setVisibility(View.GONE);
        llNumberDetail.setVisibility(View.VISIBLE);
        llValidate.setVisibility(View.VISIBLE);
        pvOTP.setText("");
        sendOTP();
    }

    @Click(R.id.btn_otp_resend)
    void resendNumber() {
        // Reuses phoneNumber as it is. A successful send restarts the countdown, which hides the
        // button again.
        sendOTP();
    }

    @Click(R.id.btn_otp_logout)
    void confirmLogout() {
        // Only the positive button calls logout; the negative one just cancels the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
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

    /**
     * As in CompleteDataFormActivity, the session is cleared only once the server answered.
     */
    private void logout() {
        llLoading.setVisibility(View.VISIBLE);
        apiInterface.logout(token).enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    // Only the HTTP result is checked here, so any 2xx answer clears the session.
                    // An error or a failure keeps the user on this screen.
                    if (response.isSuccessful()) {
                        LoginActivity.clearSessionAndOpenLogin(OTPActivity.this);
                        finish();
                    } else {
                        Toast.makeText(OTPActivity.this, "Terjadi masalah jaringan. Silakan coba beberapa saat lagi", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                if (!isDestroyed()) {
                    llLoading.setVisibility(View.GONE);
                    Toast.makeText(OTPActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
