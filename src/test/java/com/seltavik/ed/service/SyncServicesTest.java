/*
 * Exercises the sync, migration and contribution services against the in-process Firebase
 * instances, without any job scheduler. Each test registers its listener through the service's
 * enqueue method, then builds a fresh service and calls onHandleWork itself. settle() then
 * advances the main looper and gives background threads real time. Listeners append tokens to the
 * shared events log, so the assertions check both which callbacks fired and in what order. setUp
 * signs out, so every first run starts without a user.
 */
package com.seltavik.ed.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ed.TestData;
import com.seltavik.ed.callback.ActionCallback;
import com.seltavik.ed.callback.EventListener;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.callback.PhaseListener;
import com.seltavik.ed.callback.TransitionListener;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.EntityInfo;
import com.seltavik.ed.model.FactRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {
    /**
     * JUnit creates a new test instance per method, so each test starts with an empty log.
     */
    private final StringBuilder events = new StringBuilder();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestData.install(context);
        FirebaseAuth.getInstance().signOut();
    }

    /** Lets the services' AsyncTasks and the posted/listener work on the main looper finish. */
    private void settle() throws InterruptedException {
        // 40 rounds give 40 × 50 ms = 2 s of main-looper time and 40 × 25 ms = 1 s of real time.
        // The sleep lets work on other threads progress, which idling the looper alone does not
        // do.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    private EventListener favouriteEvents() {
        return new EventListener() {
            public void onSyncDone() { events.append("done;"); }
            public void onSyncFailed() { events.append("failed;"); }
            public void onSyncStarted() { events.append("running;"); }
        };
    }

    @Test
    public void edubankSyncUploadsUnsyncedFavouritesOnceAndNeedsAUser() throws Exception {
        // One favourite that is not yet synced. The test expects its category Modern_Art and id 7
        // to become the cloud document id modern_art_7.
        new AppDataStore(true).addFavorite(7, "Tate Modern", "tate.jpg", "Modern_Art", "Modern", "1", 0);
        SyncEdubankWithFirebaseService.enqueueSync(context, new Intent(), favouriteEvents(), context.getSharedPreferences("myPref", 0));
        // The service is built separately from enqueueSync, yet the listener passed to enqueueSync
        // hears this run.
        Robolectric.buildService(SyncEdubankWithFirebaseService.class).create().get().onHandleWork(new Intent());
        settle();
        // Without a user the run reports only failed, never started.
        assertEquals("failed;", events.toString());

        // getResult() throws on a task that has not completed, so this relies on the anonymous
        // sign-in finishing at once.
        String uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        Robolectric.buildService(SyncEdubankWithFirebaseService.class).create().get().onHandleWork(new Intent());
        settle();
        // The log keeps the first run's token, and the signed-in run adds running and then done.
        assertEquals("failed;running;done;", events.toString());
        assertTrue(FirebaseFirestore.getInstance().collection("user_contribution").document("places").collection("user_collection")
                .document(uid).collection("favourite_collection").document("modern_art_7").get().getResult().exists());
        // After the upload no favourite is left unsynced, so a repeat run would have nothing to
        // send.
        assertTrue(new AppDataStore(true).getUnsyncedFavorites().isEmpty());
        // The default false makes a key that was never written fail the check.
        assertTrue(context.getSharedPreferences("myPref", 0).getBoolean("firebase_edubank_synced", false));
    }

    @Test
    public void reviewSyncFailsWithoutUserAndCompletesWithNothingToSync() throws Exception {
        TransitionListener listener = new TransitionListener() {
            public void onSyncFailed() { events.append("failed;"); }
            public void onSyncStarted() { events.append("running;"); }
            public void onSyncDone() { events.append("done;"); }
        };
        SyncReviewsWithFirebaseService.enqueueSync(context, new Intent(), listener, "nobody");
        Robolectric.buildService(SyncReviewsWithFirebaseService.class).create().get().onHandleWork(new Intent());
        settle();
        // This call is not awaited; the next run must already see the anonymous user.
        FirebaseAuth.getInstance().signInAnonymously();
        Robolectric.buildService(SyncReviewsWithFirebaseService.class).create().get().onHandleWork(new Intent());
        settle();
        // With nothing to send, the signed-in run reports done without a running token first.
        assertEquals("failed;done;", events.toString());
        assertTrue(CloudHelper.reviews.isEmpty());
    }

    @Test
    public void migrationMovesTheGuestReviewsToTheNewAccount() throws Exception {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> review = new HashMap<>();
        review.put("entity_rating", 4.0);
        review.put("entity_feedback", "Great");
        // Seeds one guest review under guest1 with the id modern_art_7, for the migration to move.
        db.collection("user_contribution").document("places").collection("user_collection").document("guest1")
                .collection("review_collection").document("modern_art_7").set(review);
        // A bare activity serves only as the host that startMigration takes.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        MigrateAnonymousUserDataToPrimary.startMigration(activity, new Intent(), "guest1", "member1", true, new ActionCallback() {
            public void onSuccess() { events.append("ok;"); }
            public void onFailure(Exception e) { events.append("failed;"); }
        });
        Robolectric.buildService(MigrateAnonymousUserDataToPrimary.class).create().get().onHandleWork(new Intent());
        settle();
        // The callback is expected to report success twice for this single review.
        assertEquals("ok;ok;", events.toString());
        assertTrue(db.collection("user_contribution").document("places").collection("user_collection").document("member1")
                .collection("review_collection").document("modern_art_7").get().getResult().exists());
        assertFalse(db.collection("user_contribution").document("places").collection("user_collection").document("guest1")
                .collection("review_collection").document("modern_art_7").get().getResult().exists());
        // The place's user list gains an entry for member1 whose user_name is guest.
        assertEquals("guest", db.collection("user_contribution").document("places").collection("entity_collection").document("modern_art_7")
                .collection("user_list").document("member1").get().getResult().get("user_name"));
    }

    @Test
    public void crossAppSyncSendsTheUsedAppsWithTheKeyFetchedSinceItWasQueuedAndThenTellsItIsDone() throws Exception {
        new AppDataStore(true).insertCrossAppUsed(new FactRecord(21, "Museum Guide", "https://play.example/museum"));
        boolean[] synced = {false};
        // Enqueued with an empty key. The one-element array lets the lambda record that the
        // callback ran.
        SyncCrossAppFirebaseService.enqueueSync(context, new Intent(), "", () -> synced[0] = true);
        // The key is written only after queuing. The key sent below must therefore be read when
        // the service runs, not taken from the empty one passed at enqueue.
        context.getSharedPreferences("myPref", 0).edit().putString("cross_app_api_key", "key").apply();
        Robolectric.buildService(SyncCrossAppFirebaseService.class).create().get().onHandleWork(new Intent());
        settle();
        // Cross-app usage goes to a separate Firestore instance, and the used app's id 21 names
        // its document.
        Map<String, Object> used = GlobalApplication.getCrossAppFirestore().collection("cross_app_usage").document("468")
                .collection("used_apps").document("21").get().getResult().getData();
        assertEquals("Museum Guide", used.get("app_name"));
        assertEquals("key", used.get("source_app_key"));
        assertTrue(synced[0]);
    }

    @Test
    public void contributionSaveWithoutUserReportsFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        SaveContributionToFirebaseService.enqueueContribution(activity, 1, "Places", new Intent(), new PhaseListener() {
            public void onSaveStarted() { events.append("started;"); }
            public void onSaveFailed() { events.append("failed;"); }
            public void onSaveDone() { events.append("saved;"); }
        }, new EntityInfo());
        Robolectric.buildService(SaveContributionToFirebaseService.class).create().get().onHandleWork(new Intent());
        settle();
        // Without a user the save reports only failed, never started.
        assertEquals("failed;", events.toString());
    }
}
