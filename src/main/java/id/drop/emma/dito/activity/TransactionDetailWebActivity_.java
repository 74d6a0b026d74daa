/*
 * Connects TransactionDetailWebActivity to its layout and provides the intent builder that
 * launches it. onCreate makes a private OnViewChangedNotifier current while init_ registers this
 * activity and the superclass is created, restores the previous notifier, and then sets the
 * payment layout. Each setContentView overload fires the notifier, so onViewChanged binds the
 * WebView and the progress bar and then calls init. The builder records whether it was created
 * from a Context, a platform Fragment or a support Fragment, and starts the activity from that
 * launcher.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransactionDetailWebActivity_ extends TransactionDetailWebActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only around init_ and super.onCreate, so this activity's
        // registration lands on it; the returned notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so init, which reads the intent and the
        // support action bar, runs once the superclass is created and the views exist.
        setContentView(R.layout.activity_payment_detail_web);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the super call lets onViewChanged find the new views; a further
        // setContentView call would bind them again and rerun init, which loads the payment URL
        // again.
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

    public static TransactionDetailWebActivity_ .IntentBuilder_ intent(Context context) {
        return new TransactionDetailWebActivity_ .IntentBuilder_(context);
    }

    public static TransactionDetailWebActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TransactionDetailWebActivity_ .IntentBuilder_(fragment);
    }

    public static TransactionDetailWebActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TransactionDetailWebActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init uses both fields directly, so the layout must contain both ids; a missing id leaves
        // the field null.
        wvPaymentDetail = ((WebView) hasViews.internalFindViewById(R.id.wv_payment_detail));
        pbPaymentDetail = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_payment_detail));
        // init runs after both fields are set because it configures the WebView, and its callbacks
        // update the progress bar.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TransactionDetailWebActivity_ .IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TransactionDetailWebActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context is the fragment's host activity when the builder is constructed; the
            // fragment is kept so that startForResult can deliver the result to it.
            super(fragment.getActivity(), TransactionDetailWebActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TransactionDetailWebActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, then platform fragment, then the context. A
            // context that is not an Activity cannot receive a result, so it gets a plain
            // startActivity and requestCode is not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(Activity.class.cast(context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter wraps the builder's context no matter which launcher started the
            // activity.
            return new PostActivityStarter(context);
        }

    }

}
