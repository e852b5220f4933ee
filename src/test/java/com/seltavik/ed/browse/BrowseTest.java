/*
 * Drives the app by taps from the signed-in home screen, down through category tiles, countries
 * and entity grids to each kind of detail screen. It checks the names, map markers, counts and
 * result extras each screen shows or returns. A URL stream handler, installed once per JVM,
 * answers every http(s) request from the static directions field, so each test chooses whether the
 * route server replies and with what JSON. The helpers chain StartApp's tap and next: homeTile
 * re-resumes home before each tap, detail walks from tile to first country to first entity, and
 * markers reads the map's marker titles by reflection after idling the main looper.
 */
package com.seltavik.ed.browse;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.settle;
import static com.seltavik.ed.StartApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.activity.ActivityHomeNew;
import com.seltavik.ed.activity.ListViewDetailActivity;
import com.seltavik.ed.activity.MapViewDetailActivityNew;
import com.seltavik.ed.activity.NearByActivity;
import com.seltavik.ed.activity.PremiumActivity;
import com.seltavik.ed.activity.RecipeDetailViewActivity;
import com.seltavik.ed.activity.RouteDetailViewActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing from the home screen by taps: each category kind down to its detail, a city, EduBank, the image viewer, and the detail screens' branches. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * The home screen reached in setUp; tests that tap tiles or tabs act on this same instance.
     */
    private Activity home;
    /** What the Directions server answers; null while it can't be reached. */
    private static String directions;
    /**
     * URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
     * second call, so this static flag keeps later test instances from installing it again.
     */
    private static boolean serverSet;

    /** Plays the web's part: every http(s) request reaches the Directions server, or nothing while it is down. */
    private static class DirectionsServer extends URLStreamHandler {
        /**
         * Each connection reads directions when it is used, not when it is opened, so a test that
         * sets the field before tapping gets its answer even though an earlier test installed the
         * factory.
         */
        @Override
        protected URLConnection openConnection(URL url) {
            return new HttpURLConnection(url) {
                @Override
                public void connect() throws IOException {
                    // With no answer set, connect fails with a ConnectException named after the
                    // host, the same kind of failure an unreachable server gives.
                    if (directions == null) throw new ConnectException(url.getHost());
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    // Calls connect first so that a read while the server is down throws instead
                    // of dereferencing the null answer.
                    connect();
                    // Every URL gets the same body, whatever its path or query, encoded in the
                    // platform default charset.
                    return new ByteArrayInputStream(directions.getBytes());
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        // The factory returns null for every protocol not starting with http, which leaves those
        // to the JDK's own handlers; the startsWith test covers both http and https.
        if (!serverSet) URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? new DirectionsServer() : null);
        serverSet = true;
        // Reset on every test because the field is static; otherwise a walk test's answer would
        // leak into the next test.
        directions = null;
        StartApp.prepareDevice();
        // The account is created before launch so that, with the user signed in, the second screen
        // after launch is home.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        home = next(next(launch()));
    }

    /** Back on home (it resumes, which frees its tiles), taps the tile at position. */
    private Activity homeTile(int position) throws Exception {
        // Each detail or homeTile call starts again from home, so the pause and resume pair must
        // run before every tap; resume alone would skip the pause half of a return to home.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        return tap(home, R.id.recycler_view, position);
    }

    /** Home tile, then its first country, then that country's first entity. */
    private Activity detail(int tile) throws Exception {
        // Position 0 at both levels, so detail(n) depends on the order of the countries under tile
        // n and of the entities in that country's grid.
        return tap(tap(homeTile(tile), R.id.my_recycler_view, 0), R.id.entity_grid_list, 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Checks the detail class, the heading text exactly, and a marker title ignoring case: in the
     * EduBank test the heading is Musee Des Maitres while the map lists Musee des Maitres.
     */
    private static void assertPlace(Activity screen, String name) throws Exception {
        assertTrue(screen instanceof MapViewDetailActivityNew);
        assertEquals(name, text(screen, R.id.entity_name_text));
        // its own marker is named, not a group shared with a recipe, walk or painter row
        List<String> markers = markers(screen, R.id.map);
        assertTrue(markers.toString(), markers.stream().anyMatch(name::equalsIgnoreCase));
    }

    /** The titles of the markers on the screen's map (the stand-in map keeps them). */
    @SuppressWarnings("unchecked")
    private static List<String> markers(Activity screen, int map) throws Exception {
        // A one-slot array lets the callback store the map, because a lambda can only capture
        // effectively final locals.
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(map)).getMapAsync(m -> shown[0] = m);
        // getMapAsync delivers through the main looper, so idling it runs the callback before
        // shown[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the private markers field of GoogleMap; the exact list comparisons rely on it
        // holding Marker objects in the order they were added.
        Field kept = GoogleMap.class.getDeclaredField("markers");
        kept.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (Marker marker : (List<Marker>) kept.get(shown[0])) titles.add(marker.getTitle());
        return titles;
    }

    private static int count(Activity screen, int list) {
        // Counts the adapter's items, not the views on screen, so rows the unlaid-out list never
        // bound still count.
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    private void tab(int id) throws Exception {
        // The tab is clicked on the home instance itself; settle lets the reload it starts finish
        // before counts are read.
        home.findViewById(id).performClick();
        settle();
    }

    @Test
    public void eachCategoryKindOpensItsDetailScreen() throws Exception {
        // Tiles 0, 6, 7 and 8 are the place, recipe, walk and painter kinds in the test data; the
        // first place's map carries all six entities of its country, of every kind.
        Activity place = detail(0); // Modern Art Galleries, France
        assertPlace(place, "Galerie Lumiere");
        assertEquals(Arrays.asList("Musee des Maitres", "Galerie Lumiere", "Atelier Moderne", "Palais des Beaux Arts", "Left Bank Gallery Walk", "Painters Ratatouille"), markers(place, R.id.map));
        Activity recipe = detail(6);
        assertTrue(recipe instanceof RecipeDetailViewActivity);
        assertEquals("Painters Ratatouille", text(recipe, R.id.recipe_name));
        Activity walk = detail(7);
        assertTrue(walk instanceof RouteDetailViewActivity);
        assertEquals("Left Bank Gallery Walk", text(walk, R.id.txt_entityName));
        // directions is still null here, so the route request fails and the distance label stays
        // hidden.
        assertEquals(View.GONE, walk.findViewById(R.id.txt_pathDistance).getVisibility()); // no directions
        Activity painter = detail(8);
        assertTrue(painter instanceof ListViewDetailActivity);
        assertEquals("Claude Monet", text(painter, R.id.txt_entityName));
    }

    @Test
    public void aWalkShowsTheDistanceAndTimeOfTheDirectionsAnswer() throws Exception {
        // The label below comes from these values: 2300 m divided by 1000 gives 2.3 km, and 1380 s
        // divided by 60 gives 23 min.
        directions = "{\"routes\":[{\"legs\":[{\"duration\":{\"value\":1380},\"distance\":{\"value\":2300},"
                + "\"steps\":[{\"polyline\":{\"points\":\"k}eiHgleMoF__D\"}}]}]}]}";
        Activity walk = detail(7);
        // trim allows for padding around the label text.
        assertEquals("2.3 km - 23 min", text(walk, R.id.txt_pathDistance).trim());
        // the walk begins at its first stop, whose card comes up
        walk.findViewById(R.id.iv_route_play).performClick();
        settle();
        // The stop card is a DialogFragment found by its tag, so renaming that tag in the walk
        // screen breaks this lookup.
        DialogFragment stop = (DialogFragment) ((FragmentActivity) walk).getSupportFragmentManager().findFragmentByTag("showRoutePoiInfoDialog");
        assertEquals("You are at Musee des Maitres", ((TextView) stop.getDialog().findViewById(R.id.tv_maintitle)).getText().toString());
    }

    @Test
    public void aWalkOfTwoPointsPlaysAndPauses() throws Exception {
        // three points about 11 m apart, which the walk takes as two
        directions = "{\"routes\":[{\"legs\":[{\"duration\":{\"value\":20},\"distance\":{\"value\":22},"
                + "\"steps\":[{\"polyline\":{\"points\":\"k}eiHgleMS?S?\"}}]}]}]}";
        Activity walk = detail(7);
        // The first tap starts playback and shows the popup button; the second pauses and hides
        // it, with no settle in between, so both changes happen during the click itself.
        walk.findViewById(R.id.iv_route_play).performClick();
        assertEquals(View.VISIBLE, walk.findViewById(R.id.btn_popup).getVisibility());
        walk.findViewById(R.id.iv_route_play).performClick();
        assertEquals(View.GONE, walk.findViewById(R.id.btn_popup).getVisibility());
    }

    @Test
    public void aCityOpensItsGalleriesEachWithItsDetail() throws Exception {
        tab(R.id.action_city);
        Activity paris = tap(homeTile(0), R.id.my_recycler_view, 0);
        // The city tab reuses the same list ids, with the tiles now standing for cities: Paris
        // holds four entities and Florence one.
        assertEquals(4, count(paris, R.id.entity_grid_list));
        Activity florence = tap(homeTile(1), R.id.my_recycler_view, 0);
        assertEquals(1, count(florence, R.id.entity_grid_list));
        assertPlace(tap(florence, R.id.entity_grid_list, 0), "Galleria Del Giglio");
    }

    @Test
    public void aPlacesCityLinkListsTheCityAndOpeningANewPlaceLowersTheNewCount() throws Exception {
        Activity place = detail(0);
        // The city link is found by its visible text anywhere in the window, not by an id.
        find(place.getWindow().getDecorView(), "Paris").performClick();
        Activity city = next(place);
        assertEquals(4, count(city, R.id.entity_grid_list));
        // The result extra starts at 2; opening the second row, Galerie Lumiere, lowers it to 1,
        // so the city screen rewrites its result intent as soon as a place opens.
        assertEquals(2, shadowOf(city).getResultIntent().getIntExtra("new_entity_count", -1));
        assertPlace(tap(city, R.id.entity_grid_list, 1), "Galerie Lumiere"); // new
        assertEquals(1, shadowOf(city).getResultIntent().getIntExtra("new_entity_count", -1));
    }

    private static View find(View view, String text) {
        // Depth-first search for an exact text match; returns the first match in child order, or
        // null when none matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        // The loop condition also tests instanceof, so a leaf view simply falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void eduBankListsTwoKeptGalleriesBesideAWordAndOpensThemOnTheMap() throws Exception {
        // Taps the EduBank button on the first entity of tiles 0 and 1, keeping one gallery of
        // each of the two gallery kinds.
        for (int tile = 0; tile < 2; tile++) {
            detail(tile).findViewById(R.id.edu_bank_image).performClick();
            settle();
        }
        // as the word screen keeps a word (LanguageAdapter)
        new AppDataStore(true).addFavorite(101, "Red", "NoImage", "ld_word", "english", "language_view", 0);
        tab(R.id.action_eduBank);
        assertEquals(3, count(home, R.id.recycler_view)); // the two gallery kinds and the words: no Great Painters
        Activity bank = homeTile(0);
        // The bank grid holds the two kept galleries; its second row opens Musee Des Maitres,
        // spelled as that detail heading shows it.
        assertEquals(2, count(bank, R.id.entity_grid_list));
        assertPlace(tap(bank, R.id.entity_grid_list, 1), "Musee Des Maitres");
    }

    @Test
    public void aCategorysCountriesAreSearchedByName() throws Exception {
        Activity grid = homeTile(0);
        SearchView search = grid.findViewById(R.id.searchView);
        // setQuery with submit false filters as typed; settle lets the filter publish before the
        // list is counted.
        search.setQuery("zz", false);
        settle();
        assertEquals(0, count(grid, R.id.my_recycler_view));
        assertEquals("No result found!", ShadowToast.getTextOfLatestToast());
        search.setQuery("fra", false);
        settle();
        // After filtering on fra, France is first, and its grid holds two entities for this tile.
        assertEquals(2, count(tap(grid, R.id.my_recycler_view, 0), R.id.entity_grid_list));
    }

    @Test
    public void aLockedPlaceOffersPremium() throws Exception {
        // without the premium-places flag that SplashScreen sets on each install or update
        home.getSharedPreferences("myPref", 0).edit().putBoolean("is_premium_place", false).apply();
        Activity locked = tap(tap(homeTile(0), R.id.my_recycler_view, 0), R.id.entity_grid_list, 1); // Atelier Moderne
        // The positive button of the lock dialog is what leads on to the premium screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(next(locked) instanceof PremiumActivity);
    }

    @Test
    public void nearbyOpensAroundAPlaceOnlyWhenOnline() throws Exception {
        Activity place = detail(0);
        ConnectivityManager network = place.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network info makes the place screen see no connection; the original
        // info is kept so it can be restored below.
        shadowOf(network).setActiveNetworkInfo(null);
        place.findViewById(R.id.goto_map_button).performClick();
        // next returns null when no screen was started, so the offline tap only shows the
        // check-network toast.
        assertEquals(null, next(place));
        assertEquals(place.getString(R.string.checknetwork), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        place.findViewById(R.id.goto_map_button).performClick();
        Activity nearby = next(place);
        assertEquals("Galerie Lumiere", ((NearByActivity) nearby).getSupportActionBar().getTitle().toString());
        // The nearby map lists the place itself first, then the rest of its country in an order
        // different from the detail map's.
        assertEquals(Arrays.asList("Galerie Lumiere", "Left Bank Gallery Walk", "Musee des Maitres", "Atelier Moderne", "Painters Ratatouille", "Palais des Beaux Arts"), markers(nearby, R.id.nearby_map));
    }

    @Test
    public void aListFavouriteIsSavedAndSyncedThenRemoved() throws Exception {
        Activity painter = detail(8); // Claude Monet
        painter.findViewById(R.id.iv_fav_btn).performClick();
        settle();
        // Id 6 in table art_painter is the painter that tile 8 opens; an empty unsynced list shows
        // the save was synced at once for the signed-in user.
        assertTrue(new AppDataStore(true).isFavorite(6, "art_painter"));
        assertTrue(new AppDataStore(true).getUnsyncedFavorites().isEmpty());
        tab(R.id.action_eduBank);
        assertEquals(1, count(home, R.id.recycler_view)); // Great Painters alone
        // A second tap on the same button removes the favourite, and leaving with Back then puts
        // edubank_removed true in the result.
        painter.findViewById(R.id.iv_fav_btn).performClick();
        settle();
        assertFalse(new AppDataStore(true).isFavorite(6, "art_painter"));
        painter.onBackPressed();
        assertTrue(shadowOf(painter).getResultIntent().getBooleanExtra("edubank_removed", false));
    }

    @Test
    public void tappingADetailImageShowsItFullScreen() throws Exception {
        Activity place = detail(0);
        place.findViewById(R.id.entity_image).performClick();
        settle();
        // The viewer is a DialogFragment tagged fullscreenImage; a one-page pager means this
        // entity has a single image in the test data.
        DialogFragment viewer = (DialogFragment) ((FragmentActivity) place).getSupportFragmentManager().findFragmentByTag("fullscreenImage");
        assertTrue(viewer.getDialog().isShowing());
        assertEquals(1, ((ViewPager) viewer.getView().findViewById(R.id.pager)).getAdapter().getCount());
    }
}
