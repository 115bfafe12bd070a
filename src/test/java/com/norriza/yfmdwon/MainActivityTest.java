/*
 * Builds the home activity with Robolectric and checks its toolbar and its three tabs, which are
 * bound to a three-page ViewPager. It also checks the permission request made on start and the
 * intents sent by the share and rate buttons. start looks up the toolbar, the tabs and the pager
 * once by id, so each test works on the same views.
 */
package com.norriza.yfmdwon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.norriza.filmobrowseryify.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private TabLayout tabs;
    private ViewPager pager;
    private Toolbar toolbar;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = activity.findViewById(R.id.bottomNavigation);
        pager = activity.findViewById(R.id.viewPagerHome);
        toolbar = activity.findViewById(R.id.toolbar);
    }

    @Test
    public void homeScreenHasToolbarTabsAndAsksForPermissions() {
        assertEquals("YIFY", toolbar.getTitle());
        String[] titles = {"Latest movies", "Top rated", "Genre"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(3, pager.getAdapter().getCount());
        // The base context must be a CalligraphyContextWrapper, which shows that the activity's
        // context is wrapped for its fonts.
        assertTrue(activity.getBaseContext() instanceof CalligraphyContextWrapper);

        // getLastRequestedPermission holds the last requestPermissions call; its code must be 1
        // and its list must be the activity's own PERMISSIONS array.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(activity.PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        // Selecting a tab must move the pager and set the toolbar title: "Toprated" for tab 1 and
        // "Latest updated" for tab 0.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Toprated", toolbar.getTitle());

        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Latest updated", toolbar.getTitle());

        // Moving the pager must select the matching tab, yet page 2 sets no title of its own, so
        // the one set for tab 0 stays.
        pager.setCurrentItem(2);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("Latest updated", toolbar.getTitle());
    }

    @Test
    public void shareOffersTheAppInAChooser() {
        activity.findViewById(R.id.iv_share).performClick();
        // The share click starts a chooser, and the ACTION_SEND intent inside it carries the
        // subject and text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Yify download", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the prefix is checked, so text after the store address may change without breaking
        // the test.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "https://play.google.com/store/apps/details?id=com.example.moviebrowser&hl=en"));
    }

    @Test
    public void rateOpensTheStorePage() {
        activity.findViewById(R.id.iv_rate).performClick();
        // The rate button opens the store page directly with ACTION_VIEW, with no chooser.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.moviebrowser&hl=en",
                intent.getDataString());
    }
}
