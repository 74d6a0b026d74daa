/*
 * Drives the report detail screen under Robolectric against the host's server. It checks what a
 * loaded report shows, the photo preview, voting with its result intent and rollback, sharing, and
 * opening comments. It also covers the placeholder for a report without a photo, the toast when
 * loading fails, and the map screen. openReport signs a user in, launches the screen for one
 * report id and waits until the detail container is visible, so the tests that use it start from a
 * shown report. The vote test reads the stored count back through the API, so its later steps
 * depend on the server state it has just changed.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A report's detail and its location on the map. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test gets the host's setup before it signs in or
        // launches anything.
        Host.setUp();
    }

    /**
     * The report opened from a list's first row; report 2 is "Lampu penerangan jalan mati", done, with before and
     * after photos and 5 votes.
     */
    private static ReportDetailActivity openReport(long id) throws Exception {
        // User 1's token here is the same one the vote test later passes to the API when it reads
        // the report back.
        MainActivityTest.signIn(1, "token-budi", "0");
        // report_position goes in as an int, yet the result intent and the comments intent below
        // carry it back as the string "0".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity_.class)
                .putExtra("id_user", 1).putExtra("id_report", id).putExtra("report_position", 0);
        ReportDetailActivity detail = Host.launch(intent);
        // Waiting for the detail container keeps callers from reading views before the report is
        // shown; assertTrue fails the test if the wait returns false.
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.ll_container_detail).getVisibility() == View.VISIBLE));
        return detail;
    }

    @Test
    public void detailEvidenceUpvoteShareAndComments() throws Exception {
        ReportDetailActivity detail = openReport(2);
        // Made 2024-03-03 19:20 in Bogor, shown as that day in the device's time zone.
        String day = new SimpleDateFormat("dd/MM/yyyy").format(Date.from(Instant.parse("2024-03-03T12:20:00Z")));
        // Waiting for the "Sesudah" label before the full check lets the second photo page be
        // bound first.
        assertTrue(Host.waitFor(() -> Host.visibleTexts(detail).contains("Sesudah")));
        // The expected day was formatted in the device's own time zone above, so this check holds
        // in whatever zone the test runs.
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("Lampu penerangan jalan mati", "Selesai", day,
                "Budi Santoso", "Jl. Ir. H. Juanda, Paledang, Bogor Tengah, Kota Bogor", "Dekat gerbang Kebun Raya",
                "Sebelum", "Sesudah", "5")));

        // The before photo opens in the preview; its close button and then the back key close it.
        View preview = detail.findViewById(R.id.rl_preview);
        // findViewById returns the first matching view inside the pager, which here is the first
        // photo page.
        detail.findViewById(R.id.vp_report_pic).findViewById(R.id.imageReport).performClick();
        assertEquals(View.VISIBLE, preview.getVisibility());
        detail.findViewById(R.id.closePreview).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        detail.findViewById(R.id.vp_report_pic).findViewById(R.id.imageReport).performClick();
        // The back key with the preview open closes only the preview; isFinishing staying false
        // shows the activity itself is not left.
        detail.onBackPressed();
        assertEquals(View.GONE, preview.getVisibility());
        assertFalse(detail.isFinishing());

        TextView votes = detail.findViewById(R.id.upvoteNumber);
        // The tap raises the shown count from 5 to 6 at once, before the server answers.
        detail.findViewById(R.id.iv_like).performClick();
        assertEquals("6", votes.getText().toString());
        // The wait covers the server round trip; the result carries the list position and an
        // upvote flag so the opening screen can update its row.
        assertTrue(Host.waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK));
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("0", result.getStringExtra("reportPosition"));
        assertTrue(result.getBooleanExtra("upvoteData", false));
        // Reading the report back with the same token and user proves the server stores 6 votes,
        // not just the label.
        assertEquals(6L, (long) ApiClient.getClient(detail).create(ApiInterface.class).viewReport("token-budi",
                APIDataController.getDetailReportData(2, 1)).execute().body().getData().get(0).getUpvote());

        detail.findViewById(R.id.iv_share).performClick();
        // The share is started as a chooser whose EXTRA_INTENT holds the text: the title, a
        // separator, and the server's main URL followed by "reports/2".
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lampu penerangan jalan mati - Selengkapnya: " + Host.server.mainUrl() + "reports/2",
                share.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.iv_comment).performClick();
        // Comments are started for a result with request code 110; the finished flag is true
        // because report 2 is done.
        ShadowActivity.IntentForResult comments = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CommentActivity_.class.getName(), comments.intent.getComponent().getClassName());
        assertEquals(110, comments.requestCode);
        assertEquals(2L, comments.intent.getLongExtra("report_id", 0));
        assertEquals("0", comments.intent.getStringExtra("report_position"));
        assertTrue(comments.intent.getBooleanExtra("report_finished", false));

        // The server is down: the cancelled vote comes back.
        Host.server.setMainDown(true);
        // This tap undoes the earlier vote: the label drops from 6 to 5 on the tap itself, and the
        // wait then sees 6 again once the call fails, with a toast starting with the HTTP status
        // 503.
        detail.findViewById(R.id.iv_like).performClick();
        assertEquals("5", votes.getText().toString());
        assertTrue(Host.waitFor(() -> "6".equals(votes.getText().toString())));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error 503"));
    }

    @Test
    public void reportWithoutPhotoShowsPlaceholder() throws Exception {
        // Report 5 ("Pohon tumbang menutup jalan") has no photo: the pager shows one placeholder page.
        ViewPager pictures = openReport(5).findViewById(R.id.vp_report_pic);
        // Both conditions must hold: exactly one pager child, and its image view has a drawable,
        // so an empty page would not pass.
        assertTrue(Host.waitFor(() -> pictures.getChildCount() == 1
                && ((ImageView) pictures.findViewById(R.id.imageReport)).getDrawable() != null));
    }

    @Test
    public void serverErrorOnLoadIsShown() throws Exception {
        MainActivityTest.signIn(1, "token-budi", "0");
        // The server is down before the launch, so the first load itself fails; only the toast is
        // checked, not the screen's views.
        Host.server.setMainDown(true);
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity_.class)
                .putExtra("id_user", 1).putExtra("id_report", 2L).putExtra("report_position", 0));
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("error 503")));
    }

    @Test
    public void videoEvidenceOpensPreview() throws Exception {
        // A new report is created through the API with a video path as its media, and the id from
        // the first data item is then opened like any other report.
        long id = ApiClient.getClient(RuntimeEnvironment.getApplication()).create(ApiInterface.class).createReport("token-budi",
                APIDataController.createReportData(1, "-6.6", "106.8", "Banjir di underpass", "-", "Bogor",
                        "Jl. Pajajaran", "", "0", "reports/banjir.mp4")).execute().body().getData().get(0).getId();
        ReportDetailActivity detail = openReport(id);
        // Waits until the pager holds an image view to click, then checks that clicking it opens
        // the same preview as a photo does.
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.vp_report_pic).findViewById(R.id.imageReport) != null));
        detail.findViewById(R.id.vp_report_pic).findViewById(R.id.imageReport).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_preview).getVisibility());
    }

    @Test
    public void mapShowsReportLocation() throws Exception {
        ReportDetailActivity detail = openReport(2);
        // The direction button starts the map screen with the coordinates as serializable Double
        // extras and the address as the title; a delta of 0 demands the exact values.
        detail.findViewById(R.id.btn_view_direction).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(-6.5985, (Double) intent.getSerializableExtra("latitude"), 0);
        assertEquals(106.794, (Double) intent.getSerializableExtra("longitude"), 0);
        String address = "Jl. Ir. H. Juanda, Paledang, Bogor Tengah, Kota Bogor";
        assertEquals(address, intent.getStringExtra("title"));

        // The captured intent is launched as it is, so the map screen is built from exactly the
        // extras just checked.
        AppCompatActivity map = Host.launch(intent);
        assertEquals("Lokasi Laporan", map.getSupportActionBar().getTitle());
        // The shown text joins the address and the coordinates in parentheses, e.g. the address
        // followed by " (-6.5985, 106.794)".
        assertTrue(Host.waitFor(() -> Host.visibleTexts(map).contains(address + " (-6.5985, 106.794)")));
        assertEquals(address, ((TextView) map.findViewById(R.id.tv_map_report_address)).getText().toString());
    }
}
