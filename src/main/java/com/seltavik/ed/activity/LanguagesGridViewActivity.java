/*
 * Shows language word categories as a tappable card grid, opens the chosen category's word list or
 * contribution screen, and paces interstitial ads with a tap counter kept in shared preferences.
 * onCreate reads preferences, picks the column count from the display rotation, fetches translated
 * dialog strings, may show the in-app purchase dialog, and then calls setupGridLayout.
 * setupGridLayout sizes the columns from the screen width and calls setupAdapter, which loads the
 * categories and binds the adapter. A tap plays a short press animation, and when it ends the
 * "detailInterstitial" counter decides whether openCategory may show an ad first.
 * onConfigurationChanged and onResume rebuild the grid when the orientation or the base language
 * changes.
 */
package com.seltavik.ed.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.AdapterHelper;
import com.seltavik.ed.adapter.WordCategoryCardAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.DialogCallback;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.InAppPackage;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.contribute.InAppDialogFragment;
import com.seltavik.ed.utils.FastScroller;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguagesGridViewActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SharedPreferences preferences;
    private AdapterHelper.OnItemClickListener itemClickListener;
    private FastScroller fastScroller;
    private Bundle extras;
    private int screenWidth;
    private int columnWidth;
    /**
     * Set while a tap animation runs so that further taps are ignored; cleared when the animation
     * ends and again in onResume.
     */
    private boolean isAnimating = false;
    private InterstitialAd interstitialAd3;
    private ArrayList<Place> localizedCategories;
    private ArrayList<Place> categories;
    /**
     * Read once in onCreate from the "is_premium_ad" preference; when true, openCategory never
     * shows an ad and onResume does not load one.
     */
    private boolean isPremium = false;
    private int screenWidthPx;
    /**
     * Number of grid columns: the spanCount integer resource in landscape and one less in
     * portrait, so a resource value of 3 gives 2 columns in portrait.
     */
    private int spanCount;
    /**
     * Working copy of the "detailInterstitial" preference, which counts category opens since the
     * last interstitial was shown; it is re-read from preferences before each decision.
     */
    private int detailInterstitialCount;
    private int selectedPosition;
    private Toolbar toolbar;
    private HashMap<String, String> messages = new HashMap<String, String>();
    private ArrayList<String> messageKeys = new ArrayList<String>();
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private void setupAdapter(){
        AppDataStore appDataStore = AppDataStore.getInstance();
        categories = appDataStore.getWordCategories();
        String selectedLang = preferences.getString("base_lang_selected", null);
        // Looked up by the same grid position as categories, so its entries must line up index for
        // index with the base list.
        localizedCategories = appDataStore.getCategoryItems(selectedLang);

        itemClickListener = new AdapterHelper.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {

                // Drops taps that arrive while an earlier press animation is still running.
                if (isAnimating) {
                    return;
                }
                selectedPosition = position;
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view,
                        View.SCALE_X, 1f, 0.9f, 1f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view,
                        View.SCALE_Y, 1f, 0.9f, 1f);
                isAnimating = true;
                // Snapshot taken at tap time; onAnimationEnd compares this value, not a fresh
                // read, with 5.
                detailInterstitialCount = preferences.getInt("detailInterstitial", 0);


                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.playTogether(scaleDownX, scaleDownY);
                scaleDown.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        isAnimating = false;
                        // With a network, no premium and at least five opens since the last ad,
                        // openCategory takes over so an ad can be shown first. Otherwise
                        // navigation happens here and the stored counter grows by one, for example
                        // from 3 to 4.
                        if (CloudHelper.isNetworkConnected(LanguagesGridViewActivity.this) && !isPremium && detailInterstitialCount >= 5) {
                            openCategory(position);
                            isAnimating = false;
                        } else {
                            String catName = categories.get(position).getName();
                            // The "contribute" card appended in setupAdapter opens the
                            // contribution screen instead of a word list.
                            if (catName.equalsIgnoreCase("contribute")) {
                                Intent intent = new Intent(LanguagesGridViewActivity.this, ContributionActivity.class);
                                intent.putExtra("table_name", "ld_word");
                                intent.putExtra("detail_view_type", "ld_word");
                                startActivityForResult(intent, 7150);
                            } else {
                                Intent i = new Intent(LanguagesGridViewActivity.this,
                                        LanguagesDetailViewActivity.class);
                                i.putExtra("catName", categories.get(position).getName());
                                // The localized name is optional: if localizedCategories has no
                                // entry at this position, the exception is caught and the detail
                                // screen receives only catName.
                                try {
                                    i.putExtra("localizedCatName", localizedCategories.get(position).getName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                i.putExtra("table_name", "ld_word");
                                startActivity(i);
                            }
                            // Re-reads the preference before incrementing, so the stored count is
                            // advanced rather than the tap-time snapshot.
                            detailInterstitialCount = preferences.getInt("detailInterstitial", 0);
                            detailInterstitialCount++;
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("detailInterstitial", detailInterstitialCount);
                            editor.apply();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }
                });
                // The card dips to 90% scale and returns over 400 ms, and navigation waits for the
                // end of this animation.
                scaleDown.setDuration(400);
                scaleDown.setInterpolator(new AccelerateInterpolator(1));
                scaleDown.start();
            }
        };

        fastScroller = (FastScroller) findViewById(R.id.fastscroller);
        fastScroller.attachToRecyclerView(recyclerView, categories);

        // Appended after the database categories, so the contribute card is the last cell and its
        // click position indexes the same list the adapter shows.
        categories.add(new Place("contribute", "contribution.png"));
        // Defaults to "english" here, while the localized lookup above passes null when no base
        // language is stored.
        String lang = preferences.getString("base_lang_selected", "english");
        adapter = new WordCategoryCardAdapter(categories, lang, this, itemClickListener, columnWidth, spanCount);
        recyclerView.setAdapter(adapter);
    }

    private void setupGridLayout(){

        Point point = new Point();
        WindowManager wm = getWindowManager();
        // API 13 and later report the size through getSize; older versions fall back to getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            wm.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }  else {
            Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
        }

        // COMPLEX_UNIT_PX returns the value unchanged, so screenWidthPx equals screenWidth.
        screenWidthPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                screenWidth, getResources().getDisplayMetrics());

        // Integer division, so 1080 px across 2 columns gives 540 and any remainder is dropped.
        columnWidth = screenWidthPx / spanCount;
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        // Each call creates a new layout manager and a new adapter, which is how orientation and
        // language changes refresh the grid.
        setupAdapter();
    }

    private void prepareAd(){

    }

    private void showInappDialog() {
        // Runs only when ConfigConstants.FALSE_FLAG is false, and does nothing when the activity
        // was started without extras.
        if(!ConfigConstants.FALSE_FLAG) {
            if (extras == null) {
                return;
            }
            // Kept false while the dialog is open; dialogListener sets it back to true when a
            // dialog button is pressed.
            showFlyer = false;
            Bundle b = extras;
            // b and extras are the same Bundle object, so this flag travels in the dialog's
            // arguments.
            extras.putBoolean("isCallFromSetting", false);
            InAppDialogFragment inAppDialogFragment = new InAppDialogFragment();
            inAppDialogFragment.setArguments(b);
            inAppDialogFragment.show(getFragmentManager(), "showInappDialog");
            inAppDialogFragment.setDialogCallback(dialogListener);
            // Cleared so that the check in onCreate will not show the dialog again.
            AppConstants.inAppDialogEnabled = false;
        }
    }

    DialogCallback dialogListener = new DialogCallback() {
        @Override
        public void onDialogButton(DialogInterface dialogInterface) {
            showFlyer = true;
        }
    };

    /**
     * Handles a tap once the counter has reached the ad threshold. A loaded ad is shown instead of
     * navigating; otherwise the tap proceeds like a normal open.
     */
    private void openCategory(int position){
        detailInterstitialCount = preferences.getInt("detailInterstitial", 0);
        if ((!isPremium) && (detailInterstitialCount >= 5)) {
            try {
                // The ad is shown and the counter is reset to 0; this tap does not open the
                // category, so the next five opens happen without an ad.
                if (interstitialAd3 != null && interstitialAd3.isLoaded()) {
                    interstitialAd3.show();
                    detailInterstitialCount = 0;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("detailInterstitial", detailInterstitialCount);
                    editor.apply();
                } else {
                    // With no ad ready, a new load starts and the tap still navigates and
                    // increments the counter, so it stays at 5 or more and the next tap tries the
                    // ad again.
                    interstitialAd3 = loadInterstitialAd();
                    isAnimating = false;
                    detailInterstitialCount = preferences.getInt("detailInterstitial", 0);
                    detailInterstitialCount++;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("detailInterstitial", detailInterstitialCount);
                    editor.apply();
                    String catName = categories.get(position).getName();
                    if (catName.equalsIgnoreCase("contribute")) {
                        Intent intent = new Intent(this, ContributionActivity.class);
                        intent.putExtra("table_name", "ld_word");
                        intent.putExtra("detail_view_type", "ld_word");
                        startActivityForResult(intent, 7150);
                    } else {
                        // Unlike the non-ad path in setupAdapter, no localizedCatName is passed
                        // here.
                        Intent i = new Intent(this, LanguagesDetailViewActivity.class);
                        i.putExtra("catName", categories.get(position).getName());
                        i.putExtra("table_name", "ld_word");
                        startActivity(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            detailInterstitialCount = preferences.getInt("detailInterstitial", 0);
            detailInterstitialCount++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("detailInterstitial", detailInterstitialCount);
            editor.apply();
            String catName = categories.get(position).getName();
            if (catName.equalsIgnoreCase("contribute")) {
                Intent intent = new Intent(this, ContributionActivity.class);
                intent.putExtra("table_name", "ld_word");
                intent.putExtra("detail_view_type", "ld_word");
                startActivityForResult(intent, 7150);
            } else {
                Intent i = new Intent(this, LanguagesDetailViewActivity.class);
                i.putExtra("catName", categories.get(position).getName());
                i.putExtra("table_name", "ld_word");
                startActivity(i);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int spanCountValue = 0;
        // Mirrors onCreate, with portrait getting one column fewer than the resource value and
        // landscape getting the full value.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            spanCountValue = getResources().getInteger(R.integer.spanCount);
            spanCountValue = spanCountValue -1;
        } else{
            spanCountValue = getResources().getInteger(R.integer.spanCount);
        }
        spanCount = spanCountValue;
        // Recomputes the column width for the new screen width and rebinds the adapter.
        setupGridLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages_grid_view);

        hasLanguageMenu = true;
        hasDrawerToggle = true;
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        super.setDisplayHomeAsUpEnabled(true);

        recyclerView =  (RecyclerView) findViewById(R.id.my_recycler_view);
        preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Typeface lipikaFont = null;
        String selectedLang = preferences.getString("base_lang_selected", null);
        // Picks a script font for some base languages; every other language keeps the default
        // null.
        if(selectedLang.equalsIgnoreCase("punjabi")){
            lipikaFont = Typeface.createFromAsset(activity.getAssets(), "fonts/bulara_5.ttf");
        }else if(selectedLang.equalsIgnoreCase("gujarati")||selectedLang.equalsIgnoreCase("telugu")||selectedLang.equalsIgnoreCase("malayalam")||selectedLang.equalsIgnoreCase("tamil")){
            lipikaFont = Typeface.createFromAsset(activity.getAssets(), "fonts/shruti.ttf");
        }

        extras = getIntent().getExtras();
        isPremium = preferences.getBoolean("is_premium_ad", false);

        // Free users start loading an interstitial right away so it may be ready by the fifth
        // open.
        if (!preferences.getBoolean("is_premium_ad", false)) {
            interstitialAd3 = loadInterstitialAd();
        }
        recyclerView.setHasFixedSize(true);
        int spanCountValue = 0;
        // Rotations of 90 and 270 degrees count as landscape; onConfigurationChanged uses the
        // orientation field instead.
        int orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if(orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270){
            spanCountValue = getResources().getInteger(R.integer.spanCount);
        } else{
            spanCountValue = getResources().getInteger(R.integer.spanCount);
            spanCountValue = spanCountValue -1;
        }
        spanCount = spanCountValue;

        messageKeys.add("msg_later_lang");
        messageKeys.add("msg_yes_lang");
        messageKeys.add("msg_ridofads_lang");

        AppDataStore appDataStore = new AppDataStore(true);
        messages = appDataStore.getTranslations(messageKeys);
        String laterString = null;
        String yesLang = null;
        String ridOfAds = null;

        // A translation is used only when its key maps to a non-null value; otherwise the bundled
        // string resource is the fallback.
        if (messages.containsValue(messages.get("msg_later_lang")) &&
                messages.get("msg_later_lang") != null) {
            laterString = messages.get("msg_later_lang");
        } else {
            laterString = getResources().getString(R.string.later);
        }
        if (messages.containsValue(messages.get("msg_yes_lang")) &&
                messages.get("msg_yes_lang") != null) {
            yesLang = messages.get("msg_yes_lang");
        } else {
            yesLang = getResources().getString(R.string.yes);
        }
        if (messages.containsValue(messages.get("msg_ridofads_lang")) &&
                messages.get("msg_ridofads_lang") != null) {
            ridOfAds = messages.get("msg_ridofads_lang");
        } else {
            ridOfAds = getResources().getString(R.string.inapp_dialog_msg_on_interstitial);
        }
        loadBannerAd();
        setToolbarTitle("Lingo Sense");
        int count = 0;
        ArrayList<InAppPackage> inAppPackageList = AppDataStore.getInstance().getInAppPackages();
        // Counts the packages that are not free; the purchase dialog appears only when more than
        // one exists and the global flag still allows it.
        for (int i = 0; i < inAppPackageList.size(); i++) {
            if (!inAppPackageList.get(i).isFree()) {
                count++;
            }
            System.out.println("subcat : inapppackagelist : "+count);
        }
        if(AppConstants.inAppDialogEnabled&&count > 1) {
            showInappDialog();
        }

        // Must run after spanCount and preferences are set, because column width and the category
        // language depend on them.
        setupGridLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables taps on return, since navigation happens at animation end and the grid may
        // still hold the pressed state.
        isAnimating = false;
        super.setDisplayHomeAsUpEnabled(true);
        if (!isPremium) {
            detailInterstitialCount = preferences.getInt("detailInterstitial", 0);
            if (CloudHelper.isNetworkConnected(this)) {
                // Loads an interstitial only when online and none has been created yet.
                if (interstitialAd3 == null) {
                    interstitialAd3 = loadInterstitialAd();
                }
                prepareAd();
            }
            System.out.println(
                           "Ad call, interstitialDetailCount: " + detailInterstitialCount);
        }
        // The flag is consumed before the rebuild, so the categories are reloaded in the new base
        // language once per change.
        if(preferences.getBoolean("base_language_changed", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("base_language_changed", false);
            editor.apply();
            setupGridLayout();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics calls are wrapped so that a failure in CloudHelper cannot break the lifecycle
        // callback.
        try {
            CloudHelper.getInstance(this).onPrepare(getApplicationContext());
            CloudHelper.getInstance(this).logCustomEvent("Language Categories Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Logs the screen view before super.onStop, inside the same guard used in onStart.
            CloudHelper.getInstance(this).logScreenView("Language Categories Page");
            CloudHelper.getInstance(this).onInitialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

}
