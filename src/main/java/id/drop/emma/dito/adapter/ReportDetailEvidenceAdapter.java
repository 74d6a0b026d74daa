package id.drop.emma.dito.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import id.drop.emma.dito.fragment.ReportDetailEvidenceFragment;
import id.drop.emma.dito.fragment.ReportDetailEvidenceFragment_;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of evidence fragments. One of the setData overloads must run before the pager asks for
 * pages, since getCount reads evidenceUrls in URL mode.
 */
public class ReportDetailEvidenceAdapter extends FragmentStatePagerAdapter implements ReportDetailEvidenceFragment.EvidenceInteraction {
    Context context;
    private List<ReportDetailEvidenceFragment_> items = new ArrayList<>();
    private DetailEvidenceAdapterInteraction interaction;
    private List<String> evidenceUrls;
    private int defaultImgResID;

    public ReportDetailEvidenceAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ReportDetailEvidenceFragment_ fragment = new ReportDetailEvidenceFragment_();
        fragment.setListener(this);

        Bundle bundle = new Bundle();

        // -1 marks URL mode, set by the first setData overload. Any other value sends the fixed
        // drawable id instead of a URL.
        if (defaultImgResID == -1)
            bundle.putString("reportEvidence", evidenceUrls.get(position));
        else
            bundle.putInt("reportDefaultResID", defaultImgResID);

        // The image-type flag is only true when there is more than one evidence URL.
        bundle.putBoolean("reportShowImageType", evidenceUrls.size() > 1);
        bundle.putInt("reportFragmentPosition", position);
        fragment.setArguments(bundle);

        // The slot for position is replaced with the newest fragment, so getInitiatedItem returns
        // the one most recently created. Slots for positions not created yet stay null.
        while (items.size() < position)
            items.add(null);
        if (items.size() > position) {
            items.remove(position);
            items.add(position, fragment);
        } else
            items.add(position, fragment);

        return fragment;
    }

    /**
     * Returns the last fragment created for position, or null if none was recorded.
     */
    public Fragment getInitiatedItem(int position) {
        if (items.size() > position && items.get(position) != null)
            return items.get(position);
        return null;
    }

    @Override
    public int getCount() {
        return defaultImgResID == -1 ? evidenceUrls.size() : 1;
    }

    public void setData(Context context, List<String> evidenceUrls, DetailEvidenceAdapterInteraction interaction) {
        this.context = context;
        this.evidenceUrls = evidenceUrls;
        this.interaction = interaction;

        defaultImgResID = -1;
    }

    /**
     * Drawable mode: one page gets the fixed resource id, and the URL list is reset to empty.
     */
    public void setData(Context context, int defaultImgResID) {
        this.evidenceUrls = new ArrayList<>();
        this.context = context;
        this.defaultImgResID = defaultImgResID;
    }

    /**
     * Forwarded from a page fragment and dropped when no interaction was given.
     */
    @Override
    public void playerState(int position, boolean isStarted) {
        if (interaction != null) interaction.playerState(position, isStarted);
    }

    @Override
    public void evidenceClick(int fragmentPosition, ImageView image) {
        if (interaction != null) interaction.evidenceClick(fragmentPosition, image);
    }

    public interface DetailEvidenceAdapterInteraction {
        void playerState(int position, boolean isStarted);

        void evidenceClick(int fragmentPosition, ImageView image);
    }
}
