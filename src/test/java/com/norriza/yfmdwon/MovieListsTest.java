/*
 * Runs the home screen's list pages, the genre detail screen and the search screen against the
 * local MovieServer and checks what each one fetches and keeps. Each test builds its own activity
 * after serve has started the server. The fragments are found in the activity's fragment manager
 * by class, and their public lists are compared with the catalog that the server reads: arrmap
 * holds the movies, toreent1 and toreent2 the two size buttons. The catalog has 60 movies, so the
 * paging tests expect a first page of 50 and a second of the remaining 10. They scroll each grid
 * to its end and check that the second page is appended exactly once.
 */
package com.norriza.yfmdwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norriza.filmobrowseryify.R;
import com.norriza.stubs.MovieServer;
import com.norriza.stubs.Phone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/** The lists of movies and genres, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MovieListsTest {

    /**
     * Catalog movies, oldest first, with id n at index n - 1; assertOwnSizes and the expected
     * values rely on that layout.
     */
    private JSONArray movies;
    private MainActivity main;

    @Before
    public void serve() throws Exception {
        MovieServer.start();
        Phone.newGlide();
        movies = MovieServer.movies();
    }

    /**
     * The activity is not built in serve, so that latestWithoutTheServerOpensTheVpnAlert can stop
     * the server before the activity starts.
     */
    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first fragment of that class, or null while none has been added, which the genre
     * test waits through.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A sorted set of ids drops order and duplicates, so a duplicated movie leaves the set smaller
     * than the list.
     */
    private static TreeSet<String> ids(List<HashMap<String, String>> list) {
        TreeSet<String> ids = new TreeSet<>();
        for (HashMap<String, String> movie : list) {
            ids.add(movie.get("id"));
        }
        return ids;
    }

    /**
     * Each card's size buttons read its own movie's first and second torrent, blank where it has
     * none: movie 50 has one torrent only.
     */
    private void assertOwnSizes(List<HashMap<String, String>> list, List<HashMap<String, String>> first,
                                List<HashMap<String, String>> second) throws JSONException {
        // The three lists are filled side by side, one entry per card, so their sizes must match.
        assertEquals(list.size(), first.size());
        assertEquals(list.size(), second.size());
        for (int i = 0; i < list.size(); i++) {
            // Id n is found at index n - 1 in the catalog.
            JSONArray torrents = movies.getJSONObject(Integer.parseInt(list.get(i).get("id")) - 1).getJSONArray("torrents");
            assertEquals(torrents.getJSONObject(0).getString("size"), first.get(i).get("size"));
            // A movie with one torrent must give an empty second size, not its first size again
            // and not another card's size.
            assertEquals(torrents.length() > 1 ? torrents.getJSONObject(1).getString("size") : "", second.get(i).get("size"));
        }
    }

    /**
     * Scrolls to the end, a little back and to the end again, as a fling does, before the next page
     * has come: only one page may be asked for.
     */
    private static void flingToTheEnd(RecyclerView grid) {
        // 100000 pixels overshoots any grid height and lands on the last row.
        grid.scrollBy(0, 100000);
        // Each of these two scrolls fires the scroll listener at or near the end again, which is
        // where a second request could slip in.
        grid.scrollBy(0, -50);
        grid.scrollBy(0, 50);
    }

    @Test
    public void latestShowsTheNewestMoviesAndAppendsThePageAfter() throws Exception {
        startMain();
        Latest latest = page(Latest.class);
        // Besides the 50 movies, a child view must exist, so that the first card has been laid out
        // before it is read.
        assertTrue(Phone.await(() -> latest.arrmap.size() == 50 && latest.rv_recyclerview.getChildCount() > 0));
        assertEquals(3, ((GridLayoutManager) latest.rv_recyclerview.getLayoutManager()).getSpanCount());

        View card = latest.rv_recyclerview.getChildAt(0);
        // Index 59 is id 60, the newest, which the default order puts first.
        JSONObject newest = movies.getJSONObject(59);
        // The card title is the title followed by the year in parentheses, with no space between
        // them.
        assertEquals(newest.getString("title") + "(" + newest.getString("year") + ")", text(card, R.id.genres_name));
        assertEquals(newest.getJSONArray("torrents").getJSONObject(0).getString("size"), text(card, R.id.bt_dwnd1));
        assertEquals(newest.getJSONArray("torrents").getJSONObject(1).getString("size"), text(card, R.id.bt_dwnd2));
        ImageView cover = card.findViewById(R.id.img_genre);
        assertTrue(Phone.await(() -> cover.getDrawable() != null));
        assertOwnSizes(latest.arrmap, latest.toreent1, latest.toreent2);

        flingToTheEnd(latest.rv_recyclerview);
        // Page 2 adds the 10 movies that remain, so exactly 60 means it was appended once; a
        // second append would give 70.
        assertTrue(Phone.await(() -> latest.arrmap.size() == 60));
        assertEquals(2, latest.page);
        // 60 distinct ids also rule out the first page being appended again.
        assertEquals(60, ids(latest.arrmap).size());
        // The last card is id 1, the oldest, at the end of the newest-first order.
        assertEquals("1", latest.arrmap.get(59).get("id"));
        assertOwnSizes(latest.arrmap, latest.toreent1, latest.toreent2);
    }

    @Test
    public void latestFailingAfterItIsGoneStaysQuiet() throws Exception {
        startMain();
        Latest latest = page(Latest.class);
        assertTrue(Phone.await(() -> latest.arrmap.size() == 50 && latest.rv_recyclerview.getChildCount() > 0));
        // With the server stopped, the scroll below asks for page 2 and that request fails.
        MovieServer.stop();
        latest.rv_recyclerview.scrollBy(0, 100000);
        // The fragment is removed before the failure can arrive, so the failure is handled by a
        // detached fragment.
        main.getSupportFragmentManager().beginTransaction().remove(latest).commitNow();
        Thread.sleep(500);
        // The pause and the idle let the failed request's callback run on the main looper; it must
        // neither throw nor change the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, latest.arrmap.size());
    }

    @Test
    public void latestWithoutTheServerOpensTheVpnAlert() throws Exception {
        // The server is stopped before the activity starts, so the first Latest request fails and
        // shows the alert.
        MovieServer.stop();
        startMain();
        assertTrue(Phone.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // tv_close must dismiss the alert.
        alert.findViewById(R.id.tv_close).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void topRatedIsInRatingOrder() throws Exception {
        startMain();
        Toprated top = page(Toprated.class);
        // The server orders by rating only for sort_by=rating, so the order checked below shows
        // that the fragment asks for it.
        assertTrue(Phone.await(() -> top.arrmap.size() == 50));
        double best = 0;
        for (int i = 0; i < movies.length(); i++) {
            best = Math.max(best, movies.getJSONObject(i).getDouble("rating"));
        }
        // The first row must carry the catalog's highest rating; a delta of 0 asks for the exact
        // parsed value.
        assertEquals(best, Double.parseDouble(top.arrmap.get(0).get("rating")), 0);
        // Ties are allowed, hence >= rather than >.
        for (int i = 1; i < top.arrmap.size(); i++) {
            assertTrue(Double.parseDouble(top.arrmap.get(i - 1).get("rating"))
                    >= Double.parseDouble(top.arrmap.get(i).get("rating")));
        }
        assertOwnSizes(top.arrmap, top.toreent1, top.toreent2);

        assertTrue(Phone.await(() -> top.rv_recyclerview.getChildCount() > 0));
        flingToTheEnd(top.rv_recyclerview);
        assertTrue(Phone.await(() -> top.arrmap.size() == 60));
        assertEquals(2, top.page);
        assertEquals(60, ids(top.arrmap).size());
        assertOwnSizes(top.arrmap, top.toreent1, top.toreent2);
    }

    @Test
    public void genreTabListsGenresAndOpensOne() throws Exception {
        startMain();
        ((TabLayout) main.findViewById(R.id.bottomNavigation)).getTabAt(2).select();
        // The genre fragment may not exist until its tab is chosen, so the wait checks that it
        // exists before reading its grid.
        assertTrue(Phone.await(() -> page(GenersActivity.class) != null
                && page(GenersActivity.class).recyler_view.getChildCount() > 0));
        GenersActivity genres = page(GenersActivity.class);
        // The grid must hold 17 genres in two columns.
        assertEquals(17, genres.recyler_view.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) genres.recyler_view.getLayoutManager()).getSpanCount());

        // Child 1 is the second genre; its first letter is also shown in a view of its own.
        View card = genres.recyler_view.getChildAt(1);
        assertEquals("Adventure", text(card, R.id.genres_name));
        assertEquals("A", text(card, R.id.tv_frstletter));
        card.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Genredetail.class.getName(), intent.getComponent().getClassName());
        // The genre's id and name travel as string extras.
        assertEquals("101", intent.getStringExtra("id"));
        assertEquals("Adventure", intent.getStringExtra("name"));
    }

    @Test
    public void genreDetailPagesThroughThatGenreOnly() throws Exception {
        // The screen is opened directly with the same id and name extras that a genre card sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Genredetail.class)
                .putExtra("id", "106").putExtra("name", "Drama");
        Genredetail screen = Robolectric.buildActivity(Genredetail.class, intent).setup().get();
        assertEquals("Drama", screen.user_name.getText().toString());
        assertEquals(View.VISIBLE, screen.ll_linearlay.getVisibility());
        assertTrue(Phone.await(() -> screen.arrmap.size() == 50 && screen.rv_recyclerview.getChildCount() > 0));

        flingToTheEnd(screen.rv_recyclerview);
        // The wait accepts 55 or more; the exact check below then catches a page appended twice.
        assertTrue(Phone.await(() -> screen.arrmap.size() >= 55));
        assertEquals(2, screen.page);
        assertOwnSizes(screen.arrmap, screen.toreent1, screen.toreent2);
        TreeSet<String> drama = new TreeSet<>();
        for (int i = 0; i < movies.length(); i++) {
            // Matching the quoted name in the JSON text avoids matching a longer genre name that
            // merely contains Drama.
            if (movies.getJSONObject(i).getJSONArray("genres").toString().contains("\"Drama\"")) {
                drama.add(movies.getJSONObject(i).getString("id"));
            }
        }
        assertEquals(55, screen.arrmap.size());
        // The ids must equal the catalog's Drama ids: nothing from another genre and none missing.
        assertEquals(drama, ids(screen.arrmap));

        // The back control must finish the activity.
        screen.bck.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchListsMatchingTitlesAndComesBackUnfiltered() throws Exception {
        startMain();
        main.findViewById(R.id.iv_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Search.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the intent without starting the activity, so the test builds Search
        // from that intent itself.
        Search search = Robolectric.buildActivity(Search.class, intent).setup().get();
        assertEquals(View.VISIBLE, search.et_mvename.getVisibility());
        // Before any typing the list holds 20 unfiltered movies, kept to compare with the list
        // after the query is cleared.
        assertTrue(Phone.await(() -> search.arrmap.size() == 20));
        TreeSet<String> unfiltered = ids(search.arrmap);
        assertOwnSizes(search.arrmap, search.toreent1, search.toreent2);

        List<String> harbors = new ArrayList<>();
        for (int i = 0; i < movies.length(); i++) {
            if (movies.getJSONObject(i).getString("title").contains("Harbor")) {
                harbors.add(movies.getJSONObject(i).getString("title"));
            }
        }
        // The mixed case checks that the search ignores case; the server lowercases both the title
        // and the term.
        search.et_mvename.setText("harBOR");
        // The count must equal the catalog's matches, and each title shown must be one of them.
        assertTrue(Phone.await(() -> search.arrmap.size() == harbors.size()));
        for (HashMap<String, String> movie : search.arrmap) {
            assertTrue(harbors.contains(movie.get("title")));
        }

        // A second query typed before the first one's answer shows its own movies only.
        TreeSet<String> crimsons = new TreeSet<>();
        for (int i = 0; i < movies.length(); i++) {
            if (movies.getJSONObject(i).getString("title").contains("Crimson")) {
                crimsons.add(movies.getJSONObject(i).getString("id"));
            }
        }
        search.et_mvename.setText("Harbor");
        // Setting the text twice in a row sends two queries; the Crimson answer must win even if
        // the Harbor answer arrives later.
        search.et_mvename.setText("Crimson");
        assertTrue(Phone.await(() -> search.arrmap.size() >= crimsons.size()));
        Thread.sleep(500);
        // Once the list reaches the Crimson size, the pause and the idle let any late Harbor
        // answer land, and it must neither replace nor add to the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(crimsons, ids(search.arrmap));
        assertOwnSizes(search.arrmap, search.toreent1, search.toreent2);

        // Clearing the field must bring back the same 20 ids as before the search.
        search.et_mvename.setText("");
        assertTrue(Phone.await(() -> search.arrmap.size() == 20));
        assertEquals(unfiltered, ids(search.arrmap));

        search.bck.performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void cardTapOpensTheMovie() throws Exception {
        startMain();
        Latest latest = page(Latest.class);
        assertTrue(Phone.await(() -> latest.rv_recyclerview.getChildCount() > 0));
        latest.rv_recyclerview.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(DownloadmovieDetail.class.getName(), intent.getComponent().getClassName());
        // The first card is the newest movie, id 60, and its cover URL is passed on to the detail
        // screen.
        assertEquals("60", intent.getStringExtra("id"));
        assertEquals(movies.getJSONObject(59).getString("medium_cover_image"), intent.getStringExtra("medium_cover_image"));
    }
}
