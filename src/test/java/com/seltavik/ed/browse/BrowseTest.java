package com.seltavik.ed.browse;

import static com.seltavik.ed.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.EntityGridViewActivity;
import com.seltavik.ed.activity.ListViewDetailActivity;
import com.seltavik.ed.activity.MapViewDetailActivityNew;
import com.seltavik.ed.activity.NearByActivity;
import com.seltavik.ed.activity.PremiumActivity;
import com.seltavik.ed.activity.SubCatGridViewActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J15-J18, J23: the category's country grid, its entity grid, the map and list detail screens and nearby places. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        FirebaseAuth.getInstance().signOut();
        TestData.install(RuntimeEnvironment.getApplication());
    }

    /** The extras ActivityHomeNew sends for the category tile 'Modern Art Galleries'. */
    private static Intent category() {
        return new Intent(RuntimeEnvironment.getApplication(), SubCatGridViewActivity.class).putExtra("catId", 8)
                .putExtra("catName", "Modern Art Galleries").putExtra("table_name", "art_gallery")
                .putExtra("table_col", "places").putExtra("detail_view_type", "map_view");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    private static void tap(RecyclerView list, int position) throws Exception {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static Intent detail(int termId) {
        return new Intent(RuntimeEnvironment.getApplication(), MapViewDetailActivityNew.class).putExtra("table_name", "art_gallery")
                .putExtra("term_id", termId).putExtra("detail_view_type", "map_view").putExtra("catName", "Modern Art Galleries")
                .putExtra("selected_subcat", "France");
    }

    @Test
    public void aCategoryListsItsCountriesSearchesThemAndOpensTheirEntities() throws Exception {
        SubCatGridViewActivity grid = open(SubCatGridViewActivity.class, category());
        RecyclerView tiles = grid.findViewById(R.id.my_recycler_view);
        assertEquals(1, tiles.getAdapter().getItemCount());
        SearchView search = grid.findViewById(R.id.searchView);
        search.setQuery("zz", false);
        settle();
        assertEquals(0, ((RecyclerView) grid.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        assertEquals("No result found!", ShadowToast.getTextOfLatestToast());
        search.setQuery("fra", false);
        tap(tiles, 0);
        ShadowActivity.IntentForResult started = shadowOf(grid).getNextStartedActivityForResult();
        Intent entities = started.intent;
        assertEquals(EntityGridViewActivity.class.getName(), entities.getComponent().getClassName());
        assertEquals(620, started.requestCode);
        assertEquals("France", entities.getStringExtra("selected_subcat"));

        EntityGridViewActivity list = open(EntityGridViewActivity.class, entities);
        RecyclerView items = list.findViewById(R.id.entity_grid_list);
        assertEquals(2, items.getAdapter().getItemCount());
        tap(items, 0);
        Intent place = shadowOf(list).getNextStartedActivity();
        assertEquals(MapViewDetailActivityNew.class.getName(), place.getComponent().getClassName());
        assertEquals(1, place.getIntExtra("term_id", 0));
    }

    @Test
    public void aPlacesCityLinkListsTheCityAndOpeningANewPlaceLowersTheNewCount() throws Exception {
        Intent city = detail(1).setClass(RuntimeEnvironment.getApplication(), EntityGridViewActivity.class)
                .putExtra("intent_from_clickability", true).putExtra("intent_click_data", "Paris");
        EntityGridViewActivity list = open(EntityGridViewActivity.class, city);
        RecyclerView items = list.findViewById(R.id.entity_grid_list);
        assertEquals(4, items.getAdapter().getItemCount());
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("new_entity_count", -1));
        tap(items, 1); // Galerie Lumiere, new
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("new_entity_count", -1));
        assertEquals(1, shadowOf(open(EntityGridViewActivity.class, city)).getResultIntent().getIntExtra("new_entity_count", -1));
    }

    @Test
    public void aGuestKeepsAPlaceInEduBankAndRemovesIt() throws Exception {
        MapViewDetailActivityNew place = open(MapViewDetailActivityNew.class, detail(1));
        assertEquals("Galerie Lumiere", ((TextView) place.findViewById(R.id.entity_name_text)).getText().toString());
        place.findViewById(R.id.edu_bank_image).performClick();
        settle();
        assertTrue(new AppDataStore(true).isFavorite(1, AppConstants.DEFAULT_TABLE));
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        place.findViewById(R.id.edu_bank_image).performClick();
        assertFalse(new AppDataStore(true).isFavorite(1, AppConstants.DEFAULT_TABLE));
        place.onBackPressed();
        assertTrue(shadowOf(place).getResultIntent().getBooleanExtra("edubank_removed", false));
    }

    @Test
    public void aLockedPlaceOffersPremium() throws Exception {
        MapViewDetailActivityNew place = open(MapViewDetailActivityNew.class, detail(2));
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        locked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(PremiumActivity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearbyOpensAroundAPlaceOnlyWhenOnline() throws Exception {
        MapViewDetailActivityNew place = open(MapViewDetailActivityNew.class, detail(1));
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        place.findViewById(R.id.goto_map_button).performClick();
        settle();
        assertNull(shadowOf(place).getNextStartedActivity());
        assertEquals(place.getString(R.string.checknetwork), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        place.findViewById(R.id.goto_map_button).performClick();
        Intent nearby = shadowOf(place).getNextStartedActivity();
        assertEquals(NearByActivity.class.getName(), nearby.getComponent().getClassName());
        NearByActivity screen = open(NearByActivity.class, nearby);
        assertEquals("Galerie Lumiere", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aSignedInUsersListFavouriteIsSavedAndSyncedThenRemoved() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        ListViewDetailActivity screen = open(ListViewDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ListViewDetailActivity.class).putExtra("table_name", "art_gallery").putExtra("term_id", 3)
                .putExtra("catName", "Classic Art Museums").putExtra("selected_subcat", "France"));
        assertEquals("Musee des Maitres", ((TextView) screen.findViewById(R.id.txt_entityName)).getText().toString());
        screen.findViewById(R.id.iv_fav_btn).performClick();
        settle();
        assertTrue(new AppDataStore(true).isFavorite(3, "art_gallery"));
        assertTrue(new AppDataStore(true).getUnsyncedFavorites().isEmpty());
        screen.findViewById(R.id.iv_fav_btn).performClick();
        settle();
        assertFalse(new AppDataStore(true).isFavorite(3, "art_gallery"));
        screen.onBackPressed();
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("edubank_removed", false));
    }
}
