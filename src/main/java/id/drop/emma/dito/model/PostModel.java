/*
 * Gson holder for one report post. It keeps the id, title, description, type, status, location
 * (address, city, latitude and longitude), evidence file, after image, notes, source, timestamps,
 * upvote count and flags, reporter name, and an AdminModel or UserModel author. Comments arrive as
 * two CommentModel lists, external and internal. Boxed fields (Long, Double, Boolean) are null
 * when their keys are missing, while status is a primitive int that falls back to 0.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostModel {
    @SerializedName("admin")
    private AdminModel mAdmin;

    @SerializedName("alamat")
    private String mAlamat;

    @SerializedName("city_nama")
    private String mCityNama;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("description")
    private String mDescription;

    /**
     * This is Boolean, not boolean, so getIsUpvoted can return null. Using it directly in a
     * condition without a null check throws NullPointerException. The same holds for getIsHidden.
     */
    @SerializedName("is_upvoted")
    private Boolean mIsUpvoted;

    /**
     * The JSON key "file" feeds the evidence field, which is read through getEvidence.
     */
    @SerializedName("file")
    private String mEvidence;

    public AdminModel getAdmin() {
        return mAdmin;
    }

    public void setAdmin(AdminModel mAdmin) {
        this.mAdmin = mAdmin;
    }

    public String getAlamat() {
        return mAlamat;
    }

    public void setAlamat(String mAlamat) {
        this.mAlamat = mAlamat;
    }

    public String getCityNama() {
        return mCityNama;
    }

    public void setCityNama(String mCityNama) {
        this.mCityNama = mCityNama;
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

    public String getEvidence() {
        return mEvidence;
    }

    public void setEvidence(String mEvidence) {
        this.mEvidence = mEvidence;
    }

    public List<CommentModel> getExternalComments() {
        return mExternalComments;
    }

    public void setExternalComments(List<CommentModel> mExternalComments) {
        this.mExternalComments = mExternalComments;
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long mId) {
        this.mId = mId;
    }

    public List<CommentModel> getInternalComments() {
        return mInternalComments;
    }

    public void setInternalComments(List<CommentModel> mInternalComments) {
        this.mInternalComments = mInternalComments;
    }

    public Boolean getIsHidden() {
        return mIsHidden;
    }

    public void setIsHidden(Boolean mIsHidden) {
        this.mIsHidden = mIsHidden;
    }

    public Boolean getIsUpvoted() {
        return mIsUpvoted;
    }

    public void setIsUpvoted(Boolean mIsUpvoted) {
        this.mIsUpvoted = mIsUpvoted;
    }

    /**
     * Latitude and longitude may each be null. Check both before unboxing them into a coordinate.
     */
    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String mNotes) {
        this.mNotes = mNotes;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String mSource) {
        this.mSource = mSource;
    }

    /**
     * A missing "status" key returns 0, which is the same value as a real status of 0.
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    /**
     * The upvote count is a boxed Long and is null rather than 0 when the key is missing.
     */
    public Long getUpvote() {
        return mUpvote;
    }

    public void setUpvote(Long mUpvote) {
        this.mUpvote = mUpvote;
    }

    public UserModel getUser() {
        return mUser;
    }

    public void setUser(UserModel mUser) {
        this.mUser = mUser;
    }

    /**
     * Both comment lists are null, not empty, when their keys are missing.
     */
    @SerializedName("external_comments")
    private List<CommentModel> mExternalComments;

    @SerializedName("id")
    private Long mId;

    @SerializedName("internal_comments")
    private List<CommentModel> mInternalComments;

    @SerializedName("is_hidden")
    private Boolean mIsHidden;

    @SerializedName("latitude")
    private Double mLatitude;

    @SerializedName("longitude")
    private Double mLongitude;

    @SerializedName("notes")
    private String mNotes;

    @SerializedName("source")
    private String mSource;

    @SerializedName("img_after")
    private String mImgAfter;

    /**
     * These accessors use the getm/setm prefix, unlike the other accessors in this class, so
     * search for them under that name.
     */
    public String getmImgAfter() {
        return mImgAfter;
    }

    public void setmImgAfter(String mImgAfter) {
        this.mImgAfter = mImgAfter;
    }

    @SerializedName("status")
    private int mStatus;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("type")
    private String mType;

    @SerializedName("updated_at")
    private String mUpdatedAt;

    public String getReporterName() {
        return reporterName;
    }

    public void setReporterName(String reporterName) {
        this.reporterName = reporterName;
    }

    /**
     * reporter_name is a plain string kept separately from the user and admin objects, so it can
     * be present when both are null.
     */
    @SerializedName("reporter_name")
    private String reporterName;

    @SerializedName("upvote")
    private Long mUpvote;

    @SerializedName("user")
    private UserModel mUser;
}
