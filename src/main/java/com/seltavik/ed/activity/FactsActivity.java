/*
 * Shows facts grouped by country in a ViewPager, opening on the page whose title matches the
 * "term_name" extra. For non-premium users it also shows a cross-app fact banner every so many
 * openings. A counter in the "myPref" preferences rises on each opening until it reaches
 * gridColumns; then loadFact starts a LoadFactTask and the counter resets. LoadFactTask fills
 * factLayout and factImage, FactClickListener handles taps, and ShowFactRunnable later calls
 * showFact to record the chosen item. Analytics hooks run in onStart and onStop.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.adapter.FactsPagerAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;

import java.util.ArrayList;

public class FactsActivity extends BaseActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private FactsPagerAdapter adapter;
    private ArrayList<String> facts;
    private String termName;
    /**
     * Package-visible so LoadFactTask, GifLoadListener and FactClickListener can show, hide and
     * fill the banner.
     */
    RelativeLayout factLayout;
    ImageView factImage;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private boolean isPremium = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facts_detail);

        hasDrawerToggle = false;

        toolbar = findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Premium users never see the banner and never advance the opening counter.
        isPremium = prefs.getBoolean("is_premium_ad", false);

        Intent intent = getIntent();
        String catName = intent.getStringExtra("catName");
        setToolbarTitle(catName);
        termName = intent.getStringExtra("term_name");

        showFlyer = false;

        loadBannerAd();
        facts = AppDataStore.getInstance().getFactCountries();
        viewPager = null;
        adapter = new FactsPagerAdapter(facts);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.title);
        factLayout = findViewById(R.id.fact_layout);
        // Starts hidden; it becomes visible only once LoadFactTask finds items.
        factLayout.setVisibility(View.GONE);
        factImage = findViewById(R.id.fact_image);
        // Count the openings; the cross-app fact is loaded once the interval is reached
        if (!isPremium) {
            // With gridColumns at 3, openings that find a stored counter of 0, 1 and 2 only raise
            // it; the fourth, finding 3, loads the fact and sets the counter back to 0.
            if (prefs.getInt("sp_app_fact_counter", 0) < gridColumns) {
                System.out.println("Fact interval below");
                prefsEditor.putInt("sp_app_fact_counter", prefs.getInt("sp_app_fact_counter", 0) + 1);
                prefsEditor.apply();
            } else {
                // Without factLayout the counter is not reset, so it stays at the threshold and
                // the load is tried again on each later opening.
                if (factLayout != null) {
                    loadFact();
                    prefsEditor.putInt("sp_app_fact_counter", 0);
                    prefsEditor.apply();
                }
            }
        }

        // The tab strip and a starting page apply only with at least two countries; the name match
        // ignores case and the first match wins.
        if (facts != null && facts.size() > 1) {
            if (termName != null && !termName.equalsIgnoreCase("")) {
                for (int i = 0; i < facts.size(); i++) {
                    if (termName.equalsIgnoreCase(facts.get(i))) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
            pagerTabStrip.setVisibility(View.VISIBLE);
        } else {
            pagerTabStrip.setVisibility(View.GONE);
        }

    }

    private void loadFact() {
        new LoadFactTask(this).execute();
    }

    /**
     * Called from ShowFactRunnable on a background thread, so it only touches the database. It
     * copies id, name and store address into a FactRecord, resets the cross-app flags for that id,
     * then inserts the used record. Any failure is printed and swallowed.
     */
    final void showFact(FactItem fact) {

        if (fact != null) {

            try {
                FactRecord record = new FactRecord();
                record.setAppId(fact.getAppId());
                record.setAppName(fact.getAppName());
                record.setAppStoreUrl(fact.getAppStoreUrl());

                new AppDataStore(true).resetCrossAppFlags(record.getAppId());
                new AppDataStore(true).insertCrossAppUsed(record);

                System.out.println("Fact gif used & updated db for:" + record.getAppName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try{
            CloudHelper.getInstance(FactsActivity.this).onPrepare(getApplicationContext());
            CloudHelper.getInstance(FactsActivity.this).logCustomEvent("Facts Detail Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try{
            CloudHelper.getInstance(FactsActivity.this).logScreenView("Facts Detail Page");
            // Analytics run before super.onStop is called.
            CloudHelper.getInstance(FactsActivity.this).onInitialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
