/*
 * Tests the edit profile screen, built directly with Robolectric after writing the preferences of
 * a logged-in user. It checks the loaded fields, name validation and saving, a phone change
 * leading to OTP, a password change, a profile photo from camera and gallery, linking Facebook and
 * Google, and logout. open writes the preferences and builds the activity. answer fills the latest
 * AlertDialog's text fields in tree order and presses a button. viewUser reads the user back from
 * the server, so each change is checked where it is stored and not only on screen. setUp grants
 * camera and storage permissions first, so the photo tests reach the camera or picker without a
 * permission request.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;


import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, opened from the main screen for a result. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest {

    /**
     * Application context shared by the preference, API and content resolver calls.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // With these granted, choosing a photo source goes straight to the camera or the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void showsTheStoredUserAndSavesTheName() throws Exception {
        UpdateProfileActivity_ screen = open(1, "token-budi", "Budi Santoso", "budi@example.com", "6281234567890");
        // These values come from the preferences that open wrote, not from the server.
        assertEquals("Budi Santoso", screen.namaUser.getText().toString());
        assertEquals("budi@example.com", screen.emailUser.getText().toString());
        assertEquals("6281234567890", screen.noHpUser.getText().toString());
        // open always stores an opd id of "0", and with it the NIP row is expected GONE.
        assertEquals(View.GONE, screen.llNIP.getVisibility());
        // The Facebook status is set only after the screen loads, hence the wait; user 1 starts
        // linked, user 3 in a later test does not.
        assertTrue(Host.waitFor(() -> screen.fbStatus.getText().toString().equals("Facebook terhubung")));
        assertEquals("Google belum terhubung", screen.gplusStatus.getText().toString());

        // A name of a single space is rejected like an empty one, with an error set on the field.
        screen.namaUser.setText(" ");
        screen.saveUpdate.performClick();
        assertEquals("Nama harus diisi", screen.namaUser.getError().toString());

        // A valid name is saved to the server and the preferences, and the screen sets RESULT_OK
        // for the screen that opened it.
        screen.namaUser.setText("Budi S.");
        screen.saveUpdate.performClick();
        assertTrue(Host.waitFor(() -> "Profil berhasil disimpan".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Budi S.", prefs().getString(app.getString(R.string.user_nama), ""));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Budi S.", viewUser(1, "token-budi").getmNama());
    }

    @Test
    public void aNewPhoneNumberIsVerifiedByOtp() throws Exception {
        UpdateProfileActivity_ screen = open(1, "token-budi", "Budi Santoso", "budi@example.com", "6281234567890");
        screen.noHpUser.performClick();
        // "8123" is refused with a toast, and no OTP screen is started.
        answer("8123", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Nomor Telepon terlalu pendek", ShadowToast.getTextOfLatestToast());

        screen.noHpUser.performClick();
        // The number is typed without its country code; the screen prefixes "62", so "81299990000"
        // reaches the OTP screen as "6281299990000".
        answer("81299990000", DialogInterface.BUTTON_POSITIVE);
        Intent otp = Host.nextStarted();
        assertEquals(OTPActivity_.class.getName(), otp.getComponent().getClassName());
        assertEquals("6281299990000", otp.getStringExtra("dito.extra.phone_number"));
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        UpdateProfileActivity_ screen = open(1, "token-budi", "Budi Santoso", "budi@example.com", "6281234567890");
        screen.findViewById(R.id.ubahPassword).performClick();
        // The lines fill the old and new password fields in that order; the new "12345" has five
        // characters, one short of the six required.
        answer("rahasia123\n12345", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Kata sandi minimal 6 karakter", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ubahPassword).performClick();
        answer("salah999\nbaru12345", DialogInterface.BUTTON_POSITIVE);
        // A wrong old password passes the local check, so the refusal comes from the server and
        // needs a wait.
        assertTrue(Host.waitFor(() -> "Password lama salah".equals(ShadowToast.getTextOfLatestToast())));

        screen.findViewById(R.id.ubahPassword).performClick();
        answer("rahasia123\nbaru12345", DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.waitFor(() -> "Kata sandi berhasil diubah".equals(ShadowToast.getTextOfLatestToast())));
        ApiInterface api = ApiClient.getClient(app).create(ApiInterface.class);
        // Logging in with the new password and getting status 0 shows the change reached the
        // server.
        assertEquals(0, (int) api.login(APIDataController.loginData("budi@example.com", "baru12345", ""))
                .execute().body().getStatus());
    }

    @Test
    public void changesThePhotoFromTheCameraAndFromTheGallery() throws Exception {
        UpdateProfileActivity_ screen = open(1, "token-budi", "Budi Santoso", "budi@example.com", "6281234567890");
        choosePhotoSource(screen, R.id.btn_chooser_left);
        // Because the permissions were granted in setUp, the next intent started for a result is
        // the camera itself.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Host.writePhoto(camera);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload ends with RESULT_OK; the server's stored path must match
        // "uploads/users/users_" plus digits plus ".jpg".
        assertTrue(Host.waitFor(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK));
        String fromCamera = viewUser(1, "token-budi").getmImage();
        assertTrue(fromCamera, fromCamera.matches("uploads/users/users_\\d+\\.jpg"));

        // The gallery app hands back a content Uri to a picture it serves.
        choosePhotoSource(screen, R.id.btn_chooser_right);
        // The gallery goes through a chooser whose EXTRA_INTENT is an ACTION_GET_CONTENT request.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/42");
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(Host.jpeg()));
        // The result is delivered for the chooser intent, since that is the intent the screen
        // started.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Success is judged by the stored image path differing from the camera one.
        assertTrue(Host.waitFor(() -> !viewUser(1, "token-budi").getmImage().equals(fromCamera)));
    }

    @Test
    public void connectsFacebookAndGoogleThroughTheirSignIn() throws Exception {
        UpdateProfileActivity_ screen = open(3, "token-andi", "Andi Wijaya", "andi@example.com", "6285711112222");
        // User 3 starts with no Facebook link.
        assertTrue(Host.waitFor(() -> screen.fbStatus.getText().toString().equals("Facebook belum terhubung")));

        screen.fbConn.performClick();
        // The result intent carries the Facebook id, email and name the screen should link to user
        // 3.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                LoginManager.toIntent("fb-3003", "andi@example.com", "Andi Wijaya"));
        assertTrue(Host.waitFor(() -> screen.fbStatus.getText().toString().equals("Facebook terhubung")));
        assertEquals("fb-3003", viewUser(3, "token-andi").getmId_fb());

        // Budi's Facebook account is his.
        screen.fbConn.performClick();
        // The id "fb-1001" already belongs to user 1, so linking it is refused with a toast and
        // user 3 keeps "fb-3003".
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                LoginManager.toIntent("fb-1001", "budi@example.com", "Budi Santoso"));
        assertTrue(Host.waitFor(() -> "Akun sosial sudah terhubung dengan akun lain".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("fb-3003", viewUser(3, "token-andi").getmId_fb());

        screen.gplusConn.performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled Google sign-in shows a failure toast at once, with no wait needed.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("Gagal menghubungkan Google", ShadowToast.getTextOfLatestToast());
        screen.gplusConn.performClick();
        // A successful sign-in stores the Google id on the server and switches the status text.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                GoogleSignInAccount.toIntent("gplus-3003", "andi@example.com", "Andi Wijaya"));
        assertTrue(Host.waitFor(() -> screen.gplusStatus.getText().toString().equals("Google terhubung")));
        assertEquals("gplus-3003", viewUser(3, "token-andi").getmId_gplus());
    }

    @Test
    public void logsOut() throws Exception {
        UpdateProfileActivity_ screen = open(1, "token-budi", "Budi Santoso", "budi@example.com", "6281234567890");
        // Logout asks for confirmation in an AlertDialog, whose positive button is pressed next.
        screen.findViewById(R.id.btn_profile_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // Logout clears every stored preference, starts the login screen and finishes this one.
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(screen.isFinishing());
        MainModel<UserModel> after = ApiClient.getClient(app).create(ApiInterface.class)
                .viewUser("token-budi", APIDataController.viewUserData(1)).execute().body();
        // After logout the old token no longer works: viewing user 1 with it gives status -1.
        assertEquals(-1, (int) after.getStatus());
    }

    /**
     * The preferences file named by USER_PREFERENCES, shared by the app and open.
     */
    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
    }

    /** Stored as after a login; opened as the main screen opens it. */
    private UpdateProfileActivity_ open(int id, String token, String name, String email, String phone) {
        // commit writes synchronously, so the values are stored before the activity reads them.
        prefs().edit().putInt(app.getString(R.string.user_id), id)
                .putString(app.getString(R.string.user_auth_token), token)
                .putString(app.getString(R.string.user_nama), name)
                .putString(app.getString(R.string.user_email), email)
                .putString(app.getString(R.string.user_nohp), phone)
                .putString(app.getString(R.string.user_opd_id), "0").commit();
        // setup takes the activity through create, start and resume, so it has read the
        // preferences before the test looks at it.
        return Robolectric.buildActivity(UpdateProfileActivity_.class,
                new Intent(app, UpdateProfileActivity_.class)).setup().get();
    }

    /** A later app call: the user as the server now holds it. */
    private UserModel viewUser(int id, String token) {
        // The IOException is rethrown as AssertionError, so callers, including the lambdas passed
        // to Host.waitFor, need no checked exception.
        try {
            return ApiClient.getClient(app).create(ApiInterface.class)
                    .viewUser(token, APIDataController.viewUserData(id)).execute().body().getData().get(0);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Types the lines into the latest dialog's fields, in order, and presses a button. */
    private static void answer(String lines, int button) {
        // The latest dialog must be an AlertDialog, or the cast fails with ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        // Fields are collected depth-first in child order, so line i goes to the i-th EditText;
        // more lines than fields throws IndexOutOfBoundsException, and fewer leave the other
        // fields untouched.
        collect(dialog.getWindow().getDecorView(), fields);
        String[] values = lines.split("\n");
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        dialog.getButton(button).performClick();
        // The wait's result is ignored, so a dialog that stays open does not fail here; the
        // caller's own assertions catch that.
        Host.waitFor(() -> !dialog.isShowing());
    }

    /**
     * Walks the view tree: EditTexts are added, groups are walked child by child in index order,
     * and any other view is skipped.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    private static void choosePhotoSource(UpdateProfileActivity_ screen, int button) {
        screen.editProfPic.performClick();
        // The chooser is a DialogFragment tagged "ChangeProfilePicture"; waiting for it to be
        // added keeps the next line from reading a null fragment.
        Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ChangeProfilePicture") != null);
        Dialog dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ChangeProfilePicture"))
                .getDialog();
        dialog.findViewById(button).performClick();
        // Waiting for the fragment to go makes sure the choice was handled before the caller reads
        // the started camera or picker intent.
        Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ChangeProfilePicture") == null);
    }
}
