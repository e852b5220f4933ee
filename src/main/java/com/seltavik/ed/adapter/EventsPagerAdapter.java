/*
 * Builds one pager page per title, each a vertical RecyclerView of events fetched from the data
 * store with the title as the event type and the constructor's limit passed along. Each page view
 * is created in instantiateItem, added to the pager and returned as its own key object, then
 * removed again in destroyItem.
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
import com.seltavik.ed.model.Event;

import java.util.ArrayList;

public class EventsPagerAdapter extends  PagerAdapter {

	private ArrayList<String> titles = null;
	/**
	 * Points only to the list of the page instantiated most recently, since every instantiateItem
	 * call replaces it.
	 */
	private RecyclerView recyclerView;
	private int limit = 0;

	public EventsPagerAdapter(ArrayList<String> titles, int limit) {
		this.titles = titles;
		this.limit = limit;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		ViewPager pager = (ViewPager)container;
		View v= (View)view;
		pager.removeView(v);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		super.setPrimaryItem(container, position, object);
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
		View itemView = ((LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.event_recycler_view, null);

		Context context = container.getContext();

		recyclerView = (RecyclerView) itemView.findViewById(R.id.event_cardList);
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		ArrayList<Event> historicalList = AppDataStore.getInstance().getEventsByType(titles.get(position).toString(), limit);

		recyclerView.setAdapter(new EventCardAdapter(historicalList));

		ViewPager pager = (ViewPager)container;
		// The view goes in at child index 0; the pager then matches it to its page through
		// isViewFromObject.
		pager.addView(itemView, 0);

		return itemView;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == ((View) object);
	}
	@Override
	public Parcelable saveState() {
		return null;
	}

}
