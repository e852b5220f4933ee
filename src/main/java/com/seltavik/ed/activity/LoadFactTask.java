/*
 * Fetches cross-app fact items from AppDataStore off the main thread, then on the main thread
 * picks one item and one of its gif addresses and loads the gif into FactsActivity's factImage
 * with Glide. The banner is shown as soon as items exist; GifLoadListener hides it again if the
 * gif fails, and FactClickListener is attached for taps. A null or empty result leaves the banner
 * as it was.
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

class LoadFactTask extends AsyncTask<Void, Void, ArrayList<FactItem>> {
    /**
     * The activity whose banner views this task fills; both listeners reach it through this field.
     */
    final FactsActivity activity;

    LoadFactTask(FactsActivity factsActivity) {
        super();
        activity = factsActivity;
    }

    @Override
    protected ArrayList<FactItem> doInBackground(Void... voids) {
        return new AppDataStore(true).getFactfileCrossApps();
    }

    @Override
    protected void onPostExecute(ArrayList<FactItem> factItems) {
        super.onPostExecute(factItems);
        if (factItems != null && factItems.size() > 0) {
            if (activity != null && factItems != null && factItems.size() > 0) {
                if (activity.factLayout != null) {
                    if (activity != null) {
                        activity.factLayout.setVisibility(View.VISIBLE);
                    }
                }
                int fItem = 0;
                // randomInRange's bounds are inclusive. With 3 items, pos is 0 to 2.
                int pos = CloudHelper.randomInRange(fItem, factItems.size() - 1);
                FactItem item = factItems.get(pos);

                String gifUrl = item.getFactfileUrl();
                // An item with a null or blank gif address gets no image and no click listener,
                // even though the banner was already made visible above.
                if (gifUrl != null && !gifUrl.trim().equalsIgnoreCase("")) {

                    // Several gif urls may be given, separated by '|'
                    if (gifUrl.contains("|")) {
                        // split takes a regex, so the pipe is escaped. "a.gif|b.gif" gives two
                        // entries, and one is chosen with inclusive bounds 0 to 1.
                        String[] split = gifUrl.split("\\|");
                        gifUrl = split[CloudHelper.randomInRange(fItem, split.length - 1)];
                    }
                    System.out.println("Fact gif size:" + factItems.size() + " :app name: " + item.getAppName() + " :url:" + gifUrl);

                    if (activity.factLayout != null) {
                        if (activity != null) {
                            RequestBuilder<Drawable> itemRequest = Glide.with(activity).load(gifUrl);
                            itemRequest.listener(new GifLoadListener(this));
                            // All disk cache strategies are used, so a repeated gif is not
                            // downloaded again.
                            itemRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(activity.factImage);
                        }
                    }

                    // The listener keeps this task and the chosen item, so a tap opens that item's
                    // store address.
                    activity.factLayout.setOnClickListener(new FactClickListener(this, item));

                }
            } else {
                if (activity.factLayout != null) {
                    if (activity != null) {
                        activity.factLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

}
