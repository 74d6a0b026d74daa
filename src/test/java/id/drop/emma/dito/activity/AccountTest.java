/*
 * Runs the account flows end to end under Robolectric against the stub server, which Host.setUp
 * restarts from its seed data before each test. A test stores a session in the user preferences or
 * starts at the login screen, fills fields and clicks, then follows the activity the app starts
 * next. Server answers arrive on the main looper, so every check on an answer goes through
 * Host.waitFor, Host.nextStarted or settle, which turn the looper until the result shows or 10 s
 * pass. viewUser then reads the server's state directly.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.services.UpdateLocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (e-mail, Facebook, Google), register, reset the password, complete data, OTP, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Application app;

    /**
     * Host.setUp runs before any screen is built; its restart drops what an earlier test changed,
     * such as a verified user or a new e-mail.
     */
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The app's session store. The tests read the user id with a default of 0, so 0 means none is
     * stored.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
    }

    /** The screen the splash routes a stored session to, launched. */
    private Activity fromSplash(int userId, String token) throws Exception {
        // commit() writes before it returns, so the splash launched next reads this session.
        prefs().edit().putInt(app.getString(R.string.user_id), userId)
                .putString(app.getString(R.string.user_auth_token), token).commit();
        // The splash is launched only for its routing; the screen it starts is the one returned.
        // If it starts none within 10 s, nextStarted gives null and launch fails on it.
        Host.launch(new Intent(app, SplashActivity_.class));
        return Host.launch(Host.nextStarted());
    }

    private LoginActivity_ login() throws Exception {
        return Host.launch(new Intent(app, LoginActivity_.class));
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener at once, so form errors are set before the next line,
        // while a request the click sends answers only as the looper turns.
        activity.findViewById(id).performClick();
    }

    private static String name(Intent intent) {
        // Null-tolerant, so a nextStarted that timed out fails the comparison instead of throwing
        // NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private MainModel<UserModel> viewUser(int id, String token) throws Exception {
        // Runs synchronously on the test thread through the app's own client, so it sees the
        // server as the flow left it; body() is null on an unsuccessful answer.
        return ApiClient.getClient(app).create(ApiInterface.class).viewUser(token, APIDataController.viewUserData(id)).execute().body();
    }

    /** Waits until the screen's request has answered (its progress or loading row has gone). */
    private static void settle(View loading) {
        // With null it watches the latest dialog shown, such as a loading progress dialog; with a
        // view, it waits until that view is GONE. The wait's result is dropped: after 10 s the
        // test goes on and a later assertion fails.
        Host.waitFor(() -> loading == null ? !ShadowDialog.getLatestDialog().isShowing() : loading.getVisibility() == View.GONE);
    }

    /**
     * The stub is expected to accept these credentials as user 1; the app stores that id and its
     * token and finishes the login.
     */
    @Test
    public void emailLoginStoresTheUserAndOpensMain() throws Exception {
        LoginActivity_ login = login();
        field(login, R.id.et_login_email).setText("budi@example.com");
        field(login, R.id.et_login_password).setText("rahasia123");
        click(login, R.id.btn_login);

        assertEquals(MainActivity_.class.getName(), name(Host.nextStarted()));
        assertEquals(1, prefs().getInt(app.getString(R.string.user_id), 0));
        assertEquals("token-budi", prefs().getString(app.getString(R.string.user_auth_token), ""));
        assertTrue(login.isFinishing());
    }

    /**
     * Form checks run e-mail before password, and a click with an empty field sets its error
     * without sending anything. Only the filled form reaches the server, whose refusal shows as a
     * toast while the login stays open.
     */
    @Test
    public void emailLoginChecksTheFormAndShowsTheServerRefusal() throws Exception {
        LoginActivity_ login = login();
        click(login, R.id.btn_login);
        assertEquals("Email harus diisi", field(login, R.id.et_login_email).getError().toString());
        field(login, R.id.et_login_email).setText("budi@example.com");
        click(login, R.id.btn_login);
        assertEquals("Kata sandi harus diisi", field(login, R.id.et_login_password).getError().toString());

        field(login, R.id.et_login_password).setText("salah");
        click(login, R.id.btn_login);
        assertTrue(Host.waitFor(() -> "Email atau password salah".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /**
     * The social sign-in screens are started activities here; each is answered with receiveResult
     * and the account toIntent builds. Both social ids are expected to log in seeded users, and
     * the Google login also starts the location service.
     */
    @Test
    public void facebookAndGoogleAccountsSignIn() throws Exception {
        LoginActivity_ login = login();
        click(login, R.id.btn_login_facebook);
        // receiveResult finds the request code the login started that intent with and passes the
        // result to onActivityResult.
        shadowOf(login).receiveResult(Host.nextStarted(), Activity.RESULT_OK,
                LoginManager.toIntent("fb-1001", "budi@example.com", "Budi Santoso"));
        assertEquals(MainActivity_.class.getName(), name(Host.nextStarted()));
        assertEquals(1, prefs().getInt(app.getString(R.string.user_id), 0));

        login = login();
        click(login, R.id.btn_login_google);
        shadowOf(login).receiveResult(Host.nextStarted(), Activity.RESULT_OK,
                GoogleSignInAccount.toIntent("gplus-2002", "siti@example.com", "Siti Rahmawati"));
        assertEquals(MainActivity_.class.getName(), name(Host.nextStarted()));
        assertEquals("token-siti", prefs().getString(app.getString(R.string.user_auth_token), ""));
        assertEquals(UpdateLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * A social id the server does not know is expected to route to registration, with the id and
     * the Facebook flag as extras and the form filled from the account. A cancelled Google sign-in
     * only shows a toast.
     */
    @Test
    public void unknownSocialAccountRegistersAndCancelledSignInSaysSo() throws Exception {
        LoginActivity_ login = login();
        click(login, R.id.btn_login_facebook);
        shadowOf(login).receiveResult(Host.nextStarted(), Activity.RESULT_OK,
                LoginManager.toIntent("fb-7777", "dewi@example.com", "Dewi Lestari"));
        Intent register = Host.nextStarted();
        assertEquals(RegisterActivity_.class.getName(), name(register));
        assertEquals("fb-7777", register.getStringExtra("id"));
        assertTrue(register.getBooleanExtra("isLoginFB", false));
        Activity form = Host.launch(register);
        assertEquals("Dewi Lestari", field(form, R.id.fullName).getText().toString());
        assertEquals("dewi@example.com", field(form, R.id.emailUser).getText().toString());

        click(login, R.id.btn_login_google);
        shadowOf(login).receiveResult(Host.nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("Gagal masuk dengan Google", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Registration from the login carries an empty id, as no social account is behind it. The
     * typed 81355556666 becomes 6281355556666 in the OTP extra, on the OTP screen and in the
     * server's record, and a token is stored before that.
     */
    @Test
    public void registerGoesToOtpWithTheTypedNumber() throws Exception {
        click(login(), R.id.tv_login_register);
        Intent intent = Host.nextStarted();
        assertEquals("", intent.getStringExtra("id"));
        Activity register = Host.launch(intent);
        field(register, R.id.fullName).setText("Dewi Lestari");
        field(register, R.id.noHp).setText("81355556666");
        field(register, R.id.emailUser).setText("dewi@example.com");
        field(register, R.id.passwordUser).setText("dewi1234");
        field(register, R.id.confirmPassword).setText("dewi1234");
        click(register, R.id.registerButton);

        Intent next = Host.nextStarted();
        assertEquals(OTPActivity_.class.getName(), name(next));
        assertEquals("6281355556666", next.getStringExtra("dito.extra.phone_number"));
        assertFalse(prefs().getString(app.getString(R.string.user_auth_token), "").isEmpty());
        Activity otp = Host.launch(next);
        assertEquals("6281355556666", ((TextView) otp.findViewById(R.id.tv_otp_number)).getText().toString());
        // The OTP screen asks for a code once launched; the stub records it under the full number.
        assertTrue(Host.waitFor(() -> Host.server.sentCode("6281355556666") != null));
    }

    /**
     * The extras are those a social login passes, set to fail: a name with a digit, and an e-mail
     * with no dot after the @. Name, password confirmation and e-mail are fixed one at a time, and
     * each notice hides once its field passes.
     */
    @Test
    public void registerChecksTheFormAndShowsTheServerRefusal() throws Exception {
        Activity register = Host.launch(RegisterActivity_.intent(app).extra("name", "Al i5").extra("email", "dewi@example")
                .extra("isLoginFB", false).extra("id", "").get());
        field(register, R.id.noHp).setText("81355556666");
        field(register, R.id.passwordUser).setText("dewi1234");
        field(register, R.id.confirmPassword).setText("dewi1235");
        TextView nameError = register.findViewById(R.id.notifFullName);
        TextView confirmError = register.findViewById(R.id.notifConfPass);
        TextView emailError = register.findViewById(R.id.notifEmail);

        click(register, R.id.registerButton);
        assertEquals(View.VISIBLE, nameError.getVisibility());
        assertEquals(app.getString(R.string.invalid_name), nameError.getText().toString());
        field(register, R.id.fullName).setText("Dewi Lestari");
        click(register, R.id.registerButton);
        assertEquals(View.GONE, nameError.getVisibility());
        assertEquals(View.VISIBLE, confirmError.getVisibility());
        field(register, R.id.confirmPassword).setText("dewi1234");
        click(register, R.id.registerButton);
        assertEquals(View.VISIBLE, emailError.getVisibility());
        assertEquals(app.getString(R.string.invalid_email), emailError.getText().toString());

        // A well-formed e-mail that a seeded user already holds passes the local checks; the
        // server refuses it.
        field(register, R.id.emailUser).setText("budi@example.com");
        click(register, R.id.registerButton);
        assertTrue(Host.waitFor(() -> "Email sudah terdaftar".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The e-mail and number are expected to match a seeded account; the success dialog's positive
     * button closes the screen.
     */
    @Test
    public void forgotPasswordConfirmsTheRequestAndCloses() throws Exception {
        click(login(), R.id.tv_login_forgot_password);
        ForgotPasswordActivity_ forgot = Host.launch(Host.nextStarted());
        field(forgot, R.id.email_address).setText("budi@example.com");
        field(forgot, R.id.phone_number).setText("81234567890");
        click(forgot, R.id.submit_email);

        assertTrue(Host.waitFor(() -> forgot.getSupportFragmentManager().findFragmentByTag("ChangePassword") != null));
        DialogFragment done = (DialogFragment) forgot.getSupportFragmentManager().findFragmentByTag("ChangePassword");
        assertEquals(app.getString(R.string.text_dialog_reset_password_success),
                ((TextView) done.getDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        done.getDialog().findViewById(R.id.ll_btn_positive).performClick();
        assertTrue(forgot.isFinishing());
    }

    /**
     * An e-mail with no dot after the @ fails locally. A valid e-mail with a number that belongs
     * to no account is refused by the server, and the screen stays.
     */
    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServerRefusal() throws Exception {
        ForgotPasswordActivity_ forgot = Host.launch(new Intent(app, ForgotPasswordActivity_.class));
        field(forgot, R.id.email_address).setText("budi@example");
        field(forgot, R.id.phone_number).setText("81234567890");
        click(forgot, R.id.submit_email);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.notif_invalid_email).getVisibility());

        field(forgot, R.id.email_address).setText("budi@example.com");
        field(forgot, R.id.phone_number).setText("81200000000");
        click(forgot, R.id.submit_email);
        assertTrue(Host.waitFor(() -> "Email dan nomor telepon tidak cocok dengan akun manapun".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(forgot.isFinishing());
    }

    /**
     * The splash is expected to route user 4 to the complete-data form, which loads the user
     * behind a progress dialog. Completing it opens OTP with 62 before the typed 81399998888, and
     * the server then holds the new e-mail.
     */
    @Test
    public void officerCompletesEmailAndPhoneThenGoesToOtp() throws Exception {
        Activity form = fromSplash(4, "token-rudi");
        assertTrue(form instanceof CompleteDataFormActivity_);
        settle(null);
        assertFalse(form.isFinishing());
        assertEquals("Rudi Hartono", field(form, R.id.fullName).getText().toString());
        field(form, R.id.emailUser).setText("rudi.h@example.com");
        field(form, R.id.noHp).setText("81399998888");
        click(form, R.id.completeButton);

        Intent otp = Host.nextStarted();
        assertEquals(OTPActivity_.class.getName(), name(otp));
        assertEquals("6281399998888", otp.getStringExtra("dito.extra.phone_number"));
        // The view-user answer lists the user as its first data item.
        assertEquals("rudi.h@example.com", viewUser(4, "token-rudi").getData().get(0).getmEmail());
    }

    /**
     * A 4-digit number fails the local length check on the field. With a valid number but an
     * e-mail another account holds, the server's refusal shows in an alert dialog and no screen
     * opens.
     */
    @Test
    public void completeDataChecksThePhoneAndShowsTheServerRefusal() throws Exception {
        Activity form = fromSplash(4, "token-rudi");
        settle(null);
        field(form, R.id.noHp).setText("8139");
        click(form, R.id.completeButton);
        assertEquals("Nomor Telepon terlalu pendek", field(form, R.id.noHp).getError().toString());

        field(form, R.id.emailUser).setText("budi@example.com");
        field(form, R.id.noHp).setText("81399998888");
        click(form, R.id.completeButton);
        // The progress dialog shows first; the answer's dialog follows it.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        assertEquals("Terjadi kesalahan dalam menyimpan data Anda. Email sudah digunakan akun lain",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The splash is expected to route user 3 to OTP, which sends a code to the user's number. A
     * wrong code shows a toast and empties the pin; typing the sent code opens the main screen
     * with no click and marks the user verified.
     */
    @Test
    public void otpValidatesTheSentCodeAndOpensMain() throws Exception {
        Activity otp = fromSplash(3, "token-andi");
        TextView number = otp.findViewById(R.id.tv_otp_number);
        assertTrue(Host.waitFor(() -> Host.server.sentCode("6285711112222") != null));
        assertEquals("6285711112222", number.getText().toString());
        String code = Host.server.sentCode("6285711112222");
        EditText pin = field(otp, R.id.pv_otp_pin);

        // Changing the first digit surely gives a wrong code: a sent 4821 becomes 0821, and a sent
        // 0821 becomes 1821.
        pin.setText(code.charAt(0) == '0' ? "1" + code.substring(1) : "0" + code.substring(1));
        assertTrue(Host.waitFor(() -> "Kode OTP salah".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", pin.getText().toString());
        pin.setText(code);
        assertEquals(MainActivity_.class.getName(), name(Host.nextStarted()));
        assertTrue(viewUser(3, "token-andi").getData().get(0).getVerified());
    }

    /**
     * The loading row shows while a code is being sent, so settle on it waits for each send.
     * Resend stays hidden until the countdown ends; a number another account holds is refused with
     * a toast and leaves resend shown.
     */
    @Test
    public void otpChangesTheNumberAndResendsTheCode() throws Exception {
        Activity otp = fromSplash(3, "token-andi");
        View loading = otp.findViewById(R.id.ll_otp_loading);
        settle(loading);
        click(otp, R.id.tv_otp_change_number);
        assertEquals(View.VISIBLE, otp.findViewById(R.id.ll_otp_input_number).getVisibility());
        field(otp, R.id.et_otp_input_number).setText("81200001111");
        click(otp, R.id.btn_otp_change_number);
        assertEquals("6281200001111", ((TextView) otp.findViewById(R.id.tv_otp_number)).getText().toString());
        settle(loading);
        assertNotNull(Host.server.sentCode("6281200001111"));

        View resend = otp.findViewById(R.id.btn_otp_resend);
        View countdown = otp.findViewById(R.id.tv_otp_remaining_time);
        assertEquals(View.GONE, resend.getVisibility());
        // idleFor moves the looper's clock 61 s ahead and runs what falls due, so the countdown
        // ends with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        settle(loading);
        assertEquals(View.GONE, resend.getVisibility());
        assertEquals(View.VISIBLE, countdown.getVisibility());

        click(otp, R.id.tv_otp_change_number);
        field(otp, R.id.et_otp_input_number).setText("81234567890");
        click(otp, R.id.btn_otp_change_number);
        settle(loading);
        assertEquals("Nomor telepon sudah digunakan akun lain", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, resend.getVisibility());
    }

    /**
     * Each row holds a user id, its token, and the logout button of the screen the splash routes
     * that user to. Confirming opens the login, clears the stored id, and stops the location
     * service; a view with the old session then answers status -1.
     */
    @Test
    public void logoutFromCompleteDataFormAndOtpEndsTheSession() throws Exception {
        Object[][] cases = {{4, "token-rudi", R.id.btn_logout}, {3, "token-andi", R.id.btn_otp_logout}};
        for (Object[] c : cases) {
            Activity screen = fromSplash((Integer) c[0], (String) c[1]);
            click(screen, (Integer) c[2]);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Apakah Anda yakin ingin keluar?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertEquals(LoginActivity_.class.getName(), name(Host.nextStarted()));
            assertEquals(0, prefs().getInt(app.getString(R.string.user_id), 0));
            assertEquals(UpdateLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertEquals(-1, (int) viewUser((Integer) c[0], (String) c[1]).getStatus());
        }
    }
}
