/*
 * Serializable Gson holder for a bill inquiry result. It combines an admin fee, a fee, a device
 * number, one BillHeaderModel and a list of BillDetailModel lines. Fields and accessors are
 * interleaved, but Gson maps by annotation, so their order in the file has no effect.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InquiryBillModel implements Serializable {
    @SerializedName("admin_fee")
    private int adminFee;

    @SerializedName("header_bill")
    private BillHeaderModel billHeader;

    /**
     * The list is null, not empty, when "bill_detail" is missing, so check it before iterating.
     */
    @SerializedName("bill_detail")
    private ArrayList<BillDetailModel> billDetails;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    @SerializedName("device_number")
    private String deviceNumber;

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    /**
     * fee and admin_fee are separate keys, and nothing in this class combines them into a total.
     */
    @SerializedName("fee")
    private int fee;

    public int getAdminFee() {
        return adminFee;
    }

    public void setAdminFee(int adminFee) {
        this.adminFee = adminFee;
    }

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
}
