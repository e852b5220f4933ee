/*
 * WorkManager worker that runs each scheduled daily notification. When
 * show_term_of_the_day_notification is on, doWork starts WodNotificationTask and calls startAlarm
 * to enqueue the next request, which keeps the daily chain going. It reports success in every
 * case, so WorkManager never retries it.
 */
package com.seltavik.ed.notificationWod;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WordOfTheDayWorkManager extends Worker {

    private SharedPreferences preferences;
    private Context context;

    public WordOfTheDayWorkManager(Context context, WorkerParameters params) {
        super(context, params);
        System.out.println("Notificationn : " + "WordOfTheDayWorkManager");
        this.context = context;
        preferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        System.out.println("Notificationn : " + "WordOfTheDayWorkManager");
    }

    @Override
    public ListenableWorker.Result doWork() {

        System.out.println("Notificationn : " + "call work manager.");
        System.out.println("Notificationn : " + "Notification Check : ");

        if (preferences.getBoolean("show_term_of_the_day_notification", true)) {
            System.out.println("Notificationn : " + "call work manager.");
            System.out.println("Notificationn : " + "Notification Check : ");
            try {
                if (context == null) {
                    context = getApplicationContext();
                }
                new WodNotificationTask(context).execute();
                new WodNotificationScheduler(context).startAlarm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ListenableWorker.Result.success();
    }
}
