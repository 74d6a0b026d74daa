/*
 * Fills the text fields from the user preferences and the photo and linked accounts from viewUser;
 * each section then saves on its own. saveBtn sends only the name, changePassword the old and new
 * passwords, changeSocialId a Facebook or Google id, and uploadPhoto a compressed image. The phone
 * number is not saved here: changePhone hands it to OTPActivity_. All requests share the token and
 * userId read in init. The name, password, account-linking and logout calls share one
 * ProgressDialog through showProgress, while the photo calls use the small pbPic spinner.
 * onActivityResult sorts camera, gallery and Google results by request code and passes any other
 * code to the Facebook CallbackManager.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment;
import id.drop.emma.dito.fragment.ChooserDialogFragment_;
import id.drop.emma.dito.model.ImageUrlModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.CircleTransform;
import id.drop.emma.dito.tools.FileUtil;
import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.Arrays;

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

/**
 * Edit profile: name, phone (verified again by OTP), password, photo, linked Facebook and Google
 * accounts, and logout. Any saved change sets RESULT_OK so the profile tab reloads.
 */
@EActivity(R.layout.activity_update_profile)
public class UpdateProfileActivity extends AppCompatActivity {

    /**
     * Request codes onActivityResult tells apart; codes other than these three go to
     * callbackManager.
     */
    static final int RC_CAMERA = 101;
    static final int RC_GALLERY = 104;
    static final int RC_GOOGLE_SIGN_IN = 9001;

    @ViewById(R.id.toolbar_profile)
    Toolbar toolbar;
    @ViewById(R.id.title_bar_profile)
    TextView titleBar;
    @ViewById(R.id.ll_profile_nip)
    LinearLayout llNIP;
    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewById(R.id.namaUser)
    EditText namaUser;
    @ViewById(R.id.emailUser)
    TextView emailUser;
    @ViewById(R.id.noHpUser)
    EditText noHpUser;
    @ViewById(R.id.nipUser)
    TextView nipUser;
    @ViewById(R.id.fbStatus)
    TextView fbStatus;
    @ViewById(R.id.facebookConn)
    TextView fbConn;
    @ViewById(R.id.gplusStatus)
    TextView gplusStatus;
    @ViewById(R.id.gplusConn)
    TextView gplusConn;
    @ViewById(R.id.profile_image)
    ImageView profPic;
    @ViewById(R.id.edit_prof_pic)
    ImageView editProfPic;
    @ViewById(R.id.saveUpdate)
    Button saveUpdate;
    @ViewById(R.id.pb_pic)
    ProgressBar pbPic;

    /**
     * Filled in init; token and userId go with every request, and userId is 0 when none is stored.
     */
    SharedPreferences prefs_user;
    ApiInterface apiInterface;
    String token;
    int userId;
    /**
     * One dialog reused by every showProgress call. It is not cancelable, so the user waits for
     * each request to finish.
     */
    ProgressDialog pDialog;
    /**
     * Receives Facebook login results through onActivityResult and passes them to the callback
     * registered in init.
     */
    CallbackManager callbackManager;
    /**
     * Target of the camera capture. It is set in photoFromCamera before the camera starts and read
     * back in onActivityResult for RC_CAMERA.
     */
    private File imageFile;

