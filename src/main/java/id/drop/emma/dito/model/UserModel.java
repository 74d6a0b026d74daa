/*
 * Holds one user record as Gson maps it from JSON. Each @SerializedName gives the key on the wire,
 * so a Java field name can differ from the server's key: opd_id, for example, lands in mId_opd.
 * The getters and setters only read and write the fields, with no checks or conversion.
 * Implementing Serializable lets the whole object go through Java serialization, which works here
 * because every field is a String, an int or a Boolean.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserModel implements Serializable {

    /**
     * This is a primitive int, so a missing or null "id" leaves it at 0, and that can't be told
     * apart from a real id of 0.
     */
    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mNama;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("id_fb")
    private String mId_fb;

    @SerializedName("id_gplus")
    private String mId_gplus;

    @SerializedName("phone")
    private String mPhone;

    @SerializedName("image")
    private String mImage;

    @SerializedName("fcm_token")
    private String mFcm_token;

    @SerializedName("auth_token")
    private String mAuth_token;

    /**
     * Coordinates are kept as text, not numbers, so callers must parse them before doing any
     * arithmetic.
     */
    @SerializedName("latitude")
    private String mLatitude;

    @SerializedName("longitude")
    private String mLongitude;

    @SerializedName("opd_id")
    private String mId_opd;

    @SerializedName("created_at")
    private String mCreatedAt;

    /**
     * The report count is also held as text and has to be parsed before it can be compared or
     * added.
     */
    @SerializedName("num_reports")
    private String mNumReports;

    /**
     * This is a Boolean wrapper, not a boolean: when the key is missing the field stays null, and
     * getVerified returns that null.
     */
    @SerializedName("is_verified")
    private Boolean isVerified;

    @SerializedName("ktp")
    private String ktp;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getmNama() {
        return mNama;
    }

    public void setmNama(String mNama) {
        this.mNama = mNama;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmId_fb() {
        return mId_fb;
    }

    public void setmId_fb(String mId_fb) {
        this.mId_fb = mId_fb;
    }

    public String getmId_gplus() {
        return mId_gplus;
    }

    public void setmId_gplus(String mId_gplus) {
        this.mId_gplus = mId_gplus;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getmFcm_token() {
        return mFcm_token;
    }

    public void setmFcm_token(String mFcm_token) {
        this.mFcm_token = mFcm_token;
    }

    public String getmAuth_token() {
        return mAuth_token;
    }

    public void setmAuth_token(String mAuth_token) {
        this.mAuth_token = mAuth_token;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getmId_opd() {
        return mId_opd;
    }

    public void setmId_opd(String mId_opd) {
        this.mId_opd = mId_opd;
    }

    public String getmCreatedAt() {
        return mCreatedAt;
    }

    public void setmCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public String getmNumReports() {
        return mNumReports;
    }

    public void setmNumReports(String mNumReports) {
        this.mNumReports = mNumReports;
    }

    /**
     * Returns the wrapper as it is, so unboxing it, as in if (user.getVerified()), throws
     * NullPointerException when it is null.
     */
    public Boolean getVerified() {
        return isVerified;
    }

    public void setVerified(Boolean verified) {
        isVerified = verified;
    }

    public String getKtp() {
        return ktp;
    }

    public void setKtp(String ktp) {
        this.ktp = ktp;
    }
}
