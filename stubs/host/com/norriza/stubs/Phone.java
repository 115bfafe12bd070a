/*
 * The start command's host, not a test: Robolectric stands for the phone. It starts the stand-in
 * server, starts the app's launcher activity as a phone's launcher would, lets the first page of
 * movies and the first cover come in, saves a picture of the screen as target/start.png, prints
 * what the screen shows and stops the server. Run it with JUnit's runner (see the README).
 */
package com.norriza.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.norriza.filmobrowseryify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone {

    /** Runs the main looper, a frame at a time, until the condition holds or 30 s have passed. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 1500; wait++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * A phone runs the app in a new process each time, where Robolectric runs every test in one
     * and drops the main looper's messages between them: an image load that a test left running
     * never ends, and Glide's singleton hands a later load of the same image to it. Tests start
     * with a new Glide, as a new process would.
     */
    public static void newGlide() {
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
    }

    @Test
    public void start() throws Exception {
        MovieServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            RecyclerView grid = activity.findViewById(R.id.rv_recyclerview);
            await(() -> grid.getChildCount() > 0
                    && ((ImageView) grid.getChildAt(0).findViewById(R.id.img_genre)).getDrawable() != null);

            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            TabLayout tabs = activity.findViewById(R.id.bottomNavigation);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText()
                        + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
            }
            System.out.println(grid.getAdapter().getItemCount() + " movies; the first cards:");
            for (int i = 0; i < Math.min(6, grid.getChildCount()); i++) {
                View card = grid.getChildAt(i);
                System.out.println("  " + ((TextView) card.findViewById(R.id.genres_name)).getText()
                        + "  [" + ((TextView) card.findViewById(R.id.bt_dwnd1)).getText()
                        + "] [" + ((TextView) card.findViewById(R.id.bt_dwnd2)).getText() + "]");
            }
            System.out.println("Screen saved as target/start.png");
        } finally {
            MovieServer.stop();
        }
    }
}
