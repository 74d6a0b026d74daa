package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One payment guide: a title and its HTML content.
 */
public class PaymentMethodGuideModel implements Serializable {
    @SerializedName("title")
    private String mTitle;

    @SerializedName("content")
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }
}
