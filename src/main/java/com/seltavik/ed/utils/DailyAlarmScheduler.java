package com.seltavik.ed.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class DailyAlarmScheduler {

    private boolean enabled = true;
    private Context context = null;

    public DailyAlarmScheduler(Context context, boolean enabled) {
        this.context = context;
        // The preferences are fetched here, but the result is not kept.
        context.getSharedPreferences("myPref",
                Context.MODE_PRIVATE);
        this.enabled = enabled;
    }

    private int getIntervalMillis() {
        int interval = 1000 * 60;
        return interval;
    }

    public void schedule() {
        AlarmManager alarms = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DialogNotificationReceiver.class);
        // The same request code and intent are used every time, so cancel() matches the alarm set
        // earlier and re-scheduling replaces it.
        PendingIntent operation = PendingIntent.getBroadcast(context, 1001,
                intent, PendingIntent.FLAG_IMMUTABLE);
        if (enabled) {
            try {
                alarms.cancel(operation);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Calendar cal = Calendar.getInstance();
            // Fires once, one minute from now. RTC does not wake the device, so it may go off
            // late.
            cal.setTimeInMillis(System.currentTimeMillis()
                    + getIntervalMillis());
            alarms.set(AlarmManager.RTC, cal.getTimeInMillis(), operation);

        } else {

            alarms.cancel(operation);
        }
    }
}
