/*
 * Home screen that shows a grid of feed items whose source is picked by viewMode: 1 is categories,
 * 2 is cities or countries, 3 is the EduBank favorites and 4 is a separate category list. The
 * bottom navigation sets viewMode and calls refreshList, which loads the list from AppDataStore
 * and rebuilds the RecyclerView adapter. A tap on a cell runs a short animation, then
 * openSelectedItem starts a screen chosen from the same viewMode and selectedIndex, sometimes
 * after an interstitial ad. The clickLocked and animating flags gate taps, and the prefs file
 * holds flags that persist between launches. The activity also uploads pending contributions in
 * the background, syncs favorites through a service, filters cities with a country picker and
 * shows a cross-app flyer dialog.
 */
package com.seltavik.ed.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import androidx.core.view.GravityCompat;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.AdapterHelper.ItemClickListener;
import com.seltavik.ed.adapter.EntityAdapter;
import com.seltavik.ed.adapter.LanguageListAdapter;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.binding.HomeDrawerBinding;
import com.seltavik.ed.callback.EventListener;
import com.seltavik.ed.callback.TaskCallback;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Citation;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.model.Profile;
import com.seltavik.ed.popup.MarkerItem;
import com.seltavik.ed.popup.MarkerManager;
import com.seltavik.ed.service.SyncEdubankWithFirebaseService;
import com.seltavik.ed.utils.DailyAlarmScheduler;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityHomeNew extends NavigationActivity {
    /**
     * Rebuilt on every refreshList with the current spanCount, so a change in column count takes
     * effect only after a refresh.
     */
    private RecyclerView.LayoutManager gridLayoutManager;
    /**
     * The list the grid currently shows. openSelectedItem indexes it with selectedIndex, so it
     * must stay the same list that the adapter was built from.
     */
    private ArrayList<FeedItem> currentCategories;

    /**
     * Popup of countries used to filter cities. loadSelectionItems builds it when view mode 2 is
     * entered, and the toolbar filter action shows it.
     */
    private MarkerManager countryPicker;
    /**
     * Filled with fixed category keys by populateSearchTags each time initActivity runs.
     */
    ArrayList<String> searchTags = new ArrayList<>();
    /**
     * Data source for view mode 4; refreshList assigns it to currentCategories unchanged.
     */
    private ArrayList<FeedItem> edCategories;
    private ArrayList<FeedItem> favCategories;
    /**
     * Pixel width of one grid cell, computed in adjustGridSpan as screenWidthPx / spanCount and
     * passed to EntityAdapter.
     */
    private int itemWidth;
    /**
     * Display width in pixels, read once in initActivity.
     */
    private int screenWidth;
    private int screenWidthPx;
    /**
     * Number of grid columns: the spanCount resource value in landscape and one less in portrait.
     */
    private int spanCount;
    /**
     * Selects both the data source in refreshList and the screen that openSelectedItem starts, so
     * the two switches must stay in step.
     */
    private int viewMode = 1;
    private TextView filterButton;
    private ArrayList<FeedItem> cityCountries;
    public static ArrayList<Citation> homeItems;

    private HomeDrawerBinding binding;
    /**
     * When true, view mode 2 lists only the cities of selectedCategories. Entering mode 2 clears
     * it, and each picker toggle sets it.
     */
    private boolean filterChanged = false;
    /**
     * Extras of the launching intent. handleIntentExtras reads them, and openDetailFromBundle
     * forwards the whole bundle to the detail screen.
     */
    private Bundle intentExtras;
    /**
     * Interstitial ads are only attempted when this reaches 5; showing an ad resets it to 0.
     */
    private int interstitialCounter = 0;
    /**
     * Read from the "is_premium_ad" preference. When true, interstitials and the onResume flyer
     * dialog are skipped.
     */
    private boolean isPremium = false;

    /**
     * Countries in the same order as the picker rows, so a picker position maps to a FeedItem.
     */
    private ArrayList<FeedItem> pickerSource;
    /**
     * Countries chosen in the picker. It starts with every country, and toggleSelection never lets
     * it drop below one entry.
     */
    private ArrayList<FeedItem> selectedCategories;
    /**
     * True while the nearby button's spin runs.
     */
    private boolean nearbyAnimating = false;
    /**
     * True while a cell tap animation runs. refreshList resets it so a rebuilt grid accepts taps
     * again.
     */
    private boolean animating = false;
    /**
     * Sort order for the city list: 1 is popularity and 2 is alphabetical. It is only passed to
     * getCities in view mode 2.
     */
    private int tabMode = 1;

    /**
     * Set by the first tap so that later taps start nothing. It is cleared by onResume, by any
     * scroll state change, and on paths that open no screen.
     */
    private boolean clickLocked = false;
    /**
     * Adapter position of the last tapped cell, read later by openSelectedItem after the animation
     * ends.
     */
    private int selectedIndex;
    private SharedPreferences prefs;
    private LinearLayout optionsMenu;
    private TextView menuUser;
    private TextView menuContribute;
    private TextView menuSettings;
    private TextView menuMoreApps;
    private InterstitialAd interstitialAd;
    /**
     * Favorites count last seen. onResume compares it with a fresh count to decide whether to
     * reload or leave the EduBank tab.
     */
    private int edubankCount = 0;

    private ItemClickListener itemClickListener;

    /**
     * When AppConstants.screenState is 0, the activity finishes and hands over to CheckSDCard.
     * finish() does not stop the caller, so onCreate still goes on to inflate the layout
     * afterwards.
     */
    private void checkSdCard() {
        if (AppConstants.screenState == 0) {
            finish();
            Intent localIntent = new Intent().setClass(ActivityHomeNew.this, CheckSDCard.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing CheckSDCard instance on the back stack
            // instead of stacking a new one.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(localIntent);
            System.out.println("Home activity check called");
        }
    }

    private void bindTabOneClick() {
        binding.popularitySortText.setOnClickListener(view -> selectTabOne(view));
    }

    /**
     * Opens a detail screen straight away when the activity was launched from a push message
     * ("intentFromGcm"), or from a term-of-day notification while the
     * "intent_from_termofday_preference" flag is still true (its default).
     */
    private void handleIntentExtras() {
        if (intentExtras != null && (intentExtras.getBoolean("intentFromGcm", false) || (intentExtras.getBoolean("intent_from_termofday", false)
                && prefs.getBoolean("intent_from_termofday_preference", true)))) {
            // The preference is cleared before anything else, so later term-of-day launches are
            // skipped until something sets it back.
            prefsEditor.putBoolean("intent_from_termofday_preference", false).apply();
            // getInt returns 0 for a missing key, so a bundle without a term id counts as
            // incomplete. The launch flags are cleared in the bundle and nothing opens.
            if (intentExtras.getString("table_name") == null || intentExtras.getInt("term_id") == 0) {
                intentExtras.putBoolean("intentFromGcm", false);
                intentExtras.putBoolean("intent_from_termofday", false);
                return;
            } try {
                // Only push launches look up the detail view type from the table name; term-of-day
                // bundles must already carry "detail_view_type".
                if (intentExtras.getBoolean("intentFromGcm", false)) {
                    String param = AppDataStore.getInstance().getCategoryFlagDetailView(intentExtras.getString("table_name"));
                    intentExtras.putString("detail_view_type", param);
                }
                openDetailFromBundle(intentExtras);
            } catch (Exception e2) { e2.printStackTrace(); }
        }
    }

    private void bindHidePanelClick() {
        binding.transparentView.setOnClickListener(view -> hidePanel(view));
    }

    /**
     * Needs binding and the four menu TextViews to exist, so onCreate calls it only after
     * inflateLayout and the findViewById lookups.
     */
    private void setupListeners() {
        bindHidePanelClick();
        bindTabOneClick();
        bindTabTwoClick();
        bindNavigation();
        bindContributeClick();
        bindSettingsClick();
        bindMoreAppsClick();
        bindNearbyClick();
    }

    private void bindContributeClick() {
        menuContribute.setOnClickListener(view -> openContribution(view));
    }

    /**
     * Country apps drop the category tab and relabel the city tab as countries; other apps drop
     * the city tab when HIDE_CITY_TAB is set. Both kinds remove the ed-categories tab.
     */
    private void configureMenu() {
        if (ConfigConstants.IS_COUNTRY_APP) {
            binding.bottomNavigationView.getMenu().removeItem(R.id.action_category);
            binding.bottomNavigationView.getMenu().findItem(R.id.action_city).setTitle(getResources().getString(R.string.countries));
            binding.bottomNavigationView.getMenu().removeItem(R.id.action_ed_categories);
        } else {
            binding.bottomNavigationView.getMenu().removeItem(R.id.action_ed_categories);
            if (ConfigConstants.HIDE_CITY_TAB)
                binding.bottomNavigationView.getMenu().removeItem(R.id.action_city);
        }
    }

    /**
     * Tells the user the favorites list is empty. Pressing Ok runs onEmptyDialogOk, which leaves
     * the favorites view if it is showing.
     */
    private void showEmptyFavoritesDialog() {
        TextView titleView = new TextView(this);
        titleView.setText(getString(R.string.favItemEmptyTitle));
        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHomeNew.this);
        builder.setCancelable(true)
                .setCustomTitle(titleView)
                .setMessage(getString(R.string.favItemEmptyMessage))
                .setPositiveButton("Ok", (di, which) -> onEmptyDialogOk(di, which));
        // The dialog's button and message views exist only once it is shown, so the lookups below
        // must come after show().
        final AlertDialog alert = builder.show();
        Button positive_button = (Button) alert.findViewById(android.R.id.button1);
        // A null transformation method stops the framework from rendering the button text in all
        // caps.
        positive_button.setTransformationMethod(null);
        Button negative_button = (Button) alert.findViewById(android.R.id.button2);
        negative_button.setTransformationMethod(null);
        TextView alert_message = (TextView) alert.findViewById(android.R.id.message);
        alert_message.setGravity(Gravity.CENTER);
        alert.show();
    }

    /**
     * Back only opens the exit screen when no fragment is on the back stack. The dimming overlay
     * stays visible until onActivityResult handles request 306.
     */
    private void handleExitRequest(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() < 1) {
            binding.transparentView.setVisibility(View.VISIBLE);
            // Disabling the flyer here keeps it from popping up behind the exit screen;
            // onActivityResult turns it back on when the user stays.
            showFlyer = false;
            startActivityForResult(new Intent().setClass(ActivityHomeNew.this, AppExitActivity.class), 306);
        }
    }

    /**
     * Writes "isAppStart" as true before finishing; onResume finishes the activity while this flag
     * is true.
     */
    private void exitApp() {
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("isAppStart", true).apply();
        ActivityHomeNew.this.finish();
    }

    /**
     * For example, true gives "user_contribution/user_photo/" and false gives
     * "user_contribution/user_audio/".
     */
    private static String buildContributionPath(boolean isPhoto) {
        return "user_contribution/" + (isPhoto ? "user_photo" : "user_audio") + "/";
    }

    private void inflateLayout() {
        // Every later binding access depends on this assignment, so nothing may touch binding
        // before this method runs.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_new);
        hasDrawerToggle = true;
        setupToolbar(true, binding.toolbar);
    }

    /**
     * Idempotent: only the first call opens the "myPref" file. onCreate and initActivity both call
     * it, and later calls keep the same editor.
     */
    private void initPreferences() {
        if (prefs == null) {
            prefs = getSharedPreferences("myPref", MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }
    }

    /**
     * Toggles one picker row, matching countries by subtitle without regard to case. A selected
     * country is removed and its tick cleared, unless it is the last one, in which case a toast is
     * shown and the country stays. An unselected country is added and ticked. For example, with
     * [A, B] selected, tapping A leaves [B], then tapping B shows the toast. Every toggle sets
     * filterChanged and reloads the grid from getCities(selectedCategories).
     */
    private void toggleSelection(MarkerManager manager, int position, int actionId) {
        manager.selectItem(position);
        if (selectedCategories.size() > 0) {
            boolean exists = false;
            for (int i = 0; i < selectedCategories.size(); i++) {
                if (selectedCategories.get(i).getSubtitle().equalsIgnoreCase(pickerSource.get(position).getSubtitle())) {
                    if (selectedCategories.size() == 1) {
                        Toast toast = Toast.makeText(ActivityHomeNew.this, "You need to select atleast one country.", Toast.LENGTH_SHORT);
                        int bgColor, textColor;
                        // Dark toast colors are used when the "SYSTEMDEFAULT" preference is
                        // DARKMODE, or when it is not LIGHTMODE and the system night mode is on;
                        // because && binds tighter than ||, this reads A || (!B && C). Every other
                        // case gets light colors.
                        if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") || !prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") && (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                            bgColor = getApplicationContext().getResources().getColor(R.color.black);
                            textColor = getApplicationContext().getResources().getColor(R.color.white);
                        } else {
                            bgColor = getApplicationContext().getResources().getColor(R.color.white);
                            textColor = getApplicationContext().getResources().getColor(R.color.black);
                        } View toastView = toast.getView();
                        try {
                            toastView.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
                            TextView msg = toastView.findViewById(android.R.id.message);
                            msg.setTextColor(textColor);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        } catch (NullPointerException e) { e.printStackTrace(); }
                        toast.show();
                    } else {
                        selectedCategories.remove(i);
                        ImageView selectedIcon = manager.getItemView(position).findViewById(R.id.chk_icon);
                        selectedIcon.setImageResource(0);
                    }
                    exists = true;
                }
            } if (!exists) {
                selectedCategories.add(pickerSource.get(position));
                ImageView icon2 = manager.getItemView(position).findViewById(R.id.chk_icon);
                icon2.setImageResource(R.drawable.selected_tick);
            }
        } else {
            selectedCategories.add(pickerSource.get(position));
            ImageView iconSingle = manager.getItemView(position).findViewById(R.id.chk_icon);
            iconSingle.setImageResource(R.drawable.selected_tick);
        } filterChanged = true;
        refreshList();
    }

    /**
     * Runs when the picker closes. It schedules the daily flyer alarm only when "stop_flyer" is
     * off and showFlyer is on; scheduler errors are printed and ignored.
     */
    private void maybeShowFlyer() {
        try {
            if (!prefs.getBoolean("stop_flyer", false) && showFlyer)
                new DailyAlarmScheduler(this, showFlyer).schedule();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true marks the tapped tab as selected, and false leaves the previous tab selected.
     * Each case reloads the grid only when viewMode actually changes, so tapping the current tab
     * again does nothing except for the EduBank tab.
     */
    private boolean handleNavItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_category:
                setToolbarTitle("Categories");
                binding.sortingLayout.setVisibility(View.GONE);
                binding.progressLayout.setVisibility(View.GONE);
                optionsMenu.setVisibility(View.GONE);
                // The filter menu item is hidden outside view mode 2, and
                // supportInvalidateOptionsMenu rebuilds the toolbar menu so the change shows.
                if (viewMode != 1) {
                    viewMode = 1;
                    if (ConfigConstants.HAS_COUNTRY_FILTER) {
                        showFilterMenu = false;
                        supportInvalidateOptionsMenu();
                    } refreshList();
                } return true;
            case R.id.action_city:
                String name = ConfigConstants.IS_COUNTRY_APP.booleanValue() ? "Countries" : "Cities";
                setToolbarTitle(name);
                binding.progressLayout.setVisibility(View.GONE);
                optionsMenu.setVisibility(View.GONE);
                // Entering mode 2 clears filterChanged so the full city list loads.
                // setupCountryPicker rebuilds the picker with every country ticked, which matches
                // that unfiltered list.
                if (viewMode != 2) {
                    filterChanged = false;
                    viewMode = 2;
                    refreshList();
                    if (ConfigConstants.HAS_COUNTRY_FILTER) {
                        showFilterMenu = true;
                        supportInvalidateOptionsMenu();
                        setupCountryPicker();
                    }
                } return true;
            case R.id.action_ed_categories:
                setToolbarTitle("Categories");
                optionsMenu.setVisibility(View.GONE);
                binding.sortingLayout.setVisibility(View.GONE);
                binding.progressLayout.setVisibility(View.GONE);
                if (viewMode != 4) {
                    viewMode = 4;
                    refreshList();
                } return true;
            // EduBank loads favorites from the local store: map categories in country apps,
            // otherwise category rows for the favorite table names. If either call throws, the
            // empty list stays.
            case R.id.action_eduBank:
                optionsMenu.setVisibility(View.GONE);
                favCategories = new ArrayList<>();
                try {
                    if (ConfigConstants.IS_COUNTRY_APP) {
                        favCategories = new AppDataStore(true).getFavoritesMapCategories();
                        System.out.println("Syncc check : favCatList size : " + favCategories.size());
                    } else {
                        favCategories = AppDataStore.getInstance().getFavouriteCategories(new AppDataStore(true).getFavoriteTableNames());
                    }
                } catch (Exception e) { e.printStackTrace(); } edubankCount = favCategories.size();
                // Skips the cloud sync when it has already run (synced in the preferences and done
                // in this session), when no user is signed in, or when offline; then only local
                // favorites are used.
                if (prefs.getBoolean("firebase_edubank_synced", false) && AppConstants.edubankSyncDone || currentUser == null || !CloudHelper.isNetworkConnected(ActivityHomeNew.this)) {
                    // Offline, signed-out or already-synced path: with no local favorites, the
                    // empty dialog shows and false keeps the previous tab selected.
                    if ((prefs.getBoolean("firebase_edubank_synced", false) || AppConstants.edubankSyncDone) && favCategories.size() == 0) {
                        showEmptyFavoritesDialog();
                        return false;
                    }
                    if (favCategories.size() == 0) {
                        showEmptyFavoritesDialog();
                        return false;
                    }
                } else {
                    // Otherwise a cloud sync starts. Its onSyncDone callback clicks this tab
                    // again, so this handler reruns with the synced data.
                    binding.progressLayout.setVisibility(View.VISIBLE);
                    syncEdubank(true);
                    binding.sortingLayout.setVisibility(View.GONE);
                } if (favCategories.size() > 0) {
                    binding.sortingLayout.setVisibility(View.GONE);
                    viewMode = 3;
                    setToolbarTitle("EduBank");
                    if (ConfigConstants.HAS_COUNTRY_FILTER) {
                        showFilterMenu = false;
                        supportInvalidateOptionsMenu();
                    } refreshList();
                    return true;
                } else if (favCategories.size() == 0 && currentUser == null) {
                    showEmptyFavoritesDialog();
                    return false;
                } break;
            default: break;
        } return false;
    }

    private void openContribution(View view) {
        menuContribute.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        startActivityForResult(new Intent(ActivityHomeNew.this, ContributionActivity.class), 7150);
    }

    /**
     * Dismisses the dialog and, only if favorites were on screen, clicks the category tab to
     * switch back, then recomputes the grid.
     */
    private void onEmptyDialogOk(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (viewMode == 3) {
            binding.bottomNavigationView.findViewById(R.id.action_category).performClick();
            adjustGridSpan();
        }
    }

    /**
     * Handles every grid tap. The first tap locks further taps, stores the position and plays a
     * 400 ms pulse: view mode 2 shrinks the whole cell to 0.9, and other modes grow its image to
     * 1.3. When the animation ends, either the interstitial path or openSelectedItem runs. Modes 1
     * and 2 also spin the flag view 360 degrees over 600 ms when the country filter is on.
     */
    private void animateCategoryClick(View itemView, int position) {
        optionsMenu.setVisibility(View.GONE);
        if (!clickLocked) {
            clickLocked = true;
            // clickLocked is already set at this point, so a tap that arrives while an animation
            // runs is dropped and the lock stays set.
            if (animating) {
                return;
            }
            selectedIndex = position;
            if (viewMode == 2) {
                animating = true;
                ObjectAnimator cityScaleX = ObjectAnimator.ofFloat(itemView, ImageView.SCALE_X, new float[]{1, 0.9f, 1});
                ObjectAnimator cityScaleY = ObjectAnimator.ofFloat(itemView, ImageView.SCALE_Y, new float[]{1, 0.9f, 1});
                AnimatorSet cityAnim = new AnimatorSet();
                cityAnim.playTogether(cityScaleX, cityScaleY);
                cityAnim.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        // Same condition that showInterstitialOrNext checks again. The lock is
                        // released here because the ad path may not open the item itself.
                        if (CloudHelper.isNetworkConnected(ActivityHomeNew.this) && !isPremium && interstitialCounter >= 5) {
                            showInterstitialOrNext();
                            clickLocked = false;
                        } else openSelectedItem();
                        animating = false;
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                        animating = true;
                    }
                });
                cityAnim.setDuration(400);
                cityAnim.setInterpolator(new AccelerateInterpolator((float) 1));
                cityAnim.start();
                if (ConfigConstants.HAS_COUNTRY_FILTER) {
                    ObjectAnimator rotationWith = ObjectAnimator.ofFloat(itemView.findViewById(R.id.countryFlag), View.ROTATION, 360f, 0f);
                    rotationWith.setDuration(600);
                    rotationWith.start();
                }
            } else if (viewMode == 1) {
                animating = true;
                ObjectAnimator catScaleX = ObjectAnimator.ofFloat(itemView.findViewById(R.id.entity_image), ImageView.SCALE_X, new float[]{1, 1.3f, 1});
                ObjectAnimator catScaleY = ObjectAnimator.ofFloat(itemView.findViewById(R.id.entity_image), ImageView.SCALE_Y, new float[]{1, 1.3f, 1});
                AnimatorSet catAnim = new AnimatorSet();
                catAnim.playTogether(catScaleX, catScaleY);
                catAnim.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        if (CloudHelper.isNetworkConnected(ActivityHomeNew.this) && !isPremium && interstitialCounter >= 5) {
                            showInterstitialOrNext();
                            clickLocked = false;
                        } else openSelectedItem();
                        animating = false;
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                        animating = true;
                    }
                });
                catAnim.setDuration(400);
                catAnim.setInterpolator(new AccelerateInterpolator((float) 1));
                catAnim.start();
                if (ConfigConstants.HAS_COUNTRY_FILTER) {
                    ObjectAnimator rotationCat = ObjectAnimator.ofFloat(itemView.findViewById(R.id.countryFlag), View.ROTATION, new float[]{360.0f, 0.0f});
                    rotationCat.setDuration(600);
                    rotationCat.start();
                }
            } else {
                // Mode 3, mode 4 and any other mode share this branch. animating is first set by
                // onAnimationStart here, not before start().
                ObjectAnimator defScaleX = ObjectAnimator.ofFloat(itemView.findViewById(R.id.entity_image), ImageView.SCALE_X, new float[]{1, 1.3f, 1});
                ObjectAnimator defScaleY = ObjectAnimator.ofFloat(itemView.findViewById(R.id.entity_image), ImageView.SCALE_Y, new float[]{1, 1.3f, 1});
                AnimatorSet defAnim = new AnimatorSet();
                defAnim.playTogether(defScaleX, defScaleY);
                defAnim.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        if (CloudHelper.isNetworkConnected(ActivityHomeNew.this) && !isPremium && interstitialCounter >= 5) {
                            showInterstitialOrNext();
                            clickLocked = false;
                        } else openSelectedItem();
                        animating = false;
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                        animating = true;
                    }
                });
                defAnim.setDuration(400);
                defAnim.setInterpolator(new AccelerateInterpolator((float) 1));
                defAnim.start();
            }
        }
    }

    /**
     * Needs a network, with a toast when there is none, and no active lock. It spins the nearby
     * button one full turn in 600 ms, then starts NearByActivity.
     */
    private void animateNearbyOpen(View view) {
        optionsMenu.setVisibility(View.GONE);
        if (!clickLocked && CloudHelper.checkNetworkWithToast(ActivityHomeNew.this, true, null)) {
            clickLocked = true;
            if (nearbyAnimating) {
                return;
            }
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(binding.nearbyButton, View.ROTATION, new float[]{0.0f, 360f});
            rotationAnim.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                    nearbyAnimating = false;
                }

                public void onAnimationEnd(Animator animator) {
                    Intent nearbyIntent = new Intent(ActivityHomeNew.this, NearByActivity.class);
                    // City apps pass the location of the first city returned by getCityCoordinates
                    // as "term_lat_lng"; country apps start the screen without a location.
                    if (!ConfigConstants.IS_COUNTRY_APP) {
                        new ArrayList<>();
                        LatLng latLng = ((Place) AppDataStore.getInstance().getCityCoordinates().get(0)).getLocation();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("term_lat_lng", latLng);
                        nearbyIntent.putExtras(bundle);
                    }
                    startActivity(nearbyIntent);
                    nearbyAnimating = false;
                }
                public void onAnimationRepeat(Animator animator) {
                }
                public void onAnimationStart(Animator animator) {
                    nearbyAnimating = true;
                }
            });
            rotationAnim.setDuration(600);
            rotationAnim.setInterpolator(new AccelerateInterpolator((float) 2));
            rotationAnim.start();
        }
    }

    private void openSettings(View view) {
        menuSettings.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        startActivity(new Intent(ActivityHomeNew.this, SettingsContactUsActivity.class));
    }

    /**
     * The black background and the visible icon mark the active sort tab. Only view mode 2 reads
     * tabMode, but the grid is reloaded in every mode.
     */
    private void selectTabTwo(View view) {
        binding.popularitySortText.setBackgroundColor(getResources().getColor(R.color.color_light_grey));
        binding.popularitySortText.setTextColor(getResources().getColor(R.color.black));
        binding.alphabetSortText.setBackgroundColor(getResources().getColor(R.color.black));
        binding.alphabetSortText.setTextColor(getResources().getColor(R.color.white));
        binding.popularitySortIcon.setVisibility(View.GONE);
        binding.alphabetSortIcon.setVisibility(View.VISIBLE);
        tabMode = 2;
        refreshList();
    }

    /**
     * Restores popularity sorting (tabMode 1) and mirrors the colors of selectTabTwo.
     */
    private void selectTabOne(View view) {
        binding.popularitySortText.setBackgroundColor(getResources().getColor(R.color.black));
        binding.popularitySortText.setTextColor(getResources().getColor(R.color.white));
        binding.alphabetSortText.setBackgroundColor(getResources().getColor(R.color.color_light_grey));
        binding.alphabetSortText.setTextColor(getResources().getColor(R.color.black));
        binding.popularitySortIcon.setVisibility(View.VISIBLE);
        binding.alphabetSortIcon.setVisibility(View.GONE);
        tabMode = 1;
        refreshList();
    }

    private void hidePanel(View view) {
        binding.transparentView.setVisibility(View.GONE);
        binding.optionsMenu.setVisibility(View.GONE);
    }

    /**
     * Clears "permission_dialog_on_update" so that initActivity does not ask for storage
     * permission on the next launch. It then sizes the grid cells and reloads the list.
     */
    private void adjustGridSpan() {
        prefsEditor.putBoolean("permission_dialog_on_update", false).apply();
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so screenWidthPx
        // equals screenWidth. For example, 1080 px with spanCount 3 gives an itemWidth of 360.
        screenWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, screenWidth, getResources().getDisplayMetrics());
        itemWidth = screenWidthPx / spanCount;
        refreshList();
    }

    /**
     * Rebuilds the picker from getCityCountries. Each row gets a flag drawable loaded from
     * storagePath + "category/" + imageUrl, and createFromPath gives null when that file is
     * missing. Every country then starts selected and ticked.
     */
    private void loadSelectionItems() {
        cityCountries = new ArrayList<>();
        selectedCategories = new ArrayList<>();
        pickerSource = new ArrayList<>();
        cityCountries = AppDataStore.getInstance().getCityCountries();
        countryPicker = new MarkerManager(this, 1);
        for (int i = 0; i < cityCountries.size(); i++) {
            try {
                Drawable d = Drawable.createFromPath(AppConstants.storagePath + "category/" + cityCountries.get(i).getImageUrl());
                MarkerItem markerItem = new MarkerItem(1, cityCountries.get(i).getSubtitle(), d);
                countryPicker.addItem(markerItem);
                pickerSource.add(cityCountries.get(i));
            } catch (Exception e) { e.printStackTrace(); }
        } for (int j = 0; j < cityCountries.size(); j++) {
            selectedCategories.add(cityCountries.get(j));
            ImageView selectedIcon = countryPicker.getItemView(j).findViewById(R.id.chk_icon);
            selectedIcon.setImageResource(R.drawable.selected_tick);
        }
    }

    /**
     * Resets any menu row highlighted by a click; it runs on every refreshList and onResume.
     */
    private void resetMenuColors() {
        menuUser.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        menuContribute.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        menuSettings.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        menuMoreApps.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    private void bindMoreAppsClick() {
        menuMoreApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                menuMoreApps.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                Intent moreAppsIntent = new Intent(ActivityHomeNew.this, CrousalActivityNew.class);
                startActivity(moreAppsIntent);
            }
        });
    }

    private void bindNearbyClick() {
        binding.nearbyButton.setOnClickListener(view -> animateNearbyOpen(view));
    }

    /**
     * Picks the detail activity from "detail_view_type", ignoring case: map_view, list_view,
     * food_view or route_view. Any other value opens nothing.
     */
    private void openDetailFromBundle(Bundle b) {
        String viewType = b.getString("detail_view_type", "");
        Intent i = null;
        if ("map_view".equalsIgnoreCase(viewType))
            i = new Intent(this, MapViewDetailActivityNew.class);
        else if ("list_view".equalsIgnoreCase(viewType))
            i = new Intent(this, ListViewDetailActivity.class);
        else if ("food_view".equalsIgnoreCase(viewType))
            i = new Intent(this, RecipeDetailViewActivity.class);
        else if ("route_view".equalsIgnoreCase(viewType))
            i = new Intent(this, RouteDetailViewActivity.class);
        // Forwards intentExtras rather than b; at the call in handleIntentExtras they are the same
        // bundle.
        if (i != null) { i.putExtras(intentExtras); startActivity(i); }
    }

    /**
     * Uploads the local file at filePath to cloud storage under the contribution path. For
     * example, a photo named "u1_5_a.jpg" goes to "user_contribution/user_photo/u1_5_a.jpg". A
     * null path or a missing file uploads nothing, and the empty callback ignores the result.
     */
    private static void downloadMedia(String filePath, String fileName, boolean isPhoto) {
        File file = null;
        if (filePath != null)
            try { file = new File(filePath); } catch (Exception e) { e.printStackTrace(); }
        if (file != null && file.exists()) {
            String remotePath = buildContributionPath(isPhoto) + fileName;
            CloudHelper.uploadMedia(GlobalApplication.getStorage(), isPhoto, remotePath, file, new TaskCallback() {
                public void onComplete() {
                }
                public void onError(Exception e) {
                }
                public void onProgress(int progress) {
                }
            });
        }
    }

    /**
     * Runs on a background executor through FlyerSaveRunnable. It copies the app id, name and
     * store URL into a FactRecord, deletes any stored record with that id, inserts it into the
     * used table, and removes the fact from crossAppInstalled so showFlyerDialog no longer picks
     * it. A null fact or any exception leaves everything unchanged.
     */
    final void markFlyerShown(FactItem fact) {
        try {
            if (fact != null) {
                FactRecord record = new FactRecord();
                record.setAppId(fact.getAppId());
                record.setAppName(fact.getAppName());
                record.setAppStoreUrl(fact.getAppStoreUrl());
                new AppDataStore(true).removeFactRecord(record.getAppId());
                new AppDataStore(true).insertCrossAppUsed(record);
                crossAppInstalled.remove(fact);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Order matters: prefs must be ready before checkCrossAppSync uses prefsEditor, and
     * screenWidth and spanCount must be set before adjustGridSpan builds the grid. Country apps
     * start in view mode 2 and other apps in view mode 1.
     */
    private void initActivity() {
        loadBannerAd();
        intentExtras = getIntent().getExtras();
        if (ConfigConstants.IS_COUNTRY_APP) {
            viewMode = 2;
            setToolbarTitle("Countries");
        } else {
            viewMode = 1;
            setToolbarTitle("Categories");
        } super.updateDrawerState(false);
        showSearchMenu = true;
        initPreferences();
        checkCrossAppSync();
        startUploadTask();
        populateSearchTags();
        setupNavigation();
        isPremium = prefs.getBoolean("is_premium_ad", false);
        Point point = new Point();
        // getSize needs API 13; older devices fall back to the deprecated Display.getWidth.
        if (Build.VERSION.SDK_INT >= 13) {
            getWindowManager().getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            display.getHeight();
        }
        // Landscape (rotation 90 or 270) uses the spanCount resource as is, and portrait uses one
        // column fewer. For example, a resource value of 4 gives 3 columns in portrait.
        int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            spanCount = getResources().getInteger(R.integer.spanCount);
        } else {
            spanCount = getResources().getInteger(R.integer.spanCount) - 1;
        }
        // The permission prompt appears only on Android 6 and later, when read storage is not
        // granted and "permission_dialog_on_update" is true. The grid is then built in
        // onRequestPermissionsResult (code 7) instead of here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && preferences.getBoolean("permission_dialog_on_update", false)) {
            ActivityCompat.requestPermissions(ActivityHomeNew.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        } else {
            adjustGridSpan();
        } showRatingIfNeeded();
    }

    private void runStartupChecks() {
        // Runs before inflateLayout, so checkSdCard must not touch binding.
        checkSdCard();
        System.currentTimeMillis();
    }

    private void bindSettingsClick() {
        menuSettings.setOnClickListener(view -> openSettings(view));
    }

    private void populateSearchTags() {
        searchTags.add("places");
        searchTags.add("food");
        searchTags.add("movie");
        searchTags.add("animal");
        searchTags.add("flora");
        searchTags.add("language");
        searchTags.add("Celebrity_Cells");
        searchTags.add("route");
    }

    /**
     * Checks the ad condition again. With an ad loaded, the ad shows and the counter resets, and
     * the item is not opened here. With no ad loaded, the item opens and the lock is released. An
     * exception while showing also falls back to opening the item.
     */
    private void showInterstitialOrNext() {
        if (CloudHelper.isNetworkConnected(ActivityHomeNew.this) && !isPremium && interstitialCounter >= 5) {
            try {
                if (interstitialAd != null) {
                    interstitialAd.show();
                    interstitialCounter = 0;
                    prefs.edit().apply();
                } else {
                    openSelectedItem();
                    clickLocked = false;
                }
            } catch (Exception e) { e.printStackTrace(); openSelectedItem(); }
        } else openSelectedItem();
    }

    /**
     * Called each time view mode 2 is entered, so the picker is rebuilt with every country
     * selected again. Closing it may schedule the flyer alarm.
     */
    private void setupCountryPicker() {
        loadSelectionItems();
        countryPicker.setOnItemClickListener((manager, position, actionId) -> toggleSelection(manager, position, actionId), false);
        countryPicker.setOnDismissListener(() -> maybeShowFlyer());
    }

    /**
     * Hides the nearby button when the is_direction_api_available resource is false.
     */
    private void hideNearbyIfUnavailable() {
        if (!getResources().getBoolean(R.bool.is_direction_api_available))
            binding.nearbyButton.setVisibility(View.GONE);
    }

    /**
     * Only when online, with no toast, "cross_app_synced" is cleared before fetchCrossAppData
     * runs. onResume shows the flyer dialog only once this flag is true again.
     */
    private void checkCrossAppSync() {
        if (CloudHelper.checkNetworkWithToast(ActivityHomeNew.this, false, null)) {
            try {
                prefsEditor.putBoolean("cross_app_synced", false);
                prefsEditor.apply();
                fetchCrossAppData();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    private void bindNavigation() {
        binding.bottomNavigationView.setOnNavigationItemSelectedListener(item -> handleNavItem(item));
    }

    /**
     * Starts MediaUploadTask only when pending contributions exist and the device is online. The
     * network check passes an empty message.
     */
    private void startUploadTask() {
        List<Profile> pending = new AppDataStore(true).getContributions();
        if ((pending != null && pending.size() > 0) && CloudHelper.checkNetworkWithToast(this, false, "")) {
            new MediaUploadTask(pending).execute();
        }
    }

    /**
     * Builds the intent for currentCategories[selectedIndex] from viewMode. Every return before
     * startActivity opens nothing; where it does not reset clickLocked, the grid stays locked
     * until the next scroll or onResume.
     */
    private void openSelectedItem() {
        Intent omg_miss_intent;
        switch (viewMode) {
            case 1:
                // Mode 1 checks in this order: category "News" (needs network, and the lock is
                // released when offline), then the names fact, event, ld_word and country_detail,
                // then any item with a slug. An item that matches none of these returns.
                if (currentCategories.get(selectedIndex).getCategory() != null && currentCategories.get(selectedIndex).getCategory().equalsIgnoreCase("News")) {
                    if (CloudHelper.checkNetworkWithToast(ActivityHomeNew.this, true, null)) {
                        omg_miss_intent = new Intent(ActivityHomeNew.this, NewsActivityNew.class);
                        omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                    } else { clickLocked = false; return; }
                } else if (currentCategories.get(selectedIndex).getName().equalsIgnoreCase("fact")) {
                    omg_miss_intent = new Intent(ActivityHomeNew.this, FactsActivity.class);
                    omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                } else if (currentCategories.get(selectedIndex).getName().equalsIgnoreCase("event")) {
                    omg_miss_intent = new Intent(ActivityHomeNew.this, HistoricalEventsActivity.class);
                    omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                    Calendar calendar = Calendar.getInstance();
                    omg_miss_intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    // Calendar months count from 0, so 1 is added. For example, March is passed as
                    // 3.
                    omg_miss_intent.putExtra("month", calendar.get(Calendar.MONTH) + 1);
                    omg_miss_intent.putExtra("year", calendar.get(Calendar.YEAR));
                } else if (currentCategories.get(selectedIndex).getName().equalsIgnoreCase("ld_word")) {
                    // Word lists need a base language. The "base_lang_selected" preference
                    // (default "none") must match one of getKeyTypeNames ignoring case, or a
                    // picker dialog opens instead.
                    boolean found = false;
                    String selectedLanguage = prefs.getString("base_lang_selected", "none");
                    final ArrayList languages = AppDataStore.getInstance().getKeyTypeNames();
                    if (!selectedLanguage.equalsIgnoreCase("none"))
                        for (int k = 0; k < languages.size(); ++k)
                            if (((String) languages.get(k)).equalsIgnoreCase(selectedLanguage)) { found = true; break; }
                    if (!found) {
                        AlertDialog.Builder languageDialog = new AlertDialog.Builder(ActivityHomeNew.this);
                        TextView titleView = new TextView(ActivityHomeNew.this);
                        titleView.setText("Select Language");
                        titleView.setPadding(10, 10, 10, 10);
                        titleView.setGravity(Gravity.CENTER);
                        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
                        titleView.setTextColor(Color.WHITE);
                        titleView.setTextSize(20);
                        LanguageListAdapter languageAdapter = new LanguageListAdapter(ActivityHomeNew.this, languages, selectedLanguage);
                        languageDialog.setCancelable(true)
                                .setCustomTitle(titleView)
                                .setAdapter(languageAdapter, new DialogInterface.OnClickListener() {
                                    // Choosing a language saves it, replaces the stored
                                    // translations with that language's localization map, then
                                    // opens the word grid.
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("base_lang_selected", (String) languages.get(which));
                                        editor.apply();
                                        new ArrayList<>();
                                        ArrayList<HashMap<String, String>> translations = AppDataStore.getInstance().getLocalizationMap((String) languages.get(which));
                                        new AppDataStore(true).replaceTranslations(translations);
                                        Intent languageIntent = new Intent(ActivityHomeNew.this, LanguagesGridViewActivity.class);
                                        languageIntent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                                        startActivity(languageIntent);
                                    }
                                });
                        AlertDialog dialog = languageDialog.show();
                        dialog.show();
                        // The lock is released so the grid stays usable while the dialog is open
                        // or after it is cancelled.
                        clickLocked = false;
                        return;
                    } omg_miss_intent = new Intent(ActivityHomeNew.this, LanguagesGridViewActivity.class);
                    omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                } else if (currentCategories.get(selectedIndex).getName().equalsIgnoreCase("country_detail")) {
                    omg_miss_intent = new Intent(ActivityHomeNew.this, OutlookActivity.class);
                    omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                } else if (currentCategories.get(selectedIndex).getSlug() != null) {
                    // With HIDE_CITY_TAB set, flora and animal categories skip the subcategory
                    // level and open the entity grid directly, with their own name as
                    // selected_subcat.
                    if (ConfigConstants.HIDE_CITY_TAB) {
                        if (currentCategories.get(selectedIndex).getName().equalsIgnoreCase("flora") || currentCategories.get(selectedIndex).getName().equalsIgnoreCase("animal")) {
                            omg_miss_intent = new Intent(ActivityHomeNew.this, EntityGridViewActivity.class);
                            omg_miss_intent.putExtra("catId", currentCategories.get(selectedIndex).getTypeId());
                            omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                            omg_miss_intent.putExtra("table_name", currentCategories.get(selectedIndex).getName());
                            omg_miss_intent.putExtra("selected_subcat", currentCategories.get(selectedIndex).getName());
                        } else {
                            omg_miss_intent = new Intent(ActivityHomeNew.this, SubCatGridViewActivity.class);
                            omg_miss_intent.putExtra("catId", currentCategories.get(selectedIndex).getTypeId());
                            omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                            omg_miss_intent.putExtra("table_name", currentCategories.get(selectedIndex).getName());
                        }
                    } else {
                        omg_miss_intent = new Intent(ActivityHomeNew.this, SubCatGridViewActivity.class);
                        omg_miss_intent.putExtra("catId", currentCategories.get(selectedIndex).getTypeId());
                        omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                        omg_miss_intent.putExtra("table_name", currentCategories.get(selectedIndex).getName());
                    } omg_miss_intent.putExtra("table_col", currentCategories.get(selectedIndex).getSlug());
                    omg_miss_intent.putExtra("detail_view_type", currentCategories.get(selectedIndex).getCategory());
                } else return;
                break;
            case 2:
                // In mode 2, cells without a slug open nothing and keep the lock set.
                if (currentCategories.get(selectedIndex).getSlug() == null) return;
                omg_miss_intent = new Intent(ActivityHomeNew.this, SubCatGridViewActivity.class);
                omg_miss_intent.putExtra("catId", currentCategories.get(selectedIndex).getTypeId());
                omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                omg_miss_intent.putExtra("fromCities", true);
                omg_miss_intent.putExtra("table_name", currentCategories.get(selectedIndex).getName());
                omg_miss_intent.putExtra("table_col", currentCategories.get(selectedIndex).getSlug());
                omg_miss_intent.putExtra("detail_view_type", currentCategories.get(selectedIndex).getCategory());
                omg_miss_intent.putExtra("intentCountryName", currentCategories.get(selectedIndex).getSubtitle());
                if (ConfigConstants.IS_COUNTRY_APP) omg_miss_intent.putExtra("fromCities", true);
                break;
            case 3:
                // Favorites of type ld_word open the word detail screen and need the same language
                // check as mode 1. Every other favorite opens the entity grid. Both kinds are
                // tagged "EduBank" and fromfavorites.
                if (currentCategories.get(selectedIndex).getName().equalsIgnoreCase("ld_word")) {
                    boolean found = false;
                    String selectedLanguage = prefs.getString("base_lang_selected", "none");
                    final ArrayList languages = AppDataStore.getInstance().getKeyTypeNames();
                    if (!selectedLanguage.equalsIgnoreCase("none"))
                        for (int k = 0; k < languages.size(); ++k)
                            if (((String) languages.get(k)).equalsIgnoreCase(selectedLanguage)) { found = true; break; }
                    if (!found) {
                        AlertDialog.Builder languageDialog = new AlertDialog.Builder(ActivityHomeNew.this);
                        TextView titleView = new TextView(ActivityHomeNew.this);
                        titleView.setText("Select Language");
                        titleView.setPadding(10, 10, 10, 10);
                        titleView.setGravity(Gravity.CENTER);
                        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
                        titleView.setTextColor(Color.WHITE);
                        titleView.setTextSize(20);
                        LanguageListAdapter languageAdapter = new LanguageListAdapter(ActivityHomeNew.this, languages, selectedLanguage);
                        languageDialog.setCancelable(true)
                                .setCustomTitle(titleView)
                                .setAdapter(languageAdapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("base_lang_selected", (String) languages.get(which));
                                        editor.apply();
                                        new ArrayList<>();
                                        ArrayList<HashMap<String, String>> translations = AppDataStore.getInstance().getLocalizationMap((String) languages.get(which));
                                        new AppDataStore(true).replaceTranslations(translations);
                                        new Intent(ActivityHomeNew.this, LanguagesGridViewActivity.class);
                                        Intent languageIntent = new Intent(ActivityHomeNew.this, LanguagesDetailViewActivity.class);
                                        languageIntent.putExtra("catId", currentCategories.get(selectedIndex).getTypeId());
                                        languageIntent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                                        languageIntent.putExtra("table_name", currentCategories.get(selectedIndex).getName());
                                        languageIntent.putExtra("table_col", currentCategories.get(selectedIndex).getSlug());
                                        languageIntent.putExtra("detail_view_type", currentCategories.get(selectedIndex).getCategory());
                                        languageIntent.putExtra("selected_subcat", "EduBank");
                                        languageIntent.putExtra("fromfavorites", true);
                                        startActivity(languageIntent);
                                    }
                                });
                        AlertDialog dialog = languageDialog.show();
                        dialog.show();
                        // As in mode 1, the lock is released because picking a language, not this
                        // tap, opens the screen.
                        clickLocked = false;
                        return;
                    }
                    omg_miss_intent = new Intent(ActivityHomeNew.this, LanguagesDetailViewActivity.class);
                } else {
                    omg_miss_intent = new Intent(ActivityHomeNew.this, EntityGridViewActivity.class);
                }
                omg_miss_intent.putExtra("catId", currentCategories.get(selectedIndex).getTypeId());
                omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                omg_miss_intent.putExtra("table_name", currentCategories.get(selectedIndex).getName());
                omg_miss_intent.putExtra("table_col", currentCategories.get(selectedIndex).getSlug());
                omg_miss_intent.putExtra("detail_view_type", currentCategories.get(selectedIndex).getCategory());
                omg_miss_intent.putExtra("selected_subcat", "EduBank");
                omg_miss_intent.putExtra("fromfavorites", true);
                break;
            case 4:
                // Mode 4 passes only the category name to the subcategory grid.
                omg_miss_intent = new Intent(ActivityHomeNew.this, SubCatGridViewActivity.class);
                omg_miss_intent.putExtra("catName", currentCategories.get(selectedIndex).getTitle());
                break;
            default:
                return;
        }
        startActivity(omg_miss_intent);
    }

    private void bindTabTwoClick() {
        binding.alphabetSortText.setOnClickListener(view -> selectTabTwo(view));
    }

    /**
     * Reloads currentCategories for viewMode and, when the list is non-empty, rebuilds the
     * adapter, grid layout and fast scroller. If a load throws, currentCategories keeps the
     * previous list. An empty or null result shows "No result found!" in every mode except
     * favorites.
     */
    public void refreshList() {
        resetMenuColors();
        animating = false;
        switch (viewMode) {
            case 1:
                try {
                    ArrayList arrayList;
                    // The app named "Seoul" drops its "route" category from the home list.
                    if (getResources().getString(R.string.app_name).equalsIgnoreCase("Seoul")) {
                        arrayList = AppDataStore.getInstance().getAllHomeCategories();
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (((FeedItem) arrayList.get(i)).getName().equalsIgnoreCase("route"))
                                arrayList.remove(i);
                        }
                    } else {
                        arrayList = AppDataStore.getInstance().getAllHomeCategories();
                    }
                    currentCategories = arrayList;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                binding.fastScroller.setVisibility(View.GONE);
                break;
            case 2:
                try {
                    if (ConfigConstants.IS_COUNTRY_APP) {
                        currentCategories = AppDataStore.getInstance().getHomeCountries();
                    } else if (filterChanged) {
                        currentCategories = AppDataStore.getInstance().getCities(selectedCategories, tabMode);
                    } else {
                        currentCategories = AppDataStore.getInstance().getCities(null, tabMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!ConfigConstants.IS_COUNTRY_APP) {
                    binding.sortingLayout.setVisibility(View.VISIBLE);
                    binding.fastScroller.setVisibility(View.VISIBLE);
                } else {
                    binding.sortingLayout.setVisibility(View.GONE);
                    binding.fastScroller.setVisibility(View.GONE);
                }
                break;
            case 3:
                binding.fastScroller.setVisibility(View.GONE);
                System.out.println("Syncc check : favCatList size : " + favCategories.size());
                currentCategories = favCategories;
                System.out.println("Syncc check : finalCatList size : " + currentCategories.size());
                break;
            case 4:
                currentCategories = edCategories;
                System.out.println("ED Cat list size : " + edCategories.size());
                break;
        }

        if (currentCategories != null && currentCategories.size() > 0) {
            itemClickListener = (view, position) -> animateCategoryClick(view, position);
            boolean flag = false;
            // The adapter's flag is true only for the city grid of apps with a country filter.
            if (ConfigConstants.HAS_COUNTRY_FILTER && viewMode == 2) {
                flag = true;
            }

            EntityAdapter fullEntityAdapter = new EntityAdapter(this, currentCategories, itemClickListener, itemWidth, flag, viewMode);
            gridLayoutManager = new GridLayoutManager(this, spanCount);
            binding.fastScroller.attachToRecyclerViewWithFeed(binding.recyclerView, currentCategories, false);
            binding.recyclerView.setHasFixedSize(true);
            binding.recyclerView.setLayoutManager(gridLayoutManager);
            binding.recyclerView.setAdapter(fullEntityAdapter);
            fullEntityAdapter.notifyDataSetChanged();
            // Any scroll closes the options menu and releases the tap lock. While dragging or
            // settling, the nearby button slides down by its own height and fades out over 500 ms;
            // at idle it returns over 1000 ms.
            binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    optionsMenu.setVisibility(View.GONE);
                    clickLocked = false;
                    super.onScrollStateChanged(recyclerView, i);
                    if (i == RecyclerView.SCROLL_STATE_DRAGGING ||
                            i == RecyclerView.SCROLL_STATE_SETTLING) {
                        binding.nearbyButton.animate().translationY(binding.nearbyButton.getHeight()).alpha(0.0f)
                                .setDuration(500);
                    } else if (i == RecyclerView.SCROLL_STATE_IDLE) {
                        binding.nearbyButton.animate().translationY(0).alpha(1.0f)
                                .setDuration(1000);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } else {
            if (viewMode != 3) {
                CloudHelper.showToastWithDuration(ActivityHomeNew.this, "No result found!", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from the first-run flyer screen (request 740) need no handling.
        if (requestCode == 740) {
            return;
        }
        // Exit screen result: "is_to_app_exit" set to true closes the app through exitApp. A
        // missing or false extra keeps the app open, restores the flyer and removes the overlay.
        // Results other than OK leave the overlay visible.
        if (requestCode == 306 && resultCode == RESULT_OK) {
            if (intent == null || !intent.getBooleanExtra("is_to_app_exit", false)) {
                showFlyer = true;
                binding.transparentView.setVisibility(View.GONE);
            } else {
                exitApp();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer closes first. Otherwise back opens the exit screen instead of finishing
        // directly.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            handleExitRequest(fragmentManager);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same rule as initActivity: portrait uses one column fewer than the resource.
        // adjustGridSpan then rebuilds the grid at the new width.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = getResources().getInteger(R.integer.spanCount) - 1;
        } else {
            spanCount = getResources().getInteger(R.integer.spanCount);
        }
        adjustGridSpan();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Home activity oncreate");
        runStartupChecks();
        inflateLayout();
        // The menu views below come from findViewById, so they are only valid after inflateLayout
        // has set the content view.
        binding.gridView.setVisibility(View.VISIBLE);
        RelativeLayout mainLayout = (RelativeLayout)this.findViewById(R.id.ralative_layout_main);
        optionsMenu = (LinearLayout)this.findViewById(R.id.options_menu);
        menuUser = (TextView)this.findViewById(R.id.menu_user);
        menuContribute = (TextView)this.findViewById(R.id.menu_contribute);
        menuSettings = (TextView)this.findViewById(R.id.menu_settings);
        menuMoreApps = (TextView)this.findViewById(R.id.menu_more_apps);
        initPreferences();
        // Fetches the API keys when any of the three stored keys is empty; getString returns the
        // "" default for a key that was never saved.
        if (prefs.getString("cross_app_api_key", "").equalsIgnoreCase("") || prefs.getString("cross_app_api_key", "") == null || prefs.getString("app_api_key", "").equalsIgnoreCase("") || prefs.getString("app_api_key", "") == null || prefs.getString("app_server_key", "").equalsIgnoreCase("") || prefs.getString("app_server_key", "") == null)
            fetchApiKeys();
        initActivity();
        setupListeners();
        configureMenu();
        hideNearbyIfUnavailable();
        handleIntentExtras();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The filter action shows the country picker near the toolbar button, falling back to the menu
     * item view, and closes the drawer if it is open.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter action may schedule the flyer alarm, then anchors the picker to filterButton
        // when set, or to the menu item's view otherwise. Every item still reaches the superclass
        // handler.
        if (item.getItemId() == R.id.filter_items) {
            try {
                if (!prefs.getBoolean("stop_flyer", false) && showFlyer)
                    new DailyAlarmScheduler(this, false).schedule();
            } catch (Exception e) { e.printStackTrace(); } if (filterButton != null) {
                countryPicker.show(filterButton);
            } else {
                countryPicker.show(findViewById(R.id.filter_items));
            } if (drawerLayout != null) drawerLayout.closeDrawers();
        } return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 7, every result increments "permission_deny_count", whether granted or not.
        // A grant also opens the first-run flyer screen (request 740) in non-country apps while
        // "firstTimeText" is true. The grid is built in both cases.
        if (requestCode == 7) {
            int deny_count = prefs.getInt("permission_deny_count", 0);
            prefsEditor.putInt("permission_deny_count", deny_count + 1).apply();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (prefs.getBoolean("firstTimeText", true) && !ConfigConstants.IS_COUNTRY_APP) {
                    startActivityForResult(new Intent(this, HomeScreenFlyerActivity.class), 740);
                }
            } adjustGridSpan();
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        // Coming back from any started screen releases the tap lock and clears menu highlights.
        clickLocked = false;
        resetMenuColors();
        updateDrawerState(false);
        // Finishes when exitApp has set "isAppStart"; the SD card check below then may also
        // redirect.
        if (prefs.getBoolean("isAppStart", false)) {
            finish();
        }
        if (AppConstants.screenState == 0) {
            finish();
            Intent intent = new Intent().setClass(ActivityHomeNew.this, CheckSDCard.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // The flyer dialog shows for non-premium users once "sp_app_flyer_counter" reaches
        // gridRows and the cross-app sync has finished; the counter then resets to 0.
        if (!isPremium && prefs.getInt("sp_app_flyer_counter", 0) >= gridRows)
            if (preferences.getBoolean("cross_app_synced", false)) {
                showFlyerDialog();
                prefsEditor.putInt("sp_app_flyer_counter", 0);
                prefsEditor.apply();
            }
        // A request from the navigation drawer opens EduBank through the tab, and the one-shot
        // flag is cleared first.
        if (prefs.getBoolean("edubank_from_navigation_drawer", false)) {
            prefsEditor.putBoolean("edubank_from_navigation_drawer", false).apply();
            binding.bottomNavigationView.findViewById(R.id.action_eduBank).performClick();
        }
        // Calls onStart directly, so the analytics prepare and log steps run again on each resume.
        onStart();
        // While favorites are on screen, a signed-in user triggers a sync and the list is
        // recounted. When the count differs from edubankCount, an empty list switches to the city
        // tab (country apps) or the category tab, and a non-empty list reloads by clicking EduBank
        // again.
        if (viewMode == 3 && FirebaseAuth.getInstance().getCurrentUser() != null) {
            syncEdubank(true);
            favCategories = ConfigConstants.IS_COUNTRY_APP ?
                    new AppDataStore(true).getFavoritesMapCategories()
                    : AppDataStore.getInstance().getFavouriteCategories(new AppDataStore(true).getFavoriteTableNames());
            int savedCount = favCategories.size();
            if (edubankCount != savedCount) {
                edubankCount = savedCount;
                if (favCategories == null || favCategories.size() == 0) {
                    if (favCategories == null || favCategories.size() == 0)
                        (ConfigConstants.IS_COUNTRY_APP ?
                                binding.bottomNavigationView.findViewById(R.id.action_city) :
                                binding.bottomNavigationView.findViewById(R.id.action_category))
                                .performClick();
                } else { binding.bottomNavigationView.findViewById(R.id.action_eduBank).performClick(); }
            }
        } else if (viewMode == 3 && FirebaseAuth.getInstance().getCurrentUser() == null) {
            // Signed-out users get the same recount without a sync. The progress overlay is also
            // hidden before leaving an empty favorites view.
            favCategories = ConfigConstants.IS_COUNTRY_APP ?
                    new AppDataStore(true).getFavoritesMapCategories()
                    : AppDataStore.getInstance().getFavouriteCategories(new AppDataStore(true).getFavoriteTableNames());
            int counter = favCategories.size();
            if (edubankCount != counter) {
                edubankCount = counter;
                if (favCategories == null || favCategories.size() == 0) {
                    if (favCategories == null || favCategories.size() == 0) {
                        if (binding.progressLayout.getVisibility() == View.VISIBLE)
                            binding.progressLayout.setVisibility(View.GONE);
                        (ConfigConstants.IS_COUNTRY_APP ?
                                binding.bottomNavigationView.findViewById(R.id.action_city) :
                                binding.bottomNavigationView.findViewById(R.id.action_category))
                                .performClick();
                    }
                } else { binding.bottomNavigationView.findViewById(R.id.action_eduBank).performClick(); }
            }
        }
        supportInvalidateOptionsMenu();
        // Both preferences default to true, so the alarm is scheduled on a fresh install until one
        // of them is turned off.
        if (prefs.getBoolean("stop_flyer", true) && prefs.getBoolean("firstTimeText", true))
            new DailyAlarmScheduler(this, false).schedule();
        try {
            if (appUpdateManager != null) {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> updateInfo.updateAvailability());
            }
        } catch (NullPointerException e) { e.printStackTrace(); }
    }

    @Override
    protected void onStart() {
        try {
            // Prepares analytics and logs the "Home Page" event before super.onStart. Errors are
            // printed and ignored so the start goes on.
            CloudHelper.getInstance(ActivityHomeNew.this).onPrepare(ActivityHomeNew.this);
            CloudHelper.getInstance(ActivityHomeNew.this).logCustomEvent("Home Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            // Logs the screen view and resets the helper before super.onStop; errors are
            // swallowed, as in onStart.
            CloudHelper.getInstance(ActivityHomeNew.this).logScreenView("Home Page");
            CloudHelper.getInstance(ActivityHomeNew.this).onInitialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    public void showRatingIfNeeded() {
        // One-shot: requests a rating when "appirater_show_after_inapp" is set, then clears the
        // flag.
        if (prefs.getBoolean("appirater_show_after_inapp", false) == true) {
            CloudHelper.requestAppRating(this);
            prefsEditor.putBoolean("appirater_show_after_inapp", false);
            prefsEditor.apply();
        }
    }


    /**
     * Starts the EduBank sync only when online, signed in to Firebase, and not already synced both
     * in the preferences and in this session. In any other case, or on failure, the progress view
     * is hidden.
     */
    protected void syncEdubank(final boolean showToast) {
        if (CloudHelper.checkNetworkWithToast(this, false, null) &&
                prefs.getBoolean("is_firebase_login", false) &&
                (!prefs.getBoolean("firebase_edubank_synced", false) ||
                        !AppConstants.edubankSyncDone)) {
            try {
                Intent workIntent = new Intent(this, SyncEdubankWithFirebaseService.class);
                SyncEdubankWithFirebaseService.enqueueSync(
                        this,
                        workIntent,
                        new EventListener() {
                            @Override
                            public void onSyncDone() {
                                // activity comes from the superclass. The service callbacks post
                                // UI work to the main thread with runOnUiThread before touching
                                // any view.
                                if (activity != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Once the sync is done it is marked so, and later
                                            // calls skip a second run; the EduBank tab is then
                                            // clicked again to show the synced list.
                                            prefsEditor.putBoolean("firebase_edubank_synced", true).apply();
                                            AppConstants.edubankSyncDone = true;
                                            // The "Amusement Parks" app renames its category
                                            // entries after a sync.
                                            if (getResources().getString(R.string.app_name).equalsIgnoreCase("Amusement Parks"))
                                                new AppDataStore(true).updateParksCategoryName();

                                            // Clicking the EduBank tab reruns handleNavItem, which
                                            // now skips the sync because both sync flags are set,
                                            // and shows the synced list.
                                            binding.bottomNavigationView.findViewById(R.id.action_eduBank).performClick();
                                            if (binding.progressLayout != null) {
                                                binding.progressLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSyncFailed() {
                                if (activity != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (binding.progressLayout != null)
                                                binding.progressLayout.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSyncStarted() {
                                if (activity != null) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (binding.progressLayout != null) {
                                                binding.progressLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            }
                        }, prefs);
                // Returns early so the progress overlay stays up until onSyncDone or onSyncFailed
                // hides it.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        binding.progressLayout.setVisibility(View.GONE);
    }


    /**
     * Background upload of pending contributions. For each Profile it parses the field string,
     * rewrites media names to the current user, uploads local photo and audio files, and saves the
     * contribution record. Profiles whose field string holds neither '$' nor '#' are skipped.
     */
    private class MediaUploadTask extends AsyncTask<Void, Void, Void> {
        List<Profile> items;

        public MediaUploadTask(List<Profile> items) {
            this.items = items;
        }

        protected Void doInBackground(Void... params) {
            for (int i = 0; i < items.size(); ++i) {
                // The field string comes from getEmail, the session id from getRole, and the local
                // photo and audio paths from getToken and getZip, which are used below.
                String prefer = items.get(i).getEmail();
                String photoUrl = items.get(i).getPhotoUrl();
                String sessionId = items.get(i).getRole();
                int userId = items.get(i).getUserId();
                items.get(i).getToken();
                items.get(i).getZip();
                Map<String, String> fieldMap = new LinkedHashMap<>();
                // A string with '#' but no '$' leaves fieldMap empty. The user name is still added
                // and the record is saved.
                if (prefer.contains("$") || prefer.contains("#")) {
                    // fields are stored as "key#value" entries separated by '$'
                    if (prefer.contains("$")) {
                        String[] entries = prefer.split("\\$");
                        String key = "";
                        String value = "";

                        for (int j = 0; j < entries.length; ++j) {
                            String[] pair = entries[j].split("#");
                            value = "";
                            for (int count = 0; count < pair.length; ++count) {
                                // Within each entry even positions are keys and odd ones values,
                                // e.g. "title#Rome" gives title to Rome. An entry with no value
                                // part, such as "city#", gives an empty value.
                                if (count % 2 == 0) {
                                    key = pair[count];
                                } else {
                                    value = pair[count];
                                }
                            }
                            // A repeated key keeps its last value. In an entry with several pairs,
                            // such as "a#1#b#2", only b with 2 is stored, because key and value
                            // are overwritten inside the loop.
                            fieldMap.put(key, value);
                        }
                    }

                    // The image name is split on '_'. If its first part is not the current user
                    // id, the name is rebuilt with that id. For example, "u7_123_p.jpg" for user
                    // u9 becomes "u9_123_p.jpg".
                    if (fieldMap.get("entity_image_url") != null && !fieldMap.get("entity_image_url").equals("")) {
                        String[] imageParts = fieldMap.get("entity_image_url").toString().split("\\_");
                        String currentUserId = getCurrentUserId();
                        if (!imageParts[0].equalsIgnoreCase(currentUserId)) {
                            String imageName = currentUserId + "_" + imageParts[1] + "_" + imageParts[2];
                            String userName = CloudHelper.getUserName(ActivityHomeNew.this);
                            if (userName != null) {
                                fieldMap.put("_user_name", userName);
                            }
                            fieldMap.put("entity_image_url", imageName);
                        } else {
                            String userName = CloudHelper.getUserName(ActivityHomeNew.this);
                            if (userName != null) {
                                fieldMap.put("_user_name", userName);
                            }

                            System.out.println("userName :- " + fieldMap.get("_user_name"));
                        }

                        // The local photo is uploaded under the possibly renamed file name, so the
                        // stored name and the cloud path match.
                        downloadMedia(items.get(i).getToken(), (String) fieldMap.get("entity_image_url"), true);
                    } else {
                        String userName = CloudHelper.getUserName(ActivityHomeNew.this);
                        if (userName != null) {
                            fieldMap.put("_user_name", userName);
                        }

                        System.out.println("userName :- " + fieldMap.get("_user_name"));
                    }

                    // Audio follows the same renaming rule as images and is uploaded from the
                    // getZip path.
                    if (fieldMap.get("audio_url") != null && !fieldMap.get("audio_url").equals("")) {
                        String[] audioParts = fieldMap.get("audio_url").toString().split("\\_");
                        String currentUserId = getCurrentUserId();
                        if (!audioParts[0].equalsIgnoreCase(currentUserId)) {
                            String audioName = currentUserId + "_" + audioParts[1] + "_" + audioParts[2];
                            String userName = CloudHelper.getUserName(ActivityHomeNew.this);
                            if (userName != null) {
                                fieldMap.put("_user_name", userName);
                            }

                            fieldMap.put("audio_url", audioName);
                        } else {
                            String userName = CloudHelper.getUserName(ActivityHomeNew.this);
                            if (userName != null) {
                                fieldMap.put("_user_name", userName);
                            }

                            System.out.println("userName :- " + fieldMap.get("_user_name"));
                        }

                        downloadMedia(items.get(i).getZip(), (String) fieldMap.get("audio_url"), false);
                    } else {
                        String userName = CloudHelper.getUserName(ActivityHomeNew.this);
                        if (userName != null) {
                            fieldMap.put("_user_name", userName);
                        }

                        System.out.println("userName :- " + fieldMap.get("_user_name"));
                    }

                    try {
                        // Saved with the current user id; a failure is printed and the loop moves
                        // on to the next profile.
                        CloudHelper.savePendingContribution(ActivityHomeNew.this, photoUrl, sessionId, fieldMap, userId, getCurrentUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }

    /**
     * Picks a random cross-app entry and shows its flyer image in a dialog. Nothing shows when the
     * list is empty or the flyer URL is blank. A URL holding several addresses separated by '|'
     * uses one of them at random.
     */
    public void showFlyerDialog() {
        try {
            if (crossAppInstalled != null && crossAppInstalled.size() > 0) {
                FactItem flyer = crossAppInstalled.get(CloudHelper.randomInRange(0, crossAppInstalled.size() - 1));
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_app_flyer);
                dialog.setCancelable(true);
                final ImageView ivClose = (ImageView) dialog.findViewById(R.id.cross);
                final ImageView ivFlyer = (ImageView) dialog.findViewById(R.id.flyer);
                ivClose.bringToFront();
                final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CloudHelper.getInstance(ActivityHomeNew.this).logSelectItem("Flyer clicked", "Flyer close");
                        dialog.dismiss();
                    }
                });
                // Tapping the image opens the store page and records the flyer through
                // FlyerClickListener.
                ivFlyer.setOnClickListener(new FlyerClickListener(ActivityHomeNew.this, dialog, flyer));
                String flyUrl = flyer.getFlyerUrl();
                if (flyUrl != null && !flyUrl.trim().equalsIgnoreCase("")) {
                    if (flyUrl.contains("|")) {
                        String urls[] = flyUrl.split("\\|");
                        flyUrl = urls[CloudHelper.randomInRange(0, urls.length - 1)];
                    }
                    // Glide caches the image on disk with strategy ALL. A failed load hides the
                    // spinner and dismisses the dialog; a successful one hides the spinner and
                    // makes the dialog cancelable.
                    com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(this).load(flyUrl);
                    requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException exception, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            if (dialog != null) {
                                progressBar.setVisibility(View.GONE);
                                dialog.dismiss();
                            }

                            return false;
                        }

                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                            if (dialog != null) {
                                dialog.setCancelable(true);
                            }

                            return false;
                        }
                    });
                    requestBuilder.apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)).into(ivFlyer);
                    // The dialog cannot be cancelled while the image loads; onResourceReady makes
                    // it cancelable again.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        } catch (NullPointerException e) { e.printStackTrace(); }
    }
}
