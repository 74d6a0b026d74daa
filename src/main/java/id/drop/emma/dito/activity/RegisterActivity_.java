/*
 * Subclass of RegisterActivity that wires its views. onCreate puts this instance's
 * OnViewChangedNotifier in place while super.onCreate runs, then setContentView inflates
 * activity_register and notifies onViewChanged. onViewChanged finds each field by id, attaches the
 * register and login clicks, and calls init() last. Every setContentView overload notifies, so a
 * later layout change rebinds the fields and runs init again. IntentBuilder_ builds the Intent
 * that starts this class from a context, a platform fragment or a support fragment.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this activity's listener, so notifications reach only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one. Registering
        // in init_ while this one is current puts the listener here, and restoring it afterwards
        // leaves the previous notifier for other objects being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the fields and then runs init().
        setContentView(R.layout.activity_register);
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
        // The notification comes after the layout is set, so the lookups see the new views.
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
     * Entry points for starting this screen. The builder targets RegisterActivity_ itself, so the
     * binding in onViewChanged takes place.
     */
    public static RegisterActivity_ .IntentBuilder_ intent(Context context) {
        return new RegisterActivity_ .IntentBuilder_(context);
    }

    public static RegisterActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new RegisterActivity_ .IntentBuilder_(fragment);
    }

    public static RegisterActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new RegisterActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before the listeners and init, so init finds them filled
        // whenever their views exist in the layout.
        registerButton = ((Button) hasViews.internalFindViewById(R.id.registerButton));
        passwordUser = ((EditText) hasViews.internalFindViewById(R.id.passwordUser));
        confirmPassword = ((EditText) hasViews.internalFindViewById(R.id.confirmPassword));
        emailUser = ((EditText) hasViews.internalFindViewById(R.id.emailUser));
        fullName = ((EditText) hasViews.internalFindViewById(R.id.fullName));
        noHp = ((EditText) hasViews.internalFindViewById(R.id.noHp));
        iv_tittle = ((ImageView) hasViews.internalFindViewById(R.id.iv_DReport));
        lineEmail = hasViews.internalFindViewById(R.id.lineEmail);
        linePhone = hasViews.internalFindViewById(R.id.linePhone);
        lineFN = hasViews.internalFindViewById(R.id.lineFullName);
        linePw = hasViews.internalFindViewById(R.id.linePassword);
        lineConfPw = hasViews.internalFindViewById(R.id.lineConfPass);
        notifEmail = ((TextView) hasViews.internalFindViewById(R.id.notifEmail));
        notifPhone = ((TextView) hasViews.internalFindViewById(R.id.notifPhone));
        notifFN = ((TextView) hasViews.internalFindViewById(R.id.notifFullName));
        notifPw = ((TextView) hasViews.internalFindViewById(R.id.notifPassword));
        notifConfPw = ((TextView) hasViews.internalFindViewById(R.id.notifConfPass));
        // tv_login is needed only for its click, so it stays a local variable.
        View view_tvLogin = hasViews.internalFindViewById(R.id.tv_login);
        // A listener is attached only when its view exists; a missing id leaves the click unwired
        // instead of throwing.
        if (registerButton!= null) {
            registerButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_ .this.registerNow();
                }

            }
            );
        }
        if (view_tvLogin!= null) {
            view_tvLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterActivity_ .this.login();
                }

            }
            );
        }
        // init() reads the four extras and the bound fields, so it runs last.
        init();
    }

    /**
     * Keeps the fragment that asked, if any, so a result started through it comes back to that
     * fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_ .class);
        }

        /**
         * The fragment's activity serves as the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), RegisterActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context. A context that is not an Activity starts without a result, so requestCode
            // is dropped there.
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
