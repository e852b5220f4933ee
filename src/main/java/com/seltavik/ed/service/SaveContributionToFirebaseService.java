/*
 * Saves a user contribution through CloudHelper as JobIntentService work with job id 1102.
 * enqueueContribution stores the activity, id, key, entity and listener in static fields that the
 * worker reads later. onHandleWork calls ContributionSaveTask.doInBackground directly on the
 * worker thread. That method posts the actual save to the main looper 300 ms later and returns at
 * once.
 */
package com.seltavik.ed.service;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.seltavik.ed.callback.PhaseListener;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.EntityInfo;

public class SaveContributionToFirebaseService extends JobIntentService {

    private static EntityInfo contribution;
    private static PhaseListener failureCallback;
    private static long contributionId;
    private static Activity activity;
    private static String contributionKey;

    /**
     * Each call overwrites every static field, so a save that is still pending uses the values
     * from the latest call.
     */
    public static void enqueueContribution(Activity context, long contributionInternalId, String key, Intent intent, PhaseListener callback, EntityInfo contribution) {
        activity = context;
        contributionId = contributionInternalId;
        SaveContributionToFirebaseService.contribution = contribution;
        JobIntentService.enqueueWork(context, SaveContributionToFirebaseService.class, 1102, intent);
        failureCallback = callback;
        contributionKey = key;
        System.out.println("Contribute FireStore : enqueueWork");

    }

    @Override
    protected void onHandleWork(Intent intent) {
        System.out.println("Contribute Firestore : onHandleWork");
        new ContributionSaveTask().doInBackground();
    }

    private static class ContributionSaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println("Contribute FireStore : doInBackground");
            try {
                // The try only covers posting the runnable. Errors thrown later by
                // saveContribution on the main thread are not caught here and do not reach
                // onSaveFailed.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    System.out.println("Contribute FireStore : doInBackground : handler");
                    System.out.println("EduBank check : SyncEduBankWithFireBaseService");
                    CloudHelper.saveContribution(activity, contributionId, contributionKey, contribution, failureCallback, false);
                }, 300);
            } catch (Exception exception) {
                System.out.println("Contribute FireStore : doInBackground : catch");
                exception.printStackTrace();
                failureCallback.onSaveFailed();
            }
            return null;
        }
    }
}
