/*
 * Shows the shared ActivityHomeNew.homeItems list in an EventAdapter. When that list is empty and
 * the network is up, a NewsFeedLoader load starts first. The load is not awaited: a main-thread
 * runnable rechecks the shared list every 500 ms and fills the adapter on the first of three
 * events: items present, offline, or the retry limit.
 */
package com.seltavik.ed.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.EventAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Citation;
import com.seltavik.ed.utils.NewsFeedLoader;

import java.util.ArrayList;

/** The news feed (NewsFeedLoader) in an EventAdapter list. */
public class NewsActivityNew extends NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_new);
        setupToolbar(true, (Toolbar) findViewById(R.id.news_toolbar));
        String catName = getIntent().getStringExtra("catName");
        // The same catName, possibly null, is also handed to the adapter.
        setToolbarTitle(catName == null ? "News" : catName);
        RecyclerView list = findViewById(R.id.news_list);
        View progress = findViewById(R.id.news_progress);
        list.setLayoutManager(new LinearLayoutManager(this));
        boolean noNews = ActivityHomeNew.homeItems == null || ActivityHomeNew.homeItems.isEmpty();
        // offline there is nothing to wait for: the no-connection message shows at once
        boolean offline = noNews && !CloudHelper.checkNetworkWithToast(this, true, null);
        // Loads only when there is nothing yet and the network check passed.
        if (noNews && !offline) new NewsFeedLoader().loadNews();
        // NewsFeedLoader fills ActivityHomeNew.homeItems in the background without telling anyone, so the list is re-read until it has items.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            // At most 30 rechecks 500 ms apart, about 15 s, before the list is shown with whatever
            // is there, possibly nothing.
            int tries;
            public void run() {
                if (offline || ActivityHomeNew.homeItems != null && !ActivityHomeNew.homeItems.isEmpty() || ++tries > 30) {
                    progress.setVisibility(View.GONE);
                    // The adapter gets its own copy, so later changes to the shared list do not
                    // alter its rows; a null list becomes an empty one.
                    list.setAdapter(new EventAdapter(ActivityHomeNew.homeItems == null ? new ArrayList<Citation>()
                            : new ArrayList<>(ActivityHomeNew.homeItems), catName));
                } else handler.postDelayed(this, 500);
            }
        });
    }
}
