/*
 * AndroidAnnotations subclass of NewsDetailActivity that binds its views and wires its click
 * handler. During onCreate it makes its own notifier the current one so that it registers itself
 * as the listener. Later, every setContentView call notifies that listener, and onViewChanged
 * looks up the views, attaches the share click listener and finally calls init. IntentBuilder_
 * builds the launch Intent from a Context, a platform Fragment or a support Fragment.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.viewpagerindicator.CirclePageIndicator;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetailActivity_ extends NewsDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach to this instance's
        // notifier; the previous one is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here triggers onViewChanged and therefore init, so it must come
        // after registration.
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, which binds the views again and calls init
        // again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appbar));
        toolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsing_toolbar));
        toolbarNews = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar_news));
        nestedScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.nested_scrollView));
        newsImage = ((ViewPager) hasViews.internalFindViewById(R.id.vp_news_image));
        newsTitle = ((TextView) hasViews.internalFindViewById(R.id.news_title));
        newsDateAuthor = ((TextView) hasViews.internalFindViewById(R.id.news_date_author));
        newsContent = ((TextView) hasViews.internalFindViewById(R.id.news_content));
        cpiNews = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.cpi_news_pic));
        {
            View view = hasViews.internalFindViewById(R.id.news_share);
            // The share button is optional in the layout; without it, shareClick is simply never
            // wired up.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        NewsDetailActivity_.this.shareClick();
                    }

                });
            }
        }
        // Called last so that init sees every view field already assigned.
        init();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context; if the fragment is not attached,
            // this may be null.
            super(fragment.getActivity(), NewsDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewsDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an Activity
            // context, so the result is delivered to whoever launched the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive results, so the activity is started
                        // normally and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
