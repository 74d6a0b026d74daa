/*
 * Shows the comments of one report in one or two tabbed pages and lets the user post a new
 * comment, optionally with a camera photo. The report id comes in as an intent extra and is kept
 * in shared preferences as the active report until onDestroy removes it. A photo goes from the
 * camera to a compressed file, then to an uploadPhoto multipart request, and the returned file URL
 * is passed to requestCreateComment. That method calls the external or internal comment endpoint
 * depending on the selected tab. While the activity is resumed, a broadcast receiver rebuilds the
 * pager when a comment update arrives for this report.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.CommentViewPagerAdapter;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment_;
import id.drop.emma.dito.model.CommentModel;
import id.drop.emma.dito.model.ImageUrlModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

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

import static android.content.ContentValues.TAG;

@EActivity(R.layout.activity_comment)
public class CommentActivity extends AppCompatActivity {
    /**
     * Both request methods show this dialog, and every finished callback path dismisses it; after
     * a successful upload it stays visible until the create-comment callback ends.
     */
    ProgressDialog progressDialog;

    @ViewById(R.id.commentHere)
    EditText commentBox;
    @ViewById(R.id.postComment)
    ImageView postComment;

    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Built once in init with the tab count, and the same instance is set on the pager again
     * whenever the pages must reload their comments.
     */
    private CommentViewPagerAdapter commentViewPagerAdapter;

    /**
     * Read from the required extra; getLong yields 0 when the key is missing.
     */
    long reportId;
    /**
     * Only "notification_ext" or "notification_int" change the starting page; any other value
     * leaves page 0.
     */
    String view_from;
    /**
     * Set as a side effect of getMimeType and used as the content type of the uploaded file part.
     */
    String mediaType;

    Context context;
    /**
     * Opens the same preference file as prefs_user; this handle is used for the active report id,
     * user id and organisation id, while prefs_user supplies the auth token.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences prefs_user;


    @ViewById(R.id.lvParentAddComment)
    LinearLayout lvCommentParent;

    /**
     * Camera output target in the external cache directory; a new time-stamped name is made for
     * each capture.
     */
    private File imageFile;

    @ViewById(R.id.cameraComment)
    ImageView cameraComment;

    @ViewById(R.id.layoutMedia)
    RelativeLayout layoutMedia;
    @ViewById(R.id.video_comment)
    VideoView videoComment;
    @ViewById(R.id.iv_pic_comment)
    ImageView picComment;

    /**
     * A non-null imageUri means a photo is attached; postComment checks these two fields, not the
     * files, to decide whether an upload is needed.
     */
    public Uri imageUri = null;
    public Uri videoUri = null;


    /**
     * Sent back to the caller as "reportPosition"; it is only read when no view_from extra is
     * present.
     */
    public String positionReport;

    /**
     * Compressed copy of imageFile; this is the file actually uploaded, not the camera original.
     */
    File file;

    @AfterViews
    void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_bar_comment);


        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);

        Bundle extras = getIntent().getExtras();
        reportId = extras.getLong("report_id");

        // The else-if means report_position is ignored whenever view_from is supplied.
        if (getIntent().hasExtra("view_from")) {
            view_from = getIntent().getExtras().get("view_from").toString();
        } else if (getIntent().hasExtra("report_position")) {
            positionReport = getIntent().getExtras().get("report_position").toString();
        }

        if (getIntent().hasExtra("report_finished")) {
            boolean reportFinished = getIntent().getBooleanExtra("report_finished", false);
            // A finished report hides the whole input row, so the screen becomes read-only.
            if (reportFinished) {
                lvCommentParent.setVisibility(View.GONE);
            }
        }
        Log.d("comment", "extras:" + reportId + " " + view_from + " " + positionReport);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Memuat...");
        // Not cancelable, so the user cannot dismiss it while a request is still running.
        progressDialog.setCancelable(false);

        //save report id active to shared preferences
        sharedPreferences = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(getResources().getString(R.string.report_id_active), reportId);
        // commit writes synchronously, so the stored id is in place before the rest of init runs.
        editor.commit();

        // The media preview stays hidden until onActivityResult receives a photo.
        layoutMedia.setVisibility(View.GONE);


        // When the stored organisation id is missing or "0", only the external tab exists and the
        // tab strip is hidden; otherwise position 0 is external and position 1 is internal, an
        // order the posting and receiver code depend on.
        if (sharedPreferences.getString(getString(R.string.user_opd_id), "0").equals("0")) {
            tabLayout.addTab(tabLayout.newTab().setText("Eksternal"));
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("Eksternal"));
            tabLayout.addTab(tabLayout.newTab().setText("Internal"));
        }

        // The tab count passed here (1 or 2) sets how many pages the adapter offers.
        commentViewPagerAdapter = new CommentViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), reportId);
        viewPager.setAdapter(commentViewPagerAdapter);

        // Tab clicks move the pager, and the page-change listener added below moves the tab
        // indicator, so the two stay in step in both directions.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Opening from a notification chooses the page that matches its comment type.
        if (view_from != null) {
            if (view_from.equals("notification_ext")) {
                viewPager.setCurrentItem(0);
            } else if (view_from.equals("notification_int")) {
                viewPager.setCurrentItem(1);
            }
        }

    }

    /**
     * Refreshes for "update_ext_comment" from anyone, and for "update_int_comment" only when the
     * user has a non-"0" organisation id; the report id must also match. For example, a user
     * viewing report 42 on the Internal tab who receives an internal update for 42 gets the
     * adapter reset and position 1 restored, while an update for report 43 is only logged.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String notif_event = intent.getStringExtra("message");
            long mReportId = intent.getLongExtra("report_id", 0);
            if (notif_event.equals("update_ext_comment")
                    || (notif_event.equals("update_int_comment") && !sharedPreferences.getString(getString(R.string.user_opd_id), "0").equals("0"))) {
                Log.d("Refresh From Broadcast", "Requested");
                // Saved before the adapter is reset, because setting the adapter returns the pager
                // to its first page.
                int position = tabLayout.getSelectedTabPosition();
                if (mReportId == reportId) {
                    viewPager.setAdapter(commentViewPagerAdapter);
                    viewPager.setCurrentItem(position);
                    Log.d("Refresh From Broadcast", "Valid Report Id");
                } else {
                    Log.d("Refresh From Broadcast", "Wrong Report Id");
                }
            } else {
                Log.d("Refresh From Broadcast", "Failed");
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered only while resumed and unregistered in onPause, so refreshes happen only
            // while the screen is in the foreground.
            registerReceiver(mMessageReceiver, new IntentFilter("broadcast_message"));
        } catch (NullPointerException e) {
            Log.d("OnResume", "Failed");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(mMessageReceiver);
        } catch (NullPointerException e) {
            Log.d("OnPause", "Failed");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes the key written in init so the active report id does not outlive this screen.
        editor.remove(getResources().getString(R.string.report_id_active));
        editor.commit();

    }

    @Click(R.id.postComment)
    void postComment() {
        // With blank text and no attachment, the user gets a toast. With text only, the comment is
        // created with an empty image URL. With any attachment, the upload runs first, so for
        // example "  " plus a photo uploads the photo and posts empty text.
        if (commentBox.getText().toString().trim().length() < 1 && imageUri == null && videoUri == null) {
            Toast.makeText(this, "Anda belum menulis komentar atau mengunggah foto/video", Toast.LENGTH_SHORT).show();
        } else if (imageUri == null && videoUri == null) {
            // The selected tab position chooses the endpoint: 0 for external, anything else for
            // internal.
            requestCreateComment("", tabLayout.getSelectedTabPosition());
        } else {
            requestCreateCommentWithUpload(tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish without super, so any result set earlier by requestCreateComment is what
        // the caller receives.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //override back press function when pressed on tool bar button
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Click(R.id.cameraComment)
    void openCamera() {
        // With nothing attached the camera opens at once; otherwise the user must first confirm
        // replacing the current attachment.
        if (imageUri == null && videoUri == null) {
            //photo
            if (checkPermission()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File[] outputDirs = ContextCompat.getExternalCacheDirs(this);
                // The millisecond timestamp keeps names distinct between captures; the
                // FileProvider authority built here must equal the one in onActivityResult so both
                // URIs refer to the same file.
                imageFile = new File(outputDirs[0] + File.separator + getString(R.string.app_name) + System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".provider",
                                imageFile));
                // Request code 101 is the one onActivityResult checks.
                startActivityForResult(intent, 101);
            } else {
                // Only asks for permissions; the camera does not open afterwards, so the user has
                // to tap again once access is granted.
                requestPermission();
            }
        } else {
            final ConfirmationDialogFragment_ replaceMediaDialog = new ConfirmationDialogFragment_();
            replaceMediaDialog.setData(
                    0,
                    getText(R.string.text_dialog_comment_change_picture_title),
                    getText(R.string.text_dialog_comment_change_picture_content)
            );
            replaceMediaDialog.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_yes), v -> {
                if (checkPermission()) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File[] outputDirs = ContextCompat.getExternalCacheDirs(this);
                    imageFile = new File(outputDirs[0] + File.separator + getString(R.string.app_name) + System.currentTimeMillis() + ".jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this,
                                    getApplicationContext().getPackageName() + ".provider",
                                    imageFile));
                    startActivityForResult(intent, 101);
                } else {
                    requestPermission();
                }
                // Clears the old attachment right after the camera launches, so if the capture is
                // cancelled nothing stays attached, because onActivityResult ignores results that
                // are not OK.
                imageUri = null;
                videoUri = null;
                layoutMedia.setVisibility(View.GONE);
                replaceMediaDialog.dismiss();
            });
            replaceMediaDialog.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_no), v -> replaceMediaDialog.dismiss());

            replaceMediaDialog.show(getSupportFragmentManager(), "Comment");
        }
    }

    @Click(R.id.iv_pic_comment)
    void previewPic() {
        preview();
    }

    @Click(R.id.deleteMedia)
    void deleteMedia() {
        final ConfirmationDialogFragment_ deleteMediaDialog = new ConfirmationDialogFragment_();
        deleteMediaDialog.setData(
                0,
                getText(R.string.text_dialog_comment_delete_picture_title),
                getText(R.string.text_dialog_comment_delete_picture_content)
        );
        deleteMediaDialog.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_yes), v -> {
            // Clearing both URIs is enough to drop the attachment, since postComment and the
            // upload branch look only at them.
            imageUri = null;
            videoUri = null;
            layoutMedia.setVisibility(View.GONE);
            deleteMediaDialog.dismiss();
        });
        deleteMediaDialog.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_no), v -> deleteMediaDialog.dismiss());
        deleteMediaDialog.show(getSupportFragmentManager(), "Comment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes leave the current state unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                layoutMedia.setVisibility(View.VISIBLE);
                // imageFile is set just before the camera launch, so it names the file the camera
                // wrote.
                if (imageFile != null) {
                    imageUri =
                            FileProvider.getUriForFile(this,
                                    getApplicationContext().getPackageName() + ".provider",
                                    imageFile);
                    if (imageUri != null) {
                        try {
                            // Compressor writes a smaller copy, which is stored in file for
                            // requestCreateCommentWithUpload.
                            file = new Compressor(this).compressToFile(imageFile);
                        } catch (IOException e) {
                            // Without a compressed copy there is nothing to upload, so no
                            // attachment is kept.
                            e.printStackTrace();
                            imageUri = null;
                            layoutMedia.setVisibility(View.GONE);
                            Toast.makeText(this, "Gagal memproses foto", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The return value is ignored; the call is made for its side effect of
                        // setting mediaType, for example "image/jpeg" for the ".jpg" name created
                        // in openCamera.
                        getMimeType(imageUri.toString());
                        picComment.setImageURI(imageUri);
                        picComment.setVisibility(View.VISIBLE);
                        videoComment.setVisibility(View.GONE);
                        picComment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }
        }
    }

    /**
     * Shows the attached photo full size in a borderless dialog with a transparent background;
     * tapping outside it or the close button dismisses it.
     */
    public void preview() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_preview);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView previewPhotoArea = dialog.findViewById(R.id.previewPhotoArea);
        VideoView previewVideoArea = dialog.findViewById(R.id.previewVideoArea);

        Button closePreview = dialog.findViewById(R.id.closePreview);

        if (imageUri != null) {
            previewVideoArea.setVisibility(View.GONE);
            previewPhotoArea.setVisibility(View.VISIBLE);
            previewPhotoArea.setImageURI(imageUri);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        closePreview.setOnClickListener(v -> dialog.dismiss());
    }

    public boolean checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both camera and external-storage write access must be granted before the camera is
        // launched.
        return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Request code 500 matches onRequestPermissionsResult, and the array order sets the result
        // indices: 0 for camera, 1 for storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only reports the outcome with a toast; nothing is retried here.
        if (requestCode == 500) {
            if (grantResults.length > 0) {
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeExternalAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (cameraAccepted && writeExternalAccepted) {
                    Toast.makeText(this, "Izin Diberikan", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Izin Ditolak", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Derives the type from the extension at the end of the URL through the platform MimeTypeMap;
     * mediaType stays null if the extension is unknown.
     */
    public String getMimeType(String url) {
        mediaType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mediaType;
    }

    /**
     * Queries the content resolver and reads the MediaStore DATA column of the first row as a
     * filesystem path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        res = cursor.getString(column_index);
        return res;
    }

    /**
     * Sends the compressed photo as the "file" part, with a "table" part of ext_comments or
     * int_comments chosen by tab and an empty table id. It then hands the returned URL to
     * requestCreateComment.
     */
    public void requestCreateCommentWithUpload(int tabPosition){
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient(this).create(ApiInterface.class);

        RequestBody fileReqBody = null;
        MultipartBody.Part part = null;

        if (imageUri != null) {
            // Both branches build the same body from the compressed file with the current
            // mediaType.
            fileReqBody = RequestBody.create(MediaType.parse(mediaType), file);
        } else if (videoUri != null) {
            fileReqBody = RequestBody.create(MediaType.parse(mediaType), file);
        }

        part = MultipartBody.Part.createFormData("file", file.getName(), fileReqBody);

        RequestBody table = RequestBody.create(MultipartBody.FORM, tabPosition == 0 ? "ext_comments" : "int_comments");
        RequestBody tableId = RequestBody.create(MultipartBody.FORM, "");

        Call<MainModel<ImageUrlModel>> imageUrlModelCall = apiInterface.uploadPhoto(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                table, tableId, part);
        imageUrlModelCall.enqueue(new Callback<MainModel<ImageUrlModel>>() {
            @Override
            public void onResponse(Call<MainModel<ImageUrlModel>> call, Response<MainModel<ImageUrlModel>> response) {
                // Callbacks may arrive after the activity is gone, so the UI is only touched while
                // it still exists.
                if(!isDestroyed()) {
                    Log.d(TAG, "On Response");
                    Log.d("On Response", response.isSuccessful() + " " + response.body() + " " + response.code());

                    if (response.isSuccessful()) {
                        // Status is compared as the string "0"; only then is the first data item
                        // taken as the uploaded file.
                        if(response.body().getStatus().toString().equals("0")) {
                            ImageUrlModel imageUrlModel = response.body().getData().get(0);

                            Log.d("Comment Image Url", imageUrlModel.getFileUrl());

                            // The progress dialog stays up and is dismissed by the create-comment
                            // callback.
                            requestCreateComment(imageUrlModel.getFileUrl(), tabPosition);
                        } else {
                            Toast.makeText(CommentActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(CommentActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<ImageUrlModel>> call, Throwable t) {
                if(!isDestroyed()) {
                    Log.d(TAG, "On Failure");
                    Log.d("On Failure", t.getMessage());

                    progressDialog.dismiss();
                    Toast.makeText(CommentActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the trimmed comment text and optional image URL for the current user (user id 0 if
     * none is stored). Tab 0 uses createComment and any other tab uses createCommentin.
     */
    public void requestCreateComment(String imageUrl, int tabPosition) {
        progressDialog.show();
        ApiInterface apiInterface = ApiClient.getClient(this).create(ApiInterface.class);

        Call<MainModel<CommentModel>> call;

        int userId = sharedPreferences.getInt(getString(R.string.user_id), 0);

        if (tabPosition == 0) {
            call = apiInterface.createComment(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.createCommentData(userId, reportId, commentBox.getText().toString().trim(), imageUrl));
        } else {
            call = apiInterface.createCommentin(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.createCommentinData(userId, reportId, commentBox.getText().toString().trim(), imageUrl));
        }
        // A final copy is needed so the anonymous callback can capture the tab position.
        final int lastTabPosition = tabPosition;
        call.enqueue(new Callback<MainModel<CommentModel>>() {
            @Override
            public void onResponse(Call<MainModel<CommentModel>> call, Response<MainModel<CommentModel>> response) {
                if(!isDestroyed()) {
                    if (response.isSuccessful()) {
                        MainModel<CommentModel> result = response.body();

                        // Statuses -5 and 0 are both treated as success; any other status shows
                        // the server message.
                        if (result.getStatus() == -5 || result.getStatus() == 0) {
                            Toast.makeText(CommentActivity.this, "Komentar Anda Berhasil Ditambahkan", Toast.LENGTH_SHORT).show();
                            commentBox.setText("");
                            imageUri = null;
                            videoUri = null;
                            layoutMedia.setVisibility(View.GONE);
                            // Setting the adapter again reloads the pages so the new comment
                            // appears, and the previous tab is then restored.
                            viewPager.setAdapter(commentViewPagerAdapter);
                            viewPager.setCurrentItem(lastTabPosition);
                            // Only external comments are returned to the caller. setResult does
                            // not close the screen; the result is delivered when the user leaves.
                            if(lastTabPosition == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("reportPosition", positionReport);
                                intent.putExtra("commentData", (Serializable) result.getData().get(0));
                                setResult(Activity.RESULT_OK, intent);
                            }
                        } else {
                            Toast.makeText(CommentActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after both success and API-error responses, closing the dialog
                    // that may have been opened by the upload step.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MainModel<CommentModel>> call, Throwable t) {
                if(!isDestroyed()) {
                    Toast.makeText(CommentActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }
}
