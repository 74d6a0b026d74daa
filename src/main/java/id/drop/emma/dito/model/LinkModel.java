package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

/**
 * Base URLs sent with a response. Both end in "/": relative paths are appended as they are.
 */
public class LinkModel {
    @SerializedName("image_base_url")
    private String mImageBaseUrl;

    @SerializedName("base_url")
    private String mBaseUrl;

    public String getImageBaseUrl() {
        return mImageBaseUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }
}
