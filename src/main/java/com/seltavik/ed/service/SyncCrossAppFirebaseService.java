/*
 * Sends cross-app usage records from AppDataStore to CloudHelper.syncAppDetails as
 * JobIntentService work with job id 1101. enqueueSync stores the listener and key in static
 * fields. onHandleWork prefers the key saved under "cross_app_api_key" in the "myPref" preferences
 * and falls back to the stored key. It then runs CrossAppSyncTask.doInBackground directly on the
 * worker thread.
 */
package com.seltavik.ed.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

import com.seltavik.ed.callback.StateListener;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactRecord;

import java.util.List;

public class SyncCrossAppFirebaseService extends JobIntentService {

    private static StateListener callback;
    private static String appKey;

    /**
     * Work enqueued using this method is not synchronous; it is scheduled
     * to run on a background thread.
     */
    public static void enqueueSync(Context context, Intent intent, String key, StateListener syncCallback) {
        JobIntentService.enqueueWork(context, SyncCrossAppFirebaseService.class, 1101, intent);
        callback = syncCallback;
        appKey = key;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        System.out.println("syncing crossapp");
        // the key may have been fetched after the work was enqueued
        appKey = getSharedPreferences("myPref", MODE_PRIVATE).getString("cross_app_api_key", appKey);
        new CrossAppSyncTask().doInBackground();
    }

    private class CrossAppSyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            List<FactRecord> crossAppRecordList = null;
            try {
                AppDataStore appDataStore = new AppDataStore(true);
                crossAppRecordList = appDataStore.getCrossAppUsed();
                int id = Integer.parseInt("468");
                CloudHelper.syncAppDetails(id, appKey, crossAppRecordList, callback);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }


    }


}
