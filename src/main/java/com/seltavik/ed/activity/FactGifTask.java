/*
 * Picks one cross-app fact at random and loads its image into the detail activity's fact banner.
 * doInBackground reads the stored fact list off the UI thread, and onPostExecute, back on the UI
 * thread, picks an entry. It then shows the layout and starts a Glide load whose
 * FactGifLoadListener hides or shows the layout again once the load ends. The chosen fact is also
 * handed to a click listener, so tapping the banner can later record usage through the same task.
 */
package com.seltavik.ed.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;

import java.util.ArrayList;

class FactGifTask extends AsyncTask<Void, Void, ArrayList<FactItem>> {

    final LanguagesDetailViewActivity detailActivity;

    FactGifTask(LanguagesDetailViewActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    protected ArrayList<FactItem> doInBackground(Void... params) {
        // The database read happens here because AsyncTask runs doInBackground on a worker thread;
        // the list is passed to onPostExecute as facts.
        ArrayList<FactItem> storedFile = (new AppDataStore(true)).getFactfileCrossApps();
        return storedFile;
    }

    @Override
    protected void onPostExecute(ArrayList<FactItem> facts) {
        super.onPostExecute(facts);

        // With no facts the layout is left as the activity set it, which onCreate makes GONE.
        if (facts == null || facts.size() <= 0) {
            return;
        }

        if (detailActivity == null ||
                facts == null ||
                facts.size() <= 0) {
            if (detailActivity.factLayout != null) {
                if (detailActivity != null) {
                    detailActivity.factLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // The layout is made visible before the image arrives; FactGifLoadListener hides it
            // again if the load fails.
            if (detailActivity.factLayout != null) {
                if (detailActivity != null) {
                    detailActivity.factLayout.setVisibility(View.VISIBLE);
                }
            }
            // The index bounds passed are 0 and size - 1, so a list of 4 facts asks for a value
            // between 0 and 3.
            FactItem fg = facts.get(CloudHelper.randomInRange(0, facts.size() - 1));
            String gifUrls = fg.getFactfileUrl();
            if (gifUrls != null && !gifUrls.trim().equalsIgnoreCase("")) {
                // A url field may hold several urls joined by '|'; for example "a|b|c" splits into
                // 3 entries and one of indices 0 to 2 is used. The pipe is escaped because split
                // takes a regex.
                if (gifUrls.contains("|")) {
                    String[] arrUrls = gifUrls.split("\\|");
                    gifUrls = arrUrls[CloudHelper.randomInRange(0, arrUrls.length - 1)];
                }
                System.out.println("Fact gif size:" + facts.size() + " :app name: "
                        + fg.getAppName() + " :url:" + gifUrls);
                if (detailActivity.factLayout != null) {
                    if (detailActivity != null) {
                        RequestBuilder<Drawable> request = Glide.with(detailActivity).load(gifUrls);
                        request.listener(new FactGifLoadListener(this));
                        // DiskCacheStrategy.ALL keeps both the source data and the decoded image
                        // in Glide's disk cache, so the same fact url loads locally next time.
                        request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(detailActivity.factImage);
                    }
                }
                // The click listener holds this task and the chosen fact, which FactUsageRunnable
                // reads later to record usage.
                detailActivity.factLayout.setOnClickListener(new FactGifClickListener(this, fg));
            }
        }
    }
}
