/*
 * Serializable Gson holder for one comment on a report. It keeps the comment id, its text, an
 * optional photo string, the owning report's id, the creation time string, and the author as
 * either an AdminModel or a UserModel. PostModel keeps two lists of these, one for internal
 * comments and one for external comments.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentModel implements Serializable{
    /**
     * The ids are boxed Longs, so they stay null when the key is missing. Unboxing one without a
     * check throws NullPointerException.
     */
    @SerializedName("id")
    private Long mId;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("photo")
    private String mPhoto;

    @SerializedName("report_id")
    private Long mReportId;

    /**
     * Both author fields may be null. Nothing here ensures that exactly one of them is set, so
     * callers must check each.
     */
    @SerializedName("admin")
    private AdminModel mAdmin;

    @SerializedName("user")
    private UserModel mUser;

    @SerializedName("created_at")
    private String mCreatedAt;

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public AdminModel getAdmin() {
        return mAdmin;
    }

    public void setAdmin(AdminModel mAdmin) {
        this.mAdmin = mAdmin;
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

    public UserModel getUser() {
        return mUser;
    }

    public void setUser(UserModel mUser) {
        this.mUser = mUser;
    }
}
