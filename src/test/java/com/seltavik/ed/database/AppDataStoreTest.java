/*
 * Checks AppDataStore directly against the installed test data. It covers the home category list,
 * the path from category to country to entities to one entity's detail, word search, favourites,
 * feedback entries and pending contributions. Each test reinstalls the data first. Tests that
 * write open their own store with new AppDataStore(true), while tests that only read use the
 * shared instance.
 */
package com.seltavik.ed.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.seltavik.ed.TestData;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.model.Profile;
import com.seltavik.ed.model.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest {

    @Before
    public void setUp() throws Exception {
        TestData.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeListsTheShippedCategoriesInSequence() {
        ArrayList<FeedItem> home = AppDataStore.getInstance().getAllHomeCategories();
        assertEquals("Modern Art Galleries", home.get(0).getTitle());
        assertEquals("Classic Art Museums", home.get(1).getTitle());
        assertEquals("Great Painters", home.get(home.size() - 1).getTitle());
    }

    @Test
    public void categoryLeadsToCountryThenEntitiesThenDetail() {
        // An empty filter lists every country that has entities in the category, and here that is
        // France alone.
        ArrayList<Place> countries = AppDataStore.getInstance().getCountriesForCategory("Modern Art Galleries", "");
        assertEquals(1, countries.size());
        assertEquals("France", countries.get(0).getName());
        ArrayList<Place> entities = AppDataStore.getInstance().getEntitiesByCategory("France", "Modern Art Galleries", "", 1);
        assertEquals(2, entities.size());
        assertEquals("Atelier Moderne", entities.get(0).getName());
        ArrayList<Place> filtered = AppDataStore.getInstance().getEntitiesByCategory("France", "Modern Art Galleries", "lumi", 1);
        assertEquals(1, filtered.size());
        Place detail = AppDataStore.getInstance().getPlaceDetails(1, "art_gallery").get(0);
        assertEquals("Galerie Lumiere", detail.getName());
        assertTrue(detail.getPhotos().contains("Category"));
    }

    @Test
    public void searchFindsEntitiesByWord() {
        // The lower-case word palais finds the entity named Palais des Beaux Arts. A query that
        // matches nothing gives an empty list, not null.
        ArrayList<Place> found = AppDataStore.getInstance().searchItemsWithLimit("palais", "All", false, new ArrayList<FeedItem>(), 10);
        assertEquals(1, found.size());
        assertEquals("Palais des Beaux Arts", found.get(0).getName());
        assertTrue(AppDataStore.getInstance().searchItemsWithLimit("nothing like it", "All", false, new ArrayList<FeedItem>(), 10).isEmpty());
    }

    @Test
    public void favouriteIsAddedAndRemoved() {
        AppDataStore store = new AppDataStore(true);
        assertFalse(store.isFavorite(3, "art_gallery"));
        // The same favourite is added twice, yet only one unsynced favourite exists, so a repeated
        // add does not create a second row.
        store.addFavorite(3, "Musee des Maitres", "musee.png", "art_gallery", "Classic Art Museums", "map_view", 0);
        store.addFavorite(3, "Musee des Maitres", "musee.png", "art_gallery", "Classic Art Museums", "map_view", 0);
        assertTrue(store.isFavorite(3, "art_gallery"));
        assertEquals(1, store.getUnsyncedFavorites().size());
        // The type is passed as Art_Gallery, and the favourite stored as art_gallery is still
        // removed, so the type is matched without regard to case.
        store.removeFavorite(3, "Art_Gallery");
        assertFalse(store.isFavorite(3, "art_gallery"));
    }

    @Test
    public void reviewIsSavedUpdatedAndDeleted() {
        AppDataStore store = new AppDataStore(true);
        // A second save by the same user for the same entity replaces the first instead of adding
        // an entry. The fifth constructor value, the rating, comes back from getOwner.
        store.saveFeedback(new Track(1, "", "u1", "Ann", "4", "Fine", "2026-01-02 10:00:00", 0, 0, 1));
        store.saveFeedback(new Track(1, "", "u1", "Ann", "5", "Great", "2026-01-03 10:00:00", 0, 0, 1));
        List<Track> mine = store.getFeedbackByUserAndEntity("u1", 1);
        assertEquals(1, mine.size());
        assertEquals("5", mine.get(0).getOwner());
        // The update names the user U1 and passes a null comment, yet it still changes the u1
        // entry. The missing comment then reads back from getGenre as an empty string.
        store.updateFeedback(new Track(1, "", "U1", "Ann", "3", null, "2026-01-04 10:00:00", 0, 1, 1));
        assertEquals("", store.getFeedbackByUserAndEntity("u1", 0).get(0).getGenre());
        store.deleteFeedbackByEntity(1, "u1");
        assertTrue(store.getFeedbackByUserAndEntity("u1", 0).isEmpty());
    }

    @Test
    public void contributionIsStoredUntilDeleted() {
        AppDataStore store = new AppDataStore(true);
        // The JSON text is kept exactly as given and comes back from getEmail. getUserId carries
        // the key that deleteFirebaseContribution uses to remove the entry.
        store.insertContribution("{\"name\":\"New gallery\"}", 0, "Modern Art Galleries", "2026-05-01", "art_gallery", "a.jpg", null);
        List<Profile> pending = store.getContributions();
        assertEquals(1, pending.size());
        assertEquals("{\"name\":\"New gallery\"}", pending.get(0).getEmail());
        store.deleteFirebaseContribution(pending.get(0).getUserId());
        assertTrue(store.getContributions().isEmpty());
    }
}
