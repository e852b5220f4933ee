/*
 * Uploads favourites not yet synced from AppDataStore to Firestore through CloudHelper as
 * JobIntentService work with job id 1101. enqueueSync keeps the preferences, the listener and the
 * app_name string in static fields that the worker reads. onHandleWork runs
 * EdubankSyncTask.doInBackground directly on the worker thread, and the caller learns about
 * failure through onSyncFailed.
 */
package com.seltavik.ed.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.core.app.JobIntentService;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.EventListener;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;

public class SyncEdubankWithFirebaseService extends JobIntentService {

    private static String appName;
    private static EventListener callback;
    private static SharedPreferences preferences;

    public static void enqueueSync(Context context, Intent intent, EventListener syncCallback, SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
        JobIntentService.enqueueWork(context, SyncEdubankWithFirebaseService.class, 1101, intent);
        callback = syncCallback;
        appName = context.getResources().getString(R.string.app_name);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        new EdubankSyncTask().doInBackground();
    }

    private static class EdubankSyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null until getUnsyncedFavorites returns.
         */
        ArrayList<Place> items;


        @Override
        protected Void doInBackground(Void... params) {
            try {
                AppDataStore appDataStore = new AppDataStore(true);
                items = appDataStore.getUnsyncedFavorites();
            } catch (IndexOutOfBoundsException exception) {
                exception.printStackTrace();
            }
            try {
                System.out.println("EduBank check : SyncEduBankWithFireBaseService");
                // Save the edu-bank items
                CloudHelper.syncFavouritesWithFirestore(items, callback, appName, preferences);
            } catch (Exception exception) {
                exception.printStackTrace();
                System.out.println("Rev Check : SyncEdubankWithFirebaseService : catch ");
                // Calls onSyncFailed when the sync call fails, so the caller is told the sync is over.
                callback.onSyncFailed();
            }
            return null;
        }

    }

}
