/*
 * Handles an AlarmManager broadcast for the daily notification. From Lollipop on, it only cancels
 * the pending alarm whose request code equals the alarmId extra. Below Lollipop, it starts
 * WodNotificationTask when show_term_of_the_day_notification is on, which is the default.
 */
package com.seltavik.ed.notificationWod;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.seltavik.ed.database.CloudHelper;

public class WodAlarmReceiver extends BroadcastReceiver {

    private SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.preferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        CloudHelper.initStoragePaths(context);
        System.out.println("notification alarm manager in ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getExtras() is dereferenced directly, so the broadcast must carry extras. The cancel
            // matches a PendingIntent with this request code and receiver class.
            int postId = intent.getExtras().getInt("alarmId");
            AlarmManager instance = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            instance.cancel(PendingIntent.getBroadcast(context, postId, new Intent(context, WodAlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            if (preferences.getBoolean("show_term_of_the_day_notification", true)) {
                new WodNotificationTask(context).execute();
            }
        }
    }


}
