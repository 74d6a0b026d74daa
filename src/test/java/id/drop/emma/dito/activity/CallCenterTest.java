/*
 * Checks the call-center screen against the stub server. It stores only a token, builds the screen
 * directly, waits for the contact list, and taps rows to read the intent each starts. With a valid
 * token four contacts show, and each row's type picks dial, SMS or mail. With an expired one the
 * screen shows the server's message and sets no adapter.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The call-center contacts, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CallCenterTest {

    /**
     * Read when the test instance is made, which Robolectric does per test, so it is that test's
     * application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void listsTheContactsAndCallsTextsOrMailsEachByItsType() {
        CallCenterActivity_ screen = open("token-budi");
        // The list fills only after the answer, so its row count is waited for.
        assertTrue(Host.waitFor(() -> screen.lvKontak.getChildCount() == 4));
        assertEquals("Call Center Kota Bogor", text(screen, 0, R.id.namaKontak));
        assertEquals("112", text(screen, 0, R.id.nomorKontak));

        Intent call = tap(screen, 0);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:112", call.getDataString());
        Intent sms = tap(screen, 2);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:081100112233", sms.getDataString());
        // The mail row starts a chooser; the SENDTO intent it wraps sits in EXTRA_INTENT.
        Intent mail = tap(screen, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("pengaduan@example.com", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void anExpiredSessionShowsTheServersMessageAndNoList() {
        CallCenterActivity_ screen = open("token-lama");
        // The progress dialog closing marks that the refused answer was handled.
        assertTrue(Host.waitFor(() -> !screen.pDialog.isShowing()));
        assertEquals("Sesi Anda telah berakhir, silahkan login kembali", ShadowToast.getTextOfLatestToast());
        assertNull(screen.lvKontak.getAdapter());
    }

    private CallCenterActivity_ open(String token) {
        app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.user_auth_token), token).commit();
        return Robolectric.buildActivity(CallCenterActivity_.class, new Intent(app, CallCenterActivity_.class))
                .setup().get();
    }

    private static String text(CallCenterActivity_ screen, int row, int id) {
        // getChildAt counts shown rows, which match positions here because the list stays at its
        // top.
        return ((TextView) screen.lvKontak.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Intent tap(CallCenterActivity_ screen, int row) {
        // Returns the intent the click started, or null when none came within 10 s.
        screen.lvKontak.getChildAt(row).findViewById(R.id.call_cardview).performClick();
        return Host.nextStarted();
    }
}
