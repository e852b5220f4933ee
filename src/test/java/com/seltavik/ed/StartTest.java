/*
 * Drives the app from a cold launch through its first screens and checks what each step leaves on
 * disk, in the sign-in state and on the home list. StartApp.launch and next step from one started
 * activity to the one it opens, so next(next(launch())) takes a launch past the splash to either
 * login or home. setUp signs out before every test, so the signed-in cases create their user
 * themselves. The open helper clicks one home category and returns the intent that click started,
 * or null when it started nothing.
 */
package com.seltavik.ed;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.activity.ActivityHomeNew;
import com.seltavik.ed.activity.FactsActivity;
import com.seltavik.ed.activity.HistoricalEventsActivity;
import com.seltavik.ed.activity.LanguagesGridViewActivity;
import com.seltavik.ed.activity.LoginActivity;
import com.seltavik.ed.activity.OutlookActivity;
import com.seltavik.ed.activity.SplashScreen;
import com.seltavik.ed.activity.SubCatGridViewActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StartApp.prepareDevice();
        // Signing out keeps a user created in one test from sending the next test's launch
        // straight to home.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void firstStartInstallsTheDataAndAGuestReachesTheHomeCategories() throws Exception {
        Activity splash = next(launch());
        assertTrue(splash instanceof SplashScreen);
        // Before handing over to login, the splash step must have copied the user database,
        // extracted the variant database and unpacked the category folder.
        assertTrue(new File(AppConstants.DATA_PATH + "user.db").exists());
        assertTrue(new File(AppConstants.VARIANT_BASE_PATH + "/ed_variant/ed_variant.db").exists());
        assertTrue(new File(AppConstants.DATA_PATH + "category").isDirectory());
        Activity login = next(splash);
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.button_guest_login).performClick();
        Activity home = next(login);
        assertTrue(home instanceof ActivityHomeNew);
        // The guest button still leaves a current user, because getCurrentUser is dereferenced
        // here. That user simply has no email.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        RecyclerView categories = home.findViewById(R.id.recycler_view);
        // The shipped data yields nine home categories.
        assertEquals(9, categories.getAdapter().getItemCount());
    }

    @Test
    public void aSecondStartKeepsTheUserDatabase() throws Exception {
        next(next(launch()));
        // The favourite is written between the two starts. Finding it afterwards shows that the
        // second start did not replace user.db with the shipped copy.
        new AppDataStore(true).addFavorite(3, "Musee des Maitres", "musee.png", "art_gallery", "Classic Art Museums", "map_view", 0);
        next(next(launch()));
        assertTrue(new AppDataStore(true).isFavorite(3, "art_gallery"));
    }

    @Test
    public void aSignedInUserGoesStraightToHome() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        assertTrue(next(next(launch())) instanceof ActivityHomeNew);
    }

    @Test
    public void eachCategoryKindOpensItsScreen() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        next(next(launch()));
        // A separate home screen is built only after the launch chain has installed the data, so
        // its category rows can be clicked one by one.
        ActivityController<ActivityHomeNew> home = Robolectric.buildActivity(ActivityHomeNew.class).setup();
        Intent places = open(home, 0);
        assertEquals(SubCatGridViewActivity.class.getName(), places.getComponent().getClassName());
        assertEquals("art_gallery", places.getStringExtra("table_name"));
        assertEquals("map_view", places.getStringExtra("detail_view_type"));
        assertEquals(FactsActivity.class.getName(), open(home, 3).getComponent().getClassName());
        Intent events = open(home, 4);
        assertEquals(HistoricalEventsActivity.class.getName(), events.getComponent().getClassName());
        assertTrue(events.getIntExtra("month", 0) > 0);
        assertEquals(OutlookActivity.class.getName(), open(home, 5).getComponent().getClassName());
        // words: no base language yet, so a picker comes first
        assertEquals(null, open(home, 2));
        // The first entry of the picker dialog is chosen. The words screen starts only after that
        // choice and a settle.
        ListView languages = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(languages).performItemClick(0);
        settle();
        Intent words = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LanguagesGridViewActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("Lingo Sense", words.getStringExtra("catName"));
    }

    private static Intent open(ActivityController<ActivityHomeNew> home, int position) throws Exception {
        // Cycling pause and resume before each click means every category is opened from a resumed
        // home screen.
        home.pause().resume();
        RecyclerView categories = home.get().findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that was never laid out. The row
        // is therefore scrolled into view and the layout settled before the click.
        categories.scrollToPosition(position);
        settle();
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
        // getNextStartedActivity takes the next queued intent off the shadow, so each call sees
        // only what this click started. Null means the click started no activity.
        return shadowOf(home.get()).getNextStartedActivity();
    }
}
