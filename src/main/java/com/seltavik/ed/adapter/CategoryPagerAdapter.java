/*
 * Builds one ViewPager page per title, and each page is a grid RecyclerView of cross-promotion
 * apps read from AppDataStore for that title. The pager takes its page count and tab titles from
 * the titles list. instantiateItem inflates and fills a page, adds it to the pager and returns the
 * page view itself as the page key. saveState returns null, so no pager state is kept across
 * restores.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.CrossPromoApp;

import java.util.ArrayList;

public class CategoryPagerAdapter extends PagerAdapter {

    private ArrayList<String> titles = null;

    private int columns;
    private Activity activity;
    private int layoutMode;
    /**
     * Holds the grid of the most recently instantiated page only; each instantiateItem call
     * overwrites it.
     */
    private RecyclerView recyclerView;
    public CategoryPagerAdapter(Activity activity, ArrayList<String> titles, int columns, int layoutMode) {
        this.titles = titles;
        this.columns = columns;
        this.activity = activity;
        this.layoutMode = layoutMode;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // PagerAdapter's ViewGroup overload forwards to the View overload above, so the page is
        // removed from the pager by the removeView call there.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.crousal_recycler_view, null);
        container.getContext();

        recyclerView = layout.findViewById(R.id.event_cardList);
        recyclerView.setHasFixedSize(true);

        // The store is queried on every instantiation, so a page that the pager destroys and
        // rebuilds re-reads its apps for that title.
        AppDataStore appDataStore = new AppDataStore(true);
        ArrayList<CrossPromoApp> cat = appDataStore.getCrossPromotionApps(0, titles.get(position));
        CrossPromoCardAdapter cardAdapter = new CrossPromoCardAdapter(cat,activity,layoutMode);
        // columns is the grid span count, e.g. 3 lays the apps out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, columns);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(cardAdapter);

        ((ViewPager) container).addView(layout, 0);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated layout itself as
        // the key.
        return view == (View) object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
