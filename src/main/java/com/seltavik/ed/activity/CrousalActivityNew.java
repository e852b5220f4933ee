/*
 * Builds the cross-promotion screen from a single AppDataStore that feeds two ViewPagers. The
 * featured pager tells its adapter about each newly selected page. The category pager receives the
 * product lines together with the arguments 3 and 0.
 */
package com.seltavik.ed.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.adapter.CategoryPagerAdapter;
import com.seltavik.ed.adapter.CrousalPagerAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;

/** "More apps": the featured apps in a carousel and one page of app cards per product line. */
public class CrousalActivityNew extends NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crousal_new);
        setupToolbar(true, (Toolbar) findViewById(R.id.crousal_toolbar));
        setToolbarTitle(getString(R.string.more_apps_title));
        // A new store created with true, not the shared getInstance; both pagers read their data
        // from it.
        AppDataStore store = new AppDataStore(true);
        ViewPager featured = findViewById(R.id.crousal_featured);
        CrousalPagerAdapter featuredAdapter = new CrousalPagerAdapter(this, store.getCrossPromotionApps(1, null));
        featured.setAdapter(featuredAdapter);
        // Forwards each newly selected position to selectPage on the same adapter that the
        // featured pager shows.
        featured.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                featuredAdapter.selectPage(position);
            }
        });
        ((ViewPager) findViewById(R.id.crousal_categories)).setAdapter(new CategoryPagerAdapter(this, store.getProductLines(false), 3, 0));
    }
}
