/*
 * Gson data holder for one autocomplete entry, mapping "description" and "place_id" to two
 * strings. PredictionModel uses it as the element type of its list.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

public class AutocompleteModel {
    @SerializedName("description")
    private String mDescription;

    @SerializedName("place_id")
    private String mPlace_id;

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmPlace_id() {
        return mPlace_id;
    }

    public void setmPlace_id(String mPlace_id) {
        this.mPlace_id = mPlace_id;
    }
}
