/*
 * Concrete LoginActivity that the intents start. onCreate registers the instance as a view-change
 * listener on its own notifier, then sets activity_login. The notification that follows binds the
 * annotated fields, wires each clickable view to its handler and finally calls init(). Every
 * setContentView overload fires the same notifier, so replacing the layout binds again. The static
 * intent(...) methods build an IntentBuilder_ for this class from a context, a platform fragment
 * or a support fragment, and startForResult starts from the most specific of these so the result
 * returns there.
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

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it notifies only listeners that were registered while it was
     * installed in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current static notifier. init_ must run before the restore so
        // that its registration lands in this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the fields and then runs init().
        setContentView(R.layout.activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The lookup onViewChanged uses through HasViews; it returns null for an id that is not in
        // the layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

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

    public static LoginActivity_ .IntentBuilder_ intent(Context context) {
        return new LoginActivity_ .IntentBuilder_(context);
    }

    public static LoginActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new LoginActivity_ .IntentBuilder_(fragment);
    }

    public static LoginActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LoginActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing view leaves its field null. The listeners below are attached only to views
        // that exist, but init() still runs.
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.et_login_email));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_login_password));
        btnLogin = ((Button) hasViews.internalFindViewById(R.id.btn_login));
        View view_tvForgotPassword = hasViews.internalFindViewById(R.id.tv_login_forgot_password);
        View view_tvRegister = hasViews.internalFindViewById(R.id.tv_login_register);
        View view_btnFacebook = hasViews.internalFindViewById(R.id.btn_login_facebook);
        View view_btnGoogle = hasViews.internalFindViewById(R.id.btn_login_google);
        if (btnLogin!= null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.loginClick();
                }

            }
            );
        }
        if (view_tvForgotPassword!= null) {
            view_tvForgotPassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.forgotPasswordClick();
                }

            }
            );
        }
        if (view_tvRegister!= null) {
            view_tvRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.registerClick();
                }

            }
            );
        }
        if (view_btnFacebook!= null) {
            view_btnFacebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.facebookClick();
                }

            }
            );
        }
        if (view_btnGoogle!= null) {
            view_btnGoogle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_ .this.googleClick();
                }

            }
            );
        }
        // Runs only after every field and listener is set, so loginClick always finds etEmail and
        // etPassword assigned.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_ .IntentBuilder_>
    {

        /**
         * At most one of the two fragments is set, by the matching constructor; if both are null
         * the plain context starts the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent is built from the fragment's activity, while the fragment itself is kept
            // so that startForResult can start from it.
            super(fragment.getActivity(), LoginActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LoginActivity_ .class);
            fragmentSupport_ = fragment;
        }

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
            return new PostActivityStarter(context);
        }

    }

}
