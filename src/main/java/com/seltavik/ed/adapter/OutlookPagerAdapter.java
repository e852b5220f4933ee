/*
 * Provides the pages of a ViewPager, one page per title, each holding a vertical list built from
 * the data store's details for that title. instantiateItem inflates a page, fills its RecyclerView
 * with an OutlookAdapter over the section's tags, names and counts, and adds the page to the
 * pager. It returns the page view itself as the page key. destroyItem removes that view again, and
 * isViewFromObject matches a view to its key by identity.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.TagBundle;

import java.util.ArrayList;

/**
 * To show horizontal scroller of view pagers.
 */
public class OutlookPagerAdapter extends PagerAdapter {
    private ArrayList<String> titles = null;
    /**
     * These two fields are overwritten by every instantiateItem call, so they hold whichever page
     * was created last.
     */
    private RecyclerView recyclerView;
    private TagBundle section;


    /**
     * Adapter Constructor.
     */
    public OutlookPagerAdapter(ArrayList<String> titles) {

        this.titles = titles;
    }

    @Override
    public int getCount() {

        // One page per title, so the title list fixes the page count and the order of the pages.
        return titles.size();
    }

    /**
     * To show title of pager item.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // This works because instantiateItem returns the page view itself as its key object.
        return v == ((View) o);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.outlook_recycler_view, null);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.outlook_cardList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The page's title is the lookup key for its section details.
        section = AppDataStore.getInstance().getCountryDetails(titles.get(position));
        /* Attaching adapter with recycleView */
        recyclerView.setAdapter(new OutlookAdapter(section.getTags(), section.getNames(), section.getCounts()));

        ((ViewPager) container).addView(itemView, 0);
        // The returned view is the key that isViewFromObject and destroyItem later receive.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base implementation forwards to the View overload above, which removes the page from
        // the pager.
        super.destroyItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter saves no state of its own.
        return null;
    }
}
