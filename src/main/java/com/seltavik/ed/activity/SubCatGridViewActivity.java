/*
 * Shows a grid of places (cities, countries or category groups) for the category passed in the
 * launching intent, with an optional search box, and opens the entity grid screen for a tapped
 * card. onCreate reads the intent extras, the premium state and the stored back-press counter. It
 * then picks a column count from the screen rotation and calls setupGrid, which sizes the columns,
 * calls loadItems to fetch data and build the adapter, and installs the search listener. A tap
 * animates the card and starts the next screen for a result that may update that card's count. A
 * back press first clears an active search; otherwise it counts towards an interstitial ad shown
 * on exit, and the count is kept in shared preferences between visits.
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
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.AdapterHelper;
import com.seltavik.ed.adapter.EntityCardAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.DialogCallback;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.contribute.InAppDialogFragment;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.InAppPackage;
import com.seltavik.ed.model.Place;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class SubCatGridViewActivity extends BaseActivity {
    private Toolbar toolbar;
    private ArrayList<Place> items;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EntityCardAdapter adapter;
    /**
     * Number of grid columns: the spanCount integer resource in landscape and one less in
     * portrait. setupGrid divides the screen width by it, so the resource needs to be at least 2.
     */
    private int spanCount;
    /**
     * Pixel width of one column, passed to the adapter; a 1080 px wide screen with 2 columns gives
     * 540.
     */
    private int columnWidth;
    private Bundle extras;
    private String tableName;
    private int screenWidth;
    private int screenWidthPx;
    /**
     * True only when loadItems used the unfiltered category-group query; onActivityResult applies
     * returned counts only in that case.
     */
    private boolean isDefaultList = false;
    private AdapterHelper.ItemClickListener itemClickListener;
    private SearchView searchView;

    private boolean fromCities = false;
    /**
     * Adapter position of the last tapped card, which onActivityResult updates.
     */
    private int clickedPosition;
    /**
     * Set on the first tap to block further taps; cleared by onResume, by search text changes and
     * when an ad cannot be shown.
     */
    private boolean clickLocked = false;
    private boolean isAnimating = false;
    /**
     * Current search text; a non-blank value makes back clear the search instead of leaving.
     */
    private String searchQuery = "";
    private boolean isPremium = false;
    private InterstitialAd interstitialAd6;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Back presses counted towards an exit interstitial; loaded from preferences only when online
     * and not premium, otherwise it starts at 0.
     */
    private int interstitialCount;

    /**
     * Given to the in-app dialog so that its button sets the inherited dismissed flag.
     */
    DialogCallback dismissListener = new DialogCallback() {
        @Override
        public void onDialogButton(DialogInterface d) {
            inAppDialogDismissed=true;
        }
    };

    @Override
    public void onBackPressed() {
        // An open navigation drawer consumes the press without counting it.
        if (closeOpenDrawer()) return;
        // Every other press is counted, including ones that only clear a search.
        interstitialCount = interstitialCount + 1;
        System.out.println("SubCat Interstitial : count : " + interstitialCount);
        // A non-blank search is reset first and the full list reloaded, so leaving takes a further
        // press.
        if (searchQuery.trim().length() > 0) {
            searchView.setIconified(false);
            searchView.setQuery("", false);
            searchView.clearFocus();
            loadItems(false);
        } else {
            // The ad path needs five counted presses across visits; for example, a stored count of
            // 4 plus this press gives 5. Below that, the count is saved so the next visit resumes
            // from it.
            if (interstitialCount >= 5 && CloudHelper.isNetworkConnected(this)) {
                System.out.println("SubCat Interstitial : count : if : " + interstitialCount + " : show");
                showInterstitialThenExit();
            } else {
                prefsEditor.putInt("subcatInterstitial", interstitialCount).apply();
                System.out.println("SubCat Interstitial : count : else : " + interstitialCount);
                super.onBackPressed();
            }
        }
    }

    /**
     * Checks network, premium flag, stored premium preference and count again, and does a plain
     * back press if any fails. When a loaded ad is shown the method returns without leaving, the
     * count is not saved here, and the screen closes later in onAdClosed. An ad that has not
     * loaded yet, or an exception while showing it, unlocks clicks and falls back to the normal
     * back press.
     */
    private void showInterstitialThenExit() {
        if (!CloudHelper.isNetworkConnected(this) || isPremium || interstitialCount < 5 || prefs.getBoolean("is_premium_ad", false)) {
            super.onBackPressed();
            return;
        }
        try {

            if (interstitialAd6 != null && interstitialAd6.isLoaded()) {
                interstitialAd6.show();
            } else {

                clickLocked = false;

                super.onBackPressed();
            }
            return;

        } catch (Exception e) {
            e.printStackTrace();
            clickLocked = false;

        }
        super.onBackPressed();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, which gets one column fewer;
        // a resource value of 3 gives 2 portrait columns and 3 landscape columns.
        if (newConfig.orientation == 1) {
            spanCount = getResources().getInteger(R.integer.spanCount);
            spanCount = spanCount - 1;
        } else {
            spanCount = getResources().getInteger(R.integer.spanCount);
        }
        // Rebuilding the grid also runs loadItems(false), so the new adapter shows the unfiltered
        // list even if search text is present.
        setupGrid();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are opened first because both isPremium and setupInterstitial read them.
        if (prefs == null) {
            prefs = getSharedPreferences("myPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
        isPremium = prefs.getBoolean("is_premium_ad", false);
        // Runs before the layout is set; it only reads preferences and may start loading an ad.
        setupInterstitial();
        setContentView(R.layout.activity_subcat_view);
        extras = getIntent().getExtras();
        // Kept so that each tap can restore table_name in the extras before a city tap overwrites
        // it with the place address.
        tableName = extras.getString("table_name");
        hasDrawerToggle = true;
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        super.updateDrawerState(true);
        setupNavigation();
        // When intent_from_clickability is set the title is intent_click_data; otherwise it is
        // catName.
        if (extras.getBoolean("intent_from_clickability", false)) {
            setToolbarTitle(extras.getString("intent_click_data"));
        } else {
            setToolbarTitle(extras.getString("catName"));
        }

        fromCities = extras.getBoolean("fromCities", false);
        // Counts the paid packages in the store; the premium dialog is offered only when more than
        // one is paid and the shared showInAppDialog flag is still set.
        if (!ConfigConstants.TRUE_FLAG) {
        ArrayList<InAppPackage> inAppPackageList = AppDataStore.getInstance().getInAppPackages();
        int flg = 0;
        for (int i = 0; i < inAppPackageList.size(); i++) {

            if (!inAppPackageList.get(i).isFree())
                flg = flg + 1;
            System.out.println("subcat : inapppackagelist : " + flg);
        }
        if (AppConstants.showInAppDialog) {
            if (flg > 1)
                showPremiumDialog();
        }

        }

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        searchView = (SearchView) findViewById(R.id.searchView);

        // The search box is shown only under TRUE_FLAG, where loadItems queries cities or
        // countries by name; for cities the hint names the category.
        if (ConfigConstants.TRUE_FLAG) {
          searchView.setVisibility(View.VISIBLE);
          searchView.setIconified(false);
          searchView.clearFocus();
          if (fromCities)
              searchView.setQueryHint("Search city of " + extras.getString("catName"));
          else
              searchView.setQueryHint("Search by Country");
      }

        else{
          searchView.setVisibility(View.GONE);
        }

        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides any keyboard that a focused view has open when the screen appears.
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null) {
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                    0);
        }

        recyclerView.setHasFixedSize(true);

        searchView.setOnClickListener(v -> expandSearch(v));

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Sets the first column count by the same rule as onConfigurationChanged, read from the
        // display rotation: 0 and 180 get one column fewer.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case android.view.Surface.ROTATION_0:
            case android.view.Surface.ROTATION_180:
                /* Phone or portrait orientation set */
                spanCount = getResources().getInteger(R.integer.spanCount);
                spanCount = spanCount - 1;
                break;

            case android.view.Surface.ROTATION_90:
            case android.view.Surface.ROTATION_270:
                /* Tablet or landscape orientation set */
                spanCount = getResources().getInteger(R.integer.spanCount);
                break;
        }
        setupGrid();
    }

    /**
     * Chooses the data source from the flags and extras, then builds a new click listener and
     * adapter over the result. Under TRUE_FLAG with isFilter true, items stays as the search
     * listener set it; without TRUE_FLAG, isFilter is ignored. Only the unfiltered category-group
     * query sets isDefaultList.
     */
    private void loadItems(boolean isFilter) {
        isDefaultList = false;
        if (ConfigConstants.TRUE_FLAG) {
            if (!isFilter) {
                // A failed query is only logged, and items keeps its previous value.
                try{
                if (fromCities) {
                    items = AppDataStore.getInstance().searchCities(extras.getString("catName"), "");
                } else {
                    items = AppDataStore.getInstance().getCountriesForCategory(extras.getString("catName"), "");
                }
            }catch (Exception e){
                e.printStackTrace();
                }
            }
        } else {
            if (extras.getBoolean("intent_from_clickability", false)) {
                if (extras.getBoolean("fromCities", false)) {
                    items = AppDataStore.getInstance().getCitiesForCategory(extras.getString("table_name"), extras.getString("intent_click_data"));
                } else {
                    items = AppDataStore.getInstance().getCategoryGroups(extras.getString("table_name"), extras.getString("intent_click_data"));
                }
            } else {
                if (extras.getBoolean("fromCities", false)) {
                    items = AppDataStore.getInstance().getCitiesOfCountry(extras.getString("catName"), extras.getString("intentCountryName"));
                } else {
                    isDefaultList = true;
                    items = AppDataStore.getInstance().getCategoryGroups(extras.getString("table_name"), "");
                }
            }
        }
        itemClickListener = new AdapterHelper.ItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // The lock is taken even while an animation runs, so a tap during an animation is
                // dropped and taps stay blocked until onResume or a search change.
                if (!clickLocked) {
                    searchView.clearFocus();
                    clickLocked = true;
                    if (!isAnimating) {
                        clickedPosition = position;
                        Intent intent = new Intent(SubCatGridViewActivity.this, EntityGridViewActivity.class);
                        // These puts go into the activity's own extras bundle, so they persist
                        // across later taps. table_name is reset to the launch value on each tap
                        // before a city tap replaces it with the place's address.
                        extras.putString("selected_subcat", items.get(position).getName());
                        extras.putString("table_name",tableName);
                        if (extras.getBoolean("fromCities", false)) {
                            extras.putString("table_name", items.get(position).getAddress());
                        }
                        // Launches flagged intent_from_clickability also pass detail_view_type as
                        // map_view.
                        if(extras.getBoolean("intent_from_clickability",false)) {
                            extras.putString("detail_view_type", "map_view");
                        }
                        intent.putExtras(extras);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The card image fades from 0.3 to full alpha over 300 ms, and the next
                        // screen starts only when the fade ends; request code 620 is the one
                        // onActivityResult checks.
                        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view.findViewById(R.id.entity_image), "alpha", 0.3f, 1f);
                        final AnimatorSet set = new AnimatorSet();
                        set.play(fadeAnim);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                isAnimating = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                startActivityForResult(intent, 620);
                                isAnimating = false;

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                        });
                        set.setDuration(300);
                        set.setInterpolator(new AccelerateInterpolator(1.5f));
                        set.start();
                    }
                }
            }
        };
        // The adapter takes columnWidth, so loadItems has to run after setupGrid computes it, as
        // setupGrid does.
        adapter = new EntityCardAdapter(items, SubCatGridViewActivity.this, itemClickListener, columnWidth, fromCities, isDefaultList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Offline or premium users skip this entirely, which leaves interstitialCount at 0 for this
     * visit. The ad starts loading at a stored count of 4, one press before onBackPressed can
     * reach 5, so it has time to load.
     */
    private void setupInterstitial() {
        if (!CloudHelper.isNetworkConnected(this) || isPremium) {
            return;
        }
        interstitialCount = prefs.getInt("subcatInterstitial", 0);
        if (interstitialCount >= 4) {
            if (!isPremium) {
                interstitialAd6 = loadInterstitialAd();
                attachAdCloseListener();
            }
        }
    }

    private void expandSearch(View v) {
        searchView.setIconified(false);
    }

    private void setupGrid() {
        Point size = new Point();
        WindowManager windowmanager = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowmanager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
        } else {
            Display d = windowmanager.getDefaultDisplay();
            screenWidth = d.getWidth();
            d.getHeight();
        }

        // Converting a pixel value to pixels returns it unchanged, so screenWidthPx equals
        // screenWidth.
        screenWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, screenWidth, getResources().getDisplayMetrics());
        columnWidth = screenWidthPx / spanCount;
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // Each call recreates the layout manager, adapter and query listener.
        loadItems(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newTextString) {
                // A text change releases the click lock and keeps the search expanded.
                clickLocked = false;
                searchQuery = newTextString;
                searchView.setIconified(false);
                // Non-blank text queries a fresh AppDataStore instance and loadItems(true) keeps
                // that result; blank text reloads the full list. The toast appears whenever the
                // resulting list is empty.
                if (newTextString.trim().length() > 0) {
                    if (fromCities) {
                        items = new AppDataStore().searchCities(extras.getString("catName"), newTextString);
                    } else {
                        items = new AppDataStore().getCountriesForCategory(extras.getString("catName"), newTextString);
                    }
                    loadItems(true);
                } else {
                    loadItems(false);
                }
                if (items.size() == 0) CloudHelper.showToastWithDuration(SubCatGridViewActivity.this, "No result found!", Toast.LENGTH_SHORT);
                return false;
            }
        });
      }

    /**
     * Registers the listener whose close callback ends this screen after the ad; it is skipped
     * when premium or offline. A missing ad object is caught as a NullPointerException.
     */
    private void attachAdCloseListener() {
        if (!isPremium) {
            if (!CloudHelper.isNetworkConnected(this)) {
                return;
            }
            try {
                interstitialAd6.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Closing the ad resets the stored counter, so five more presses are
                        // needed next time, and then finishes the activity rather than using back
                        // navigation.
                        prefsEditor.putInt("subcatInterstitial", 0).apply();
                        finish();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes the activity extras, marked as not called from settings, as the dialog arguments. It
     * then clears the shared showInAppDialog flag, so later openings skip the dialog until the
     * flag is set again.
     */
    private void showPremiumDialog() {
        if(!ConfigConstants.FALSE_FLAG) {
            if (extras != null) {
                inAppDialogDismissed=false;
                extras.putBoolean("isCallFromSetting", false);
                InAppDialogFragment inAppDialogFragment = new InAppDialogFragment();
                inAppDialogFragment.setArguments(extras);
                inAppDialogFragment.show(getFragmentManager(), "showInappDialog");
                inAppDialogFragment.setDialogCallback(dismissListener);
                AppConstants.showInAppDialog = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts are applied only for the default category-group list, and only for request 620
        // with RESULT_OK and a positive new_entity_count.
        if(isDefaultList) {
            if (requestCode == 620 && resultCode == RESULT_OK && data != null) {
                int newEntityCount = data.getIntExtra("new_entity_count", 0);
                if (newEntityCount > 0) {
                    adapter.updateEntityCount(clickedPosition, newEntityCount);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the tapped card's screen releases the click lock taken on tap.
        clickLocked = false;
        super.updateDrawerState(true);
        System.out.println("On resume : ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same title choice as onCreate (the logger takes only the page name).
        String screenTitle = extras.getBoolean("intent_from_clickability", false) ? extras.getString("intent_click_data") : extras.getString("catName");

        // onPrepare runs before the event is logged; any failure is only printed, so analytics
        // cannot stop the screen from starting.
        try {
            CloudHelper.getInstance(this).onPrepare(getApplicationContext());
            CloudHelper.getInstance(this).logCustomEvent("Sub-Category Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Logs the screen view, then calls onInitialize before the base onStop, and failures
            // are only printed.
            CloudHelper.getInstance(this).logScreenView("Sub-Category Page");
            CloudHelper.getInstance(this).onInitialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
