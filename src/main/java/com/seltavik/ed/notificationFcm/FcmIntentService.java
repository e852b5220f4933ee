/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a posted notification or a
 * queued database update. onMessageReceived is the entry point. A "newentity" data key goes
 * straight to showNewEntityNotification. Otherwise the "gcmdata" JSON string is parsed key by key
 * into instance fields, and showNotification reads those fields, so they must be filled before it
 * runs. A non-empty "dataquery" hands the payload to FcmUpdateDbIntentService instead of
 * notifying, and onNewToken queues FcmRegistrationIntentService so the new token gets registered.
 */
package com.seltavik.ed.notificationFcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.seltavik.ed.activity.CheckSDCard;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.CloudHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmIntentService extends FirebaseMessagingService {

  /**
   * Set to the service itself at the start of onMessageReceived; both notification methods read
   * it, so that assignment must come first.
   */
  private Context context;
  private String packageName;
  private String message = "";
  private String imageUrl = "";
  /**
   * message, imageUrl and dataQuery are reset for every gcmdata payload, but tableName, termId,
   * packageName and topicReady are only overwritten when their key parses, so a payload without
   * them keeps the values from an earlier message.
   */
  private String tableName = "";
  private String dataQuery = ""; // dataquery will have a value when we want to update database instead of showing notification
  private String topicReady = "";

  private int termId = 0;
  /**
   * Both notification paths post under this one id, so each new notification replaces the previous
   * one instead of stacking; it stays 0 until the first gcmdata payload sets it.
   */
  private int notificationId = 0;

  /**
   * Builds and posts the rich notification from the fields filled by onMessageReceived. The image
   * is downloaded inline before posting; an IOException only leaves the picture out, and the
   * notification is still shown.
   */
  private void showNotification() {
    NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
    bigPicStyle.setSummaryText(message);
    try {
      // Image
      if (imageUrl != null && !imageUrl.equalsIgnoreCase("") && !imageUrl.equalsIgnoreCase("null")) {
        // An empty imageUrl, or the literal text "null", means no picture, and the same test later
        // picks the builder branch.
        URL url = new URL(imageUrl);
        InputStream input =
            (InputStream) FirebasePerfUrlConnection.getContent(url);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        bigPicStyle.bigPicture(bitmap);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    NotificationManager wn_notif_manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    //Setting the intent for push notifications for a certain app term
    Intent notificationIntent = new Intent();
    PendingIntent pendingIntent;
    // Tap target: the named package's launch intent if it is installed, a store page for that
    // package if it is not, and CheckSDCard if the lookup throws or no package was given.
    if (packageName != null && !(packageName.trim().equalsIgnoreCase("")) && packageName != null) {
      PackageManager packageManager = context.getPackageManager();
      try {
        if (packageManager.getLaunchIntentForPackage(packageName) != null) {
          notificationIntent = packageManager.getLaunchIntentForPackage(packageName);
          notificationIntent.putExtra("term_id", termId);
          notificationIntent.putExtra("table_name", tableName);
        } else {
          notificationIntent = new Intent(Intent.ACTION_VIEW);
          notificationIntent.setData(
              Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
        }
      } catch (Exception e) {
        notificationIntent.setClass(context, CheckSDCard.class);
        notificationIntent.putExtra("term_id", termId);
        notificationIntent.putExtra("table_name", tableName);
      }
    } else {
      notificationIntent.setClass(context, CheckSDCard.class);
      notificationIntent.putExtra("term_id", termId);
      notificationIntent.putExtra("table_name", tableName);
    }
    // Extras are added again after the branch so every target, including the store page intent,
    // carries term_id, table_name and the intentFromGcm marker.
    notificationIntent.putExtra("term_id", termId);
    notificationIntent.putExtra("table_name", tableName);
    notificationIntent.putExtra("intentFromGcm", true);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its extras
    // with the newest term and table; FLAG_IMMUTABLE stops the receiver from changing the intent.
    pendingIntent =
        PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // Notification channels exist only from API 26. Creating an existing channel id again does not
    // reset the user's settings, so running this on every message is harmless.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      final String CHANNEL_ID = "Travel app notification";
      final String CHANNEL_NAME = "Art Galleries App Notification";
      final String CHANNEL_DESC = "General app Notification";

      NotificationChannel notificationChannel =
          new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.setDescription(CHANNEL_DESC);
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.title_bg));
      notificationChannel.enableVibration(true);

      wn_notif_manager.createNotificationChannel(notificationChannel);
    }
    // The builder's channel id must match CHANNEL_ID above, or the notification is not shown on
    // API 26 and later.
    NotificationCompat.Builder n = new NotificationCompat.Builder(context, "Travel app notification");
    // In the image branch the second setStyle replaces the BigTextStyle. The expanded view then
    // shows the picture, with message as its summary text.
    if (imageUrl != null && !imageUrl.equalsIgnoreCase("") && !imageUrl.equalsIgnoreCase("null")) {
      n.setSmallIcon(CloudHelper.getNotificationIcon())
          .setTicker("Art Galleries")
          .setWhen(0)
          .setAutoCancel(true)
          .setContentTitle("Art Galleries")
          .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
          .setColor(context.getResources().getColor(R.color.title_bg))
          .setContentIntent(pendingIntent)
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setContentText(message)
          .setStyle(bigPicStyle);
    } else {
      n.setSmallIcon(CloudHelper.getNotificationIcon())
          .setTicker("Art Galleries")
          .setWhen(0)
          .setAutoCancel(true)
          .setContentTitle("Art Galleries")
          .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
          .setColor(context.getResources().getColor(R.color.title_bg))
          .setContentIntent(pendingIntent)
          .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
          .setContentText(message);
    }
    Notification notif = n.build();
    // Plain assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone.
    notif.flags = Notification.FLAG_AUTO_CANCEL;
    wn_notif_manager.notify(notificationId, notif);
  }

  /**
   * Text-only notification for a "newentity" push that opens CheckSDCard. notificationContent is
   * null when the push has no notification part.
   */
  private void showNewEntityNotification(String notificationContent, String newEntityId) {
    Intent intent = new Intent(context, CheckSDCard.class);
    intent.putExtra("intentFromGcm", true);
    // term_id is the payload String here, while showNotification puts an int, so the opened screen
    // must read it with the matching type.
    intent.putExtra("term_id", newEntityId);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent pendingIntent =
        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    NotificationCompat.Builder n = new NotificationCompat.Builder(context, "Travel app notification");

    NotificationManager wn_notif_manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      final String CHANNEL_ID = "Travel app notification";
      final String CHANNEL_NAME = "Art Galleries App Notification";
      final String CHANNEL_DESC = "General app Notification";

      NotificationChannel notificationChannel =
          new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
      notificationChannel.setDescription(CHANNEL_DESC);
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.title_bg));
      notificationChannel.enableVibration(true);

      wn_notif_manager.createNotificationChannel(notificationChannel);
    }

    n.setSmallIcon(CloudHelper.getNotificationIcon())
        .setTicker("Art Galleries")
        .setWhen(0)
        .setAutoCancel(true)
        .setContentTitle("Art Galleries")
        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent))
        .setColor(context.getResources().getColor(R.color.title_bg))
        .setContentIntent(pendingIntent)
        .setSound(defaultSoundUri)
        .setContentText(notificationContent);

    Notification notif = n.build();
    notif.flags = Notification.FLAG_AUTO_CANCEL;
    wn_notif_manager.notify(notificationId, notif);
  }

  /**
   * Called when message is received.
   *
   * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
   */
  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    // Must run before either notification method, because they use context for system services and
    // resources.
    context = this;
    Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

    if (remoteMessage.getData().size() > 0) {
      Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
    }

    if (remoteMessage.getNotification() != null) {
      Log.d("MyFirebaseMsgService",
          "Message Notification Body: " + remoteMessage.getNotification().getBody());
    }

    // The newentity path skips all gcmdata parsing, so notificationId is whatever an earlier
    // gcmdata message left, or 0.
    if (remoteMessage.getData().containsKey("newentity")) {
      String newEntityId = remoteMessage.getData().get("newentity");
      showNewEntityNotification(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null, newEntityId);
    } else {
      String fcmDataJsonStr = remoteMessage.getData().get("gcmdata");
      JSONObject gcmDataJson = null;
      try {
        // A missing or malformed gcmdata string leaves gcmDataJson null, and the message is then
        // ignored.
        if (fcmDataJsonStr != null) gcmDataJson = new JSONObject(fcmDataJsonStr);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (gcmDataJson != null) {
        message = "";
        imageUrl = "";
        dataQuery = "";
        try {
          int notifId = Integer.parseInt("468");
          notificationId = notifId;
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
        // Each key is read in its own try, because getString throws JSONException for a missing
        // key; a missing key only skips that field.
        try {
          message = gcmDataJson.getString("message");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          imageUrl = gcmDataJson.getString("image");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          packageName = gcmDataJson.getString("package");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          if (gcmDataJson.getString("entity") != null && !gcmDataJson.getString("entity")
              .trim()
              .equalsIgnoreCase("")) {
            // The entity id must be numeric: "42" gives termId 42, while "abc" throws
            // NumberFormatException, which is caught, and termId keeps its old value.
            termId = Integer.parseInt(gcmDataJson.getString("entity"));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          if (gcmDataJson.getString("table") != null && !gcmDataJson.getString("table")
              .trim()
              .equalsIgnoreCase("")) {
            tableName = gcmDataJson.getString("table");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          dataQuery = gcmDataJson.getString("dataquery");
        } catch (Exception e) {
          e.printStackTrace();
        }

        try {
          topicReady = gcmDataJson.getString("topic_ready");
        } catch (Exception e) {
          e.printStackTrace();
        }
        // A non-empty dataquery takes priority over showing anything. Without one, a blank message
        // drops the push, and only a non-blank message reaches showNotification.
        if (!(dataQuery == null) && !(dataQuery.trim().equalsIgnoreCase(""))) {
          try {

            Intent updateDbintent = new Intent();
            updateDbintent.putExtra("intent_fcm_message_str", message);
            updateDbintent.putExtra("intent_fcm_update_data_body_str", dataQuery);
            updateDbintent.putExtra("intent_fcm_next_ready_topic", topicReady);
            updateDbintent.putExtra("imageName", imageUrl);
            // JobIntentService needs the same job id every time for a given service class; this
            // one uses 1002 and the registration work uses 1001.
            JobIntentService.enqueueWork(context, FcmUpdateDbIntentService.class,
                1002, updateDbintent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if ((message == null) || (message.trim().equalsIgnoreCase(""))) {
          return;
        } else {
          try {
            showNotification();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Re-runs the device registration with the given token.
   */
  @Override public void onNewToken(String token) {
    super.onNewToken(token);

    Intent intentForFcmRegService = new Intent();
    // The intent is empty because the registration service reads the current token itself rather
    // than taking it from this call.
    JobIntentService.enqueueWork(this, FcmRegistrationIntentService.class,
        1001, intentForFcmRegService);
  }
}
