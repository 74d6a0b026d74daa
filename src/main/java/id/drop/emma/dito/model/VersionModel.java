/*
 * Gson fills the numeric version_code and the version display string from a response; missing keys
 * leave 0 and null.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

public class VersionModel {
    @SerializedName("version_code")
    private int mVersionCode;

    @SerializedName("version")
    private String mVersion;

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersion() {
        return mVersion;
    }
}
