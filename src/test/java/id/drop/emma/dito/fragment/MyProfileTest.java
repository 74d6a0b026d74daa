/*
 * Robolectric tests of the profile page: each signs a user in, opens the profile tab and reads the
 * header and the user's own report list as the stub server serves them. profile() is the step
 * every test goes through; it clicks the tab and polls until a profile fragment has a view and its
 * header text has loaded. addTwoReportsForBudi has to run before signInAndLaunch, because it
 * creates reports on the server that the first list load then pages through.
 */
package id.drop.emma.dito.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.MainActivity;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import static id.drop.emma.dito.activity.MainActivityTest.signInAndLaunch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My profile and my reports. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any sign-in or server call that test makes.
        Host.setUp();
    }

    /** The profile tab's page once its header has loaded. */
    private static View profile(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(tab).view.performClick();
        // A one-slot array holds the page because the polling lambda can only write into an
        // effectively final variable; the loop keeps the last profile fragment whose view exists.
        View[] page = new View[1];
        assertTrue(Host.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyProfileFragment && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            // The page counts as ready only once infoUser has text, so callers can read the name
            // and the report count straight away.
            return page[0] != null && ((TextView) page[0].findViewById(R.id.infoUser)).getText().length() > 0;
        }));
        return page[0];
    }

    @Test
    public void profileWithOwnReports() throws Exception {
        // User 1 is not an officer, so the profile is the fourth tab, index 3; the officer test
        // further down uses index 4.
        View page = profile(signInAndLaunch(1, "token-budi", "0"), 3);
        assertEquals("Budi Santoso", ((TextView) page.findViewById(R.id.namaUser)).getText().toString());
        // Only the tail is compared, so the text before it is not fixed by the test; 4 is the
        // number of Budi's reports.
        assertTrue(((TextView) page.findViewById(R.id.infoUser)).getText().toString().endsWith(" lalu, 4 Laporan"));
        RecyclerView reports = page.findViewById(R.id.rv_user);
        assertTrue(Host.waitFor(() -> reports.getAdapter() != null && reports.findViewHolderForAdapterPosition(0) != null));
        assertEquals(4, reports.getAdapter().getItemCount());
        assertEquals("Trotoar rusak dan licin", ((TextView) reports.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_report_title)).getText().toString());
        // When the user has reports, the no-post text stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.text_no_post).getVisibility());
    }

    @Test
    public void pullAfterPagingStartsOver() throws Exception {
        addTwoReportsForBudi();
        // With six reports, the first load holds five rows; scrolling to the end fetches the last
        // page of one, which makes six.
        RecyclerView reports = profile(signInAndLaunch(1, "token-budi", "0"), 3).findViewById(R.id.rv_user);
        assertTrue(Host.waitFor(() -> ReportListTest.count(reports) == 5));
        reports.scrollBy(0, 100000);
        assertTrue(Host.waitFor(() -> ReportListTest.count(reports) == 6));

        // The pull loads the first page again, and paging goes on from there.
        reports.scrollToPosition(0);
        // The list is back at its top before the pull. A count of 5 then shows the six rows were
        // replaced by page one, and 6 after the next scroll shows paging went on from page two.
        assertTrue(Host.waitFor(() -> !reports.canScrollVertically(-1)));
        ReportListTest.pullDown((ViewGroup) reports.getParent());
        assertTrue(Host.waitFor(() -> ReportListTest.count(reports) == 5 && reports.getVisibility() == View.VISIBLE));
        reports.scrollBy(0, 100000);
        assertTrue(Host.waitFor(() -> ReportListTest.count(reports) == 6));
    }

    @Test
    public void failedPageIsAskedAgain() throws Exception {
        addTwoReportsForBudi();
        View page = profile(signInAndLaunch(1, "token-budi", "0"), 3);
        RecyclerView reports = page.findViewById(R.id.rv_user);
        assertTrue(Host.waitFor(() -> ReportListTest.count(reports) == 5 && reports.getChildCount() > 0));

        // The second page fails while the server is down; the next scroll asks it again.
        Host.server.setMainDown(true);
        reports.scrollBy(0, 100000);
        // The footer spinner going back to GONE marks the failed page request as over.
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.progressBarFooter).getVisibility() == View.GONE));
        Host.server.setMainDown(false);
        // A small scroll up and then to the end again reaches the end anew, so the second page is
        // asked for once more, and now it is answered.
        reports.scrollBy(0, -50);
        reports.scrollBy(0, 100000);
        assertTrue(Host.waitFor(() -> ReportListTest.count(reports) == 6));
    }

    /** Two more reports give Budi six: a page of five and a last page of one. */
    private static void addTwoReportsForBudi() throws Exception {
        // The reports are created through the app's own ApiClient against the stub server before
        // any launch, so the first list load already sees six.
        ApiInterface api = ApiClient.getClient(RuntimeEnvironment.getApplication()).create(ApiInterface.class);
        for (String title : List.of("Got mampet", "Kabel menjuntai")) {
            // Each call runs synchronously through execute(); the two differ only in their title.
            api.createReport("token-budi", APIDataController.createReportData(1, "-6.6", "106.8", title, "-", "Bogor",
                    "Jl. Pajajaran", "", "0", "reports/r1.png")).execute();
        }
    }

    @Test
    public void profileWithoutReports() throws Exception {
        // Rudi, an officer (so the profile is the fifth tab), has made no report.
        View page = profile(signInAndLaunch(4, "token-rudi", "5"), 4);
        assertTrue(((TextView) page.findViewById(R.id.infoUser)).getText().toString().endsWith(", 0 Laporan"));
        // With no reports, the no-post text is shown in place of a list.
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_no_post).getVisibility());
    }
}
