/*
 * Builds every tab fragment once in the constructor and returns those same instances from getItem.
 * With isOPD there are five tabs, otherwise four. Every tab before the last is a report list whose
 * type is its index, except that in the five-tab layout index 3 holds the department fragment. The
 * last slot always holds the profile fragment, which refreshProfile reaches directly.
 */
package id.drop.emma.dito.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import id.drop.emma.dito.fragment.MyDepartmentFragment_;
import id.drop.emma.dito.fragment.MyProfileFragment;
import id.drop.emma.dito.fragment.MyProfileFragment_;
import id.drop.emma.dito.fragment.ReportListFragment_;

/**
 * Adapter of a ViewPager,
 * providing Fragments to displayed by the pager
 */

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private int PAGE_COUNT;
    private String tabTitles[];
    private Fragment[] fragments;
    private boolean isOPD = false;

    public ViewPagerAdapter(FragmentManager fm, boolean isOPD) {
        super(fm);
        this.isOPD = isOPD;
        if (isOPD) {
            PAGE_COUNT = 5;
            tabTitles = new String[]{"Terbaru", "Terdekat", "Populer", "Dinas Saya", "Profil Saya"};
        } else {
            PAGE_COUNT = 4;
            tabTitles = new String[]{"Terbaru", "Terdekat", "Populer", "Profil Saya"};
        }

        fragments = new Fragment[PAGE_COUNT];

        // Example: isOPD gives i = 0..3, where i = 3 is the department slot and 0, 1 and 2 get
        // types 0, 1 and 2. Without isOPD, i = 0..2 gives types 0, 1 and 2.
        for (int i = 0; i < PAGE_COUNT - 1; i++) {
            if (PAGE_COUNT == 5 && i == (PAGE_COUNT - 2)) {
                fragments[i] = new MyDepartmentFragment_();
            } else {
                ReportListFragment_ f = new ReportListFragment_();
                f.type = i;
                fragments[i] = f;
            }
        }

        // Profile Fragment does not need type
        fragments[PAGE_COUNT - 1] = new MyProfileFragment_();
    }

    @Override
    public Fragment getItem(int position) {
        // Return single instance of fragment
        return fragments[position];
    }

    /**
     * Calls initData on the fragment in the last slot, which the constructor always fills.
     */
    public void refreshProfile() {
        ((MyProfileFragment) fragments[PAGE_COUNT - 1]).initData();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
