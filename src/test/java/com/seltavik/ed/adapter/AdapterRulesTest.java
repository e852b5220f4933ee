/*
 * Binds the list adapters directly into an activity-backed parent and reads the resulting row
 * views, checking which badge, lock, section index or selection mark each rule produces. The
 * shipped data is installed first so that adapters querying the store find it. bind idles the main
 * looper, so work an adapter posts while binding has finished before the row is read. Preferences
 * written mid-test only affect adapters built after the write, so those tests build a fresh
 * adapter.
 */
package com.seltavik.ed.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.BaseActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.AudioPackage;
import com.seltavik.ed.model.Place;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules the list adapters hold: badges, locks, sections and selection. Items carry no image name, so nothing is fetched. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    private BaseActivity screen;
    /**
     * The parent is used only for inflating rows and is never attached to the activity's window.
     */
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        TestData.install(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        parent = new FrameLayout(screen);
    }

    private static Place place(String name, int count, boolean featured) {
        Place place = new Place(1, name, null, 1);
        place.setCount(count);
        place.setFeatured(featured);
        return place;
    }

    @SuppressWarnings("unchecked")
    private <H extends RecyclerView.ViewHolder> View bind(RecyclerView.Adapter<H> adapter, int position) {
        // Each bind creates a new holder, so every returned row is freshly inflated rather than
        // reused.
        H holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        // Two seconds of main-looper time lets anything posted during binding run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return holder.itemView;
    }

    private static String badge(View row) {
        TextView count = row.findViewById(R.id.entity_count);
        // A hidden badge reads as null, which lets a test tell "no badge" apart from badge text.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    @Test
    public void entityCardsShowNewBeforeACountOfTenOrMoreAndADecrementDropsNew() {
        ArrayList<Place> items = new ArrayList<>(Arrays.asList(place("Galerie Lumiere", 15, true), place("Atelier Moderne", 12, false),
                place("Musee des Maitres", 9, false)));
        EntityCardAdapter adapter = new EntityCardAdapter(items, screen, (v, p) -> { }, 200, true, true);
        // Featured wins over the count: 15 would read +15, but the row shows New. Count 12 without
        // the featured flag shows +12, and 9 is below ten, so it shows nothing.
        assertEquals("New", badge(bind(adapter, 0)));
        assertEquals("+12", badge(bind(adapter, 1)));
        assertEquals(null, badge(bind(adapter, 2)));
        // Taking 3 from 15 leaves 12 and clears the New mark, so the first row now reads +12.
        adapter.decrementCount(0, 3);
        assertEquals("+12", badge(bind(adapter, 0)));
        // With the last argument false, the same row with count 12 shows no badge at all.
        assertEquals(null, badge(bind(new EntityCardAdapter(items, screen, (v, p) -> { }, 200, true, false), 1)));
    }

    @Test
    public void cardGridShowsNewOnlyWhenAskedAndIndexesSectionsByFirstLetter() {
        ArrayList<Place> items = new ArrayList<>(Arrays.asList(place("atelier", 0, false), place("Avenue", 0, true),
                place("Galerie", 0, false), place("musee", 0, true)));
        // The flag before the last turns the New badge on. The list is already in letter order,
        // ignoring case: atelier, Avenue, Galerie, musee.
        AdapterHelper grid = new AdapterHelper(items, screen, (v, p) -> { }, 200, 0, "map_view", true, false);
        assertEquals("New", badge(bind(grid, 1)));
        assertEquals(null, badge(bind(grid, 2)));
        assertEquals(null, badge(bind(new AdapterHelper(items, screen, (v, p) -> { }, 200, 0, "map_view", false, false), 1)));
        // Sections are the upper-cased first letters with duplicates merged, so atelier and Avenue
        // both fall under A.
        assertEquals(Arrays.asList("A", "G", "M"), Arrays.asList(grid.getSections()));
        // Section 1 is G, whose first row is Galerie at position 2. Position 3, musee, lies in
        // section 2 (M), and position 1, Avenue, lies in section 0 (A).
        assertEquals(2, grid.getPositionForSection(1));
        assertEquals(2, grid.getSectionForPosition(3));
        assertEquals(0, grid.getSectionForPosition(1));
    }

    @Test
    public void lockedWordsHideTheirContentUntilTheLanguagePackIsBought() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<AudioPackage> words = new ArrayList<>(Arrays.asList(new AudioPackage(1, "bonjour", "hello", "bon-zhoor", "a.mp3", 1, null, false),
                new AudioPackage(2, "merci", "thanks", "mair-see", "b.mp3", 0, null, false)));
        // The first word, whose fifth value is 1, shows its translation. The second, with 0, shows
        // dots, and its audio image shows the locked drawable.
        View free = bind(new LanguageAdapter(screen, words, "Lingo", "french", false), 0);
        assertEquals("hello", ((TextView) free.findViewById(R.id.tv_Rendering)).getText().toString());
        View locked = bind(new LanguageAdapter(screen, words, "Lingo", "french", false), 1);
        assertEquals("...", ((TextView) locked.findViewById(R.id.tv_Rendering)).getText().toString());
        assertEquals(R.drawable.entity_locked, shadowOf(((ImageView) locked.findViewById(R.id.audio)).getDrawable()).getCreatedFromResId());

        // apply updates the in-memory preference at once, so the adapter built next already sees
        // the language pack as bought.
        context.getSharedPreferences("myPref", 0).edit().putBoolean("is_premium_language", true).apply();
        View bought = bind(new LanguageAdapter(screen, words, "Lingo", "french", false), 1);
        assertEquals("thanks", ((TextView) bought.findViewById(R.id.tv_Rendering)).getText().toString());
    }

    @Test
    public void searchLocksUnboughtPlacesAndRecipesOnly() {
        // Only this place is marked open; the second Paris place is not.
        Place free = new Place(1, "Galerie Lumiere", null, "Paris", "map_view");
        free.setOpen(true);
        ArrayList<Place> results = new ArrayList<>(Arrays.asList(free, new Place(2, "Atelier Moderne", null, "Paris", "map_view"),
                new Place(1, "Painters Ratatouille", null, "Recipes", "food_view")));
        SearchAdapter search = new SearchAdapter(screen, results, (v, p) -> { });
        assertEquals(View.GONE, bind(search, 0).findViewById(R.id.locked).getVisibility());
        assertEquals(View.VISIBLE, bind(search, 1).findViewById(R.id.locked).getVisibility());
        assertEquals(View.VISIBLE, bind(search, 2).findViewById(R.id.locked).getVisibility());

        // Buying the place pack unlocks the second Paris place, but the recipe row stays locked.
        screen.getSharedPreferences("myPref", 0).edit().putBoolean("is_premium_place", true).apply();
        search = new SearchAdapter(screen, results, (v, p) -> { });
        assertEquals(View.GONE, bind(search, 1).findViewById(R.id.locked).getVisibility());
        assertEquals(View.VISIBLE, bind(search, 2).findViewById(R.id.locked).getVisibility());
    }

    @Test
    public void emailListMarksOnlyTheSelectedRow() {
        EmailListAdapter emails = new EmailListAdapter(screen, new ArrayList<>(Arrays.asList("a@example.com", "b@example.com")));
        emails.setSelectedPosition(1);
        // Each row is built with no view to reuse, so its radio image reflects only the selected
        // position.
        ImageView first = emails.getView(0, null, parent).findViewById(R.id.radioBtn);
        ImageView second = emails.getView(1, null, parent).findViewById(R.id.radioBtn);
        assertEquals(R.drawable.ic_radio_btn_unselected, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_radio_btn_selected, shadowOf(second.getDrawable()).getCreatedFromResId());
    }
}
