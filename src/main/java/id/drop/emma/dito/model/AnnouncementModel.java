package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

/**
 * Server announcement. Title and description are HTML; img_url is relative to image_base_url.
 */
public class AnnouncementModel {
    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("img_url")
    private String mImgUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImgUrl() {
        return mImgUrl;
    }
}
