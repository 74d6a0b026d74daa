/*
 * Serializable Gson holder for one bill detail line. It keeps penalty, amount, misc amount and
 * usage as ints, and period and the first and last meter readings as strings. Being Serializable,
 * it can be put into a Bundle, alone or inside InquiryBillModel's detail list.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillDetailModel implements Serializable {
    @SerializedName("penalty")
    private int penalty;
    @SerializedName("amount")
    private int amount;
    /**
     * period has no getter or setter in this class, so only Gson's reflection fills it and other
     * classes cannot read it.
     */
    @SerializedName("period")
    private String period;
    @SerializedName("firstMeter")
    private String firstMeter;
    @SerializedName("miscAmount")
    private int miscAmount;
    @SerializedName("lastMeter")
    private String lastMeter;
    /**
     * The int fields stay 0 when their keys are missing from the JSON, so a missing value cannot
     * be told apart from a real zero.
     */
    @SerializedName("usage")
    private int usage;

    public int getPenalty() {
        return penalty;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public int getMiscAmount() {
        return miscAmount;
    }

    public void setMiscAmount(int miscAmount) {
        this.miscAmount = miscAmount;
    }
}
