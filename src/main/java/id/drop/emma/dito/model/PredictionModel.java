/*
 * Gson wrapper that parses a response's "predictions" array into a list of AutocompleteModel
 * entries. The list is null when the key is missing.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PredictionModel {
    @SerializedName("predictions")
    private List<AutocompleteModel> mPredistions;

    public List<AutocompleteModel> getmPredistions() {
        return mPredistions;
    }

    public void setmPredistions(List<AutocompleteModel> mPredistions) {
        this.mPredistions = mPredistions;
    }
}
