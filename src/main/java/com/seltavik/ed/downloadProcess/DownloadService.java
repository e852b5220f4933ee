/*
 * Runs as a started, unbound service: each start command launches one background download task
 * chosen from the intent extras. With "isImage" true it downloads an image pack from
 * "downloadingItemDbName" and "downloadingItemId" and logs the selection through CloudHelper.
 * Otherwise it downloads the product package "productId", passing "isPkgUpdate", but only when the
 * network check passes.
 */
package com.seltavik.ed.downloadProcess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.seltavik.ed.database.CloudHelper;

public class DownloadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        if(intent != null)
        {
            try {
                if (intent.getBooleanExtra("isImage", false)){
                    ImagePackDownloadTask imagePackDownloadTask = new ImagePackDownloadTask(this, intent.getStringExtra("downloadingItemDbName"),intent.getStringExtra("downloadingItemId"));
                     imagePackDownloadTask.execute();
                    CloudHelper.getInstance(this).logSelectItem("Download Image pack", intent.getStringExtra("downloadingItemId"));
                } else {
                // The package task is created only when CloudHelper.checkNetworkWithToast returns
                // true, so no product request is sent while that check fails.
                if (CloudHelper.checkNetworkWithToast(getApplicationContext(), Boolean.TRUE, "Please check network connection and download again..")) {
                    ProductPackageDownloadTask productPackageDownloadTask = new ProductPackageDownloadTask(this, intent.getStringExtra("productId"), intent
                            .getBooleanExtra("isPkgUpdate", false));
                    productPackageDownloadTask.execute();
                }
                }
            }catch (Exception e){
                // Errors from reading extras or creating the tasks are only logged, and the
                // command still returns normally.
                e.printStackTrace();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service for these commands if
        // its process is killed.
        return START_NOT_STICKY;
    }
}
