/*
 * Subclass of NewsActivity that sets the news layout during creation, binds each view field from
 * it by ID, attaches the header-card click to topNewsClick() and then calls init(). onCreate
 * installs its own view-change notifier around the superclass onCreate so that this activity
 * registers as its listener, then sets the layout. Each setContentView overload fires the
 * notifier, which leads to onViewChanged. The nested builder makes intents that launch this screen
 * from a context, a platform fragment or a support fragment.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsActivity_
    extends NewsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier tied to this instance; firing it is what runs view binding and init().
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Between these two swaps, init_ registers this activity with the notifier currently
        // installed, which is this instance's own; the old one is put back before the layout is
        // set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the views are bound and the first news
        // request starts at this point.
        setContentView(R.layout.activity_news);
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
        // This fires after every layout change, so a second setContentView would bind the views
        // again and call init() again, sending another request.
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

    public static NewsActivity_.IntentBuilder_ intent(Context context) {
        return new NewsActivity_.IntentBuilder_(context);
    }

    public static NewsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new NewsActivity_.IntentBuilder_(fragment);
    }

    public static NewsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new NewsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled before init() because init() and doGetNews use the swipe container,
        // the progress bars and the list right away.
        srlNews = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeContainer));
        pbMain = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_news_main));
        pbFooter = ((ProgressBar) hasViews.internalFindViewById(R.id.pb_news_footer));
        topNews = ((CardView) hasViews.internalFindViewById(R.id.top_news));
        topNewsTitle = ((TextView) hasViews.internalFindViewById(R.id.top_news_title));
        topNewsPhoto = ((ImageView) hasViews.internalFindViewById(R.id.top_news_photo));
        topNewsDate = ((TextView) hasViews.internalFindViewById(R.id.top_news_date));
        topNewsMore = ((TextView) hasViews.internalFindViewById(R.id.top_news_more));
        newsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.news_list));
        // Only topNews is checked for null, as it is the one view that gets a listener here.
        if (topNews!= null) {
            topNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topNewsClick();
                }
            });
        }
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() supplies the context, so the fragment must be attached when the
            // builder is made.
            super(fragment.getActivity(), NewsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence over a platform fragment, then the context.
            if (fragmentSupport_!= null) {
                // Launching through the support fragment delivers the result to that fragment
                // rather than to its host activity.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // From a non-activity context no result can come back, so the request code
                        // is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter is built on the stored context whatever path launched the screen.
            return new PostActivityStarter(context);
        }

    }

}
