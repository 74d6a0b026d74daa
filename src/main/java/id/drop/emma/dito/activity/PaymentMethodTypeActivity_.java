/*
 * Subclasses PaymentMethodTypeActivity to bind its view fields and to provide a builder for
 * starting it. During onCreate it makes its own OnViewChangedNotifier the current one so that
 * init_ registers this activity with it, and afterwards it puts the previous notifier back. Each
 * setContentView overload then notifies that notifier, which runs onViewChanged. onViewChanged
 * looks up every view by id, assigns the parent's fields and finally calls init(). The static
 * intent methods return an IntentBuilder_ that remembers whether it came from a Context, a
 * platform fragment or an androidx fragment.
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
import androidx.recyclerview.widget.RecyclerView;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentMethodTypeActivity_
    extends PaymentMethodTypeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so the swap has to happen
        // before init_. Restoring the previous notifier afterwards sends later registrations where
        // they went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so the parent's onCreate runs while
        // every bound field is still unassigned. This call is what triggers onViewChanged.
        setContentView(R.layout.activity_payment_method_type);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier find views through the HasViews interface. findViewById returns null
        // when the id is not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies only after the view is in place. Replacing the content view
        // again re-runs onViewChanged, which rebinds the fields and calls init() a second time.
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

    public static PaymentMethodTypeActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentMethodTypeActivity_.IntentBuilder_(context);
    }

    public static PaymentMethodTypeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PaymentMethodTypeActivity_.IntentBuilder_(fragment);
    }

    public static PaymentMethodTypeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PaymentMethodTypeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view type matches the field, and a missing id leaves its
        // field null. init() runs last so that it sees every bound field.
        llContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container));
        tvType = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_method_type));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_method_type_total));
        rvType = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_payment_method_type));
        tvNameTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_type_name_title));
        tvNameContent = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_type_name_content));
        tvIDTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_type_id_title));
        tvIDContent = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_type_id_content));
        tvPeriodTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_type_period_title));
        tvPeriodContent = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_type_period_content));
        llLoading = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_method_type_loading));
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentMethodTypeActivity_.IntentBuilder_>
    {

        /**
         * The constructor decides which of these is set: at most one of the two fragments is kept,
         * and both stay null for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentMethodTypeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), PaymentMethodTypeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PaymentMethodTypeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The androidx fragment is tried first, then the platform fragment, so the result goes
            // to that fragment's onActivityResult. After that comes an Activity context. A plain
            // Context has no way to receive a result, so it starts the activity and the request
            // code is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
