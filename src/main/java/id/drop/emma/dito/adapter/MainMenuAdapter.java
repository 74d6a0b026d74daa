/*
 * Shows a fixed array of menu entries in an AdapterView, each row with an icon and a name. getView
 * reuses rows through a MyViewHolder stored as the view's tag. It attaches each entry's own click
 * listener to the row root, so taps are handled by the MenuModel rather than by the adapter.
 */
package id.drop.emma.dito.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.MenuModel;

import org.jetbrains.annotations.NotNull;

public class MainMenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final MenuModel[] menus;

    public MainMenuAdapter(Context c, MenuModel[] menuModels) {
        mContext = c;
        menus = menuModels;
    }

    public int getCount() {
        return menus.length;
    }

    /**
     * Returns null for every position and 0 as every id. Entry data reaches a row only through
     * getView.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @NotNull
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            // The context passed to the constructor must be an Activity. Any other Context type
            // makes this cast throw ClassCastException on the first inflation.
            LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();
            convertView = mInflater.inflate(R.layout.item_menu, parent, false);
            mViewHolder = new MyViewHolder();
            mViewHolder.ivMenuIcon = convertView.findViewById(R.id.iv_menu_icon);
            mViewHolder.tvMenuName = convertView.findViewById(R.id.tv_menu_name);
            mViewHolder.clRoot = convertView.findViewById(R.id.cl_menu_root);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        MenuModel m = menus[position];
        Picasso.get().load(m.getIconRes()).into(mViewHolder.ivMenuIcon);
        mViewHolder.tvMenuName.setText(m.getName());
        // The listener is set again on every bind. A recycled row therefore always runs the action
        // of the entry it currently shows.
        mViewHolder.clRoot.setOnClickListener(m.getListener());
        return convertView;
    }

    public class MyViewHolder {
        ConstraintLayout clRoot;
        ImageView ivMenuIcon;
        TextView tvMenuName;
    }
}
