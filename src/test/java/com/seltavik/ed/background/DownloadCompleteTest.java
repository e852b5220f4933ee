/*
 * Runs an image pack download end to end. DownloadService is started with the pack's zip name and
 * id, and the shadow download manager's request is found through the id the service saved in
 * preferences. A zip is written at that request's destination, and the completion broadcast is
 * then delivered by hand. The tests read the pack's is_downloaded flag, the text of notification 1
 * and the retry preference, for a good zip, a failed download and an empty zip.
 */
package com.seltavik.ed.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.downloadProcess.DownloadAudioCompleteReceiver;
import com.seltavik.ed.downloadProcess.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** B11: an image pack download (J29) completes and is unzipped into the image folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestData.install(context);
        prefs = context.getSharedPreferences("myPref", 0);
    }

    /** Starts the pack download as the pack dialog does; the download manager writes the given zip; its broadcast arrives. */
    private File download(int status, String entry) throws Exception {
        Intent start = new Intent(context, DownloadService.class).putExtra("isImage", true)
                .putExtra("downloadingItemDbName", "art_gallery_images.zip").putExtra("downloadingItemId", "1");
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // Lets the service finish enqueuing, so downloadId is in preferences before it is read.
        StartApp.idleBriefly();
        DownloadManager.Request request = ((ShadowDownloadManager) shadowOf(context.getSystemService(DownloadManager.class)))
                .getRequest(prefs.getLong("downloadId", -1));
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        File zip = new File(shadow.getDestination().getPath());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A null entry writes a zip with no entries, which the tests expect to end in a failed
            // extraction.
            if (entry != null) {
                out.putNextEntry(new ZipEntry(entry));
                out.write("png".getBytes());
            }
        }
        // The status must be set before the broadcast arrives. A failed status yields only a
        // toast, while a successful one leads to extraction.
        shadow.setStatus(status);
        new DownloadAudioCompleteReceiver().onReceive(context, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        StartApp.idleBriefly();
        return zip;
    }

    private int downloadedFlag() {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppDataStore.dbPath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select is_downloaded from inapp_pkg where zip_name = ?", new String[]{"art_gallery_images.zip"})) {
            // The pack row is expected to exist, so the result of moveToFirst is not checked.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private String notice() {
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1).extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void completedPackIsUnzippedIntoTheImageFolderAndMarkedDownloaded() throws Exception {
        File zip = download(DownloadManager.STATUS_SUCCESSFUL, "galerie_lumiere.png");
        // The entry lands under basePath/category, and the zip itself is removed after extraction.
        assertEquals("png", new String(Files.readAllBytes(new File(AppConstants.basePath + "category/galerie_lumiere.png").toPath())));
        assertFalse(zip.exists());
        assertEquals(1, downloadedFlag());
        assertEquals("Extraction of 1 completes", notice());
        // The flag is read with a true fallback, so getting false shows it was actually written as
        // false.
        assertFalse(prefs.getBoolean("retry_extraction_on_splash", true));
    }

    @Test
    public void failedDownloadToastsAndAnEmptyZipAsksForARetry() throws Exception {
        download(DownloadManager.STATUS_FAILED, "galerie_lumiere.png");
        assertEquals("Download failed. Please try again.", ShadowToast.getTextOfLatestToast());

        File zip = download(DownloadManager.STATUS_SUCCESSFUL, null);
        assertFalse(zip.exists());
        assertEquals(0, downloadedFlag());
        assertEquals("Extraction of 1 failed, please retry again", notice());
        // Here the fallback is false, so getting true shows that the failure set the retry flag.
        assertTrue(prefs.getBoolean("retry_extraction_on_splash", false));
    }
}
