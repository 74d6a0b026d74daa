/*
 * Subclass of ReportListFragment that supplies the report list layout, binds its views into the
 * parent's fields and then calls the parent's init(). During onCreate it makes its own
 * OnViewChangedNotifier current, so init_ registers this fragment on it. onViewCreated later fires
 * that notifier, which runs onViewChanged; onViewChanged finds each view through
 * internalFindViewById against the stored content view. onDestroyView clears the view and every
 * bound field. New instances come from builder(), which puts the builder's arguments on a fresh
 * fragment.
 */
package id.drop.emma.dito.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportListFragment_
    extends ReportListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only the listeners registered while this notifier is current, which is during
     * onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration in init_ lands on it.
        // Restoring the previous notifier afterwards keeps registrations outside this fragment off
        // it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so a binding done in
        // those windows leaves the fields null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. fragment_report_list is inflated only
        // when the parent returns null, and it is not attached to the container because
        // attachToRoot is false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_report_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view hierarchy be collected while the
        // fragment instance lives on. The next onViewChanged binds them again.
        contentView_ = null;
        progressBar = null;
        rvMain = null;
        progressBarFooter = null;
        textViewNoLocation = null;
        swipeRefresh = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent has handled the new view and triggers onViewChanged, which binds
        // the views and calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReportListFragment_.FragmentBuilder_ builder() {
        return new ReportListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout that lacks one of these ids leaves that field null. A view of a different
        // widget type makes the cast throw ClassCastException.
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        rvMain = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_main));
        progressBarFooter = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarFooter));
        textViewNoLocation = ((TextView) hasViews.internalFindViewById(R.id.textViewNoLocation));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeContainer));
        // Called only after all five fields are assigned, so init() sees the views of the current
        // layout.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReportListFragment_.FragmentBuilder_, ReportListFragment>
    {


        @Override
        public ReportListFragment build() {
            ReportListFragment_ fragment_ = new ReportListFragment_();
            // args is the Bundle held by the FragmentBuilder base class; it becomes the new
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
