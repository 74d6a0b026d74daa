/*
 * Gson holder for one call-center contact: type, phone number, name, icon and id, all strings. The
 * Java field names differ from the JSON keys. Renaming a field is therefore harmless, but changing
 * a @SerializedName value breaks the mapping.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

public class  CallCenterModel {
    @SerializedName("type")
    private String type;

    /**
     * The phone number comes from the key "no_telp", not from a key named after the field.
     */
    @SerializedName("no_telp")
    private String numbCall;

    @SerializedName("name")
    private String nameCall;

    @SerializedName("icon")
    private String iconCall;

    /**
     * The id is kept as a String, so a non-numeric id still parses.
     */
    @SerializedName("id")
    private String idCall;

    public String getIconCall() {
        return iconCall;
    }

    public void setIconCall(String iconCall) {
        this.iconCall = iconCall;
    }

    public String getIdCall() {
        return idCall;
    }

    public void setIdCall(String idCall) {
        this.idCall= idCall;
    }


    public String getNameCall() {
        return nameCall;
    }

    public void setNameCall(String nameCall) {
        this.nameCall = nameCall;
    }

    public String getNumbCall() {
        return numbCall;
    }

    public void setNumbCall(String numCall) {
        this.numbCall = numCall;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
