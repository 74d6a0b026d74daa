/*
 * Robolectric tests of the main screen. signIn writes a user id, auth token and opd value into the
 * user preferences, and signInAndLaunch then starts MainActivity_ through Host. The tests read the
 * tab titles from the TabLayout, refuse each runtime permission the screen asks for, scroll the
 * first page's list to watch the FAB, and check which activity each click starts. The stored opd
 * value decides the tab set: "0" gives four tabs and "3" gives a fifth before the profile tab. So
 * the preferences must be written before the screen is launched.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, its FAB and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /** The install holds this user, as after a login. */
    public static void signIn(int id, String token, String opd) {
        // The application context is used, so the values land in the same preferences file the
        // launched screens open by name.
        Context app = RuntimeEnvironment.getApplication();
        // commit() finishes the write before it returns, so a launch right after this call already
        // sees the user.
        app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.user_id), id)
                .putString(app.getString(R.string.user_auth_token), token)
                .putString(app.getString(R.string.user_opd_id), opd).commit();
    }

    /**
     * Public and static, so the sign-in and launch can be called without an instance of this test
     * class.
     */
    public static MainActivity signInAndLaunch(int id, String token, String opd) throws Exception {
        signIn(id, token, opd);
        // The intent names MainActivity_, and the launched activity is returned as its
        // MainActivity type.
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
    }

    /**
     * Returns the tab titles in tab order. getText() is expected to be non-null for every tab.
     */
    private static List<String> tabs(MainActivity main) {
        TabLayout tabLayout = main.findViewById(R.id.tab_main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The permissions the screen asks for next, refused. */
    private static List<String> askedAndRefused(MainActivity main) {
        // A one-element array lets the lambda store the request it finds, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Polls until the screen has started a request for a result. Its intent carries the
        // permission names read below.
        assertTrue(Host.waitFor(() -> (request[0] = shadowOf(main).getNextStartedActivityForResult()) != null));
        String[] names = request[0].intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per requested name, all set to PERMISSION_DENIED, so two names give {DENIED,
        // DENIED}.
        int[] refused = new int[names.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // Handing the refusal back against the same request intent runs the screen's permission
        // callback, which lets it go on to its next request.
        shadowOf(main).receiveResult(request[0].intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, refused));
        // Returns the names in the order the screen asked for them.
        return List.of(names);
    }

    @Test
    public void citizenTabsFabAndEntries() throws Exception {
        // User 1 with opd "0" gets the four citizen tabs.
        MainActivity main = signInAndLaunch(1, "token-budi", "0");
        assertEquals(List.of("Terbaru", "Terdekat", "Populer", "Profil Saya"), tabs(main));
        assertTrue(Host.visibleTexts(main).containsAll(List.of("Berita", "Bayar", "Kontak", "Profil", "Buat Laporan")));
        // The nearby page asks for the location first; once that is answered, the screen asks to notify.
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), askedAndRefused(main));
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS), askedAndRefused(main));

        // The latest list hides the FAB while scrolling down and shows it again scrolling up.
        RecyclerView list = main.viewPagerAdapter.getItem(0).getView().findViewById(R.id.rv_main);
        // Rows must be present before scrolling, or scrollBy has nothing to move.
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        View fab = main.findViewById(R.id.fab_main);
        // A 50-pixel scroll down hides the FAB, and the same distance back up shows it again.
        list.scrollBy(0, 50);
        assertTrue(Host.waitFor(() -> fab.getVisibility() != View.VISIBLE));
        list.scrollBy(0, -50);
        assertTrue(Host.waitFor(() -> fab.getVisibility() == View.VISIBLE));

        fab.performClick();
        // Host.nextStarted yields the intent of the activity the click just started.
        Intent create = Host.nextStarted();
        assertEquals(CreateReportActivity_.class.getName(), create.getComponent().getClassName());
        // The FAB opens the report form with open_camera set to true; the default false makes a
        // missing extra fail the check.
        assertTrue(create.getBooleanExtra("open_camera", false));
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i].
        int[] entries = {R.id.iv_main_news, R.id.iv_main_payment, R.id.iv_main_call_center};
        Class<?>[] screens = {NewsActivity_.class, PaymentListActivity_.class, CallCenterActivity_.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void officerGetsDepartmentTab() throws Exception {
        // Granting location before launch means the nearby page asks nothing, so the notification
        // request is the only one left.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A non-zero opd value adds the department tab as the fourth of five.
        MainActivity main = signInAndLaunch(2, "token-siti", "3");
        assertEquals(List.of("Terbaru", "Terdekat", "Populer", "Dinas Saya", "Profil Saya"), tabs(main));
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS), askedAndRefused(main));
    }

    @Test
    public void savedProfileRefreshesProfileTab() throws Exception {
        // Tab 3 is the profile tab. Clicking its view brings page 3 in, whose fragment shows the
        // stored name.
        MainActivity main = signInAndLaunch(1, "token-budi", "0");
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(3).view.performClick();
        TextView name = main.viewPagerAdapter.getItem(3).getView().findViewById(R.id.namaUser);
        assertTrue(Host.waitFor(() -> name.getText().toString().equals("Budi Santoso")));

        // The profile icon starts the edit screen for a result with request code 11.
        main.findViewById(R.id.iv_main_profile).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, edit.requestCode);
        // The edit screen is launched from the very intent the main screen started.
        Activity profile = Host.launch(edit.intent);
        ((EditText) profile.findViewById(R.id.namaUser)).setText("Budi S.");
        profile.findViewById(R.id.saveUpdate).performClick();
        // Saving ends the edit screen with RESULT_OK.
        assertTrue(Host.waitFor(() -> shadowOf(profile).getResultCode() == Activity.RESULT_OK));
        // Passing RESULT_OK back against the edit request makes the main screen reload the profile
        // tab, which then shows the new name.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(Host.waitFor(() -> name.getText().toString().equals("Budi S.")));
    }
}
