/*
 * Adds view binding, click wiring and a launch builder on top of ForgotPasswordActivity, using the
 * AndroidAnnotations notifier. onCreate makes this instance's notifier current while it registers
 * itself and runs the superclass, puts the old notifier back, and then sets the layout. Each
 * setContentView override fires onViewChanged, which looks up the views, hooks the submit button
 * to setSubmitEmail and calls init().
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotPasswordActivity_
    extends ForgotPasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap happens before init_, so the registration lands on this instance's notifier
        // rather than one left over from elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last and triggers onViewChanged. Before this line the view fields are
        // null and init() has not run, so no focus or text listeners exist yet.
        setContentView(R.layout.activity_forgot_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id that is not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after every overload means the fields are re-bound and init() runs again
        // whichever way the content is set.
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

    public static ForgotPasswordActivity_.IntentBuilder_ intent(Context context) {
        return new ForgotPasswordActivity_.IntentBuilder_(context);
    }

    public static ForgotPasswordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ForgotPasswordActivity_.IntentBuilder_(fragment);
    }

    public static ForgotPasswordActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ForgotPasswordActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the id belongs to another widget type, and the
        // field is null if the id is missing.
        emailAddress = ((EditText) hasViews.internalFindViewById(R.id.email_address));
        phoneNumber = ((EditText) hasViews.internalFindViewById(R.id.phone_number));
        // The underline views are kept as plain View with no cast, so any widget type works for
        // them.
        lineForgotPassword = hasViews.internalFindViewById(R.id.line_forgot_password);
        lineForgotPassword2 = hasViews.internalFindViewById(R.id.line_forgot_password_2);
        notifInvalidEmail = ((TextView) hasViews.internalFindViewById(R.id.notif_invalid_email));
        notifInvalidPhone = ((TextView) hasViews.internalFindViewById(R.id.notif_invalid_phone));
        submitEmail = ((Button) hasViews.internalFindViewById(R.id.submit_email));
        // Without this button nothing is wired. A tap calls setSubmitEmail, which validates both
        // fields and sends the request.
        if (submitEmail!= null) {
            submitEmail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForgotPasswordActivity_.this.setSubmitEmail();
                }

            }
            );
        }
        // init() runs after every lookup, so the fields it uses are set: it hides the hints,
        // styles the button and attaches the focus and text listeners.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ForgotPasswordActivity_.IntentBuilder_>
    {

        /**
         * The constructor used decides which of these is set; the Context constructor leaves both
         * null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForgotPasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so that
            // it receives the activity result.
            super(fragment.getActivity(), ForgotPasswordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ForgotPasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The order is support fragment, platform fragment, activity, then a plain start with no
         * result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            // The starter wraps the same context, so the caller can chain further calls after
            // launching.
            return new PostActivityStarter(context);
        }

    }

}
