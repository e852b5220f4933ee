/*
 * Loads the cross-app fact items off the main thread, then on the main thread picks one at random,
 * shows the banner and loads its image with Glide into the fragment's image view. The image field
 * may hold several URLs separated by '|', and one of them is then picked at random.
 * FactGifLoadListener then keeps or hides the banner depending on the load, and a
 * FactClickListener for the chosen fact is attached to the banner.
 */
package com.seltavik.ed.contribute;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;

import java.util.ArrayList;

class FactLoadTask extends AsyncTask<Void, Void, ArrayList<FactItem>> {

    /**
     * This is the fragment whose factLayout and factImage this task and its listeners update.
     */
    final RecipePreparationFragment fragment;

    FactLoadTask(RecipePreparationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<FactItem> doInBackground(Void... voids) {
        AppDataStore ds = new AppDataStore(true);
        ArrayList<FactItem> factitems = ds.getFactfileCrossApps();
        return factitems;
    }

    @Override
    protected void onPostExecute(ArrayList<FactItem> factitems) {
        super.onPostExecute(factitems);
        // A null or empty result leaves the banner as it was, which is hidden because the fragment
        // sets it GONE before starting this task.
        if (factitems != null && factitems.size() > 0) {
            if (fragment != null && factitems != null && factitems.size() > 0) {

                if (fragment.factLayout != null && fragment != null) {
                    fragment.factLayout.setVisibility(View.VISIBLE);
                }
                // The upper bound passed is the last valid index, e.g. 0 and 2 for three items.
                int random = CloudHelper.randomInRange(0, factitems.size() - 1);
                final FactItem fact = factitems.get(random);
                String gifURL = fact.getFactfileUrl();
                if (gifURL != null && !gifURL.trim().equalsIgnoreCase("")) {

                    // if can be split only then split into array of urls and select one of them randomly
                    if (gifURL.contains("|")) {
                        // '|' is a regex metacharacter and so is escaped; 'a.gif|b.gif' splits
                        // into two URLs and one is chosen.
                        String[] split = gifURL.split("\\|");
                        int randomGif = CloudHelper.randomInRange(0, split.length - 1);
                        gifURL = split[randomGif];
                    }
                    System.out.println("Fact gif size:" + factitems.size() + " :app name: " + fact.getAppName() + " :url:" + gifURL);
                    if (fragment.factLayout != null && fragment != null) {
                        RequestBuilder<Drawable> request = Glide.with(fragment).load(gifURL);
                        request.listener(new FactGifLoadListener(this));
                        request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(fragment.factImage);
                    }


                    // The click listener is only attached when the chosen fact has a non-blank
                    // image URL.
                    fragment.factLayout.setOnClickListener(new FactClickListener(this, fact));
                }
            } else {
                if (fragment.factLayout != null && fragment != null) {
                    fragment.factLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
