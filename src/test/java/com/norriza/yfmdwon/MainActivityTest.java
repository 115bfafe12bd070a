package com.norriza.yfmdwon;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.norriza.filmobrowseryify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.bottomNavigation);
        assertEquals(3, tabs.getTabCount());
        assertEquals("YIFY", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
