/*
 * Robolectric tests of the payment history list and its detail screen, reusing the payment test
 * helpers for sign-in, launching the next started activity, finding dialogs and checking visible
 * texts. The token chosen selects whose history the server returns: five transactions, bills
 * without detail lines, none at all, or an empty token for an expired session. row() scrolls a
 * position into view and waits for its view holder, because only laid-out rows have views.
 * assertRow and assertDetail compare texts, and the status text colour, with the colour resource
 * expected for each status.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;

import static id.drop.emma.dito.activity.PaymentFlowTest.assertShows;
import static id.drop.emma.dito.activity.PaymentFlowTest.dialog;
import static id.drop.emma.dito.activity.PaymentFlowTest.next;
import static id.drop.emma.dito.activity.PaymentFlowTest.openMenu;
import static id.drop.emma.dito.activity.PaymentFlowTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The payment history list and one entry's detail. */
@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void listsEveryTransactionNewestFirstAndAPendingRowOpensTheActiveOne() throws Exception {
        PaymentListActivity_ menu = openMenu("token-budi");
        menu.findViewById(R.id.iv_payment_history).performClick();
        PaymentHistoryActivity_ history = next();
        RecyclerView rows = rows(history);
        // The adapter's count covers every transaction, including rows not laid out.
        assertEquals(5, rows.getAdapter().getItemCount());
        // Newest first. Pending rows use report_process, while expired, failed and cancelled rows
        // use report_verif and a success uses report_done.
        assertRow(rows, 0, "BPJS Kesehatan", "BUDI SANTOSO - 0001234567890", "Rp 254.500", "Menunggu Pembayaran", R.color.report_process);
        assertRow(rows, 1, "PDAM Tirta Pakuan Kota Bogor", "BUDI SANTOSO - 100200300", "Rp 97.000", "Kedaluwarsa", R.color.report_verif);
        assertEquals("Selasa, 05/03/2024", text(row(rows, 1), R.id.tv_item_payment_history_date));
        assertRow(rows, 2, "PGN Gas Bumi", "BUDI SANTOSO - 0110012345", "Rp 90.000", "Gagal", R.color.report_verif);
        assertRow(rows, 3, "Telkom Telepon & IndiHome", "BUDI SANTOSO - 0251123456", "Rp 387.500", "Dibatalkan", R.color.report_verif);
        assertRow(rows, 4, "PLN Pascabayar", "BUDI SANTOSO - 512345678901", "Rp 415.500", "Berhasil", R.color.report_done);

        // A pending row opens its active transaction screen, not the history detail.
        row(rows, 0).performClick();
        TransactionDetailActivity_ active = next();
        assertEquals("BPJS", active.getIntent().getStringExtra("dito.extra.payment_group"));
        assertShows(active, "8808001234567890", "Pending");
    }

    @Test
    public void detailShowsEachStatusAndTheGroupsOwnRows() throws Exception {
        signIn("token-budi");
        // The history is launched directly; only the token is stored.
        RecyclerView rows = rows(Host.launch(PaymentHistoryActivity_.intent(RuntimeEnvironment.getApplication()).get()));
        assertDetail(rows, 1, "Kedaluwarsa", R.color.report_verif, "PDAM Tirta Pakuan Kota Bogor", "100200300",
                "BUDI SANTOSO", "Maret 2024", "18 m³", "Rp 95.000", "Rp 97.000");
        assertDetail(rows, 2, "Gagal", R.color.report_verif, "PGN Gas Bumi", "0110012345", "Maret 2024", "25 m³");
        assertDetail(rows, 3, "Dibatalkan", R.color.report_verif, "0251123456", "Rp 385.000", "Rp 387.500");
        assertDetail(rows, 4, "Berhasil", R.color.report_done, "512345678901", "R1", "1300", "Maret 2024",
                "12450 - 12730", "Rp 412.500", "Rp 3.000", "Rp 415.500");

        // The pending row once its transaction was cancelled meanwhile: no active one, so its own detail.
        row(rows, 0).performClick();
        TransactionDetailActivity_ active = next();
        active.findViewById(R.id.tv_cancel_transaction).performClick();
        dialog(active, "Cancel Transaction").getDialog().findViewById(R.id.ll_btn_positive).performClick();
        assertTrue(Host.waitFor(active::isFinishing));
        assertDetail(rows, 0, "Menunggu Pembayaran", R.color.report_process, "BUDI SANTOSO", "0001234567890",
                "April 2024", "3", "Kantor Cabang Bogor");
    }

    @Test
    public void billsWithoutDetailLinesShowNoUsageAndDetailsOpenedWithoutTheirTransactionClose() throws Exception {
        signIn("token-andi");
        RecyclerView rows = rows(Host.launch(PaymentHistoryActivity_.intent(RuntimeEnvironment.getApplication()).get()));
        Activity gas = assertDetail(rows, 0, "Berhasil", R.color.report_done, "0110054321", "ANDI WIJAYA");
        // A bill without a usage line shows "-" for usage.
        assertEquals("-", ((TextView) gas.findViewById(R.id.tv_payment_history_detail_gas_usage)).getText().toString());
        Activity water = assertDetail(rows, 1, "Berhasil", R.color.report_done, "300400501", "ANDI WIJAYA");
        assertEquals("-", ((TextView) water.findViewById(R.id.tv_payment_history_detail_pdam_usage)).getText().toString());

        // An intent with no extras makes each of the two detail screens finish straight away.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), PaymentHistoryDetailActivity_.class);
        assertTrue(Host.launch(bare).isFinishing());
        // setClass reuses the same bare intent for the second screen.
        bare.setClass(RuntimeEnvironment.getApplication(), TransactionDetailActivity_.class);
        assertTrue(Host.launch(bare).isFinishing());
    }

    @Test
    public void emptyHistoryShowsTheEmptyViewAndAnExpiredSessionCloses() throws Exception {
        signIn("token-rudi");
        PaymentHistoryActivity_ empty = Host.launch(PaymentHistoryActivity_.intent(RuntimeEnvironment.getApplication()).get());
        View emptyView = empty.findViewById(R.id.ll_payment_history_empty);
        // Both conditions are awaited together, so the check cannot pass while loading is still
        // shown.
        assertTrue(Host.waitFor(() -> emptyView.getVisibility() == View.VISIBLE
                && empty.findViewById(R.id.ll_payment_history_loading).getVisibility() == View.GONE));
        assertEquals(View.GONE, empty.findViewById(R.id.rv_payment_history).getVisibility());

        // An empty token makes the history screen finish with the expired-session toast.
        signIn("");
        PaymentHistoryActivity_ expired = Host.launch(PaymentHistoryActivity_.intent(RuntimeEnvironment.getApplication()).get());
        assertTrue(Host.waitFor(expired::isFinishing));
        assertEquals("Sesi Anda telah berakhir, silahkan login kembali", ShadowToast.getTextOfLatestToast());
    }

    private static RecyclerView rows(PaymentHistoryActivity_ history) {
        RecyclerView rows = history.findViewById(R.id.rv_payment_history);
        // The adapter is set only once the history has loaded.
        assertTrue(Host.waitFor(() -> rows.getAdapter() != null));
        return rows;
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        // Scrolling first makes the recycler bind the position, so
        // findViewHolderForAdapterPosition can return its holder.
        rows.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        assertTrue(Host.waitFor(() -> (holder[0] = rows.findViewHolderForAdapterPosition(position)) != null));
        return holder[0].itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertRow(RecyclerView rows, int position, String product, String customer, String amount,
                                  String status, int color) {
        View row = row(rows, position);
        assertEquals(product, text(row, R.id.tv_item_payment_history_name));
        assertEquals(customer, text(row, R.id.tv_item_payment_history_id));
        assertEquals(amount, text(row, R.id.tv_item_payment_history_price));
        assertEquals(status, text(row, R.id.tv_item_payment_history_status));
        // The status and the price share the expected colour.
        int expected = ContextCompat.getColor(row.getContext(), color);
        assertEquals(expected, ((TextView) row.findViewById(R.id.tv_item_payment_history_status)).getCurrentTextColor());
        assertEquals(expected, ((TextView) row.findViewById(R.id.tv_item_payment_history_price)).getCurrentTextColor());
    }

    /** Taps the row; its detail screen shows the status in its colour and the group's texts. */
    private static Activity assertDetail(RecyclerView rows, int position, String status, int color, String... texts)
            throws Exception {
        row(rows, position).performClick();
        Activity detail = next();
        assertEquals(PaymentHistoryDetailActivity_.class, detail.getClass());
        TextView statusView = detail.findViewById(R.id.tv_payment_history_detail_status);
        assertEquals(status, statusView.getText().toString());
        assertEquals(ContextCompat.getColor(detail, color), statusView.getCurrentTextColor());
        assertShows(detail, texts);
        return detail;
    }
}
