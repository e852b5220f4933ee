/*
 * Shows a recipe's method text and, for non-premium users, a cross-app fact banner on some
 * openings. A shared-preferences counter counts openings; once it reaches
 * NavigationActivity.gridColumns, FactLoadTask is started and the counter reset. The fact classes
 * in this package reach into factLayout and factImage, and call recordFactUsage on a worker thread
 * when the banner is tapped.
 */
package com.seltavik.ed.contribute;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;

public class RecipePreparationFragment extends Fragment {
	
	private TextView methodTextView;
	private String methodText;
	private ScrollView scrollView;

	/**
	 * Package-visible so the fact task and listeners can show, hide and attach clicks to the
	 * banner; null until onActivityCreated runs.
	 */
	RelativeLayout factLayout;
	ImageView factImage;
	private SharedPreferences prefs;
	protected SharedPreferences.Editor prefsEditor;
	private boolean isPremium = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		prefs = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
   		// A missing flag counts as not premium, so the banner logic runs.
   		isPremium= prefs.getBoolean("is_premium_ad", false);
		
		int recipeId = getArguments().getInt("recipeId", 0);
		methodText = getArguments().getString("recipeMethod", "");
		methodTextView = (TextView) getView().findViewById(R.id.tv_method);
		scrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
		methodTextView.setText("" + methodText);

		factLayout = getView().findViewById(R.id.fact_layout);
		// The banner stays hidden until FactLoadTask or the image listener shows it.
		factLayout.setVisibility(View.GONE);
		factImage = getView().findViewById(R.id.fact_image);


		if(!isPremium) {
			// With gridColumns 3 and the counter at 0, the first three openings raise it to 1, 2
			// and 3, and the fourth loads a fact and resets it to 0.
			if (prefs.getInt("sp_app_fact_counter", 0) < NavigationActivity.gridColumns) {
				System.out.println("Fact interval below");
				prefsEditor.putInt("sp_app_fact_counter", prefs.getInt("sp_app_fact_counter", 0) + 1).apply();
			} else {
				// Returning here also skips the counter reset, so the next opening tries again.
				if (factLayout == null)
					return;
				loadFact();

				prefsEditor.putInt("sp_app_fact_counter", 0).apply();
			}
		}

	}

	private void loadFact() {
		FactLoadTask task = new FactLoadTask(this);
		task.execute();
	}

	/**
	 * Runs on the executor thread started by FactClickListener. Any stored record with the same
	 * app id is removed before the new one is inserted; failures are printed and swallowed.
	 */
	final void recordFactUsage(FactItem fact) {
		if (fact != null) {
			try {
				FactRecord factRecord = new FactRecord();
				factRecord.setAppId(fact.getAppId());
				factRecord.setAppName(fact.getAppName());
				factRecord.setAppStoreUrl(fact.getAppStoreUrl());
				new AppDataStore(true).removeFactRecord(factRecord.getAppId());
				new AppDataStore(true).insertCrossAppUsed(factRecord);

				System.out.println("Fact gif used & updated db for:" + factRecord.getAppName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recipe_preparation_fragment, container, false);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Posting queues the scroll after pending work on the view, returning the method text to
		// the top on each resume.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.smoothScrollTo(0, 0);
			}
		});
	}

}
