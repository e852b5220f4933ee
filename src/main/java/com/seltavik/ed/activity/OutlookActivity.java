/*
 * Hosts a pager of names from AppDataStore and, for non-premium users, occasionally shows a
 * promotional fact image. A counter in the "myPref" preferences rises on each opening until it
 * reaches NavigationActivity.gridColumns, when FactLoadTask is started and the counter reset to
 * zero. The task loads the fact list in the background, picks one at random, loads its image with
 * Glide and sets a click that opens the store link. That click then records the choice through
 * storeFact on a separate thread, and onStart and onStop report page events through CloudHelper.
 */
package com.seltavik.ed.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.seltavik.ed.adapter.OutlookPagerAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class OutlookActivity extends NavigationActivity{
	private ViewPager pager;
	private ArrayList<String> categoryNames;
	private OutlookPagerAdapter pagerAdapter;
	RelativeLayout factLayout;
	ImageView factImage;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean isPremium = false;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_outlook_view);
		hasDrawerToggle = false;
		toolbar=(Toolbar)findViewById(R.id.custom_toolbar);
		setupToolbar(true,toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		showFlyer = false;
		setupNavigation();
		// is_premium_ad is read once here; the fact logic below runs only when it is false.
		prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		isPremium = prefs.getBoolean("is_premium_ad", false);
		String catName= getIntent().getStringExtra("catName");
		setToolbarTitle(catName);
		categoryNames = AppDataStore.getInstance().getCountryNames();
		
		pager = null;
		pagerAdapter = new OutlookPagerAdapter(categoryNames);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.title);

		factLayout=(RelativeLayout)findViewById(R.id.fact_layout);
		// The fact panel starts hidden and is shown only after a non-empty fact list arrives; a
		// failed image load hides it again.
		factLayout.setVisibility(View.GONE);
		factImage=(ImageView)findViewById(R.id.fact_image);

		if (!isPremium) {
			// Example: with gridColumns at 3 and the counter at 0, the first three openings raise
			// it to 1, 2 and 3, and the fourth opening loads a fact and resets it to 0.
			if (prefs.getInt("sp_app_fact_counter", 0) <  NavigationActivity.gridColumns) {
				System.out.println("Fact interval below");
				prefsEditor.putInt("sp_app_fact_counter",
						prefs.getInt("sp_app_fact_counter",
								0) + 1).apply();


			}else
			{
				if(factLayout!=null) {
					loadFact();
					prefsEditor.putInt("sp_app_fact_counter", 0).apply();
				}
			}
		}


		// The tab strip appears only when there is more than one name to page through.
		if (categoryNames != null && categoryNames.size() > 1)
			pagerTabStrip.setVisibility(View.VISIBLE);
		else
			pagerTabStrip.setVisibility(View.GONE);
	}

	protected void onStart(){
		super.onStart();
		// Exceptions from the analytics calls are printed and swallowed so they cannot interrupt
		// the lifecycle callback.
		try {
			CloudHelper.getInstance(this).onPrepare(getApplicationContext());
			CloudHelper.getInstance(this).logCustomEvent("Outlook Page");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void onStop(){
		try
		{
			CloudHelper.getInstance(this).logScreenView("Outlook Page");
			CloudHelper.getInstance(this).onInitialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	private void loadFact() {
		FactLoadTask mFactTask=new FactLoadTask(this);
		mFactTask.execute();
	}

	/**
	 * Keeps the activity reference so onPostExecute and the Glide listener can reach its views; a
	 * null or empty list leaves the panel hidden.
	 */
	private class FactLoadTask extends AsyncTask<Void, Void, ArrayList<FactItem>>{

		final OutlookActivity outlook;

		FactLoadTask(OutlookActivity outlook){
			this.outlook=outlook;
		}

		@Override
		protected ArrayList<FactItem> doInBackground(Void... params) {
			return new AppDataStore(true).getFactfileCrossApps();
		}

		@Override
		protected void onPostExecute(final ArrayList<FactItem> factList) {
			super.onPostExecute(factList);

			if(factList!=null&& factList.size()>0) {

				if (outlook != null && factList != null && factList.size() > 0) {
					if (outlook.factLayout != null && outlook != null)
						outlook.factLayout.setVisibility(View.VISIBLE);
					FactItem factItem = factList.get(CloudHelper.randomInRange(0, factList.size() - 1));
					String imageUrl = factItem.getFactfileUrl();
					// A blank URL returns early, after the panel was already made visible and
					// before any image or click handler is set.
					if (imageUrl == null || imageUrl.trim().equalsIgnoreCase("")) {
						return;
					} else {
						// One fact may carry several URLs separated by "|"; the pipe is escaped
						// because split takes a regular expression, and one of the parts is then
						// picked at random.
						if (imageUrl.contains("|")) {
							String[] strgUrls = imageUrl.split("\\|");
							imageUrl = strgUrls[CloudHelper.randomInRange(0, strgUrls.length - 1)];
						}
					}

					System.out.println("Fact gif size:" + factList.size() + " :app name: " + factItem.getAppName() + " :url:" + imageUrl);

					if (outlook.factLayout != null && outlook != null) {

						// Images are cached on disk with DiskCacheStrategy.ALL, and the listener
						// shows or hides the panel depending on the load outcome.
						RequestBuilder<Drawable> drawableImageRequest = Glide.with(outlook).load(imageUrl);
						drawableImageRequest.listener(new FactLoadListener(this));
						drawableImageRequest.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
								.into(outlook.factImage);
					}
					outlook.factLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The click does nothing unless the network check passes; the check is
							// asked to show a toast.
							if (CloudHelper.checkNetworkWithToast(outlook, true, null)) {

								if (factItem != null) {
									Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
									appStoreIntent.setData(Uri.parse(factItem.getAppStoreUrl()));
									outlook.startActivity(appStoreIntent);

									if (outlook.factLayout != null && outlook != null) {
										outlook.factLayout.setVisibility(View.GONE);
									}

									CloudHelper.getInstance(outlook).logSelectItem("Fact clicked", factItem.getAppName());

									// storeFact writes to the data store, so it runs on a new
									// single-thread executor rather than on the UI thread.
									Executor executor = Executors.newSingleThreadExecutor();
									executor.execute(new Runnable() {
										@Override
										public void run() {
											outlook.storeFact(factItem);
										}
									});
								}

							}
						}
					});

				} else {
					if (outlook.factLayout != null && outlook != null) {
						outlook.factLayout.setVisibility(View.GONE);
					}
                }
			}
		}

		/**
		 * Both callbacks return false, so Glide still applies the loaded image or its failure
		 * handling to the target itself.
		 */
		class FactLoadListener implements RequestListener<Drawable>
		{
			final FactLoadTask task;
			FactLoadListener(FactLoadTask task){
				this.task=task;
			}

			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				System.out.println("Fact gif load failed");

				if (task.outlook.factLayout != null && task.outlook != null) {
					task.outlook.factLayout.setVisibility(View.GONE);
				}

				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				System.out.println("Fact gif loaded");

				if (task.outlook.factLayout != null && task.outlook != null) {
					task.outlook.factLayout.setVisibility(View.VISIBLE);
				}

				return false;
			}
		}
	}

	/**
	 * Copies the fact's app id, name and store URL into a FactRecord, resets the cross-app flags
	 * for that id and then inserts the record as used; any exception is printed, not rethrown.
	 */
	final void storeFact(FactItem factItem)
	{
		if (factItem != null)
		{
			try {
				FactRecord factRecord=new FactRecord();
				factRecord.setAppId(factItem.getAppId());
				factRecord.setAppName(factItem.getAppName());
				factRecord.setAppStoreUrl(factItem.getAppStoreUrl());
				new AppDataStore(true).resetCrossAppFlags(factRecord.getAppId());
				new AppDataStore(true).insertCrossAppUsed(factRecord);
				System.out.println("Fact gif used & updated db for:"+factRecord.getAppName());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
