/*
 * Builds one ViewPager page per title, each page holding a vertical RecyclerView of the facts that
 * AppDataStore returns for that title. The pager calls instantiateItem to inflate and fill a page
 * and add it to the container. The inflated layout is also the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view. The recyclerView and facts fields
 * are overwritten on every instantiateItem call, so they hold whatever the most recently built
 * page used.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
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
import com.seltavik.ed.model.Fact;

import java.util.ArrayList;

public class FactsPagerAdapter extends PagerAdapter{

	/**
	 * Titles in page order; their count is the page count, and each one is both the page label and
	 * the lookup key for that page's facts.
	 */
	private ArrayList<String> titles = null;
	private ArrayList<Fact> facts;
	private RecyclerView recyclerView;

	public FactsPagerAdapter(ArrayList<String> titles) {
		this.titles = titles;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		
		(((ViewPager) container)).removeView((View) object);	
	}

	/**
	 * The base PagerAdapter forwards this call to the View overload above, which removes the page
	 * view from the pager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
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
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state to restore.
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
			final LayoutInflater inflater = (LayoutInflater) container
					.getContext().getSystemService(
							Activity.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the root's layout params are not resolved against the
			// container.
			View layout = inflater.inflate(R.layout.facts_recycler_view, null);
		
			recyclerView = (RecyclerView) layout.findViewById(R.id.fact_cardList);
			recyclerView.setHasFixedSize(true);
		
		 	LinearLayoutManager llm = new LinearLayoutManager(layout.getContext());
		    llm.setOrientation(LinearLayoutManager.VERTICAL);
		    recyclerView.setLayoutManager(llm);
		    // Each page queries the data store afresh by its title when the pager builds it.
		    facts = AppDataStore.getInstance().getFacts(titles.get(position), true);
		    FactsRecyclerAdapter adapter = new FactsRecyclerAdapter(facts);
		    recyclerView.setAdapter(adapter);

			((ViewPager) container).addView(layout, 0);
			return layout;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {	
		return view == ((View) object);
	}

}
