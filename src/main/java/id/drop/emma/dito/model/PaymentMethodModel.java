package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A payment method. type is "Otomatis" (virtual account) or "Manual" (transfer with proof).
 * img_url is relative to image_base_url; guides must not be null.
 */
public class PaymentMethodModel implements Serializable {
    @SerializedName("id")
    private long mId;

    @SerializedName("img_url")
    private String mImgUrl;

    @SerializedName("bank_name")
    private String mBankName;

    @SerializedName("type")
    private String mType;

    @SerializedName("person_in_charge")
    private String mPersonInCharge;

    @SerializedName("guides")
    private ArrayList<PaymentMethodGuideModel> mGuides;

    public long getId() {
        return mId;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public String getBankName() {
        return mBankName;
    }

    public String getType() {
        return mType;
    }

    public String getPersonInCharge() {
        return mPersonInCharge;
    }

    public ArrayList<PaymentMethodGuideModel> getGuides() {
        return mGuides;
    }
}
