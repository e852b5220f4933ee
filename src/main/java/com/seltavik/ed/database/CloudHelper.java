/*
 * A process-wide helper: a singleton wraps FirebaseAnalytics, and static methods cover storage
 * paths, connectivity, input checks, toasts, notifications, DownloadManager downloads and
 * Firestore syncs. Downloads share state with other classes through myPref SharedPreferences keys
 * that startDownload writes and isDownloadRunning reads back. Firestore records live under
 * user_contribution/places, with one document per user and one per entity, and the two copies of a
 * record are written in one batch so they land together. Results arrive through the listener
 * passed in, from Firestore completion callbacks; only fetchRemoteReviews blocks. Local
 * AppDataStore bookkeeping changes only after a cloud write has succeeded.
 */
package com.seltavik.ed.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.seltavik.ed.activity.CheckSDCard;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.ActionCallback;
import com.seltavik.ed.callback.EventListener;
import com.seltavik.ed.callback.PhaseListener;
import com.seltavik.ed.callback.StateListener;
import com.seltavik.ed.callback.TransitionListener;
import com.seltavik.ed.downloadProcess.DownloadService;
import com.seltavik.ed.model.EntityInfo;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.model.Track;
import com.seltavik.ed.model.UserProfile;

import java.io.File;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared across the app: storage paths, network checks, text and colour helpers.
 */
public class CloudHelper {
    /**
     * One shared Random serves all the colour and range helpers, so it is not reseeded on each
     * call.
     */
    private static final Random random = new Random();
    /**
     * APP_ID and APP_NAME are written into every review and favourite document; CATEGORY picks the
     * user_contribution document that holds the user and entity collections.
     */
    private static final String APP_ID = "468", APP_NAME = "Art Galleries", CATEGORY = "places";
    /** The reviews uploaded by the running review sync. */
    public static ArrayList<Track> reviews = new ArrayList<>();
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static CloudHelper instance;
    private final FirebaseAnalytics analytics;

