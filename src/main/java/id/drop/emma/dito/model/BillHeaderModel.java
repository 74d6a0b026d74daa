/*
 * Serializable Gson holder for a bill header: customer name and address, branch and area codes,
 * segment, period, meter readings, and several int totals. Each field maps to a JSON key of the
 * same name. InquiryBillModel and MakeBillModel both hold one under "header_bill". Keys missing
 * from the JSON leave string fields null and int fields 0.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillHeaderModel implements Serializable {
    @SerializedName("address")
    private String address;

    @SerializedName("billQty")
    private int billQty;

    @SerializedName("branchCode")
    private String branchCode;

    @SerializedName("branchName")
    private String branchName;

    /**
     * power is held as a String, so callers must parse it before doing arithmetic with it.
     */
    @SerializedName("power")
    private String power;

    @SerializedName("areaCode")
    private String areaCode;

    @SerializedName("segment")
    private String segment;

    @SerializedName("datel")
    private String datel;

    @SerializedName("divre")
    private String divre;

    /**
     * stampDuty, billQty and totalParticipant are ints. Gson fails the whole parse if the JSON
     * gives a fractional value for any of them.
     */
    @SerializedName("stampDuty")
    private int stampDuty;

    @SerializedName("name")
    private String name;

    @SerializedName("totalParticipant")
    private int totalParticipant;

    @SerializedName("period")
    private String period;

    /**
     * As in BillDetailModel, the meter readings are strings. Computing usage from them needs
     * parsing first.
     */
    @SerializedName("firstMeter")
    private String firstMeter;

    @SerializedName("lastMeter")
    private String lastMeter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public int getStampDuty() {
        return stampDuty;
    }

    public void setStampDuty(int stampDuty) {
        this.stampDuty = stampDuty;
    }

    public int getBillQty() {
        return billQty;
    }

    public void setBillQty(int billQty) {
        this.billQty = billQty;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public int getTotalParticipant() {
        return totalParticipant;
    }

    public void setTotalParticipant(int totalParticipant) {
        this.totalParticipant = totalParticipant;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDatel() {
        return datel;
    }

    public void setDatel(String datel) {
        this.datel = datel;
    }

    public String getDivre() {
        return divre;
    }

    public void setDivre(String divre) {
        this.divre = divre;
    }

    public String getFirstMeter() {
        return firstMeter;
    }

    public void setFirstMeter(String firstMeter) {
        this.firstMeter = firstMeter;
    }

    public String getLastMeter() {
        return lastMeter;
    }

    public void setLastMeter(String lastMeter) {
        this.lastMeter = lastMeter;
    }
}
