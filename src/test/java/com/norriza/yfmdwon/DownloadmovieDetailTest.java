/*
 * Drives the movie detail activity through Robolectric against the local MovieServer and checks
 * both what it shows and what its clicks start. open starts the server and calls Phone.newGlide.
 * It then builds the activity with the id and cover extras and waits until tv_seven has a click
 * listener, which every test takes as the sign that the details have been bound. The tests read
 * the activity's public fields directly and compare them with the same catalog JSON that the
 * server answers from, so no expected value is written out by hand.
 */
package com.norriza.yfmdwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.norriza.filmobrowseryify.R;
import com.norriza.stubs.MovieServer;
import com.norriza.stubs.Phone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The movie detail screen, for movie 12 of the stand-in server's catalog. */
@RunWith(RobolectricTestRunner.class)
public class DownloadmovieDetailTest {

    /**
     * The catalog entry that the server returns for id 12; every expected value in the tests is
     * read from it.
     */
    private JSONObject movie;
    private DownloadmovieDetail screen;

    @Before
    public void open() throws Exception {
        // start returns at once if the server is already running, so calling it before each test
        // starts it only once per JVM.
        MovieServer.start();
        Phone.newGlide();
        // Index 11 holds id 12 because the catalog lists movies oldest first, starting at id 1.
        movie = MovieServer.movies().getJSONObject(11);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadmovieDetail.class)
                .putExtra("id", "12").putExtra("medium_cover_image", movie.getString("medium_cover_image"));
        screen = Robolectric.buildActivity(DownloadmovieDetail.class, intent).setup().get();
        // Building the activity does not wait for the details response, so the listener on
        // tv_seven is awaited here and the tests need not wait again.
        assertTrue(Phone.await(() -> screen.tv_seven.hasOnClickListeners()));
    }

    @Test
    public void showsTheMovie() throws Exception {
        // The progress dialog must be gone once the details are shown.
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(movie.getString("title"), screen.tv_title.getText().toString());
        assertEquals(movie.getString("title"), screen.tv_mvename.getText().toString());
        assertEquals(movie.getString("description_intro"), screen.tv_overview.getText().toString());
        assertEquals(movie.getString("rating"), screen.tv_rating.getText().toString());
        // runtime is an int in the JSON and the screen appends " mins", so a runtime of 118 is
        // expected as "118 mins".
        assertEquals(movie.getInt("runtime") + " mins", screen.tv_runtime.getText().toString());
        assertEquals(movie.getString("mpa_rating"), screen.tv_status.getText().toString());
        assertEquals(movie.getString("year"), screen.tv_year.getText().toString());
        // join(",") keeps the JSON quotes, giving "Action","Drama"; stripping them gives
        // Action,Drama, which is what the screen shows.
        assertEquals(movie.getJSONArray("genres").join(",").replace("\"", ""), screen.tv_genre.getText().toString());
        assertEquals(View.GONE, screen.progress_details.getVisibility());
        // youTubePlayerView exposes getText, and its text must be the trailer code.
        assertEquals(movie.getString("yt_trailer_code"), screen.youTubePlayerView.getText().toString());
        // Both images load asynchronously, so the test waits for the cover and for the blurred
        // background before it reads pixels.
        assertTrue(Phone.await(() -> screen.img_genre.getDrawable() != null && screen.iv_bgblur.getDrawable() != null));
        // The cover is a blue rectangle inset on a plain dark ground; blurred, the ground is the
        // bluer the nearer it lies to the rectangle.
        Bitmap blurred = ((BitmapDrawable) screen.iv_bgblur.getDrawable()).getBitmap();
        // The expected width pins the size that the screen scales the cover to before blurring.
        assertEquals(120, blurred.getWidth());
        // Both points lie in the same column, one near the rectangle and one far from it. An
        // unblurred or blank bitmap would give equal colours at both.
        assertNotEquals(blurred.getPixel(20, 10), blurred.getPixel(20, 90));
    }

    @Test
    public void watchTrailerCuesItInADialog() throws Exception {
        screen.tv_watchtrailer.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The trailer dialog has its own youtubeview, which must hold the same trailer code.
        TextView player = dialog.findViewById(R.id.youtubeview);
        assertEquals(movie.getString("yt_trailer_code"), player.getText().toString());
    }

    @Test
    public void magnetLinksOpenTheFirstAndSecondTorrent() throws Exception {
        // The magnet name is the title with spaces turned into underscores, so "A B" becomes
        // "A_B".
        String name = movie.getString("title").replace(" ", "_");
        // ll_seven_magnet must use torrent 0 and ll_thousand_magent torrent 1; the fields are
        // spelled as the activity declares them.
        View[] links = {screen.ll_seven_magnet, screen.ll_thousand_magent};
        for (int i = 0; i < links.length; i++) {
            links[i].performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own click.
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            String hash = movie.getJSONArray("torrents").getJSONObject(i).getString("hash");
            // Only the prefix is checked here; the tracker list after &tr= is covered by
            // magnetUrlEncodesTheNameAndAppendsEveryTracker.
            assertTrue(intent.getDataString().startsWith("magnet:?xt=urn:btih:" + hash + "&dn=" + name + "&tr="));
        }
    }

    @Test
    public void aMovieWithOneTorrentOffersNoSecondAndAMissingMagnetAppIsSaid() throws Exception {
        // Id 50 is the catalog's movie with a single torrent, and no cover extra is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadmovieDetail.class).putExtra("id", "50");
        DownloadmovieDetail single = Robolectric.buildActivity(DownloadmovieDetail.class, intent).setup().get();
        assertTrue(Phone.await(() -> single.ll_thosand.hasOnClickListeners()));

        single.ll_thousand_magent.performClick();
        // With no second torrent, the second magnet link starts nothing.
        assertNull(shadowOf(single).getNextStartedActivity());
        single.ll_thosand.performClick();
        // Tapping the second download must not open the download dialog, so the latest dialog has
        // no tv_dwnld.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dwnld));

        // checkActivities(true) makes startActivity fail when no activity resolves the intent,
        // which drives the magnet click into its no-app path and its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        single.ll_seven_magnet.performClick();
        assertEquals("No suitable app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void magnetUrlEncodesTheNameAndAppendsEveryTracker() throws Exception {
        // The space must come out as %20, not the + that form encoding gives, while a literal plus
        // becomes %2B.
        String url = screen.generateMagneticUrl("ABC", "a b+c");
        assertTrue(url.startsWith("magnet:?xt=urn:btih:ABC&dn=a%20b%2Bc&tr="));
        // split gives one more piece than there are separators, so 8 trackers give 9 pieces.
        assertEquals(8, url.split("&tr=").length - 1);
        assertTrue(url.contains("&tr=udp%3A%2F%2Ftracker.opentrackr.org%3A1337%2Fannounce&"));
        // The last tracker has no & after it, so the URL must end with it.
        assertTrue(url.endsWith("&tr=udp%3A%2F%2Ftracker.leechers-paradise.org%3A6969"));
    }

    @Test
    public void torrentFilesGoToTheDownloadManager() throws Exception {
        String name = movie.getString("title").replace(" ", "_");
        // The shadow records each enqueued request, so their count and fields can be read after
        // the clicks.
        ShadowDownloadManager manager = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // tv_seven downloads torrent 0 and ll_thosand torrent 1; each pass adds one request.
        View[] buttons = {screen.tv_seven, screen.ll_thosand};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            assertEquals("Your torrent will download in sdcard/Filmobrowser/" + name,
                    ((TextView) alert.findViewById(R.id.tv_path)).getText().toString());
            // Tapping tv_dwnld must close the dialog, show the toast and enqueue the request, all
            // in one click.
            alert.findViewById(R.id.tv_dwnld).performClick();
            assertFalse(alert.isShowing());
            assertEquals("Downloading started...", ShadowToast.getTextOfLatestToast());

            // The count is i + 1 because the second pass adds to the first pass's request.
            assertEquals(i + 1, manager.getRequestCount());
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(i));
            assertEquals(movie.getJSONArray("torrents").getJSONObject(i).getString("url"), request.getUri().toString());
            assertEquals("Filmobrowser", request.getTitle().toString());
            // The description is "Downloading " followed by a 14-digit stamp, which must also
            // appear in the file name.
            String stamp = request.getDescription().toString().replace("Downloading ", "");
            assertTrue(stamp.matches("\\d{14}"));
            File file = new File(request.getDestination().getPath());
            assertEquals(name + stamp + ".torrent", file.getName());
            // The folder is Filmobrowser directly under external storage, as the dialog's text
            // says.
            assertEquals(new File(Environment.getExternalStorageDirectory(), "Filmobrowser"), file.getParentFile());
        }
    }
}
