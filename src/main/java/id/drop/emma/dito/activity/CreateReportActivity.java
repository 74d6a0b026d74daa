/*
 * Runs a form for creating a report around one camera photo. The photo is captured, previewed,
 * compressed, and tied to a device location that is screened for mock providers and turned into an
 * address by the server. Control runs from onActivityResult through requestLocation, the location
 * settings check, location updates, isLocationPlausible and onGetLocation to doGetLocationName,
 * which sets isLocationDataComplete. postClick validates the form, then uploadFileToServer sends
 * the file and doSendReport posts the fields with the returned file URL. Flags such as
 * isRequestLocFromCamera and isCreateLaporan carry the pending step across asynchronous permission
 * and network callbacks. Two Handler timers limit the session to 30 minutes overall and to 5
 * minutes from a shot until its address is resolved.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;

import id.drop.emma.dito.R;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment_;
import id.drop.emma.dito.model.AddressModel;
import id.drop.emma.dito.model.ImageUrlModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.PostModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import static android.content.ContentValues.TAG;

@EActivity(R.layout.activity_create_report)
public class CreateReportActivity extends AppCompatActivity {

    /**
     * Request code for the location settings resolution dialog. It is kept apart from 101, the
     * camera request, in onActivityResult. Permission requests use their own codes, 500 and 501.
     */
    private static final int REQUEST_CHECK_SETTINGS = 0x1;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationManager locationManager;
    /**
     * Built only inside requestLocation's success listener. Until then requestLocationUpdate skips
     * the request because this is null.
     */
    private LocationRequest mLocationRequest;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.report_layout)
    ScrollView reportLayout;
    @ViewById(R.id.appbar)
    AppBarLayout appBarLayout;

    @ViewById(R.id.caption_report)
    EditText reportCaption;
    /**
     * False only for a freshly captured photo whose preview has not yet been closed or confirmed.
     * previewMedia shows the caption input and OK button only in that state. closePreview uses it
     * to copy the media to the form thumbnail once.
     */
    boolean hasViewed;
    /**
     * Mirrors whether the preview overlay is up. slideToTop sets it and slideToBottom clears it.
     */
    boolean isViewing;
    @ViewById(R.id.videoResult)
    VideoView videoResult;
    @ViewById(R.id.imageResult)
    ImageView imageResult;
    @ViewById(R.id.decsReport)
    EditText deskReport;
    @ViewById(R.id.locationReport)
    TextView lokasiReport;
    @ViewById(R.id.cbRahasia)
    CheckBox checkBox;

    /**
     * The file that uploadFileToServer sends: the compressed copy of the last photo, or the raw
     * photo if compression threw. Null until a capture succeeds.
     */
    private File finalFile = null;
    /**
     * Target file for the camera app, created fresh on each openCamera call so a retake does not
     * reuse the previous path.
     */
    private File imageFile;
    @ViewById(R.id.titleReport)
    EditText judulReport;
    @ViewById(R.id.previewPhotoArea)
    ImageView previewPhoto;
    @ViewById(R.id.previewVideoArea)
    VideoView previewVideo;
    @ViewById(R.id.close_preview)
    ImageView closePreview;
    @ViewById(R.id.rl_report_preview)
    RelativeLayout reportPreview;
    @ViewById(R.id.preview_area)
    RelativeLayout previewArea;
    @ViewById(R.id.detailLocReport)
    EditText detailLokReport;
    @ViewById(R.id.post_report)
    Button postReport;
    @ViewById(R.id.caption_layout)
    RelativeLayout captionLayout;
    @ViewById(R.id.ok_button)
    ImageView okButton;
    @ViewById(R.id.ll_retake)
    LinearLayout retakePict;

    /**
     * postRun and imageRun are the two timeout actions posted on handler. onDestroy removes both.
     */
    Runnable postRun;
    Runnable imageRun;
    Handler handler;

    /**
     * Set from imageFile after a successful capture. Together with videoUri it decides what the
     * preview, the thumbnail and the "media present" checks use.
     */
    Uri imageUri;
    Uri videoUri;
    /**
     * Content URI whose MIME type is used for the upload body.
     */
    Uri mediaUri = null;
    /**
     * Written by getMimeType and used as the fallback content type when the resolver lookup fails
     * in uploadFileToServer.
     */
    String mediaType;
    /**
     * Read from the user preferences in init, 0 when no id is stored.
     */
    int user_id;

    MediaController mediaController;

    SharedPreferences prefs_user;
    ProgressDialog pDialog;

    /**
     * Mock screening state used by isLocationPlausible. lastMockLocation keeps the last fix
     * flagged as mock so a later accepted fix can be compared with it.
     */
    private boolean mockLocationsEnabled;
    protected Location lastMockLocation;
    private int numGoodReadings;
    private int numBadReadings;

    Retrofit retrofit;
    ApiInterface apiInterface;
    /**
     * Coordinates of the last accepted fix, 0.0 until onGetLocation runs. They are sent both to
     * the address lookup and with the report.
     */
    double latitude;
    double longitude;

    /**
     * Taken from the launching intent. It decides whether a granted permission leads straight to
     * the camera.
     */
    boolean requestCamera;
    boolean isGetLocFromCamera = false;
    /**
     * True while a location permission request was started by a capture. The 501 result then
     * resumes the location fetch, and a denial only clears the flag instead of finishing the
     * activity.
     */
    boolean isRequestLocFromCamera = false;
    /**
     * True only after the server returned an address for the current fix. Each new capture resets
     * it, and postClick will not submit without it.
     */
    boolean isLocationDataComplete = false;
    /**
     * Set when an upload is attempted before the address is known. A successful address lookup
     * clears it and re-enters uploadFileToServer.
     */
    boolean isCreateLaporan = false;

    /**
     * The address lookup in flight, kept so that a newer lookup can cancel it.
     */
    Call<MainModel<AddressModel>> call;

    @AfterViews
    void init() {

        // Handler for Timeout Post Report
        handler = new Handler();
        // The guard keeps the dialog from being shown on an activity that is finishing or
        // destroyed. The dialog cannot be cancelled, and its only button ends the activity.
        postRun = () -> {
            if (!this.isDestroyed() && !this.isFinishing()) {
                ConfirmationDialogFragment_ dialogFram = new ConfirmationDialogFragment_();
                dialogFram.setData(0, "Waktu Habis", "Demi keaslian laporan, waktu pelaporan dibatasi selama 30 menit");
                dialogFram.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_close), v -> {
                    dialogFram.dismiss();
                    finish();
                });
                dialogFram.setCancelable(false);
                dialogFram.show(getSupportFragmentManager(), "TimeOut");
            }
        };
        // 60 * 30 * 1000 = 1,800,000 ms, so the form closes 30 minutes after init. Nothing in this
        // class reposts or removes it except onDestroy.
        handler.postDelayed(postRun, (60 * 30) * 1000);

        // Posted after each capture with a 5-minute delay and removed once an address is resolved.
        // Firing it discards the current photo or video and reopens the camera for a new shot.
        imageRun = () -> {
            if (!this.isDestroyed() && !this.isFinishing()) {
                ConfirmationDialogFragment_ dialogFram = new ConfirmationDialogFragment_();
                dialogFram.setData(0, "Waktu Habis", "Demi keaslian laporan, waktu pengambilan gambar dibatasi selama 5 menit");
                dialogFram.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_close), v -> {
                    closePreview();
                    //destroy and re shoot
                    if (imageUri != null) {
                        imageResult.setImageURI(null);
                        imageUri = null;
                    }
                    if (videoUri != null) {
                        videoResult.setVideoURI(null);
                        videoUri = null;
                    }
                    openCamera();
                    dialogFram.dismiss();
                });
                dialogFram.setCancelable(false);
                dialogFram.show(getSupportFragmentManager(), "TimeOut");
            }
        };

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Only the first non-null location of each batch goes to the plausibility check. Any later
        // locations in the same batch are dropped.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        isLocationPlausible(location);
                        break;
                    }
                }
            }
        };
        mediaController = new MediaController(this);
        hasViewed = false;
        setSupportActionBar(toolbar);
        // setSupportActionBar with the toolbar just above makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.title_bar_create_report);
        postReport.setVisibility(View.VISIBLE);
        retrofit = ApiClient.getClient(this);
        apiInterface = retrofit.create(ApiInterface.class);
        mediaUri = null;
        prefs_user = getSharedPreferences(
                getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        user_id = prefs_user.getInt(getResources().getString(R.string.user_id), 0);
        Bundle extras = getIntent().getExtras();
        reportPreview.requestFocus();
        // The launching intent must carry extras with a boolean "open_camera" entry. The cast
        // unboxes it.
        requestCamera = (boolean) extras.get("open_camera");
        // Location permission is asked first. When it is granted, the 501 branch of
        // onRequestPermissionsResult opens the camera if requestCamera is set.
        if (!checkLocationPermission()) {
            requestLocationPermission();
        } else if (requestCamera) {
            openCamera();
        }
        // One non-cancelable dialog shared by every showProgress call.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it gets the same preview close and
        // discard confirmation as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Click(R.id.imHelp)
    void openPopup() {
        ConfirmationDialogFragment_ dialogFram = new ConfirmationDialogFragment_();
        dialogFram.setData(0, getText(R.string.text_dialog_secret_report_title), getText(R.string.text_dialog_secret_report_content));
        dialogFram.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_close), v -> {
            dialogFram.dismiss();
        });
        dialogFram.show(getSupportFragmentManager(), "Secret");
    }

    @Click(R.id.rl_report_preview)
    void openPreview() {
        if (imageUri != null || videoUri != null) {
            hasViewed = true;
            previewMedia();
        }
    }

    @Click(R.id.ll_retake)
    void openCamera() {
        if (checkPermission()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file goes in the first external cache directory. Its name is the app name, the
            // current millisecond time and ".jpg", so each shot gets a new name.
            imageFile = new File(ContextCompat.getExternalCacheDirs(this)[0] + File.separator
                    + getString(R.string.app_name) + System.currentTimeMillis() + ".jpg");
            // The camera app writes through a FileProvider URI. The authority, package name plus
            // ".provider", must match the provider declared in the manifest. The result returns to
            // onActivityResult with code 101.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile));
            startActivityForResult(intent, 101);
        } else {
            requestPermission();
        }
    }

    @Click(R.id.post_report)
    void postClick() {
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
            return;
        }
        ConfirmationDialogFragment_ dialogFram = new ConfirmationDialogFragment_();
        if (imageUri == null && videoUri == null) {
            dialogFram.setData(0, getText(R.string.text_dialog_form_verification_failed_title), getText(R.string.text_dialog_form_verification_failed_content_photo));
            dialogFram.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_ok), v -> {
                dialogFram.dismiss();
            });
        } else if (judulReport.getText().toString().trim().length() < 1) {
            dialogFram.setData(0, getText(R.string.text_dialog_form_verification_failed_title), getText(R.string.text_dialog_form_verification_failed_content_title));
            dialogFram.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_ok), v -> {
                dialogFram.dismiss();
            });
        } else if (!isLocationDataComplete) {
            dialogFram.setData(0, getText(R.string.text_dialog_form_verification_failed_title), getText(R.string.text_dialog_form_verification_failed_content_location));
            dialogFram.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_ok), v -> {
                dialogFram.dismiss();
            });
            if (checkLocationPermission()) {
                requestLocation();
            } else {
                isRequestLocFromCamera = false;
                requestLocationPermission();
            }
        } else if (deskReport.getText().toString().trim().length() < 1) {
            dialogFram.setData(0, getText(R.string.text_dialog_form_verification_failed_title), getText(R.string.text_dialog_form_verification_failed_content_description));
            dialogFram.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_ok), v -> {
                dialogFram.dismiss();
            });
        } else {
            dialogFram.setData(0, getText(R.string.text_dialog_send_report_title), getText(R.string.text_dialog_send_report_content));
            dialogFram.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_yes), v -> {
                // Sends finalFile, the compressed copy when compression worked. uploadFileToServer
                // still defers to an address lookup if location became incomplete.
                uploadFileToServer(finalFile);
                dialogFram.dismiss();
            });
            dialogFram.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_no), v -> {
                dialogFram.dismiss();
            });
        }
        // A single show call serves every branch, since each branch only configures the same
        // dialog instance.
        dialogFram.show(getSupportFragmentManager(), "FormVerification");
    }

    @Click(R.id.close_preview)
    void closePreview() {

        //Animation slide to bottom
        slideToBottom(previewArea, reportLayout, appBarLayout);
        previewArea.setVisibility(View.GONE);

        //Behavior for preview video
        previewVideo.pause();
        previewVideo.setMediaController(null);
        previewVideo.setVisibility(View.GONE);
        previewPhoto.setVisibility(View.GONE);
        mediaController.setVisibility(View.GONE);
        if (!hasViewed) {
            hasViewed = true;
            if (imageUri != null) {
                imageResult.setImageURI(imageUri);
            } else if (videoUri != null) {
                videoResult.setVideoURI(videoUri);
            }
        }
    }

    @Click(R.id.ok_button)
    void setReportCaption() {
        if (imageUri != null) {
            imageResult.setImageURI(imageUri);
        } else if (videoUri != null) {
            videoResult.setVideoURI(videoUri);
        }
        judulReport.setText(reportCaption.getText().toString());
        hasViewed = true;
        closePreview();
    }

    @Override
    public void onDestroy() {
        // Both timers are removed so neither dialog can be posted after the activity is gone.
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // which is common here because it is registered only after a settings resolution.
        handler.removeCallbacks(imageRun);
        handler.removeCallbacks(postRun);
        stopLocationUpdate();
        try {
            unregisterReceiver(mGpsSwitchStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (previewArea.getVisibility() == View.VISIBLE) {
            closePreview();
        } else {
            if (imageUri == null && videoUri == null
                    && judulReport.getText().toString().equals("")
                    && lokasiReport.getText().equals("")
                    && deskReport.getText().toString().equals("")
                    && detailLokReport.getText().toString().equals("")) {
                finish();
            } else {
                ConfirmationDialogFragment_ dialogFram = new ConfirmationDialogFragment_();
                dialogFram.setData(0, getText(R.string.text_dialog_cancel_report_title), getText(R.string.text_dialog_cancel_report_content));
                dialogFram.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_yes), v -> {
                    dialogFram.dismiss();
                    finish();
                });
                dialogFram.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_no), v -> {
                    dialogFram.dismiss();
                });
                dialogFram.show(getSupportFragmentManager(), "CancelReport");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the camera intent started by openCamera.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // imageFile is the path handed to the camera in openCamera, so the URI rebuilt
                // here points to the photo that was just written.
                if (imageFile != null) {
                    imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
                    if (imageUri != null) {
                        try {
                            // The compressed copy is the file that gets uploaded. If compression
                            // throws, the photo itself is uploaded.
                            finalFile = new Compressor(this).compressToFile(imageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            finalFile = imageFile;
                        }
                        imageResult.setImageURI(imageUri);
                        // Kept for the content-type lookup in uploadFileToServer.
                        mediaUri = imageUri;
                        imageResult.setVisibility(View.VISIBLE);
                        videoResult.setVisibility(View.GONE);
                        imageResult.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Marks the shot as unconfirmed, so previewMedia shows the caption input
                        // and the OK button.
                        hasViewed = false;
                        previewMedia();
                    }
                }
                // Removing before posting restarts the window on a retake. The delay is 60 * 5 *
                // 1000 = 300,000 ms, and doGetLocationName removes it once an address arrives.
                handler.removeCallbacks(imageRun);
                handler.postDelayed(imageRun, (60 * 5) * 1000);
                // A new shot invalidates the earlier address, so the location must be resolved
                // again before posting.
                isLocationDataComplete = false;
                lokasiReport.setText("");
                if (checkLocationPermission()) {
                    requestLocation();
                } else {
                    // Marks the permission request as started by a capture, so the 501 result
                    // resumes the location fetch or just clears the flag on denial.
                    isRequestLocFromCamera = true;
                    requestLocationPermission();
                }
            } else {
                // The camera was cancelled or failed. With no media and no text the activity ends.
                // Otherwise a non-cancelable dialog asks whether to discard, and its "no" button
                // reopens the camera.
                if (imageUri == null && videoUri == null
                        && judulReport.getText().toString().equals("")
                        && detailLokReport.getText().toString().equals("")
                        && deskReport.getText().toString().equals("")) {
                    finish();
                } else {
                    ConfirmationDialogFragment_ dialogFram = new ConfirmationDialogFragment_();
                    dialogFram.setData(0, getText(R.string.text_dialog_cancel_report_title), getText(R.string.text_dialog_cancel_report_content));
                    dialogFram.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_yes), v -> {
                        dialogFram.dismiss();
                        finish();
                    });
                    dialogFram.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_no), v -> {
                        openCamera();
                        dialogFram.dismiss();
                    });
                    dialogFram.setCancelable(false);
                    dialogFram.show(getSupportFragmentManager(), "CancelReport");
                }
            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {
            // OK from the settings dialog starts updates with the request built in
            // requestLocation. A cancel shows a toast and closes the preview.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    requestLocationUpdate();
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(CreateReportActivity.this, "GPS Diperlukan Untuk Pembuatan Laporan", Toast.LENGTH_LONG).show();
                    closePreview();
                    break;
            }
            // Registered after either answer, so switching GPS on later calls requestLocation
            // through mGpsSwitchStateReceiver. The action string equals
            // LocationManager.PROVIDERS_CHANGED_ACTION, which the receiver matches.
            registerReceiver(mGpsSwitchStateReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        }
    }

    public void previewMedia() {

        // Animation
        slideToTop(previewArea, reportLayout, appBarLayout);

        if (imageUri != null) {
            previewPhoto.setImageURI(imageUri);
            previewPhoto.setVisibility(View.VISIBLE);
            previewVideo.setVisibility(View.GONE);
        } else if (videoUri != null) {
            previewVideo.setVideoURI(videoUri);
            previewVideo.setVisibility(View.VISIBLE);
            previewPhoto.setVisibility(View.GONE);
            previewVideo.seekTo(100);
            mediaController.setVisibility(View.VISIBLE);
            mediaController.setAnchorView(previewVideo);
            mediaController.setMediaPlayer(previewVideo);
            previewVideo.setMediaController(mediaController);
            previewVideo.start();
            previewVideo.setOnPreparedListener(mp -> mp.setLooping(true));
        }
        if (hasViewed) {
            captionLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        } else {
            captionLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }

    }


    //convert uri to path
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    // get mimetype from path
    public String getMimeType(String path) {
        // Works from the file extension. For example, "photo.jpg" gives "jpg" and then
        // "image/jpeg". The result is also stored in mediaType, and it is null when the extension
        // is unknown.
        mediaType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null) {
            mediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mediaType;
    }


    public void uploadFileToServer(File file) {
        // Without a resolved address this only starts a lookup for the stored coordinates and sets
        // isCreateLaporan. A successful lookup calls back here, this time taking the upload
        // branch.
        if (!isLocationDataComplete) {
            isCreateLaporan = true;
            doGetLocationName(latitude, longitude);
        } else {
            // Hiding the post button blocks a second submit while the upload runs. Every failure
            // path below makes it visible again.
            postReport.setVisibility(View.GONE);
            RequestBody requestBody;

            try {
                // The content type comes from the resolver for mediaUri, which FileProvider
                // answers from the extension. Any exception during that lookup falls back to the
                // stored mediaType.
                requestBody = RequestBody.create(MediaType.parse(getContentResolver().getType(mediaUri)), file);
            } catch (Exception e) {
                requestBody = RequestBody.create(MediaType.parse(mediaType), file);
            }

            // The file goes in the multipart form field "file", named with the file's own name.
            final MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            Log.d("Request body", requestBody.toString());

            // The progress dialog stays up through both the upload and the report post. It is
            // hidden on each error path and on success in doSendReport.
            showProgress("Membuat Laporan",true);

            // Form fields sent with the file: the table name "reports" and an empty table id.
            RequestBody table = RequestBody.create(MultipartBody.FORM, "reports");
            RequestBody tableId = RequestBody.create(MultipartBody.FORM, "");

            Call<MainModel<ImageUrlModel>> call = apiInterface.uploadPhoto(
                    prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                    table, tableId, body);
            call.enqueue(new Callback<MainModel<ImageUrlModel>>() {
                @Override
                public void onResponse(Call<MainModel<ImageUrlModel>> call, Response<MainModel<ImageUrlModel>> response) {
                    // Callbacks can arrive after the activity is destroyed, so each one first
                    // checks isDestroyed before touching views.
                    if (!CreateReportActivity.this.isDestroyed()) {
                        ImageUrlModel model;
                        Log.d(TAG, "On Response");
                        Log.d("On Response", response.isSuccessful() + " " + response.body() + " " + response.code());
                        if (response.isSuccessful()) {
                            // A status of "0" counts as success. The first data item's file URL is
                            // then passed to doSendReport. Any other status shows the server
                            // message and restores the button.
                            if (response.body().getStatus().toString().equals("0")) {
                                model = response.body().getData().get(0);
                                doSendReport(model.getFileUrl());
                            } else {
                                Toast.makeText(CreateReportActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                showProgress("", false);
                                postReport.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(CreateReportActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                            showProgress("", false);
                            postReport.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<MainModel<ImageUrlModel>> call, Throwable t) {
                    if (!CreateReportActivity.this.isDestroyed()) {
                        Log.d(TAG, "On Failure");
                        Log.d("On Failure", t.getMessage());
                        showProgress("",false);
                        postReport.setVisibility(View.VISIBLE);
                        Toast.makeText(CreateReportActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void doSendReport(String mediaUrl) {
        // Sends the form fields plus the uploaded file URL. On status "0" it sets RESULT_OK and
        // shows a non-cancelable success dialog whose button finishes the activity.
        String latitudeString = "", longitudeString = "";
        int userId = user_id;
        // Concatenating with an empty string turns the double into text. For example, -6.5 becomes
        // "-6.5".
        latitudeString = latitudeString + latitude;
        longitudeString = longitudeString + longitude;
        String reportTitle = judulReport.getText().toString();
        String reportDesc = deskReport.getText().toString();
        String reportAddr = lokasiReport.getText().toString();
        String reportLoc = detailLokReport.getText().toString();
        // The checkbox is sent as "1" when checked and "0" otherwise. The city is a fixed value.
        String reportSecret = checkBox.isChecked() ? "1": "0";
        String reportCity = "Bogor";

        Call<MainModel<PostModel>> call = apiInterface.createReport(
                prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                APIDataController.createReportData(userId,
                latitudeString,longitudeString, reportTitle, reportDesc, reportCity,
                reportAddr, reportLoc, reportSecret, mediaUrl));
        call.enqueue(new Callback<MainModel<PostModel>>() {
            @Override
            public void onResponse(Call<MainModel<PostModel>> call, Response<MainModel<PostModel>> response) {
                if (!CreateReportActivity.this.isDestroyed()) {
                    Log.d(TAG, "On Response");
                    Log.d("On Response", response.isSuccessful() + " " + response.body() + " " + response.code());
                    if (response.isSuccessful()) {
                        MainModel<PostModel> modelResult = response.body();
                        if (modelResult.getStatus().toString().equals("0")) {
                            PostModel resultModel = modelResult.getData().get(0);
                            Toast.makeText(CreateReportActivity.this, "Anda berhasil membuat laporan", Toast.LENGTH_SHORT).show();
                            showProgress("",false);
                            postReport.setVisibility(View.VISIBLE);
                            // The result is set before the dialog's finish call, so the caller
                            // receives RESULT_OK when the activity closes.
                            CreateReportActivity.this.setResult(RESULT_OK);
                            ConfirmationDialogFragment_ dialogFram = new ConfirmationDialogFragment_();
                            dialogFram.setData(R.drawable.ic_image_success, getText(R.string.text_dialog_report_success_title), getText(R.string.text_dialog_report_success_content));
                            dialogFram.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_close), v -> {
                                dialogFram.dismiss();
                                finish();
                            });
                            dialogFram.setCancelable(false);
                            dialogFram.show(getSupportFragmentManager(), "SendReport");
                        } else {
                            Toast.makeText(CreateReportActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            showProgress("",false);
                            postReport.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(CreateReportActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                        showProgress("", false);
                        postReport.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<PostModel>> call, Throwable t) {
                if (!CreateReportActivity.this.isDestroyed()) {
                    Log.d(TAG, "On Failure");
                    Log.d("On Failure", t.getMessage());
                    showProgress("",false);
                    postReport.setVisibility(View.VISIBLE);
                    Toast.makeText(CreateReportActivity.this, "Terjadi kesalahan koneksi. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void showProgress(String message, boolean show){
        // The message is always updated. Show and dismiss happen only when the visible state
        // actually changes, so repeated calls with the same flag do nothing more.
        pDialog.setMessage(message);
        if(show && !pDialog.isShowing()){
            pDialog.show();
        } else if (!show && pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    private boolean isNetworkAvailable() {
        // True when an active network exists and reports itself connected. It says nothing about
        // whether the server can be reached.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    // Animation for report form
    public void slideToBottom(View view, View formView, View appBarReport) {
        // Moves the overlay down by its own height over 500 ms.
        TranslateAnimation animate = new TranslateAnimation(
                0, 0, 0,  view.getHeight());
        animate.setDuration(500);
        // The view keeps its slid-down position after the animation. Visibility is set to GONE
        // right away and the animation is cleared, since a view holding one still takes touches.
        animate.setFillAfter(true);
        view.startAnimation(animate);

        // Restores the alpha that slideToTop set to 0 on the form and the app bar.
        formView.animate().alpha(1).setDuration(500);
        appBarReport.animate().alpha(1).setDuration(500);

        closePreview.setVisibility(View.GONE);

        view.setVisibility(View.GONE);
        view.clearAnimation();
        formView.setVisibility(View.VISIBLE);
        appBarReport.setVisibility(View.VISIBLE);

        isViewing = false;
    }


    public void slideToTop(View layout, View formView, View appBar) {
        // The overlay starts one height below its place and slides to offset 0 over 500 ms. The
        // form and app bar are faded to alpha 0 and set to GONE right away.
        TranslateAnimation animt = new TranslateAnimation(0, 0, layout.getHeight(), 0);
        animt.setDuration(500);

        formView.animate().alpha(0).setDuration(500);
        appBar.animate().alpha(0).setDuration(500);
        layout.startAnimation(animt);

        closePreview.setVisibility(View.VISIBLE);

        layout.setVisibility(View.VISIBLE);
        formView.setVisibility(View.GONE);
        appBar.setVisibility(View.GONE);
        isViewing = true;
    }

    // Permissions!

    private void requestPermission() {
        // Code 500 is handled in onRequestPermissionsResult, which reads the two results in this
        // array order.
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                500);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both camera and storage must be granted. The camera then opens only if the launching
            // intent asked for it.
            case 500:
                // Results follow the request order in requestPermission(): index 0 is CAMERA, index 1 is
                // WRITE_EXTERNAL_STORAGE.
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean writePermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;
                    if (cameraPermission && writePermission) {
                        if (requestCamera) {
                            openCamera();
                        }
                    } else {
                        Toast.makeText(this, "Izin Ditolak", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // A granted location permission resumes the fetch when a capture asked for it, or else
            // opens the camera if requested. When denied, a capture-triggered request only clears
            // the flag, and any other request finishes the activity because the report needs a
            // location.
            case 501:
                if (grantResults.length > 0) {
                    boolean locationPermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    if (locationPermission) {
                        if (isRequestLocFromCamera) {
                            isRequestLocFromCamera = false;
                            requestLocation();
                        } else if (requestCamera) {
                            openCamera();
                        }
                    } else {
                        Toast.makeText(this, "Izin Diperlukan Untuk Pembuatan Laporan", Toast.LENGTH_LONG).show();
                        if (isRequestLocFromCamera) {
                            isRequestLocFromCamera = false;
                        } else {
                            finish();
                        }
                    }
                }
            default:
                break;
        }
    }

    public boolean checkPermission() {
        // Both permissions are needed, since the camera writes its output to a file.
        int camera = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.CAMERA);
        int externalStorage = ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return camera == PackageManager.PERMISSION_GRANTED &&
                externalStorage == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkLocationPermission() {
        // Only fine location is checked, matching the single permission asked for with code 501.
        int permissionResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                501);
    }

    private boolean isGpsEnabled() {
        // Reports only whether the GPS provider is switched on.
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void doGetLocationName(double lat, double longi) {
        // Without a network it shows a toast and leaves the location incomplete, with no progress
        // shown. Otherwise it shows progress, cancels any earlier lookup, and sends the
        // coordinates as strings.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Tidak ada koneksi internet", Toast.LENGTH_SHORT).show();
            isLocationDataComplete = false;
        } else {
            showProgress("Mengambil Data Lokasi", true);
            // The cancelled call's onFailure sees isCanceled and stays silent, so only the newest
            // lookup updates the screen.
            if (call != null) {
                call.cancel();
            }
            ApiInterface apiService = ApiClient.getClient(this).create(ApiInterface.class);
            call = apiService.getAddress(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""), APIDataController.getAddressData(String.valueOf(lat), String.valueOf(longi)));
            call.enqueue(new Callback<MainModel<AddressModel>>() {
                @Override
                public void onResponse(Call<MainModel<AddressModel>> call, Response<MainModel<AddressModel>> response) {
                    if (!CreateReportActivity.this.isDestroyed()) {
                        AddressModel model;
                        showProgress("",false);
                        if (response.isSuccessful()) {
                            MainModel<AddressModel> modelResult = response.body();
                            if (modelResult.getStatus().toString().equals("0")) {
                                Log.d(TAG, "onResponse: " + modelResult.getData().get(0).getmAlamat());
                                model = modelResult.getData().get(0);
                                lokasiReport.setText(model.getmAlamat());
                                // The address text and the complete flag are set together, and
                                // postClick relies on that flag.
                                isLocationDataComplete = true;
                                // Once an address is known, the photo is no longer under the
                                // 5-minute limit.
                                handler.removeCallbacks(imageRun);
                                if (isCreateLaporan) {
                                    // The flag is cleared before re-entering uploadFileToServer.
                                    // That call now takes the upload branch because
                                    // isLocationDataComplete was just set.
                                    isCreateLaporan = false;
                                    uploadFileToServer(finalFile);
                                }
                            } else {
                                isLocationDataComplete = false;
                                Toast.makeText(CreateReportActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CreateReportActivity.this, "Tidak dapat menerima detail lokasi, silahkan coba lagi", Toast.LENGTH_SHORT).show();
                            isLocationDataComplete = false;
                        }
                    }
                }

                @Override
                public void onFailure(Call<MainModel<AddressModel>> call, Throwable t) {
                    // A call cancelled for a newer lookup leaves the screen to that one.
                    if (!CreateReportActivity.this.isDestroyed() && !call.isCanceled()) {
                        Toast.makeText(CreateReportActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                        isLocationDataComplete = false;
                        showProgress("", false);
                    }
                }
            });

        }
    }

    /**
     * Listens for provider changes while a settings resolution has been answered. If GPS is on it
     * restarts requestLocation, and otherwise it warns that GPS is needed. onGetLocation,
     * requestLocation and onDestroy unregister it.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    requestLocation();
                } else {
                    Toast.makeText(CreateReportActivity.this, "GPS Diperlukan Untuk Pembuatan Laporan", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void requestLocationUpdate() {
        // All three must exist, and mLocationRequest exists only after requestLocation built it. A
        // null Looper delivers callbacks on the calling thread's looper.
        if (mFusedLocationClient != null && mLocationCallback != null && mLocationRequest != null) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
    }

    private void stopLocationUpdate() {
        // Removing the callback stops mLocationCallback from feeding further readings into
        // isLocationPlausible.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    private void onGetLocation(@NonNull Location location) {
        // Called for an accepted fix. Unregistering the receiver and stopping updates keep a later
        // reading or GPS toggle from replacing these coordinates before the address lookup starts.
        try {
            unregisterReceiver(mGpsSwitchStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        stopLocationUpdate();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        doGetLocationName(latitude, longitude);
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        // The placeholder text shows until doGetLocationName writes an address. Without location
        // permission nothing else happens.
        lokasiReport.setText(getString(R.string.text_fetching_location));
        if (checkLocationPermission()) {
            // The last known location is not used. Its success only triggers building a fresh
            // request.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
                mLocationRequest = new LocationRequest();
                // Interval 0 with high accuracy asks for readings as fast as the provider can
                // deliver them.
                mLocationRequest.setInterval(0);
                mLocationRequest.setFastestInterval(0);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

                Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
                task.addOnSuccessListener(this, locationSettingsResponse -> {
                    requestLocationUpdate();
                });
                // A resolvable failure opens the system settings dialog, whose answer arrives in
                // onActivityResult as REQUEST_CHECK_SETTINGS. The receiver is unregistered while
                // that dialog is pending and registered again once it is answered.
                task.addOnFailureListener(this, e -> {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            resolvable.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                            try {
                                unregisterReceiver(mGpsSwitchStateReceiver);
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            }
                        } catch (IntentSender.SendIntentException sendEx) {
                            Toast.makeText(CreateReportActivity.this, "Gagal mengambil lokasi, cek kembali GPS Anda", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CreateReportActivity.this, "Gagal mengambil lokasi, cek kembali GPS Anda", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }
    }

    private void buildAlertMessageNoGps() {

    }

    private void checkMockLocation() {
        // On versions below JELLY_BEAN_MR2, any global mock location setting other than "0" counts
        // as enabled. On later versions the flag stays false, and isLocationPlausible relies on
        // each fix's own mock marker instead.
        Log.d("Debug", "Check if Mock Location");
        mockLocationsEnabled = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mockLocationsEnabled = !Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
        }
    }

    private void isLocationPlausible(Location location) {
        // A mock fix records lastMockLocation, resets the good count and raises the exit alert.
        // Each non-mock fix adds one to the count, capped at 1,000,000. A fix is accepted at a
        // count of 2, so the first genuine reading is skipped and the second goes on.
        if (location == null) return;
        boolean isMock;
        checkMockLocation();
        isMock = mockLocationsEnabled || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && location.isFromMockProvider());
        Log.d("Checking mock", "Detecting mock at  " + location.toString());
        if (isMock) {
            Log.d("Checking mock", "A");
            lastMockLocation = location;
            numGoodReadings = 0;
            showProgress("", false);
            showAlertLocation();
        } else {
            Log.d("Checking mock", "C");
            numGoodReadings = Math.min(numGoodReadings + 1, 1000000);
        }
        final boolean goodLocation = (numGoodReadings >= 2);
        if (goodLocation) {
            Log.d("Checking mock", "D");
            numGoodReadings = 0;
            numBadReadings = 0;
            showProgress("", false);
            // With no mock fix seen, the reading is accepted at once. After a mock fix, the
            // accepted reading must be more than 1000 m from it. For example, 300 m away raises
            // the alert, while 1,500 m away goes to onGetLocation.
            if (lastMockLocation == null) {
                Log.d("Checking mock", "E");
                onGetLocation(location);
            } else {
                Log.d("Checking mock", "F");
                if (location.distanceTo(lastMockLocation) > 1000) {
                    Log.d("Checking mock", "G");
                    onGetLocation(location);
                } else {
                    Log.d("Checking mock", "H");
                    showAlertLocation();
                }
            }
        }
    }

    public void showAlertLocation() {
        // Updates stop first, so no further readings arrive behind the dialog. Its only button
        // finishes the activity.
        stopLocationUpdate();
        ConfirmationDialogFragment_ dialogFram = new ConfirmationDialogFragment_();
        dialogFram.setData(0, getText(R.string.text_dialog_location_error_title), getText(R.string.text_dialog_location_error_content));
        dialogFram.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_exit), v -> {
            dialogFram.dismiss();
            finish();
        });
        dialogFram.show(getSupportFragmentManager(), "LocationError");
    }
}
