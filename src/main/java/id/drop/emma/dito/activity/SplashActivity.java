/*
 * Runs the startup gate for the app. After views are bound, it stores the app signature hash once,
 * reads the installed version, then chains asynchronous steps: announcement check, version check,
 * optional security provider install, user refresh and push-token update, with each callback
 * starting the next. A failed announcement call falls back to a second client and shows a
 * maintenance notice; closing that notice ends the activity. startApp keeps the splash up for at
 * least SPLASH_TIME_OUT ms from init, then chooseActivity routes to login, data completion, OTP, a
 * notification target or the main screen. The fields loginData, deviceToken and isServerDown carry
 * state between these callbacks.
 */
package id.drop.emma.dito.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.AnnouncementModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.model.VersionModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.services.UpdateLocationService;
import id.drop.emma.dito.tools.AppSignatureHelper;
import id.drop.emma.dito.tools.SharedPrefsUtil;
import id.drop.emma.dito.tools.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends AppCompatActivity {
    /**
     * Set in chooseActivity from loginData. Any value other than "0" starts UpdateLocationService.
     */
    private String opdid;
    /**
     * Filled only when doGetUser gets status "0". While it stays null, chooseActivity sends the
     * user to login.
     */
    UserModel loginData;
    /**
     * Written by the Firebase success listener and sent by updateFcmToken. If that listener never
     * fires, the initial empty string is what gets sent.
     */
    String deviceToken = "";
    NotificationManager mNotificationManager;
    /**
     * Minimum splash duration in milliseconds, measured from tStart rather than from when the
     * chain finishes.
     */
    private static int SPLASH_TIME_OUT = 2500;
    ProgressDialog pDialog;
    static final String TAG = SplashActivity.class.getSimpleName();
    SharedPreferences prefs_user, prefs_version;
    long tStart;
    /**
     * Day string in dd/MM/yyyy form, stored under announcement_date whenever an announcement is
     * shown.
     */
    String today;
    /**
     * Compared against the server's versionCode in doGetVersion to decide whether an update is
     * forced.
     */
    int verCode;
    String verName;
    RemoteMessage remoteMessage;
    /**
     * Decides what the close button does: hide the announcement and continue, or finish the
     * activity.
     */
    boolean isServerDown = false;

    @ViewById(R.id.rl_announcement)
    RelativeLayout rlAnnouncement;
    @ViewById(R.id.btn_announcement_close)
    Button btnAnnouncement;
    @ViewById(R.id.iv_announcement_image)
    ImageView ivAnnouncement;
    @ViewById(R.id.tv_announcement_title)
    TextView tvAnnouncementTitle;
    @ViewById(R.id.tv_announcement_content)
    TextView tvAnnouncementContent;

    /**
     * Runs from SplashActivity_.onViewChanged once setContentView has bound the annotated views,
     * so the announcement views are non-null here.
     */
    @AfterViews
    void init() {
        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), MODE_PRIVATE);
        prefs_version = getSharedPreferences(getString(R.string.VERSION_PREFERENCES), MODE_PRIVATE);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        today = Utils.getDateStringFromMillis(System.currentTimeMillis(), "dd/MM/yyyy");
        tStart = System.currentTimeMillis();

        // The signature is computed only when no hash is stored yet, and only the first signature
        // is kept. commit writes synchronously, so later reads see it at once.
        if (prefs_version.getString(getString(R.string.app_hash), "").equals("")) {
            AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
            ArrayList<String> appSignature = appSignatureHelper.getAppSignatures();

            if (appSignature.size() > 0) {
                prefs_version.edit().putString(getString(R.string.app_hash), appSignature.get(0)).commit();
            }
        }

        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            verCode = pInfo.versionCode;
            verName = pInfo.versionName;

            Log.d("Version", "Name: " + verName + ", Code: " + verCode);
            // The network chain starts only once version name and code are known. A missing
            // package finishes the activity instead.
            doCheckServerStatus();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finish();
        }


    }

    /**
     * First network step. Status 0 with at least one item shows a dismissable announcement and
     * pauses the chain until it is closed; any other status goes straight to doGetVersion. An HTTP
     * error or a transport failure switches to doShowServerDown.
     */
    private void doCheckServerStatus() {
        Call<MainModel<AnnouncementModel>> call = ApiClient.getClient(this).create(ApiInterface.class)
                .getAnnouncement(APIDataController.announcementData("mobile_apps"));
        call.enqueue(new Callback<MainModel<AnnouncementModel>>() {
            @Override
            public void onResponse(Call<MainModel<AnnouncementModel>> call, Response<MainModel<AnnouncementModel>> response) {
                if (!isDestroyed()) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 0 && response.body().getData().size() > 0) {
                            String announcementDate = prefs_version.getString(getString(R.string.announcement_date), "");
                            // Today's date is overwritten each time an announcement arrives; the
                            // value read just before is not used to suppress it.
                            prefs_version.edit().putString(getString(R.string.announcement_date), today).commit();
                            AnnouncementModel dataAnnouncemet = response.body().getData().get(0);
                            // Only the first announcement is shown. Its image URL is the
                            // response's base URL concatenated directly with the item's relative
                            // path, with no separator added.
                            showAnnouncement(dataAnnouncemet.getTitle(), dataAnnouncemet.getDescription(), response.body().getLinks().getImageBaseUrl() + dataAnnouncemet.getImgUrl(), false);
                        } else {
                            doGetVersion();
                        }
                    } else {
                        doShowServerDown();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<AnnouncementModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    doShowServerDown();
                }
            }
        });
    }

    /**
     * Retries the same announcement request through getClientDrop. Every outcome calls
     * showAnnouncement with isServerDown true, so closing the overlay finishes the activity
     * instead of continuing. A missing announcement passes nulls, which select the built-in
     * maintenance text and image.
     */
    private void doShowServerDown() {
        ApiInterface api = ApiClient.getClientDrop(this).create(ApiInterface.class);
        Call<MainModel<AnnouncementModel>> call = api.getAnnouncement(APIDataController.announcementData("mobile_apps"));
        call.enqueue(new Callback<MainModel<AnnouncementModel>>() {
            @Override
            public void onResponse(Call<MainModel<AnnouncementModel>> call, Response<MainModel<AnnouncementModel>> response) {
                if (!isDestroyed()) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 0 && response.body().getData().size() > 0) {
                            AnnouncementModel dataAnnouncemet = response.body().getData().get(0);
                            showAnnouncement(dataAnnouncemet.getTitle(), dataAnnouncemet.getDescription(), response.body().getLinks().getImageBaseUrl() + dataAnnouncemet.getImgUrl(), true);
                        } else {
                            showAnnouncement(null, null, null, true);
                        }
                    } else {
                        showAnnouncement(null, null, null, true);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<AnnouncementModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    showAnnouncement(null, null, null, true);
                }
            }
        });


    }

    /**
     * Records the mode in the isServerDown field for closeAnnouncement and onBackPressed. A null
     * title replaces both title and content with the maintenance strings; callers pass a null
     * content only together with a null title. Text is parsed as HTML, using the compact flag on
     * Android N and later and the one-argument form before that.
     */
    private void showAnnouncement(String strTitle, String strContent, String imageUrl, boolean isServerDown) {
        this.isServerDown = isServerDown;
        rlAnnouncement.setVisibility(View.VISIBLE);
        if (strTitle == null) {
            strTitle = "<p><strong>" + getString(R.string.text_server_on_repair, getString(R.string.app_name)) + "</strong></p>";
            strContent = "<p>" + getString(R.string.text_come_back_next_time) + "</p>";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvAnnouncementTitle.setText(Html.fromHtml(strTitle, Html.FROM_HTML_MODE_COMPACT));
            tvAnnouncementContent.setText(Html.fromHtml(strContent, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvAnnouncementTitle.setText(Html.fromHtml(strTitle));
            tvAnnouncementContent.setText(Html.fromHtml(strContent));
        }
        // A null URL loads the bundled maintenance drawable. Both branches use the same
        // placeholder and error drawables.
        if (imageUrl == null) {
            Picasso.get().load(R.drawable.img_server_maintenance).placeholder(R.drawable.placeholder_picure_report).error(R.drawable.placeholder_picure_report).into(ivAnnouncement);
        } else {
            Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_picure_report).error(R.drawable.placeholder_picure_report).into(ivAnnouncement);
        }
    }

    /**
     * Bound to the close button by SplashActivity_ and also reached from onBackPressed. In
     * server-down mode it ends the activity rather than continuing to the version check.
     */
    @Click(R.id.btn_announcement_close)
    void closeAnnouncement() {
        if (!isServerDown) {
            rlAnnouncement.setVisibility(View.GONE);
            doGetVersion();
        } else {
            finish();
        }
    }

    /**
     * setIntent makes a later getIntent in chooseActivity read the extras of the newest
     * notification intent rather than those of the one that first launched the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("Notification", "Splash--> new intent");
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * While the overlay is visible, back behaves exactly like the close button, so it cannot skip
     * the server-down exit.
     */
    @Override
    public void onBackPressed() {
        if (rlAnnouncement.getVisibility() == View.VISIBLE) {
            closeAnnouncement();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Compares the installed verCode with the first item's versionCode. A lower local code shows a
     * blocking dialog whose two buttons both finish the activity; an equal or higher code
     * continues to initData. A non-zero status, an HTTP error or a failure opens retryGetVersion.
     */
    private void doGetVersion() {
        ApiInterface api = ApiClient.getClient(this).create(ApiInterface.class);
        Call<MainModel<VersionModel>> call = api.getVersion(APIDataController.getVersionData("user_mobile_apps_android"));
        call.enqueue(new Callback<MainModel<VersionModel>>() {
            @Override
            public void onResponse(Call<MainModel<VersionModel>> call, Response<MainModel<VersionModel>> response) {
                if (!isDestroyed()) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 0) {
                            if (verCode < response.body().getData().get(0).getVersionCode()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                                builder.setTitle("Versi Lama");
                                builder.setMessage("Aplikasi versi " + verName + " sudah tidak dapat digunakan. Perbarui aplikasi ke versi " + response.body().getData().get(0).getVersion() + " atau lebih untuk dapat menggunakan");
                                builder.setNeutralButton("Perbarui", (dialogInterface, i) -> {
                                    String appPackageName = getPackageName();
                                    try {
                                        // Tries the store app's market scheme first. If no
                                        // activity handles it, it opens the store's web page for
                                        // the same package name instead.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    finish();
                                });
                                builder.setPositiveButton("Keluar", (dialogInterface, i) -> {
                                    finish();
                                });
                                builder.show();
                            } else {
                                initData();
                            }
                        } else {
                            retryGetVersion();
                        }
                    } else {
                        retryGetVersion();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<VersionModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    retryGetVersion();
                }
            }
        });
    }

    /**
     * "Tutup" finishes the activity; "Coba lagi" reissues doGetVersion. The loop can repeat for as
     * long as requests keep failing.
     */
    private void retryGetVersion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("Kesalahan jaringan");
        builder.setMessage("terjadi masalah ketika mengambil data aplikasi, Periksa koneksi Anda dan coba lagi");
        builder.setNeutralButton("Tutup", (dialogInterface, i) -> {
            finish();
        });
        builder.setPositiveButton("Coba lagi", (dialogInterface, i) -> {
            doGetVersion();
            dialogInterface.dismiss();
        });
        builder.show();
    }

    private void initData() {
        // Only below Lollipop, the security provider is installed through Play services before
        // continuing. A repairable error stops the chain here without calling getUserInfo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeeded(this);
                getUserInfo();
            } catch (GooglePlayServicesRepairableException e) {
                // Shows the Play services resolution dialog with request code 0; the activity
                // stays open behind it.
                GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this, 0).show();
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.e("SecurityException", "Google Play Services not available.");
                Toast.makeText(this, "Google Play Services not available", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            getUserInfo();
        }
    }

    /**
     * A stored user id above 0 means a previous login. The default of 0 skips the network and
     * reaches startApp with loginData null, which routes to login.
     */
    public void getUserInfo() {
        int idUser = prefs_user.getInt(getResources().getString(R.string.user_id), 0);
        if (idUser > 0) {
            doGetUser(idUser);
        } else {
            startApp();
        }
    }

    /**
     * Sends the stored auth token, empty when absent, with the id. Status is compared as the
     * string "0". On success, the user's image path is made absolute with the image base URL
     * before SharedPrefsUtil stores the user. Any other status shows a re-login toast, and
     * loginData stays null on this first pass, which leads to startApp and then login.
     */
    public void doGetUser(int id) {
        Call<MainModel<UserModel>> call = ApiClient.getClient(this).create(ApiInterface.class).viewUser(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""), APIDataController.viewUserData(id));
        Log.d("get user", "token set: " + !prefs_user.getString(getResources().getString(R.string.user_auth_token), "").isEmpty());
        Log.d("get user", "id: " + id);
        call.enqueue(new Callback<MainModel<UserModel>>() {
            @Override
            public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                if (!isDestroyed()) {
                    if (response.isSuccessful()) {
                        Log.d("respon", "sukses");
                        MainModel<UserModel> mainModel = response.body();
                        if (mainModel.getStatus().toString().equals("0")) {
                            Log.d("status", "sukses");
                            loginData = mainModel.getData().get(0);
                            loginData.setmImage(mainModel.getLinks().getImageBaseUrl() + loginData.getmImage());
                            SharedPrefsUtil.setUser(SplashActivity.this, loginData);
                        } else {
                            Toast.makeText(SplashActivity.this, "Silahkan login kembali", Toast.LENGTH_SHORT).show();
                        }
                        if (loginData != null) {
                            // The complete listener runs updateFcmToken once the token task
                            // finishes, whether or not it succeeded. On failure, deviceToken keeps
                            // its previous value.
                            FirebaseInstanceId.getInstance().getInstanceId()
                                    .addOnSuccessListener(instanceIdResult -> {
                                        deviceToken = instanceIdResult.getToken();
                                    }).addOnCompleteListener(task -> {
                                updateFcmToken();
                            });
                        } else {
                            startApp();
                        }
                    } else {
                        // A non-successful HTTP response is treated the same as a transport
                        // failure and offers a retry for the same id.
                        retryGetUser(id);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    retryGetUser(id);
                }
            }
        });
    }

    /**
     * Same close/retry pattern as retryGetVersion, but it reissues doGetUser for the given id.
     */
    private void retryGetUser(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("Kesalahan jaringan");
        builder.setMessage("terjadi masalah ketika mengambil data pengguna, Periksa koneksi Anda dan coba lagi");
        builder.setNeutralButton("Tutup", (dialogInterface, i) -> {
            finish();
        });
        builder.setPositiveButton("Coba lagi", (dialogInterface, i) -> {
            doGetUser(id);
            dialogInterface.dismiss();
        });
        builder.show();
    }

    /**
     * This and the three sibling open methods start from the application context, so
     * FLAG_ACTIVITY_NEW_TASK is needed. CLEAR_TASK empties the task, so back from the target
     * cannot return to the splash.
     */
    private void openOTPActivity() {
        OTPActivity_.intent(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    private void openCompleteDataFormActivity() {
        CompleteDataFormActivity_.intent(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    private void openMainActivity() {
        MainActivity_.intent(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    private void openLoginActivity() {
        LoginActivity_.intent(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    /**
     * The response body is ignored: both success and failure go to startApp, so a failed token
     * update never blocks startup. The user id is read again from preferences, not from loginData.
     */
    void updateFcmToken() {
        if (deviceToken == null) {
            startApp();
        } else {
            ApiInterface apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
            Call<MainModel<UserModel>> call = apiInterface.changeFcmToken(prefs_user.getString(getResources()
                            .getString(R.string.user_auth_token), ""),
                    APIDataController.changeFcmTokenData(prefs_user.getInt(getResources()
                                    .getString(R.string.user_id), 0),
                            deviceToken)
            );

            call.enqueue(new Callback<MainModel<UserModel>>() {
                @Override
                public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                    if (!isDestroyed()) {
                        startApp();
                    }
                }

                @Override
                public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                    if (!isDestroyed()) {
                        startApp();
                    }
                }
            });
        }
    }

    /**
     * Pads the splash to SPLASH_TIME_OUT. For example, if the chain finishes 900 ms after tStart,
     * chooseActivity is posted after 1600 ms; at 3000 ms it runs immediately. The Handler binds to
     * the calling thread's looper, here the main thread that runs the Retrofit and Task callbacks.
     */
    void startApp() {
        long tEnd = System.currentTimeMillis();
        long tDelta = tEnd - tStart;
        Log.d("elapsed time", "" + tDelta);

        if (tDelta < SPLASH_TIME_OUT) {
            new Handler().postDelayed(() -> {
                chooseActivity();
            }, (SPLASH_TIME_OUT - tDelta));
        } else {
            chooseActivity();
        }
    }

    /**
     * Checks run in this order. An opd id other than "0" with an empty email or phone opens the
     * completion form; otherwise an unverified user opens OTP. Otherwise the location service may
     * start, and the intent extras pick a notification target or the main screen. A null loginData
     * goes to login.
     */
    private void chooseActivity() {
        if (loginData != null) {
            if (!loginData.getmId_opd().equalsIgnoreCase("0") && (loginData.getmEmail().isEmpty() || loginData.getmPhone().isEmpty())) {
                openCompleteDataFormActivity();
            } else {
                if (!loginData.getVerified()) {
                    openOTPActivity();
                } else {
                    opdid = loginData.getmId_opd();

                    if (!opdid.equals("0")) { //jika opd maka aktifkan update location service
                        Intent serviceIntent = new Intent(this, UpdateLocationService.class);
                        // The service is started only if it is not already running, so returning
                        // to the splash does not start it a second time.
                        if (!Utils.isMyServiceRunning(this, UpdateLocationService.class)) {
                            // From Android O the foreground variant is used; the platform then
                            // requires the service to call startForeground shortly after starting.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(serviceIntent);
                            } else {
                                startService(serviceIntent);
                            }
                        }
                    }

                    // notification
                    if (getIntent().hasExtra("type") && getIntent().getStringExtra("type").length() > 0) {
                        // A non-empty "type" extra takes priority. data_id arrives as a string and
                        // is parsed to a long before sendNotification maps the type.
                        String type = getIntent().getStringExtra("type");
                        long idReport = Long.parseLong(getIntent().getStringExtra("data_id"));
                        sendNotification(type, idReport);
                        return;
                    } else if (getIntent().getBooleanExtra("notification", false)) {
                        // The boolean "notification" extra carries view_from and id_report
                        // directly, with the id defaulting to 0 when absent.
                        openNotification(getIntent().getStringExtra("view_from"), getIntent().getLongExtra("id_report", 0));
                    } else {
                        openMainActivity();
                    }
                }
            }
        } else {
            openLoginActivity();
        }
    }

    /**
     * The message is always updated, but show and dismiss run only when the visibility actually
     * changes, so repeated calls with the same flag have no further effect.
     */
    public void showProgress(String message, boolean show) {
        pDialog.setMessage(message);
        if (show) {
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        } else {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * "notification_invoice" opens the payment history. Any other value, including an empty one,
     * opens report detail with the report id, the stored user id and viewFrom. finishAffinity then
     * closes this activity and those below it in the task.
     */
    private void openNotification(String viewFrom, long idLaporan) {
        Log.d("NOTIFICATION", "TYPE: " + viewFrom + ", REPORTID: " + idLaporan);
        Intent intent;
        if (viewFrom.equalsIgnoreCase("notification_invoice")) {
            intent = new Intent(this, PaymentHistoryActivity_.class);
            startActivity(intent);
        } else {
            intent = new Intent(this, ReportDetailActivity_.class);
            intent.putExtra("id_report", idLaporan);
            intent.putExtra("id_user", prefs_user.getInt(getResources().getString(R.string.user_id), 0));
            intent.putExtra("view_from", viewFrom);
            startActivity(intent);
        }
        finishAffinity();
    }

    /**
     * Maps the push type in two steps, from type string to index and from index to view name. For
     * example, "ext-komentar" becomes 2 and then "notification_ext"; "status-laporan" and
     * "assign-user" share "notification". An unknown type stays at -1, maps to an empty string and
     * reaches the report-detail branch.
     */
    public void sendNotification(String type, long idReport) {
        int typeIndex = -1;
        switch (type) {
            case "status-laporan":
                typeIndex = 0;
                break;
            case "assign-user":
                typeIndex = 1;
                break;
            case "ext-komentar":
                typeIndex = 2;
                break;
            case "int-komentar":
                typeIndex = 3;
                break;
            case "invoice":
                typeIndex = 4;
                break;
        }
        String typeNotification = "";
        switch (typeIndex) {
            case 0:
            case 1:
                typeNotification = "notification";
                break;
            case 2:
                typeNotification = "notification_ext";
                break;
            case 3:
                typeNotification = "notification_int";
                break;
            case 4:
                typeNotification = "notification_invoice";
                break;
        }
        openNotification(typeNotification, idReport);
    }
}
