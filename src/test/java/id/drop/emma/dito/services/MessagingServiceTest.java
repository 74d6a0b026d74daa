/*
 * Robolectric tests of MessagingService. receive builds a RemoteMessage with a title, a body and,
 * optionally, a type and a data_id, and hands it straight to onMessageReceived on a newly created
 * service. The results are read back from Robolectric's shadows: posted notifications from the
 * NotificationManager and sent broadcasts from the application, taking the newest of each. A tap
 * is played by launching the notification's saved intent through Host.
 */
package id.drop.emma.dito.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Comparator;
import java.util.List;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.ReportDetailActivity_;
import id.drop.emma.dito.activity.SplashActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An FCM message (the host's part: Play services calls onMessageReceived). */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void commentPushNotifiesOpensTheReportAndRefreshesTheComments() throws Exception {
        // The session is stored before the push, because the splash opened by the notification
        // restores it from these preferences.
        app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.user_id), 1)
                .putString(app.getString(R.string.user_auth_token), "token-budi").commit();
        receive("ext-komentar", "1");

        Notification notification = lastNotification();
        assertEquals("Komentar baru", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Budi membalas laporan Anda", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent is unwrapped to the intent it would fire.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), open.getComponent().getClassName());

        // The tap: the splash restores the session and opens the report, which opens its comments.
        Host.launch(open);
        // The next activity the splash starts is the report detail.
        Intent detail = Host.nextStarted();
        assertEquals(ReportDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("id_report", 0));
        assertEquals("notification_ext", detail.getStringExtra("view_from"));

        Intent broadcast = lastBroadcast();
        assertEquals("broadcast_message", broadcast.getAction());
        assertEquals("update_ext_comment", broadcast.getStringExtra("message"));
        // report_id is read as a long extra, so the numeric id arrives as a long rather than as
        // the data_id string.
        assertEquals(1L, broadcast.getLongExtra("report_id", 0));
    }

    @Test
    public void onlyCommentPushesAskForARefresh() {
        receive("int-komentar", "4");
        assertEquals("update_int_comment", lastBroadcast().getStringExtra("message"));
        assertEquals(4L, lastBroadcast().getLongExtra("report_id", 0));

        // The broadcast count is taken after the comment push, so the status push below can be
        // shown to send none.
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        Host.waitFor(() -> true);
        receive("status-laporan", "4");
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        Intent open = shadowOf(lastNotification().contentIntent).getSavedIntent();
        // A non-comment push still carries its type and data_id into the splash intent.
        assertEquals("status-laporan", open.getStringExtra("type"));
        assertEquals("4", open.getStringExtra("data_id"));

        // A push without a target opens the splash plainly (the splash would parse a missing id).
        Host.waitFor(() -> true);
        receive(null, null);
        assertFalse(shadowOf(lastNotification().contentIntent).getSavedIntent().hasExtra("type"));
    }

    private void receive(String type, String dataId) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("title", "Komentar baru").addData("body", "Budi membalas laporan Anda");
        if (type != null) {
            message.addData("type", type).addData("data_id", dataId);
        }
        // create() runs the service's onCreate before the message is delivered.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(message.build());
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Picks by each notification's when time, not by list order; get() throws if none was
        // posted.
        return all.stream().max(Comparator.comparingLong(n -> n.when)).get();
    }

    private static Intent lastBroadcast() {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Asserting here gives a clear failure instead of an index error when nothing was sent.
        assertTrue(all.size() > 0);
        return all.get(all.size() - 1);
    }
}
