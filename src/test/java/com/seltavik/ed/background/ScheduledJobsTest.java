/*
 * Covers the daily term-of-the-day work and the flyer alarm. Each test installs the shipped data,
 * clears any work WorkManager still holds, and writes small PNG pictures for four entities. A boot
 * broadcast arms work tagged notification_wod unless the show preference is off. runWorker then
 * calls the worker's doWork directly, and the test checks notification 100. DailyAlarmScheduler
 * arms or cancels a one-shot alarm that fires DialogNotificationReceiver.
 */
package com.seltavik.ed.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.CheckSDCard;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.downloadProcess.GetBootEventBroadcastReceiver;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.notificationWod.WordOfTheDayWorkManager;
import com.seltavik.ed.utils.DailyAlarmScheduler;
import com.seltavik.ed.utils.DialogNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Term-of-the-day work and the flyer alarm. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledJobsTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestData.install(context);
        prefs = context.getSharedPreferences("myPref", 0);
        WorkManager.getInstance(context).cancelAllWork().getResult().get(); // WorkManager outlives each test's app
        // The entities' pictures are on the device, so the notification needs no download.
        for (String image : new String[]{"galerie_lumiere", "atelier_moderne", "musee_des_maitres", "palais_des_beaux_arts"}) {
            // The pictures go under basePath/category.
            File file = new File(AppConstants.basePath + "category/" + image + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A 4 by 4 bitmap is enough to make a decodable PNG.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private int queuedWork() throws Exception {
        int queued = 0;
        for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosByTag("notification_wod").get()) {
            // Only ENQUEUED entries are counted; finished or cancelled entries under the tag are
            // ignored.
            if (info.getState() == WorkInfo.State.ENQUEUED) queued++;
        }
        return queued;
    }

    /** Runs the daily worker as WorkManager would, then lets its AsyncTask post the notification. */
    private void runWorker() throws Exception {
        Executor executor = Executors.newSingleThreadExecutor();
        // WorkerParameters is built by hand around a single-thread executor, and doWork runs on
        // the test thread rather than through WorkManager.
        ListenableWorker.Result result = new WordOfTheDayWorkManager(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null)).doWork();
        // The worker must report success even when the notification is turned off, since the
        // second test also goes through here.
        assertEquals(ListenableWorker.Result.success(), result);
        StartApp.idleBriefly();
    }

    private Notification termOfTheDay() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(100);
    }

    @Test
    public void bootArmsTheDailyWorkWhoseRunPostsTheTermOfTheDayAndReArms() throws Exception {
        new GetBootEventBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The flag is read with a true fallback, so false means the boot handler wrote it.
        assertFalse(prefs.getBoolean("wod_call_for_first_time", true));
        // Exactly one work item is queued after boot.
        assertEquals(1, queuedWork());

        runWorker();
        Notification shown = termOfTheDay();
        String text = shown.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Visit ") && text.contains(" today: "));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CheckSDCard.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("intent_from_termofday", false));
        // a free entity with a description, named in the text
        Place term = AppDataStore.getInstance().getEntities(open.getIntExtra("term_id", 0)).get(0);
        // The name appears capitalized word by word, and the chosen entity must be open.
        assertTrue(text, text.startsWith("Visit " + CloudHelper.capitalizeWords(term.getName()) + " today: ") && term.isOpen());
        // The count is still one after the run, so running the worker leaves no second copy
        // queued.
        assertEquals(1, queuedWork());
    }

    @Test
    public void turnedOffTheBootArmsNothingAndTheWorkerPostsNothing() throws Exception {
        // The flag is written before the boot broadcast so that the boot handler already sees it
        // turned off.
        prefs.edit().putBoolean("show_term_of_the_day_notification", false).apply();
        new GetBootEventBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, queuedWork());
        runWorker();
        assertNull(termOfTheDay());
    }

    @Test
    public void flyerAlarmGoesOffInAMinuteAndIsCancelledWhenOff() {
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // now is read before scheduling, so the trigger must land at least 60000 ms later. The
        // 10-second upper bound leaves room for the time spent scheduling.
        long now = System.currentTimeMillis();
        new DailyAlarmScheduler(context, true).schedule();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // RTC rather than RTC_WAKEUP, so the alarm does not wake a sleeping device.
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= now + 60000 && alarm.getTriggerAtMs() < now + 70000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DialogNotificationReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(1001, shadowOf(alarm.operation).getRequestCode());
        // This edition (TRUE_FLAG) shows no flyer when the alarm goes off.
        new DialogNotificationReceiver().onReceive(context, fired);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        new DailyAlarmScheduler(context, false).schedule();
        // Scheduling with false leaves no alarm pending.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
