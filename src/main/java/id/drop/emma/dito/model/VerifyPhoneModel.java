package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

/**
 * The phone number waiting for OTP verification.
 */
public class VerifyPhoneModel {
    @SerializedName("phone")
    private String mPhone;

    public String getPhone() {
        return mPhone;
    }
}
