/*
 * Subclass of the payment form that binds the layout's views to the parent's fields, attaches the
 * check button's click handler and the number field's text watcher, and then calls the parent's
 * init. Its onCreate registers it with a view-change notifier, and every setContentView variant
 * notifies that notifier, so onViewChanged runs right after the layout is set. It also offers
 * intent builders for starting this screen from an activity, a platform fragment or a support
 * fragment.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentFormActivity_ extends PaymentFormActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ registers the listener during
        // super.onCreate. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, and with it init, after super.onCreate has
        // finished, so the action bar and the intent are available by then.
        setContentView(R.layout.activity_payment_form);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView variant notifies after the layout is installed, so the fields are
     * rebound whenever the content changes.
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
     * Factory methods that return a builder for starting this screen; the builder must be given
     * the group extra, or init closes the screen.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Assigns every view field from the current layout, attaches the listeners only to views that
     * exist, and calls init last so that every field is set before init uses it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rlRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_payment_form_root));
        llFormProduct = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_form_product));
        tvFormProductTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_form_product_title));
        spFormProductContent = ((Spinner) hasViews.internalFindViewById(R.id.sp_payment_form_product_content));
        llFormID = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_form_id));
        tvFormIDTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_form_id_title));
        etNumber = ((EditText) hasViews.internalFindViewById(R.id.et_payment_form_id_content));
        llFormDuration = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_form_duration));
        tvFormDurationTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_form_duration_title));
        spFormDurationContent = ((Spinner) hasViews.internalFindViewById(R.id.sp_payment_form_duration_content));
        tvNotes = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_form_notes));
        llLoading = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_payment_form_loading));
        View view_btn_payment_check = hasViews.internalFindViewById(R.id.btn_payment_check);
        if (view_btn_payment_check!= null) {
            view_btn_payment_check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PaymentFormActivity_.this.checkNumberClick();
                }

            }
            );
        }
        // The same view as etNumber, looked up again so the watcher can pass it to
        // afterTextChangedOnNumber.
        final TextView numberField = ((TextView) hasViews.internalFindViewById(R.id.et_payment_form_id_content));
        if (numberField!= null) {
            numberField.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    PaymentFormActivity_.this.afterTextChangedOnNumber(s, numberField);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

            }
            );
        }
        init();
    }

    /**
     * Remembers the fragment it was built from, so that a result goes back to that fragment rather
     * than to its activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<PaymentFormActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, PaymentFormActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PaymentFormActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PaymentFormActivity_.class);
            fragmentSupport = fragment;
        }

        /**
         * The launch route is chosen in this order: the support fragment, then the platform
         * fragment, then the context if it is an Activity. A context that is not an Activity
         * cannot receive results, so the screen is started normally and requestCode goes unused.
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