    @AfterViews
    void init() {
        prefs_user = getSharedPreferences(getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        token = prefs_user.getString(getString(R.string.user_auth_token), "");
        userId = prefs_user.getInt(getString(R.string.user_id), 0);
        apiInterface = ApiClient.getClient(this).create(ApiInterface.class);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        namaUser.setText(prefs_user.getString(getString(R.string.user_nama), ""));
        emailUser.setText(prefs_user.getString(getString(R.string.user_email), ""));
        noHpUser.setText(prefs_user.getString(getString(R.string.user_nohp), ""));
        // The NIP row shows only when the stored opd id is not "0"; a missing key also reads as
        // "0" and hides it.
        if (prefs_user.getString(getString(R.string.user_opd_id), "0").equals("0")) {
            llNIP.setVisibility(View.GONE);
        } else {
            llNIP.setVisibility(View.VISIBLE);
            nipUser.setText(prefs_user.getString(getString(R.string.user_nip), ""));
        }
        pbPic.setVisibility(View.GONE);

        callbackManager = CallbackManager.Factory.create();
        // A successful Facebook login sends the Facebook user id to changeSocialId with isFb true.
        // A cancel does nothing.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                changeSocialId(true, loginResult.getAccessToken().getUserId());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(UpdateProfileActivity.this, "Gagal menghubungkan Facebook", Toast.LENGTH_SHORT).show();
            }
        });

        // Called last, once apiInterface and the views are ready.
        loadUser();
    }

    /**
     * The prefs hold no photo and no linked accounts, so those come from users/view.
     */
    private void loadUser() {
        pbPic.setVisibility(View.VISIBLE);
        apiInterface.viewUser(token, APIDataController.viewUserData(userId)).enqueue(new Callback<MainModel<UserModel>>() {
            @Override
            public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                if (!isDestroyed()) {
                    pbPic.setVisibility(View.GONE);
                    // On success the photo URL is the image base URL plus the user's relative
                    // image path. The text fields are not refreshed from this response.
                    if (response.isSuccessful() && response.body().getStatus() == 0) {
                        UserModel user = response.body().getData().get(0);
                        showPhoto(response.body().getLinks().getImageBaseUrl() + user.getmImage());
                        setSocialStatus(user);
                    } else {
                        Toast.makeText(UpdateProfileActivity.this, "Terjadi kesalahan koneksi. Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    pbPic.setVisibility(View.GONE);
                    Toast.makeText(UpdateProfileActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPhoto(String url) {
        // The same URL may now hold a new picture, so the cached one is dropped.
        Picasso.get().invalidate(url);
        Picasso.get().load(url)
                .transform(new CircleTransform())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .into(profPic);
    }

    private void setSocialStatus(UserModel user) {
        // An account counts as linked only when its id is non-null and non-empty, so "" reads as
        // not linked. The action label switches to match.
        boolean fbLinked = user.getmId_fb() != null && !user.getmId_fb().isEmpty();
        boolean gplusLinked = user.getmId_gplus() != null && !user.getmId_gplus().isEmpty();
        fbStatus.setText(fbLinked ? "Facebook terhubung" : "Facebook belum terhubung");
        fbConn.setText(fbLinked ? "Ganti" : "Hubungkan");
        gplusStatus.setText(gplusLinked ? "Google terhubung" : "Google belum terhubung");
        gplusConn.setText(gplusLinked ? "Ganti" : "Hubungkan");
    }

    @Click(R.id.iv_profile_back)
    void backClick() {
        finish();
    }

    @Click(R.id.saveUpdate)
    void saveBtn() {
        // The trimmed name must not be empty. Only the name is sent here; email and phone stay
        // untouched.
        String name = namaUser.getText().toString().trim();
        if (name.isEmpty()) {
            namaUser.setError("Nama harus diisi");
            return;
        }
        showProgress("Menyimpan...", true);
        apiInterface.updateUserNew(token, APIDataController.updateUserData(userId, name)).enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 0) {
                            // commit() writes the preference synchronously, so the new name is
                            // already stored when RESULT_OK is set.
                            prefs_user.edit().putString(getString(R.string.user_nama), name).commit();
                            setResult(RESULT_OK);
                            Toast.makeText(UpdateProfileActivity.this, "Profil berhasil disimpan", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UpdateProfileActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // For an HTTP error, the status text of the response is shown.
                        Toast.makeText(UpdateProfileActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    Toast.makeText(UpdateProfileActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A new number is verified by OTP, which stores it once the code matches.
     */
    @Click(R.id.noHpUser)
    void changePhone() {
        // The dialog only collects digits; the number is neither stored nor sent to the server
        // here.
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setHint("8123456789");
        new AlertDialog.Builder(this)
                .setTitle("Ubah Nomor Ponsel")
                .setMessage("Masukkan nomor ponsel baru tanpa awalan 0 atau +" + getString(R.string.text_phone_number_prefix))
                .setView(input)
                .setPositiveButton("Kirim Kode", (dialog, which) -> {
                    String digits = input.getText().toString().trim();
                    // Same 8-character minimum as OTPActivity.checkNumber. For example
                    // "8123456789" passes, and the extra becomes prefix + "8123456789".
                    if (digits.length() < 8) {
                        Toast.makeText(this, "Nomor Telepon terlalu pendek", Toast.LENGTH_SHORT).show();
                    } else {
                        // With the full number in the extra, OTPActivity sends the code at once
                        // instead of asking the server for a pending number.
                        OTPActivity_.intent(this)
                                .extra("dito.extra.phone_number", getString(R.string.text_phone_number_prefix) + digits)
                                .start();
                    }
                })
                .setNegativeButton("Batal", (dialog, which) -> dialog.cancel())
                .show();
    }

    @Click(R.id.ubahPassword)
    void changePassword() {
        EditText oldPassword = new EditText(this);
        oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        oldPassword.setHint("Kata sandi lama");
        EditText newPassword = new EditText(this);
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassword.setHint("Kata sandi baru");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(oldPassword);
        layout.addView(newPassword);

        new AlertDialog.Builder(this)
                .setTitle("Ubah Kata Sandi")
                .setView(layout)
                .setPositiveButton("Simpan", (dialog, which) -> {
                    // The same minimum as at registration.
                    if (newPassword.getText().length() < 6) {
                        Toast.makeText(this, getString(R.string.invalid_password), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the new password's length is checked here; the old password is sent
                        // as typed, even when empty.
                        doChangePassword(oldPassword.getText().toString(), newPassword.getText().toString());
                    }
                })
                .setNegativeButton("Batal", (dialog, which) -> dialog.cancel())
                .show();
    }

    private void doChangePassword(String oldPassword, String newPassword) {
        showProgress("Menyimpan...", true);
        apiInterface.changePassword(token, APIDataController.changePasswordData(userId, oldPassword, newPassword)).enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    if (response.isSuccessful()) {
                        // Status 0 shows a fixed success text and any other status shows the
                        // server message. Nothing local changes either way, and RESULT_OK is not
                        // set.
                        Toast.makeText(UpdateProfileActivity.this, response.body().getStatus() == 0 ?
                                "Kata sandi berhasil diubah" : response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UpdateProfileActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    Toast.makeText(UpdateProfileActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Click(R.id.facebookConn)
    void connectFb() {
        // The result comes back through onActivityResult to callbackManager, and then to the
        // callback registered in init.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Click(R.id.gplusConn)
    void connectGplus() {
        // Builds default sign-in options with email on each click; the result returns under
        // RC_GOOGLE_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    /**
     * isFb picks the endpoint: true sends the id to changeFbId, false to changeGplusId. Both
     * return the updated user, whose ids refresh the status labels.
     */
    private void changeSocialId(boolean isFb, String id) {
        showProgress("Menghubungkan...", true);
        Call<MainModel<UserModel>> call = isFb ?
                apiInterface.changeFbId(token, APIDataController.changeFbData(userId, id)) :
                apiInterface.changeGplusId(token, APIDataController.changeGplusData(userId, id));
        call.enqueue(new Callback<MainModel<UserModel>>() {
            @Override
            public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 0) {
                            setSocialStatus(response.body().getData().get(0));
                        } else {
                            Toast.makeText(UpdateProfileActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UpdateProfileActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    Toast.makeText(UpdateProfileActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The chooser and permission handling follow TransactionDetailActivity's proof upload.
     */
    @Click(R.id.edit_prof_pic)
    void changeProfPic() {
        ChooserDialogFragment_ cdf = new ChooserDialogFragment_();
        cdf.setData(0, getText(R.string.text_change_photo), getText(R.string.text_choose_image_source));
        cdf.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_cancel), view -> cdf.dismiss());
        cdf.setLeftBtn(getString(R.string.text_camera), view -> {
            cdf.dismiss();
            if (checkPermission()) {
                photoFromCamera();
            } else {
                // Camera capture asks for camera and storage together under code 500, and
                // onRequestPermissionsResult needs both granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 500);
            }
        });
        cdf.setRightBtn(getString(R.string.text_gallery), view -> {
            cdf.dismiss();
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                photoFromGallery();
            } else {
                // The gallery needs only read storage, requested under code 502.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 502);
            }
        });
        cdf.show(getSupportFragmentManager(), "ChangeProfilePicture");
    }

    /**
     * True only when both camera and write-storage are granted; if either is missing, the user
     * goes through the permission request.
     */
    public boolean checkPermission() {
        int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A granted request opens the source the user picked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length of grantResults is checked first because the arrays come back empty when a
        // request is interrupted. Code 500 needs two grants and code 502 needs one.
        if (requestCode == 500 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            photoFromCamera();
        } else if (requestCode == 502 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photoFromGallery();
        } else if (requestCode == 500 || requestCode == 502) {
            Toast.makeText(this, "Izin Ditolak", Toast.LENGTH_SHORT).show();
        }
    }

    private void photoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name joins the app name and the current time in milliseconds, so each capture gets a
        // new file in the first external cache directory.
        imageFile = new File(ContextCompat.getExternalCacheDirs(this)[0] + File.separator + getString(R.string.app_name) + System.currentTimeMillis() + ".jpg");
        // The camera app writes into imageFile through a FileProvider content URI with authority
        // package name + ".provider". For this reason data in onActivityResult is not read for
        // camera results.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile));
        startActivityForResult(intent, RC_CAMERA);
    }

    private void photoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Pilih Gambar"), RC_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled camera or gallery results do nothing.
        if (requestCode == RC_CAMERA || requestCode == RC_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Camera results use the file prepared in photoFromCamera; gallery results
                    // turn the returned URI into a path through FileUtil.
                    File picked = requestCode == RC_CAMERA ? imageFile :
                            new File(FileUtil.getFilePath(getApplicationContext(), data.getData()));
                    // Compressor shrinks the image before upload. Any exception while resolving or
                    // compressing shows a toast, and nothing is uploaded.
                    uploadPhoto(new Compressor(this).compressToFile(picked));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.edit_profile_activity_toast_failed_get_image_from_gallery), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in failed or was canceled; a toast is
                // shown instead of linking.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                changeSocialId(false, account.getId());
            } catch (ApiException e) {
                Toast.makeText(this, "Gagal menghubungkan Google", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every other request code goes to the Facebook callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Uploaded under the users table with the user's id, which the server takes as the new photo.
     */
    private void uploadPhoto(File file) {
        pbPic.setVisibility(View.VISIBLE);
        // Three multipart fields: the table name, the user id as text, and the JPEG file under
        // PARAM_FILE.
        RequestBody table = RequestBody.create(MultipartBody.FORM, ApiInterface.TABLE_NAME_USER);
        RequestBody tableId = RequestBody.create(MultipartBody.FORM, userId + "");
        MultipartBody.Part part = MultipartBody.Part.createFormData(ApiInterface.PARAM_FILE, file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        apiInterface.uploadPhoto(token, table, tableId, part).enqueue(new Callback<MainModel<ImageUrlModel>>() {
            @Override
            public void onResponse(Call<MainModel<ImageUrlModel>> call, Response<MainModel<ImageUrlModel>> response) {
                if (!isDestroyed()) {
                    pbPic.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 0) {
                            // Built like the URL in loadUser, from the base URL plus the returned
                            // file URL; showPhoto drops any cached copy so the new image appears.
                            showPhoto(response.body().getLinks().getImageBaseUrl() + response.body().getData().get(0).getFileUrl());
                            setResult(RESULT_OK);
                        } else {
                            Toast.makeText(UpdateProfileActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UpdateProfileActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<ImageUrlModel>> call, Throwable t) {
                if (!isDestroyed()) {
                    pbPic.setVisibility(View.GONE);
                    Toast.makeText(UpdateProfileActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Click(R.id.btn_profile_logout)
    void exitClick() {
        // Only the positive button calls logout; the negative one just cancels the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Apakah Anda yakin ingin keluar?")
                .setPositiveButton("Ya", (dialog, which) -> {
                    dialog.dismiss();
                    logout();
                })
                .setNegativeButton("Tidak", (dialog, id) -> dialog.cancel())
                .show();
    }

    /**
     * As in CompleteDataFormActivity, the session is cleared only once the server answered.
     */
    private void logout() {
        showProgress("Memuat...", true);
        apiInterface.logout(token).enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    // Any 2xx answer clears the session without checking the status; errors keep
                    // the user signed in on this screen.
                    if (response.isSuccessful()) {
                        LoginActivity.clearSessionAndOpenLogin(UpdateProfileActivity.this);
                        finish();
                    } else {
                        Toast.makeText(UpdateProfileActivity.this, "Terjadi masalah jaringan. Silakan coba beberapa saat lagi", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                if (!isDestroyed()) {
                    showProgress("", false);
                    Toast.makeText(UpdateProfileActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The message is always updated. The dialog is shown or dismissed only when its state changes,
     * so a second show keeps a single dialog and dismissing a hidden dialog is skipped.
     */
    public void showProgress(String message, boolean show) {
        pDialog.setMessage(message);
        if (show && !pDialog.isShowing()) {
            pDialog.show();
        } else if (!show && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
