/*
 * Shows payment method guides as an accordion of rows where at most one row's HTML content is open
 * at a time. The constructor wraps each guide with an isShown flag that starts false, and
 * selectedItem holds the chosen position or -1 for none. A click only changes selectedItem and
 * rebinds every row. onBindViewHolder then compares each row's isShown flag with selectedItem to
 * decide whether that row animates open, animates closed or stays as it is, and updates the flag
 * to match.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.PaymentMethodGuideModel;
import id.drop.emma.dito.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodGuideAdapter extends RecyclerView.Adapter<PaymentMethodGuideAdapter.MyViewHolder> {
    private Context context;
    /**
     * Wrapper list built in the constructor, not the caller's list, so later changes to the
     * caller's list do not reach this adapter.
     */
    private List<PaymentMethodGuideListModel> guides;
    private int selectedItem;

    public PaymentMethodGuideAdapter(Context context, List<PaymentMethodGuideModel> guides) {
        this.context = context;
        // Every guide starts closed. An empty input gives zero rows.
        this.guides = new ArrayList<>();
        for (PaymentMethodGuideModel model : guides)
            this.guides.add(new PaymentMethodGuideListModel(model, false));
        // -1 means no row is selected, so on the first bind every row falls to the hidden branch.
        selectedItem = -1;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_method_guide, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PaymentMethodGuideListModel model = guides.get(position);
        holder.tvName.setText(model.paymentMethod.getTitle());
        // The HTML is loaded again on every bind, including the rebinds that each click triggers.
        holder.wvContent.loadData(model.paymentMethod.getContent(), "text/html", "UTF-8");

        // A row that is shown but no longer selected animates closed. A selected row that is not
        // shown animates open. The open row bound again stays open without animation. Any other row
        // is hidden at once without animation.
        if (model.isShown && selectedItem != position) {
            Utils.collapse(holder.wvContent);
            holder.ivArrow.setImageResource(R.drawable.ic_arrow_down);
            model.isShown = false;
        } else if (!model.isShown && selectedItem == position) {
            Utils.expand(holder.wvContent);
            holder.ivArrow.setImageResource(R.drawable.ic_arrow_up);
            model.isShown = true;
        } else if (model.isShown) {
            // Setting the height to wrap content before showing lets the row show its whole page
            // whatever height the recycled view last had.
            holder.wvContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.wvContent.setVisibility(View.VISIBLE);
            holder.ivArrow.setImageResource(R.drawable.ic_arrow_up);
        } else {
            holder.wvContent.setVisibility(View.GONE);
            holder.ivArrow.setImageResource(R.drawable.ic_arrow_down);
        }

        // The position captured here is the one from this bind. Because every click triggers a
        // full rebind, the listeners are set again with current positions.
        holder.rlContainer.setOnClickListener(view -> {
            // Clicking the open row closes it, and clicking any other row selects it. For example,
            // with row 2 open, a click on row 4 sets selectedItem to 4. The rebind then collapses
            // row 2, since it is shown but not selected, and expands row 4. A second click on row
            // 4 sets -1 and row 4 collapses.
            if (selectedItem != position)
                selectedItem = position;
            else
                selectedItem = -1;
            // A full rebind is needed so the previously open row also sees the new selectedItem
            // and closes.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return guides.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlContainer;
        TextView tvName;
        WebView wvContent;
        ImageView ivArrow;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_item_guide_name);
            wvContent = itemView.findViewById(R.id.wv_item_guide_content);
            ivArrow = itemView.findViewById(R.id.iv_item_guide_arrow);
            rlContainer = itemView.findViewById(R.id.rl_item_guide_container);
        }
    }

    /**
     * Per-row state kept beside the model. isShown records whether the content is currently open,
     * which lets the bind tell a change apart from an unchanged row.
     */
    class PaymentMethodGuideListModel {
        PaymentMethodGuideModel paymentMethod;
        boolean isShown;

        public PaymentMethodGuideListModel(PaymentMethodGuideModel paymentMethod, boolean isShown) {
            this.paymentMethod = paymentMethod;
            this.isShown = isShown;
        }
    }
}
