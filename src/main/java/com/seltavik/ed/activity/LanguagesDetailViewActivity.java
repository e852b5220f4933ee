/*
 * Shows the word list for one category, or for the favorites set, in the chosen base language,
 * with localized tab labels, a rewarded-video unlock and an audio-pack download prompt. onCreate
 * reads intent extras and shared preferences, binds the views and resolves labels from stored
 * translations. It may then start a FactGifTask, and last it calls setupContent, which decides the
 * unlock state, loads the AudioPackage list from AppDataStore and builds the LanguageAdapter.
 * factLayout and factImage are package-visible because FactGifTask and its listener fill, show and
 * hide them. Lifecycle callbacks log screen events through CloudHelper and stop adapter audio on
 * pause.
 */
package com.seltavik.ed.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.LanguageAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.AudioPackage;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanguagesDetailViewActivity extends BaseActivity {

	/**
	 * Package-private so FactGifTask and FactGifLoadListener can change its visibility and click
	 * handling.
	 */
	RelativeLayout factLayout;
	ImageView factImage;

	private TextView imageTab;
	private TextView wordTab;
	private TextView renderingTab;
	private TextView phoneticTab;
	private TextView audioTab;
	private RecyclerView.LayoutManager layoutManager;
	private LanguageAdapter languageAdapter;
	private boolean fromFavorites;
	private Typeface typeface;
	/**
	 * Set by setupContent from the stored rewarded-video time and passed to LanguageAdapter; it is
	 * never reset to false within this activity.
	 */
	private boolean rewardedUnlocked;
	private boolean isPremiumAd = false;
	private TextView rewardedText;
	private Button rewardedButton;
	private SharedPreferences prefs;
	private List<AudioPackage> audioPacks;
	private String baseLang;
	private String catName;
	private RecyclerView recyclerView;
	private Toolbar customToolbar;
	private ImageView downloadAudio;
	private Bundle extras;
	private String tableName;
	private String downloadLabel;
	private String noLabel;
	private String laterLabel;
	private String audioDownloadMessage;
	private String audioAgainMessage;
	private String audioPackMessage;
	private String imageText;
	private String wordText;
	private String renderingText;
	private String phoneticText;
	private String audioText;
	private String watchVideoText;
	private String localizedCategory;
	/**
	 * Keys looked up in one getTranslations call in onCreate; each label falls back to a resource
	 * or literal when its key has no value.
	 */
	private ArrayList<String> translationKeys = new ArrayList<>();
	private HashMap<String, String> translations = new HashMap<>();
	private RelativeLayout rewardedLayout;


	private void animateRewardButton() {
		// The animation is given the button's current size and a target 15 wider and 5 taller;
		// with repeat count 3 it plays four times, 1600 ms each.
		Animation resizeAnimation = new ResizeAnimation(rewardedButton,
				rewardedButton.getWidth(), rewardedButton.getHeight(),
				rewardedButton.getWidth() + 15, rewardedButton.getHeight() + 5);
		resizeAnimation.setDuration(1600);
		resizeAnimation.setRepeatCount(3);
		rewardedButton.startAnimation(resizeAnimation);
	}

	/**
	 * Needs prefs, tableName, catName, baseLang, the rewarded views and the download labels to be
	 * set already, which is why onCreate calls it last.
	 */
	private void setupContent() {
		long curTime = System.currentTimeMillis();
		String lastAddedTime = (new AppDataStore(true))
				.getRewardedVideoAddedDate(tableName);
		System.out.println("Current time video: " + curTime + ":"
				+ lastAddedTime);
		// Words stay unlocked for an hour after a rewarded video
		if (lastAddedTime != null) {
			// Throws NumberFormatException if the stored value is not a number.
			long lastTime = Long.parseLong(lastAddedTime);
			// 3600000 ms is one hour; with a stored time of 1000000 the words stay unlocked while
			// curTime is at most 4600000.
			if (curTime <= (lastTime + 3600000)) {
				rewardedUnlocked = true;
			}
		}

		// Any one of favorites mode, an active unlock or either premium flag hides all three
		// rewarded views.
		if (fromFavorites
				|| rewardedUnlocked
				|| prefs.getBoolean("is_premium_all", false)
				|| prefs.getBoolean("is_premium_language", false)) {
			rewardedLayout.setVisibility(View.GONE);
			rewardedButton.setVisibility(View.GONE);
			rewardedText.setVisibility(View.GONE);
		} else {
			rewardedLayout.setVisibility(View.VISIBLE);
			rewardedButton.setVisibility(View.VISIBLE);
			rewardedText.setVisibility(View.VISIBLE);
		}

		rewardedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text acts exactly like tapping the button, so both run the same
				// handler.
				rewardedButton.performClick();
			}
		});

		ArrayList<Place> arrPrev = (new AppDataStore(true))
				.getFavorites(tableName);
		ArrayList<Integer> arrRankLetter = new ArrayList<Integer>();
		for (int i = 0; i < arrPrev.size(); i++) {
			arrRankLetter.add(arrPrev.get(i).getRank());
		}
		// Turns the rank list into a bare comma-separated string for getWordsBySetIds: ranks [3,
		// 7] give " 3, 7 ", and an empty list gives two spaces.
		String parRank = (arrRankLetter.toString().replace('[', ' ')).replace(
				']', ' ');

		// categoryMode is inherited state; favorites mode looks words up by set ids, while
		// category mode uses the category name and passes the rank list itself.
		if (fromFavorites) {
			categoryMode = false;
			audioPacks = AppDataStore.getInstance().getWordsBySetIds(baseLang,
					parRank);
		} else {
			categoryMode = true;
			audioPacks = AppDataStore.getInstance().getWordsForCategory(
					catName, baseLang, arrRankLetter);
		}

		// A grid with one column lays the rows out as a single vertical list.
		layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);

		languageAdapter = new LanguageAdapter(this, audioPacks, catName, baseLang, rewardedUnlocked);
		recyclerView.setAdapter(languageAdapter);

		int downloadCount = prefs.getInt("audio_pack_download_count", 0);

		// The counter is written in the same step as the dialog is scheduled, so it goes from 0 to
		// 1 and the automatic prompt appears at most once unless the preference is cleared; the
		// 200 ms delay posts it after the current layout work.
		if (!prefs.getBoolean("audio_pack_downloaded", false) && downloadCount < 1) {
			new android.os.Handler().postDelayed(new Runnable() {
				public void run() {
					CloudHelper.showPackageDownloadDialog(LanguagesDetailViewActivity.this,
							"hindi", audioPackMessage, laterLabel, downloadLabel);
				}
			}, 200);

			prefsEditor.putInt("audio_pack_download_count", downloadCount + 1).apply();
		}
	}


	private void loadFactGif() {
		new FactGifTask(this).execute();
	}

	/**
	 * Called from FactUsageRunnable after a fact tap. It copies the fact's app id, name and store
	 * url into a FactRecord, clears the cross-app flags for that id and then inserts the usage
	 * row. Any exception is printed and swallowed, so a database failure never reaches the click
	 * handler; a null fact does nothing.
	 */
	final void recordFactUsage(FactItem fi) {
		if (fi != null) {
			try {
				FactRecord fg = new FactRecord();
				fg.setAppId(fi.getAppId());
				fg.setAppName(fi.getAppName());
				fg.setAppStoreUrl(fi.getAppStoreUrl());
				(new AppDataStore(true))
						.resetCrossAppFlags(fg.getAppId());
				(new AppDataStore(true))
						.insertCrossAppUsed(fg);

				System.out.println("Fact gif used & updated db for:"
						+ fg.getAppName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int rId, int rC, Intent i) {
		super.onActivityResult(rId, rC, i);

		// Request codes other than 990 and 750 get no handling beyond the superclass call.
		switch (rId) {
			case 990:
				if (rC == RESULT_OK) {
					onLoginSuccess(true, true);
				} else {
					linkCancelled = false;
				}
				break;
			case 750:
				animateRewardButton();
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_detail_activity);
		hasDrawerToggle = false;
		customToolbar = findViewById(R.id.custom_toolbar);
		setupToolbar(true, customToolbar);
		customToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loadBannerAd();
		// Preferences and their editor must exist before the fact counter, setupContent and the
		// download handler read or write them.
		prefs = getSharedPreferences("myPref", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		isPremiumAd = prefs.getBoolean("is_premium_ad", false);
		extras = getIntent().getExtras();
		categoryMode = true;
		flyerShown = false;

		catName = extras.getString("catName");
		tableName = extras.getString("table_name");
		baseLang = prefs.getString("base_lang_selected", "none");
		// Custom fonts are loaded only on API 22 and below; on newer versions typeface stays null
		// and the tabs get setTypeface(null).
		if (baseLang.equalsIgnoreCase("punjabi")) {
			if (Build.VERSION.SDK_INT <= 22) {
				typeface = Typeface.createFromAsset(getAssets(),
						"fonts/bulara_5.ttf");
			}
		} else if (baseLang.equalsIgnoreCase("gujarati") || baseLang.equalsIgnoreCase("telugu")
				|| baseLang.equalsIgnoreCase("malayalam") || baseLang.equalsIgnoreCase("tamil")) {
			if (Build.VERSION.SDK_INT <= 22) {
				typeface = Typeface.createFromAsset(getAssets(),
						"fonts/shruti.ttf");
			}
		}
		localizedCategory = AppDataStore.getInstance().getWordCategoryValue(baseLang, catName);
		intentExtras = extras;
		fromFavorites = extras.getBoolean("fromfavorites", false);
		// Favorites mode always shows "Edubank". Otherwise the localized category is shown as
		// stored for the listed scripts and capitalized for other languages, and a null lookup
		// falls back to the capitalized catName.
		setToolbarTitleFont(fromFavorites ? "Edubank" : localizedCategory != null ?
				(baseLang.equalsIgnoreCase("punjabi") || baseLang.equalsIgnoreCase("gujarati")
						|| baseLang.equalsIgnoreCase("telugu") || baseLang.equalsIgnoreCase("malayalam")
						|| baseLang.equalsIgnoreCase("tamil") || baseLang.equalsIgnoreCase("arabic") ?
						localizedCategory : CloudHelper.capitalizeWords(localizedCategory)) : CloudHelper.capitalizeWords(catName));
		recyclerView = (RecyclerView) findViewById(R.id.lstView_Detail);
		recyclerView.setHasFixedSize(true);
		imageTab = (TextView) findViewById(R.id.txtImage);
		wordTab = (TextView) findViewById(R.id.txtWord);
		renderingTab = (TextView) findViewById(R.id.txtRendering);
		phoneticTab = (TextView) findViewById(R.id.txtPhonetic);
		audioTab = (TextView) findViewById(R.id.txtAudio);
		downloadAudio = (ImageView) findViewById(R.id.download_audio);
		factLayout = (RelativeLayout) findViewById(R.id.fact_layout);
		// Hidden until FactGifTask finds a fact and shows it.
		factLayout.setVisibility(View.GONE);
		factImage = (ImageView) findViewById(R.id.fact_image);
		rewardedText = (TextView) findViewById(R.id.rewardedTxt);
		rewardedButton = (Button) findViewById(R.id.rewardedButton);
		new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		rewardedLayout = (RelativeLayout) findViewById(R.id.rewardedLayout);

		translationKeys.add("msg_download_lang");
		translationKeys.add("msg_later_lang");
		translationKeys.add("msg_no_lang");
		translationKeys.add("msg_audiodownload_lang");
		translationKeys.add("msg_audiodownloadagain_lang");
		translationKeys.add("msg_audiopack_lang");
		translationKeys.add("msg_videoonitsway_lang");
		translationKeys.add("msg_videonotloaded_lang");
		translationKeys.add("msg_image_lang");
		translationKeys.add("msg_word_lang");
		translationKeys.add("msg_rendering_lang");
		translationKeys.add("msg_phonetic_lang");
		translationKeys.add("msg_audio_lang");
		translationKeys.add("msg_watchvideounlock_lang");

		AppDataStore db = new AppDataStore(true);
		translations = db.getTranslations(translationKeys);
		// Each label uses the translation only when get returns non-null; since containsValue of a
		// fetched non-null value is always true, the null test decides. Without a translation the
		// label falls back to the string resource or the English literal.
		laterLabel = translations.containsValue(translations.get("msg_later_lang")) &&
				translations.get("msg_later_lang") != null ? translations.get("msg_later_lang") :
				getResources().getString(R.string.later);
		downloadLabel = translations.containsValue(translations.get("msg_download_lang")) &&
				translations.get("msg_download_lang") != null ? translations.get("msg_download_lang") :
				getResources().getString(R.string.download);
		noLabel = translations.containsValue(translations.get("msg_no_lang")) &&
				translations.get("msg_no_lang") != null ? translations.get("msg_no_lang") :
				getResources().getString(R.string.no);
		audioDownloadMessage = translations.containsValue(translations.get("msg_audiodownload_lang")) &&
				translations.get("msg_audiodownload_lang") != null ? translations.get("msg_audiodownload_lang") :
				"Download the audio pack for a refined experience!";
		audioAgainMessage = translations.containsValue(translations.get("msg_audiodownloadagain_lang")) &&
				translations.get("msg_audiodownloadagain_lang") != null ? translations.get("msg_audiodownloadagain_lang") :
				"You have already downloaded the audio! Would you like to download again?";
		audioPackMessage = translations.containsValue(translations.get("msg_audiopack_lang")) &&
				translations.get("msg_audiopack_lang") != null ? translations.get("msg_audiopack_lang") :
				"You have already downloaded the audio! Would you like to download again?";
		if (translations.containsValue(translations.get("msg_videoonitsway_lang")) &&
				translations.get("msg_videoonitsway_lang") != null) {
			String videoOnItsWay = translations.get("msg_videoonitsway_lang");
		}
		if (translations.containsValue(translations.get("msg_videonotloaded_lang")) &&
				translations.get("msg_videonotloaded_lang") != null) {
			String videoNotLoaded = translations.get("msg_videonotloaded_lang");
		}
		imageText = translations.containsValue(translations.get("msg_image_lang")) &&
				translations.get("msg_image_lang") != null ? translations.get("msg_image_lang") : "Image";
		wordText = translations.containsValue(translations.get("msg_word_lang")) &&
				translations.get("msg_word_lang") != null ? translations.get("msg_word_lang") : "Word";
		renderingText = translations.containsValue(translations.get("msg_rendering_lang")) &&
				translations.get("msg_rendering_lang") != null ? translations.get("msg_rendering_lang") : "Rendering";
		phoneticText = translations.containsValue(translations.get("msg_phonetic_lang")) &&
				translations.get("msg_phonetic_lang") != null ? translations.get("msg_phonetic_lang") : "Phonetic";
		audioText = translations.containsValue(translations.get("msg_audio_lang")) &&
				translations.get("msg_audio_lang") != null ? translations.get("msg_audio_lang") : "Audio";
		watchVideoText = translations.containsValue(translations.get("msg_watchvideounlock_lang")) &&
				translations.get("msg_watchvideounlock_lang") != null ? translations.get("msg_watchvideounlock_lang") : "Watch video to unlock all words for an hour!";

		imageTab.setTypeface(typeface);
		wordTab.setTypeface(typeface);
		renderingTab.setTypeface(typeface);
		phoneticTab.setTypeface(typeface);
		audioTab.setTypeface(typeface);
		rewardedText.setTypeface(typeface);
		imageTab.setText(imageText);
		wordTab.setText(wordText);
		renderingTab.setText(renderingText);
		phoneticTab.setText(phoneticText);
		audioTab.setText(audioText);
		rewardedText.setText(watchVideoText);

		// On API 22 and below these scripts use the bundled fonts, and the rewarded text is shrunk
		// to size 11.
		if ((baseLang.equalsIgnoreCase("punjabi") && Build.VERSION.SDK_INT <= 22)
				|| (baseLang.equalsIgnoreCase("gujarati") && Build.VERSION.SDK_INT <= 22)
				|| (baseLang.equalsIgnoreCase("telugu") && Build.VERSION.SDK_INT <= 22)
				|| (baseLang.equalsIgnoreCase("malayalam") && Build.VERSION.SDK_INT <= 22)
				|| (baseLang.equalsIgnoreCase("tamil") && Build.VERSION.SDK_INT <= 22)) {
			rewardedText.setTextSize(11);
		}
		if (!isPremiumAd) {
			// Unless the ad-premium flag is set, each visit adds one to the counter until it
			// reaches BaseActivity.gridColumns, and the next visit loads a fact and resets it to
			// 0. With gridColumns 3, visits one to three raise it to 3 and the fourth shows a
			// fact.
			if (prefs.getInt("sp_app_fact_counter", 0) < BaseActivity.gridColumns) {
				System.out.println("Fact interval below");
				prefsEditor.putInt("sp_app_fact_counter", prefs.getInt("sp_app_fact_counter", 0) + 1).apply();
			} else {
				if (factLayout != null) {
					loadFactGif();
					prefsEditor.putInt("sp_app_fact_counter", 0).apply();
				}
			}
		}

		downloadAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before any download the dialog offers a first download with the "later" label;
				// afterwards it asks about downloading again with the "no" label.
				CloudHelper.showPackageDownloadDialog(LanguagesDetailViewActivity.this,
						"hindi", !prefs.getBoolean("audio_pack_downloaded", false) ?
								audioDownloadMessage : audioAgainMessage,
						!prefs.getBoolean("audio_pack_downloaded", false) ?
								laterLabel : noLabel, downloadLabel);
			}
		});

		wordTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shows the language pair, for example "Punjabi --> Hindi"; the rendering,
				// phonetic and audio tabs forward to this handler through performClick.
				CloudHelper.showToastWithDuration(LanguagesDetailViewActivity.this,
						CloudHelper.capitalizeWords(baseLang) + " --> " +
								CloudHelper.capitalizeWords("hindi"), Toast.LENGTH_SHORT);
			}
		});

		renderingTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				wordTab.performClick();
			}
		});

		phoneticTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				wordTab.performClick();
			}
		});

		audioTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				wordTab.performClick();
			}
		});

		setupContent();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback state in the adapter; languageAdapter is created in setupContent, which
		// onCreate always reaches first.
		languageAdapter.setAudioPlaying(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics setup and logging errors are printed and ignored, so they cannot stop the
		// activity from starting.
		try {
			CloudHelper.getInstance(this).onPrepare(getApplicationContext());
			CloudHelper.getInstance(this).logSelectItem("Language Detail Page", catName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			// Logging runs before super.onStop, and any exception is printed so that super.onStop
			// still runs.
			CloudHelper.getInstance(this).logScreenView("Language Detail Page");
			CloudHelper.getInstance(this).onInitialize(getApplicationContext());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onStop();
	}
}
