/*
 * Binds activity_main into MainActivity's fields through a notifier that belongs to each instance.
 * onCreate installs that notifier, registers the activity as its listener and restores the
 * previous one, and every setContentView overload then fires it. onViewChanged assigns tabLayout,
 * viewPager and fabMain, attaches the five click handlers and only then runs init(), which needs
 * the pager and tabs present. The nested builder keeps its context and at most one fragment, and
 * uses them to decide who starts the activity for a result.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets the layout, binds the views and clicks, then calls init(). The intent(...)
 * builders target this class rather than MainActivity.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifies only the listeners registered while it was installed, which here is this activity
     * alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ lands in this activity's notifier; the previous one is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run between the two replaceNotifier calls, or the registration would go to
        // whichever notifier was current.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the fields and then runs init().
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged through HasViews; it returns null for an id that is not in
        // the layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later layout swap assigns the fields again and reruns
        // init().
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        // The Context overload is the one LoginActivity.openNextActivity uses, with an application
        // context and the new-task and clear-task flags.
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these view types in the layout; a missing id leaves the field null, and
        // the FAB's listener is then skipped.
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_main));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vp_main));
        fabMain = ((ExtendedFloatingActionButton) hasViews.internalFindViewById(R.id.fab_main));
        // These four views are only clicked, so they stay local instead of becoming fields.
        View view_iv_main_news = hasViews.internalFindViewById(R.id.iv_main_news);
        View view_iv_main_payment = hasViews.internalFindViewById(R.id.iv_main_payment);
        View view_iv_main_call_center = hasViews.internalFindViewById(R.id.iv_main_call_center);
        View view_iv_main_profile = hasViews.internalFindViewById(R.id.iv_main_profile);
        // fab_main is both a bound field and a click target; its clicks go to createReport.
        if (fabMain!= null) {
            fabMain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.createReport();
                }

            }
            );
        }
        if (view_iv_main_news!= null) {
            view_iv_main_news.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.openNews();
                }

            }
            );
        }
        if (view_iv_main_payment!= null) {
            view_iv_main_payment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.openPayment();
                }

            }
            );
        }
        if (view_iv_main_call_center!= null) {
            view_iv_main_call_center.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.openCallCenter();
                }

            }
            );
        }
        if (view_iv_main_profile!= null) {
            view_iv_main_profile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.openProfile();
                }

            }
            );
        }
        // Runs last, after all fields are assigned and click listeners attached.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        /**
         * Set only by the matching constructor below, and null otherwise.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent is built from the fragment's activity, while the fragment is kept so the
            // result returns to it.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the most specific owner so the result returns to it: support fragment, then
         * platform fragment, then activity. A plain context cannot receive a result and just starts.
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
                        // lastOptions is still passed, so any options set on the builder apply
                        // even without a result.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
