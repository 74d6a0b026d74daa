/*
 * Lists payment methods as cards with a radio button, allowing at most one to be picked.
 * pickedPosition holds the picked row or -1 for none. A card click toggles it, reports the new
 * value to the optional Interaction and rebinds all rows so every radio button matches.
 * getPickedItem turns the current position back into its model.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.PaymentMethodModel;

import java.util.List;

public class PaymentMethodPickAdapter extends RecyclerView.Adapter<PaymentMethodPickAdapter.MyViewHolder> {
    Context context;
    private Interaction interaction;
    private List<PaymentMethodModel> methods;
    private String imgBaseUrl;
    /**
     * -1 means nothing is picked, and this is the starting state.
     */
    private int pickedPosition;

    public PaymentMethodPickAdapter(Context context, List<PaymentMethodModel> methods, String imgBaseUrl, Interaction interaction) {
        super();
        this.context = context;
        this.methods = methods;
        this.imgBaseUrl = imgBaseUrl;
        this.interaction = interaction;
        pickedPosition = -1;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_method, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PaymentMethodModel model = methods.get(position);

        holder.cvRoot.setOnClickListener(view -> {
            // Tapping the picked card clears the pick, and tapping any other card moves it there.
            // For example, with row 1 picked, a tap on row 3 gives 3, and a second tap on row 3
            // gives -1.
            if (pickedPosition == position)
                pickedPosition = -1;
            else
                pickedPosition = position;
            // The listener is optional and gets the new position, which is -1 when the pick was
            // cleared.
            if (interaction != null) interaction.onItemPickedChanged(pickedPosition);
            // Rebinding every row is what unchecks the previously picked card. Only this adapter
            // changes pickedPosition.
            notifyDataSetChanged();
        });

        // Set on every bind so a recycled view never keeps the check from the row it showed
        // before.
        holder.rbPaymentMethod.setChecked(pickedPosition == position);

        Picasso.get()
                .load(imgBaseUrl + model.getImgUrl())
                .placeholder(R.drawable.bg_light_grey_rounded_small)
                .error(R.drawable.bg_light_grey_rounded_small)
                .into(holder.ivPaymentMethod);
        // The label is the model's bank name, shown beside its icon.
        holder.tvPaymentMethod.setText(model.getBankName());
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    /**
     * Returns null when nothing is picked. Otherwise it returns the model at the picked position
     * in the current list.
     */
    public PaymentMethodModel getPickedItem() {
        if (pickedPosition == -1) return null;
        return methods.get(pickedPosition);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cvRoot;
        AppCompatRadioButton rbPaymentMethod;
        ImageView ivPaymentMethod;
        TextView tvPaymentMethod;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cvRoot = itemView.findViewById(R.id.cv_item_payment_method_root);
            rbPaymentMethod = itemView.findViewById(R.id.rb_item_payment_method);
            ivPaymentMethod = itemView.findViewById(R.id.iv_item_payment_method);
            tvPaymentMethod = itemView.findViewById(R.id.tv_item_payment_method);
        }
    }

    public interface Interaction {
        void onItemPickedChanged(int position);
    }
}
