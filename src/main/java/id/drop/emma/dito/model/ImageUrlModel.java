package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded file. file_url is relative to image_base_url.
 */
public class ImageUrlModel {
    @SerializedName("file_url")
    private String mFileUrl;

    public String getFileUrl() {
        return mFileUrl;
    }
}
