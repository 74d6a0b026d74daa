/*
 * Supplies the department layout to MyDepartmentFragment, binds its view fields and two click
 * handlers, and then calls init. Instances come from builder(), whose build() hands the builder's
 * arguments to the new fragment. onCreate registers this object with its own notifier.
 * onCreateView keeps the root view, and onViewCreated fires the notifier, which calls
 * onViewChanged to look up each view by id in that root. onDestroyView clears the root and all
 * seven bound fields, so the lookups are done again for the next view.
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

public final class MyDepartmentFragment_
    extends MyDepartmentFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public MyDepartmentFragment_() {
    }

    public static MyDepartmentFragment_.FragmentBuilder_ builder() {
        return new MyDepartmentFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // This fragment's notifier is current only while injection registers the listener; the
        // previous one is restored after super.onCreate, so registration lands on this fragment
        // and leaks to no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Yields null whenever no root is held, which is before onCreateView stores one and after
        // onDestroyView clears it.
        return ((contentView_) == null)?null:((T) contentView_ .findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view from the parent takes precedence; only when it returns null is the department
        // layout inflated, unattached, since the fragment manager adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_department, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, for example on the back stack, so the references are
        // dropped to let the old view tree be collected.
        contentView_ = null;
        progressBar = null;
        rvMain = null;
        progressBarFooter = null;
        textViewNoLocation = null;
        swipeRefresh = null;
        tvReport = null;
        tvAssignment = null;
    }

    private void injectDependencies_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, when contentView_ is already set, so every lookup
        // in onViewChanged finds its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        rvMain = hasViews.internalFindViewById(R.id.rv_main);
        progressBarFooter = hasViews.internalFindViewById(R.id.progressBarFooter);
        textViewNoLocation = hasViews.internalFindViewById(R.id.textViewNoLocation);
        swipeRefresh = hasViews.internalFindViewById(R.id.swipeContainer);
        tvReport = hasViews.internalFindViewById(R.id.tv_department_report);
        tvAssignment = hasViews.internalFindViewById(R.id.tv_department_assignment);
        // Each listener is attached only if its view exists in the layout; a click calls the
        // matching handler on this fragment.
        if (tvReport!= null) {
            tvReport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyDepartmentFragment_.this.onTextReportClick();
                }

            }
            );
        }
        if (tvAssignment!= null) {
            tvAssignment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyDepartmentFragment_.this.onTextAssignmentClick();
                }

            }
            );
        }
        // init runs last, after all fields and both listeners are in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyDepartmentFragment_.FragmentBuilder_, MyDepartmentFragment>
    {


        @Override
        public MyDepartmentFragment build() {
            MyDepartmentFragment_ fragment_ = new MyDepartmentFragment_();
            // The builder's accumulated arguments become the fragment's arguments before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
