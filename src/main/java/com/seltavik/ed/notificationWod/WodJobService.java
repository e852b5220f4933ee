/*
 * Legacy JobScheduler entry point for the daily notification. When the preference is on, it starts
 * WodNotificationTask, cancels its own job and hands the recurring schedule to
 * WodNotificationScheduler. In every case it reports the job finished and returns false, since no
 * work stays running in the service.
 */
package com.seltavik.ed.notificationWod;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;

import com.seltavik.ed.database.CloudHelper;


public class WodJobService extends JobService {

    private SharedPreferences preferences;

    @Override
    public boolean onStartJob(JobParameters params) {
        this.preferences = getApplicationContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        CloudHelper.initStoragePaths(this);
        if (preferences.getBoolean("show_term_of_the_day_notification", true)) {
            new WodNotificationTask(getApplicationContext()).execute();

            System.out.println("notification job scheduler in");
            JobScheduler jsJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            try {
                // Only this legacy job is cancelled (a no-op when it is no longer pending). The
                // WorkManager chain is always started.
                jsJobScheduler.cancel(params.getJobId());
                System.out.println("notification jobid cancel" + params.getJobId());
                new WodNotificationScheduler(getApplicationContext()).startAlarm();
            } catch (Exception e) {
                System.out.println("notification jobid cancel error" + e);
                e.printStackTrace();
            }
        }
        try {
            // Passing false asks JobScheduler not to reschedule. onStopJob returning false
            // likewise drops the job if the system stops it.
            jobFinished(params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
