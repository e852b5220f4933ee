/*
 * Checks My reviews, review editing and deletion, global search, the premium card and two drawer
 * dialogs on the installed test data. Each test runs as a freshly created, signed-in account.
 * Reviews are written straight into the local store before My reviews opens, so the list shows
 * exactly those rows. Row lookup, text reading and Firestore paths come from the ReviewsTest
 * helpers. Swipes call the list's touch-helper callback directly instead of simulating a drag.
 * Screens that start another activity are checked through the intent they started, or by following
 * it with next.
 */
package com.seltavik.ed.user;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.openFromDrawer;
import static com.seltavik.ed.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.GlobalSearchNew;
import com.seltavik.ed.activity.MapViewDetailActivityNew;
import com.seltavik.ed.activity.PremiumActivity;
import com.seltavik.ed.activity.UserActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.Track;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** J25 my reviews, J26 editing one, J27 global search, J28 premium screen. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * The uid of the account setUp creates; reviews are stored and checked under it.
     */
    String me;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        TestData.install(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseAuth.getInstance().signOut();
        // nanoTime gives a new address on every call, so creating the account never meets an
        // address already taken.
        me = ReviewsTest.account("ann" + System.nanoTime() + "@example.com", "Ann Reader").getUid();
    }

    static <T extends Activity> T open(Class<T> type) throws Exception {
        // Started from an explicit intent that carries no extras.
        T screen = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        settle();
        return screen;
    }

    /** Stores the reader's reviews of the given places, then opens My reviews from the home screen's drawer. */
    UserActivity myReviews(int... places) throws Exception {
        // Reviews are stored after home is reached and before the drawer opens My reviews, which
        // then lists them.
        Activity home = next(next(launch()));
        for (int place : places) {
            // Place n gets the text Review n and rating 3.0. The place number becomes the month's
            // single digit, so only places 1 to 9 give a well-formed timestamp string.
            new AppDataStore(true).saveFeedback(new Track(place, "", me, "Ann Reader", "3.0", "Review " + place, "2024-0" + place + "-02 10:00:00", 0, 1, 1));
        }
        return (UserActivity) openFromDrawer(home, "Reviews");
    }

    static void swipe(RecyclerView list, int position, int direction) throws Exception {
        // ItemTouchHelper adds itself as an item decoration when attached, so it is expected at
        // index 0. Anything else at that index fails the cast.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // mCallback is the helper's private field holding the swipe callback. Calling onSwiped on
        // it reproduces a finished swipe without any gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(position), direction);
        settle();
    }

    @Test
    public void myReviewsNameTheirGalleriesAndOpenThem() throws Exception {
        UserActivity screen = myReviews(1, 3);
        // Place 3 is Musee Des Maitres, so its row carries Review 3.
        assertEquals("Review 3", ReviewsTest.text(ReviewsTest.row(screen, R.id.userRecycler, "Musee Des Maitres"), R.id.entity_description));
        View lumiere = ReviewsTest.row(screen, R.id.userRecycler, "Galerie Lumiere");
        assertEquals("Review 1", ReviewsTest.text(lumiere, R.id.entity_description));
        lumiere.findViewById(R.id.card_view).performClick();
        // The detail screen is started for a result, so its intent is read from that record.
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MapViewDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        // The tapped review's place id 1 is passed on as term_id.
        assertEquals(1, detail.getIntExtra("term_id", 0));
    }

    @Test
    public void anEditedReviewKeepsItsGallerysNameAndImage() throws Exception {
        UserActivity screen = myReviews(1);
        // A right swipe opens the edit screen for the first review.
        swipe(screen.findViewById(R.id.userRecycler), 0, ItemTouchHelper.RIGHT);
        Activity edit = next(screen);
        assertEquals("Galerie Lumiere", ((TextView) edit.findViewById(R.id.entity_name)).getText().toString());
        ((RatingBar) edit.findViewById(R.id.rateBar)).setRating(2);
        edit.findViewById(R.id.submit).performClick();
        settle();
        // The new rating reads back through getOwner as the text 2.0.
        assertEquals("2.0", new AppDataStore(true).getFeedbackByUserAndEntity(me, 1).get(0).getOwner());
        Map<String, Object> sent = ReviewsTest.cloud("user_collection", me, "review_collection", "art_gallery_1").get().getResult().getData();
        // The sent document carries the place's name in lower case and its image file, although
        // the edit screen only changed the rating.
        assertEquals("galerie lumiere", sent.get("entity_name"));
        assertEquals("galerie_lumiere.png", sent.get("entity_image"));
        // The edit screen's result tells My reviews that the review changed.
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("review_edited", false));
    }

    @Test
    public void aSwipeLeftDeletesTheLastReviewAndTheEmptyTextShows() throws Exception {
        UserActivity screen = myReviews(1);
        swipe(screen.findViewById(R.id.userRecycler), 0, ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(new AppDataStore(true).getFeedbackByUserAndEntity(me, 1).isEmpty());
        TextView empty = screen.findViewById(R.id.emptxt);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With the last review gone, the empty text shows the no-reviews string.
        assertEquals(screen.getString(R.string.no_reviews_given), empty.getText().toString());
    }

    @Test
    public void searchFindsAFreePlaceToOpenAndSendsALockedOneToPremium() throws Exception {
        GlobalSearchNew screen = open(GlobalSearchNew.class);
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        // Eleven entries are listed before any query.
        assertEquals(11, results.getAdapter().getItemCount());
        SearchView search = screen.findViewById(R.id.search_view);
        // false sets the text without submitting it; the list filters as the text changes.
        search.setQuery("Musee", false);
        settle();
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(MapViewDetailActivityNew.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen = open(GlobalSearchNew.class); // a new visit: a tap blocks further taps until the screen resumes
        results = screen.findViewById(R.id.recycler_view);
        search = screen.findViewById(R.id.search_view);
        // The Palais result is locked, so tapping it opens the premium screen instead of a detail.
        search.setQuery("Palais", false);
        settle();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(PremiumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen = open(GlobalSearchNew.class); // a painter opens in the map detail too, which reads its coordinates
        results = screen.findViewById(R.id.recycler_view);
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("Claude Monet", false);
        settle();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Followed with next so the painter's detail screen is created and its views can be read.
        Activity painter = next(screen);
        assertTrue(painter instanceof MapViewDetailActivityNew);
        assertEquals("Claude Monet", ((TextView) painter.findViewById(R.id.entity_name_text)).getText().toString());
    }

    @Test
    public void thePremiumCardShowsTheProductAndBuyingItUnlocksNothing() throws Exception {
        Activity premium = openFromDrawer(next(next(launch())), "Go Premium");
        // The product card is found by its title.
        View card = ReviewsTest.row(premium, R.id.recycler_view, "Remove Ads");
        assertEquals(premium.getString(R.string.inapp_ad_description), ReviewsTest.text(card, R.id.entity_description));
        assertEquals(premium.getString(R.string.inapp_ad_price), ReviewsTest.text(card, R.id.price));
        card.performClick();
        settle();
        // Clicking the card sets neither premium flag.
        assertFalse(premium.getSharedPreferences("myPref", 0).getBoolean("is_premium_ad", false));
        assertFalse(premium.getSharedPreferences("myPref", 0).getBoolean("is_premium_all", false));
    }

    @Test
    public void theOfflinePacksShowTheirSizeAndDescription() throws Exception {
        // Go Offline starts no activity, so openFromDrawer returns null; the packs appear in a
        // dialog instead.
        assertNull(openFromDrawer(next(next(launch())), "Go Offline"));
        ListView packs = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Inflates the first pack row straight from the adapter, without laying out the list.
        View gallery = packs.getAdapter().getView(0, null, packs);
        // The trailing space is part of the title as shown.
        assertEquals("Gallery Images ", ReviewsTest.text(gallery, R.id.title));
        assertEquals("3 MB", ReviewsTest.text(gallery, R.id.size));
        assertEquals("Photos of every gallery", ReviewsTest.text(gallery, R.id.description));
    }

    @Test
    public void theWordListsFirstAudioOfferNamesThePack() throws Exception {
        Activity home = next(next(launch()));
        // The Lingo Sense tile opens a language picker dialog.
        ReviewsTest.row(home, R.id.recycler_view, "Lingo Sense").performClick();
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        Activity words = next(home); // the first language of the picker: English
        ReviewsTest.tap(words, R.id.my_recycler_view, "Colours");
        // Tapping a word list offers the audio pack in a dialog.
        assertEquals("Get the audio pack to hear every word spoken!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
