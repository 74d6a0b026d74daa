/*
 * Robolectric tests of the news list and the news detail screen, run against Host.server, whose
 * main service can be switched down so that requests fail. Before each test the preferences hold
 * user id 1 and a token. loadedList starts the list and waits for six rows under the top card;
 * rowTitles reads only rows that are laid out. Private listeners are reached by reflection to fire
 * a refresh or a scroll without gestures. The detail tests start NewsDetailActivity_ from the
 * intent the list fires and inspect the inner intent of the share chooser.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news list, opened from the main screen, and a news item's detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Titles of the rows below the top card once every page is in. The first page of five fills
     * the top card and four rows, and the next page adds these last two, giving six.
     */
    private static final List<String> BELOW_THE_TOP = List.of("Jadwal Pengangkutan Sampah Baru",
            "Layanan Pengaduan Kini Lewat Aplikasi", "Festival Kuliner Suryakencana",
            "Penutupan Sementara Jalan Juanda", "Vaksinasi Gratis di Puskesmas", "Penanaman Seribu Pohon");

    /**
     * The application context builds the intents and opens the preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.user_id), 1)
                .putString(app.getString(R.string.user_auth_token), "token-budi").commit();
    }

    @Test
    public void newestOnTopThenTheRestPagedFiveAtATimeUntilTheLastPage() throws Exception {
        NewsActivity_ screen = loadedList();
        // The newest item goes to the top card, not to the rows.
        assertEquals("Perbaikan Jalan Pajajaran Dimulai", screen.topNewsTitle.getText().toString());
        // Only the date's shape is fixed: a word, a comma, a two-digit day, then the month and
        // year.
        assertTrue(screen.topNewsDate.getText().toString().matches("\\w+, \\d\\d Maret 2024"));
        assertEquals(BELOW_THE_TOP, rowTitles(screen));
        // The footer spinner is hidden once the last page has loaded.
        assertEquals(View.GONE, screen.pbFooter.getVisibility());

        // A pull reloads from the first page and pages on to the end again; the spinner stops.
        pullToRefresh(screen);
        // Both conditions are awaited together: the main spinner alone could hide before paging
        // has reached six rows again.
        assertTrue(Host.waitFor(() -> screen.pbMain.getVisibility() == View.GONE && rowTitles(screen).size() == 6));
        // The refresh handler clears the spinner that pullToRefresh set.
        assertFalse(screen.srlNews.isRefreshing());
        assertEquals(BELOW_THE_TOP, rowTitles(screen));
    }

    @Test
    public void aFailedPageIsLoadedAgain() throws Exception {
        // The first page fails: the empty list can still be pulled, and the pull loads it.
        Host.server.setMainDown(true);
        // Built directly rather than through loadedList, because no rows arrive while the service
        // is down.
        NewsActivity_ screen = Robolectric.buildActivity(NewsActivity_.class, new Intent(app, NewsActivity_.class))
                .setup().get();
        // After the failed first load, the swipe layout stays visible so it can still be pulled,
        // and the top card stays hidden.
        assertTrue(Host.waitFor(() -> screen.pbMain.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, screen.srlNews.getVisibility());
        assertEquals(View.GONE, screen.topNews.getVisibility());
        Host.server.setMainDown(false);
        pullToRefresh(screen);

        // The first page arrives; the next one, asked for once the rows are laid out, fails.
        for (long end = System.currentTimeMillis() + 10000; screen.newsListAdapter == null
                && System.currentTimeMillis() < end; Thread.sleep(5)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Clears earlier toasts, so the wait below sees only the one from the failed second page.
        ShadowToast.reset();
        Host.server.setMainDown(true);
        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        // Only the first page's four rows are present after the second page fails.
        assertEquals(4, rowTitles(screen).size());

        // Scrolling on asks for that page again, not the one after it.
        Host.server.setMainDown(false);
        // getDeclaredField looks only in the declaring class, so the field is looked up on
        // NewsActivity, not on NewsActivity_.
        Field listener = NewsActivity.class.getDeclaredField("recyclerViewOnScrollListener");
        listener.setAccessible(true);
        ((RecyclerView.OnScrollListener) listener.get(screen)).onScrolled(screen.newsRecyclerView, 0, 1);
        // Getting the same six titles shows that the failed page was requested again and not
        // skipped.
        assertTrue(Host.waitFor(() -> rowTitles(screen).size() == 6));
        assertEquals(BELOW_THE_TOP, rowTitles(screen));
    }

    @Test
    public void detailRecreatedOnItsSecondPictureSharesItAndSharesTheLinkWhenThePictureCannotBeSaved() throws Exception {
        NewsActivity_ list = loadedList();
        list.topNews.performClick();
        // The controller is kept so that the detail can be recreated below.
        ActivityController<NewsDetailActivity_> detail = Robolectric.buildActivity(NewsDetailActivity_.class,
                Host.nextStarted()).setup();
        // Index 1 is the second picture.
        detail.get().newsImage.setCurrentItem(1);
        // recreate() destroys and rebuilds the activity, and the pager must come back on the same
        // page.
        NewsDetailActivity_ again = detail.recreate().get();
        assertEquals(1, again.newsImage.getCurrentItem());
        again.findViewById(R.id.news_share).performClick();
        // The share goes through a chooser, whose EXTRA_INTENT holds the actual share with an
        // image type.
        assertEquals("image/*", Host.nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        // Empties the first external cache directory and puts a zero-length file at its path, so
        // no directory can be made there and the picture cannot be written out.
        File cache = ContextCompat.getExternalCacheDirs(again)[0];
        for (File f : cache.listFiles()) {
            f.delete();
        }
        cache.delete();
        Files.write(cache.toPath(), new byte[0]);
        // With the picture unsaveable, the same button shares plain text that ends with the item's
        // link.
        again.findViewById(R.id.news_share).performClick();
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Host.server.mainUrl() + "news/1"));
    }

    @Test
    public void topCardAndRowsOpenTheDetailWhichSharesItsLinkAndPicture() throws Exception {
        NewsActivity_ list = loadedList();

        list.topNews.performClick();
        NewsDetailActivity_ top = Host.launch(Host.nextStarted());
        assertEquals("Perbaikan Jalan Pajajaran Dimulai", top.newsTitle.getText().toString());
        assertTrue(top.newsContent.getText().toString().startsWith("Perbaikan jalan di ruas Pajajaran dimulai"));
        // Removing the author suffix leaves only the date, which the share text below must repeat.
        String date = top.newsDateAuthor.getText().toString().replace(" - Humas Kota Bogor", "");
        assertTrue(date, date.matches("\\w+, \\d\\d Maret 2024"));
        // Two pictures give two pager pages, and the indicator is shown for them.
        assertEquals(2, top.newsImage.getAdapter().getCount());
        assertEquals(View.VISIBLE, top.cpiNews.getVisibility());

        top.newsImage.setCurrentItem(1);
        top.findViewById(R.id.news_share).performClick();
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The exact share text is the list's prefix, the date, the author, the title, then the
        // item's link.
        assertEquals("Lapor Kota Berita " + date + " by Humas Kota Bogor. Perbaikan Jalan Pajajaran Dimulai - Selengkapnya: "
                + Host.server.mainUrl() + "news/1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", share.getType());
        // The picture goes out as a content URI under the app's provider authority.
        assertEquals("id.drop.emma.dito.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // A news item without pictures or author: one placeholder page, and the link alone is shared.
        list.newsRecyclerView.getChildAt(1).findViewById(R.id.news_card).performClick();
        NewsDetailActivity_ plain = Host.launch(Host.nextStarted());
        assertEquals("Layanan Pengaduan Kini Lewat Aplikasi", plain.newsTitle.getText().toString());
        // With no author, the date line has no " - " separator.
        assertFalse(plain.newsDateAuthor.getText().toString().contains(" - "));
        // With no pictures there is one placeholder page, and the indicator is hidden.
        assertEquals(1, plain.newsImage.getAdapter().getCount());
        assertEquals(View.GONE, plain.cpiNews.getVisibility());
        plain.findViewById(R.id.news_share).performClick();
        share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Host.server.mainUrl() + "news/3"));
    }

    /** The news list opened with its top card and first rows loaded. */
    private NewsActivity_ loadedList() throws Exception {
        NewsActivity_ screen = Robolectric.buildActivity(NewsActivity_.class, new Intent(app, NewsActivity_.class))
                .setup().get();
        // Six rows means the top card and every page have loaded.
        assertTrue(Host.waitFor(() -> rowTitles(screen).size() == 6));
        return screen;
    }

    /**
     * getChildCount counts only attached row views, so rows that were never laid out are not
     * included.
     */
    private static List<String> rowTitles(NewsActivity_ screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < screen.newsRecyclerView.getChildCount(); i++) {
            titles.add(((TextView) screen.newsRecyclerView.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    /**
     * A pull on the list: SwipeRefreshLayout calls its listener when the pull's animation ends, and
     * Robolectric draws no animation frames, so the listener the screen set is called.
     */
    private static void pullToRefresh(NewsActivity_ screen) throws Exception {
        // mListener is SwipeRefreshLayout's private field that holds the listener the screen
        // registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first gives the screen's handler a spinner to stop, which the tests
        // check afterwards.
        screen.srlNews.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.srlNews)).onRefresh();
    }
}
