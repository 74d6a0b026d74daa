/*
 * Checks the comment screen of a report against the stub server. open stores the user's session
 * and OPD id, then builds the screen with the report's extras; tests read each tab's page through
 * pageTexts and wait for server answers with Host.waitFor. takePhoto plays the camera, answering
 * the capture intent with a JPEG written to its output file. push plays a push by feeding a data
 * message to a new MessagingService. FileImageDecoder lets the picked photo's preview decode from
 * a file descriptor.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.CommentListAdapter;
import id.drop.emma.dito.fragment.CommentFragment;
import id.drop.emma.dito.model.CommentModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.services.MessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment screen of a report, opened as the report detail and the cards open it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.FileImageDecoder.class)
public class CommentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // The camera flows that takePhoto drives run with these two permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A citizen, with OPD id "0", gets one page with the tabs hidden. An empty post only shows a
     * toast. The typed "  Sudah diperbaiki sebagian  " posts without its outer spaces, clears the
     * box, and goes back as the result's commentData.
     */
    @Test
    public void citizenWritesATextCommentOnTheOnlyTab() {
        CommentActivity_ screen = open(1, "token-budi", "0", 1, false, null);
        assertEquals(View.GONE, screen.tabLayout.getVisibility());
        assertEquals(1, screen.viewPager.getAdapter().getCount());
        // A page's texts show only after its list has answered.
        assertTrue(Host.waitFor(() -> pageTexts(screen, 0).contains("Saya juga melihatnya kemarin.")));

        screen.postComment.performClick();
        assertEquals("Anda belum menulis komentar atau mengunggah foto/video", ShadowToast.getTextOfLatestToast());

        screen.commentBox.setText("  Sudah diperbaiki sebagian  ");
        screen.postComment.performClick();
        assertTrue(Host.waitFor(() -> pageTexts(screen, 0).contains("Sudah diperbaiki sebagian")));
        assertEquals("Komentar Anda Berhasil Ditambahkan", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.commentBox.getText().toString());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Sudah diperbaiki sebagian",
                ((CommentModel) shadow.getResultIntent().getSerializableExtra("commentData")).getDescription());

        // A finished report (status 3 or more) takes no more comments.
        assertEquals(View.GONE, open(1, "token-budi", "0", 2, true, null).lvCommentParent.getVisibility());
    }

    /**
     * Officer user 2, with OPD id "3" and opened from an internal push, sees the tabs with tab 1,
     * the internal one, selected. That page shows internal comments only, and a post there stays
     * on it without reaching tab 0.
     */
    @Test
    public void officerOpenedFromAnInternalPushWritesOnTheInternalTab() {
        CommentActivity_ screen = open(2, "token-siti", "3", 1, false, "notification_int");
        assertEquals(View.VISIBLE, screen.tabLayout.getVisibility());
        assertEquals(1, screen.tabLayout.getSelectedTabPosition());
        assertTrue(Host.waitFor(() -> pageTexts(screen, 1).contains("Tim akan survei lokasi besok pagi.")));
        assertFalse(pageTexts(screen, 1).contains("Saya juga melihatnya kemarin."));

        screen.commentBox.setText("Survei selesai");
        screen.postComment.performClick();
        assertTrue(Host.waitFor(() -> pageTexts(screen, 1).contains("Survei selesai")));
        assertEquals(1, screen.tabLayout.getSelectedTabPosition());
        assertFalse(pageTexts(screen, 0).contains("Survei selesai"));
        // Only external comments go back to the report's card.
        assertNull(shadowOf(screen).getResultIntent());
    }

    /**
     * A picked photo shows in the media row; deleting it asks first, then clears both the row and
     * imageUri. A second photo is uploaded and posted, and the posted comment carries the server's
     * path for it.
     */
    @Test
    public void photoCommentIsUploadedThenPosted() throws Exception {
        CommentActivity_ screen = open(1, "token-budi", "0", 1, false, null);
        takePhoto(screen);
        assertEquals(View.VISIBLE, screen.layoutMedia.getVisibility());

        // Deleting the picked photo asks first.
        screen.findViewById(R.id.deleteMedia).performClick();
        confirm(screen);
        assertEquals(View.GONE, screen.layoutMedia.getVisibility());
        assertNull(screen.imageUri);

        takePhoto(screen);
        screen.postComment.performClick();
        assertTrue(Host.waitFor(() -> shadowOf(screen).getResultIntent() != null));
        CommentModel posted = (CommentModel) shadowOf(screen).getResultIntent().getSerializableExtra("commentData");
        // The path must match the pattern, such as uploads/ext_comments/ext_comments_12.jpg. The
        // path itself is the failure message, so a mismatch shows what came back.
        assertTrue(posted.getPhoto(), posted.getPhoto().matches("uploads/ext_comments/ext_comments_\\d+\\.jpg"));
        assertEquals(View.GONE, screen.layoutMedia.getVisibility());
    }

    /**
     * Another user's comment goes straight to the server. Of the three pushes that follow, only
     * the external one for report 1 rebuilds the page and shows it.
     */
    @Test
    public void aCommentPushForThisReportRefreshesTheOpenList() throws Exception {
        CommentActivity_ screen = open(1, "token-budi", "0", 1, false, null);
        assertTrue(Host.waitFor(() -> pageTexts(screen, 0).contains("Saya juga melihatnya kemarin.")));
        // Someone else comments; the server pushes to the others.
        ApiClient.getClient(app).create(ApiInterface.class).createComment("token-andi",
                APIDataController.createCommentData(3, 1, "Komentar dari warga lain", "")).execute();

        // Another report's push, or an internal one for a citizen, leaves the list as it is.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        push("ext-komentar", "2");
        push("int-komentar", "1");
        // A condition that holds at once still turns the looper for one 50 ms step, so whatever
        // the two pushes posted runs before the page fragment is compared. A refresh would have
        // replaced that fragment.
        Host.waitFor(() -> true);
        assertSame(page, screen.getSupportFragmentManager().getFragments().get(0));
        push("ext-komentar", "1");
        assertTrue(Host.waitFor(() -> pageTexts(screen, 0).contains("Komentar dari warga lain")));
    }

    /**
     * A camera that answers OK without writing its file leaves nothing attached: a toast shows,
     * the media row stays hidden, and the later text-only comment goes with an empty photo path.
     */
    @Test
    public void aPhotoTheCameraDidNotSaveIsNotAttached() throws Exception {
        CommentActivity_ screen = open(1, "token-budi", "0", 1, false, null);
        // The camera app answers OK but wrote nothing to the file it was given.
        screen.cameraComment.performClick();
        // The capture intent is taken, but its EXTRA_OUTPUT file is never written.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Gagal memproses foto", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.layoutMedia.getVisibility());
        assertNull(screen.imageUri);

        // The comment then goes as text alone.
        screen.commentBox.setText("Tanpa foto dulu");
        screen.postComment.performClick();
        assertTrue(Host.waitFor(() -> pageTexts(screen, 0).contains("Tanpa foto dulu")));
        assertEquals("", ((CommentModel) shadowOf(screen).getResultIntent().getSerializableExtra("commentData")).getPhoto());
    }

    /**
     * The rebuilt page is held at CREATED, which destroys its view but keeps it added, while its
     * list request is out. Two seconds of looper turns let the answer arrive with no view. Moving
     * the page back to RESUMED gives it a new view that is expected to load the list again.
     */
    @Test
    public void aPageWhoseViewGoesWhileItLoadsLoadsAgainWhenShown() {
        CommentActivity_ screen = open(1, "token-budi", "0", 1, false, null);
        assertTrue(Host.waitFor(() -> pageTexts(screen, 0).contains("Saya juga melihatnya kemarin.")));
        // A comment push for this report rebuilds the page, which asks for the list again ...
        screen.mMessageReceiver.onReceive(screen, new Intent("broadcast_message")
                .putExtra("message", "update_ext_comment").putExtra("report_id", 1L));
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        // ... and the page stays while its view goes before the list answers, as under a back-stacked screen.
        screen.getSupportFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow();
        assertNull(page.getView());
        long end = System.currentTimeMillis() + 2000;
        // end is fixed before the wait, so waitFor returns true after about 2000 ms of 50 ms
        // looper turns, well inside its 10 s.
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(page.isAdded());

        screen.getSupportFragmentManager().beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow();
        assertTrue(Host.waitFor(() -> pageTexts(screen, 0).contains("Saya juga melihatnya kemarin.")));
    }

    /**
     * Builds the adapter directly on a citizen's external comment and an officer's internal one
     * from report 1, with the officer's image set to "". Binding one holder first to the citizen,
     * then to the officer, shows that each bind sets the badge and puts the default picture back.
     */
    @Test
    public void aReusedRowShowsItsNewAuthorsBadgeAndPicture() throws Exception {
        CommentActivity_ screen = open(2, "token-siti", "3", 1, false, null);
        ApiInterface api = ApiClient.getClient(app).create(ApiInterface.class);
        MainModel<CommentModel> external = api.viewComment("token-siti", APIDataController.viewCommentData(1)).execute().body();
        MainModel<CommentModel> internal = api.viewCommentin("token-siti", APIDataController.viewCommentinData(1)).execute().body();
        CommentModel citizen = byText(external.getData(), "Saya juga melihatnya kemarin.");
        CommentModel officer = byText(internal.getData(), "Tim akan survei lokasi besok pagi.");
        // With no image, the officer's row is expected to show default_img.
        officer.getUser().setmImage("");
        CommentListAdapter adapter = new CommentListAdapter(screen, Arrays.asList(citizen, officer),
                external.getLinks().getImageBaseUrl(), null);

        // A throwaway FrameLayout serves as the parent, and 0 as the view type.
        CommentListAdapter.MeViewHolder row = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.ivBadge.getVisibility());
        // The citizen's own picture arrives in place of the default one.
        assertTrue(Host.waitFor(() -> shadowOf(row.ivProfPic.getDrawable()).getCreatedFromResId() != R.drawable.default_img));

        // Scrolled off, the row is bound to an officer who has no picture.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.ivBadge.getVisibility());
        assertEquals(R.drawable.default_img, shadowOf(row.ivProfPic.getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns the first comment whose description equals the text; an AssertionError naming the
     * text fails the test when the server returned none.
     */
    private static CommentModel byText(List<CommentModel> comments, String text) {
        for (CommentModel c : comments) {
            if (text.equals(c.getDescription())) {
                return c;
            }
        }
        throw new AssertionError(text);
    }

    /** As the report detail opens it: the report, whether it is finished, and a push's tab. */
    private CommentActivity_ open(int userId, String token, String opd, long reportId, boolean finished,
                                  String viewFrom) {
        // commit() writes before the screen is built, so the screen reads this user, token and OPD
        // id. view_from is put only when given, leaving it absent otherwise.
        app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.user_id), userId)
                .putString(app.getString(R.string.user_auth_token), token)
                .putString(app.getString(R.string.user_opd_id), opd).commit();
        Intent intent = new Intent(app, CommentActivity_.class).putExtra("report_id", reportId)
                .putExtra("report_finished", finished);
        if (viewFrom != null) {
            intent.putExtra("view_from", viewFrom);
        }
        // setup() takes the screen through create, start and resume before the test touches it.
        return Robolectric.buildActivity(CommentActivity_.class, intent).setup().get();
    }

    /** The camera app: writes a real small JPEG to the EXTRA_OUTPUT file and answers RESULT_OK. */
    private void takePhoto(CommentActivity_ screen) throws Exception {
        screen.cameraComment.performClick();
        // The capture intent was started for result, so receiveResult can pair the answer with its
        // request code.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Host.writePhoto(camera);
        // Data is null, as camera apps give when EXTRA_OUTPUT names the file.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void confirm(CommentActivity_ screen) {
        // Waits for the dialog tagged "Comment", presses its positive button, and waits for the
        // fragment to go; neither wait's result is checked.
        Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Comment") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Comment");
        dialog.getDialog().findViewById(R.id.ll_btn_positive).performClick();
        Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("Comment") == null);
    }

    private void push(String type, String reportId) {
        // A new service is built for each push, and the data message carries the push type and the
        // report id as a string.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("type", type).addData("data_id", reportId).build());
    }

    /** The texts on the shown page of the given tab. */
    private static List<String> pageTexts(CommentActivity_ screen, int type) {
        // type is compared with the fragment's type field, which the tests use as the tab
        // position. Pages without a view add nothing, and every matching page adds its texts.
        List<String> texts = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment && ((CommentFragment) f).type == type && f.getView() != null) {
                collect(f.getView(), texts);
            }
        }
        return texts;
    }

    /**
     * Hidden subtrees are skipped, so only what shows is matched. Unlike Host.visibleTexts, empty
     * texts are kept, which the contains checks never match.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
