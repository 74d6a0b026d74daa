/*
 * Subclass of PaymentHistoryDetailActivity that inflates its layout and fills its view fields
 * before handing over to init(). onCreate makes this instance's notifier the current one and
 * registers the activity as its listener. It then runs the parent's onCreate, restores the earlier
 * notifier, and sets the layout. Every setContentView overload fires the notifier, so
 * onViewChanged looks up each field by id and then calls init(). The static intent() methods
 * return an IntentBuilder_ that starts this screen from a Context, a platform fragment or a
 * support fragment.
 */
package id.drop.emma.dito.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentHistoryDetailActivity_
  extends PaymentHistoryDetailActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Owned by this activity. Only listeners registered while it is the current notifier, during
   * init_, receive its view-changed events.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current before. It is restored right after the
    // parent's onCreate so that the swap never outlives this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Runs after super.onCreate, so the view fields are still null during the parent's onCreate.
    // They are assigned only here, when the override below fires onViewChanged.
    setContentView(R.layout.activity_payment_history_detail);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Used by onViewChanged through HasViews. An id that is absent from the inflated layout yields
    // null, which leaves that field null.
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Each overload notifies after the parent has installed the content. Any later call therefore
   * rebinds every field to the new views and runs init() again.
   */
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
   * Entry points for opening this screen. The chosen overload decides where a result from
   * startForResult is delivered.
   */
  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  /**
   * Each cast must match the view's real type in the layout, otherwise a ClassCastException is
   * thrown here. The fields cover one shared block of product, status and total, plus one
   * LinearLayout block each for BPJS, PLN, Gas, PDAM and Telkom with their own text views.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    tvProductName = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_product_name));
    tvStatus = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_status));
    tvTotalPayment = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_total_payment));
    llBPJS = ((LinearLayout) hasViews.internalFindViewById(id.drop.emma.dito.R.id.ll_payment_history_detail_bpjs));
    tvBPJSName = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_bpjs_name));
    tvBPJSID = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_bpjs_id));
    tvBPJSPeriod = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_bpjs_period));
    tvBPJSFamilyCount = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_bpjs_family_count));
    tvBPJSBrancName = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_bpjs_branch_name));
    llPLN = ((LinearLayout) hasViews.internalFindViewById(id.drop.emma.dito.R.id.ll_payment_history_detail_pln));
    tvPLNID = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pln_id));
    tvPLNName = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pln_name));
    tvPLNPrice = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pln_price));
    tvPLNSegment = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_detail_pln_segment));
    tvPLNPower = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pln_power));
    tvPLNPeriod = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pln_period));
    tvPLNStandMeter = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pln_stand_meter));
    tvPLNFee = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pln_fee));
    llGas = ((LinearLayout) hasViews.internalFindViewById(id.drop.emma.dito.R.id.ll_payment_history_detail_gas));
    tvGasID = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_gas_id));
    tvGasName = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_gas_name));
    tvGasPeriod = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_gas_period));
    tvGasUsage = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_gas_usage));
    llPDAM = ((LinearLayout) hasViews.internalFindViewById(id.drop.emma.dito.R.id.ll_payment_history_detail_pdam));
    tvPDAMBranchName = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pdam_branch_name));
    tvPDAMID = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pdam_id));
    tvPDAMName = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pdam_name));
    tvPDAMPeriod = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pdam_period));
    tvPDAMPrice = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pdam_price));
    tvPDAMUsage = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_pdam_usage));
    llTelkom = ((LinearLayout) hasViews.internalFindViewById(id.drop.emma.dito.R.id.ll_payment_history_detail_telkom));
    tvTelkomID = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_telkom_id));
    tvTelkomName = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_telkom_name));
    tvTelkomPrice = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.tv_payment_history_detail_telkom_price));
    // Called last, so init() can rely on every field above having been assigned.
    init();
  }

  /**
   * Builds the Intent aimed at PaymentHistoryDetailActivity_ and remembers which fragment, if any,
   * should launch it.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PaymentHistoryDetailActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as the Intent's context. The fragment itself is kept
      // so that startForResult sends the result back to that fragment.
      super(fragment.getActivity(), PaymentHistoryDetailActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      // Same as the platform-fragment constructor, but the fragment is stored in the support
      // field, which startForResult checks first.
      super(fragment.getActivity(), PaymentHistoryDetailActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Tries the support fragment first, then the platform fragment, then an Activity context.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A plain non-Activity context cannot receive results, so the screen is started
            // normally and requestCode is ignored.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // Wraps the same context so that callers can chain further calls after starting.
      return new PostActivityStarter(context);
    }

  }

}
