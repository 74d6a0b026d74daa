/*
 * Subclass that fills the view fields of ReportDetailEvidenceFragment and then runs its init.
 * onCreate registers it as a listener on its own OnViewChangedNotifier, and onCreateView keeps or
 * inflates the root view. onViewCreated then fires the notifier, so onViewChanged looks up each
 * view in that root and calls init. onDestroyView drops the root and all five view fields. Only
 * instances of this class get this wiring, so fragments are made through builder().
 */
package id.drop.emma.dito.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReportDetailEvidenceFragment_
    extends ReportDetailEvidenceFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no root, and every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier just long enough for init_ to register with it, then
        // puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's own onCreateView returns null unless a layout was passed to its constructor,
        // so the layout is inflated here instead.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_report_detail_evidence, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Image loads still running check layoutProgress against null because these fields are
        // cleared here.
        contentView_ = null;
        imageReport = null;
        layoutProgress = null;
        progressBar = null;
        bufferPercentagesTxt = null;
        tvImageType = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReportDetailEvidenceFragment_.FragmentBuilder_ builder() {
        return new ReportDetailEvidenceFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageReport = ((ImageView) hasViews.internalFindViewById(R.id.imageReport));
        layoutProgress = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_progress));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        bufferPercentagesTxt = ((TextView) hasViews.internalFindViewById(R.id.buffer_percentages_txt));
        tvImageType = ((TextView) hasViews.internalFindViewById(R.id.tv_report_image_type));
        // Runs only after all five fields are assigned, because init and setupEvidence use them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ReportDetailEvidenceFragment_.FragmentBuilder_, ReportDetailEvidenceFragment>
    {


        @Override
        public ReportDetailEvidenceFragment build() {
            ReportDetailEvidenceFragment_ fragment_ = new ReportDetailEvidenceFragment_();
            // args holds the values put on the builder; init reads its keys.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
