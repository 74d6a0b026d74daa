/*
 * Gson fills each field from the JSON key in its annotation; no setters exist, so values come only
 * from parsing.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A group of payment methods (e.g. Virtual Account) with a note.
 */
public class PaymentMethodTypeModel {
    @SerializedName("type")
    private String mType;

    @SerializedName("note")
    private String mNote;

    @SerializedName("payment_methods")
    private ArrayList<PaymentMethodModel> mPaymentMethods;

    public String getType() {
        return mType;
    }

    public String getNote() {
        return mNote;
    }

    /**
     * Returns the parsed list itself, not a copy, and null when the payment_methods key is
     * missing.
     */
    public ArrayList<PaymentMethodModel> getPaymentMethods() {
        return mPaymentMethods;
    }
}
