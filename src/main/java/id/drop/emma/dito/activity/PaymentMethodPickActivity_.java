/*
 * Subclass of PaymentMethodPickActivity that uses the AndroidAnnotations view-change notifier to
 * bind the annotated view fields. It also hooks the pay button to onPaymentMethodPicked and runs
 * init once the layout is set. It offers intent builders that start the activity from a Context, a
 * platform Fragment or a support Fragment. The base class does no view lookups itself, so its
 * fields are filled only through this subclass.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentMethodPickActivity_ extends PaymentMethodPickActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and tells them when content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_, so registerOnViewChangedListener attaches this
        // activity to onViewChangedNotifier_; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so views are bound and init runs only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_payment_method_pick);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the binding code find views through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so any way of setting content rebinds the views
        // and runs init again.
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

    public static PaymentMethodPickActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentMethodPickActivity_.IntentBuilder_(context);
    }

    public static PaymentMethodPickActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PaymentMethodPickActivity_.IntentBuilder_(fragment);
    }

    public static PaymentMethodPickActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PaymentMethodPickActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup may return null if the layout lacks that id; only the button is checked before
        // use here.
        tvType = hasViews.internalFindViewById(R.id.tv_payment_method_pick);
        tvTotal = hasViews.internalFindViewById(R.id.tv_payment_method_pick_total);
        rvPaymentMethods = hasViews.internalFindViewById(R.id.rv_payment_method_pick);
        btnPaymentMethods = hasViews.internalFindViewById(R.id.btn_payment_method_pick);
        tvNameTitle = hasViews.internalFindViewById(R.id.tv_payment_pick_name_title);
        tvNameContent = hasViews.internalFindViewById(R.id.tv_payment_pick_name_content);
        tvIDTitle = hasViews.internalFindViewById(R.id.tv_payment_pick_id_title);
        tvIDContent = hasViews.internalFindViewById(R.id.tv_payment_pick_id_content);
        tvPeriodTitle = hasViews.internalFindViewById(R.id.tv_payment_pick_period_title);
        tvPeriodContent = hasViews.internalFindViewById(R.id.tv_payment_pick_period_content);
        llLoading = hasViews.internalFindViewById(R.id.ll_payment_method_pick_loading);
        if (btnPaymentMethods != null) {
            btnPaymentMethods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPaymentMethodPicked();
                }
            });
        }
        // init runs last because it reads the views and the adapter setup that depend on the
        // fields bound above.
        init();
    }

    /**
     * Builds the launch intent. Each constructor sets at most one of the two fragment fields; the
     * Context constructor sets neither.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentMethodPickActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, PaymentMethodPickActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PaymentMethodPickActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PaymentMethodPickActivity_.class);
            this.fragmentSupport = fragment;
        }

        /**
         * Starts from the support fragment if one is set, else from the platform fragment, else
         * from the Activity context. A plain Context falls back to startActivity, so no result
         * arrives for requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
