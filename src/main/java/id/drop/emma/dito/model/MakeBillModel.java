/*
 * Gson holder that pairs a bill header and its detail lines with a customer name, a device number,
 * an amount and a code. It also carries a payment id, a payment URL and a redirect URL as strings.
 * It embeds the same Serializable header and detail types as InquiryBillModel, but it does not
 * implement Serializable itself.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MakeBillModel {
    @SerializedName("header_bill")
    private BillHeaderModel billHeader;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @SerializedName("customer_name")
    private String customerName;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    @SerializedName("device_number")
    private String deviceNumber;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * amount is a primitive int, so it is 0 when the key is missing. A JSON number that does not
     * fit an int makes the parse fail.
     */
    @SerializedName("amount")
    private int amount;

    @SerializedName("code")
    private String code;

    @SerializedName("bill_detail")
    private ArrayList<BillDetailModel> billDetails;

    public BillHeaderModel getBillHeader() {
        return billHeader;
    }

    public void setBillHeader(BillHeaderModel billHeader) {
        this.billHeader = billHeader;
    }

    public ArrayList<BillDetailModel> getBillDetails() {
        return billDetails;
    }

    public void setBillDetails(ArrayList<BillDetailModel> billDetails) {
        this.billDetails = billDetails;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public String getPaymentURL() {
        return paymentURL;
    }

    public void setPaymentURL(String paymentURL) {
        this.paymentURL = paymentURL;
    }

    /**
     * The payment id and URL are kept as plain strings, with no format check in this class.
     */
    @SerializedName("payment_id")
    private String paymentID;

    @SerializedName("payment_url")
    private String paymentURL;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * redirect_url is a separate key from payment_url. Each one is only null when its own key is
     * missing.
     */
    @SerializedName("redirect_url")
    private String redirectUrl;

}
