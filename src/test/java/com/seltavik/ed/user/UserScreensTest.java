package com.seltavik.ed.user;

import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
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
import com.seltavik.ed.activity.UserActivityFeedbackEdit;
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

import java.lang.reflect.Field;

/** J25 my reviews, J26 editing one, J27 global search, J28 premium screen. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    String me;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        TestData.install(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseAuth.getInstance().signOut();
        me = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
    }

    static <T extends Activity> T open(Class<T> type) throws Exception {
        T screen = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        settle();
        return screen;
    }

    void review(int id, String name, String rating, String text, String time) {
        new AppDataStore(true).saveFeedback(new Track(id, name, me, "Me", rating, text, time, 0, 1, 1));
    }

    static void swipe(RecyclerView list, int position, int direction) throws Exception {
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(position), direction);
        settle();
    }

    @Test
    public void myReviewsOpenTheirPlaceAndASwipeRightEditsOne() throws Exception {
        review(1, "Galerie Lumiere", "3.0", "Nice", "2024-02-02 10:00:00");
        review(3, "Musee des Maitres", "5.0", "Grand", "2024-03-03 10:00:00");
        UserActivity screen = open(UserActivity.class);
        RecyclerView list = screen.findViewById(R.id.userRecycler);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MapViewDetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("intentFromUserFeedback", false));

        swipe(list, 0, ItemTouchHelper.RIGHT);
        Activity edit = next(screen);
        assertTrue(edit instanceof UserActivityFeedbackEdit);
        int id = edit.getIntent().getIntExtra("term_id", 0);
        ((RatingBar) edit.findViewById(R.id.rateBar)).setRating(2);
        edit.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("2.0", new AppDataStore(true).getFeedbackByUserAndEntity(me, id).get(0).getOwner());
        edit.onBackPressed();
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("review_edited", false));
    }

    @Test
    public void aSwipeLeftDeletesTheLastReviewAndTheEmptyTextShows() throws Exception {
        review(1, "Galerie Lumiere", "3.0", "Nice", "2024-02-02 10:00:00");
        UserActivity screen = open(UserActivity.class);
        swipe(screen.findViewById(R.id.userRecycler), 0, ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(new AppDataStore(true).getFeedbackByUserAndEntity(me, 1).isEmpty());
        TextView empty = screen.findViewById(R.id.emptxt);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(screen.getString(R.string.no_reviews_given), empty.getText().toString());
    }

    @Test
    public void searchFindsAFreePlaceToOpenAndSendsALockedOneToPremium() throws Exception {
        GlobalSearchNew screen = open(GlobalSearchNew.class);
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        assertEquals(11, results.getAdapter().getItemCount());
        SearchView search = screen.findViewById(R.id.search_view);
        search.setQuery("Musee", false);
        settle();
        assertEquals(1, results.getAdapter().getItemCount());
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(MapViewDetailActivityNew.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen = open(GlobalSearchNew.class); // a new visit: a tap blocks further taps until the screen resumes
        results = screen.findViewById(R.id.recycler_view);
        search = screen.findViewById(R.id.search_view);
        search.setQuery("Palais", false);
        settle();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(PremiumActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumStaysLockedWhenTheStoreGrantsNothing() throws Exception {
        PremiumActivity screen = open(PremiumActivity.class);
        RecyclerView packs = screen.findViewById(R.id.recycler_view);
        packs.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertFalse(screen.getSharedPreferences("myPref", 0).getBoolean("is_premium_all", false));
        assertFalse(screen.getSharedPreferences("myPref", 0).getBoolean("is_premium_place", false));
    }
}
