/*
 * Extends OTPActivity so that its view fields are looked up and its handlers attached once the
 * layout is set, and offers static intent builders for starting it. onCreate makes this instance's
 * OnViewChangedNotifier current while the activity registers itself as a listener, then restores
 * the previous notifier. Each setContentView overload then notifies that notifier, which calls
 * onViewChanged. onViewChanged fills the view fields, routes clicks and PIN text changes to the
 * parent's methods, and calls init() last. IntentBuilder_ records whether it was built from a
 * context, a platform fragment or an androidx fragment, and startForResult launches through that
 * source.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.chaos.view.PinView;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OTPActivity_ extends OTPActivity
        implements HasViews, OnViewChangedListener {

    /**
     * One notifier per activity instance, so notifyViewChanged reaches only the listeners
     * registered while it was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current, so registrations made in init_ and
        // super.onCreate land on it; the returned previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, leaving the shared current notifier as it
        // was found.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate returns; the notifyViewChanged inside setContentView is what
        // fills the view fields and calls init(), so the fields are set only from this point.
        setContentView(R.layout.activity_otp);
    }

    /**
     * Lets the notifier's listeners look up views in this activity's current content.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the base call, so a layout set again later is rebound and
     * init() runs again.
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
     * Entry points for starting this activity; the overload chosen decides how startForResult
     * later launches it.
     */
    public static OTPActivity_.IntentBuilder_ intent(Context context) {
        return new OTPActivity_.IntentBuilder_(context);
    }

    public static OTPActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new OTPActivity_.IntentBuilder_(fragment);
    }

    public static OTPActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new OTPActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the current layout lacks that id; the casts assume each id
        // refers to the named widget type.
        llNumberDetail = (LinearLayout) hasViews.internalFindViewById(R.id.ll_otp_number_detail);
        llValidate = (LinearLayout) hasViews.internalFindViewById(R.id.ll_otp_validate);
        llResend = (LinearLayout) hasViews.internalFindViewById(R.id.ll_otp_timer_resend);
        llReinput = (LinearLayout) hasViews.internalFindViewById(R.id.ll_otp_input_number);
        llLoading = (LinearLayout) hasViews.internalFindViewById(R.id.ll_otp_loading);
        tvNumber = (TextView) hasViews.internalFindViewById(R.id.tv_otp_number);
        tvChangeNumber = (TextView) hasViews.internalFindViewById(R.id.tv_otp_change_number);
        tvTimeRemaining = (TextView) hasViews.internalFindViewById(R.id.tv_otp_remaining_time);
        pvOTP = (PinView) hasViews.internalFindViewById(R.id.pv_otp_pin);
        btnResend = (Button) hasViews.internalFindViewById(R.id.btn_otp_resend);
        etInputNumber = (EditText) hasViews.internalFindViewById(R.id.et_otp_input_number);
        btnChangeNumber = (Button) hasViews.internalFindViewById(R.id.btn_otp_change_number);
        btnLogout = (Button) hasViews.internalFindViewById(R.id.btn_otp_logout);
        {
            // A listener is attached only when the view exists, so a layout without that button
            // skips it without error.
            View view = hasViews.internalFindViewById(R.id.btn_otp_logout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OTPActivity_.this.confirmLogout();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_otp_change_number);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OTPActivity_.this.changeNumber();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_otp_change_number);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OTPActivity_.this.checkNumber();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_otp_resend);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OTPActivity_.this.resendNumber();
                    }
                });
            }
        }
        {
            // The PIN view is fetched again as a TextView so a watcher can be attached; every edit
            // passes the full current text to pinTextChanged, and the before and after callbacks
            // do nothing.
            TextView view = (TextView) hasViews.internalFindViewById(R.id.pv_otp_pin);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        OTPActivity_.this.pinTextChanged(s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
        // Runs last, so init() sees every view field set and every listener attached.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<OTPActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, by the constructor that was used; both
         * stay null for a plain context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OTPActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context.
            super(fragment.getActivity(), OTPActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), OTPActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Dispatch order: an androidx fragment first, then a platform
         * fragment, then an Activity context.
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
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the builder's context for calls chained after the launch.
            return new PostActivityStarter(context);
        }

    }

}
