/*
 * Binds payment transactions into RecyclerView cards, showing date, product name, destination,
 * amount and a status label. The server's status string is first mapped to a code. That code then
 * chooses the label text and a color, which is shared by the status text and the price. Tapping a
 * card passes that card's TransactionModel to the Interaction callback given at construction.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.TransactionModel;
import id.drop.emma.dito.tools.Utils;

import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.MyViewHolder> {
    private Context context;
    private List<TransactionModel> payments;

    public interface Interaction{
        void onClick(TransactionModel model);
    }

    private Interaction interaction;

    public PaymentHistoryAdapter(Context context, List<TransactionModel> list, Interaction interaction){
        this.context=context;
        payments = list;
        this.interaction=interaction;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_payment_history, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TransactionModel model = payments.get(position);
        // set date
        String date = Utils.convertCalendarToString(Utils.convertStringToCalendar(model.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"), "EEEE dd/MM/yyyy");
        // The pattern "EEEE dd/MM/yyyy" has one space. Splitting on it gives the day name in
        // arr[0] and "dd/MM/yyyy" in arr[1]. Only the day name is translated before the two parts
        // are joined with ", ".
        String[] arr = date.split(" ");
        date = Utils.translateDayOfWeek(arr[0]) + ", " + arr[1];
        holder.tvDate.setText(date);

        // set name
        holder.tvName.setText(model.getProduct().getProductName());

        // set destination
        String dest;
        // Without a bill header only the destination number is shown. With one, the header name
        // comes first, as in "Name - 0812".
        if(model.getBillHeader()==null){
            dest = model.getDestinationNumber();
        }else{
            dest = model.getBillHeader().getName() + " - " + model.getDestinationNumber();
        }
        holder.tvID.setText(dest);

        // set price
        holder.tvPrice.setText(Utils.getRpFormat(model.getAmount()));

        // set status
        int status;
        // A switch on a String needs a non-null status, or it throws NullPointerException. Any
        // unlisted value, for example "REFUNDED", maps to -1.
        switch (model.getStatus()){
            case "PAID":
                status=1;
                break;
            case "CANCELED":
                status=2;
                break;
            case "FAILED":
                status=3;
                break;
            case "EXPIRED":
                status=4;
                break;
            case "PENDING":
                status=0;
                break;
            default:
                status=-1;
                break;
        }
        String statusMessage;
        // report_verif is the default color. Only PAID (report_done) and PENDING (report_process)
        // override it, so canceled, failed, expired and unknown statuses all share report_verif.
        int colorStatusId = R.color.report_verif;
        switch(status){
            case 1:
                statusMessage = context.getString(R.string.text_payment_status_succcess);
                colorStatusId = R.color.report_done;
                break;
            case 2:
                statusMessage = context.getString(R.string.text_payment_status_cancelled);
                break;
            case 3:
                statusMessage = context.getString(R.string.text_payment_status_failed);
                break;
            case 0:
                statusMessage = context.getString(R.string.text_payment_status_pending);
                colorStatusId = R.color.report_process;
                break;
            case 4:
            // Code -1 falls into this branch, so an unrecognized status is labeled with the
            // expired text.
            default:
                statusMessage = context.getString(R.string.text_payment_status_expired);
                break;
        }
        holder.tvStatus.setText(statusMessage);
        holder.tvStatus.setTextColor(ContextCompat.getColor(context, colorStatusId));
        // The price uses the same color as the status, so a paid amount and its status label
        // always match.
        holder.tvPrice.setTextColor(ContextCompat.getColor(context, colorStatusId));

        // set onclick listener
        holder.cvRoot.setOnClickListener(view -> interaction.onClick(model));
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cvRoot;
        TextView tvDate;
        TextView tvStatus;
        TextView tvName;
        TextView tvID;
        TextView tvPrice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cvRoot = itemView.findViewById(R.id.cv_item_payment_history_root);
            tvDate = itemView.findViewById(R.id.tv_item_payment_history_date);
            tvStatus = itemView.findViewById(R.id.tv_item_payment_history_status);
            tvName = itemView.findViewById(R.id.tv_item_payment_history_name);
            tvID = itemView.findViewById(R.id.tv_item_payment_history_id);
            tvPrice = itemView.findViewById(R.id.tv_item_payment_history_price);
        }
    }
}
