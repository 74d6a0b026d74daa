/*
 * Subclass that wires SplashActivity's annotated members at runtime. onCreate registers this
 * instance as a view-changed listener on its own notifier, swapped in around super.onCreate.
 * setContentView then fires that notifier, so onViewChanged looks up the five views, binds the
 * close button and finally calls init. IntentBuilder_ starts this activity from a Context or from
 * either fragment type.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
        extends id.drop.emma.dito.activity.SplashActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so registrations made during init_ and super.onCreate reach
        // this instance's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore and triggers notifyViewChanged, so the whole startup chain begins
        // inside onCreate.
        setContentView(R.layout.activity_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView overload notifies, so the view fields are looked up again whenever the
     * content is replaced.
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

    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    public static SplashActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SplashActivity_.IntentBuilder_(fragment);
    }

    public static SplashActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SplashActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The button listener is attached only if the layout contains the button. init runs last, so
     * all five fields are assigned before it reads them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rlAnnouncement = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_announcement));
        btnAnnouncement = ((Button) hasViews.internalFindViewById(R.id.btn_announcement_close));
        ivAnnouncement = ((ImageView) hasViews.internalFindViewById(R.id.iv_announcement_image));
        tvAnnouncementTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_announcement_title));
        tvAnnouncementContent = ((TextView) hasViews.internalFindViewById(R.id.tv_announcement_content));
        if (btnAnnouncement!= null) {
            btnAnnouncement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashActivity_.this.closeAnnouncement();
                }
            });
        }
        init();
    }

    /**
     * The fragment constructors use the fragment's activity as the context and keep the fragment,
     * so results are delivered to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<SplashActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Priority order is support fragment, then platform fragment, then an Activity context. A
         * plain Context falls back to startActivity, where the request code is ignored and no
         * result comes back.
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
