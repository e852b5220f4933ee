/*
 * Runs on a background thread and turns a lowercased image pack name into a storage bucket URL.
 * When CloudHelper's network check passes, it hands that URL, the pack name and the image id to
 * CloudHelper.startImageDownload.
 */
package com.seltavik.ed.downloadProcess;

import android.content.Context;
import android.os.AsyncTask;

import com.seltavik.ed.database.CloudHelper;

public class ImagePackDownloadTask extends AsyncTask<Void, Integer, Void> {

    private String packageName;
    private Context context;
    private String imageId;
    private String imageUrl;

    public ImagePackDownloadTask(Context context, String packageName, String imageId){
        if (packageName != null) {
            // A null name stays null, and string concatenation then makes the URL end in the text
            // "null".
            packageName = packageName.toLowerCase();
        }
        this.context = context;
        this.packageName = packageName;
        this.imageId = imageId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        imageUrl = "";
        try {
            imageUrl = "https://storage.googleapis.com/media-bucket/" + packageName;
        } catch (Exception e) {
            imageUrl = "";
            e.printStackTrace();
        }
        if (CloudHelper.checkNetworkWithToast(context, Boolean.TRUE, null)) {
            try {
            if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
                // Spaces are encoded only in the URL. For example, "art pack" becomes
                // ".../media-bucket/art%20pack", while the unencoded name is passed along as the
                // pack name.
                CloudHelper.startImageDownload(context, imageUrl.replaceAll(" ", "%20"), packageName, imageId);
            }
            } catch (Exception e){

            }
        }
        return null;
    }
}
