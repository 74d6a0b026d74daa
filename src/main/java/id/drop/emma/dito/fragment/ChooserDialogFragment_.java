/*
 * Subclass that binds the dialog's views and starts its setup. onCreate registers this fragment on
 * its own view-change notifier. onCreateView inflates the dialog layout when the superclass
 * supplies no view. onViewCreated then fires the notifier, which calls onViewChanged, and that
 * method binds each field by id before calling init. onDestroyView drops all view references, and
 * builder() creates instances with builder arguments attached.
 */
package id.drop.emma.dito.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooserDialogFragment_
    extends ChooserDialogFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier so that the registration in init_
        // attaches this fragment to it, then restores the previous notifier so other components
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after onDestroyView, so binding only finds
        // views while contentView_ is set.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_chooser_dialog when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chooser_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after super releases the destroyed view hierarchy; onViewChanged
        // binds them again the next time a view is created.
        super.onDestroyView();
        contentView_ = null;
        ivDialog = null;
        tvTitle = null;
        tvContent = null;
        positiveButton = null;
        negativeButton = null;
        ivCancel = null;
        rlRoot = null;
        tvPositive = null;
        tvNegative = null;
        tvLeft = null;
        tvRight = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so the fields are bound and init runs once per view creation,
        // including after the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivDialog = ((ImageView) hasViews.internalFindViewById(R.id.iv_chooser_dialog_icon));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_chooser_dialog_title));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_chooser_dialog_content));
        positiveButton = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_chooser_btn_positive));
        negativeButton = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_chooser_btn_negative));
        ivCancel = ((ImageView) hasViews.internalFindViewById(R.id.iv_chooser_cancel));
        rlRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_chooser_root));
        tvPositive = ((TextView) hasViews.internalFindViewById(R.id.tv_chooser_btn_positive));
        tvNegative = ((TextView) hasViews.internalFindViewById(R.id.tv_chooser_btn_negative));
        tvLeft = ((TextView) hasViews.internalFindViewById(R.id.btn_chooser_left));
        tvRight = ((TextView) hasViews.internalFindViewById(R.id.btn_chooser_right));
        // Called only after every field is assigned, because init reads all of them.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChooserDialogFragment_.FragmentBuilder_, ChooserDialogFragment>
    {


        @Override
        public ChooserDialogFragment build() {
            ChooserDialogFragment_ fragment_ = new ChooserDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
