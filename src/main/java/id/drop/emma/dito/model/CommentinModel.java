/*
 * Gson holder with the same keys as CommentModel except "user": id, description, photo, report id,
 * admin author and created_at. When a payload is parsed into this class, any "user" key is
 * ignored. Unlike CommentModel it does not implement Serializable, so it cannot be passed as a
 * Serializable extra.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

public class CommentinModel {
    @SerializedName("id")
    private Long mId;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("photo")
    private String mPhoto;

    @SerializedName("report_id")
    private Long mReportId;

    @SerializedName("admin")
    private AdminModel mAdmin;

    /**
     * created_at is kept as the raw string, and no date parsing happens here.
     */
    @SerializedName("created_at")
    private String mCreatedAt;

    public AdminModel getAdmin() {
        return mAdmin;
    }

    public void setAdmin(AdminModel mAdmin) {
        this.mAdmin = mAdmin;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long mId) {
        this.mId = mId;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public Long getReportId() {
        return mReportId;
    }

    public void setReportId(Long mReportId) {
        this.mReportId = mReportId;
    }
}
