/*
 * Extends CompleteDataFormActivity to inflate the form layout, bind the four text fields and the
 * complete button into the inherited fields, hook up the complete and logout clicks and supply
 * intent builders. onCreate registers this instance with its own notifier around the parent
 * onCreate, then sets the content view; the overridden setContentView notifies listeners, which
 * runs onViewChanged. onViewChanged binds views, attaches listeners and ends with init(), the
 * parent's setup, which fills the form and may start network calls.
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

public final class CompleteDataFormActivity_
    extends CompleteDataFormActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; each setContentView overload calls it so view binding
     * follows any replaced content view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previously current notifier so it can be restored once the parent onCreate has
        // run with this instance registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent defines no onCreate of its own, so no view is bound when this returns;
        // binding waits for the setContentView call below.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_complete_data_form);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier's listeners resolve ids against this activity's content view.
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

    public static CompleteDataFormActivity_ .IntentBuilder_ intent(Context context) {
        return new CompleteDataFormActivity_ .IntentBuilder_(context);
    }

    public static CompleteDataFormActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CompleteDataFormActivity_ .IntentBuilder_(fragment);
    }

    public static CompleteDataFormActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CompleteDataFormActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before init runs, because init writes into each text field and reads
        // none of them before this point.
        etName = ((EditText) hasViews.internalFindViewById(R.id.fullName));
        etEmail = ((EditText) hasViews.internalFindViewById(R.id.emailUser));
        etNoHp = ((EditText) hasViews.internalFindViewById(R.id.noHp));
        etNip = ((EditText) hasViews.internalFindViewById(R.id.nipUser));
        btnComplete = ((Button) hasViews.internalFindViewById(R.id.completeButton));
        // The logout control is only needed for its click, so it stays in a local.
        View view_btn_logout = hasViews.internalFindViewById(R.id.btn_logout);
        if (btnComplete!= null) {
            btnComplete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompleteDataFormActivity_ .this.completeClick();
                }

            }
            );
        }
        if (view_btn_logout!= null) {
            view_btn_logout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CompleteDataFormActivity_ .this.confirmLogout();
                }

            }
            );
        }
        // Called last so the form is filled only after every field and click handler is in place.
        init();
    }

    /**
     * Builds the launch intent for this class; the fragment constructors take the host activity
     * from fragment.getActivity() as the context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CompleteDataFormActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CompleteDataFormActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CompleteDataFormActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CompleteDataFormActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference is support fragment, then framework fragment, then an Activity
            // context; a plain context falls back to a normal start, where the request code is not
            // used.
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
