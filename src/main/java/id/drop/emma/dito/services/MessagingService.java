/*
 * Turns each incoming Firebase push into a system notification and, for comment pushes, into an
 * in-app broadcast as well. Title and body come from the data payload first and fall back to the
 * notification payload; the title falls back once more to the app name. Tapping the notification
 * opens the splash through a PendingIntent that carries type and data_id only when both arrived.
 * onNewToken works on its own: it reads the stored user id and auth token and reports the token
 * only for a user id above 0. The service holds no state between calls besides its channel
 * constant.
 */
package id.drop.emma.dito.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.SplashActivity_;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Push messages carry "type" (status-laporan, assign-user, ext-komentar, int-komentar, invoice)
 * and "data_id" (the report id, as a String). The notification opens the splash with both, and
 * the splash opens the target once the session is restored. Comment pushes also refresh an open
 * CommentActivity through the "broadcast_message" broadcast.
 */
public class MessagingService extends FirebaseMessagingService {

    /**
     * Every notification posted here uses this channel. On API 26+ it is created again on each
     * message; creating a channel that already exists does not reset the importance the user
     * chose.
     */
    static final String CHANNEL_ID = "dito_notification";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Keys missing from the data payload come back as null, so each of these four values may
        // be null.
        Map<String, String> data = remoteMessage.getData();
        String type = data.get("type");
        String dataId = data.get("data_id");
        String title = data.get("title");
        String body = data.get("body");
        // The notification payload fills only the values the data payload left null. If neither
        // gives a body, the notification shows no text line.
        if (remoteMessage.getNotification() != null) {
            if (title == null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (body == null) {
                body = remoteMessage.getNotification().getBody();
            }
        }
        Log.d("MessagingService", "type: " + type + ", data_id: " + dataId);

        // The splash reads "type" with getStringExtra and parses "data_id" with Long.parseLong.
        Intent intent = new Intent(this, SplashActivity_.class);
        // Both extras or neither: if type or data_id is missing, the splash starts with no extras.
        if (type != null && dataId != null) {
            intent.putExtra("type", type);
            intent.putExtra("data_id", dataId);
        }
        // NEW_TASK is required when starting an activity from a service context. CLEAR_TASK
        // removes the app's existing task, so the splash starts as the only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A distinct request code per notification keeps each one's extras.
        int notificationId = (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE exists only from API 23. UPDATE_CURRENT puts this intent's extras into a
        // matching pending intent that already exists.
        int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, pendingFlags);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifikasi", NotificationManager.IMPORTANCE_HIGH));
        }
        // The same id is passed to notify, so each push gets its own entry instead of replacing
        // the last one. The cast keeps only the low 32 bits of the clock, which may be negative.
        notificationManager.notify(notificationId, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title != null ? title : getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());

        // The dataId null check guards Long.parseLong. For example, type "ext-komentar" with
        // data_id "42" sends message "update_ext_comment" and report_id 42L.
        if (("ext-komentar".equals(type) || "int-komentar".equals(type)) && dataId != null) {
            Intent broadcast = new Intent("broadcast_message");
            // The package makes the broadcast explicit, so only this app's receivers get it.
            broadcast.setPackage(getPackageName());
            broadcast.putExtra("message", type.equals("ext-komentar") ? "update_ext_comment" : "update_int_comment");
            broadcast.putExtra("report_id", Long.parseLong(dataId));
            sendBroadcast(broadcast);
        }
    }

    /**
     * A logged-in user's new token goes to the server at once; otherwise it goes with the next
     * login. The answer is ignored, as in the splash.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        SharedPreferences prefs_user = getSharedPreferences(getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        int userId = prefs_user.getInt(getString(R.string.user_id), 0);
        // 0 is the default when no user id is stored, so without a logged-in user the token is not
        // sent.
        if (userId > 0) {
            ApiClient.getClient(this).create(ApiInterface.class).changeFcmToken(
                    prefs_user.getString(getString(R.string.user_auth_token), ""),
                    APIDataController.changeFcmTokenData(userId, token))
                    .enqueue(new Callback<MainModel<UserModel>>() {
                        @Override
                        public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                        }

                        @Override
                        public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                        }
                    });
        }
    }
}
