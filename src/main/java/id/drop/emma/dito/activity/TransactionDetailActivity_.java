/*
 * Binds the transaction detail screen's views to the fields of TransactionDetailActivity, sends
 * their clicks to its handler methods, and provides a fluent intent builder that launches this
 * class. During onCreate a private OnViewChangedNotifier is made the current one, so init_
 * registers this activity as a listener on it. Once the layout is set, each setContentView
 * overload fires that notifier, which runs onViewChanged to look up the views, attach click
 * listeners and finally call init. The static intent methods take a Context, a platform Fragment
 * or a support Fragment as the launcher, and IntentBuilder_ keeps that choice so startForResult
 * can start the activity from it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransactionDetailActivity_ extends TransactionDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only. onViewChanged runs when this notifier is fired, which the
     * three setContentView overloads do after the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier as the current one and returns the old
        // one, so listeners registered by init_ and during super.onCreate attach here rather than
        // to the notifier that was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back before the layout is set, so registrations made
        // elsewhere afterwards are not routed to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the notifier fires and view lookups and
        // init happen once the superclass is created and the content view exists.
        setContentView(R.layout.activity_transaction_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup hook that onViewChanged calls through HasViews; it searches this activity's
        // current content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with whatever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires after the super call so the new views already exist when
        // onViewChanged looks them up; each call to any overload rebinds every field and runs init
        // again.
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
     * Entry point for callers: for example, intent(activity).startForResult(7) builds an intent
     * for this class and starts it from that activity with request code 7.
     */
    public static TransactionDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new TransactionDetailActivity_ .IntentBuilder_(context);
    }

    /**
     * A builder made from a platform Fragment starts the activity through that fragment, so the
     * result goes to the fragment's onActivityResult rather than to its host activity.
     */
    public static TransactionDetailActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new TransactionDetailActivity_ .IntentBuilder_(fragment);
    }

    public static TransactionDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TransactionDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets the view with that id from the current layout, or null if the layout has
        // no such id; a cast throws ClassCastException if the id names a view of another type.
        llLoading = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_transaction_loading));
        rlRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_trans_detail_root));
        tvTransAmount = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_amount_content));
        tvTransMethod = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_method_content));
        tvTransStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_status_content));
        llManualTransInfo = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_manual_trans_info));
        tvManualTransAmount = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_amount));
        ivBankIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_payment_method_icon));
        tvBankName = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_method_name));
        tvBankReceive = ((TextView) hasViews.internalFindViewById(R.id.tv_payment_method_receive));
        tvAccountNumTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_account_number_title));
        tvAccountNumContent = ((TextView) hasViews.internalFindViewById(R.id.tv_account_number_content));
        tvCopy = ((TextView) hasViews.internalFindViewById(R.id.tv_account_number_copy));
        tvBankAccountName = ((TextView) hasViews.internalFindViewById(R.id.tv_account_name));
        tvTransferInfo = ((TextView) hasViews.internalFindViewById(R.id.tv_transfer_info));
        rvPaymentMethodGuide = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_payment_method_guide));
        tvCancel = ((TextView) hasViews.internalFindViewById(R.id.tv_cancel_transaction));
        cvTransProofContainer = ((CardView) hasViews.internalFindViewById(R.id.cv_transaction_proof_container));
        tvNoProof = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_no_proof));
        llProof = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_transaction_proof));
        ivProof = ((ImageView) hasViews.internalFindViewById(R.id.iv_transaction_proof));
        tvProofName = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_proof_filename));
        btnUpload = ((Button) hasViews.internalFindViewById(R.id.btn_transaction_proof_upload));
        tvType = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_detail_title));
        tvTotal = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_detail_total));
        llName = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_transaction_detail_name));
        tvNameTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_detail_name_title));
        tvNameContent = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_detail_name_content));
        llID = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_transaction_detail_id));
        tvIDTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_detail_id_title));
        tvIDContent = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_detail_id_content));
        llPeriod = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_transaction_detail_period));
        tvPeriodTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_detail_period_title));
        tvPeriodContent = ((TextView) hasViews.internalFindViewById(R.id.tv_transaction_detail_period_content));
        // The WhatsApp button is only needed to attach a click listener, so it is kept in a local
        // variable rather than a field.
        View view_btnWAContact = hasViews.internalFindViewById(R.id.btn_contact_whatsapp);
        // Listeners are attached only to views that were found, so a missing id leaves that action
        // without a handler instead of throwing.
        if (tvCopy!= null) {
            tvCopy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransactionDetailActivity_ .this.copyNumber();
                }

            });
        }
        if (tvCancel!= null) {
            tvCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransactionDetailActivity_ .this.cancelClick();
                }

            });
        }
        if (btnUpload!= null) {
            btnUpload.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransactionDetailActivity_ .this.btnUploadClick();
                }

            });
        }
        if (view_btnWAContact!= null) {
            view_btnWAContact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TransactionDetailActivity_ .this.onWhatsAppClick();
                }

            });
        }
        // init runs last, so it sees every view field and click listener already in place.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TransactionDetailActivity_ .IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, by whichever constructor was used; both
         * stay null for the Context constructor.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TransactionDetailActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The builder's context is the fragment's host activity, read when the builder is
            // constructed.
            super(fragment.getActivity(), TransactionDetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TransactionDetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(Activity.class.cast(context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter wraps the builder's context, whichever launcher actually started the
            // activity.
            return new PostActivityStarter(context);
        }

    }

}
