/*
 * Lists payment method types as cards, each with a title, a note and a nested horizontal list of
 * that type's method icons. For each bound card, the icon list gets its own
 * PaymentMethodIconAdapter and LinearLayoutManager, sharing this adapter's context and image base
 * URL. Tapping a card passes that type's method list and the base URL to the Interaction, which
 * decides what happens next.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.PaymentMethodModel;
import id.drop.emma.dito.model.PaymentMethodTypeModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodTypeAdapter extends RecyclerView.Adapter<PaymentMethodTypeAdapter.MyViewHolder> {
    private Context context;
    private List<PaymentMethodTypeModel> paymentMethodTypes;
    private String imgBaseUrl;
    /**
     * Required, because the click listener calls it without checking for null.
     */
    private Interaction interaction;

    public PaymentMethodTypeAdapter(Context context, List<PaymentMethodTypeModel> paymentMethodTypes, String imgBaseUrl, Interaction interaction) {
        this.context = context;
        this.paymentMethodTypes = paymentMethodTypes;
        this.imgBaseUrl = imgBaseUrl;
        this.interaction = interaction;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_method_type, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PaymentMethodTypeModel model = paymentMethodTypes.get(position);

        // The model captured here is the one for this bind, so a tap always reports the methods of
        // the card the user sees.
        holder.cvRoot.setOnClickListener(view -> interaction.onItemClick(model.getPaymentMethods(), imgBaseUrl));
        holder.tvTitle.setText(model.getType());
        holder.tvNote.setText(model.getNote());

        // A new icon adapter and layout manager are built on every bind. The nested list therefore
        // always shows the methods of the current type, even when the view is recycled.
        PaymentMethodIconAdapter adapter = new PaymentMethodIconAdapter(context, model.getPaymentMethods(), imgBaseUrl);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // The icons scroll sideways inside the card rather than adding height to it.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        holder.rvItems.setLayoutManager(manager);
        holder.rvItems.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return paymentMethodTypes.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cvRoot;
        TextView tvTitle, tvNote;
        RecyclerView rvItems;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cvRoot = itemView.findViewById(R.id.cv_payment_method_type);
            tvTitle = itemView.findViewById(R.id.tv_item_payment_method_type_title);
            tvNote = itemView.findViewById(R.id.tv_item_payment_method_type_note);
            rvItems = itemView.findViewById(R.id.rv_item_payment_method_type_list);
        }
    }

    public interface Interaction {
        /**
         * Receives the tapped type's own method list and the same base URL, so the receiver can
         * build image URLs the same way the icon adapter does.
         */
        void onItemClick(ArrayList<PaymentMethodModel> paymentMethods, String imgBaseUrl);
    }
}
