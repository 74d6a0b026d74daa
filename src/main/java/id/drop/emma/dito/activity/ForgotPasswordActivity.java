/*
 * Lets a user ask for a password reset by giving an email address and a phone number. Focus and
 * text listeners keep two pieces of shared state. isComplete holds whether the field checked last
 * is valid, and updateUI turns it into a green or red underline plus a hidden or shown hint.
 * isButtonAct only recolours the submit button. Submitting re-checks both fields and sends the
 * prefixed phone number and the email through the Retrofit API. A status of "0" opens a success
 * dialog that closes the screen, and any other outcome shows a toast. A progress dialog covers the
 * request.
 */
package id.drop.emma.dito.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import id.drop.emma.dito.R;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment_;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends AppCompatActivity {

    @ViewById(R.id.email_address)
    EditText emailAddress;

    @ViewById(R.id.phone_number)
    EditText phoneNumber;

    @ViewById(R.id.line_forgot_password)
    View lineForgotPassword;

    @ViewById(R.id.line_forgot_password_2)
    View lineForgotPassword2;

    @ViewById(R.id.notif_invalid_email)
    TextView notifInvalidEmail;

    @ViewById(R.id.notif_invalid_phone)
    TextView notifInvalidPhone;

    @ViewById(R.id.submit_email)
    Button submitEmail;

    /**
     * Both fields share this flag, so each check overwrites it and it reflects only the field
     * validated most recently; updateUI must run right after it is set for the same view.
     */
    boolean isComplete;
    /**
     * True when the field that was just edited has more than 3 characters; it affects only the
     * button's look.
     */
    boolean isButtonAct;

    ProgressDialog pDialog;

    @AfterViews
    void init() {

        // progress dialog
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is running; only
        // showProgress with false closes it.
        pDialog.setCancelable(false);

        // The hints start hidden and appear only when updateUI runs with a failed check.
        notifInvalidEmail.setVisibility(View.GONE);
        notifInvalidPhone.setVisibility(View.GONE);

        isComplete = false;
        isButtonAct = false;

        // Paints the button grey at the start, since isButtonAct was just set to false.
        setSubmitButton();
        onFocusChanged(emailAddress, lineForgotPassword);
        onFocusChanged(phoneNumber, lineForgotPassword2);

        textChangeListener(emailAddress);
        textChangeListener(phoneNumber);
    }

    /**
     * When the field loses focus it is validated: the email with isValidEmail, and any other field
     * by length over 8, so 9 characters pass and 8 fail. When it gains focus, an empty field
     * resets its line to black and hides the hints.
     */
    public void onFocusChanged(EditText view, View line) {
        view.setOnFocusChangeListener(((v, hasFocus) -> {
            if (!hasFocus) {
                // equals decides which rule applies; any EditText other than emailAddress gets the
                // phone length rule.
                if (view.equals(emailAddress)) {
                    isComplete = isValidEmail(view.getText().toString());
                    updateUI(view, line);
                } else {
                    isComplete  = view.getText().length() > 8;
                    updateUI(view, line);
                }
            } else {
                // Only an empty field is reset; a field that has text keeps its earlier colour
                // while focused.
                if (view.getText().length() < 1) {
                    isComplete = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        line.setBackground(getResources().getDrawable(R.color.colorBlack, getTheme()));
                    } else {
                        line.setBackground(getResources().getDrawable(R.color.colorBlack));
                    }
                    // Both hints are hidden here, not just the one for this field.
                    notifInvalidEmail.setVisibility(View.GONE);
                    notifInvalidPhone.setVisibility(View.GONE);
                }
            }
        }));
    }

    public void textChangeListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the field being edited counts: typing "abcd" (length 4) into email turns
                // the button green even if the phone field is empty, and cutting the phone field
                // to 3 characters greys it again.
                isButtonAct = editText.getText().length() > 3;
                setSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Click(R.id.submit_email)
    void setSubmitEmail() {
        // The email is checked first; a bad email stops here with its hint shown, and the phone
        // field is left as it is.
        isComplete = isValidEmail(emailAddress.getText().toString());
        if (!isComplete) {
            updateUI(emailAddress, lineForgotPassword);
        } else {
            updateUI(emailAddress, lineForgotPassword);
            // On submit the phone number needs only more than 3 characters. For example, 5 digits
            // pass here, but losing focus with those 5 digits marks the field red under the over-8
            // rule.
            isComplete = phoneNumber.getText().length() > 3;
            if (isComplete) {
                updateUI(phoneNumber, lineForgotPassword2);
                showProgress("Memuat...", true);
                ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
                // The phone is sent as the prefix string resource followed by the typed digits, so
                // the user types it without the prefix; the email is sent exactly as typed.
                Call<MainModel> call = apiService.forgotPassword(APIDataController.forgotPasswordData(getString(R.string.text_phone_number_prefix) + phoneNumber.getText().toString(), emailAddress.getText().toString()));
                // enqueue runs the call in the background, and Retrofit on Android delivers these
                // callbacks on the main thread, which is why they can touch views and show toasts.
                call.enqueue(new Callback<MainModel>() {
                    @Override
                    public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                        // If the activity was destroyed in the meantime, no UI work is done;
                        // onDestroy has already dismissed the progress dialog.
                        if (!isDestroyed()) {

                            if (response.isSuccessful()) {
                                MainModel responsePassword = response.body();
                                // The status is turned into text and compared with "0". Only that
                                // value counts as success; any other status shows the server's
                                // message in a toast.
                                if (responsePassword.getStatus().toString().equals("0")) {

                                    ConfirmationDialogFragment_ successDialog = new ConfirmationDialogFragment_();
                                    successDialog.setData(R.drawable.ic_image_success, getText(R.string.text_dialog_reset_password_success), "");
                                    successDialog.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_close), v -> {
                                        successDialog.dismiss();
                                        finish();
                                    });
                                    // Since the dialog cannot be cancelled, the close button is
                                    // the only way out, and it also finishes the activity.
                                    successDialog.setCancelable(false);
                                    successDialog.show(getSupportFragmentManager(), "ChangePassword");

                                } else {
                                    Toast.makeText(ForgotPasswordActivity.this, responsePassword.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                showProgress("", false);
                            } else {
                                // On an unsuccessful HTTP response the body is not read; the toast
                                // shows the response's status message instead.
                                Toast.makeText(ForgotPasswordActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                showProgress("", false);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<MainModel> call, Throwable t) {
                        if (!isDestroyed()) {
                            showProgress("", false);
                            Toast.makeText(ForgotPasswordActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                updateUI(phoneNumber, lineForgotPassword2);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        // The toolbar's home/up item behaves like the back button.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads isComplete rather than the field's text, so the caller must set it for this view
     * first. A valid field gets a green line and its hint hidden; an invalid one gets a red line
     * and its hint shown.
     */
    void updateUI(EditText view, View line) {
        if (isComplete) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                line.setBackground(getResources().getDrawable(R.color.colorGreen, getTheme()));
            } else {
                line.setBackground(getResources().getDrawable(R.color.colorGreen));
            }
            // Any view other than emailAddress is treated as the phone field when choosing which
            // hint to toggle.
            if (view.equals(emailAddress)) {
                notifInvalidEmail.setVisibility(View.GONE);
            } else {
                notifInvalidPhone.setVisibility(View.GONE);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                line.setBackground(getResources().getDrawable(R.color.colorRed, getTheme()));
            } else {
                line.setBackground(getResources().getDrawable(R.color.colorRed));
            }
            if (view.equals(emailAddress)) {
                notifInvalidEmail.setVisibility(View.VISIBLE);
            } else {
                notifInvalidPhone.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the looks change. The button stays clickable in both states, and setSubmitEmail does
     * its own validation; the text is white either way.
     */
    void setSubmitButton() {
        if (isButtonAct) {
            submitEmail.setTextColor(getResources().getColor(R.color.colorWhite));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                submitEmail.setBackground(getResources().getDrawable(R.drawable.bg_btn_green, getTheme()));
            } else {
                submitEmail.setBackground(getResources().getDrawable(R.drawable.bg_btn_green));
            }
        } else {
            submitEmail.setTextColor(getResources().getColor(R.color.colorWhite));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                submitEmail.setBackground(getResources().getDrawable(R.drawable.button_grey, getTheme()));
            } else {
                submitEmail.setBackground(getResources().getDrawable(R.drawable.button_grey));
            }
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * The message is updated on every call, even when hiding. The dialog is shown only if it is
     * hidden and dismissed only if it is showing, so repeated calls do not stack or fail.
     */
    public void showProgress(String stringProgress, boolean progress) {
        pDialog.setMessage(stringProgress);
        if (progress && !pDialog.isShowing()) {
            pDialog.show();
        }
        else if (!progress && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still up while the reset is sent goes with the screen.
        showProgress("", false);
        super.onDestroy();
    }

}
