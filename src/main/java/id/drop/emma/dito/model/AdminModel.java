package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The admin who wrote a comment or handles a report. Serializable because CommentModel travels as
 * an extra. id 0 means no admin.
 */
public class AdminModel implements Serializable {
    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mNama;

    @SerializedName("image")
    private String mImage;

    public int getmId() {
        return mId;
    }

    public String getmNama() {
        return mNama;
    }

    public String getmImage() {
        return mImage;
    }
}
