/*
 * Feeds push payloads to FcmIntentService and remote database patches to FcmUpdateDbIntentService.
 * It then reads the outcome from the shadow notification manager, the job scheduler and the
 * variant database. A display message becomes notification 468, a message carrying a data query
 * queues job 1002 to apply it, a new entity becomes notification 0, and a new token queues job
 * 1001. A patch is a list of records joined by ^^; each record's fields are joined by #@#, and
 * each key is split from its value by #$#. A handled patch also posts its message and saves the
 * next topic.
 */
package com.seltavik.ed.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.RemoteMessage;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.CheckSDCard;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.notificationFcm.FcmIntentService;
import com.seltavik.ed.notificationFcm.FcmRegistrationIntentService;
import com.seltavik.ed.notificationFcm.FcmUpdateDbIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;

/** Push messages, token refresh and remote content patches. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestData.install(context);
    }

    private void receive(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        // Every message built here carries a notification body alongside its one data key.
        data.putString("gcm.n.body", "A new gallery opened");
        Robolectric.buildService(FcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private void handle(Intent patch) throws Exception {
        // onHandleWork is protected in JobIntentService. Reaching it by reflection runs the patch
        // on the test thread without going through the scheduler.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(FcmUpdateDbIntentService.class).create().get(), patch);
    }

    private Notification notification(int id) {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private JobInfo job(int id) {
        return context.getSystemService(JobScheduler.class).getPendingJob(id);
    }

    private String galleryName(int id) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppDataStore.dbPath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select name from art_gallery where id = ?", new String[]{String.valueOf(id)})) {
            // Null means the row is gone.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void messageShowsANotificationThatOpensTheEntityAndADataQueryQueuesThePatch() {
        receive("gcmdata", "{\"message\":\"Musee des Maitres reopens\",\"entity\":\"3\",\"table\":\"art_gallery\"}");
        Notification shown = notification(468);
        assertEquals("Musee des Maitres reopens", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CheckSDCard.class.getName(), open.getComponent().getClassName());
        // The entity arrives as the string "3" inside the JSON but is read back as an int extra.
        assertEquals(3, open.getIntExtra("term_id", 0));
        assertEquals("art_gallery", open.getStringExtra("table_name"));
        assertTrue(open.getBooleanExtra("intentFromGcm", false));
        // A plain display message queues no patch job.
        assertNull(job(1002));

        receive("gcmdata", "{\"message\":\"\",\"dataquery\":\"entity_id#$#1#@#table_name#$#art_gallery#@#action#$#delete\"}");
        // The message text is empty, so the data query alone is what queues the patch job.
        assertEquals(FcmUpdateDbIntentService.class.getName(), job(1002).getService().getClassName());

        receive("newentity", "4");
        // For a new entity the id stays a string extra, unlike term_id in the message case.
        assertEquals("4", shadowOf(notification(0).contentIntent).getSavedIntent().getStringExtra("term_id"));
    }

    @Test
    public void aDataOnlyNewEntityAndANotificationOnlyMessageAreHandled() {
        Bundle data = new Bundle();
        data.putString("newentity", "4");
        Robolectric.buildService(FcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertEquals("4", shadowOf(notification(0).contentIntent).getSavedIntent().getStringExtra("term_id"));
        Bundle shown = new Bundle();
        shown.putString("gcm.n.body", "A new gallery opened");
        Robolectric.buildService(FcmIntentService.class).create().get().onMessageReceived(new RemoteMessage(shown));
        // A body with no data key posts nothing under 468.
        assertNull(notification(468));
    }

    @Test
    public void newTokenQueuesTheRegistrationJob() {
        Robolectric.buildService(FcmIntentService.class).create().get().onNewToken("token");
        assertEquals(FcmRegistrationIntentService.class.getName(), job(1001).getService().getClassName());
    }

    @Test
    public void patchUpdatesDeletesAndDropsCachedImagesThenNotifiesAndMovesTopic() throws Exception {
        new AppDataStore(true).addFavorite(2, "Atelier Moderne", "atelier_moderne.png", "art_gallery", "Modern Art Galleries", "1", 0);
        File cached = new File(AppConstants.storagePath + "category/musee_des_maitres.png");
        cached.getParentFile().mkdirs();
        // The check passes whether the file was just created or already existed.
        assertTrue(cached.createNewFile() || cached.exists());
        Intent patch = new Intent().putExtra("intent_fcm_message_str", "Galleries updated")
                .putExtra("intent_fcm_next_ready_topic", "2.0")
                .putExtra("intent_fcm_update_data_body_str",
                        "entity_id#$#1#@#table_name#$#art_gallery#@#column_name#$#name#@#value#$#Galerie Soleil#@#action#$#update"
                                + "^^entity_id#$#2#@#table_name#$#art_gallery#@#action#$#delete"
                                + "^^entity_id#$#3#@#table_name#$#art_gallery#@#action#$#imagechange");
        // The first record renames gallery 1, the second deletes gallery 2, and the third only
        // drops the cached image of gallery 3.
        handle(patch);

        assertEquals("Galerie Soleil", galleryName(1));
        assertNull(galleryName(2));
        // Deleting gallery 2 leaves no unsynced favourite behind, even though one was added for it
        // above.
        assertTrue(new AppDataStore(true).getUnsyncedFavorites().isEmpty());
        assertFalse(cached.exists());
        // The image change keeps the row, including its name.
        assertEquals("Musee des Maitres", galleryName(3));
        assertEquals("Galleries updated", notification(468).extras.getString(Notification.EXTRA_TEXT));
        // The topic saved is the intent_fcm_next_ready_topic value.
        assertEquals("2.0", context.getSharedPreferences("myPref", 0).getString("subscribed_topic", null));
    }

    @Test
    public void patchSkipsAFieldWithoutItsSeparatorAndKeepsAnEmptyValue() throws Exception {
        Intent patch = new Intent().putExtra("intent_fcm_message_str", "Galleries updated").putExtra("intent_fcm_next_ready_topic", "2.0")
                .putExtra("intent_fcm_update_data_body_str",
                        "entity_id#$#1#@#table_name#$#art_gallery#@#column_name#$#name#@#value#$##@#action#$#update"
                                + "^^entity_id#$#2#@#note#@#table_name#$#art_gallery#@#action#$#delete");
        handle(patch);
        assertEquals("", galleryName(1));
        assertNull(galleryName(2));
    }

    @Test
    public void patchWithoutAKnownActionChangesNothing() throws Exception {
        Intent patch = new Intent().putExtra("intent_fcm_message_str", "Galleries updated").putExtra("intent_fcm_next_ready_topic", "2.0")
                .putExtra("intent_fcm_update_data_body_str", "entity_id#$#1#@#table_name#$#art_gallery#@#action#$#rename");
        handle(patch);
        assertEquals("Galerie Lumiere", galleryName(1));
        // An unknown action also means no notification is posted and the topic stays unset.
        assertNull(notification(468));
        assertNull(context.getSharedPreferences("myPref", 0).getString("subscribed_topic", null));
    }
}
