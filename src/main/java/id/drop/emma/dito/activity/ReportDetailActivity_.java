/*
 * Wires ReportDetailActivity to activity_report_detail. onCreate routes listener registration into
 * this instance's notifier, and setContentView then triggers onViewChanged. onViewChanged fills
 * twenty-one view fields and hooks five click handlers: direction, comment, share, upvote and
 * close preview. like and share serve both as fields and as click targets. IntentBuilder_ picks
 * which caller receives a result.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that sets the layout, binds the views and clicks, then calls init(). Current callers
 * start it with a plain Intent on this class.
 */
public final class ReportDetailActivity_
    extends ReportDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance, so a notification from this activity's setContentView reaches
     * only its own listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ lands in this activity's notifier; the previous one is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds the fields and then runs init().
        setContentView(R.layout.activity_report_detail);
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
     * Three entry points. The platform and support fragment versions keep the fragment so that
     * startForResult can deliver the result back to it.
     */
    public static ReportDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ReportDetailActivity_.IntentBuilder_(context);
    }

    public static ReportDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReportDetailActivity_.IntentBuilder_(fragment);
    }

    public static ReportDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ReportDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast expects the id to map to that widget type in the layout; a different type
        // throws ClassCastException here.
        like = ((ImageView) hasViews.internalFindViewById(R.id.iv_like));
        textDate = ((TextView) hasViews.internalFindViewById(R.id.text_date));
        numbUpvote = ((TextView) hasViews.internalFindViewById(R.id.upvoteNumber));
        share = ((ImageView) hasViews.internalFindViewById(R.id.iv_share));
        llContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container_detail));
        loading = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_report_view));
        textStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_report_status));
        reportAccount = ((LinearLayout) hasViews.internalFindViewById(R.id.report_account));
        profName = ((TextView) hasViews.internalFindViewById(R.id.profName));
        imageUser = ((ImageView) hasViews.internalFindViewById(R.id.iv_profpic));
        previewWindow = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_preview));
        pictPreviewArea = ((PhotoView) hasViews.internalFindViewById(R.id.previewPhotoArea));
        vidPreviewArea = ((VideoView) hasViews.internalFindViewById(R.id.previewVideoArea));
        reportTitle = ((TextView) hasViews.internalFindViewById(R.id.reportTitle));
        reportLocation = ((TextView) hasViews.internalFindViewById(R.id.reportLocation));
        reportDetailLocation = ((TextView) hasViews.internalFindViewById(R.id.reportDetailLocation));
        btnViewDirection = ((Button) hasViews.internalFindViewById(R.id.btn_view_direction));
        // circleStatus is kept as a plain View, so no cast is applied.
        circleStatus = hasViews.internalFindViewById(R.id.view_report_circle);
        reportDescription = ((TextView) hasViews.internalFindViewById(R.id.reportDescription));
        indicator = ((CirclePageIndicator) hasViews.internalFindViewById(R.id.cpi_report_pic));
        vpEvidence = ((ViewPager) hasViews.internalFindViewById(R.id.vp_report_pic));
        // The comment icon and the preview close button only need clicks, so they are held in
        // local variables.
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_closePreview = hasViews.internalFindViewById(R.id.closePreview);
        // Each listener is attached only when its view exists, and each forwards to the matching
        // ReportDetailActivity method.
        if (btnViewDirection!= null) {
            btnViewDirection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportDetailActivity_.this.viewDirection();
                }

            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportDetailActivity_.this.commentClick();
                }

            }
            );
        }
        // share and like use the fields bound above rather than new lookups, so the click targets
        // are the same views the parent holds.
        if (share!= null) {
            share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportDetailActivity_.this.processShare();
                }

            }
            );
        }
        if (like!= null) {
            like.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportDetailActivity_.this.upvote();
                }

            }
            );
        }
        if (view_closePreview!= null) {
            view_closePreview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportDetailActivity_.this.closePreview();
                }

            }
            );
        }
        // Runs last, after all fields are assigned and click listeners attached.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReportDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor ran; both null means the start
         * comes from a plain context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportDetailActivity_.class);
        }

        /**
         * The fragment's activity becomes the builder's context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReportDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReportDetailActivity_.class);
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
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
