/*
 * Robolectric tests of the bill payment screens, chained by hand. Each click starts the next
 * activity, next() launches it from the intent Host recorded, and unwind() passes each finished
 * screen's result down to the one beneath it. toMethodPick walks from a menu tile through the
 * form, the bill detail and the method type screens, and returns all five activities in order; the
 * tests index them 0 (menu), 1 (form), 2 (detail), 3 (types) and 4 (method pick). Sign-in here
 * stores only the auth token, and an empty token takes the session-expired path. The package-level
 * static helpers are reused by the history tests.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a bill from the payment menu through the form, bill detail and method screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void paysThreeMonthsOfBpjsByVirtualAccountThenShowsTheNewTransaction() throws Exception {
        // Three months on the first method type card, so the form's duration spinner is set to
        // position 2.
        List<Activity> chain = toMethodPick(openMenu("token-siti"), "BPJS", "0009876543210", 3, 0);
        // This group's form hides the product row but offers a duration spinner with twelve
        // entries.
        assertEquals(View.GONE, chain.get(1).findViewById(R.id.ll_payment_form_product).getVisibility());
        assertEquals(12, ((Spinner) chain.get(1).findViewById(R.id.sp_payment_form_duration_content)).getCount());
        // The detail shows the amount, the fee and their sum: 450.000 + 2.500 = 452.500.
        assertShows(chain.get(2), "Premi", "SITI RAHMAWATI", "0009876543210", "April 2024", "1", "Kantor Cabang Bogor",
                "Rp 450.000", "Rp 2.500", "Rp 452.500");
        Activity pick = chain.get(4);
        RecyclerView methods = pick.findViewById(R.id.rv_payment_method_pick);
        Host.waitFor(() -> methods.getChildCount() == 2);
        View pay = pick.findViewById(R.id.btn_payment_method_pick);
        // The first tap selects the method and the second clears it, so the pay button is
        // disabled. The third tap selects it again and enables the button.
        methods.getChildAt(0).performClick();
        methods.getChildAt(0).performClick();
        assertFalse(pay.isEnabled());
        methods.getChildAt(0).performClick();
        assertTrue(pay.isEnabled());
        pay.performClick();
        // Paying finishes the pick screen, which unwind requires of every screen above the menu.
        Host.waitFor(pick::isFinishing);
        // Passing the results down the chain leads to the transaction detail being started.
        unwind(chain);
        TransactionDetailActivity_ tx = next();
        // The group that began the flow travels on to the transaction detail as an extra.
        assertEquals("BPJS", tx.getIntent().getStringExtra("dito.extra.payment_group"));
        assertShows(tx, "BPJS Kesehatan", "Rp 452.500", "SITI RAHMAWATI", "Virtual Account", "Pending",
                "BNI (Virtual Account)", "8808009876543210");
    }

    @Test
    public void webPaymentPageReturnsOnlyAfterTheRedirect() throws Exception {
        PaymentListActivity_ list = openMenu("token-budi");
        // Type card 2, the third card, leads to a pick list with a single method, which opens a
        // web payment page.
        List<Activity> chain = toMethodPick(list, "Gas PGN", "0110012345", 1, 2);
        RecyclerView methods = chain.get(4).findViewById(R.id.rv_payment_method_pick);
        Host.waitFor(() -> methods.getChildCount() == 1);
        methods.getChildAt(0).performClick();
        chain.get(4).findViewById(R.id.btn_payment_method_pick).performClick();
        TransactionDetailWebActivity_ web = next();
        chain.add(web);
        WebView page = web.findViewById(R.id.wv_payment_detail);
        // The web view loads exactly the URL given in the payment_url extra.
        assertEquals(web.getIntent().getStringExtra("dito.extra.payment_url"), shadowOf(page).getLastLoadedUrl());

        // A page on the payment host that the redirect address starts with finishes nothing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Host.server.mainUrl());
        web.onBackPressed();
        DialogFragment confirm = dialog(web, "Cancel Transaction");
        // The negative button keeps the payment page open.
        confirm.getDialog().findViewById(R.id.ll_btn_negative).performClick();
        assertFalse(web.isFinishing());

        // Loading the redirect address itself lets the next back press finish the page without the
        // dialog, which unwind asserts.
        String done = web.getIntent().getStringExtra("dito.extra.redirect_url");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, done);
        web.onBackPressed();
        unwind(chain);
        // The form ends with code 1, which is neither RESULT_OK (-1) nor RESULT_CANCELED (0).
        assertEquals(1, shadowOf(chain.get(1)).getResultCode());
        assertNotEquals(View.VISIBLE, list.findViewById(R.id.ll_payment_list_loading).getVisibility());

        // Tapping the same tile now opens the pending transaction instead of a new form.
        tap(list, "Gas PGN");
        TransactionDetailActivity_ tx = next();
        assertShows(tx, "PGN Gas Bumi", "Rp 90.000", "Lainnya", "Kartu Kredit (Halaman Pembayaran)");
    }

    @Test
    public void eachGroupShowsItsOwnRowsAndValues() throws Exception {
        // Only the token is needed here, since each form is launched directly rather than from the
        // menu.
        signIn("token-budi");
        PaymentFormActivity_ pln = form("PLN");
        assertEquals(View.GONE, pln.findViewById(R.id.ll_payment_form_product).getVisibility());
        assertEquals(View.GONE, pln.findViewById(R.id.ll_payment_form_duration).getVisibility());
        // The bill shows amount plus fee: 412.500 + 3.000 = 415.500. The next screen labels the
        // number with the first argument.
        assertBill(inquire(pln, "512345678901"), "Nomor Meter / ID Pelanggan", "Tagihan Listrik", "BUDI SANTOSO", "R1",
                "1300", "Maret 2024", "Rp 412.500", "Rp 3.000", "Rp 415.500");

        PaymentFormActivity_ pdam = form("PDAM");
        assertEquals(View.GONE, pdam.findViewById(R.id.ll_payment_form_duration).getVisibility());
        // This group's form has an area spinner with three entries, and picking index 1 selects
        // which bill is inquired.
        Spinner areas = pdam.findViewById(R.id.sp_payment_form_product_content);
        assertEquals(3, areas.getCount());
        areas.setSelection(1);
        assertBill(inquire(pdam, "200300400"), "Nomor Meter / ID Pelanggan", "Tagihan Air", "PDAM Tirta Kahuripan Kab. Bogor",
                "SITI RAHMAWATI", "Februari 2024", "12 m³", "Rp 153.500");

        assertBill(inquire(form("Gas"), "0110012345"), "ID Pelanggan PGN", "Tagihan Gas", "BUDI SANTOSO",
                "Maret 2024", "25 m³", "Rp 87.500");
        // Here the fee is 2.500, so 550.000 becomes 552.500.
        assertBill(inquire(form("Telkom"), "0251654321"), "Nomor Telepon", "Tagihan Telepon", "SITI RAHMAWATI",
                "Rp 550.000", "Rp 552.500");
    }

    @Test
    public void formRejectsEmptyOrUnknownNumbersAndAnExpiredSession() throws Exception {
        signIn("token-budi");
        PaymentFormActivity_ form = form("PLN");
        // An empty number is refused with a toast, before any request is made.
        form.findViewById(R.id.btn_payment_check).performClick();
        assertEquals("Nomor Telepon harus diisi", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_payment_form_id_content)).setText("999");
        form.findViewById(R.id.btn_payment_check).performClick();
        assertSoonShows(form, "Nomor pelanggan tidak ditemukan");
        assertFalse(form.isFinishing());

        // An empty token signs in a user whose session has ended.
        PaymentListActivity_ list = openMenu("");
        tap(list, "PLN");
        // Tapping a tile then shows the expired-session toast, hides the loading view and starts
        // nothing.
        assertTrue(Host.waitFor(() -> "Sesi Anda telah berakhir, silahkan login kembali".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, list.findViewById(R.id.ll_payment_list_loading).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- the person's and the host's part, shared with the other payment tests

    static void signIn(String token) {
        // Only the token is written; id and opd are left as they are.
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.user_auth_token), token).commit();
    }

    /** The payment menu, as MainActivity opens it, for the signed-in user with this token. */
    static PaymentListActivity_ openMenu(String token) throws Exception {
        signIn(token);
        // The menu is launched from the intent built by PaymentListActivity_'s own intent builder.
        return Host.launch(PaymentListActivity_.intent(RuntimeEnvironment.getApplication()).get());
    }

    static void tap(PaymentListActivity_ list, String tile) {
        // Waits for the menu's five tiles, then clicks the first one whose label equals tile. An
        // unknown label fails the test.
        ViewGroup grid = list.findViewById(R.id.gv_menu_payment);
        Host.waitFor(() -> grid.getChildCount() == 5);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (tile.equals(((TextView) item.findViewById(R.id.tv_menu_name)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + tile);
    }

    /** Launches the next activity the app started. */
    static <T extends Activity> T next() throws Exception {
        // Fails with "nothing started" if no intent was recorded, rather than trying to launch
        // null.
        Intent intent = Host.nextStarted();
        assertTrue("nothing started", intent != null);
        return Host.launch(intent);
    }

    /**
     * Every text must be among the visible texts, and the failure message lists all of them.
     */
    static void assertShows(Activity activity, String... texts) {
        List<String> shown = Host.visibleTexts(activity);
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    /**
     * Waits for a text that shows later, such as a snackbar. Meanwhile frames come only as the clock
     * turns: a running animation would otherwise move the clock on by itself, and a snackbar could
     * come and go inside one turn of the looper.
     */
    static void assertSoonShows(Activity activity, String text) {
        // Unpausing in finally keeps frames paused only for this wait, even when the assertion
        // fails.
        ShadowChoreographer.setPaused(true);
        try {
            assertTrue(text + " not shown", Host.waitFor(() -> Host.visibleTexts(activity).contains(text)));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    static DialogFragment dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        // The wait needs both the fragment under tag and its dialog, because getDialog() stays
        // null until the dialog has been created.
        DialogFragment[] found = new DialogFragment[1];
        assertTrue(Host.waitFor(() -> (found[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && found[0].getDialog() != null));
        return found[0];
    }

    /** Each finished screen hands its result to the one below it, as Android does on finish. */
    static void unwind(List<Activity> chain) {
        // Walks from the top screen down to index 1, passing the child's own intent as the request
        // it answers. A chain of five makes four handoffs: pick to types, types to detail, detail
        // to form, form to menu.
        for (int i = chain.size() - 1; i > 0; i--) {
            Activity child = chain.get(i);
            // Every screen above the bottom must already be finishing, or the test fails with that
            // screen's name.
            assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
            shadowOf(chain.get(i - 1)).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                    shadowOf(child).getResultIntent());
        }
    }

    /** The form as PaymentListActivity opens it, once its products have loaded. */
    private static PaymentFormActivity_ form(String group) throws Exception {
        // The group goes in the payment_group extra, as the menu would set it.
        PaymentFormActivity_ form = Host.launch(PaymentFormActivity_.intent(RuntimeEnvironment.getApplication())
                .extra("dito.extra.payment_group", group).get());
        loaded(form);
        return form;
    }

    /** Waits for the products; the looper turns at least once, so a spinner pick made before is applied. */
    private static void loaded(PaymentFormActivity_ form) {
        // Products have loaded once the loading view is gone.
        View loading = form.findViewById(R.id.ll_payment_form_loading);
        assertTrue(Host.waitFor(() -> loading.getVisibility() == View.GONE));
    }

    /** Types the number and asks for the bill: the detail screen. */
    private static PaymentDetailActivity_ inquire(PaymentFormActivity_ form, String number) throws Exception {
        // Waiting first ensures the form has loaded and any earlier spinner pick has been applied
        // before the number is typed.
        loaded(form);
        ((EditText) form.findViewById(R.id.et_payment_form_id_content)).setText(number);
        form.findViewById(R.id.btn_payment_check).performClick();
        return next();
    }

    /** The bill detail shows these texts; the method types screen after it labels the number idLabel and shows texts[1]. */
    private static void assertBill(PaymentDetailActivity_ detail, String idLabel, String... texts) throws Exception {
        assertShows(detail, texts);
        // texts[1] must also appear on the method type screen that this button opens.
        detail.findViewById(R.id.btn_payment_detail_check).performClick();
        assertShows(next(), idLabel, texts[1]);
    }

    /** Menu tile → form (months only for BPJS) → bill detail → method types (tapping card typeCard) → method pick. */
    private static List<Activity> toMethodPick(PaymentListActivity_ list, String tile, String number, int months,
                                               int typeCard) throws Exception {
        tap(list, tile);
        PaymentFormActivity_ form = next();
        // Position months - 1 on the duration spinner, so 3 months becomes position 2. For one
        // month the default selection is left as it is.
        if (months > 1) {
            ((Spinner) form.findViewById(R.id.sp_payment_form_duration_content)).setSelection(months - 1);
        }
        PaymentDetailActivity_ detail = inquire(form, number);
        detail.findViewById(R.id.btn_payment_detail_check).performClick();
        PaymentMethodTypeActivity_ types = next();
        RecyclerView cards = types.findViewById(R.id.rv_payment_method_type);
        // Waits until the card at index typeCard exists, that is until there are more than
        // typeCard cards.
        Host.waitFor(() -> cards.getChildCount() > typeCard);
        cards.getChildAt(typeCard).performClick();
        // A mutable list, so callers can add further screens such as the web page before
        // unwinding.
        return new ArrayList<>(Arrays.asList(list, form, detail, types, next()));
    }
}
