/*
 * Gson data holder that maps the single JSON key "alamat" to one string field.
 */
package id.drop.emma.dito.model;

import com.google.gson.annotations.SerializedName;

public class AddressModel {
    @SerializedName("alamat")
    private String mAlamat;

    public String getmAlamat() {
        return mAlamat;
    }

    public void setmAlamat(String mAlamat) {
        this.mAlamat = mAlamat;
    }
}
