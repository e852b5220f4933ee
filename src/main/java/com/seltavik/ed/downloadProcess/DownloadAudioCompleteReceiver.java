/*
 * Reacts to a finished DownloadManager download by looking up the download id saved under
 * "downloadId" in the "myPref" preferences, not an id carried by the broadcast. If that download
 * succeeded, its local file path is stored under "downloadedFilePath" and handed to a
 * DownloadTask. In the other cases (no matching row, a status other than successful, or an
 * exception while handling the success) a failure toast is shown. The toast is themed by the
 * stored "SYSTEMDEFAULT" preference and the system night mode. The id must be written to
 * preferences before this broadcast arrives.
 */
package com.seltavik.ed.downloadProcess;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seltavik.ed.art.gallery.R;

import java.io.File;

public class DownloadAudioCompleteReceiver extends BroadcastReceiver {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared case-insensitively after a null check, so broadcasts without an
        // action fall through with no effect.
        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            prefs = context.getSharedPreferences("myPref",
                    Context.MODE_PRIVATE);
            intent.getExtras();

            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query q = new DownloadManager.Query();
            // If no id was ever saved, 0 is used as the filter id.
            q.setFilterById(prefs.getLong("downloadId", 0));
            Cursor c = mgr.query(q);

            // An empty cursor means no entry matches the saved id, which leads to the failure
            // toast at the end of the method.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    try {
                        // COLUMN_LOCAL_URI holds a URI string, so it is parsed and only its path
                        // part is kept as an absolute file path.
                        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        Uri uri = Uri.parse(uriString);
                        prefsEditor = prefs.edit();
                        prefsEditor.putString("downloadedFilePath", new File(uri.getPath()).getAbsolutePath());
                        // apply() updates the in-memory preferences at once, so the read on the
                        // next statement already sees the new path even though the disk write is
                        // asynchronous.
                        prefsEditor.apply();

                        DownloadTask downloadTask = new DownloadTask(context, prefs.getString("downloadedFilePath", ""));
                        downloadTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(context, context.getString(R.string.download_failed_msg), Toast.LENGTH_SHORT);
                        int toastBackgroundColor;
                        int toastTextColor;
                        // "DARKMODE" forces the dark style and "LIGHTMODE" forces the light one;
                        // any other value, including the default "SYSTEMDEFAULT", follows the
                        // system flag. For example, with "SYSTEMDEFAULT" stored and the night flag
                        // set, the result is a black background with white text.
                        if(prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") ||
                                (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") &&
                                        (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                            toastBackgroundColor = context.getResources().getColor(R.color.black);
                            toastTextColor = context.getResources().getColor(R.color.white);
                        } else{
                            toastBackgroundColor = context.getResources().getColor(R.color.white);
                            toastTextColor = context.getResources().getColor(R.color.black);
                        }
                        // getView() may return null for plain text toasts on newer Android
                        // versions; the resulting NullPointerException is caught, and the toast is
                        // then shown with the platform's default look and position.
                        View view = toast.getView();
                        try {
                            // SRC_IN keeps the shape of the toast's background drawable and
                            // replaces its colour with the chosen one.
                            view.getBackground().setColorFilter(toastBackgroundColor, PorterDuff.Mode.SRC_IN);

                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setTextColor(toastTextColor);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }
                        toast.show();
                    }
                } else {
                    // A download that finished but did not succeed gets the same themed failure
                    // toast as the exception path.
                    Toast toast = Toast.makeText(context, context.getString(R.string.download_failed_msg), Toast.LENGTH_SHORT);
                    int toastBackgroundColor;
                    int toastTextColor;
                    if(prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") ||
                            (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") &&
                                    (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                        toastBackgroundColor = context.getResources().getColor(R.color.black);
                        toastTextColor = context.getResources().getColor(R.color.white);
                    } else{
                        toastBackgroundColor = context.getResources().getColor(R.color.white);
                        toastTextColor = context.getResources().getColor(R.color.black);
                    }
                    View view = toast.getView();
                    try {
                        view.getBackground().setColorFilter(toastBackgroundColor, PorterDuff.Mode.SRC_IN);

                        TextView text = (TextView) view.findViewById(android.R.id.message);
                        text.setTextColor(toastTextColor);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                    }
                    toast.show();
                }
            } else {
                // A missing row for the saved id also produces the failure toast.
                Toast toast = Toast.makeText(context, context.getString(R.string.download_failed_msg), Toast.LENGTH_SHORT);
                int toastBackgroundColor;
                int toastTextColor;
                if(prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") ||
                        (!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") &&
                                (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                    toastBackgroundColor = context.getResources().getColor(R.color.black);
                    toastTextColor = context.getResources().getColor(R.color.white);
                } else{
                    toastBackgroundColor = context.getResources().getColor(R.color.white);
                    toastTextColor = context.getResources().getColor(R.color.black);
                }
                View view = toast.getView();
                try {
                    view.getBackground().setColorFilter(toastBackgroundColor, PorterDuff.Mode.SRC_IN);

                    TextView text = (TextView) view.findViewById(android.R.id.message);
                    text.setTextColor(toastTextColor);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
                toast.show();
            }
        }
    }
}
