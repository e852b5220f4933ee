/*
 * Handles the boot-completed broadcast to reschedule the term-of-the-day notification alarm.
 * Storage paths are set up and the current time is logged for any broadcast, before the action is
 * checked. After a boot, if "show_term_of_the_day_notification" is true (default true), it sets
 * "wod_call_for_first_time" to true and starts a WodNotificationScheduler alarm.
 */
package com.seltavik.ed.downloadProcess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.notificationWod.WodNotificationScheduler;

import java.util.Calendar;

public class GetBootEventBroadcastReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("Notificationn : notification call from boot complete");
        prefs = context.getSharedPreferences("myPref",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
       // Paths are initialised before the action check, so every broadcast this receiver gets sets
       // them, not only boot events.
       CloudHelper.initStoragePaths(context.getApplicationContext());
        System.out.println("Notificationn : notification show " + prefs.getBoolean("show_term_of_the_day_notification", true));
        Calendar now = Calendar.getInstance();
        System.out.println("Current time =&gt; "+now.getTime());
        // Calendar.HOUR is the 12-hour clock value and fields are not zero-padded, so 3:05:09 PM
        // prints as "3:5:9".
        String ckhour = now.get(Calendar.HOUR)+":"+now.get(Calendar.MINUTE)+":"+now.get(Calendar.SECOND);
        System.out.println(ckhour);

        // The boot action is matched as a literal string, case-insensitively.
        if ( intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            boolean showNotification = prefs.getBoolean("show_term_of_the_day_notification", true);
            if (showNotification) {
                // The flag is written before startAlarm() runs; apply() updates the in-memory
                // preferences at once, so the value is already visible during that call.
                prefsEditor.putBoolean("wod_call_for_first_time", true).apply();
                System.out.println("Notificationn : Notification Check : From Broadcast call");
                WodNotificationScheduler wodNotificationScheduler = new WodNotificationScheduler(context);
                wodNotificationScheduler.startAlarm();
            }else {
                System.out.println("Alarm service gets Stopped");
            }

        }
    }
}
