/*
 * Base class for the app's activities: every activity's base context is wrapped by Calligraphy
 * before it attaches, and finishAfterTransition falls back to a plain finish() below Lollipop,
 * where the transition-aware version does not exist.
 */
package com.norriza.yfmdwon.Support;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class ABaseActivity extends AppCompatActivity {

    @SuppressWarnings("unused")
    protected Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void finishAfterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.finishAfterTransition();
        } else {
            super.finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap has to happen here, before the activity inflates anything, or its text views
        // miss the library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
