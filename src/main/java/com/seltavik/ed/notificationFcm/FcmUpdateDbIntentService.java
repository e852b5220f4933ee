/*
 * Applies database changes that arrive in a push message, then may post a notification and move
 * the device to a new messaging topic. onHandleWork copies the intent extras into fields and calls
 * processUpdates. processUpdates splits the update body into update, delete and image-change lists
 * and applies each through AppDataStore, setting the shared success field. onHandleWork reads
 * success afterwards and only then runs showNotification and the topic switch, so processUpdates
 * must run first.
 */
package com.seltavik.ed.notificationFcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.seltavik.ed.activity.CheckSDCard;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Labels;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FcmUpdateDbIntentService extends JobIntentService {

    private String message;
    private int notificationId;
    private String updateData;
    private ArrayList<Labels> insertItems;
    private ArrayList<Labels> deleteItems;
    private ArrayList<Labels> imageChangeItems;
    /**
     * Set true by processUpdates when any of the three lists has items. It is set back to false
     * only if iterating a list throws outside the per-row catches.
     */
    private boolean success = false;
    private String imageName;
    /**
     * Topic suffix from the push; when it is non-empty and updates succeeded, the device moves
     * from the stored topic to this one.
     */
    private String nextReadyTopic;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;


    /**
     * Posts the push message as a notification that opens CheckSDCard with intentFromGcm set. It
     * reads the message, imageName and notificationId fields that onHandleWork filled in.
     */
    private void showNotification() {
        final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setSummaryText(this.message);

        try {
            // An empty string or the literal text "null" counts as no image. The picture is
            // downloaded synchronously, and an IOException leaves the big picture unset while the
            // notification still posts.
            if (this.imageName != null && !this.imageName.equalsIgnoreCase("") && !this.imageName.equalsIgnoreCase("null")) {
                URL image_url = new URL(this.imageName);
                bigPictureStyle.bigPicture(BitmapFactory.decodeStream((InputStream) FirebasePerfUrlConnection.getContent(image_url)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(getApplicationContext(), CheckSDCard.class);
        intent.putExtra("intentFromGcm", true);

        // Request code 0 with FLAG_UPDATE_CURRENT means a newer notification replaces the extras
        // of the earlier pending intent for the same target.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String CHANNEL_ID = "Travel app notification";
        CharSequence name = "Art Galleries App Notification";// The user-visible name of the channel.
        String description = "General app Notification";// The user-visible description of the channel

// for Oreo and Above, create the notification channel first, and add it to the builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description2 = description;// The user-visible description of the channel
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose ID already exists keeps the user's importance, light and
            // vibration settings, so repeating this for every notification does not reset them.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description2);
            channel.enableLights(true);
            channel.setLightColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.title_bg));
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder build = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        // Both branches set the same fields. Only the image branch ends by replacing the
        // BigTextStyle with the BigPictureStyle, since a builder holds one style and the last
        // setStyle call wins.
        if (this.imageName != null && !this.imageName.equalsIgnoreCase("") && !this.imageName.equalsIgnoreCase("null")) {
            build.setSmallIcon(CloudHelper.getNotificationIcon());
            build.setTicker("Art Galleries");
            build.setWhen(0);

            build.setAutoCancel(true);
            build.setContentTitle("Art Galleries");


            NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
            s.bigText(message);
            build.setStyle(s);

            build.setColor(this.getApplicationContext().getResources().getColor(R.color.title_bg));
            build.setContentIntent(pendingIntent);
            build.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            build.setContentText(message);
            build.setStyle(bigPictureStyle);
        } else {
            build.setSmallIcon(CloudHelper.getNotificationIcon());
            build.setTicker("Art Galleries");
            build.setWhen(0);

            build.setAutoCancel(true);
            build.setContentTitle("Art Galleries");


            NotificationCompat.BigTextStyle s1 = new NotificationCompat.BigTextStyle();
            s1.bigText(message);
            build.setStyle(s1);

            build.setColor(this.getApplicationContext().getResources().getColor(R.color.title_bg));
            build.setContentIntent(pendingIntent);
            build.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            build.setContentText(message);
        }

        Notification notification = build.build();

        // Assigning the flags field replaces every flag the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL; //to show repetitive notification use FLAG_INSISTENT and to show just once use FLAG_AUTO_CANCEL
        // notificationId is always 468, so each new push notification replaces one still on
        // screen.
        manager.notify(notificationId, notification);

    }

    /**
     * Rows are separated by "^^", fields by "#@#", and each field is key "#$#" value, with keys
     * matched case-insensitively. For example,
     * "entity_id#$#12#@#table_name#$#art#@#action#$#delete" gives one Labels with first "12" and
     * second "art", placed in deleteItems.
     */
    private void processUpdates(Context context) {
        String thirdCol = "";
        String fourthCol = "";

        // Called before any file path is built from AppConstants.storagePath in the image-change
        // step.
        CloudHelper.initStoragePaths(context);

        if (this.updateData != null && !this.updateData.equalsIgnoreCase("")) {
            insertItems = new ArrayList<Labels>();
            deleteItems = new ArrayList<Labels>();
            imageChangeItems = new ArrayList<Labels>();

            //split each row
            String[] rowArr = this.updateData.split("\\^\\^");
            for (int i = 0; i < rowArr.length; i++) {
                boolean insert = false;
                boolean delete = false;
                boolean imageChange = false;
                Labels item = new Labels();
                String[] colArr = rowArr[i].split("#@#");
                for (int j = 0; j < colArr.length; j++) {
                    // The -1 limit keeps trailing empty parts, so "value#$#" splits into two
                    // elements, the second one empty.
                    String[] keyValue = colArr[j].split("#\\$#", -1);
                    String key = keyValue[0];
                    // A field without "#$#" has no value and is skipped; an empty value is kept.
                    if (keyValue.length < 2) {
                        continue;
                    }
                    String value = keyValue[1];
                    if ("entity_id".equalsIgnoreCase(key)) {
                        item.setFirst(value);
                    } else if ("table_name".equalsIgnoreCase(key)) {
                        item.setSecond(value);
                    } else if ("column_name".equalsIgnoreCase(key)) {
                        item.setThird(value);
                    } else if ("value".equalsIgnoreCase(key)) {
                        item.setFourth(value);
                    } else if ("action".equalsIgnoreCase(key)) {
                        // The action "update" fills insertItems, which is applied through
                        // updateRow.
                        if ("update".equalsIgnoreCase(value)) {
                            insert = true;
                        } else if ("delete".equalsIgnoreCase(value)) {
                            delete = true;
                        } else if ("imagechange".equalsIgnoreCase(value)) {
                            imageChange = true;
                        }
                    }
                }
                // A row with several action fields lands in only one list, with update ahead of
                // delete, then imagechange. A row with no recognised action is dropped.
                if (insert) {
                    insertItems.add(item);
                } else if (delete) {
                    deleteItems.add(item);
                } else if (imageChange) {
                    imageChangeItems.add(item);
                }
            }
        }

        // An update needs all four parts, or the row is skipped. Parts are trimmed before
        // updateRow, and a row that throws is logged without stopping the rest.
        if (insertItems != null && insertItems.size() > 0) {
            success = true;
            try {
                for (int i = 0; i < insertItems.size(); i++) {
                    String secondCol = insertItems.get(i).getSecond();
                    String firstCol = insertItems.get(i).getFirst();
                    thirdCol = insertItems.get(i).getThird();
                    fourthCol = insertItems.get(i).getFourth();
                    if (secondCol != null && firstCol != null && thirdCol != null && fourthCol != null) {
                        try {
                            AppDataStore.getInstance().updateRow(secondCol.trim(), firstCol.trim(), thirdCol.trim(), fourthCol.trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        // Each row gets its row delete and its favourite removal in separate try blocks, so a
        // failed delete still attempts the favourite removal.
        if (deleteItems != null && deleteItems.size() > 0) {
            success = true;
            try {
                for (int i = 0; i < deleteItems.size(); i++) {
                    String secondCol = deleteItems.get(i).getSecond();
                    String firstCol = deleteItems.get(i).getFirst();
                    if (secondCol != null && firstCol != null) {
                        try {
                            AppDataStore.getInstance().deleteRows(secondCol.trim(), firstCol.trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (secondCol != null && firstCol != null) {
                            new AppDataStore(true).removeFavorites(secondCol.trim(), firstCol.trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        // Collects the image names for every changed entity first, then deletes the matching files
        // under the storage path and image folder. Files already absent are skipped.
        if (imageChangeItems != null && imageChangeItems.size() > 0) {
            success = true;
            try {
                ArrayList<String> al = new ArrayList<String>();
                for (int i = 0; i < imageChangeItems.size(); i++) {
                    // Starts empty, so a skipped or failed lookup adds nothing to al.
                    ArrayList<String> allImages = new ArrayList<String>();
                    String secondCol = imageChangeItems.get(i).getSecond();
                    String firstCol = imageChangeItems.get(i).getFirst();
                    if (secondCol != null && firstCol != null) {
                        try {
                            allImages = AppDataStore.getInstance().getImages(secondCol.trim(), firstCol.trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    al.addAll(allImages);
                }
                if (al.size() > 0) {
                    for (int i = 0; i < al.size(); i++) {
                        File imgFile = new File(AppConstants.storagePath + context.getResources().getString(R.string.imageSaveLocationPart) + al
                                .get(i));
                        try {
                            if (imgFile.exists()) {
                                imgFile.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
    }

    /**
     * Runs on the JobIntentService background thread, which lets the blocking image download and
     * database writes happen off the main thread.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {


            preferences = this.getSharedPreferences("myPref", Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();

            try {
                // Parsing the constant always yields 468, the ID shared by every notification this
                // service posts.
                notificationId = Integer.parseInt("468");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            this.message = intent.getStringExtra("intent_fcm_message_str");
            String updateDbBody = intent.getStringExtra("intent_fcm_update_data_body_str");
            this.updateData = updateDbBody;

            imageName = intent.getStringExtra("imageName");
            this.nextReadyTopic = intent.getStringExtra("intent_fcm_next_ready_topic");

            processUpdates(this);

            // The notification and topic change follow only when processUpdates has set success.
            if (success) {
                if (this.message != null && !this.message.trim().equalsIgnoreCase("")) {
                    showNotification();
                }
                try {
                    if (this.nextReadyTopic != null && !this.nextReadyTopic.equalsIgnoreCase("")) {
                        // Topics carry a "468." prefix, and the stored suffix defaults to "1.0". A
                        // first switch to "2.0" leaves 468.1.0 and PLATFORM.468.1.0, then joins
                        // 468.2.0 and PLATFORM.468.2.0.
                        String previousTopic = "468." + preferences.getString("subscribed_topic", "1.0");
                        String currentTopic = "468." + this.nextReadyTopic;

                        FirebaseMessaging.getInstance().unsubscribeFromTopic(previousTopic);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(FcmRegistrationIntentService.PLATFORM + "." + previousTopic);
                        FirebaseMessaging.getInstance().subscribeToTopic(currentTopic);
                        FirebaseMessaging.getInstance().subscribeToTopic(FcmRegistrationIntentService.PLATFORM + "." + currentTopic);
                        // Stored after the subscribe calls are issued, so the next switch
                        // unsubscribes from this topic.
                        preferencesEditor.putString("subscribed_topic", this.nextReadyTopic).apply();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
