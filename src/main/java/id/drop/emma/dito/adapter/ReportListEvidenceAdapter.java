/*
 * Shows one ViewPager page per evidence URL. A URL ending in ".mp4" shows a video icon. Any other
 * non-null URL is loaded with Picasso while a progress overlay is visible, and a null entry shows
 * the placeholder picture. When there is more than one URL, each page gets a label that tells the
 * first page apart from the rest. Every created ImageView is kept by position so getImageView can
 * hand it back later, and a tap on any image goes to the single interaction callback.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;

import java.util.ArrayList;
import java.util.List;

public class ReportListEvidenceAdapter extends PagerAdapter {

    Context context;
    private ListEvidenceAdapterInteraction interaction;

    /**
     * Assigned directly from the constructor argument, not copied; getCount reads its size and
     * entries may be null.
     */
    private List<String> evidenceUrls;
    /**
     * Indexed by page position; positions that have not been instantiated yet hold null.
     * destroyItem does not clear entries.
     */
    private List<ImageView> imageViews;

    public ReportListEvidenceAdapter(Context context, List<String> evidenceUrls, ListEvidenceAdapterInteraction interaction) {
        this.context = context;
        this.evidenceUrls = evidenceUrls;
        imageViews = new ArrayList<>();
        this.interaction = interaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_report_list_evidence, container, false);

        ImageView evidence = itemView.findViewById(R.id.imageReport);
        TextView tvType = itemView.findViewById(R.id.tv_report_image_type);
        RelativeLayout layoutProgress = itemView.findViewById(R.id.layout_progress);

        evidence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interaction.evidenceClick();
            }
        });

        // endsWith is case-sensitive, so a URL ending in ".MP4" falls through to the Picasso
        // branch and is loaded as an image.
        if (evidenceUrls.get(position) != null &&
                evidenceUrls.get(position).endsWith(".mp4")) {
            evidence.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The getDrawable overload that takes a theme needs API 21, so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                evidence.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video, context.getTheme()));
            } else {
                evidence.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video));
            }
            layoutProgress.setVisibility(View.GONE);
        } else if (evidenceUrls.get(position) != null) {
            layoutProgress.setVisibility(View.VISIBLE);
            // Dropping Picasso's memory-cached copy for this URL makes the load below fetch the
            // image again instead of reusing a stale bitmap.
            Picasso.get().invalidate(evidenceUrls.get(position));
            // Both callbacks hide the overlay, so it disappears after a failed load too; on
            // failure the error drawable stays in place.
            Picasso.get()
                    .load(evidenceUrls.get(position))
                    .placeholder(R.drawable.placeholder_picure_report)
                    .error(R.drawable.placeholder_picure_report)
                    .into(evidence, new Callback() {
                        @Override
                        public void onSuccess() {
                            layoutProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            layoutProgress.setVisibility(View.GONE);
                        }
                    });
        } else {
            Picasso.get().load(R.drawable.placeholder_picure_report)
                    .placeholder(R.drawable.placeholder_picure_report)
                    .into(evidence);
        }

        // Position 0 is labelled "Sebelum" and every later position "Sesudah". With a single URL
        // the label is hidden.
        if (evidenceUrls.size() > 1) {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(position == 0 ? "Sebelum" : "Sesudah");
        } else {
            tvType.setVisibility(View.GONE);
        }

        container.addView(itemView);

        // Records the ImageView for this position for getImageView. An existing entry at the
        // position is replaced rather than shifted; slots for positions not created yet stay null.
        while (imageViews.size() < position)
            imageViews.add(null);
        // Example: with imageViews of size 1 and position 3, the loop pads it to size 3, and
        // add(3, …) then appends. If position 0 is created again while the size is 2, the
        // remove-and-add pair replaces index 0 in place.
        if (imageViews.size() <= position) {
            imageViews.add(position, evidence);
        } else {
            imageViews.remove(position);

            imageViews.add(position, evidence);
        }

        return itemView;
    }

    /**
     * Returns null for a position never instantiated or beyond the list. The view returned may
     * belong to a page that destroyItem has already removed.
     */
    public ImageView getImageView(int position) {
        ImageView image = null;

        if (imageViews.size() > position
                && imageViews.get(position) != null)
            image = imageViews.get(position);

        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the itemView returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return evidenceUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its root view itself, as returned by instantiateItem.
        return view == object;
    }

    /**
     * Receives every tap on an evidence image, with no position passed.
     */
    public interface ListEvidenceAdapterInteraction {
        void evidenceClick();
    }
}
