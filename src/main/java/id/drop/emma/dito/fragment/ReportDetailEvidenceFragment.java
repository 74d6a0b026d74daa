/*
 * Shows one item of report evidence and passes taps on it to the host. The AfterViews hook init
 * reads the argument bundle. Only when both a position and a show-type flag are present does
 * setupEvidence choose what to display: a video icon for a URL ending in ".mp4", an image fetched
 * by Picasso from the URL behind a progress overlay, or a drawable given by resource ID. Taps go,
 * with the position, to an EvidenceInteraction listener set through setListener. getImageView
 * hands out the ImageView only after a URL image has finished loading.
 */
package id.drop.emma.dito.fragment;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_report_detail_evidence)
public class ReportDetailEvidenceFragment extends Fragment {

    @ViewById(R.id.imageReport)
    ImageView imageReport;

    @ViewById(R.id.layout_progress)
    RelativeLayout layoutProgress;

    @ViewById(R.id.progress_bar)
    ProgressBar progressBar;

    @ViewById(R.id.buffer_percentages_txt)
    TextView bufferPercentagesTxt;

    @ViewById(R.id.tv_report_image_type)
    TextView tvImageType;

    // Position of current fragment in the list of report evidence
    // Will need this during click callback to know the data associated with the current evidence
    int fragmentPosition;

    /**
     * Drawable resource shown when no URL is given; set to -1 when the arguments carry no
     * "reportDefaultResID".
     */
    int defaultResID;

    /**
     * Stays null when the arguments carry "reportDefaultResID", which sends setupEvidence down the
     * resource-ID branch.
     */
    String mediaReportUrl;

    EvidenceInteraction listener;

    Context context;

    // will be set when the image on display has finished loading
    boolean finishedLoadingImage;

    /**
     * Decides whether the image branch shows the before/after label; init resets it to false
     * before reading the arguments.
     */
    boolean shouldShowImageType;

    @AfterViews
    public void init() {

        context = getContext();

        shouldShowImageType = false;

        if (getArguments() != null) {
            // The two sources exclude each other: when a resource ID is present, the URL key is
            // not read at all.
            if (getArguments().containsKey("reportDefaultResID")) {
                defaultResID = getArguments().getInt("reportDefaultResID");
            } else {
                defaultResID = -1;
                mediaReportUrl = getArguments().getString("reportEvidence");
            }

            // Without both keys, nothing is set up and the views stay as inflated.
            if (getArguments().containsKey("reportFragmentPosition") && getArguments().containsKey("reportShowImageType")) {
                fragmentPosition = getArguments().getInt("reportFragmentPosition");
                shouldShowImageType = getArguments().getBoolean("reportShowImageType");

                setupEvidence();
            }
        }
    }

    public void setListener(EvidenceInteraction listener) {
        this.listener = listener;
    }


    private void setupEvidence() {

        Log.d("Report Fragment", "URL Retrieved: " + fragmentPosition + ": " + mediaReportUrl);

        imageReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null)
                    listener.evidenceClick(fragmentPosition, imageReport);
            }
        });

        // If current url represents a video
        if (mediaReportUrl != null && mediaReportUrl.endsWith(".mp4")) {

            imageReport.setVisibility(View.VISIBLE);
            imageReport.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The getDrawable overload that takes a theme exists from API 21 on; older devices use
            // the one without a theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageReport.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video, context.getTheme()));
            } else {
                imageReport.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video));
            }

            // The video branch never sets finishedLoadingImage, so getImageView returns null for
            // videos; the type label is also left as inflated.
            layoutProgress.setVisibility(View.GONE);


        } else {
            imageReport.setVisibility(View.VISIBLE);

            if (mediaReportUrl != null) {
                layoutProgress.setVisibility(View.VISIBLE);

                // Drops any memory-cached copy for this URL so the image is fetched again rather
                // than shown from cache.
                Picasso.get().invalidate(mediaReportUrl);
                Picasso.get().load(mediaReportUrl)
                        .placeholder(R.drawable.placeholder_picure_report)
                        .error(R.drawable.placeholder_picure_report)
                        .into(imageReport, new Callback() {
                            @Override
                            public void onSuccess() {
                              // The view fields are nulled when the view is destroyed. A load that
                              // ends after that finds layoutProgress null and leaves
                              // finishedLoadingImage false.
                              if (layoutProgress!=null){
                                  layoutProgress.setVisibility(View.GONE);
                                  finishedLoadingImage = true;
                              }

                            }

                            @Override
                            public void onError(Exception e) {
                                // On failure the error drawable stays on screen and
                                // finishedLoadingImage stays false.
                                if (layoutProgress!=null){
                                    layoutProgress.setVisibility(View.GONE);
                                }

                                e.printStackTrace();
                            }
                        });
            } else {
                // Reached with a null URL; the placeholder also serves as the error image here.
                Picasso.get().load(defaultResID)
                        .placeholder(R.drawable.placeholder_picure_report)
                        .error(R.drawable.placeholder_picure_report)
                        .into(imageReport);
            }


            // The label depends only on position: position 0 gets "Sebelum", and positions 1, 2
            // and so on all get "Sesudah".
            if (shouldShowImageType) {
                tvImageType.setVisibility(View.VISIBLE);

                if (fragmentPosition == 0) { // First image (before)
                    tvImageType.setText("Sebelum");
                } else { // Other
                    tvImageType.setText("Sesudah");
                }
            } else {
                tvImageType.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns the view only for a URL image that loaded while the view was alive and that is
     * visible. Video icons, resource-ID images, and failed or pending loads all give null.
     */
    public ImageView getImageView() {
        if (finishedLoadingImage && imageReport.getVisibility() == View.VISIBLE && mediaReportUrl != null)
            return imageReport;
        else
            return null;
    }


    /**
     * Callbacks the host receives from this fragment; evidenceClick gets the fragment's position
     * and its ImageView.
     */
    public interface EvidenceInteraction {
        void evidenceClick(int fragmentPos, ImageView imageView);

        void playerState(int fragmentPos, boolean isPlaying);
    }


}
