package id.drop.emma.dito.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.ViewPagerAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Main screen: the report tabs from ViewPagerAdapter, the FAB that creates a report, and the
 * toolbar entries to news, payments, call center and edit profile. The report fragments cast
 * their activity to this class to hide and show the FAB while scrolling.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {
    /**
     * Request code of the edit-profile screen; MyProfileFragment uses the same number.
     */
    private static final int REQUEST_UPDATE_PROFILE = 11;
    /**
     * Request code of the notification permission, asked for on Android 13 and later.
     */
    private static final int REQUEST_NOTIFICATIONS = 12;

    @ViewById(R.id.tab_main)
    TabLayout tabLayout;
    @ViewById(R.id.vp_main)
    ViewPager viewPager;
    @ViewById(R.id.fab_main)
    ExtendedFloatingActionButton fabMain;

    ViewPagerAdapter viewPagerAdapter;
    SharedPreferences prefs_user;

    @AfterViews
    void init() {
        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        // Officers (user_opd_id not "0") get the extra "Dinas Saya" tab.
        boolean isOPD = !prefs_user.getString(getString(R.string.user_opd_id), "0").equals("0");

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), isOPD);
        viewPager.setAdapter(viewPagerAdapter);
        // The adapter hands out the same fragments, so every page stays alive with its list.
        viewPager.setOffscreenPageLimit(viewPagerAdapter.getCount() - 1);

        for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(viewPagerAdapter.getPageTitle(i)));
        }

        // The tab listener moves the pager and the page-change listener moves the tab, so swiping
        // and tapping stay in step.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Posted, so the pages ask for their permissions first: a request made while another
        // shows comes back empty, and notifications are then asked for after that answer.
        viewPager.post(this::askNotifications);
    }

    void askNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super hands the pages' answers back to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_NOTIFICATIONS) {
            askNotifications();
        }
    }

    public void hideFabMain() {
        fabMain.hide();
    }

    public void showFabMain() {
        fabMain.show();
    }

    @Click(R.id.fab_main)
    void createReport() {
        CreateReportActivity_.intent(this).extra("open_camera", true).start();
    }

    @Click(R.id.iv_main_news)
    void openNews() {
        NewsActivity_.intent(this).start();
    }

    @Click(R.id.iv_main_payment)
    void openPayment() {
        PaymentListActivity_.intent(this).start();
    }

    @Click(R.id.iv_main_call_center)
    void openCallCenter() {
        CallCenterActivity_.intent(this).start();
    }

    @Click(R.id.iv_main_profile)
    void openProfile() {
        UpdateProfileActivity_.intent(this).startForResult(REQUEST_UPDATE_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands the fragments' own requests (110) back to them.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPDATE_PROFILE && resultCode == RESULT_OK) {
            // The profile page has no view until the pager has made its pages; it loads fresh data then.
            if (viewPagerAdapter.getItem(viewPagerAdapter.getCount() - 1).getView() != null) {
                viewPagerAdapter.refreshProfile();
            }
        }
    }
}
