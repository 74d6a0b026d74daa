/*
 * Pages through a news item's images in a ViewPager, each page showing an image with its title.
 * The constructor guarantees at least one page. instantiateItem records each page's ImageView by
 * position so that getImageView can hand it out later. Whether real images are loaded, and whether
 * getImageView returns anything, depends on the first item's image path.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.NewsImageModel;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailImageAdapter extends PagerAdapter {
    List<NewsImageModel> items;
    Context context;
    String baseUrl;
    List<ImageView> imageViews;

    public NewsDetailImageAdapter(Context context, List<NewsImageModel> items, String baseUrl){
        // An empty list gets one blank NewsImageModel added to the caller's own list. This keeps
        // getCount at 1 or more and makes position 0 always exist.
        if(items.size()==0){
            items.add(new NewsImageModel());
        }
        this.context = context;
        this.items = items;
        this.baseUrl = baseUrl;
        imageViews = new ArrayList<>();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_viewpager_news_image, container, false);
        ImageView iv = v.findViewById(R.id.iv_item_vp_news_image);
        TextView title = v.findViewById(R.id.tv_item_vp_news_image_title);

        // The first item's image path decides this for every page. If it is non-empty, the page
        // loads its own path. Otherwise the page shows only the placeholder drawable.
        if(items.get(0).getImage()!=null&&items.get(0).getImage().length()>0){
            String url=baseUrl + items.get(position).getImage();
            // invalidate drops any cached copy of the URL, so the image is fetched again rather
            // than served from Picasso's memory cache.
            Picasso.get().invalidate(url);
            Picasso.get().load(url).fit().centerCrop().placeholder(R.drawable.placeholder_picure_report).error(R.drawable.placeholder_picure_report).into(iv);
        }else{
            Picasso.get().load(R.drawable.placeholder_picure_report).fit().centerCrop().placeholder(R.drawable.placeholder_picure_report).error(R.drawable.placeholder_picure_report).into(iv);
        }
        title.setText(items.get(position).getTitle());
        container.addView(v);
        // Keeps each page's ImageView by position for getImageView. Pages not yet instantiated
        // below this one are held by nulls, so a page restored first keeps its position.
        if(imageViews.size()>position){
            // A slot that already exists, whether null or an older view, is replaced in place. For
            // example, if the list is [iv0, null, iv2] and page 1 is instantiated, the list
            // becomes [iv0, iv1, iv2].
            imageViews.remove(position);
            imageViews.add(position,iv);
        }else{
            while (imageViews.size() < position) imageViews.add(null);
            imageViews.add(position , iv);
        }
        return v;
    }

    public ImageView getImageView(int position){
        // Returns null for an unrecorded position, for a slot still held by null, and whenever the
        // first item has no image path, meaning only the placeholder is shown.
        if(imageViews.size()>position&&imageViews.get(position)!=null&&(items.get(0).getImage()!=null&&items.get(0).getImage().length()>0)){
            return imageViews.get(position);
        }else{
            return null;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
