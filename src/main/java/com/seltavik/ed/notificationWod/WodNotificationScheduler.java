/*
 * Schedules the next daily notification as a one-time WorkManager request tagged notification_wod.
 * startAlarm checks a stored first-time flag to choose the delay: aimed at the configured hour and
 * minute, or one day plus or minus five seconds. scheduleWork cancels earlier work under the tag
 * and enqueues the new request with a network constraint. The worker it runs calls startAlarm
 * again, so each run schedules the next one.
 */
package com.seltavik.ed.notificationWod;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.seltavik.ed.database.CloudHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WodNotificationScheduler {

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Set only by startAlarm; it makes scheduleWork use the aligned delay instead of the fixed
     * repeat.
     */
    private boolean callFirstTime = false;
    private String workTag = "notification_wod";

    public WodNotificationScheduler(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        if (context == null) {
            context = this.context.getApplicationContext();
        }
        CloudHelper.initStoragePaths(context);
    }

    /**
     * Increments a stored counter and alternates the sign: counter 1 gives -5, 2 gives +5, 3 gives
     * -5. scheduleWork calls this once for its log line and again for a repeat delay, so the
     * counter moves by two per scheduling. Removing the log call would therefore change the
     * offsets.
     */
    private int nextRepeatOffset() {
        int notificationRodRepeatCounter = preferences.getInt("notification_rod_repeat_counter", 0) + 1;
        preferencesEditor.putInt("notification_rod_repeat_counter", notificationRodRepeatCounter).apply();
        return notificationRodRepeatCounter % 2 == 0 ? 5 : -5;
    }

    private long getRepeatDurationMillis() {
        // One day is 86,400,000 ms; adding the offset gives 86,395,000 or 86,405,000.
        return (60L * 24L * 60L * 1000L) + (nextRepeatOffset() * 1000L);
    }

    /**
     * Targets the next occurrence of the stored hour and minute, 07:00 by default. At 09:30,
     * today's 07:00 has passed, so a day is added and the delay is about 21.5 hours; at 06:00 it
     * is about one hour.
     */
    private long getTimeUntilAlarmMillis() {//set the time until alarm schedules in millisecond
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, preferences.getInt("wod_set_time_in_hours", 7));
        calendar.set(Calendar.MINUTE, preferences.getInt("wod_set_time_in_min", 0));
        calendar.set(Calendar.SECOND, 0);
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        long diff = calendar.getTimeInMillis() - System.currentTimeMillis();

        System.out.println("Date: " + calendar.getTime() + " -- " + calendar.getTimeInMillis() + "--" + System.currentTimeMillis() + " diff " + diff);
        return diff;
    }

    private void scheduleWork() {
        WorkManager workManager = WorkManager.getInstance(context);
        // Cancelling first means the new request replaces any earlier one under the tag instead of
        // adding to it.
        workManager.cancelAllWorkByTag(workTag);

        Constraints constraints = null;
        // Every branch requires a connected network and relaxes the rest. The idle setting needs
        // API 23 and the content-trigger delay needs API 24, which is why the branches differ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Constraints.Builder builder = new Constraints.Builder();
            builder.setRequiredNetworkType(NetworkType.CONNECTED).setRequiresDeviceIdle(false).setRequiresBatteryNotLow(false).setRequiresCharging(false).setRequiresStorageNotLow(false).setTriggerContentMaxDelay(5, TimeUnit.MINUTES);
            constraints = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Constraints.Builder builder = new Constraints.Builder();
            builder.setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresDeviceIdle(false)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .setRequiresStorageNotLow(false);
            constraints = builder.build();
        } else {
            Constraints.Builder builder = new Constraints.Builder();
            builder.setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresCharging(false)
                    .setRequiresStorageNotLow(false);
            constraints = builder.build();
        }

        System.out.println("Notificationn : " + "Notification Check : " + "schedule work manager : callFirstTime : " + callFirstTime);
        System.out.println("Notificationn : " + "Notification Check : " + "schedule work manager : timeDifference : " + getTimeUntilAlarmMillis());
        System.out.println("Notificationn : " + "Notification Check : " + "schedule work manager : repeatDuration : " + getRepeatDurationMillis());
        // With the preference off, nothing is enqueued after the cancel above, so the chain stops
        // until startAlarm runs with it on.
        if (preferences.getBoolean("show_term_of_the_day_notification", true)) {
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder( WordOfTheDayWorkManager.class);
            builder
                    .setInitialDelay(callFirstTime ? getTimeUntilAlarmMillis() : getRepeatDurationMillis(), TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .addTag(workTag);
            OneTimeWorkRequest workRequest = builder.build();

            workManager.enqueue(workRequest);
        }
    }

    public void startAlarm() {// schedules the next daily notification work
        // The first-time flag is stored as consumed before scheduling runs. Only a call with the
        // flag set (the first, after a boot, after a new time in Settings) aligns the delay to the
        // configured time.
        if (preferences.getBoolean("wod_call_for_first_time", true)) {
            callFirstTime = true;
            preferencesEditor.putBoolean("wod_call_for_first_time", false);
            preferencesEditor.apply();
        }

        System.out.println("Historial : " + "Notification Check : " + "setStartOrCancelAlarm");
        scheduleWork();
    }
}
