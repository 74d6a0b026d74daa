/*
 * Binds the profile-editing screen's views to the fields of UpdateProfileActivity, sends each
 * clickable view's taps to a handler of that class, and then calls its init. onCreate makes a
 * private OnViewChangedNotifier current while init_ registers this activity and the superclass
 * runs its onCreate, puts the previous notifier back, and then sets the profile layout. Each
 * setContentView overload fires the notifier, which calls onViewChanged. The static intent methods
 * return an IntentBuilder_ that records whether it came from a Context, a platform Fragment or a
 * support Fragment, and startForResult launches from that one.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.tabs.TabLayout;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateProfileActivity_ extends UpdateProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; it is fired after each content change, so the view fields always
     * match the current layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registration in init_ lands on it; the previous
        // notifier is returned so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restored before setContentView, so the swap covers only registration, and the layout
        // change below fires only this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_update_profile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup hook that onViewChanged uses through HasViews; it searches this activity's
        // current content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the super call; each call, whether from onCreate or later, rebinds all
        // fields, attaches the listeners again and reruns init.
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
     * For example, intent(activity).startForResult(7) builds an intent for this class and starts
     * it through ActivityCompat on that activity with request code 7.
     */
    public static UpdateProfileActivity_ .IntentBuilder_ intent(Context context) {
        return new UpdateProfileActivity_ .IntentBuilder_(context);
    }

    public static UpdateProfileActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new UpdateProfileActivity_ .IntentBuilder_(fragment);
    }

    public static UpdateProfileActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new UpdateProfileActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null for an id the layout lacks; a view whose type differs from the
        // cast throws ClassCastException here.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar_profile));
        titleBar = ((TextView) hasViews.internalFindViewById(R.id.title_bar_profile));
        llNIP = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_profile_nip));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        namaUser = ((EditText) hasViews.internalFindViewById(R.id.namaUser));
        emailUser = ((TextView) hasViews.internalFindViewById(R.id.emailUser));
        noHpUser = ((EditText) hasViews.internalFindViewById(R.id.noHpUser));
        nipUser = ((TextView) hasViews.internalFindViewById(R.id.nipUser));
        fbStatus = ((TextView) hasViews.internalFindViewById(R.id.fbStatus));
        fbConn = ((TextView) hasViews.internalFindViewById(R.id.facebookConn));
        gplusStatus = ((TextView) hasViews.internalFindViewById(R.id.gplusStatus));
        gplusConn = ((TextView) hasViews.internalFindViewById(R.id.gplusConn));
        profPic = ((ImageView) hasViews.internalFindViewById(R.id.profile_image));
        editProfPic = ((ImageView) hasViews.internalFindViewById(R.id.edit_prof_pic));
        saveUpdate = ((Button) hasViews.internalFindViewById(R.id.saveUpdate));
        pbPic = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_pic));
        // The back, change-password and logout views are only needed for their click listeners, so
        // they are kept in local variables.
        View view_ivBack = hasViews.internalFindViewById(R.id.iv_profile_back);
        View view_ubahPass = hasViews.internalFindViewById(R.id.ubahPassword);
        View view_btnProfLogout = hasViews.internalFindViewById(R.id.btn_profile_logout);
        if (view_ivBack!= null) {
            view_ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateProfileActivity_ .this.backClick();
                }

            });
        }
        // Although noHpUser is an EditText, a tap on it goes to changePhone.
        if (noHpUser!= null) {
            noHpUser.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateProfileActivity_ .this.changePhone();
                }

            });
        }
        // Each null check means a layout without that id does not throw; its handler is simply not
        // attached.
        if (view_ubahPass!= null) {
            view_ubahPass.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateProfileActivity_ .this.changePassword();
                }

            });
        }
        if (fbConn!= null) {
            fbConn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateProfileActivity_ .this.connectFb();
                }

            });
        }
        if (gplusConn!= null) {
            gplusConn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateProfileActivity_ .this.connectGplus();
                }

            });
        }
        if (editProfPic!= null) {
            editProfPic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateProfileActivity_ .this.changeProfPic();
                }

            });
        }
        if (view_btnProfLogout!= null) {
            view_btnProfLogout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateProfileActivity_ .this.exitClick();
                }

            });
        }
        if (saveUpdate!= null) {
            saveUpdate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdateProfileActivity_ .this.saveBtn();
                }

            });
        }
        // init runs after every field and listener is set, so it can read or fill any bound view.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UpdateProfileActivity_ .IntentBuilder_>
    {

        /**
         * Only the constructor that was used sets one of these; if both are null, the activity is
         * launched from the context.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, UpdateProfileActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context when the builder is made, and keeps
            // the fragment so the result is delivered to it.
            super(fragment.getActivity(), UpdateProfileActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateProfileActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform
            // fragment, then the context. A context that is not an Activity gets a plain start,
            // and requestCode is ignored.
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
            // The starter wraps the builder's context regardless of which launcher started the
            // activity.
            return new PostActivityStarter(context);
        }

    }

}
