/*
 * Subclass of PaymentListActivity that sets its layout and binds its views before running init().
 * onCreate makes this instance's notifier current and registers the activity as its listener. It
 * then runs the parent's onCreate, restores the earlier notifier, and sets the layout. That
 * setContentView fires onViewChanged, which assigns the toolbar, title, grid and loading fields
 * and attaches the back and history click handlers before calling init(). The static intent()
 * methods return an IntentBuilder_ for starting this screen.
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import id.drop.emma.dito.R;
import id.drop.emma.dito.tools.WrappingGridView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentListActivity_
  extends PaymentListActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The earlier notifier is returned here and put back after the parent's onCreate, so this
    // activity's notifier is current only during that span.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here triggers onViewChanged and so init(). init() needs titleBar and
    // gvMenu to be non-null, which holds only after this call.
    setContentView(R.layout.activity_payment_list);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    // Every overload rebinds the fields and calls init() again. Replacing the content view
    // therefore rebuilds the menu and creates a new ApiInterface.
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

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intent(Fragment fragment) {
    return new IntentBuilder_(fragment);
  }

  public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
    return new IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.internalFindViewById(id.drop.emma.dito.R.id.toolbar_payment_list));
    titleBar = ((TextView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.title_bar_payment_list));
    gvMenu = ((WrappingGridView) hasViews.internalFindViewById(id.drop.emma.dito.R.id.gv_menu_payment));
    llLoading = ((LinearLayout) hasViews.internalFindViewById(id.drop.emma.dito.R.id.ll_payment_list_loading));
    // The back and history controls are looked up as plain Views because only their clicks are
    // used. If the layout lacks either one, that listener is skipped.
    View view_back_button = hasViews.internalFindViewById(id.drop.emma.dito.R.id.iv_payment_list_back);
    View view_history_button = hasViews.internalFindViewById(id.drop.emma.dito.R.id.iv_payment_history);
    if (view_back_button!= null) {
      view_back_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          // Forwards to backClick, which calls onBackPressed.
          PaymentListActivity_.this.backClick();
        }

      }
      );
    }
    if (view_history_button!= null) {
      view_history_button.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(android.view.View view) {
          // Forwards to openHistory, which starts PaymentHistoryActivity_ without a request code.
          PaymentListActivity_.this.openHistory();
        }

      }
      );
    }
    // Runs after every field is bound, because init() sets the title text and fills the grid.
    init();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;
    private androidx.fragment.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, PaymentListActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), PaymentListActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), PaymentListActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Prefers the support fragment, then the platform fragment, so that the result returns to
      // whichever one built this intent.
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
      return new PostActivityStarter(context);
    }

  }

}
