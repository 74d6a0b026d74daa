/*
 * Shows a row of payment method icons, one image per model, loaded with Picasso from a base URL
 * joined to each model's image path. While an image loads, and if loading fails, the same light
 * grey rounded drawable is shown instead. The type adapter builds one of these for each type row
 * and lays it out horizontally. It has no click handling or selection state.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.PaymentMethodModel;

import java.util.List;

public class PaymentMethodIconAdapter extends RecyclerView.Adapter<PaymentMethodIconAdapter.MyViewHolder> {
    private Context context;
    private List<PaymentMethodModel> paymentMethods;
    private String imgBaseUrl;

    public PaymentMethodIconAdapter(Context context, List<PaymentMethodModel> paymentMethods, String imgBaseUrl) {
        this.context = context;
        // The caller's list is held directly, so changes made to it appear only after the adapter
        // is notified.
        this.paymentMethods = paymentMethods;
        this.imgBaseUrl = imgBaseUrl;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_method_icon, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PaymentMethodModel model = paymentMethods.get(position);
        // The URL is plain string concatenation with no separator added, so imgBaseUrl must end
        // exactly where each image path begins.
        Picasso.get()
                .load(imgBaseUrl + model.getImgUrl())
                .placeholder(R.drawable.bg_light_grey_rounded_small)
                .error(R.drawable.bg_light_grey_rounded_small)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return paymentMethods.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_item_payment_method_icon);
        }
    }
}
