package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The envelope of every response. status 0 means success; msg is the text shown otherwise.
 * Status is boxed because callers call toString() and longValue() on it.
 */
public class MainModel<T> {
    @SerializedName("status")
    private Integer mStatus;

    @SerializedName("msg")
    private String mMsg;

    @SerializedName("data")
    private List<T> mData;

    @SerializedName("links")
    private LinkModel mLinks;

    public Integer getStatus() {
        return mStatus;
    }

    public String getMsg() {
        return mMsg;
    }

    public List<T> getData() {
        return mData;
    }

    public LinkModel getLinks() {
        return mLinks;
    }
}
