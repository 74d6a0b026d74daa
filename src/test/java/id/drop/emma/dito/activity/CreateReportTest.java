/*
 * Robolectric tests that drive the in-app camera screen and the create-report form against the
 * fake server in Host, and then read the stored report back through the real API client. setUp
 * signs in user 1 with GPS allowed. Camera and storage permissions are granted per test, so a test
 * that leaves them out sees the permission request instead. The helpers run in a fixed order:
 * open() leaves a camera request pending, and takePhoto() answers that request. fix() then feeds a
 * location and waits for the address, and dialogSaying() waits for a given dialog before its
 * buttons are clicked. The send is asserted both through the success dialog and toast and through
 * what the server returns afterwards.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.tools.CameraPreview;
import id.drop.emma.dito.model.PostModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A report made from a camera photo, a location fix and the form; the form's checks; the in-app camera screen's results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.FileImageDecoder.class)
public class CreateReportTest {

    /**
     * The form's location field must show exactly this text after fix(), and the server must store
     * it as the report's address. Its bracketed coordinates are the fix's -6.604 and 106.8 written
     * to five decimals.
     */
    private static final String ADDRESS = "Jl. Suryakencana, Babakan Pasar, Bogor Tengah, Kota Bogor (-6.60400, 106.80000)";

    private Context app;

    /**
     * Each test starts from Host's fresh state, with a session for user id 1 whose token is the
     * one the read-back query sends.
     */
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        MainActivityTest.signIn(1, "token-budi", "0");
        // Only fine location is granted here, together with an enabled GPS provider, so the form's
        // location request can go ahead in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The in-app camera screen, as far as it runs without a camera (no `_` binds its views). */
    private static CameraActivity cameraScreen() {
        // The activity is only created, never started or resumed, so the fields used below are set
        // by hand.
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class).create().get();
        // The preview is built with a null camera; the tests only use it for its safeToTakePicture
        // flag.
        screen.preview = new CameraPreview(screen, null);
        // The image folder must exist before photoCallback runs, or saving fails as in the
        // missing-folder test.
        screen.makeDirectory();
        return screen;
    }

    /** The sensor gives a 64 x 48 landscape frame; the screen turns it as the phone is held. */
    @Test
    public void cameraScreenSavesAPhotoUprightBeforeTheSensorsHaveReported() throws Exception {
        CameraActivity screen = cameraScreen();
        // updateOrientationAngles runs before any sensor event has arrived, so the saved photo
        // shows how the screen rotates with no readings. The 64 x 48 sensor frame comes back as 48
        // x 64, a quarter turn to upright.
        screen.updateOrientationAngles();
        screen.photoCallback.onPictureTaken(Host.jpeg(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the saved file's size without building a bitmap. The file
        // path is the string form of the result's "takePhoto" extra.
        BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getParcelableExtra("takePhoto").toString(), saved);
        assertEquals("48x64", saved.outWidth + "x" + saved.outHeight);
    }

    @Test
    public void cameraScreenReturnsNoPhotoItCouldNotSave() throws Exception {
        CameraActivity screen = cameraScreen();
        // Its folder could not be made.
        screen.mediaStorageDirImage = new File(screen.mediaStorageDirImage, "missing");
        screen.photoCallback.onPictureTaken(Host.jpeg(), null);
        assertEquals("Failed to create file", ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open and the preview is ready to shoot again, so the user
        // can retry without reopening the camera.
        assertFalse(screen.isFinishing());
        assertTrue(screen.preview.safeToTakePicture);
    }

    @Test
    public void cameraScreenFilePickerAsksForImagesAndVideos() {
        CameraActivity screen = cameraScreen();
        screen.filemanager();
        // filemanager() starts a chooser for a result; the content request it wraps is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("*/*", content.getType());
        assertArrayEquals(new String[]{"image/*", "video/*"}, content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // The chooser's first extra option is a gallery pick limited to images, while the main
        // request accepts both images and videos.
        Intent gallery = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        assertEquals("image/*", gallery.getType());
    }

    @Test
    public void cameraScreenTakesAnImagePickedThroughTheDocumentsProvider() {
        CameraActivity screen = cameraScreen();
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A31");
        // With request code 100 and a documents-provider URI, the same URI is passed back
        // unchanged as "image_Uri".
        screen.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(picked, shadowOf(screen).getResultIntent().getParcelableExtra("image_Uri"));
    }

    private CreateReportActivity open() throws Exception {
        // The open_camera extra makes the screen ask for the camera at launch. That request, or
        // the permission request, is therefore the first activity started for a result.
        return Host.launch(new Intent(app, CreateReportActivity_.class).putExtra("open_camera", true));
    }

    /** The camera app takes a photo: a small JPEG written to the file it was given. */
    private static void takePhoto(CreateReportActivity screen) throws Exception {
        // The pending request must be the system capture intent; writePhoto fills the output file
        // that intent names before the result is delivered.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Host.writePhoto(camera.intent);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Two clean fixes in a row (the screen takes the second) where report 3 lies. */
    private static void fix(CreateReportActivity screen) {
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // Two fixes are sent one second apart. Idling the main looper before each one runs the
        // screen's pending work, so its listener is in place when the fix arrives.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-6.604);
            fix.setLongitude(106.8);
            fix.setTime(System.currentTimeMillis() + i * 1000);
            shadowOf(locations).simulateLocation(fix);
        }
        TextView address = screen.findViewById(R.id.locationReport);
        // The address is resolved from the fix, so the helper waits until the field shows ADDRESS.
        assertTrue(Host.waitFor(() -> ADDRESS.equals(address.getText().toString())));
    }

    /** The dialog showing, once it is the one whose text reads as given. */
    private static Dialog dialogSaying(String text) {
        assertTrue(Host.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog may be null, closed, or not of the form-dialog layout. Any of
            // these counts as not yet matched.
            TextView content = dialog == null ? null : dialog.findViewById(R.id.tv_dialog_content);
            return content != null && dialog.isShowing() && text.equals(content.getText().toString());
        }));
        // The dialog returned is the one that matched, since waitFor has just confirmed that it is
        // the latest one.
        return ShadowDialog.getLatestDialog();
    }

    /** A finger's tap on the middle of the view, scrolled into sight, through the window as a touch comes. */
    private static void tap(View view) {
        // The view is scrolled into sight first, and then the looper is idled so layout settles
        // before its window position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap lands on the view's centre in window coordinates. For example, a 200 x 100 view
        // whose top-left corner is at (0, 900) is tapped at (100, 950).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go to the root view rather than the button itself, so anything still covering
        // the button would catch the touch instead. A DOWN followed 50 ms later by an UP at the
        // same point makes a click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fills the field directly; no key events or input method are involved.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void reportFromPhotoLocationAndForm() throws Exception {
        // Granting these before open() lets the launch start the camera straight away instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateReportActivity screen = open();
        takePhoto(screen);
        // The preview asks for a caption, which becomes the title.
        View preview = screen.findViewById(R.id.preview_area);
        // The caption field can only be used once the preview is visible and laid out with a
        // nonzero height.
        assertTrue(Host.waitFor(() -> preview.getVisibility() == View.VISIBLE && preview.getHeight() > 0));
        type(screen, R.id.caption_report, "Lampu lalu lintas mati");
        screen.findViewById(R.id.ok_button).performClick();
        assertEquals("Lampu lalu lintas mati", ((TextView) screen.findViewById(R.id.titleReport)).getText().toString());
        fix(screen);
        type(screen, R.id.decsReport, "Sudah dua hari lampu merah tidak menyala.");
        type(screen, R.id.detailLocReport, "Simpang pasar");

        // The closed preview lets the form take taps again.
        tap(screen.findViewById(R.id.post_report));
        // The positive button of the confirm dialog is what actually sends the report.
        dialogSaying(app.getString(R.string.text_dialog_send_report_content)).findViewById(R.id.ll_btn_positive).performClick();
        Dialog done = dialogSaying(app.getString(R.string.text_dialog_report_success_content));
        assertEquals("Anda berhasil membuat laporan", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The newest report from the latest-reports query is taken to be the one just sent. Its
        // fields are then compared with what was typed and located.
        PostModel made = ApiClient.getClient(app).create(ApiInterface.class).reportLatest("token-budi",
                APIDataController.getLatestReportData("5", "0", 1)).execute().body().getData().get(0);
        assertEquals("Lampu lalu lintas mati", made.getTitle());
        assertEquals("Sudah dua hari lampu merah tidak menyala.", made.getDescription());
        assertEquals(ADDRESS, made.getAlamat());
        assertEquals("Simpang pasar", made.getNotes());
        assertEquals(-6.604, made.getLatitude(), 1e-9);
        // The server names the uploaded photo, so only its folder prefix and .jpg ending are
        // fixed.
        assertTrue(made.getEvidence().startsWith("uploads/reports/") && made.getEvidence().endsWith(".jpg"));

        // Closing the success dialog is what finishes the screen.
        done.findViewById(R.id.ll_btn_positive).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void formChecksInOrderThenFailedSend() throws Exception {
        // Without a camera grant, opening the form starts the system permission request instead of
        // the camera.
        CreateReportActivity screen = open();
        // The camera permission is asked for and refused: the form stays without a photo.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        // Both permissions are refused for request code 500, so no photo is taken and the form
        // stays open.
        screen.onRequestPermissionsResult(500, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The checks run in a fixed order: photo, title, location, then description. Each failure
        // names only the first missing item, and its negative button dismisses it.
        screen.findViewById(R.id.post_report).performClick();
        dialogSaying(app.getString(R.string.text_dialog_form_verification_failed_content_photo))
                .findViewById(R.id.ll_btn_negative).performClick();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Retaking asks for the camera again, and this time the permissions are granted.
        screen.findViewById(R.id.ll_retake).performClick();
        takePhoto(screen);
        // Closing the preview skips the caption, so the title stays empty for the next check.
        screen.findViewById(R.id.close_preview).performClick();
        screen.findViewById(R.id.post_report).performClick();
        dialogSaying(app.getString(R.string.text_dialog_form_verification_failed_content_title))
                .findViewById(R.id.ll_btn_negative).performClick();

        type(screen, R.id.titleReport, "Lampu lalu lintas mati");
        screen.findViewById(R.id.post_report).performClick();
        dialogSaying(app.getString(R.string.text_dialog_form_verification_failed_content_location))
                .findViewById(R.id.ll_btn_negative).performClick();

        // The detail-location field is never filled, yet the send still reaches the confirm dialog
        // below, so that field is not among the checked ones.
        fix(screen);
        screen.findViewById(R.id.post_report).performClick();
        dialogSaying(app.getString(R.string.text_dialog_form_verification_failed_content_description))
                .findViewById(R.id.ll_btn_negative).performClick();

        // With the form complete the server is down: no report, and the send button comes back.
        type(screen, R.id.decsReport, "Sudah dua hari lampu merah tidak menyala.");
        // With the main host down, the send fails after confirmation. The button becomes visible
        // again and an error toast appears.
        Host.server.setMainDown(true);
        screen.findViewById(R.id.post_report).performClick();
        dialogSaying(app.getString(R.string.text_dialog_send_report_content)).findViewById(R.id.ll_btn_positive).performClick();
        assertTrue(Host.waitFor(() -> screen.findViewById(R.id.post_report).getVisibility() == View.VISIBLE
                && "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void cameraCancelledOnEmptyFormCloses() throws Exception {
        // With permissions granted the camera opens at launch. Cancelling it while nothing is
        // filled in closes the form.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateReportActivity screen = open();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }
}
