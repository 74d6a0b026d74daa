/*
 * Gson fills each field from the JSON key in its annotation, and parses the nested product,
 * payment method and bill objects the same way. Because the class is Serializable, each nested
 * object it holds must also be Serializable, or writing it as an extra fails. setImage is the only
 * mutator, so a held transaction can take a new proof path without being parsed again.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A payment transaction, sent as the Serializable extra "dito.extra.topup.detail".
 * status is PAID, PENDING, CANCELED, FAILED or EXPIRED. image is the relative proof path, "" when
 * there is none. header_bill and bill_detail may be null.
 */
public class TransactionModel implements Serializable {
    @SerializedName("id")
    private long mId;

    @SerializedName("code")
    private String mCode;

    /**
     * Amount is an int, so a JSON amount outside int range or with a fractional part makes parsing
     * fail.
     */
    @SerializedName("amount")
    private int mAmount;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("destination_no")
    private String mDestinationNumber;

    @SerializedName("created_at")
    private String mCreatedAt;

    @SerializedName("image")
    private String mImage;

    @SerializedName("product")
    private PaymentProductModel mProduct;

    @SerializedName("payment_method")
    private PaymentMethodModel mPaymentMethod;

    @SerializedName("header_bill")
    private BillHeaderModel mBillHeader;

    @SerializedName("bill_detail")
    private ArrayList<BillDetailModel> mBillDetails;

    public long getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    public int getAmount() {
        return mAmount;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getDestinationNumber() {
        return mDestinationNumber;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public String getImage() {
        return mImage;
    }

    /**
     * Changes this instance in place, so every other holder of the same object sees the new path.
     */
    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public PaymentProductModel getProduct() {
        return mProduct;
    }

    public PaymentMethodModel getPaymentMethod() {
        return mPaymentMethod;
    }

    public BillHeaderModel getBillHeader() {
        return mBillHeader;
    }

    public ArrayList<BillDetailModel> getBillDetails() {
        return mBillDetails;
    }
}
