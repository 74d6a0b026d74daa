package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A payable product. group_name is one of BPJS, PLN, Gas, Telkom, PDAM (exact case).
 */
public class PaymentProductModel implements Serializable {
    @SerializedName("id")
    private int mId;

    @SerializedName("product_name")
    private String mProductName;

    @SerializedName("group_name")
    private String mGroupName;

    public int getId() {
        return mId;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getGroupName() {
        return mGroupName;
    }
}
