package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news item, sent as the Serializable extra "dito.extra.news". images must not be null: send
 * an empty list when there are none.
 */
public class NewsModel implements Serializable {
    @SerializedName("id")
    private Long mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("content")
    private String mContent;

    @SerializedName("author")
    private String mAuthor;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("images")
    private ArrayList<NewsImageModel> mImages;

    public Long getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getmCreatedAt() {
        return mCreatedAt;
    }

    public ArrayList<NewsImageModel> getImages() {
        return mImages;
    }
}
