/*
 * Subclass that binds the view fields and runs init once a layout is set, and that builds intents
 * for starting this screen. onCreate registers the activity with its own notifier, temporarily
 * swapped in as the current one. Each setContentView overload then notifies it, which leads to
 * onViewChanged: that method looks up the list and button by id and calls init. IntentBuilder_
 * starts the screen from a Context, a platform Fragment or a support Fragment, and routes any
 * result back to whichever of these launched it.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallCenterActivity_ extends CallCenterActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is made current only while registration and super.onCreate
        // run, so init_ registers with it. The previous notifier is restored afterwards so that
        // nothing else stays attached to this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so init runs after super.onCreate has
        // finished.
        setContentView(R.layout.activity_call);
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
        // Every overload notifies the notifier, so each call to setContentView binds the views
        // again and runs init again, which sends a new request.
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

    public static CallCenterActivity_ .IntentBuilder_ intent(Context context) {
        return new CallCenterActivity_ .IntentBuilder_(context);
    }

    public static CallCenterActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CallCenterActivity_ .IntentBuilder_(fragment);
    }

    public static CallCenterActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CallCenterActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled before init runs, because the request callback later sets the
        // adapter on lvKontak.
        lvKontak = ((ListView) hasViews.internalFindViewById(R.id.list_kontak));
        btnCall = ((ImageView) hasViews.internalFindViewById(R.id.button_call));
        // init is called from here rather than from onCreate, so it only runs once the layout
        // exists.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CallCenterActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CallCenterActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CallCenterActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CallCenterActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in a fixed order: support fragment, then platform fragment,
            // then an Activity context. This makes the result go back to whichever of them started
            // the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the screen
                        // starts normally and the request code is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
