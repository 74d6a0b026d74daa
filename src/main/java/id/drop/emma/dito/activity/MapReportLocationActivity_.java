/*
 * Subclass of MapReportLocationActivity that sets its layout during creation and calls the
 * superclass init() once the views exist, plus a builder for intents that open this screen.
 * onCreate installs its own view-change notifier, registers itself as a listener, runs the
 * superclass onCreate, restores the previous notifier, and only then sets the layout. Every
 * setContentView overload fires the notifier, which reaches onViewChanged and so init(). Callers
 * start the screen through one of the intent(...) factories, each of which picks a context or
 * fragment to launch from.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapReportLocationActivity_
    extends MapReportLocationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the setContentView overrides fire it so that registered
     * listeners, here this activity, learn that the views are in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes this notifier the current one, so the registration in init_ attaches to
        // it; restoring afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the view-changed callback, and with it init(), runs on an
        // activity that is already created.
        setContentView(R.layout.activity_map_report_location);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registers with whichever notifier is current at this moment, which onCreate has just made
     * onViewChangedNotifier_.
     */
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

    public static MapReportLocationActivity_.IntentBuilder_ intent(Context context) {
        return new MapReportLocationActivity_.IntentBuilder_(context);
    }

    public static MapReportLocationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MapReportLocationActivity_.IntentBuilder_(fragment);
    }

    public static MapReportLocationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MapReportLocationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // init() comes from the superclass and runs each time the content view is set, not only
        // once.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MapReportLocationActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MapReportLocationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, so the fragment must already be
            // attached; the fragment itself is kept to launch from in startForResult.
            super(fragment.getActivity(), MapReportLocationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MapReportLocationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence over a platform fragment, which takes precedence
            // over the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so the request code is
                        // dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the context, whichever launcher was used.
            return new PostActivityStarter(context);
        }

    }

}
