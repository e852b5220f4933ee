/*
 * Drives the recipe and nutrition screens on the installed test data, with connectivity reported
 * as absent. Each test reaches a detail screen, either by tapping from the launch screen or by
 * building it from the extras a grid tap sends. It then clicks a nutrition control and reads the
 * intent that click started. open(type, intent) builds the target screen from that intent, so the
 * nutrition screen gets exactly what the detail screen sent.
 */
package com.seltavik.ed.recipe;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.FoodDetailViewActivity;
import com.seltavik.ed.activity.NutrientValues;
import com.seltavik.ed.activity.RecipeDetailViewActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.Reading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recipe and nutrition screens on the shipped data, offline (no test may reach the network). */
@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        TestData.install(RuntimeEnvironment.getApplication());
        // A null active network makes ConnectivityManager report no connection, so the screens
        // take their offline path.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The extras EntityGridViewActivity.openDetail sends. */
    private static <T extends Activity> T open(Class<T> type, int id, String name, String table, String viewType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("term_id", id).putExtra("term_name", name)
                .putExtra("table_name", table).putExtra("detail_view_type", viewType).putExtra("term_image", "x.png");
        return open(type, intent);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() runs the activity through create, start, postCreate, resume and visible.
        // Settling afterwards lets work posted during those steps finish before the caller reads
        // any views.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        StartApp.settle();
        return screen;
    }

    private static String shown(NutrientValues values, int row) {
        // Reads the row's model from the adapter rather than the rendered view. An item that is
        // not a Reading fails the cast.
        Reading reading = (Reading) ((ListView) values.findViewById(android.R.id.list)).getAdapter().getItem(row);
        return reading.getLabel() + "=" + reading.getValue();
    }

    /** Home's recipe tile, its first country, that country's first recipe (Painters Ratatouille). */
    private static RecipeDetailViewActivity recipe() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        // Two steps forward from the launch screen reach home while a user is signed in.
        Activity home = next(next(launch()));
        // Position 6 of the home grid is the recipe tile. The cast fails if the third screen is
        // not a recipe detail.
        return (RecipeDetailViewActivity) tap(tap(tap(home, R.id.recycler_view, 6), R.id.my_recycler_view, 0), R.id.entity_grid_list, 0);
    }

    @Test
    public void recipeDetailShowsTheRecipeAndTheWholeRecipesNutrition() throws Exception {
        RecipeDetailViewActivity screen = recipe();
        assertEquals("Painters Ratatouille", ((TextView) screen.findViewById(R.id.recipe_name)).getText().toString());
        assertEquals("Dice the vegetables.\nSoften them in olive oil.\nSimmer for forty minutes and serve warm.",
                ((TextView) screen.findViewById(R.id.method_text)).getText().toString());
        RecyclerView ingredients = screen.findViewById(R.id.ingredients_recycler_view);
        assertEquals(3, ingredients.getAdapter().getItemCount());
        screen.findViewById(R.id.nutrition).performClick();
        // The click only records the intent it started. The test inspects that intent and then
        // builds the nutrition screen from it.
        Intent nutrition = shadowOf(screen).getNextStartedActivity();
        assertEquals(NutrientValues.class.getName(), nutrition.getComponent().getClassName());
        NutrientValues values = open(NutrientValues.class, nutrition);
        // per 100 g: 480 g aubergine 25 + 360 g courgette 17 + 45 g olive oil 884 kcal
        StringBuilder all = new StringBuilder();
        // Adds a trailing space after each of the first four rows, so contains() matches a whole
        // value and never a prefix of a longer number. Fewer than four rows fails in getItem.
        for (int i = 0; i < 4; i++) all.append(shown(values, i)).append(' ');
        // 480 × 25 / 100 = 120, plus 360 × 17 / 100 = 61.2, plus 45 × 884 / 100 = 397.8, gives
        // 579.0 for the whole recipe.
        assertTrue(all.toString(), all.toString().contains("Energy=579.0 "));
    }

    @Test
    public void anIngredientShowsItsNutritionPer100Grams() throws Exception {
        RecipeDetailViewActivity screen = recipe();
        RecyclerView ingredients = screen.findViewById(R.id.ingredients_recycler_view);
        // The first ingredient row must already be laid out, or its view holder does not exist.
        ingredients.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nutrition_image).performClick();
        Intent nutrition = shadowOf(screen).getNextStartedActivity();
        // A missing extra reads as the default 0 and fails, so this proves the first ingredient's
        // id 1 was sent.
        assertEquals(1, nutrition.getIntExtra("baseingredientid", 0));
        NutrientValues values = open(NutrientValues.class, nutrition);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 4; i++) all.append(shown(values, i)).append(' ');
        // Aubergine's 25 per 100 g appears with no decimal part, unlike the recipe total.
        assertTrue(all.toString(), all.toString().contains("Energy=25 "));
    }

    @Test
    public void foodDetailShowsTheRecipeWithIngredientAndPreparationPages() throws Exception {
        // Built directly with id 8, the recipe name, table cc and view type food_view.
        FoodDetailViewActivity screen = open(FoodDetailViewActivity.class, 8, "Painters Ratatouille", "cc", "food_view");
        assertEquals("Painters Ratatouille", ((TextView) screen.findViewById(R.id.txt_entityName)).getText().toString());
        androidx.viewpager.widget.ViewPager pages = screen.findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        screen.findViewById(R.id.iv_nutritions).performClick();
        // The nutrition icon passes the same id 8 on as recipeId.
        assertEquals(8, shadowOf(screen).getNextStartedActivity().getIntExtra("recipeId", 0));
    }

}
