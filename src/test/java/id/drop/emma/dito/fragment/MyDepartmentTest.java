package id.drop.emma.dito.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.MainActivity;

import static id.drop.emma.dito.activity.MainActivityTest.signInAndLaunch;
import static id.drop.emma.dito.fragment.ReportListTest.card;
import static id.drop.emma.dito.fragment.ReportListTest.count;
import static id.drop.emma.dito.fragment.ReportListTest.shows;
import static id.drop.emma.dito.fragment.ReportListTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 20: an officer's department reports and assigned reports. */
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
