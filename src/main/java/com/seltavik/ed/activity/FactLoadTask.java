/*
 * Loads the cross-app fact list off the main thread, then picks one fact at random and shows its
 * image in the activity's banner. The image comes from one of the fact's URLs, loaded with Glide
 * into factImage. FactGifListener then shows or hides the banner depending on the load result.
 * FactLoadClickListener gets both this task and the chosen item, and through them reaches the
 * activity to open the store link and save the fact.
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

class FactLoadTask extends AsyncTask<Void, Void, ArrayList<FactItem>> {

    final ListViewDetailActivity activity;

    FactLoadTask(ListViewDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on an AsyncTask worker thread, so the database read does not block the UI.
     */
    @Override
    protected ArrayList<FactItem> doInBackground(Void... voids) {
        return new AppDataStore(true).getFactfileCrossApps();
    }

    @Override
    protected void onPostExecute(ArrayList<FactItem> factItems) {
        super.onPostExecute(factItems);
        // An empty or null list leaves the banner in the hidden state set by the activity's
        // onCreate.
        if (null != factItems && factItems.size() > 0) {
            if (null == activity || null == factItems || factItems.size() <= 0) {
                if (null != activity.factLayout && null != activity) {
                    activity.factLayout.setVisibility(View.GONE);
                }
                return;
            }
            if (null != activity.factLayout && null != activity) {
                activity.factLayout.setVisibility(View.VISIBLE);
            }
            // The bounds 0 and size - 1 are the first and last valid index. With three facts they
            // are 0 and 2.
            FactItem factItem = factItems.get(CloudHelper.randomInRange(0,
                    factItems.size() - 1));

            String url = factItem.getFactfileUrl();

            if (null != url && !url.trim().equalsIgnoreCase("")) {
                // A fact may hold several image URLs joined by '|'. The pipe is escaped because
                // split takes a regex, where '|' means alternation. For example, "a.gif|b.gif"
                // gives two entries, and one is chosen at random.
                if (url.contains("|")) {
                    String[] urlArr = url.split("\\|");
                    url = urlArr[CloudHelper.randomInRange(0,
                            urlArr.length - 1)];
                }
                System.out
                        .println("Fact gif size:" + factItems.size() + " :app name: " + factItem.getAppName() + " :url:" + url);

                if (null != activity.factLayout && null != activity) {
                    RequestBuilder<Drawable> factGif =
                            Glide.with(activity)
                                    .load(url);
                    factGif.listener(new FactGifListener(this));
                    factGif.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .into(activity.factImage);
                }

                // The click listener is attached whenever a usable URL exists, even before Glide
                // finishes, so the banner is tappable once it becomes visible.
                activity.factLayout.setOnClickListener(new FactLoadClickListener(this, factItem));
            }
        }

    }
}
