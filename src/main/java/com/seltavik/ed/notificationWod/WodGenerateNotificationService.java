/*
 * Builds the daily featured-place notification. onHandleWork calls showWordOfTheDayNotification,
 * which asks AppDataStore for a notification item and retries while none comes back. It then posts
 * a notification whose tap opens CheckSDCard with the place's fields as extras. The large icon
 * comes from a local category image, else a network download, else the app logo.
 */
package com.seltavik.ed.notificationWod;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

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

public class WodGenerateNotificationService extends JobIntentService {

    private SharedPreferences preferences;

    public WodGenerateNotificationService() {
        super();
    }

    /**
     * Returns null on a malformed URL, an I/O error, or bytes that do not decode as an image. It
     * blocks while downloading, which the worker thread allows.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bmImg = null;

        try {
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(url)).openConnection());//to include firebase in task
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            bmImg = BitmapFactory.decodeStream(is);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmImg;
    }

    private void showWordOfTheDayNotification(Context context) {
        Place place = null;
        try {
            place = AppDataStore.getInstance().getNotificationItem(context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (place == null) {
            // retry; the last two attempts are limited to "places"
            for (int i = 0; i <= 7; i++) {
                String locAddress = null;
                int j = 7-i;
                if (j < 2) {
                    locAddress = "places";
                }
                try {
                    place = AppDataStore.getInstance().getNotificationItem(context, locAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (place != null) {
                    System.out.println("No. of attempt for WOD data: " + (i+1));
                    break;
                }
            }
        }
        // A rank of 0 is treated like a null place: the method only logs and posts nothing.
        if (place != null && place.getRank() != 0) {
            Intent alarmIntent = new Intent().setClass(context, CheckSDCard.class);
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Place getters carry other meanings here: name is the term, rank its ID, address the
            // table, city the category, and website the view type.
            String word = place.getName();
            String msg = place.getOpeningHours();
            System.out.println("WOD word:- " + word + " & msg:- " + msg);
            alarmIntent.putExtra("term_name", place.getName());
            alarmIntent.putExtra("term_id", place.getRank());
            alarmIntent.putExtra("table_name", place.getAddress());
            alarmIntent.putExtra("catName", place.getCity());
            alarmIntent.putExtra("selected_subcat", place.getCity());
            alarmIntent.putExtra("detail_view_type", place.getWebsite());
            alarmIntent.putExtra("intent_from_termofday", true);
            // Request code 0 with FLAG_UPDATE_CURRENT means the latest notification's extras
            // replace those of any earlier pending intent.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String CHANNEL_ID = "Travel local notification";
            CharSequence name = "Art Galleries Daily Notification";// The user-visible name of the channel.
// for Oreo and Above, create the notification channel first, and add it to the builder
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String description2 = "Make your travel worth remembering by discovering something exotic!";// The user-visible description of the channel
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                channel.setDescription(description2);
                channel.enableLights(true);
                channel.setLightColor(androidx.core.content.ContextCompat.getColor(context, R.color.title_bg));
                channel.enableVibration(true);
                manager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

            builder.setContentIntent(pIntent);
            builder.setSmallIcon(CloudHelper.getNotificationIcon());
            builder.setTicker("Art Galleries");
            builder.setAutoCancel(true);
            builder.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.title_bg));
            NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
            s.bigText(place.getOpeningHours());
            builder.setStyle(s);

            builder.setContentTitle(place.getPostalCode());
            builder.setContentText(place.getOpeningHours());

            Bitmap bmp = null;
            // The label names the image both in local category storage and in the cloud bucket. A
            // missing or undecodable local file falls through to the download.
            File imgFile = new File(AppConstants.storagePath + "category/" + place.getLabel());
            if (imgFile.exists()) {
                bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            }
            if (bmp == null) {
                bmp = downloadBitmap("https://storage.googleapis.com/sample_media_bucket/" + place.getLabel());// get image from network if not stored locally
            }
            if (bmp != null) {
                builder.setLargeIcon(bmp);
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));// else default image
            }

            Notification notification = builder.build();

            // Fixed ID 1, so each day's notification replaces the previous one. It is separate
            // from the push notification's ID 468.
            manager.notify(1, notification);
        } else {
            System.out.println("WOD word:- word empty ");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("WodGenerateNotificationService stopped");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The service itself is the context, and the whole notification build, including any
        // download, runs on the background thread.
        showWordOfTheDayNotification(this);
        this.preferences = this.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        preferences.edit();
    }
}
