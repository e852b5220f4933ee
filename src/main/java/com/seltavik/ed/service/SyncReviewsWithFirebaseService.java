/*
 * Pushes the user's reviews to the cloud as JobIntentService work with job id 1103. enqueueSync
 * keeps the listener and key in static fields. onHandleWork runs ReviewsSyncTask.doInBackground
 * directly on the worker thread. It loads the reviews from AppDataStore and resets
 * CloudHelper.reviews to an empty list. It then posts syncCurrentUserReviews to the main looper
 * 100 ms later and returns without waiting for it.
 */
package com.seltavik.ed.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.seltavik.ed.callback.TransitionListener;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Track;

import java.util.ArrayList;

public class SyncReviewsWithFirebaseService extends JobIntentService {

    private static TransitionListener callback;
    private static String reviewKey;

    public static void enqueueSync(Context context, Intent intent, TransitionListener syncCallback, String key) {
        JobIntentService.enqueueWork(context, SyncReviewsWithFirebaseService.class, 1103, intent);
        callback = syncCallback;
        reviewKey = key;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        new ReviewsSyncTask().doInBackground();
    }

    private static class ReviewsSyncTask extends AsyncTask<Void, Void, Void> {

        ArrayList<Track> reviews;

        /**
         * Starts as an empty list, so if loading throws IndexOutOfBoundsException an empty list is
         * published instead of null.
         */
        ReviewsSyncTask() {
            this.reviews = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The flag chooses between getFeedbackByUser and getFeedbacks. Both read with the
                // same reviewKey from an AppDataStore built with both flags true.
                if (ConfigConstants.TRUE_FLAG)
                    reviews = new AppDataStore(true, true).getFeedbackByUser(reviewKey);
                else
                    reviews = new AppDataStore(true, true).getFeedbacks(reviewKey);
            } catch (IndexOutOfBoundsException exception) {
                exception.printStackTrace();
            }
            System.out.println("Syncing reviews");
            // The shared CloudHelper.reviews list is replaced on every run, before the publish is
            // posted.
            CloudHelper.reviews = new ArrayList<>();
            try {
                System.out.println("Rev Check : SyncReviewsWithFirebaseService : try ");
                // Publishing runs on the main thread after 100 ms. The catch only covers posting
                // the runnable; it calls onSyncFailed and clears the pending-sync flag.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    publishReviews();
                }, 100);
            } catch (Exception exception) {
                exception.printStackTrace();
                System.out.println("Rev Check : SyncReviewsWithFirebaseService : catch ");
                callback.onSyncFailed();
                AppConstants.hasPendingSync = false;
            }
            return null;
        }

        private void publishReviews() {
            CloudHelper.syncCurrentUserReviews(callback, reviews, 0);
        }

    }
}
