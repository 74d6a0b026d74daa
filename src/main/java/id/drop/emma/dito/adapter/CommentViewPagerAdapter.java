/*
 * Supplies one comment fragment per tab for a single report. Each page is a new CommentFragment_
 * that carries the report id and its own position as its type.
 */
package id.drop.emma.dito.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import id.drop.emma.dito.fragment.CommentFragment_;

public class CommentViewPagerAdapter extends FragmentStatePagerAdapter {
    int numTab;
    long reportId;

    public CommentViewPagerAdapter(FragmentManager fm, int numTab, long id) {
        super(fm);
        this.numTab=numTab;
        this.reportId = id;
    }

    @Override
    public Fragment getItem(int type) {
        CommentFragment_ fragment = new CommentFragment_();
        fragment.reportId = reportId;
        // The page index is used directly as the type, so tab 0 gets type 0, tab 1 gets type 1,
        // and so on, up to numTab - 1.
        fragment.type = type;
        return fragment;
    }

    @Override
    public int getCount() {
        return numTab;
    }
}
