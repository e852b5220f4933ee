/*
 * Moves an anonymous user's reviews and favourites to a primary account as JobIntentService work.
 * startMigration stores its arguments and a session token from CloudHelper in static fields, then
 * enqueues job 10089. onHandleWork calls MigrateDataTask.doInBackground directly, so the migration
 * runs on the service's worker thread, not through AsyncTask.execute. With forceSync it migrates
 * reviews and then favourites; without it, it only calls migrateUserReviews.
 */
package com.seltavik.ed.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

import com.seltavik.ed.callback.ActionCallback;
import com.seltavik.ed.database.CloudHelper;

public class MigrateAnonymousUserDataToPrimary extends JobIntentService {

    private static Context appContext;
    private static ActionCallback callback;
    private static String userId, userEmail, sessionToken;
    private static boolean forceSync;
    private int callCount;

    public static void startMigration(Context context, Intent intent, String userId, String userEmail,
                                      boolean forceSync, ActionCallback callback) {
        MigrateAnonymousUserDataToPrimary.callback = callback;
        MigrateAnonymousUserDataToPrimary.userId = userId;
        MigrateAnonymousUserDataToPrimary.userEmail = userEmail;
        MigrateAnonymousUserDataToPrimary.forceSync = forceSync;
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        MigrateAnonymousUserDataToPrimary.sessionToken = CloudHelper.getUserName((Activity) context);
        MigrateAnonymousUserDataToPrimary.appContext = context;
        // The statics are assigned before enqueueing so the worker reads this call's values. A
        // second call made before the work runs overwrites them.
        JobIntentService.enqueueWork(context, MigrateAnonymousUserDataToPrimary.class, 10089, intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {
        new MigrateDataTask().doInBackground();
    }

    private class MigrateDataTask extends AsyncTask<Void, Void, Void> {

        private void migrateData(String userID, String userEmail, String sessionToken, boolean isReview) {
            ++callCount;
            if (isReview) {
                CloudHelper.migrateReviews(0, userID, userEmail, sessionToken, callback);
            } else {
                CloudHelper.migrateFavourites(0, appContext, userID, userEmail, sessionToken, callback);
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both calls share one try, so if the reviews migration throws, the favourites
            // migration is skipped and the error is only logged.
            if (forceSync) {
                try {
                    migrateData(userId, userEmail, sessionToken, true);
                    migrateData(userId, userEmail, sessionToken, false);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                CloudHelper.migrateUserReviews(sessionToken, userEmail, callback, 0);
            }

            return null;
        }


    }
}
