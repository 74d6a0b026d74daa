/*
 * Extends CommentActivity to inflate its layout, look up its views into the inherited fields,
 * attach its click handlers and offer intent builders for starting it. In onCreate it installs its
 * own notifier, registers itself as a listener, runs the parent onCreate, restores the prior
 * notifier and only then sets the content view. That last call fires notifyViewChanged, which runs
 * onViewChanged. onViewChanged fills the view fields, wires the four clickable views to parent
 * methods and finally calls init(), so init sees bound views. IntentBuilder_ decides which
 * component launches the activity when a result is requested.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentActivity_
    extends CommentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; every setContentView overload calls it, so onViewChanged
     * runs again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current so it can be restored after the parent onCreate; the
        // registration in init_ happens while this instance's notifier is the installed one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here goes through the overridden setContentView, which triggers
        // onViewChanged and binds the view fields.
        setContentView(R.layout.activity_comment);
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

    public static CommentActivity_ .IntentBuilder_ intent(Context context) {
        return new CommentActivity_ .IntentBuilder_(context);
    }

    public static CommentActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new CommentActivity_ .IntentBuilder_(fragment);
    }

    public static CommentActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CommentActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume each id has that widget type in the layout; an id absent from the
        // layout yields null, which the checks below tolerate by skipping that listener.
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        commentBox = ((EditText) hasViews.internalFindViewById(R.id.commentHere));
        cameraComment = ((ImageView) hasViews.internalFindViewById(R.id.cameraComment));
        postComment = ((ImageView) hasViews.internalFindViewById(R.id.postComment));
        layoutMedia = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutMedia));
        picComment = ((ImageView) hasViews.internalFindViewById(R.id.iv_pic_comment));
        videoComment = ((VideoView) hasViews.internalFindViewById(R.id.video_comment));
        lvCommentParent = ((LinearLayout) hasViews.internalFindViewById(R.id.lvParentAddComment));
        // The delete control is only needed for its click, so it is kept in a local rather than a
        // field.
        View view_deleteMedia = hasViews.internalFindViewById(R.id.deleteMedia);
        if (postComment!= null) {
            postComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_ .this.postComment();
                }

            }
            );
        }
        if (cameraComment!= null) {
            cameraComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_ .this.openCamera();
                }

            }
            );
        }
        if (picComment!= null) {
            picComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_ .this.previewPic();
                }

            }
            );
        }
        if (view_deleteMedia!= null) {
            view_deleteMedia.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentActivity_ .this.deleteMedia();
                }

            }
            );
        }
        // Runs last so the parent's setup code finds every field bound and every click handler
        // attached.
        init();
    }

    /**
     * Builds the launch intent for this class; the fragment constructors use
     * fragment.getActivity() as the context and remember the fragment for result routing.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommentActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommentActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommentActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CommentActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference is support fragment, then framework fragment, then an Activity
            // context, so the result goes back to whichever fragment created the builder.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so this falls back to a
                        // plain start and the request code is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
