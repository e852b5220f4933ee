/*
 * Shows a short-lived overlay with either a random news item or a random fact at a random spot on
 * screen, closing after 15 seconds or on any tap. onCreate may start a news load, measures the
 * screen and applies the theme. With a network and more than ten items in
 * ActivityHomeNew.homeItems it flips a coin between news and fact; otherwise it shows a fact. The
 * position methods shrink deviceWidth and deviceHeight in place, so each must run at most once per
 * instance. onStart and onPause schedule the daily alarm unless "stop_flyer" is set.
 */
package com.seltavik.ed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Citation;
import com.seltavik.ed.model.Fact;
import com.seltavik.ed.utils.DailyAlarmScheduler;
import com.seltavik.ed.utils.NewsFeedLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class FlyerActivity extends Activity {
	private RelativeLayout mainLayout;
	private TextView flyerText;
	private TextView flyerCountry, newsTitle, newsDetail;
	private int screenWidth, screenHeight, deviceWidth;
	private int deviceHeight;
	private ImageView factImage, newsImage;
	private View newsLayout, factLayout;
	private SharedPreferences prefs;
	private Runnable finishRunnable;
	private Handler handler;

	/**
	 * Fills the fact card from AppDataStore.getRandomFact(false) and places it. The card is made
	 * visible and clickable even when no fact is found; a tap then just closes the flyer.
	 */
	private void positionFactView() {
		Fact randomFactOD = AppDataStore.getInstance().getRandomFact(false);
		final Fact fact = randomFactOD;
		if (randomFactOD != null) {
			flyerText.setText(fact.getText());
			flyerCountry.setText(fact.getCountry());
		}
		if (ConfigConstants.SHOW_FACT_COUNTRY)
			flyerCountry.setVisibility(View.VISIBLE);
		factLayout.setVisibility(View.VISIBLE);
		factLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (fact == null) {
					finish();
					return;
				}
				// Opens the facts pager on the fact's country page, which FactsActivity selects
				// through the "term_name" extra.
				Intent mLaunchIntent = new Intent(FlyerActivity.this, FactsActivity.class);
				mLaunchIntent.putExtra("catName", "Facts");
				mLaunchIntent.putExtra("term_name", fact.getCountry());
				FlyerActivity.this.startActivity(mLaunchIntent);
				finish();
			}
		});
		// Worked numbers: on a 1000 by 1600 px screen, picHalf is 400 and flyerLayoutHalf is 500.
		// The random bounds become 1600-400-66=1134 for Y and 1000-500-55=445 for X, which keeps
		// the card's far edge roughly on screen.
		int picHalf = deviceHeight / 4;
		int flyerLayoutHalf = deviceWidth / 2;
		deviceHeight = deviceHeight - picHalf - picHalf/6;
		deviceWidth = deviceWidth - flyerLayoutHalf - flyerLayoutHalf / 9;
		int mX = new Random().nextInt(deviceWidth);
		int mY = new Random().nextInt(deviceHeight);
		// Positions too near the top or left edge are pushed inward: with the numbers above, an X
		// below 50 gains 62 and a Y below 57 gains 400.
		if (mX < flyerLayoutHalf / 10)
			mX += flyerLayoutHalf / 8;
		if (mY < (picHalf / 7))
			mY += picHalf;
		System.out.println("X shown =  " + mX);
		System.out.println("Y shown =  " + mY);
		// Only when the stored "screenWidth" preference is at least 600 is the card narrowed to
		// half the width and moved horizontally; otherwise only its vertical position changes.
		if (prefs.getInt("screenWidth", 0) >= 600) {
			factLayout.getLayoutParams().width = flyerLayoutHalf;
			factLayout.setX(mX);
		}
		factLayout.setY(mY);
	}

	/**
	 * Sizes the news card to the full width and a quarter of the height, pins it to the left edge
	 * and picks a random Y. A height of 1600 gives a 400 px card and a Y bound of
	 * 1600-400-40=1160, and any Y below 57 is raised by 400.
	 */
	private void positionNewsView() {
		newsLayout.setVisibility(View.VISIBLE);
		int picHalf = deviceHeight / 4;
		int flyerLayoutFull = deviceWidth * 1;
		newsLayout.getLayoutParams().height = picHalf;
		newsLayout.getLayoutParams().width = flyerLayoutFull;
		deviceHeight = deviceHeight - picHalf - picHalf/10;
		System.out.println("Device height =  " + deviceHeight);
		System.out.println("Device width =  " + deviceWidth);
		int mY = new Random().nextInt(deviceHeight);
		System.out.println("Y original =  " + mY);
		if (mY < (picHalf / 7))
			mY += picHalf;
		System.out.println("Y shown =  " + mY);
		newsLayout.setX(0);
		newsLayout.setY(mY);
	}

	/**
	 * Divides by densityDpi/160, so at 320 dpi, 1000 px becomes 500.
	 */
	public float pxToDp(final float px, final Context context) {
		int densityDpi=context.getResources().getDisplayMetrics().densityDpi;
		float r=px / (densityDpi / 160f);
		return r;
	}

	/**
	 * Colours both cards and their text from the "SYSTEMDEFAULT" preference. "DARKMODE" and
	 * "LIGHTMODE", compared ignoring case, force a palette; any other value follows the system
	 * night mode. An undefined night mode leaves the layout colours unchanged.
	 */
	public void applyTheme(SharedPreferences sharedPref){

		if(sharedPref.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")){
			System.out.println("Theme : dark theme");
			newsLayout.setBackgroundColor(getResources().getColor(R.color.light_grey));
			factLayout.setBackgroundColor(getResources().getColor(R.color.light_grey));
			newsTitle.setTextColor(getResources().getColor(R.color.white));
			newsDetail.setTextColor(getResources().getColor(R.color.white));
			flyerText.setTextColor(getResources().getColor(R.color.white));
			flyerCountry.setTextColor(getResources().getColor(R.color.white));
		}else if (sharedPref.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")){
			System.out.println("Theme : light theme");
			newsLayout.setBackgroundColor(getResources().getColor(R.color.white));
			factLayout.setBackgroundColor(getResources().getColor(R.color.factfilecolor));
			newsTitle.setTextColor(getResources().getColor(R.color.black));
			newsDetail.setTextColor(getResources().getColor(R.color.black));
			flyerText.setTextColor(getResources().getColor(R.color.black));
			flyerCountry.setTextColor(getResources().getColor(R.color.black));
		}else {

			System.out.println("Theme : system default");

			// Masking keeps only the night bits of uiMode so the value can be compared with
			// UI_MODE_NIGHT_YES and UI_MODE_NIGHT_NO.
			int curMode = getApplicationContext().getResources().getConfiguration().uiMode
					& Configuration.UI_MODE_NIGHT_MASK;

			if (curMode == Configuration.UI_MODE_NIGHT_YES) {
				System.out.println("Theme : system default : dark theme");
				newsLayout.setBackgroundColor(getResources().getColor(R.color.light_grey));
				factLayout.setBackgroundColor(getResources().getColor(R.color.light_grey));
				newsTitle.setTextColor(getResources().getColor(R.color.white));
				newsDetail.setTextColor(getResources().getColor(R.color.white));
				flyerText.setTextColor(getResources().getColor(R.color.white));
				flyerCountry.setTextColor(getResources().getColor(R.color.white));
			} else if (curMode == Configuration.UI_MODE_NIGHT_NO) {
				System.out.println("Theme : system default : light theme");
				newsLayout.setBackgroundColor(getResources().getColor(R.color.white));
				factLayout.setBackgroundColor(getResources().getColor(R.color.factfilecolor));
				newsTitle.setTextColor(getResources().getColor(R.color.black));
				newsDetail.setTextColor(getResources().getColor(R.color.black));
				flyerText.setTextColor(getResources().getColor(R.color.black));
				flyerCountry.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}


	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_flyer);
		// Load the news when there is none or too little of it yet
		if (CloudHelper.isNetworkConnected(this)) {
			if (ActivityHomeNew.homeItems == null) {
				NewsFeedLoader newsFeedLoader = new NewsFeedLoader();
				newsFeedLoader.loadNews();
			} else if (ActivityHomeNew.homeItems.size() < 10) {
				NewsFeedLoader newsFeedLoader = new NewsFeedLoader();
				newsFeedLoader.loadNews();
			}
		}

		mainLayout = (RelativeLayout) findViewById(R.id.flyerMainLayout);
		flyerText = (TextView) findViewById(R.id.flyerText);
		flyerCountry = (TextView) findViewById(R.id.flyerCountry);
		// All optional views start hidden; the position methods reveal only the chosen card.
		flyerCountry.setVisibility(View.GONE);
		newsLayout = findViewById(R.id.newsLayout);
		newsLayout.setVisibility(View.GONE);
		factLayout = findViewById(R.id.factLayout);
		factLayout.setVisibility(View.GONE);
		newsTitle = (TextView) findViewById(R.id.newstitle);
		newsDetail = (TextView) findViewById(R.id.newsdetail);
		factImage = (ImageView) findViewById(R.id.fact_imageView);
		newsImage = (ImageView) findViewById(R.id.news_imageview);
		factImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_factfile));
		newsImage.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_news_icon));

		prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		applyTheme(prefs);
		// A tap anywhere on the background closes the flyer.
		mainLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Point size = new Point();
		WindowManager w = getWindowManager();
		// Reads the screen size in pixels, using getSize from API 13 and the older width and
		// height getters before that.
		if (Build.VERSION.SDK_INT >= 13) {
			w.getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			Display d = w.getDefaultDisplay();
			screenWidth = d.getWidth();
			screenHeight = d.getHeight();
		}
		// The pixel size is converted to dp and back with applyDimension, rounding on the way, so
		// deviceWidth and deviceHeight end up in whole pixels close to the original size.
		screenHeight = Math.round(pxToDp(screenHeight, this));
		screenWidth = Math.round(pxToDp(screenWidth, this));
		deviceWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, screenWidth, getResources().getDisplayMetrics());
		deviceHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, screenHeight, getResources().getDisplayMetrics());
		// random is 0 or 1, so when enough news is cached each card has an even chance.
		int random = new Random().nextInt(2);
		if (CloudHelper.isNetworkConnected(this) && ActivityHomeNew.homeItems != null && ActivityHomeNew.homeItems.size() > 10) {
			if (random == 0) {
				final ArrayList<Citation> items = ActivityHomeNew.homeItems;
				// Shuffles the shared list in place, so the order of ActivityHomeNew.homeItems
				// changes too; index 0 is then a random item.
				Collections.shuffle(items);
				newsTitle.setText(items.get(0).getTitle());
				newsDetail.setText(items.get(0).getDescription());
				newsLayout.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						CustomTabsIntent.Builder tabsIntentBuilder = new CustomTabsIntent.Builder();
						tabsIntentBuilder.setToolbarColor(ContextCompat.getColor(FlyerActivity.this, R.color.title_bg));
						tabsIntentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(FlyerActivity.this, R.color.title_bg));
						tabsIntentBuilder.setShowTitle(true);
						CustomTabsIntent customTabsIntent = tabsIntentBuilder.build();
						// The item's subtitle is used as the address opened in a Custom Tab
						// coloured with title_bg.
						customTabsIntent.launchUrl(FlyerActivity.this, Uri.parse(items.get(0).getSubtitle()));
						finish();
					}
				});
				// With HIDE_FLYER_VIEWS set, no card is made visible, leaving only the
				// tap-to-close background and the timer.
				if (!ConfigConstants.HIDE_FLYER_VIEWS)
					positionNewsView();
			} else {
				if (!ConfigConstants.HIDE_FLYER_VIEWS)
					positionFactView();
			}
		} else {
			if (!ConfigConstants.HIDE_FLYER_VIEWS)
				positionFactView();
		}
		try {
			handler = new Handler();
			finishRunnable = new Runnable() {
				@Override
				public void run() {
					finish();
				}
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Closes the flyer after 15 seconds (15*1000 ms) if the user has not done so first.
		handler.postDelayed(finishRunnable, 15*1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unless "stop_flyer" is true, the daily alarm is scheduled again; here the scheduler gets
		// false, while onStart passes true.
		boolean runInBackground = prefs.getBoolean("stop_flyer", false);
		if (!runInBackground)
		{
			DailyAlarmScheduler scheduler = new DailyAlarmScheduler(FlyerActivity.this, false);
			scheduler.schedule();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		try{
			CloudHelper.getInstance(FlyerActivity.this).onPrepare(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean runInBackground = prefs.getBoolean("stop_flyer", false);
		if (!runInBackground)
		{
			DailyAlarmScheduler scheduler = new DailyAlarmScheduler(FlyerActivity.this, true);
			scheduler.schedule();
		}
	}

	@Override
	protected void onStop() {
		try{
			// Analytics run before super.onStop is called.
			CloudHelper.getInstance(FlyerActivity.this).onInitialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

}
