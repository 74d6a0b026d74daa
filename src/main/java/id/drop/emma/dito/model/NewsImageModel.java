package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One news image (relative to image_base_url) with its caption.
 */
public class NewsImageModel implements Serializable {
    @SerializedName("image")
    private String mImage;

    @SerializedName("title")
    private String mTitle;

    public String getImage() {
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }
}
