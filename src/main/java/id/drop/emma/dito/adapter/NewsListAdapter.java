/*
 * Binds news items into RecyclerView cards, each showing a title, a formatted date and the item's
 * first image. Tapping a card starts NewsDetailActivity_ with the news model and both base URLs as
 * extras. The photo base URL builds image links here and is passed on together with the share base
 * URL.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.NewsDetailActivity_;
import id.drop.emma.dito.model.NewsModel;
import id.drop.emma.dito.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsListHolder> {
    String imageLinkHeader, shareLinkHeader;

    Context context;
    List<NewsModel> dataNews;

    public class NewsListHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        ImageView photo;
        CardView cardView;
        public NewsListHolder(View v){
            super(v);
            // itemView is the same view as v, because the super constructor stores v as itemView.
            cardView = itemView.findViewById(R.id.news_card);
            date = v.findViewById(R.id.news_date);
            title = v.findViewById(R.id.news_title);
            photo = v.findViewById(R.id.news_photo);
        }
    }

    public NewsListAdapter(Context context, List<NewsModel> data, String photoBaseUrl, String shareBaseUrl){
        this.context = context;
        dataNews = data;
        imageLinkHeader = photoBaseUrl;
        shareLinkHeader = shareBaseUrl;
    }

    @NonNull
    @Override
    public NewsListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewsListAdapter.NewsListHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewsListHolder holder, int position) {
        NewsModel model = dataNews.get(position);
        holder.title.setText(model.getmTitle());
        // The date is formatted with US names and '/' separators so it can be split into four
        // parts: day name, day number, month name and year. The day and month names go through the
        // Utils translators. The parts are then joined as "day, dd month yyyy".
        SimpleDateFormat formater = new SimpleDateFormat("EEEE/dd/MMMM/yyyy", Locale.US);
        String date = formater.format(new Date(Utils.convertTimeToMillis(model.getmCreatedAt(),"yyyy-MM-dd'T'HH:mm:ssZZZZZ")));
        String[] dateSplt = date.split("/");
        String finalDate = Utils.translateDayOfWeek(dateSplt[0])
                .concat(", ")
                .concat(dateSplt[1])
                .concat(" ")
                .concat(Utils.translateMonth(dateSplt[2]))
                .concat(" ")
                .concat(dateSplt[3]);
        holder.date.setText(finalDate);
        // Only the first image is shown. An empty image list shows the placeholder drawable
        // instead of loading a URL.
        if(model.getImages().size()>0){
            String url = imageLinkHeader+model.getImages().get(0).getImage();
            // invalidate removes any cached copy of this URL before loading, so the picture is
            // fetched again.
            Picasso.get().invalidate(url);
            Picasso.get().load(url).fit().centerCrop().placeholder(R.drawable.placeholder_picure_report).error(R.drawable.placeholder_picure_report).into(holder.photo);
        }else{
            Picasso.get().load(R.drawable.placeholder_picure_report).fit().centerCrop().placeholder(R.drawable.placeholder_picure_report).error(R.drawable.placeholder_picure_report).into(holder.photo);
        }
        holder.cardView.setOnClickListener(v->{
            Intent intent = new Intent(context, NewsDetailActivity_.class);
            // The receiving activity reads these extras under exactly these keys, together with
            // the NewsModel put as an extra.
            intent.putExtra("dito.extra.news", model);
            intent.putExtra("dito.extra.base_url.image",imageLinkHeader);
            intent.putExtra("dito.extra.base_url.share",shareLinkHeader);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return dataNews.size();
    }
}
