/*
 * Builds and posts a place notification in the background. doInBackground picks a Place from
 * AppDataStore, retrying when the first lookup gives null or throws, then loads that place's image
 * from local storage or the network. The image is kept in the image field so that onPostExecute,
 * on the main thread, can pass it with the returned Place to showNotification. A notification is
 * posted only for a non-null Place with a non-zero rank, and tapping it opens CheckSDCard with the
 * place's fields as extras.
 */
package com.seltavik.ed.notificationWod;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.seltavik.ed.activity.CheckSDCard;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Place;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WodNotificationTask extends AsyncTask<Void, Place, Place> {

    private Context context;
    // The image found by doInBackground, shown by onPostExecute.
    private Bitmap image;

    /**
     * Storage paths are set up on the constructing thread, before any background work of this task
     * runs.
     */
    WodNotificationTask(Context context) {
        this.context = context;
        CloudHelper.initStoragePaths(context == null ? context.getApplicationContext() : context);
    }

    /**
     * Runs on the main thread, called from onPostExecute. With a null entity or rank 0 it only
     * logs. Otherwise it builds the intent, the channel and the builder and posts the
     * notification. When img is null, the bundled logo is used instead.
     */
    private void showNotification(Context context, Place placeEntity, Bitmap img) {
        System.out.println("Notificationn : Notification Check : WODGENERATE : Exception : generate()");
        if (placeEntity != null && placeEntity.getRank() != 0) {
            System.out.println("Notificationn : Notification Check : WODGENERATE : Exception : generate() : Not null");
            // The extras below are read by CheckSDCard. Several reuse Place fields under other
            // keys, so changing a key or a field here changes what that screen receives.
            Intent myIntent = new Intent().setClass(context, CheckSDCard.class);
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity. CLEAR_TOP removes activities above an existing CheckSDCard so that
            // instance receives the new extras.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            System.out.println("WOD word:- " + placeEntity.getName() + " & msg:- " + placeEntity.getOpeningHours());
            myIntent.putExtra("term_name", placeEntity.getName());
            myIntent.putExtra("term_id", placeEntity.getRank());
            myIntent.putExtra("table_name", placeEntity.getAddress());
            myIntent.putExtra("catName", placeEntity.getCity());
            myIntent.putExtra("selected_subcat", placeEntity.getCity());
            myIntent.putExtra("detail_view_type", placeEntity.getWebsite());
            myIntent.putExtra("intent_from_termofday", true);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the
            // latest extras. FLAG_IMMUTABLE stops other apps from filling in the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels only exist from API 26. Once a channel exists, creating it
            // again does not change its sound, vibration or importance, so edits to these settings
            // reach only new installs.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("Travel local notification", "Art Galleries Daily Notification", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription("Make your travel worth remembering by discovering something exotic!");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.title_bg));
                // Waits 0 ms, vibrates for 1000 ms, pauses for 500 ms, then vibrates for 1000 ms.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // This channel id must match the one created above, or the notification will not show
            // on API 26 and later.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Travel local notification");
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(CloudHelper.getNotificationIcon());
            builder.setTicker("Art Galleries");
            builder.setAutoCancel(true);
            builder.setColor(ContextCompat.getColor(context, R.color.title_bg));
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            // BigTextStyle shows the full opening-hours text when the notification is expanded.
            // The collapsed view shows setContentText.
            style.bigText(placeEntity.getOpeningHours());
            builder.setStyle(style);
            builder.setContentTitle(placeEntity.getPostalCode());
            builder.setContentText(placeEntity.getOpeningHours());
            if (img != null) {
                builder.setLargeIcon(img);
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
            }
            // The fixed id 100 makes each new notification replace the previous one instead of
            // adding another.
            notificationManager.notify(100, builder.build());
        } else {
            System.out.println("Notificationn : Notification Check : WODGENERATE : Exception : generate() : Null Entity");
            System.out.println("WOD word:- " + "word empty ");
        }
    }

    /**
     * Fetches the image on a separate thread and waits for it. Each step only logs its
     * IOException, so a failed step leaves the next one to work with null.
     */
    private Bitmap downloadBitmap(final String imageUrl) {
        // One-element arrays let the anonymous Runnable write results back, because captured
        // locals must be effectively final.
        final Bitmap[] bitmap = {null};
        InputStream in[] = new InputStream[1];
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                HttpURLConnection connection = null;
                try {
                    url = new URL(imageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                connection.setDoInput(true);
                try {
                    connection.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    in[0] = connection.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // decodeStream gives null when the data cannot be decoded as an image, so callers
                // must handle a null result.
                bitmap[0] = BitmapFactory.decodeStream(in[0]);
            }
        });
        // Starting the thread and then joining it blocks the caller until the download ends, so
        // the fetch is effectively synchronous on the AsyncTask thread. On interrupt, the flag is
        // restored and whatever bitmap[0] holds at that point is returned.
        t1.start();
        try {
            t1.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bitmap[0];
    }

    @Override
    protected Place doInBackground(Void... params) {
        // The Place must be chosen first, because its label names the image file to load.
        Place placeEntity = pickEntity();
        image = loadImage(placeEntity);
        return placeEntity;
    }

    /**
     * Asks AppDataStore once with no category. If that gives null or throws, it loops i = 0 to 7,
     * eight more attempts. Because k = 7 - i, only i = 6 and i = 7 pass "places". The first
     * non-null result is returned; after nine failures in all, the result is null.
     */
    private Place pickEntity() {
        System.out.println("Notificationn : notification WodGenerateNotification");
        Place placeEntity = null;
        try {
            System.out.println("Notificationn : Notification Check : WODGENERATE");
            placeEntity = AppDataStore.getInstance().getNotificationItem(context, null);
        } catch (Exception e1) {
            System.out.println("Notificationn : Notification Check : WODGENERATE : Exception : " + e1);
            e1.printStackTrace();
        }
        if (placeEntity == null) {

            // Retry, using the "places" category for the last attempts
            for (int i = 0; i <= 7; i++) {
                int k = 7 - i;
                String category = null;
                if (k < 2) {
                    category = "places";
                }
                try {
                    placeEntity = AppDataStore.getInstance().getNotificationItem(context, category);
                    System.out.println("Notificationn : Notification Check : WODGENERATE");
                } catch (Exception e1) {
                    System.out.println("Notificationn : Notification Check : WODGENERATE : Exception : " + e1);
                    e1.printStackTrace();
                }
                // The attempt count logged is i + 1. For example, success at i = 6 logs 7, which
                // was the first "places" attempt.
                if (placeEntity != null) {
                    System.out.println("No. of attempt for WOD data: " + (i + 1));
                    return placeEntity;
                }
            }
            return placeEntity;
        } else
            return placeEntity;
    }


    /** Looks up the entity's image on the background thread, downloading it if need be. */
    private Bitmap loadImage(Place placeEntity) {
        Bitmap myBitmap = null;
        try {
            // The same label gives both the local file and the remote object name. A null
            // placeEntity throws here; the catch logs it and the method returns null.
            File imgFile = new File(AppConstants.basePath + "category/" + placeEntity.getLabel());


            if (imgFile.exists()) {
                myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            }

            // This also covers a file that exists but fails to decode.
            if (myBitmap == null) {
                myBitmap = downloadBitmap("https://storage.googleapis.com/example_bucket/" + placeEntity.getLabel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

    @Override
    protected void onPostExecute(Place placeEntity) {
        super.onPostExecute(placeEntity);
        // AsyncTask makes the image field written in doInBackground visible here on the main
        // thread.
        showNotification(context, placeEntity, image);
    }
}
