/*
 * Lists contact entries as cards, each showing a name, a number and an icon, and opens a mail, SMS
 * or dialer screen when a card is tapped. getView inflates a row only once and keeps its views in
 * a ViewHolder stored as the row's tag. It then rebinds that holder from the shared list at each
 * position. The same list also gives getCount its size.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.CallCenterModel;

import java.util.List;

public class CallListAdapter extends ArrayAdapter<CallCenterModel> {
    List<CallCenterModel> callCenters;
    Context context;

    /**
     * The list is passed to ArrayAdapter and also kept here. getView and getCount read it
     * directly, so every position they are given must lie within its current size.
     */
    public CallListAdapter(Context context, List<CallCenterModel> callCenters){
        super(context,R.layout.item_call_center,callCenters);
        this.context = context;
        this.callCenters = callCenters;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its child views. A recycled row returns its
        // existing holder through getTag, which skips repeating the findViewById lookups.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_call_center, parent, false);
            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.namaKontak);
            holder.number = convertView.findViewById(R.id.nomorKontak);
            holder.btnCall = convertView.findViewById(R.id.button_call);
            holder.cardView = convertView.findViewById(R.id.call_cardview);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The click listener is replaced on every bind, so a tap always acts on the entry of the
        // current position.
        holder.Callcenter = callCenters.get(position);
        holder.name.setText(holder.Callcenter.getNameCall());
        holder.number.setText(holder.Callcenter.getNumbCall());
        // fit() scales the icon to the ImageView's measured size. default_img is shown while the
        // icon loads and stays in place when loading fails.
        Picasso.get().load(holder.Callcenter.getIconCall()).fit().placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.btnCall);

        holder.cardView.setOnClickListener((View v)->{
            Intent intent;
            // The type is compared ignoring case, so "Email" and "EMAIL" both open the mail
            // chooser. For these entries the value from getNumbCall is used as the mailto
            // recipient.
            if(holder.Callcenter.getType().equalsIgnoreCase("email")){
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.fromParts(
                        "mailto",holder.Callcenter.getNumbCall(), null));
                context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }else if(holder.Callcenter.getType().equalsIgnoreCase("sms")){
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("sms:"+holder.Callcenter.getNumbCall()));
                context.startActivity(intent);
            }else if(holder.Callcenter.getType().equalsIgnoreCase("phone")){
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+holder.Callcenter.getNumbCall()));
                context.startActivity(intent);
            }else{
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+holder.Callcenter.getNumbCall()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Returns false for null. Otherwise returns true only when the whole sequence matches
     * Android's EMAIL_ADDRESS pattern, so an address with extra text around it fails.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public int getCount() {
        return this.callCenters.size();
    }

    class ViewHolder {
        TextView name;
        TextView number;
        ImageView btnCall;
        CardView cardView;
        CallCenterModel Callcenter;

    }
}
