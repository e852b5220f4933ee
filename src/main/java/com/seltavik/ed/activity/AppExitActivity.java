/*
 * Shows an exit confirmation screen with "Yes" and "Not Now" buttons, colours it from a stored
 * theme preference, and places a banner ad unless a premium flag is set. Whichever way the screen
 * closes, the overridden finish hands RESULT_OK back to the caller with an "is_to_app_exit" extra
 * that is true only after "Yes". Confirming also clears one stored sync flag and two in-memory
 * sync flags in AppConstants. The back key is ignored until exit has been confirmed.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AppExitActivity extends AppCompatActivity {
	private TextView exitTitle, exitMessage;
	private Button yesButton, laterButton;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Stays false until "Yes" is tapped. Both finish and onBackPressed read it.
	 */
	private boolean exitToApp;
	private LinearLayout adContainer;
	private RelativeLayout parentLayout;
	private AdView adView;
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("is_to_app_exit", exitToApp);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// While exitToApp is false the back press is swallowed, so the buttons are the way to
		// leave the screen.
		if(exitToApp){
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_app_exit);
		prefs = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		exitTitle = (TextView) findViewById(R.id.exitTitle);
		exitTitle.setText("Exit");

		exitMessage = (TextView) findViewById(R.id.exitMsg);
		exitMessage.setText(getResources().getString(R.string.exit_app_msg));

		yesButton = (Button) findViewById(R.id.exitYes);
		yesButton.setText("Yes");

		laterButton = (Button) findViewById(R.id.exitLater);
		laterButton.setText("Not Now");

		parentLayout = findViewById(R.id.main_parent_layout);

		// Runs after the title, message and parent layout are found, because applyTheme recolours
		// those views.
		applyTheme(prefs);

		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirming exit clears the sync flag in prefs and both sync flags in memory
				// before finishing.
				prefsEditor.putBoolean( "firebase_edubank_synced", false).apply();
				AppConstants.edubankSyncDone = false;
				AppConstants.hasPendingSync = false;
				// Set before finish so the extra it writes carries true.
				exitToApp = true;
				finish();
			}
		});
		laterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		loadBannerAd();
	}

	private void applyTheme (SharedPreferences prefs) {

		// The stored value is compared ignoring case. Any value other than DARKMODE or LIGHTMODE,
		// including the default, falls through to the system setting.
		if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")){
			// dark theme
			System.out.println("Theme : dark theme");
			parentLayout.setBackgroundColor(getResources().getColor(R.color.light_grey));
			exitTitle.setTextColor(getResources().getColor(R.color.white));
			exitMessage.setTextColor(getResources().getColor(R.color.white));
			return;
		}
		else if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")){
			// light theme
			System.out.println("Theme : light theme");
			parentLayout.setBackgroundColor(getResources().getColor(R.color.app_exit_bg_color));
			exitTitle.setTextColor(getResources().getColor(R.color.black));
			exitMessage.setTextColor(getResources().getColor(R.color.black));
			return;
		}else{
			System.out.println("Theme : system default");
			// Only the night bits of uiMode are kept. If they are undefined, neither case matches
			// and the layout's own colours stay.
			switch (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
				case Configuration.UI_MODE_NIGHT_YES:
					System.out.println("Theme : system default : dark theme");
					parentLayout.setBackgroundColor(getResources().getColor(R.color.light_grey));
					exitTitle.setTextColor(getResources().getColor(R.color.white));
					exitMessage.setTextColor(getResources().getColor(R.color.white));
					break;

				case Configuration.UI_MODE_NIGHT_NO:
					System.out.println("Theme : system default : light theme");
					parentLayout.setBackgroundColor(getResources().getColor(R.color.app_exit_bg_color));
					exitTitle.setTextColor(getResources().getColor(R.color.black));
					exitMessage.setTextColor(getResources().getColor(R.color.black));
					break;
			}
		}
	}

	public void loadBannerAd() {
		try {
			// The whole method is wrapped, so a failure here only prints a stack trace and the
			// exit dialog still works.
			adContainer = findViewById(R.id.adViewLayout);

			if(prefs != null){
				// Without the premium flag an ad is built. With it set, the container is collapsed
				// to height 0 and no ad is requested.
				if (prefs.getBoolean("is_premium_ad", false) == false) {
					adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

					adContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
					// Clearing the container first keeps a repeated call from stacking a second ad
					// view.
					adContainer.removeAllViews();
					adView = new AdView(this);
					adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
					AdRequest.Builder builder = new AdRequest.Builder();
					adView.setAdUnitId(getString(R.string.adMobBannerId));
					adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

					adContainer.addView(adView);
					try {
						adView.loadAd(builder.build());
						adView.setAdListener(new AdListener() {
							public void onAdFailedToLoad(int errorCode) {
								// A failed load collapses the container so no blank space is left,
								// and onAdLoaded restores WRAP_CONTENT height.
								adContainer.getLayoutParams().height = 0;
								adContainer.requestLayout();
								super.onAdFailedToLoad(errorCode);
							}
							public void onAdOpened() {
								super.onAdOpened();
							}
							public void onAdLoaded() {
								super.onAdLoaded();
								adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
								adContainer.requestLayout();
								adView.requestLayout();
							}
						});
					} catch (Exception exception) {
						// If the request throws, the container is collapsed the same way a failed
						// load would collapse it.
						if (adContainer != null) {
							adContainer.getLayoutParams().height = 0;
						}
						exception.printStackTrace();
					}
				}else {
					adContainer.getLayoutParams().height = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
