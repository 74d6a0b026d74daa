/*
 * Tests the transaction detail screen reached from the payment menu, using PaymentFlowTest's
 * helpers to open the menu, tap a tile, take the next started activity and check shown texts. One
 * test covers a virtual account transaction, with copying its number, expanding guides and opening
 * WhatsApp help. Another covers cancelling behind a confirmation dialog, including a second cancel
 * from a stale copy of the same intent. A third uploads a manual transfer proof from the camera
 * after a permission request, and then from the gallery. Later steps in each test rely on server
 * state changed earlier in it, such as the cancelled transaction or the stored proof.
 */
package id.drop.emma.dito.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;


import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;

import static id.drop.emma.dito.activity.PaymentFlowTest.assertShows;
import static id.drop.emma.dito.activity.PaymentFlowTest.assertSoonShows;
import static id.drop.emma.dito.activity.PaymentFlowTest.dialog;
import static id.drop.emma.dito.activity.PaymentFlowTest.next;
import static id.drop.emma.dito.activity.PaymentFlowTest.openMenu;
import static id.drop.emma.dito.activity.PaymentFlowTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The active transaction opened from its menu tile. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailTest {

    /**
     * Application context used for the clipboard, granting permissions and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the host's setup.
        Host.setUp();
    }

    @Test
    public void virtualAccountTransactionCopiesItsNumberAndOpensWhatsAppHelp() throws Exception {
        // The menu opens for the user with this token; while the user has a pending transaction,
        // the BPJS tile opens its detail rather than a form, as the cancel test's last step shows.
        PaymentListActivity_ list = openMenu("token-budi");
        tap(list, "BPJS");
        TransactionDetailActivity_ tx = next();
        assertShows(tx, "BPJS Kesehatan", "Rp 254.500", "Nomor Peserta BPJS", "0001234567890", "BUDI SANTOSO",
                "April 2024", "Virtual Account", "Pending", "Nomor Virtual Account", "Pembayaran melalui BNI ",
                "8808001234567890", "ATM BNI");
        // A virtual account payment shows no proof card.
        assertEquals(View.GONE, tx.findViewById(R.id.cv_transaction_proof_container).getVisibility());

        // Copying puts the number on the system clipboard as the first item of the primary clip,
        // and a confirmation text follows.
        tx.findViewById(R.id.tv_account_number_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8808001234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertSoonShows(tx, "Nomor VA Berhasil disalin");

        // Guides: the open one stays open when bound again; opening another closes it with an animation.
        RecyclerView guides = tx.findViewById(R.id.rv_payment_method_guide);
        // Opening guide 0 expands its content; the animation count read after it is the baseline
        // for the checks below.
        guides.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item_guide_container).performClick();
        assertTrue(Host.waitFor(() -> guide(guides, 0).getVisibility() == View.VISIBLE));
        int animations = shadowOf(guide(guides, 0)).getAnimations().size();
        // Rebinding every row must leave guide 0 open and start no new animation, so the adapter
        // has to remember the open position across binds.
        guides.getAdapter().notifyDataSetChanged();
        assertTrue(Host.waitFor(() -> !guides.hasPendingAdapterUpdates()));
        assertEquals(View.VISIBLE, guide(guides, 0).getVisibility());
        assertEquals(animations, shadowOf(guide(guides, 0)).getAnimations().size());
        // Opening guide 1 collapses guide 0 with exactly one more animation and shows guide 1, so
        // only one of the two stays open.
        guides.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_guide_container).performClick();
        assertTrue(Host.waitFor(() -> guide(guides, 0).getVisibility() == View.GONE));
        assertEquals(animations + 1, shadowOf(guide(guides, 0)).getAnimations().size());
        assertEquals(View.VISIBLE, guide(guides, 1).getVisibility());

        tx.findViewById(R.id.btn_contact_whatsapp).performClick();
        Intent help = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help is a plain ACTION_VIEW on the WhatsApp send URL, with the phone number as a query
        // parameter.
        assertEquals("http://api.whatsapp.com/send?phone=6280000000000", help.getDataString());
    }

    @Test
    public void cancelNeedsConfirmationAndOnlyAPendingOneCancels() throws Exception {
        PaymentListActivity_ list = openMenu("token-budi");
        tap(list, "BPJS");
        // The intent is kept so the same transaction can be opened again after it is cancelled.
        Intent opened = Host.nextStarted();
        TransactionDetailActivity_ tx = Host.launch(opened);
        tx.findViewById(R.id.tv_cancel_transaction).performClick();
        // The negative button only dismisses the dialog and leaves the screen open.
        dialog(tx, "Cancel Transaction").getDialog().findViewById(R.id.ll_btn_negative).performClick();
        assertFalse(tx.isFinishing());

        tx.findViewById(R.id.tv_cancel_transaction).performClick();
        dialog(tx, "Cancel Transaction").getDialog().findViewById(R.id.ll_btn_positive).performClick();
        // Confirming cancels on the server; the screen then finishes and shows a toast.
        assertTrue(Host.waitFor(tx::isFinishing));
        assertEquals("Pembayaran Dibatalkan", ShadowToast.getTextOfLatestToast());

        // A second screen from the same intent still offers cancel, but the server refuses because
        // the transaction is no longer pending, so an error shows and the screen stays open.
        TransactionDetailActivity_ stale = Host.launch(opened);
        stale.findViewById(R.id.tv_cancel_transaction).performClick();
        dialog(stale, "Cancel Transaction").getDialog().findViewById(R.id.ll_btn_positive).performClick();
        assertSoonShows(stale, "Transaksi tidak dapat dibatalkan");
        assertFalse(stale.isFinishing());

        // With no pending transaction left, the same tile now starts the payment form.
        tap(list, "BPJS");
        assertEquals(PaymentFormActivity_.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void manualTransferUploadsProofFromCameraAndGallery() throws Exception {
        PaymentListActivity_ list = openMenu("token-siti");
        tap(list, "PLN");
        TransactionDetailActivity_ tx = next();
        // The deadline is parsed with its zone offset and printed in the device's zone, so the
        // expected text matches wherever the test runs; at +0700 a 14:45 deadline shows as 07:45
        // on a UTC device.
        SimpleDateFormat created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String deadline = new SimpleDateFormat("HH:mm dd/MM/yyyy").format(created.parse("2024-03-19T14:45:00+0700"));
        assertShows(tx, "Rp 318.000", "Transfer Bank", "Nomor Rekening", "1330012345678", "a.n. PT Lapor Kota Bogor Sejahtera",
                "Transfer dari bank mana pun", "Lakukan transfer sebelum " + deadline
                        + ", lalu unggah bukti transfer agar pembayaran segera diproses.", "Unggah Bukti Transfer");
        // No proof has been uploaded yet, so the no-proof label is visible.
        assertEquals(View.VISIBLE, tx.findViewById(R.id.tv_transaction_no_proof).getVisibility());
        tx.findViewById(R.id.tv_account_number_copy).performClick();
        assertSoonShows(tx, "Nomor Rekening Berhasil disalin");

        // Camera: the app asks for the permissions first; the host's dialog grants them, then the camera app runs.
        chooseSource(tx, R.id.btn_chooser_left);
        // Robolectric records the permission request as a started intent with the
        // REQUEST_PERMISSIONS action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextStarted().getAction());
        String[] asked = shadowOf(tx).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Granting on the application and then calling onRequestPermissionsResult with request
        // code 500 plays the user accepting; two results are passed, one for each permission
        // asked, the first being CAMERA.
        shadowOf(app).grantPermissions(asked);
        tx.onRequestPermissionsResult(500, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = Host.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A photo is written for the camera intent before the OK result arrives, so the screen has
        // an image to upload.
        Host.writePhoto(camera);
        shadowOf(tx).receiveResult(camera, Activity.RESULT_OK, null);
        // After the upload the screen shows the server's file name and the re-upload button label.
        assertSoonShows(tx, "invoice_7_1.jpg");
        assertShows(tx, "Unggah Ulang Bukti Transfer");

        // Gallery: the permission is already there; the host's picker answers with a content Uri.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE is already granted, so no permission request is started and the
        // next intent is the picker itself.
        chooseSource(tx, R.id.btn_chooser_right);
        Intent picker = Host.nextStarted();
        // The picker is a chooser wrapping an intent typed image/jpeg.
        assertEquals("image/jpeg", ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri photo = Uri.parse("content://media/external/images/media/42");
        // The content resolver serves JPEG bytes for the Uri, so the screen can read the picked
        // image.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(Host.jpeg()));
        shadowOf(tx).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertSoonShows(tx, "invoice_7_2.jpg");

        // Reopening the transaction from the menu shows the latest proof, which shows the upload
        // was stored on the server and not only on screen.
        tap(list, "PLN");
        assertShows(next(), "invoice_7_2.jpg", "Unggah Ulang Bukti Transfer");
    }

    /**
     * Returns the content view of the guide row at a position; it throws NullPointerException if
     * that row has no view holder laid out.
     */
    private static View guide(RecyclerView guides, int position) {
        return guides.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wv_item_guide_content);
    }

    /**
     * Opens the dialog fragment tagged "UploadPaymentProof" and presses one chooser button; the
     * manual transfer test uses left for the camera and right for the gallery.
     */
    private static void chooseSource(TransactionDetailActivity_ tx, int button) {
        tx.findViewById(R.id.btn_transaction_proof_upload).performClick();
        dialog(tx, "UploadPaymentProof").getDialog().findViewById(button).performClick();
    }
}
