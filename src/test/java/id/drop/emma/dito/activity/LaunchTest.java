/*
 * Robolectric tests of the splash screen's start-up sequence, with Host's fake server controlling
 * the announcement, maintenance notice, app version and whether the main host answers. Each case
 * stores a session in shared preferences and then launches the splash with an intent whose extras
 * stand for a notification. The outcome is read from the next started activity or service, the
 * announcement overlay's texts, or an AlertDialog found by its title.
 */
package id.drop.emma.dito.activity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.services.UpdateLocationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash's announcement, version check, session routing and notification targets. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * commit() writes the session synchronously, so the splash reads it at launch. The intent
     * keeps any extras and is pointed at the splash class.
     */
    private SplashActivity_ splash(int userId, String token, Intent intent) throws Exception {
        app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.user_id), userId)
                .putString(app.getString(R.string.user_auth_token), token).commit();
        return Host.launch(intent.setClass(app, SplashActivity_.class));
    }

    /**
     * A null intent, when nothing was started, gives null rather than throwing.
     */
    private static String name(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static AlertDialog dialog(String title) {
        // The result of waitFor is not asserted here. The cast and the title check fail instead if
        // no matching AlertDialog appeared.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void announcementFromMainHostShowsAndClosingGoesOnToLogin() throws Exception {
        // The announcement is sent as HTML, and the overlay shows its plain text in the first two
        // visible texts. The body text is trimmed before comparing.
        Host.server.addAnnouncement("<b>Jalan ditutup</b>", "<p>Jalan Pajajaran ditutup besok.</p>", "announcement/info.png");
        SplashActivity_ splash = splash(0, "", new Intent());
        View overlay = splash.findViewById(R.id.rl_announcement);
        assertTrue(Host.waitFor(() -> overlay.getVisibility() == View.VISIBLE));
        assertEquals("Jalan ditutup", Host.visibleTexts(splash).get(0));
        assertEquals("Jalan Pajajaran ditutup besok.", Host.visibleTexts(splash).get(1).trim());

        splash.findViewById(R.id.btn_announcement_close).performClick();
        // Closing hides the overlay, and with no stored session the splash goes on to login.
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(LoginActivity_.class.getName(), name(Host.nextStarted()));
    }

    @Test
    public void mainHostDownShowsFallbackMaintenanceWhoseCloseExits() throws Exception {
        // When the main host is down, the overlay shows a maintenance notice named in the test as
        // the fallback host's. Closing it exits without starting anything.
        Host.server.setMainDown(true);
        SplashActivity_ splash = splash(0, "", new Intent());
        View overlay = splash.findViewById(R.id.rl_announcement);
        assertTrue(Host.waitFor(() -> overlay.getVisibility() == View.VISIBLE));
        assertEquals("Server dalam perbaikan", Host.visibleTexts(splash).get(0));

        splash.findViewById(R.id.btn_announcement_close).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fallbackHostWithoutNoticeShowsTheBuiltInMaintenanceText() throws Exception {
        Host.server.setMainDown(true);
        // With no notice on the fallback host, the built-in maintenance text is shown instead.
        Host.server.clearMaintenance();
        SplashActivity_ splash = splash(0, "", new Intent());
        View overlay = splash.findViewById(R.id.rl_announcement);
        assertTrue(Host.waitFor(() -> overlay.getVisibility() == View.VISIBLE));
        assertEquals("Server Lapor Kota sedang dalam perbaikan", Host.visibleTexts(splash).get(0).trim());
    }

    @Test
    public void higherServerVersionForcesUpdate() throws Exception {
        // A server version code of 2 is higher than the app's own, so an update dialog naming
        // 2.0.0 appears. Its neutral button opens the store page for the app's package and
        // finishes the splash.
        Host.server.setVersion(2, "2.0.0");
        SplashActivity_ splash = splash(0, "", new Intent());
        AlertDialog dialog = dialog("Versi Lama");
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("versi 2.0.0"));

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent store = Host.nextStarted();
        assertEquals("market://details?id=id.drop.emma.dito", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionErrorShowsRetryDialogThatRetries() throws Exception {
        Host.server.addAnnouncement("Info", "Isi", "announcement/info.png");
        SplashActivity_ splash = splash(0, "", new Intent());
        assertTrue(Host.waitFor(() -> splash.findViewById(R.id.rl_announcement).getVisibility() == View.VISIBLE));
        // Taking the main host down only after the announcement has appeared makes the step that
        // follows closing it fail, and that failure shows the retry dialog. Once the host is back,
        // retrying continues to login.
        Host.server.setMainDown(true);
        splash.findViewById(R.id.btn_announcement_close).performClick();
        AlertDialog retry = dialog("Kesalahan jaringan");

        Host.server.setMainDown(false);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity_.class.getName(), name(Host.nextStarted()));
    }

    @Test
    public void restoredSessionRoutesByAccount() throws Exception {
        // Routing depends on the account. User 1 goes to the main screen with no service started
        // and the name from the server saved locally. User 3 goes to OTP and user 4 to the data
        // form. User 2 goes to the main screen and also starts UpdateLocationService.
        splash(1, "token-budi", new Intent());
        assertEquals(MainActivity_.class.getName(), name(Host.nextStarted()));
        assertEquals("Budi Santoso", app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.user_nama), ""));
        assertNull(shadowOf(app).getNextStartedService());

        splash(3, "token-andi", new Intent());
        assertEquals(OTPActivity_.class.getName(), name(Host.nextStarted()));
        splash(4, "token-rudi", new Intent());
        assertEquals(CompleteDataFormActivity_.class.getName(), name(Host.nextStarted()));

        splash(2, "token-siti", new Intent());
        assertEquals(MainActivity_.class.getName(), name(Host.nextStarted()));
        assertEquals(UpdateLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rejectedTokenAsksToLogInAgain() throws Exception {
        // A token the server rejects sends the user to login with a re-login toast.
        splash(1, "token-lama", new Intent());
        assertEquals(LoginActivity_.class.getName(), name(Host.nextStarted()));
        assertEquals("Silahkan login kembali", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationExtrasOpenTheirTarget() throws Exception {
        // An "ext-komentar" notification carries its id as the string "3". The detail screen
        // receives it as the long id_report 3, along with the session's user id and view_from
        // "notification_ext".
        splash(1, "token-budi", new Intent().putExtra("type", "ext-komentar").putExtra("data_id", "3"));
        Intent detail = Host.nextStarted();
        assertEquals(ReportDetailActivity_.class.getName(), name(detail));
        assertEquals(3L, detail.getLongExtra("id_report", 0));
        assertEquals(1, detail.getIntExtra("id_user", 0));
        assertEquals("notification_ext", detail.getStringExtra("view_from"));

        // A notification with view_from "notification_invoice" opens payment history instead.
        splash(1, "token-budi", new Intent().putExtra("notification", true)
                .putExtra("view_from", "notification_invoice").putExtra("id_report", 0L));
        assertEquals(PaymentHistoryActivity_.class.getName(), name(Host.nextStarted()));
    }
}
