/*
 * Hosts the comment screen as a subclass of CommentFragment that binds its views through an
 * OnViewChangedNotifier. onCreate registers this fragment with its own notifier, and onCreateView
 * inflates fragment_comment unless the superclass already returns a view. onViewCreated then fires
 * the notifier, which calls onViewChanged to look up each field in the stored content view, wire
 * the close-preview click and finally call init(). onDestroyView clears every bound reference, and
 * builder() makes instances with arguments attached.
 */
package id.drop.emma.dito.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.chrisbanes.photoview.PhotoView;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentFragment_
    extends CommentFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration inside init_ attaches to whichever notifier is current, so this
        // fragment's own notifier is swapped in first; restoring the previous one afterwards
        // leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup made then finds
        // nothing.
        View _view = contentView_;
        if (_view == null) {
            return null;
        } else {
            return ((T) _view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the old hierarchy be collected while the fragment
        // instance lives on; they are bound again on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        textNoComment = null;
        rvComment = null;
        progressBar = null;
        swipeRefresh = null;
        pictPreviewArea = null;
        vidPreviewArea = null;
        previewWindow = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, so the fields and init() only run once the content view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommentFragment_.FragmentBuilder_ builder() {
        return new CommentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textNoComment = ((TextView) hasViews.internalFindViewById(R.id.textNoComment));
        rvComment = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_comment));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeContainer));
        pictPreviewArea = ((PhotoView) hasViews.internalFindViewById(R.id.previewCommentPhotoArea));
        vidPreviewArea = ((VideoView) hasViews.internalFindViewById(R.id.previewCommentVideoArea));
        previewWindow = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_comment_preview));
        {
            View view = hasViews.internalFindViewById(R.id.closeCommentPreview);
            // The close button is optional in the layout; its click goes to closePreview only when
            // it is found.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CommentFragment_.this.closePreview();
                    }

                }
                );
            }
        }
        // init() runs last so it sees every bound field and the wired click.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CommentFragment_.FragmentBuilder_, CommentFragment>
    {


        @Override
        public CommentFragment build() {
            // Builds the subclass rather than CommentFragment so that view binding happens,
            // passing the arguments collected by FragmentBuilder.
            CommentFragment_ fragment_ = new CommentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
