/*
 * Shows a one-page swipeable flyer and records, when the screen closes, that it has been seen.
 * onCreate reads the display rotation into isLandscape before building the pager, and the adapter
 * passes that flag to each FlyerFragment it creates through its arguments. The close button and
 * the back key both lead to finish, which writes "firstTimeText" as false to the "myPref"
 * preferences before the activity closes.
 */
package com.seltavik.ed.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.contribute.FlyerFragment;
import com.seltavik.ed.database.AppDataStore;

public class HomeScreenFlyerActivity extends FragmentActivity {
	
    private ViewPager pager;
    /**
     * Page total reported by the adapter; with 1 the pager holds a single flyer and cannot be
     * swiped.
     */
    private int pageCount = 1;
    private SharedPreferences prefs;
    private Editor editor;
    private ImageView closeButton;
    private boolean isLandscape;
    
    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.pager);
        FlyerPagerAdapter pagerAdapter = new FlyerPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.getCurrentItem();
    }
    
	@Override
	public void finish() {
        // prefs is assigned in onCreate, so this relies on onCreate having run first; apply saves
        // the flag in the background without holding up the close.
        editor = prefs.edit();
        editor.putBoolean("firstTimeText", false);
        editor.apply();
		
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen_flyer);
		prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
		closeButton = (ImageView) findViewById(R.id.cancelFlyer);		
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		Display display = ((WindowManager) HomeScreenFlyerActivity.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Rotation 90 or 270 counts as landscape, while 0, 180 and any other value count as
		// portrait; a device given a quarter turn reports ROTATION_90 and sets isLandscape to
		// true.
		switch(display.getRotation())
        {
           case Surface.ROTATION_0:
           default:
           {
               isLandscape = false;
               break;
           }
           
            case Surface.ROTATION_90:
            {
                isLandscape = true;
                break;
            }

            case Surface.ROTATION_180:
            {
                isLandscape = false;
                break;
            }
            
            case Surface.ROTATION_270:
            {
                isLandscape = true;
                break;
            }
        }
		
		AppDataStore ds = AppDataStore.getInstance();

		ds.getNewItemCounts();

		// Built last so isLandscape is already set when the adapter creates its fragment.
		setupPager();
	}
	
	private class FlyerPagerAdapter extends FragmentPagerAdapter
    {
        public FlyerPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
        
        @Override
        public int getCount()
        {
            return pageCount;
        }
        
        @Override
        public Fragment getItem(int position)
        {
        	// position is not used, so every page gets an identical fragment carrying the same
        	// landscape flag.
        	Bundle bundle = new Bundle();
        	FlyerFragment homeScreenFlyerFragment = new FlyerFragment();
        	bundle.putBoolean("bundle_is_landscape", isLandscape);
        	homeScreenFlyerFragment.setArguments(bundle);
            return homeScreenFlyerFragment;
        }
    }
}
