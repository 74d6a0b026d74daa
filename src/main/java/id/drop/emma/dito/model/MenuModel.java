package id.drop.emma.dito.model;

import android.view.View;

/**
 * A tile of the payment menu: its name, icon and click handler.
 */
public class MenuModel {
    private String mName;
    private int mIconRes;
    private View.OnClickListener mListener;

    public MenuModel(String name, int iconRes, View.OnClickListener listener) {
        this.mName = name;
        this.mIconRes = iconRes;
        this.mListener = listener;
    }

    public String getName() {
        return mName;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public View.OnClickListener getListener() {
        return mListener;
    }
}
