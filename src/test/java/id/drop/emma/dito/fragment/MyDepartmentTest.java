package id.drop.emma.dito.fragment;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.MainActivity;
import server.StubServer;

import static id.drop.emma.dito.activity.MainActivityTest.signInAndLaunch;
import static id.drop.emma.dito.fragment.ReportListTest.card;
import static id.drop.emma.dito.fragment.ReportListTest.count;
import static id.drop.emma.dito.fragment.ReportListTest.shows;
import static id.drop.emma.dito.fragment.ReportListTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An officer's department reports and assigned reports. */
@RunWith(RobolectricTestRunner.class)
public class MyDepartmentTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void departmentAndAssignedReports() throws Exception {
        // Siti is an officer of department 3; reports 1 and 4 of it are assigned to her.
        MainActivity main = signInAndLaunch(2, "token-siti", "3");
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(3).view.performClick();
        assertTrue(Host.waitFor(() -> department(main) != null));
        View page = department(main).getView();
        RecyclerView list = page.findViewById(R.id.rv_main);
        assertTrue(Host.waitFor(() -> count(list) == 4 && list.findViewHolderForAdapterPosition(0) != null));
        assertEquals("Trotoar rusak dan licin", title(list, 0));

        page.findViewById(R.id.tv_department_assignment).performClick();
        assertTrue(Host.waitFor(() -> count(list) == 2 && list.findViewHolderForAdapterPosition(0) != null));
        assertEquals("Saluran air tersumbat", title(list, 0));

        page.findViewById(R.id.tv_department_report).performClick();
        assertTrue(Host.waitFor(() -> count(list) == 4 && list.findViewHolderForAdapterPosition(0) != null));

        // An upvote in the detail of the first row comes back to that row, without a reload.
        ReportListTest.upvoteInDetail(main, list, 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(Host.waitFor(() -> shows(card(list, 0, R.id.iv_like), R.drawable.ic_up_fill)));

        // A result for a row the list doesn't hold (the list was made again while the detail was open)
        // changes nothing.
        department(main).onActivityResult(110, Activity.RESULT_OK, new Intent().putExtra("reportPosition", "6")
                .putExtra("upvoteData", true));
        assertEquals(4, count(list));
    }

    /** The stub server's reports, which a test changes in place before the app asks for them. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> serverReports() throws Exception {
        Field reports = StubServer.class.getDeclaredField("reports");
        reports.setAccessible(true);
        return (List<JsonObject>) reports.get(Host.server);
    }

    /** Siti's page with all eight reports in her department: a page of five and a last page of three. */
    private static RecyclerView eightReports(MainActivity[] main) throws Exception {
        for (JsonObject report : serverReports()) {
            report.addProperty("opd_id", "3");
        }
        main[0] = signInAndLaunch(2, "token-siti", "3");
        ((TabLayout) main[0].findViewById(R.id.tab_main)).getTabAt(3).view.performClick();
        assertTrue(Host.waitFor(() -> department(main[0]) != null));
        RecyclerView list = department(main[0]).getView().findViewById(R.id.rv_main);
        assertTrue(Host.waitFor(() -> count(list) == 5 && list.getChildCount() > 0));
        return list;
    }

    @Test
    public void emptyAssignedTabShowsNoRowsOfTheOther() throws Exception {
        for (JsonObject report : serverReports()) {
            report.addProperty("assigned_to", 0);
        }
        MainActivity main = signInAndLaunch(2, "token-siti", "3");
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(3).view.performClick();
        assertTrue(Host.waitFor(() -> department(main) != null));
        View page = department(main).getView();
        RecyclerView list = page.findViewById(R.id.rv_main);
        assertTrue(Host.waitFor(() -> count(list) == 4));

        page.findViewById(R.id.tv_department_assignment).performClick();
        TextView none = page.findViewById(R.id.textViewNoLocation);
        assertTrue(Host.waitFor(() -> none.getVisibility() == View.VISIBLE));
        assertEquals("Belum ada laporan", none.getText().toString());
        assertEquals(0, count(list));
    }

    @Test
    public void quickTabTapsShowTheLastTab() throws Exception {
        MainActivity[] main = new MainActivity[1];
        RecyclerView list = eightReports(main);
        View page = department(main[0]).getView();
        // To the assigned reports and straight back, before either answer has come.
        page.findViewById(R.id.tv_department_assignment).performClick();
        page.findViewById(R.id.tv_department_report).performClick();
        assertTrue(Host.waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) == 5));
        list.scrollBy(0, 100000);
        assertTrue(Host.waitFor(() -> count(list) == 8));
    }

    @Test
    public void failedLoadsComeBackAndAreAskedAgain() throws Exception {
        MainActivity[] main = new MainActivity[1];
        RecyclerView list = eightReports(main);
        View page = department(main[0]).getView();

        // A pull while the server is down: the spinner goes, the list comes back and the error shows.
        Host.server.setMainDown(true);
        ReportListTest.pullDown((ViewGroup) list.getParent());
        assertTrue(Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("error 503")));
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // The second page fails, then comes on the next scroll.
        list.scrollBy(0, 100000);
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.progressBarFooter).getVisibility() == View.GONE));
        Host.server.setMainDown(false);
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        assertTrue(Host.waitFor(() -> count(list) == 8));
    }

    private static Fragment department(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDepartmentFragment && f.getView() != null) {
                return f;
            }
        }
        return null;
    }
}