    private CloudHelper(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Synchronized so that two first calls on different threads cannot build two instances; only
     * the application context reaches FirebaseAnalytics, so an Activity passed in is not retained.
     */
    public static synchronized CloudHelper getInstance(Context context) {
        if (instance == null) instance = new CloudHelper(context.getApplicationContext());
        return instance;
    }

    /** Logs a select_content event: the event name as content type, the item as its id. */
    public void logSelectItem(String event, String item) {
        Bundle params = new Bundle();
        params.putString("content_type", event);
        params.putString("item_id", item);
        analytics.logEvent("select_content", params);
    }

    /** onStart: begins the analytics session. */
    public void onPrepare(Context context) {
        analytics.logEvent("session_begin", null);
    }

    /** onStop: ends the analytics session. */
    public void onInitialize(Context context) {
        analytics.logEvent("session_end", null);
    }

    /**
     * Logs a page_start event; it differs from logScreenView only in the event name handed to
     * logPage.
     */
    public void logCustomEvent(String pageName) {
        logPage("page_start", pageName);
    }

    public void logScreenView(String pageName) {
        logPage("screen_view", pageName);
    }

    private void logPage(String event, String pageName) {
        Bundle params = new Bundle();
        params.putString("screen_name", pageName);
        analytics.logEvent(event, params);
    }

    /** Logs uncaught exceptions before the default handler ends the process. */
    public static void installCrashLogger() {
        // The existing handler is captured before it is replaced so it can still run after
        // logging.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The handler installed below is an anonymous class whose name begins with CloudHelper's,
        // so a second call finds it as previous and returns instead of wrapping the logger in
        // itself.
        if (previous != null && previous.getClass().getName().startsWith(CloudHelper.class.getName())) return;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("CrashLogger", "Uncaught in " + t.getName(), e);
                // Passing the exception on keeps the platform's normal crash handling; with no
                // earlier handler the exception is only logged.
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    /** Sends the user back through the launcher's storage check. */
    public static void checkSdCard(Activity activity) {
        // CLEAR_TOP with SINGLE_TOP reuses a running CheckSDCard and removes the activities above
        // it, instead of stacking a new copy.
        activity.startActivity(new Intent(activity, CheckSDCard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Points every AppConstants path at the app's data folder on external storage. */
    public static void initStoragePaths(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is the fallback.
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        String path = dir.getAbsolutePath();
        // VARIANT_BASE_PATH is the only path without a trailing slash; every other constant gets
        // path plus "/", so callers can append file names directly.
        AppConstants.VARIANT_BASE_PATH = path;
        path += "/";
        AppConstants.BASE_PATH = AppConstants.basePath = AppConstants.storagePath = AppConstants.dataPath = path;
        AppConstants.DATA_PATH = AppConstants.DB_FOLDER = AppConstants.userDbPath = AppConstants.baseDirectory = path;
        AppConstants.imageBasePath = AppConstants.IMAGE_BASE_PATH = AppConstants.imageFolderPath = AppConstants.imageDirectory = path;
        AppConstants.imageSaveLocation = AppConstants.IMAGE_BASE_URL = AppConstants.baseUrl = path;
    }

    /** Silent connectivity check. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a null active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Connectivity check that, when offline and showToast is set, toasts message (null: default text). */
    public static boolean checkNetworkWithToast(final Context context, boolean showToast, final String message) {
        boolean connected = isNetworkConnected(context);
        if (!connected && showToast) {
            // Posting to the main looper lets worker threads call this; the result is returned at
            // once, before the toast appears.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message == null ? context.getString(R.string.checknetwork) : message, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return connected;
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && java.util.regex.Pattern.matches("[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}", email);
    }

    /** Firebase refuses passwords shorter than 6 characters. */
    public static boolean isValidPassword(CharSequence password) {
        // Only the length is counted, so six spaces also pass.
        return password != null && password.length() >= 6;
    }

    /** Upper-cases the first letter of every space-separated word. */
    public static String capitalizeWords(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps the empty pieces made by repeated or trailing spaces, so "art  house
        // " comes back as "Art  House " with its spacing kept.
        for (String word : text.split(" ", -1)) {
            if (sb.length() > 0) sb.append(' ');
            // Only the first character changes and the rest is left alone, so "mcDONALD" becomes
            // "McDONALD".
            sb.append(word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return sb.toString();
    }

    /** A raw yyyy-MM-dd date as e.g. "March 5, 1853"; other values are returned unchanged. */
    public static String formatDate(String date) {
        try {
            // Input is parsed with Locale.US so the digits read the same on every device, while
            // the output month name follows the device locale: "1853-03-05" gives "March 5, 1853"
            // on an English device.
            return new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim()));
        } catch (Exception e) {
            // Any parse failure, including the exception from a null date, ends here and returns
            // the original value.
            return date;
        }
    }

    /** A random int from min to max, both included. */
    public static int randomInRange(int min, int max) {
        // The bound max - min + 1 must be positive, so max must be at least min. randomInRange(1,
        // 6) calls nextInt(6), which gives 0..5 and a result of 1..6.
        return min + random.nextInt(max - min + 1);
    }

    public static int randomLightColor() {
        // nextInt(96) yields 0..95, so every channel is 160..255 and the colour is a pale tint
        // with full alpha.
        return Color.rgb(160 + random.nextInt(96), 160 + random.nextInt(96), 160 + random.nextInt(96));
    }

    public static int randomColor() {
        // Each channel spans the full 0..255, with opaque alpha.
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    public static String getUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Null while nobody is signed in; the Firestore helpers below treat that as a failure.
        return user == null ? null : user.getUid();
    }

    /** The signed-in user's name; "guest" for no user or an anonymous one. */
    public static String getUserName(Activity activity) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Anonymous Firebase users have no email, which is how they fall into the guest case;
        // otherwise the display name wins and the email is the fallback.
        if (user == null || user.getEmail() == null) return "guest";
        return user.getDisplayName() != null ? user.getDisplayName() : user.getEmail();
    }

    public static int getNotificationIcon() {
        return R.drawable.logo;
    }

    /** The "rate this app" prompt (callers check the appirater_* counters); the answer is kept in the appirater prefs. */
    public static void requestAppRating(final Activity activity) {
        // A finishing activity cannot show a dialog window, so there is nothing to do.
        if (activity == null || activity.isFinishing()) return;
        // One editor is shared by all three buttons, and each button applies only the keys it set.
        final SharedPreferences.Editor prefs = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
        new AlertDialog.Builder(activity).setTitle(R.string.rate_app_title).setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_now, (d, w) -> {
                    prefs.putBoolean("appirate_show_after_on_rate", true).putBoolean("appirater_show_after_remind_later", false)
                            .putLong("date_firstlaunch", System.currentTimeMillis()).apply();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (Exception e) {
                        Log.w("CloudHelper", "no store app", e);
                    }
                })
                .setNeutralButton(R.string.rate_later, (d, w) -> prefs.putBoolean("appirater_show_after_remind_later", true)
                        .putLong("date_firstlaunch", System.currentTimeMillis()).apply())
                .setNegativeButton(R.string.rate_no_thanks, (d, w) -> prefs.putBoolean("appirater_show_after_already_rated", true).apply())
                .show();
    }

    public static void showToast(final Context context, final int stringResId) {
        // Posting to the main looper lets worker threads show a toast.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show());
    }

    public static void showToastWithDuration(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
    }

    /** Posts or updates the download/extraction status notification. */
    public static void showNotification(Context context, String message, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; recreating the same channel id on each call leaves
        // an existing channel in place, so repeating it is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("download", "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        // Reusing a notificationId replaces the earlier notification, which lets the status text
        // update in place; the channel id "download" must match the one created above.
        manager.notify(notificationId, new NotificationCompat.Builder(context, "download").setSmallIcon(getNotificationIcon())
                .setContentTitle(context.getString(R.string.app_name)).setContentText(message).build());
    }

    public static void startImageDownload(Context context, String url, String packageName, String imageId) {
        // Image downloads are never package updates.
        startDownload(context, url, packageName, imageId, true, false);
    }

    public static void startPackageDownload(Context context, String url, String productId, String packageId, boolean flag, boolean isPkgUpdate) {
        startDownload(context, url, productId, packageId, false, isPkgUpdate);
    }

    /** True while the download stored in pref downloadId is pending, running or paused. */
    public static boolean isDownloadRunning(Context context) {
        // -1 means no download id was ever stored.
        long id = context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getLong("downloadId", -1);
        if (id == -1) return false;
        try (Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id))) {
            // DownloadManager status values are single bits, so masking with the three OR-ed
            // states tests membership. A successful download gives 0 and false, an id no longer in
            // the queue gives an empty cursor and false, and try-with-resources closes the cursor.
            return c != null && c.moveToFirst() && (c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                    & (DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED)) != 0;
        }
    }

    public static boolean isExtracting(Context context) {
        // Defaults to false when the flag was never written.
        return context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("is_extracting", false);
    }

    /** Offers the download of the language's audio package; OK starts it through DownloadService. */
    public static void showPackageDownloadDialog(final Activity activity, final String language, String message, String cancelLabel, String okLabel) {
        // OK passes the language as productId with isImage false; the cancel button only closes
        // the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setNegativeButton(cancelLabel, null)
                .setPositiveButton(okLabel, (dialog, which) -> activity.startService(new Intent(activity, DownloadService.class)
                        .putExtra("productId", language).putExtra("isImage", false))).show();
    }

    /** Enqueues the download and keeps the myPref keys that DownloadAudioCompleteReceiver and DownloadTask read. */
    private static void startDownload(Context context, String url, String dbName, String itemId, boolean isImage, boolean isPkgUpdate) {
        // The zip goes to the app's cache folder, external when available, and is named dbName
        // plus ".zip".
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(new File(dir, dbName + ".zip"))).setTitle(dbName);
        // enqueue returns the id by which DownloadManager reports this download.
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // There is only one set of download keys, so starting another download overwrites them and
        // isDownloadRunning then follows only the newest one.
        context.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit().putLong("downloadId", id).putBoolean("isImage", isImage)
                .putString("downloadingItemDbName", dbName).putString("downloadingItemId", itemId).putBoolean("isPackageUpdating", isPkgUpdate).apply();
    }

    /** HMAC-SHA256 of data as lower-case hex; null when it cannot be made. */
    public static String hmacSha256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Both key and data are encoded as UTF-8 before hashing.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            // "%02x" pads each byte to two digits, so the 32-byte HMAC always becomes 64 hex
            // characters.
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // A null key or null data also ends here through the exception, giving null.
            return null;
        }
    }

    /** The package server's token key is not part of this build, so no token is accepted. */
    public static String decryptAes(String token) throws Exception {
        // Every call throws, so callers always take their exception path.
        throw new GeneralSecurityException("No package-server key: token refused");
    }

    /** Sends a contribution stored offline (firebase_contribution row) as saveContribution does; the row is dropped once saved. */
    public static void savePendingContribution(Activity activity, String key, String timestamp, Map<String, String> fields, int contributionId, String uid) {
        // With no user the row stays stored and nothing is reported back.
        if (uid == null) return;
        Map<String, Object> data = new HashMap<>(fields);
        data.put("user_id", uid);
        data.put("timestamp", timestamp);
        FirebaseFirestore.getInstance().collection("user_contribution").document(key.toLowerCase(Locale.ROOT)).collection("contribution_collection")
                .document(uid + "_" + contributionId).set(data).addOnCompleteListener(task -> {
                    // The local row is deleted only after Firestore confirms the write, so a
                    // failed send keeps it for a later try.
                    if (task.isSuccessful()) new AppDataStore(true).deleteFirebaseContribution(contributionId);
                });
    }

    private static DocumentReference userDoc(String uid) {
        // The user's document is user_contribution/places/user_collection/{uid}; reviews and
        // favourites are its subcollections.
        return FirebaseFirestore.getInstance().collection("user_contribution").document(CATEGORY).collection("user_collection").document(uid);
    }

    private static DocumentReference entityUserDoc(String entityDocId, String uid) {
        // The per-entity copy is
        // user_contribution/places/entity_collection/{entityDocId}/user_list/{uid}: one document
        // per rating user under each entity.
        return FirebaseFirestore.getInstance().collection("user_contribution").document(CATEGORY)
                .collection("entity_collection").document(entityDocId).collection("user_list").document(uid);
    }

    /**
     * Saves one contribution under user_contribution/{key}/contribution_collection; onSaveStarted, then onSaveDone or onSaveFailed.
     * Offline it is kept as a firebase_contribution row with its media paths (onSaveDone), which the home screen sends on a start with network.
     */
    public static void saveContribution(Activity activity, long contributionId, String key, EntityInfo contribution, PhaseListener callback, boolean flag) {
        String uid = getUserId();
        // A signed-out user gets onSaveFailed without any onSaveStarted.
        if (uid == null) {
            callback.onSaveFailed();
            return;
        }
        callback.onSaveStarted();
        // The params are copied into a mutable map because user_id is added below.
        Map<String, Object> data = new HashMap<>(contribution.toParams());
        if (!isNetworkConnected(activity)) {
            // The offline row holds no user id; savePendingContribution adds the uid when the row
            // is finally sent.
            new AppDataStore(true).insertContribution(contribution.getSignature(), contribution.getEntityId(), key, String.valueOf(contributionId),
                    contribution.getLink(), contribution.getFallback(), contribution.getAlias());
            // onSaveDone here means stored locally, not uploaded.
            callback.onSaveDone();
            return;
        }
        data.put("user_id", uid);
        // The key is lower-cased with Locale.ROOT so the collection name does not change with the
        // device language, as the Turkish dotless i would.
        FirebaseFirestore.getInstance().collection("user_contribution").document(key.toLowerCase(Locale.ROOT)).collection("contribution_collection")
                .document(uid + "_" + contributionId).set(data).addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        callback.onSaveFailed();
                        return;
                    }
                    // Any local copy with the same id is deleted so an earlier offline attempt is
                    // not sent again; contributionId is narrowed to int for the local id.
                    new AppDataStore(true).deleteFirebaseContribution((int) contributionId);
                    callback.onSaveDone();
                });
    }

    /** Uploads a photo or audio file to Firebase Storage at remotePath; onComplete or onError. */
    public static void uploadMedia(com.google.firebase.storage.FirebaseStorage storage, boolean isPhoto, String remotePath, File file, com.seltavik.ed.callback.TaskCallback callback) {
        // A Task completes once, so the callback hears exactly one of onComplete or onError.
        storage.getReference().child(remotePath).putFile(Uri.fromFile(file))
                .addOnSuccessListener(snapshot -> callback.onComplete()).addOnFailureListener(callback::onError);
    }

    /** Uploads the unsynced favourites and marks them synced; onSyncStarted while running, onSyncDone when done, onSyncFailed on failure. */
    public static void syncFavouritesWithFirestore(ArrayList<Place> items, EventListener callback, String appName, SharedPreferences prefs) {
        String uid = getUserId();
        // A null list counts as failure, but an empty list goes on, commits an empty batch and
        // ends in onSyncDone.
        if (uid == null || items == null) {
            callback.onSyncFailed();
            return;
        }
        callback.onSyncStarted();
        // A batch commits atomically, so either all favourites reach Firestore or none do.
        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        for (Place item : items) {
            // The document id is the lower-cased address, "_" and the rank, e.g. "louvre_3";
            // syncing the same place again overwrites its document.
            batch.set(userDoc(uid).collection("favourite_collection").document(item.getAddress().toLowerCase(Locale.ROOT) + "_" + item.getRank()),
                    new UserProfile(item.getRank(), item.getName(), item.getAddress(), item.getLabel(), APP_ID, appName).toEntityMap());
        }
        batch.commit().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                callback.onSyncFailed();
                return;
            }
            // Rows are marked synced only after the commit succeeds, so after a failed sync they
            // are still unsynced for the next run.
            AppDataStore store = new AppDataStore(true);
            for (Place item : items) store.markFavoriteSynced(item.getRank(), item.getAddress());
            prefs.edit().putBoolean("firebase_edubank_synced", true).apply();
            callback.onSyncDone();
        });
    }

    /** The current user's reviews from the cloud, as user_feedback rows (blocking: call off the main thread); null when signed out or on failure. */
    public static ArrayList<Track> fetchRemoteReviews() {
        String uid = getUserId();
        if (uid == null) return null;
        try {
            ArrayList<Track> rows = new ArrayList<>();
            // Tasks.await blocks until the query ends; on the main thread it throws, and the catch
            // turns that into null.
            for (DocumentSnapshot doc : com.google.android.gms.tasks.Tasks.await(userDoc(uid).collection("review_collection").get()).getDocuments()) {
                // Fields are read loosely: a non-number entity_id becomes 0 and missing feedback
                // or time becomes "", while a missing name or rating turns into the text "null"
                // through String.valueOf.
                Object id = doc.get("entity_id"), feedback = doc.get("entity_feedback"), time = doc.get("entity_rate_timeStamp");
                rows.add(new Track(id instanceof Number ? ((Number) id).intValue() : 0, String.valueOf(doc.get("entity_name")), uid, "",
                        String.valueOf(doc.get("entity_rating")), feedback == null ? "" : feedback.toString(), time == null ? "" : time.toString(), 0, 1, 0));
            }
            return rows;
        } catch (Exception e) {
            Log.w("CloudHelper", "fetchRemoteReviews", e);
            return null;
        }
    }

    /** Uploads reviews one by one from startIndex (user and entity copies); onSyncStarted while running, onSyncDone when done, onSyncFailed on failure. */
    public static void syncCurrentUserReviews(TransitionListener callback, ArrayList<Track> reviewList, int startIndex) {
        String uid = getUserId();
        if (uid == null || reviewList == null) {
            callback.onSyncFailed();
            return;
        }
        // The recursion ends here: reaching the end clears hasPendingSync and reports done. An
        // empty list comes straight here, with no onSyncStarted.
        if (startIndex >= reviewList.size()) {
            AppConstants.hasPendingSync = false;
            callback.onSyncDone();
            return;
        }
        // onSyncStarted fires only for the first item, so resuming at a later index does not
        // announce a fresh start.
        if (startIndex == 0) callback.onSyncStarted();
        Track review = reviewList.get(startIndex);
        // Every attempted review is appended to the shared reviews list before its upload is known
        // to succeed.
        reviews.add(review);
        try {
            // The same id names the user's review document and the entity document: tableName
            // "Art_Gallery" with kind 12 gives "art_gallery_12".
            String docId = AppConstants.tableName.toLowerCase(Locale.ROOT) + "_" + review.getKind();
            // A non-numeric rating throws NumberFormatException, which the catch below reports as
            // onSyncFailed.
            double rating = Double.parseDouble(review.getOwner());
            WriteBatch batch = FirebaseFirestore.getInstance().batch();
            batch.set(userDoc(uid).collection("review_collection").document(docId), new UserProfile(review.getKind(), review.getSubtitle().toLowerCase(Locale.ROOT),
                    AppConstants.tableName.toLowerCase(Locale.ROOT), review.getAlbum(), rating, review.getGenre(), review.getLabel(), APP_ID, APP_NAME, null).toFeedbackMap());
            // Both copies go in one batch, so a review never exists in only one of them.
            batch.set(entityUserDoc(docId, uid), new UserProfile(rating, review.getGenre(), review.getLabel(), APP_ID, APP_NAME, uid, review.getTitle(), null).toRatingMap());
            batch.commit().addOnCompleteListener(task -> {
                // The next review starts only after this commit succeeds, so uploads run strictly
                // one at a time; on failure the chain stops, earlier reviews stay uploaded, and a
                // call with the failed index resumes from there.
                if (task.isSuccessful()) syncCurrentUserReviews(callback, reviewList, startIndex + 1);
                else callback.onSyncFailed();
            });
        } catch (Exception e) {
            callback.onSyncFailed();
        }
    }

    /** Records this app's cross-app usage in the cross-app project, one document per used app. */
    public static void syncAppDetails(int appId, String appKey, List<FactRecord> records, StateListener callback) {
        FirebaseFirestore db = GlobalApplication.getCrossAppFirestore();
        // With no cross-app Firestore or no records, the method returns without calling the
        // callback.
        if (db == null || records == null) return;
        WriteBatch batch = db.batch();
        for (FactRecord record : records) {
            Map<String, Object> data = new HashMap<>();
            data.put("app_id", record.getAppId());
            data.put("app_name", record.getAppName());
            data.put("app_store_url", record.getAppStoreUrl());
            data.put("source_app_key", appKey);
            // The path is cross_app_usage/{appId}/used_apps/{record app id}, so each used app
            // keeps one document that later syncs overwrite.
            batch.set(db.collection("cross_app_usage").document(String.valueOf(appId)).collection("used_apps").document(String.valueOf(record.getAppId())), data);
        }
        // Only success is listened for, so a failed commit never reaches the callback.
        batch.commit().addOnSuccessListener(done -> callback.onSynced());
    }

    /** Moves the anonymous user's reviews (their entity copies and local rows too) to the new account. */
    public static void migrateReviews(int startIndex, String oldUserId, String newUserId, String userName, ActionCallback callback) {
        moveUserCollection("review_collection", startIndex, oldUserId, newUserId, userName, callback);
    }

    /** Moves the anonymous user's favourites to the new account. */
    public static void migrateFavourites(int startIndex, Context context, String oldUserId, String newUserId, String userName, ActionCallback callback) {
        moveUserCollection("favourite_collection", startIndex, oldUserId, newUserId, userName, callback);
    }

    /** Puts the user's name on the entity copies and local rows of the current user's reviews. */
    public static void migrateUserReviews(String userName, String newUserId, ActionCallback callback, int startIndex) {
        // From and to are both newUserId, so documents are rewritten in place with userName and
        // nothing is deleted.
        moveUserCollection("review_collection", startIndex, newUserId, newUserId, userName, callback);
    }

    private static void moveUserCollection(String name, int startIndex, String from, String to, String userName, ActionCallback callback) {
        if (from == null || to == null) {
            callback.onFailure(new IllegalStateException("No signed-in user"));
            return;
        }
        userDoc(from).collection(name).get().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                callback.onFailure(task.getException());
                return;
            }
            List<DocumentSnapshot> docs = task.getResult().getDocuments();
            WriteBatch batch = FirebaseFirestore.getInstance().batch();
            // Math.min guards a startIndex past the end: the range is then empty, the empty commit
            // still succeeds, and the local move below still runs.
            for (DocumentSnapshot doc : docs.subList(Math.min(startIndex, docs.size()), docs.size())) {
                // Copies keep their document ids, so documents with the same ids under the target
                // user are replaced.
                batch.set(userDoc(to).collection(name).document(doc.getId()), doc.getData());
                if (name.equals("review_collection")) {
                    // The entity copy is rebuilt with the new user id and name; the document must
                    // hold a numeric entity_rating for this cast.
                    Map<String, Object> entry = new UserProfile(((Number) doc.get("entity_rating")).doubleValue(), (String) doc.get("entity_feedback"),
                            (String) doc.get("entity_rate_timeStamp"), APP_ID, APP_NAME, to, userName, (String) doc.get("user_image_url")).toRatingMap();
                    // Merge keeps any fields of an existing entity entry that the rating map does
                    // not set.
                    batch.set(entityUserDoc(doc.getId(), to), entry, SetOptions.merge());
                }
            }
            batch.commit().addOnCompleteListener(done -> {
                if (!done.isSuccessful()) {
                    callback.onFailure(done.getException());
                    return;
                }
                // Local feedback rows move only after the cloud copy is committed.
                if (name.equals("review_collection")) new AppDataStore(true).moveFeedback(from, to, userName);
                // Old documents are deleted only after the copy commit succeeded, so a failure
                // never loses data; the deletes are started without waiting, and onSuccess can run
                // before they finish.
                if (!from.equals(to)) {
                    for (DocumentSnapshot doc : docs) {
                        userDoc(from).collection(name).document(doc.getId()).delete();
                        if (name.equals("review_collection")) entityUserDoc(doc.getId(), from).delete();
                    }
                }
                callback.onSuccess();
            });
        });
    }
}
