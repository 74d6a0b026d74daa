/*
 * Supplies the profile layout to MyProfileFragment and binds its view fields before calling init.
 * Instances come from builder(), whose build() passes the builder's arguments to the new fragment.
 * onCreate registers this object with its own notifier. onCreateView stores the root view,
 * onViewCreated fires the notifier, and onViewChanged then looks up each field by id in that root.
 * onDestroyView clears the root and all nine bound fields.
 */
package id.drop.emma.dito.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyProfileFragment_
    extends MyProfileFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public MyProfileFragment_() {
    }

    public static MyProfileFragment_.FragmentBuilder_ builder() {
        return new MyProfileFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only around injection and super.onCreate; the
        // earlier notifier is put back afterwards, so the listener registers with this fragment
        // alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null when no root view is held, which is before onCreateView or after
        // onDestroyView.
        return ((contentView_) == null)?null:((T) contentView_ .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the profile layout is inflated
        // without attaching, leaving the fragment manager to add it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so every reference into the old view tree is dropped
        // here.
        contentView_ = null;
        this.namaUser = null;
        this.infoUser = null;
        this.profPic = null;
        this.rvUser = null;
        this.textNoPost = null;
        this.pbPic = null;
        this.progressBar = null;
        this.progressBarFooter = null;
        this.refreshProfile = null;
    }

    private void injectDependencies_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, when contentView_ is already set, so each lookup
        // in onViewChanged finds its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        namaUser = hasViews.internalFindViewById(R.id.namaUser);
        infoUser = hasViews.internalFindViewById(R.id.infoUser);
        profPic = hasViews.internalFindViewById(R.id.profile_image);
        rvUser = hasViews.internalFindViewById(R.id.rv_user);
        textNoPost = hasViews.internalFindViewById(R.id.text_no_post);
        pbPic = hasViews.internalFindViewById(R.id.pb_pic);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        progressBarFooter = hasViews.internalFindViewById(R.id.progressBarFooter);
        refreshProfile = hasViews.internalFindViewById(R.id.refresh_profile);
        // init needs these fields, as it sets a refresh listener on refreshProfile and its first
        // load touches the progress bars and the list, so it is called only after all nine are
        // assigned.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyProfileFragment_.FragmentBuilder_, MyProfileFragment>
    {


        @Override
        public MyProfileFragment build() {
            MyProfileFragment_ fragment_ = new MyProfileFragment_();
            // The builder's collected arguments become the fragment's arguments before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
