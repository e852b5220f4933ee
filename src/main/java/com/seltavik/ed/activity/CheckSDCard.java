/*
 * Runs as the launch entry point. On create it sets global launch flags in AppConstants, bumps a
 * launch counter, applies the night-mode setting and prepares storage paths. If external storage
 * is mounted, it records the screen size in dp, picks portrait or landscape, and starts
 * SplashScreen with this intent's extras. Otherwise it shows a toast and stays put. On later
 * resumes, a true "isAppStart" preference closes this activity, a screenState of 0 reruns
 * handleAppStart, and an intent delivered through onNewIntent starts the splash again.
 */
package com.seltavik.ed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;

public class CheckSDCard extends Activity {
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Bundle extras;
	/**
	 * Set by onNewIntent and cleared in onResume when the splash is relaunched.
	 */
	private boolean newIntentReceived = false;

	private void handleAppStart() {
		CloudHelper.installCrashLogger();
		// onCreate sets screenState to 1 just before it calls this method, so on create this
		// branch is skipped. It acts only from onResume when the state has been reset to 0.
		if (AppConstants.screenState == 0) {
			finish();
			CloudHelper.checkSdCard(CheckSDCard.this);
		}
	}

	private void configureScreen() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// The device counts as a tablet when its natural orientation is landscape, found from the
		// rotation at launch together with the current screen shape.
		boolean isRotated = (display.getRotation() == Surface.ROTATION_90) || (display.getRotation() == Surface.ROTATION_270);
		// Portrait is forced first. Landscape is requested below only for a wide tablet.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Point size = new Point();
		WindowManager windowManager = getWindowManager();
		int width;
        int height;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			windowManager.getDefaultDisplay().getSize(size);
			width = size.x;
            height = size.y;
		} else {
			Display d = windowManager.getDefaultDisplay();
			width = d.getWidth();
            height = d.getHeight();
		}
		// A phone held upright (rotation 0, width < height) gives false != false, which is false.
		// A device whose natural shape is landscape at rotation 0 gives true != false, which is
		// true. A phone turned to 90 degrees gives true != true, which is false.
		boolean isTablet = (width > height) != isRotated;
		int DeviceHeight = Math.round(convertToDp(
				height, getApplicationContext()));
		int DeviceWidth = Math.round(convertToDp( width, getApplicationContext()));
		System.out.println("DeviceHeight "+DeviceHeight+" DeviceWidth "+DeviceWidth);
		prefsEditor.putInt("screenWidth", DeviceWidth).putInt("screenHeight", DeviceHeight).apply();

		// Reads back the width just written, which is 600 dp or more on a tablet-sized screen.
		if (prefs.getInt("screenWidth", 0) >= 600 && isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void applyThemeMode (SharedPreferences prefs) {
		// The stored flag defaults to true, which follows the system. Otherwise the app-level
		// dark-mode setting chooses the fixed night or day mode.
		if(!prefs.getBoolean("is_theme_system_default", true)){
			if(!GlobalApplication.getInstance().getDarkModeEnabled()){
				// light theme;
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			}else {
				// dark theme;
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			}
		}else{
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
		}
	}

	private void launchSplash() {
		AppConstants.screenState = 1;
		Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
		// Extras from the launching intent are forwarded so the splash screen sees the same data.
		extras = getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	public float convertToDp(float pixel, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Converts pixels to dp as px / (dpi / 160). For example, 1080 px at 480 dpi gives 1080 /
		// 3 = 360 dp.
		float dp = pixel / (metrics.densityDpi / 160f);
		return dp;
	}

	public boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConstants.screenState =1;
		AppConstants.isAppLaunched = true;
		AppConstants.isFreshLaunch = true;
		AppConstants.isLaunchPending = true;
		prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The flag is cleared on each create, so onResume finishes this activity only if it
		// becomes true later.
		prefsEditor.putBoolean("isAppStart", false).apply();
		// The counter goes up by one on every create, so the first launch stores 1.
		int sp_app_flyer_counter = prefs.getInt("sp_app_flyer_counter", 0);
		prefsEditor.putInt("sp_app_flyer_counter",sp_app_flyer_counter+1);
		prefsEditor.apply();
		applyThemeMode(prefs);
		CloudHelper.initStoragePaths(this);
		try {
			PackageManager pm = getPackageManager();
			pm.getInstallerPackageName(getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		handleAppStart();
		if (!isSdCardMounted()) {
			// Without mounted storage, both the screen setup and the splash launch are skipped.
			CloudHelper.showToastWithDuration(this, "SD Card has to be mounted for this operation.", 0);
		} else {
			configureScreen();
			launchSplash();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes launchSplash's getIntent read the extras of this newer intent.
		setIntent(intent);
		newIntentReceived = true;
		System.out.println( "SdCard activity on new intent");
	}

	@Override
	protected void onResume() {
		System.out.println( "SdCard activity onresume");
		// Checks run in this order: the "isAppStart" flag, then a screenState of 0, then a pending
		// new intent.
		if (prefs.getBoolean("isAppStart", false)) {
			prefsEditor.putBoolean("isAppStart", false).apply();
			finish();
		} else {
			if (AppConstants.screenState == 0) {
				handleAppStart();
			} else if (newIntentReceived) {
				newIntentReceived = false;
				launchSplash();
			}
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println( "Check on start");
	}
}
