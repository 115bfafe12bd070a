/*
 * Main screen: a toolbar with search, share and rate buttons above three tabs that page between
 * the Latest, Toprated and GenersActivity fragments. A TabLayoutOnPageChangeListener moves the tab
 * on a swipe, and the tab listener moves the pager on a tap and retitles the toolbar. On creation
 * it asks for a fixed set of runtime permissions whenever any of them is not granted.
 */
package com.norriza.yfmdwon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.norriza.filmobrowseryify.R;
import com.norriza.yfmdwon.Support.ABaseActivity;

public class MainActivity extends ABaseActivity {

    ViewPager viewPagerHome;
    TabLayout bottomNavigation;
    Toolbar toolbar;
    ImageView iv_search, iv_share, iv_rate;
    private ActionBar actionbar;

    /**
     * Tab icons by index. Only the first three are applied, matching the three tabs.
     */
    private static int[] imageResId = {
            R.drawable.tab_alarm,
            R.drawable.tab_rate,
            R.drawable.tab_genre,
            R.drawable.tab_alarm,
            R.drawable.tab_alarm

    };
    PagerAdapter adapter;

    /**
     * Request code passed to requestPermissions.
     */
    private static final int PERMISSION_REQUEST = 1;

    /**
     * All of these are requested together in one prompt whenever at least one is not granted.
     */
    String[] PERMISSIONS = {
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,

            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,

            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS

    };


    private Toprated f_toprated;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPagerHome = findViewById(R.id.viewPagerHome);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        toolbar=findViewById(R.id.toolbar);
        iv_search = findViewById(R.id.iv_search);
        iv_share = findViewById(R.id.iv_share);
        iv_rate = findViewById(R.id.iv_rate);
        // The number of tabs added here becomes the pager's page count.
        bottomNavigation.addTab(bottomNavigation.newTab().setText("Latest movies"));
        bottomNavigation.addTab(bottomNavigation.newTab().setText("Top rated"));
        bottomNavigation.addTab(bottomNavigation.newTab().setText("Genre"));

        bottomNavigation.setTabGravity(TabLayout.GRAVITY_FILL);
        toolbar.setTitle("YIFY");
        check_permission();
        toolbar.setTitleTextColor(getResources().getColor(R.color.tab_indicator_color));
        // The adapter is created after the tabs exist because it takes getTabCount, which is 3
        // here.
        adapter = new PagerAdapter (getSupportFragmentManager(), bottomNavigation.getTabCount());
        viewPagerHome.setAdapter(adapter);
        viewPagerHome.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(bottomNavigation));

        bottomNavigation.getTabAt(0).setIcon(imageResId[0]);
        bottomNavigation.getTabAt(1).setIcon(imageResId[1]);
        bottomNavigation.getTabAt(2).setIcon(imageResId[2]);

        // Only the first two tabs change the toolbar title. Selecting the third keeps whatever
        // title was last set.
        bottomNavigation.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPagerHome.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    toolbar.setTitle("Latest updated");
                } else if (tab.getPosition() == 1) {
                    toolbar.setTitle("Toprated");

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Search.class));

            }
        });
        // Shares a fixed text message with a store link through the system chooser.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String message = "";
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Yify download");

                message += "https://play.google.com/store/apps/details?id=com.example.moviebrowser&hl=en  \n wanna download new movies install";

                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, "Share App"));

            }
        });
        // Opens the store page with ACTION_VIEW, which any app that handles the link can receive.
        iv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.moviebrowser&hl=en"));
                startActivity(browserIntent);

            }
        });

    }


    /**
     * Builds a new fragment for each page position. As a FragmentStatePagerAdapter, it may destroy
     * off-screen pages and create fresh instances when they are needed again.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Latest();
                case 1:
                    return new Toprated();
                case 2:
                    return new GenersActivity();

                // Positions past 2 are never requested while the count is 3.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
    private void check_permission() {

        if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_REQUEST);
        }

    }
    /**
     * Returns true below Android 6.0, or when context or permissions is null, because no runtime
     * check is made then. Otherwise it returns false at the first permission not granted. For
     * example, if only CAMERA is denied, the loop stops there and check_permission requests the
     * whole list.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
