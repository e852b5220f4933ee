package com.seltavik.ed.notificationWod;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;

import com.seltavik.ed.database.CloudHelper;

import java.util.List;

/**
 * A legacy JobScheduler entry point. When it runs, it posts today's notification and then hands
 * future scheduling over to WorkManager.
 */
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
                List<JobInfo> jobinfo = jsJobScheduler.getAllPendingJobs();
                // Only this legacy job is cancelled, if it is still pending. The WorkManager chain
                // is always started.
                for (JobInfo ji : jobinfo) {
                    int appJobId = ji.getId();
                    if (appJobId == params.getJobId()) {
                        jsJobScheduler.cancel(appJobId);
                        System.out.println("notification jobid cancel" + appJobId);
                    }
                }
                new WodNotificationScheduler(getApplicationContext()).startAlarm();
            } catch (Exception e) {
                System.out.println("notification jobid cancel error" + e);
                e.printStackTrace();
            }
        }
        try {
            jobFinished(params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The job is already marked finished and returns false, so the system does not keep it
        // running. The task started above goes on independently of the job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
