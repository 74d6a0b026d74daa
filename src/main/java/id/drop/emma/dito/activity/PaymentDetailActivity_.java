/*
 * Subclass of PaymentDetailActivity that fills its @ViewById fields, connects the pay button and
 * runs the @AfterViews init once the layout is set; it also offers static builders for starting
 * the screen. During onCreate, this instance's OnViewChangedNotifier is made current just long
 * enough for init_ and super.onCreate to register listeners on it, and the previous notifier is
 * then restored. setContentView(R.layout.activity_payment_detail) calls notifyViewChanged, which
 * leads onViewChanged to bind each field by id and call init() last. IntentBuilder_ keeps the
 * source it was built from, and startForResult launches through it.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentDetailActivity_ extends PaymentDetailActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; only listeners registered while it was current during onCreate
     * receive its view-changed calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in first so that the registration in init_ targets this activity's notifier
        // rather than whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs while the notifier is still swapped in and before any view field is set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored triggers binding and init(); init may
        // call finish(), but only after the layout has been applied.
        setContentView(R.layout.activity_payment_detail);
    }

    /**
     * Lookup used by onViewChanged; returns null for ids that are not in the current content.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every overload notifies after the base call, so each new content view rebinds the fields and
     * reruns init().
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder for extras and launch; the overload decides which object later starts the
     * activity.
     */
    public static PaymentDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentDetailActivity_.IntentBuilder_(context);
    }

    public static PaymentDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PaymentDetailActivity_.IntentBuilder_(fragment);
    }

    public static PaymentDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PaymentDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound in one pass; an id missing from the layout leaves its field null, and
        // init would reach that null when it touches the view.
        tvProductName = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_product_name);
        tvTotalPayment = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_total_payment);
        tvDetailBillTitle = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_bill_title);
        tvDetailBillContent = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_bill_content);
        tvDetailBillFee = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_fee);
        llBPJS = (LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_detail_bpjs);
        tvBPJSName = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_bpjs_name);
        tvBPJSID = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_bpjs_id);
        tvBPJSPeriod = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_bpjs_period);
        tvBPJSFamilyCount = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_bpjs_family_count);
        tvBPJSBrancName = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_bpjs_branch_name);
        llPLN = (LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_detail_pln);
        tvPLNID = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pln_id);
        tvPLNName = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pln_name);
        tvPLNPrice = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pln_price);
        tvPLNSegment = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pln_segment);
        tvPLNPower = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pln_power);
        tvPLNPeriod = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pln_period);
        llGas = (LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_detail_gas);
        tvGasID = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_gas_id);
        tvGasName = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_gas_name);
        tvGasPeriod = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_gas_period);
        tvGasUsage = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_gas_usage);
        llPDAM = (LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_detail_pdam);
        tvPDAMBranchName = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pdam_branch_name);
        tvPDAMID = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pdam_id);
        tvPDAMName = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pdam_name);
        tvPDAMPeriod = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pdam_period);
        tvPDAMPrice = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pdam_price);
        tvPDAMUsage = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_pdam_usage);
        llTelkom = (LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_detail_telkom);
        tvTelkomID = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_telkom_id);
        tvTelkomName = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_telkom_name);
        tvTelkomPrice = (TextView) hasViews.internalFindViewById(R.id.tv_payment_detail_telkom_price);
        {
            // The pay button is wired only if it is present; a click runs onPayClick.
            View view = hasViews.internalFindViewById(R.id.btn_payment_detail_check);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PaymentDetailActivity_.this.onPayClick();
                    }
                });
            }
        }
        // Called after every field above is set, which init depends on because it writes to most
        // of them.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PaymentDetailActivity_.IntentBuilder_> {

        /**
         * Set by whichever fragment constructor was used; with a plain context both stay null and
         * the context alone launches the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context, used by the final
            // fallback and by the returned PostActivityStarter.
            super(fragment.getActivity(), PaymentDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PaymentDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries an androidx fragment, then a platform fragment, then an Activity context, so the
         * result returns to whatever built the intent; a non-Activity context starts the activity
         * without a request code and gets no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context for calls chained after the launch.
            return new PostActivityStarter(context);
        }

    }

}
