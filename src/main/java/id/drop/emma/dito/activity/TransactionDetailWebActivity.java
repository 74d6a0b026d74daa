/*
 * Shows a payment page in a WebView and tells the caller whether the payment flow reached its
 * redirect URL. init reads the page URL and the redirect URL from the launching intent, configures
 * the WebView and starts loading. The WebViewClient sets isFinished when a navigation hits the
 * redirect URL. The back button and the toolbar's home arrow share one path: if isFinished is true
 * the screen closes with RESULT_OK; otherwise a confirmation dialog closes it with
 * RESULT_CANCELED, but only if the user agrees.
 */
package id.drop.emma.dito.activity;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import id.drop.emma.dito.R;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment;
import id.drop.emma.dito.fragment.ConfirmationDialogFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_payment_detail_web)
public class TransactionDetailWebActivity extends AppCompatActivity {

    @ViewById(R.id.wv_payment_detail)
    WebView wvPaymentDetail;
    @ViewById(R.id.pb_payment_detail)
    ProgressBar pbPaymentDetail;

    String paymentUrl;
    String redirectUrl;
    /**
     * Set to true once any navigation reaches redirectUrl and never reset afterwards;
     * onBackPressed reads it to choose the result.
     */
    boolean isFinished;

    @AfterViews
    void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            // Both extras are required. If either is missing, or there are no extras at all, the
            // screen closes without loading anything or setting a result.
            if (getIntent().hasExtra("dito.extra.payment_url") && getIntent().hasExtra("dito.extra.redirect_url")) {
                paymentUrl = getIntent().getStringExtra("dito.extra.payment_url");
                redirectUrl = getIntent().getStringExtra("dito.extra.redirect_url");

                isFinished = false;

                wvPaymentDetail.getSettings().setJavaScriptEnabled(true);
                wvPaymentDetail.getSettings().setLoadWithOverviewMode(true);
                wvPaymentDetail.getSettings().setUseWideViewPort(true);
                wvPaymentDetail.getSettings().setSupportZoom(true);
                wvPaymentDetail.getSettings().setBuiltInZoomControls(true);
                wvPaymentDetail.getSettings().setDisplayZoomControls(false);
                wvPaymentDetail.getSettings().setPluginState(WebSettings.PluginState.ON);
                wvPaymentDetail.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                wvPaymentDetail.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // A URL that starts with the redirect, or equals it ignoring case, marks the
                        // payment finished. A redirect URL followed by a query string still matches.
                        if (url.startsWith(redirectUrl) || url.equalsIgnoreCase(redirectUrl)) {
                            isFinished = true;
                        }
                        // Every URL, matching or not, is loaded in this same WebView. Returning
                        // true tells the WebView the load was handled here, so navigation stays on
                        // this screen.
                        view.loadUrl(url);
                        return true;
                    }
                });

                wvPaymentDetail.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                        // Progress runs from 0 to 100: 40 keeps the bar shown, 100 hides it, and a
                        // later load that starts below 100 shows it again.
                        pbPaymentDetail.setProgress(progress);

                        if (progress >= 100) {
                            pbPaymentDetail.setVisibility(View.GONE);
                        } else {
                            pbPaymentDetail.setVisibility(View.VISIBLE);
                        }
                    }
                });

                wvPaymentDetail.loadUrl(paymentUrl);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void showCancelConfirmation() {
        final ConfirmationDialogFragment dialog = new ConfirmationDialogFragment_();
        dialog.setData(0, getText(R.string.text_dialog_transaction_cancel_title), getText(R.string.text_dialog_transaction_cancel_content));
        // Yes dismisses the dialog, then sets RESULT_CANCELED before finish so that the caller
        // receives it.
        dialog.setPositiveBtn(ConfirmationDialogFragment.COLORMODE_MAIN, getString(R.string.text_dialog_yes), view -> {
            dialog.dismiss();

            setResult(RESULT_CANCELED);
            finish();
        });
        // No only closes the dialog and leaves the payment page open.
        dialog.setNegativeBtn(ConfirmationDialogFragment.COLORMODE_CANCEL, getString(R.string.text_dialog_no), view -> {
            dialog.dismiss();
        });
        dialog.show(getSupportFragmentManager(), "Cancel Transaction");
    }

    @Override
    public void onBackPressed() {
        // Once the redirect has been reached, the result is set before super.onBackPressed closes
        // the screen, so the caller gets RESULT_OK.
        if (isFinished) {
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            showCancelConfirmation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so it gets the same finished
                // check and cancel confirmation.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
