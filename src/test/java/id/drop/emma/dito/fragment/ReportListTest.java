/*
 * Robolectric tests of the main screen's report lists and of the actions on a report card, all
 * signed in as user 1 with fine location granted and GPS enabled. list(type) finds the list of the
 * ReportListFragment whose type matches; the tests use 0, 1 and 2 for the latest, nearby and
 * popular lists. count, title, card, shows, pullDown and upvoteInDetail are package-level helpers
 * that the department and profile tests use too. They read rows by adapter position, so a row must
 * be laid out before title or card is called on it. serverVotes reads server state back through a
 * direct API call, not through the UI.
 */
package id.drop.emma.dito.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.CommentActivity_;
import id.drop.emma.dito.activity.MainActivity;
import id.drop.emma.dito.activity.ReportDetailActivity_;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import static id.drop.emma.dito.activity.MainActivityTest.signInAndLaunch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The report lists (latest, nearby, popular, paging, refresh) and the card actions. */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // Granted before signInAndLaunch, so the permission and provider are in place when the
        // activity and its fragments start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        main = signInAndLaunch(1, "token-budi", "0");
    }

    /**
     * Returns null until the fragment of that type has a view, for instance on a tab the pager has
     * not created yet; callers poll it inside waitFor.
     */
    private RecyclerView list(int type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportListFragment && ((ReportListFragment) f).type == type && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_main);
            }
        }
        return null;
    }

    /** The latest list with its two pages (eight rows) loaded and scrolled to the end. */
    private RecyclerView latestPagedToTheEnd() {
        RecyclerView latest = list(0);
        assertTrue(Host.waitFor(() -> count(latest) == 5));
        // Scrolling far past the end asks for the next page; 8 rows means pages of five and three.
        latest.scrollBy(0, 100000);
        assertTrue(Host.waitFor(() -> count(latest) == 8));
        // A second scroll moves down to the rows just added, so the last ones are laid out.
        latest.scrollBy(0, 100000);
        return latest;
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_report_title)).getText().toString();
    }

    static View card(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static boolean shows(View card, int drawable) {
        // Compares the resource id that Robolectric recorded when the drawable was made; this
        // identifies the icon without comparing drawable objects.
        return shadowOf(((ImageView) card).getDrawable()).getCreatedFromResId() == drawable;
    }

    static int count(RecyclerView list) {
        // Zero while no adapter is set, so polling conditions can call it before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The report's vote count as the server answers it to the app, or -1 when it can't be read. */
    static long serverVotes(long id) {
        // Any failure, such as a null body or an empty data list, gives -1, so a waitFor poll
        // keeps trying instead of throwing.
        try {
            return ApiClient.getClient(RuntimeEnvironment.getApplication()).create(ApiInterface.class)
                    .viewReport("token-budi", APIDataController.getDetailReportData(id, 1)).execute()
                    .body().getData().get(0).getUpvote();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void latestNearbyAndPopular() throws Exception {
        RecyclerView latest = list(0);
        assertTrue(Host.waitFor(() -> count(latest) == 5));
        assertEquals("Taman kota kotor", title(latest, 0));

        // Nearby waits for a fix, then lists by distance from it (here: where report 5 is).
        assertEquals(0, count(list(1)));
        // The waiting text sits two levels above the list, in the fragment's page.
        TextView waiting = ((View) list(1).getParent().getParent()).findViewById(R.id.textViewNoLocation);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals(main.getString(R.string.report_get_location), waiting.getText().toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.558);
        fix.setLongitude(106.79);
        fix.setTime(System.currentTimeMillis());
        // The fix is fed through the shadow LocationManager; once the nearby list has loaded, its
        // first row is the report nearest to that point.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        RecyclerView nearby = list(1);
        assertTrue(Host.waitFor(() -> count(nearby) == 5));
        assertEquals("Pohon tumbang menutup jalan", title(nearby, 0));

        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(2).view.performClick();
        // The popular fragment may not exist until its tab is selected, so list(2) is itself
        // polled for null.
        assertTrue(Host.waitFor(() -> list(2) != null && count(list(2)) == 5));
        assertEquals("Sampah menumpuk di pasar", title(list(2), 0));
    }

    @Test
    public void cardWithoutPhotosShowsNoPagesOfAnother() throws Exception {
        RecyclerView latest = latestPagedToTheEnd();
        // Scrolling back up, the fourth row (report 5, without photos) takes a card that showed photos.
        for (int i = 0; i < 100 && latest.findViewHolderForAdapterPosition(3) == null; i++) {
            latest.scrollBy(0, -100);
            Host.waitFor(() -> true);
        }
        assertEquals("Pohon tumbang menutup jalan", title(latest, 3));
        // The card's pager takes the report's id.
        ViewPager pictures = (ViewPager) card(latest, 3, 5);
        // Both no adapter and an empty adapter pass; either way, no pages from the recycled card
        // remain.
        assertTrue(pictures.getAdapter() == null || pictures.getAdapter().getCount() == 0);
    }

    @Test
    public void failedRefreshShowsTheListAgain() throws Exception {
        RecyclerView latest = list(0);
        assertTrue(Host.waitFor(() -> count(latest) == 5));
        View page = (View) latest.getParent().getParent();
        // With the server stopped, the refresh request fails with a connection error, which shows
        // as this toast.
        Host.server.stop();
        pullDown((ViewGroup) latest.getParent());
        assertTrue(Host.waitFor(() -> "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi"
                .equals(ShadowToast.getTextOfLatestToast())));
        // After the failure the full-page spinner is hidden and the list is visible again, so the
        // page is not left blank.
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, latest.getVisibility());
    }

    @Test
    public void pagingStopsAtLastPageAndRefreshStartsOver() throws Exception {
        RecyclerView latest = list(0);
        assertTrue(Host.waitFor(() -> count(latest) == 5));
        View footer = ((View) latest.getParent().getParent()).findViewById(R.id.progressBarFooter);

        latest.scrollBy(0, 100000);
        // Checked right after the scroll, with no wait: the footer shows as soon as the next page
        // is asked for.
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertTrue(Host.waitFor(() -> count(latest) == 8 && footer.getVisibility() == View.GONE));
        // The second page held 3 of 5: it was the last, so scrolling to the end asks no more.
        latest.scrollBy(0, 100000);
        // Again checked at once; the footer staying GONE shows no request was made.
        assertEquals(View.GONE, footer.getVisibility());

        // Two tabs away (where the tab's slide ends) and back by the tab: the paged list is still there.
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(3, false);
        TabLayout tabs = main.findViewById(R.id.tab_main);
        tabs.getTabAt(0).view.performClick();
        // The same eight rows with laid-out children show that the paged state survived the trip
        // through the other tabs.
        assertTrue(Host.waitFor(() -> list(0) != null && count(list(0)) == 8 && list(0).getChildCount() > 0));

        latest.scrollToPosition(0);
        assertTrue(Host.waitFor(() -> !latest.canScrollVertically(-1)));
        pullDown((ViewGroup) latest.getParent());
        // Back to 5 rows: the refresh replaced both loaded pages with page one.
        assertTrue(Host.waitFor(() -> count(latest) == 5));
    }

    /**
     * A finger pulls the list down; the spinner's animation time then runs out and the screen draws its
     * frames (the last step, then the end that calls the app's refresh listener).
     */
    static void pullDown(ViewGroup v) {
        // Every event shares the downTime t, and event times rise with y, so the whole gesture
        // spans 1600 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // 75 moves in steps of 20, from y 20 to 1500, after the DOWN at y 10; that is a downward
        // drag of 1490 pixels.
        for (int y = 20; y <= 1500; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        for (int i = 0; i < v.getChildCount(); i++) {
            Animation spin = v.getChildAt(i).getAnimation();
            if (spin != null) {
                // A start time far in the past makes each running child animation count as
                // finished at the next drawn frame.
                spin.setStartTime(-10000);
            }
        }
        // An offscreen bitmap of the view's size gives draw() a canvas; the view must already have
        // a non-zero width and height, or createBitmap throws.
        Canvas screen = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(screen);
        v.draw(screen);
    }

    @Test
    public void cardActions() throws Exception {
        RecyclerView latest = list(0);
        assertTrue(Host.waitFor(() -> count(latest) == 5));
        // Report 8 ("Taman kota kotor", 15 votes, one of them this user's).
        View like = card(latest, 0, R.id.iv_like);
        TextView votes = (TextView) card(latest, 0, R.id.upvoteNumber);
        assertTrue(shows(like, R.drawable.ic_up_fill));
        // The vote is taken back optimistically: the count drops from 15 to 14 before the server
        // answers, and serverVotes then confirms 14 on the server.
        like.performClick();
        assertEquals("14", votes.getText().toString());
        assertTrue(Host.waitFor(() -> serverVotes(8) == 14));
        assertTrue(shows(like, R.drawable.ic_up));

        card(latest, 0, R.id.iv_share).performClick();
        // Sharing starts a chooser, and the send intent sits inside it under EXTRA_INTENT.
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Taman kota kotor - Selengkapnya: " + Host.server.mainUrl() + "reports/8",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a content Uri under the app's provider authority, not a file path.
        assertEquals("id.drop.emma.dito.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        card(latest, 0, R.id.card_report_root).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ReportDetailActivity_.class.getName(), detail.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a FragmentActivity packs the starting
        // fragment's index into the higher bits of the request code.
        assertEquals(110, detail.requestCode & 0xffff);
        assertEquals(8L, detail.intent.getLongExtra("id_report", 0));
        assertEquals(1, detail.intent.getIntExtra("id_user", 0));
        // The row's adapter position goes along in the intent; results later name a row by this
        // position.
        assertEquals(0, detail.intent.getIntExtra("report_position", -1));

        card(latest, 0, R.id.iv_comment).performClick();
        ShadowActivity.IntentForResult comments = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CommentActivity_.class.getName(), comments.intent.getComponent().getClassName());
        assertEquals(110, comments.requestCode & 0xffff);
        assertEquals(8L, comments.intent.getLongExtra("report_id", 0));
        assertTrue(comments.intent.getBooleanExtra("report_finished", false));

        // The session ends on the server: the vote is refused and the card goes back.
        ApiClient.getClient(main).create(ApiInterface.class).logout("token-budi").execute();
        like.performClick();
        // The click first shows the optimistic vote back at 15; the refusal then restores 14 and
        // the unvoted icon.
        assertEquals("15", votes.getText().toString());
        assertTrue(Host.waitFor(() -> "14".equals(votes.getText().toString())));
        assertTrue(shows(like, R.drawable.ic_up));
        assertEquals("Sesi Anda telah berakhir, silahkan login kembali", ShadowToast.getTextOfLatestToast());
    }

    /** Opens a row's detail, upvotes there and goes back with the detail's result. */
    static void upvoteInDetail(MainActivity main, RecyclerView list, int row) throws Exception {
        // The click must come first, because getNextStartedActivityForResult returns the intent
        // this click started.
        card(list, row, R.id.card_report_root).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The detail is started from that same intent, so it gets the row's report id and
        // position.
        Activity detail = Host.launch(opened.intent);
        assertTrue(Host.waitFor(() -> detail.findViewById(R.id.ll_container_detail).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.iv_like).performClick();
        // The result is passed on only after the detail has set RESULT_OK. receiveResult finds the
        // pending request by its intent and sends the result back to the fragment that made it.
        assertTrue(Host.waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK));
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
    }

    @Test
    public void upvoteInDetailUpdatesItsRow() throws Exception {
        RecyclerView latest = latestPagedToTheEnd();
        // The last row, position 7, must be laid out before card() can find it.
        Host.waitFor(() -> latest.findViewHolderForAdapterPosition(7) != null);

        // The last row, report 1, not yet voted for by this user.
        upvoteInDetail(main, latest, 7);
        // The row changes in place; the loaded pages stay as they are, with no reload.
        assertTrue(Host.waitFor(() -> shows(card(latest, 7, R.id.iv_like), R.drawable.ic_up_fill)));
        // Still 8: a reload would have dropped the list back to page one.
        assertEquals(8, count(latest));

        // A result for a row the list doesn't hold (the list was made again while the detail was open)
        // changes nothing.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportListFragment && ((ReportListFragment) f).type == 0) {
                // The position goes in as a string; 9 lies beyond the last index, 7.
                f.onActivityResult(110, Activity.RESULT_OK, new Intent().putExtra("reportPosition", "9")
                        .putExtra("upvoteData", true));
            }
        }
        assertEquals(8, count(latest));
    }
}
