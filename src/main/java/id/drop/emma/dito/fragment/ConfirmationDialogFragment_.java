/*
 * Binds the views of ConfirmationDialogFragment in a subclass through an OnViewChangedNotifier.
 * onCreate registers this instance with its own notifier, and onCreateView inflates
 * fragment_confirmation_dialog unless the superclass supplies a view. onViewCreated fires the
 * notifier, and onViewChanged then fills each @ViewById field from the stored content view before
 * calling init(). onDestroyView clears those references, and builder() creates instances with
 * arguments.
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

public final class ConfirmationDialogFragment_
    extends ConfirmationDialogFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to the current static notifier, so this instance's
        // notifier is installed for that call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No content view before onCreateView or after onDestroyView, so lookups yield null then.
        View _view = contentView_;
        if (_view == null) {
            return null;
        } else {
            return ((T) _view.findViewById(id));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view; attachToRoot is false
        // because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_confirmation_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Releases the view hierarchy so it can be collected; the fields are bound again on the
        // next onViewCreated.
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
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the content view is in place before the fields are
        // bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConfirmationDialogFragment_.FragmentBuilder_ builder() {
        return new ConfirmationDialogFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivDialog = ((ImageView) hasViews.internalFindViewById(R.id.iv_dialog_icon));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_dialog_title));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_dialog_content));
        positiveButton = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_btn_positive));
        negativeButton = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_btn_negative));
        ivCancel = ((ImageView) hasViews.internalFindViewById(R.id.iv_cancel));
        rlRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_confirmation_root));
        tvPositive = ((TextView) hasViews.internalFindViewById(R.id.tv_btn_positive));
        tvNegative = ((TextView) hasViews.internalFindViewById(R.id.tv_btn_negative));
        // init() comes after every lookup because it reads all the bound views and configures the
        // dialog window.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ConfirmationDialogFragment_.FragmentBuilder_, ConfirmationDialogFragment>
    {


        @Override
        public ConfirmationDialogFragment build() {
            // Returns the binding subclass with the builder's collected arguments set.
            ConfirmationDialogFragment_ fragment_ = new ConfirmationDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
