/*
 * Exercises the word-learning screens: reaching the category grid from home through the language
 * picker, the word list with its locked words and favourites, and the effect of the language
 * purchase flag. setUp works offline and signed out, installs the test data, and does by hand what
 * the home picker does, storing french as the base language and loading the french translations
 * into the store. tile() lays a RecyclerView out at a fixed size so its view holders exist to
 * click, and words() opens the detail screen on table ld_word with the extras given.
 */
package com.seltavik.ed.content;

import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.settle;
import static com.seltavik.ed.StartApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.LanguagesDetailViewActivity;
import com.seltavik.ed.activity.LanguagesGridViewActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Lingo Sense: word categories, the word list with its locked words and favourites. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Signed out, so a favourite is kept only on the device, which the guest test relies on.
        FirebaseAuth.getInstance().signOut();
        TestData.install(app);
        prefs = app.getSharedPreferences("myPref", 0);
        // the home screen's language picker stores the base language before opening Lingo Sense
        prefs.edit().putString("base_lang_selected", "french").apply();
        // Replaces the stored translations with the french map, so translated names such as
        // Couleurs appear.
        new AppDataStore(true).replaceTranslations(AppDataStore.getInstance().getLocalizationMap("french"));
    }

    private RecyclerView.ViewHolder tile(Activity screen, int list, int position) throws Exception {
        RecyclerView view = screen.findViewById(list);
        // Without a measure and layout pass no holders are bound and
        // findViewHolderForAdapterPosition returns null; 1080 by 1920 leaves room for the
        // positions used here.
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
        settle();
        return view.findViewHolderForAdapterPosition(position);
    }

    private LanguagesDetailViewActivity words(Intent extras) throws Exception {
        LanguagesDetailViewActivity screen = Robolectric.buildActivity(LanguagesDetailViewActivity.class,
                extras.setClass(app, LanguagesDetailViewActivity.class).putExtra("table_name", "ld_word")).setup().get();
        settle();
        return screen;
    }

    @Test
    public void fromHomeThePickedLanguageNamesTheTilesWhichOpenTheirWordsAndTheLastOpensTheContributionForm() throws Exception {
        // The preset language is removed so that the picker dialog is what sets it in this test.
        prefs.edit().remove("base_lang_selected").apply();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        Activity home = next(next(StartApp.launch()));
        tile(home, R.id.recycler_view, 2).itemView.performClick(); // Lingo Sense
        settle();
        // Item 1 of the picker list is french; picking it opens the grid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1); // french
        Activity grid = next(home);
        assertTrue(grid instanceof LanguagesGridViewActivity);
        String tiles = shown(grid);
        // The French tile names being present and the English Colours absent shows that the picked
        // language, not the default, names the tiles.
        assertTrue(tiles, tiles.contains("Couleurs") && tiles.contains("Galerie") && !tiles.contains("Colours"));
        tile(grid, R.id.my_recycler_view, 0).itemView.performClick();
        String text = shown(next(grid));
        assertTrue(text, text.toLowerCase().contains("couleurs") && text.contains("Rouge") && text.contains("Bleu"));
        // detailInterstitial counts detail openings, so it reads 1 after the first.
        assertEquals(1, prefs.getInt("detailInterstitial", 0));
        // online an ad is due at the fifth opening, but none has loaded: the tile still opens its words
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // A count of 5 with a connected wifi network makes an ad due; with none loaded, the tile
        // must still open.
        prefs.edit().putInt("detailInterstitial", 5).apply();
        tile(grid, R.id.my_recycler_view, 0).itemView.performClick();
        assertTrue(next(grid) instanceof LanguagesDetailViewActivity);
        // Position 2 is the last tile, which starts the contribution form for a result.
        tile(grid, R.id.my_recycler_view, 2).itemView.performClick();
        settle();
        assertEquals(ContributionActivity.class.getName(),
                shadowOf(grid).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void lockedWordsAskToUnlockAndAGuestsFavouriteIsKeptOnTheDevice() throws Exception {
        LanguagesDetailViewActivity detail = words(new Intent().putExtra("catName", "colours"));
        // The rewarded unlock button shows while some words are locked.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rewardedButton).getVisibility());
        // Bleu is not a sample word: its content is hidden and its buttons offer the unlock
        RecyclerView.ViewHolder locked = tile(detail, R.id.lstView_Detail, 1);
        locked.itemView.findViewById(R.id.iv_fav_btn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The unlock dialog opens instead, and word 102 is not saved.
        assertFalse(new AppDataStore(true).isFavorite(102, "ld_word"));
        tile(detail, R.id.lstView_Detail, 0).itemView.findViewById(R.id.iv_fav_btn).performClick();
        settle();
        assertTrue(new AppDataStore(true).isFavorite(101, "ld_word"));
        // Word 101 is saved for the guest; the login-dialog flag is stored and a dialog is
        // showing.
        assertTrue(prefs.getBoolean("edubank_firebase_login_dialog_shown", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the EduBank tab lists the favourites only, all open
        LanguagesDetailViewActivity bank = words(new Intent().putExtra("catName", "colours").putExtra("fromfavorites", true));
        // fromfavorites limits the list to saved words, so only 101 is left.
        assertEquals(1, ((RecyclerView) bank.findViewById(R.id.lstView_Detail)).getAdapter().getItemCount());
        assertEquals(View.GONE, bank.findViewById(R.id.rewardedButton).getVisibility());
        tile(bank, R.id.lstView_Detail, 0).itemView.findViewById(R.id.iv_fav_btn).performClick();
        // Tapping the heart in the bank removes 101 at once, with no settle needed.
        assertFalse(new AppDataStore(true).isFavorite(101, "ld_word"));
    }

    @Test
    public void aLanguagePurchaseOpensEveryWord() throws Exception {
        // With is_premium_language set, every word is open: the unlock button is hidden and Bleu,
        // id 102, is saved directly.
        prefs.edit().putBoolean("is_premium_language", true).apply();
        LanguagesDetailViewActivity detail = words(new Intent().putExtra("catName", "colours"));
        assertEquals(View.GONE, detail.findViewById(R.id.rewardedButton).getVisibility());
        tile(detail, R.id.lstView_Detail, 1).itemView.findViewById(R.id.iv_fav_btn).performClick();
        assertTrue(new AppDataStore(true).isFavorite(102, "ld_word"));
    }
}
