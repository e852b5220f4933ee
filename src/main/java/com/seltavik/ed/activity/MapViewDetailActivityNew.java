/*
 * Shows one place from the local store on a detail screen with a header image, its name, an
 * expandable list of attributes and a Google Map that starts as a short panel and animates to a
 * taller one. onCreate runs initFromIntent, setupToolbar, setupViews and setupListeners in that
 * order: the binding exists only after setupToolbar, and setupViews loads the place before the map
 * is ready, so onMapReady starts marker drawing itself. The enabled flags of mapLayout and
 * detailLayout record whether the map is collapsed or expanded, and the click handlers branch on
 * them. Favorites are written to the local store and, for a signed-in Firebase user, mirrored to
 * Firestore. SharedPreferences counters pace interstitials, cross-app facts and the rating prompt
 * across visits.
 */
package com.seltavik.ed.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavik.ed.adapter.MapInfoWindow;
import com.seltavik.ed.adapter.MarkerListAdapter;
import com.seltavik.ed.adapter.TermDetailMapAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.binding.EntityDetailBinding;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.contribute.FullscreenImageDialog;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.popup.MarkerItem;
import com.seltavik.ed.popup.MarkerManager;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.utils.HeightAnimation;
import com.seltavik.ed.viewmodel.EntityListViewModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;
import com.google.android.material.snackbar.Snackbar;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapViewDetailActivityNew extends BaseActivity implements OnMapReadyCallback {

    // Views and binding
    private EntityDetailBinding binding;
    /**
     * Adapter over the first place's parallel photo and tag lists; rebuilt by setupDetailList on
     * every loadEntityDetails call.
     */
    private TermDetailMapAdapter detailAdapter;

    // Google Maps
    private GoogleMap googleMap;
    /**
     * Category filter popup. Its row positions match markerCategories indexes because initMarkers
     * adds to both in the same step.
     */
    private MarkerManager markerManager;
    /**
     * Recreated on each single-place marker click, just before that marker's info window is shown.
     */
    private MapInfoWindow infoAdapter;

    // Dimensions (runtime)
    private int screenHeight;
    /**
     * Collapsed map height. setupViews sets it to screenHeight / 3.1 and onConfigurationChanged to
     * screenHeight / 3.5; the expanded height is screenHeight minus this value.
     */
    private int panelHeight;

    // Entity data
    private ArrayList<Place> placeList;
    /**
     * Places drawn as markers by the latest drawMarkers call. Marker and info-window clicks match
     * against it by coordinates, so it has to be filled before any marker click can be handled.
     */
    private ArrayList<Place> nearbyPlaces;
    /**
     * Places offered in the location picker dialog; onLocationPicked reads the chosen entry by the
     * clicked row index.
     */
    private ArrayList<Place> locationChoices;

    // Category / marker data
    private ArrayList<FeedItem> allCategories;
    /**
     * Categories whose markers are drawn. It starts with every loaded category, is toggled from
     * the filter popup, and is passed to NearByActivity.
     */
    private ArrayList<FeedItem> selectedCategories;
    /**
     * Categories that had a marker asset in initMarkers, kept in filter-row order.
     */
    private ArrayList<FeedItem> markerCategories;

    // Firebase
    private FirebaseFirestore firestoreDb;

    // Form state & flags
    private String locationName;
    /**
     * Passed to the feedback screen, updated from its result, and returned to the caller in the
     * result intent.
     */
    private boolean reviewEdited;
    /**
     * Copied from the "is_premium_ad" preference. When true, interstitials and cross-app facts are
     * skipped.
     */
    private boolean premiumAd = false;
    /**
     * Set when the user removes the place from favorites on this screen and cleared when they add
     * it again; returned to the caller in the result intent.
     */
    private boolean edubankRemoved = false;

    // Detail entity identifiers
    private int termId;
    /**
     * Rank of the place currently shown; replaced when another place is picked on the map.
     */
    private String tableName;
    /**
     * Table name from the intent. It selects the data source, serves as the last title fallback
     * and decides the directions button visibility.
     */
    private String imageName;
    private String description;
    /**
     * Name of the shown place, passed on to the feedback and nearby screens.
     */
    private String termName;
    /**
     * Second segment of the Firestore favorites path used by addFavorite and
     * removeFavoriteFromCloud.
     */
    private String collectionName = "places";
    /**
     * Asset folder for map marker icons, chosen in initFromIntent from the stored screen width.
     */
    private String markerFolder;
    /**
     * True while the login dialog is open. onResume waits for it to close before opening the
     * feedback screen.
     */
    private boolean loginDialogShown = false;
    /**
     * Extras of the launching intent, also used as a shared bundle: loadEntityDetails writes the
     * country into it and clears the feedback flag, and the detail adapter receives it.
     */
    private Bundle intentExtras;
    /**
     * Location of the shown place, handed to NearByActivity.
     */
    private LatLng termLatLng;

    // Ad state
    private int interstitialCount;
    /**
     * True when login was offered from the favorite button rather than the feedback button.
     * onResume and the anonymous sign-in callback check it so that this login does not open the
     * feedback screen, and then clear it.
     */
    private boolean awaitingLogin = false;
    /**
     * Created only when the stored visit count is at least 4, so it stays null on earlier visits.
     */
    private InterstitialAd interstitialAd4;

    // Preferences
    private SharedPreferences prefs;
    /**
     * Editor for the "myPref" file; every write through it ends with apply().
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Adds the favorite button click listener.
     */
    private void initFavoriteButton() {
        binding.eduBankImage.setOnClickListener(this::toggleFavorite);
    }

    /**
     * Share app.
     *
     * @param view the view
     */
    private void shareApp(View view) {
        if (CloudHelper.isNetworkConnected(getApplicationContext())) {
            // Reset so that the previous share's subject is not reused.
            description = "";
            // Photos and tags are parallel lists. The index whose photo entry equals "description"
            // (ignoring case) selects the tag used as the share subject; if no entry matches, the
            // subject stays empty.
            for (int i = 0; i < placeList.get(0).getPhotos().size(); i++) {
                if (placeList.get(0).getPhotos().get(i).equalsIgnoreCase("description")) {
                    description = placeList.get(0).getTags().get(i);
                    break;
                }
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, description);
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.seltavik.ed.art.gallery");
            startActivity(Intent.createChooser(share, "Share the app using"));
        } else {
            // Offline: CloudHelper shows its network toast instead of the share sheet.
            CloudHelper.checkNetworkWithToast(this, true, null);
        }
    }

    /**
     * Shows the Firebase login dialog when no user is signed in, or starts the sign-in flow directly.
     *
     * @param intentMain         intent handed to the sign-in flow.
     * @param showLaterDialog    flag(boolean) to show the dialog with `Later` option.
     * @param message            message to show on the dialog, or null for the default one.
     * @param title              text of the `Later` option, or null for the default one.
     */
    private void showLoginDialog(final Intent intentMain, boolean showLaterDialog, String message, String title, boolean intentFromSettings, boolean isGuestProfile) {
        // Nothing happens when a user is already signed in, including an anonymous guest.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (showLaterDialog) {
                // Cleared again by each of the three dialog options.
                loginDialogShown = true;
                Dialog dialog = new Dialog(new ContextThemeWrapper(this, R.style.MyCustomDialogThemeWithParentWidth));
                dialog.setContentView(R.layout.dialog_firebase_login);

                ((TextView) (dialog.findViewById(R.id.login_title))).setText(R.string.user_login_text);

                if(message == null){
                    message = getString(R.string.edubank_login_advantage_alert);
                }
                ((TextView)(dialog.findViewById(R.id.login_msg))).setText(message);
                LinearLayout loginEmailLayout = dialog.findViewById(R.id.ll_login_email);
                ((TextView)(dialog.findViewById(R.id.login_email))).setText(R.string.sign_in);

                LinearLayout loginGuestLayout = dialog.findViewById(R.id.ll_login_guest);
                ((TextView)(dialog.findViewById(R.id.login_guest))).setText(R.string.sign_in_guest_login_text);

                LinearLayout loginLaterLayout = dialog.findViewById(R.id.ll_later);
                if(title == null){
                    title = getString(R.string.later);
                }
                ((TextView)(dialog.findViewById(R.id.login_later))).setText(title);

                // Each option passes the dialog to its handler, which dismisses it; intentMain is
                // only forwarded.
                loginEmailLayout.setOnClickListener(v -> onSignInClicked(intentMain, intentFromSettings, isGuestProfile, dialog, v));
                loginGuestLayout.setOnClickListener(v -> onGuestSignInClicked(intentMain, intentFromSettings, isGuestProfile, dialog, v));
                loginLaterLayout.setOnClickListener(v -> onLoginLaterClicked(dialog, v));

                // Not cancelable, so back and outside taps cannot close it; only the three options
                // can.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // Without the Later option the email sign-in screen opens directly, and intentMain
                // is not passed on this path.
                startFirebaseLogin(null, intentFromSettings, isGuestProfile);
            }
        }
    }

    /**
     * Adds the Google Maps directions button click listener.
     */
    private void initDirectionsButton() {
        binding.googleMapButton.setOnClickListener(this::openInGoogleMaps);
    }

    /**
     * Load the entity details for the given place ID.
     *
     * @param placeId The ID of the place to load details about.
     * @param table   The table name in which the place resides.
     */
    private void loadEntityDetails(int placeId, String table) {
        // Reloads from the store for the given id, so a marker or list pick replaces placeList.
        // Every reader uses its first element as the shown place.
        placeList = ConfigConstants.TRUE_FLAG ? AppDataStore.getInstance().getEntities(placeId) :
                AppDataStore.getInstance().getPlaceDetails(placeId, table);

        String country = AppDataStore.getInstance().getCountry(placeId, table);
        // Written into the shared extras bundle so later readers of intentExtras, such as the
        // detail adapter, get the country of the place now shown.
        intentExtras.putString("intentCountryName", country);

        boolean isRewardedVideoGiven = false;
        long currentTime = System.currentTimeMillis();

        AppDataStore appDataStore = new AppDataStore(true);
        // Stored per table as a millisecond timestamp string; null when no rewarded video has been
        // recorded.
        String rewardedVideoAddedDate = appDataStore.getRewardedVideoAddedDate(table);

        System.out.println("Current time video: " + currentTime + ":" + rewardedVideoAddedDate);
        if (rewardedVideoAddedDate != null) {
            try {
                // 360 * 10000 = 3,600,000 ms, so a rewarded video unlocks places for one hour. For
                // example, a stored 1,000,000 grants access until the current time passes
                // 4,600,000.
                if (currentTime <=
                        Long.parseLong(rewardedVideoAddedDate) +
                                360 * 10000) {
                    isRewardedVideoGiven = true;
                } else {
                    isRewardedVideoGiven = false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The locked alert stays on only when the place is not open, no reward was given in the
        // last hour, neither premium preference is set, and the screen was not opened from
        // favorites or user feedback. If placeList is empty, get(0) throws, the catch leaves this
        // true, and the alert appears instead of the details.
        boolean showLockedAlert = true;
        try {
            if (!isRewardedVideoGiven && !placeList.get(0).isOpen() && !prefs.getBoolean("is_premium_all", false) &&
                    !prefs.getBoolean("is_premium_place", false)) {
                if (intentExtras.getBoolean("fromfavorites", false) || intentExtras.getBoolean("intentFromUserFeedback", false)) {
                    // Clearing the flag limits the feedback exemption to this load; the favorites
                    // flag is left as it is.
                    intentExtras.putBoolean("intentFromUserFeedback", false);
                    showLockedAlert = false;
                }
            } else {
                intentExtras.putBoolean("intentFromUserFeedback", false);
                showLockedAlert = false;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (showLockedAlert) {
            TextView title = new TextView(this);
            title.setText("Locked!");
            title.setBackgroundColor(getResources().getColor(R.color.title_bg));
            title.setPadding(10, 10, 10, 10);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            // Not cancelable: it closes only through BePro, which opens PremiumActivity, or
            // Cancel. In both cases the else branch below never runs, so no details are loaded for
            // this place.
            dialogBuilder.setCancelable(false).setCustomTitle(title).
                    setMessage(R.string.premiumTermMessage).
                    setPositiveButton("BePro", this::onGoPremiumClicked).
                    setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            AlertDialog dialog = dialogBuilder.show();
            Button ok = dialog.findViewById(android.R.id.button1);
            // A null transformation method shows the button labels in their given case instead of
            // the theme's all-caps style.
            ok.setTransformationMethod(null);
            Button cancel = dialog.findViewById(android.R.id.button2);
            cancel.setTransformationMethod(null);
            TextView msgText = dialog.findViewById(android.R.id.message);
            msgText.setGravity(Gravity.CENTER);
            dialog.show();
        } else {
            // The name, label and location fields are set before loadDetailImage and
            // setupDetailList, which read them.
            updateFavoriteIcon(placeId, table);
            termName = placeList.get(0).getName();
            imageName = placeList.get(0).getLabel();
            termLatLng = placeList.get(0).getLocation();
            loadDetailImage();
            binding.entityNameText.setText(CloudHelper.capitalizeWords(termName));
            setupDetailList(table);
            // Before onMapReady the map is null. onMapReady then calls setupMapListeners itself,
            // so markers are drawn once on either path.
            if (googleMap != null) {
                setupMapListeners();
            }
        }
    }

    /**
     * Creates the binding. Any method that touches binding has to run after this, which is why
     * onCreate calls it right after initFromIntent. The toolbar arrow goes through onBackPressed,
     * so ad pacing and the result intent apply to it too.
     */
    private void setupToolbar() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_map_detail_view);
        setupToolbar(true, binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(this::onNavigateBackClick);
    }

    private void loadDetailImage() {
        // The path joins the store's base path, a string resource and the place label; the label
        // and the path are both given to loadImageWithFallback.
        String imagePath = AppConstants.IMAGE_BASE_PATH + getString(R.string.imageSaveLocationPart) + placeList.get(0).getLabel();
        loadImageWithFallback(this, binding.entityImage, placeList.get(0).getLabel(), imagePath, true);
        binding.entityImage.setOnClickListener(this::showFullscreenImage);
    }

    /** The image full screen; it is not a travelogue's own photo, so the viewer loads it by name. */
    private void showFullscreenImage(View view) {
        Bundle args = new Bundle();
        args.putInt("position", 0);
        // The viewer gets a one-element list with the image name and opens at position 0.
        args.putStringArrayList("imagesurls", new ArrayList<>(Arrays.asList(imageName)));
        args.putString("fromTravelogue", "");
        FullscreenImageDialog dialog = new FullscreenImageDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "fullscreenImage");
    }

    /**
     * Runs when the Firestore write completes. Only on success does the icon turn red and the
     * local row get marked as synced, keyed by rank and address.
     */
    private void onFavoriteAdded(Task<Void> onTask) {
        if (onTask.isSuccessful()) {
            binding.eduBankImage.setImageDrawable(getResources().
                    getDrawable(R.drawable.edubank_red));
            AppDataStore appDataStore = new AppDataStore(true);
            appDataStore.markFavoriteSynced(placeList.get(0).getRank(), placeList.get(0).getAddress());
            Log.d("FireStore", "Added in eduBank");
        }
    }

    /**
     * Loads the fact data.
     */
    private void loadFactData() {
        // The ViewModel is scoped to this activity, and the observer stays attached while the
        // activity lives, so each value emitted by loadEntities runs showCrossAppFact again.
        EntityListViewModel eventViewModel = ViewModelProviders.of(this).get(EntityListViewModel.class);
        eventViewModel.loadEntities().observe(this, this::showCrossAppFact);
    }

    private void setupAdListener() {
        // Skipped for premium users and when offline. The catch covers interstitialAd4 being null
        // when initInterstitial did not create it.
        if (!premiumAd && CloudHelper.isNetworkConnected(this)) {
            try {
                interstitialAd4.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // Closing the ad resets the stored visit count to 0 and ends the screen,
                        // so the next interstitial waits until the count climbs again.
                        prefsEditor.putInt("detailInterstitial", 0).apply();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void setupMapListeners() {
        // Clearing the map removes all markers before the delayed redraw, so reloading a place
        // does not stack a second marker set.
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(false);
        googleMap.setTrafficEnabled(false);
        googleMap.clear();
        // The redraw is posted 10 ms later to the current thread's looper instead of running
        // inline.
        new Handler().postDelayed(this::onMapDelayedRefresh, 10);
        googleMap.setOnMapClickListener(this::onMapClicked);
        googleMap.setOnMarkerClickListener(this::onMarkerClicked);
        googleMap.setOnInfoWindowClickListener(this::onInfoWindowClicked);
    }

    /**
     * Toggles one filter row. The position indexes both the popup rows and markerCategories. A
     * category already in selectedCategories (matched by name, ignoring case) is removed and its
     * tick cleared; otherwise it is added and ticked. The map is then cleared and redrawn for the
     * new selection.
     */
    private void toggleCategorySelection(MarkerManager markerManager, int position, int id) {
        System.out.println("on item click " + position);
        markerManager.selectItem(position);

        // With nothing selected there is nothing to scan, so the category is simply added.
        if (selectedCategories.size() > 0) {
            boolean selected = false;
            for (int i = 0; i < selectedCategories.size(); i++) {
                if (selectedCategories.get(i).getName().
                        equalsIgnoreCase(markerCategories.get(position).getName())) {
                    selectedCategories.remove(i);
                    ImageView imageView = markerManager.getItemView(position).
                            findViewById(R.id.chk_icon);
                    imageView.setImageResource(0);
                    selected = true;
                }
            }
            if (!selected) {
                selectedCategories.add(markerCategories.get(position));
                ImageView imageView = markerManager.getItemView(position).findViewById(R.id.chk_icon);
                imageView.setImageResource(R.drawable.selected_tick);
            }
        } else {
            selectedCategories.add(markerCategories.get(position));
            ImageView imageView = markerManager.getItemView(position).findViewById(R.id.chk_icon);
            imageView.setImageResource(R.drawable.selected_tick);
        }

        // Redraw with isMapReady true, which also moves the camera back to the shown place.
        googleMap.clear();
        drawMarkers(true);
    }

    private void expandMapPanel() {

        // Scroll gestures are enabled only in the expanded state; onMapReady and collapseMapPanel
        // turn them off.
        googleMap.getUiSettings().setScrollGesturesEnabled(true);

        // Animates mapLayout between panelHeight and screenHeight - panelHeight over 800 ms. With
        // screenHeight 1800 and panelHeight 580, the other height is 1220.
        HeightAnimation animation = new HeightAnimation(binding.mapLayout, 0, panelHeight, 0, screenHeight - panelHeight, true);
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                binding.factLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The filter button appears only when TRUE_FLAG is false.
                if (!ConfigConstants.TRUE_FLAG) {
                    binding.createImage.setVisibility(View.VISIBLE);
                }
                // The nearby button appears only when the is_direction_api_available resource is
                // true.
                if (!getResources().getBoolean(R.bool.is_direction_api_available)) {
                    binding.gotoMapButton.setVisibility(View.GONE);
                } else {
                    binding.gotoMapButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.mapLayout.startAnimation(animation);
        // State flip: a disabled mapLayout and an enabled detailLayout mean expanded.
        // onMapClicked, onMarkerClicked and collapseMapPanel all branch on these flags.
        binding.mapLayout.setEnabled(false);
        binding.detailLayout.setEnabled(true);
        binding.entityNameText.setEnabled(true);

    }

    private void initNearByButton() {
        binding.gotoMapButton.setOnClickListener(this::openNearbyActivity);
    }

    private void onCategoryFilterClick(View view) {
        // Opens the filter popup anchored at the tapped view.
        markerManager.show(view);
    }

    /**
     * Records a clicked cross-app fact: the flags for its app id are reset, then a used-record is
     * inserted. It runs off the main thread from onFactClicked, and any exception is logged and
     * dropped.
     */
    private void saveFactUsage(FactItem fact) {
        if (fact != null) {
            try {
                FactRecord rec = new FactRecord();
                rec.setAppId(fact.getAppId());
                rec.setAppName(fact.getAppName());
                rec.setAppStoreUrl(fact.getAppStoreUrl());
                new AppDataStore(true).resetCrossAppFlags(rec.getAppId());
                new AppDataStore(true).insertCrossAppUsed(rec);
                System.out.println("Fact gif used & updated db for:" + rec.getAppName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the map asynchronously, sizes the panels, then loads the title, the place, the
     * filter markers, the fact counter and the rating prompt in that order. initMarkers relies on
     * allCategories and markerCategories being set by initFromIntent.
     */
    private void setupViews() {
        loadBannerAd();
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);

        try {
            // Applies only when TRUE_FLAG is false and the direction API resource is true. The
            // button is then hidden for one table name and shown otherwise; the catches cover a
            // missing resource or a null tableName.
            if (!ConfigConstants.TRUE_FLAG && getResources().getBoolean(R.bool.is_direction_api_available)) {
                if (tableName.toLowerCase().equalsIgnoreCase("Carnival_Connoisseurs")) {
                    binding.googleMapButton.setVisibility(View.GONE);
                } else {
                    binding.googleMapButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The filter button and the fact strip start hidden; expandMapPanel and showCrossAppFact
        // reveal them.
        binding.createImage.setVisibility(View.GONE);

        binding.factLayout.setVisibility(View.GONE);
        // Lets a long name scroll inside its text view.
        binding.entityNameText.setMovementMethod(new ScrollingMovementMethod());

        Point size = new Point();
        WindowManager windowManager = getWindowManager();
        screenHeight = 0;

        // getSize is used on API 13 and above, getHeight below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(size);
            screenHeight = size.y;
        } else {
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }

        // Ten percent comes off the display height before the panel is sized. For example, 2000 px
        // gives screenHeight 1800 and panelHeight (int) (1800 / 3.1) = 580.
        screenHeight = screenHeight - screenHeight / 10;
        panelHeight = (int) (screenHeight / 3.1);

        ViewGroup.LayoutParams layoutParams = binding.mapLayout.getLayoutParams();
        layoutParams.height = panelHeight;

        ViewGroup.LayoutParams layoutDetailParams = binding.detailLayout.getLayoutParams();
        // -1 is MATCH_PARENT, so the detail area fills the remaining space.
        layoutDetailParams.height = -1;

        // A disabled detailLayout marks the starting collapsed state that the click handlers test.
        binding.detailLayout.setEnabled(false);

        updateScreenTitle();
        loadEntityDetails(termId, tableName);
        initMarkers();
        updateFactCounter();
        checkRatingPrompt();
    }

    /**
     * Remove the favorite from cloud firestore.
     *
     * @param place The place object to remove from favorites.
     */
    private void removeFavoriteFromCloud(Place place) {
        String currentUserId = getCurrentUserId();
        // Only a signed-in user has a document to delete.
        if (currentUserId != null) {
            String appUserId = "app_id_468_" + currentUserId;
            if (firestoreDb == null) {
                firestoreDb = FirebaseFirestore.getInstance();
            }
            String custom_id;
            try {
                // The document id is the lowercased address, an underscore and the rank: address
                // "Museum" with rank 12 gives "museum_12", the same id that addFavorite writes.
                custom_id = place.getAddress().toLowerCase() + "_" + place.getRank();
            } catch (NullPointerException e) {
                e.printStackTrace();
                custom_id = "";
            }
            // Path: user_contribution, then collectionName, user_collection, the user id,
            // favourite_collection and the id. Both listeners are scoped to this activity.
            firestoreDb.collection("user_contribution").
                    document(collectionName).
                    collection("user_collection").
                    document(currentUserId).
                    collection("favourite_collection").
                    document(custom_id).delete().
                    addOnSuccessListener(this, this::onFavoriteRemoved).
                    addOnFailureListener(this,
                            e -> Log.w("FireStore", "Error deleting ", e));
        }
    }

    private void onCollapseMapClick(View v) {
        collapseMapPanel();
    }

    private void initFeedbackButton() {
        binding.writeReviewImage.setOnClickListener(this::onFeedbackClicked);
    }

    /**
     * Update the title displayed on the screen.
     *
     * The title to display depends on several factors like whether the user came
     * from a notification, a category search, selected subcategory, etc. This
     * method determines the appropriate title to show and updates the toolbar.
     */
    private void updateScreenTitle() {
        String titleToShow = "";
        // In TRUE_FLAG mode the first matching source wins, in this order: search, feedback,
        // notification/term-of-day/nearby, clickability, then category with subcategory.
        if (ConfigConstants.TRUE_FLAG) {
            if (intentExtras.getBoolean("intent_from_search")) {
                titleToShow = "From Search";
            } else if (intentExtras.getBoolean("intentFromUserFeedback")) {
                titleToShow = "From Feedback";
            } else if (intentExtras.getBoolean("intentFromGcm") || intentExtras.getBoolean("intent_from_termofday") || intentExtras.getBoolean("intentFromNearby")) {
                String categoryName = new AppDataStore().getCategoryName();
                if (categoryName != null &&
                        categoryName.length() > 0) {
                    titleToShow = categoryName;
                } else {
                    titleToShow = "Details";
                }

            } else if (intentExtras.getBoolean("intent_from_clickability", false)) {
                if (intentExtras.getBoolean("fromCities", false)) {
                    // For example, catName "paris" and click data "museums" form "paris - museums"
                    // before capitalizeWords.
                    titleToShow = intentExtras.getString("catName") + " - " +
                            intentExtras.getString("intent_click_data");
                } else {
                    titleToShow = intentExtras.getString("selected_subcat") + " - " +
                            intentExtras.getString("intent_click_data");
                }

            } else {
                titleToShow = intentExtras.getString("catName") + " - " +
                        intentExtras.getString("selected_subcat");
            }
            titleToShow = CloudHelper.capitalizeWords(titleToShow);
        } else {
            if (intentExtras.getBoolean("intentFromGcm") || intentExtras.getBoolean("intent_from_termofday") || intentExtras.getBoolean("intentFromNearby")) {
                // catName comes first; if it is absent, the display name is looked up from
                // table_name. An empty result sets "Details" and returns early, skipping
                // capitalizeWords.
                titleToShow = intentExtras.getString("catName", null);
                if (titleToShow == null) {
                    String categoryId = intentExtras.getString("table_name");
                    AppDataStore ads = AppDataStore.getInstance();
                    titleToShow = ads.getCategoryDisplayName2(categoryId);
                }
                if (titleToShow != null && titleToShow.length() > 0) {
                    System.out.println("Notification : Category : " + titleToShow);
                } else {
                    titleToShow = "Details";
                    setToolbarTitle(titleToShow);
                    return;
                }

            } else if (intentExtras.getBoolean("intentFromUserFeedback")) {
                titleToShow = "From Feedback";
                setToolbarTitle(titleToShow);
                return;
            } else if (intentExtras.getString("selected_subcat") != null && intentExtras.getString("selected_subcat").length() > 0) {
                titleToShow = intentExtras.getString("selected_subcat");
            } else if (intentExtras.getString("catName") != null && intentExtras.getString("catName").length() > 0) {
                titleToShow = intentExtras.getString("catName");
            } else {
                titleToShow = tableName;
            }

            titleToShow = CloudHelper.capitalizeWords(titleToShow);
        }
        setToolbarTitle(titleToShow);
    }

    /**
     * Adds the current place to the favorites if it isn't there yet, otherwise removes it.
     *
     * @param view the view
     */
    private void toggleFavorite(View view) {
        // Together with the rank, the slug identifies the local favorite row: DEFAULT_TABLE in
        // TRUE_FLAG mode, otherwise the place's address.
        String slug;
        if (ConfigConstants.TRUE_FLAG) {
            slug = AppConstants.DEFAULT_TABLE;
        } else {
            slug = placeList.get(0).getAddress();
        }
        System.out.println("");
        boolean isFavorite = new AppDataStore(true).isFavorite(placeList.get(0).getRank(), slug);
        int messageResId; // Variable to store the message resource ID
        // Already a favorite: it is removed locally, and also from Firestore when a user is signed
        // in.
        if (isFavorite) {
            awaitingLogin = false;
            new AppDataStore(true).removeFavorite(placeList.get(0).getRank(), slug);
            edubankRemoved = true;
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                removeFavoriteFromCloud(placeList.get(0));
            }
            binding.eduBankImage.setImageResource(R.drawable.edubank_grsy); // Set the removed image
            messageResId = R.string.successfully_removed_from_favourites; // Message for removal
        } else {
            edubankRemoved = false;
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // Signed in: addFavorite writes both the local row and the Firestore document.
                addFavorite(placeList.get(0));
            } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                // Signed out: the login dialog is offered only once across all visits, tracked by
                // a preference, and the favorite is saved locally either way. awaitingLogin marks
                // this login as started from the favorite button.
                boolean isDialogDone = prefs.getBoolean("edubank_firebase_login_dialog_shown", false);
                if (!isDialogDone) {
                    awaitingLogin = true;
                    showLoginDialog(null, true, null, null, true, true);
                    prefsEditor.putBoolean("edubank_firebase_login_dialog_shown", true).apply();
                }
                if (ConfigConstants.TRUE_FLAG) {
                    new AppDataStore(true).addFavorite(placeList.get(0).getRank(), placeList.get(0).getName(),
                            placeList.get(0).getLabel(), placeList.get(0).getAddress(),
                            new AppDataStore().getCategoryNameById(placeList.get(0).getRank()),
                            "places", 0);
                } else {
                    new AppDataStore(true).addFavorite(placeList.get(0).getRank(), placeList.get(0).getName(),
                            placeList.get(0).getLabel(), placeList.get(0).getAddress(),
                            AppDataStore.getInstance().getCategoryDisplayName(placeList.get(0).getAddress()),
                            "map_view", 0);
                }
            }
            // The icon turns red at once, before any cloud write completes; onFavoriteAdded sets
            // it again on success.
            binding.eduBankImage.setImageResource(R.drawable.edubank_red); // Set the added image
            messageResId = R.string.successfully_added_to_favourites;
        }
        Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG).show();
    }

    private void initShareButton() {
        binding.shareLayout.setOnClickListener(this::shareApp);
    }

    /**
     * Checks if criteria meets & prompt for rating the app.
     */
    private void checkRatingPrompt() {
        // Counts visits. Before the first prompt it fires on the 5th visit; afterwards on every
        // 15th. The counter is reset to 0 each time, so the counts run 1 to 5, then 1 to 15 again
        // and again.
        int contributeCount = prefs.getInt("appirater_contribute_count", 0);
        contributeCount = contributeCount + 1;
        System.out.println("contribute count : Map Detail Page : " + contributeCount);
        boolean shown = prefs.getBoolean("appirater_detail_page_shown_first_time", false);
        if (!shown) {
            if (contributeCount == 5) {
                CloudHelper.requestAppRating(this);
                prefsEditor.putBoolean("appirater_detail_page_shown_first_time", true).apply();
                contributeCount = 0;
            }
        } else if (contributeCount == 15) {
            CloudHelper.requestAppRating(this);
            contributeCount = 0;
        }

        prefsEditor.putInt("appirater_contribute_count", contributeCount).apply();
    }

    private void onSignInClicked(Intent intentMain, boolean intentFromSettings, boolean isGuestProfile, Dialog dialog, View v) {
        loginDialogShown = false;
        startFirebaseLogin(intentMain, intentFromSettings, isGuestProfile);
        dialog.dismiss();
    }

    /**
     * Opens the feedback screen under request code 720; onActivityResult reads review_edited back
     * from it.
     */
    private void openUserFeedback() {
        loginDialogShown = false;
        Intent intent = new Intent(this, UserFeedbackActivity.class);
        intent.putExtra("term_id", termId).putExtra("term_name", termName)
                .putExtra("imageName", imageName).
                putExtra("detail_view_type", "map_view").
                putExtra("review_edited", reviewEdited);
        // The table id sent is DEFAULT_TABLE in TRUE_FLAG mode, otherwise the table_name extra.
        String id = ConfigConstants.TRUE_FLAG ? AppConstants.DEFAULT_TABLE : intentExtras.getString("table_name");
        intent.putExtra("table_name", id);

        startActivityForResult(intent, 720);
    }

    /**
     * Called from onBackPressed once the count reaches 5. It shows the interstitial only when it
     * is loaded, the device is online and the user is not premium; the ad's close listener then
     * resets the count and finishes. Every other path calls BaseActivity's onBackPressed directly,
     * skipping this class's override so the count is not incremented again.
     */
    private void showInterstitialOrFinish() {
        if (CloudHelper.isNetworkConnected(MapViewDetailActivityNew.this) && !premiumAd) {
            if ((interstitialCount >= 5) && !prefs.getBoolean("is_premium_ad", false)) {
                try {
                    if (interstitialAd4 != null && interstitialAd4.isLoaded()) {
                        interstitialAd4.show();
                    } else {
                        super.onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void onGuestSignInClicked(Intent intentMain, boolean intentFromSettings, boolean isGuestProfile, Dialog dialog, View v) {
        loginDialogShown = false;
        signInAnonymously(intentMain, intentFromSettings, isGuestProfile);
        dialog.dismiss();
    }

    private void onLoginLaterClicked(Dialog dialog, View v) {
        loginDialogShown = false;
        // Clears the pending-feedback flag so that onResume does not open feedback after the user
        // declines.
        loadBannerAdWithHeight = false;
        dialog.dismiss();
    }

    /**
     * This code attempts to open the selected term's location in Google Maps.
     * It first formats the term name and optional location name into a Google
     * Maps query URL and launches Google Maps with an explicit intent.
     * If Google Maps is not installed, it tries to open the Google Maps listing
     * in the Google Play Store.
     *
     * @param view The view that was clicked to trigger this action.
     */
    private void openInGoogleMaps(View view) {
        if (CloudHelper.checkNetworkWithToast(this, true, null)) {
            try {
                String termValue = "";
                // The query is "name, note, country", or "name, country" when the note is null;
                // the country comes from a string resource.
                if (placeList.get(0).getNote() != null) {
                    termValue = "https://maps.google.com/maps?q=" + placeList.get(0).getName() + ", "
                            + placeList.get(0).getNote()
                            + ", " + getResources().getString(R.string.countryName);
                } else {
                    termValue = "https://maps.google.com/maps?q=" + placeList.get(0).getName() + ", "
                            + getResources().getString(R.string.countryName);
                }
                String url = termValue;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The explicit class targets the Maps app. If it is not installed,
                // ActivityNotFoundException leads to its Play Store listing, or to the network
                // toast when offline.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                if (CloudHelper.isNetworkConnected(getApplicationContext())) {
                    getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                    } catch (android.content.ActivityNotFoundException anfe2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                    }
                } else {
                    CloudHelper.checkNetworkWithToast(this, true, null);
                }
                anfe.printStackTrace();
            }
        }
    }

    private void onNavigateBackClick(View v) {
        this.onBackPressed();
    }

    private void signInAnonymously(final Intent intentMain, boolean intentFromSettings, boolean isGuestProfile) {
        if (CloudHelper.checkNetworkWithToast(this, true, null)) {
            FirebaseAuth client = FirebaseAuth.getInstance();
            client.signInAnonymously().
                    addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                AuthResult user = task.getResult();
                                System.out.println("AnonymousLogin succeded-- Uid: " + user.getUser().getUid());
                                // An anonymous sign-in started from the feedback button opens the
                                // feedback screen and calls onLoginSuccess(true, false). One
                                // started from the favorite button only clears awaitingLogin.
                                // Every other success calls onLoginSuccess(true, true); failures
                                // do nothing.
                                if (!awaitingLogin) {
                                    if(loadBannerAdWithHeight){
                                        loadBannerAdWithHeight = false;
                                        openUserFeedback();
                                        onLoginSuccess(true, false);
                                        return;
                                    }
                                } else {
                                    awaitingLogin = false;
                                }
                                onLoginSuccess(true, true);
                            }
                        }
                    });
        }
    }

    private void onGoPremiumClicked(final DialogInterface dialog, int id) {
        dialog.dismiss();
        startActivity(new Intent(this, PremiumActivity.class));
    }

    private void startFirebaseLogin(Intent intentMain, boolean intentFromSettings, boolean isGuestProfile) {
        if (CloudHelper.checkNetworkWithToast(this, true, null)) {
            // Email is the only sign-in provider offered.
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.EmailBuilder().build());

            try {
                // The result returns to onActivityResult under request code 990; any failure to
                // build or start the intent is logged and ignored.
                startActivityForResult(
                        AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).
                                setTosAndPrivacyPolicyUrls("http://www.company.example/terms.php",
                                        "http://www.company.example/privacy.php").
                                setLogo(R.drawable.logo).
                                setTheme(R.style.AppTheme).build(),
                        990);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void saveFactInBackground(FactItem fact) {
        saveFactUsage(fact);
    }

    /**
     * Opens the fact's store URL, hides the fact strip, logs the click through CloudHelper, then
     * records usage on a new single-thread executor so that the database writes stay off the main
     * thread.
     */
    private void onFactClicked(FactItem fact, View v) {
        if (CloudHelper.
                checkNetworkWithToast(MapViewDetailActivityNew.this, true, null) && fact != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(fact.getAppStoreUrl()));
            startActivity(browserIntent);
            if (binding.factLayout != null) {
                binding.factLayout.setVisibility(View.GONE);
            }
            CloudHelper ch = CloudHelper.getInstance(MapViewDetailActivityNew.this);
            ch.logSelectItem("Fact clicked", fact.getAppName());
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(() -> saveFactInBackground(fact));
        }
    }

    /**
     * Shows the cross-app fact image if available.
     */
    private void showCrossAppFact(ArrayList<FactItem> lstFacts) {
        if (lstFacts != null && lstFacts.size() > 0) {
            if (binding.factLayout != null) {
                binding.factLayout.setVisibility(View.VISIBLE);
            }
            // Picks one fact at random with randomInRange(0, size - 1).
            FactItem fact = lstFacts.get(CloudHelper.randomInRange(0, lstFacts.size() - 1));

            String gifUrl = fact.getFactfileUrl();
            System.out.println("Cross App fact url : " + fact.getAppName() + " URL : " + gifUrl);

            if (gifUrl != null && !gifUrl.trim().equalsIgnoreCase("")) {
                // A pipe-separated value holds several image URLs and one is picked at random:
                // "a.gif|b.gif" splits into two entries, index 0 or 1.
                if(gifUrl.contains("|")){
                    // gif urls to show randomly
                    String[] stringArray = gifUrl.split("\\|");
                    int randInt = CloudHelper.randomInRange(0, (stringArray.length) - 1);
                    gifUrl = stringArray[randInt];
                }
                System.out.println("Fact gif size:" + lstFacts.size() + " :app name: " + fact.getAppName() + " :url:" + gifUrl);
                RequestBuilder<Drawable> builder = Glide.
                        with(MapViewDetailActivityNew.this).
                        load(gifUrl);
                // Both callbacks return false, so Glide still handles the result itself; the
                // listener only toggles the strip's visibility.
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                     boolean isFirstResource) {
                        System.out.println("Fact gif load failed");
                        if (binding.factLayout != null) {
                            binding.factLayout.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                     Target<Drawable> target, DataSource dataSource,
                                     boolean isFirstResource) {
                        System.out.println("Fact gif loaded");
                        if (binding.factLayout != null && MapViewDetailActivityNew.this != null) {
                            binding.factLayout.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });
                // DiskCacheStrategy.ALL keeps both the source and the transformed image in the
                // disk cache.
                builder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(binding.factImage);
                binding.factImage.setOnClickListener(v -> onFactClicked(fact, v));
            } else {
                if (binding.factLayout != null) {
                    binding.factLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (binding.factLayout != null) {
                binding.factLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onMapDelayedRefresh() {
        drawMarkers(true);
    }

    /**
     * A tap on the collapsed map expands it; taps on the expanded map are ignored.
     */
    private void onMapClicked(LatLng latLng) {
        if (binding.mapLayout.isEnabled()) {
            expandMapPanel();
        }
    }

    /**
     * Writes the local row from placeList's first entry and the Firestore document from place;
     * toggleFavorite passes that same entry, so both describe one place.
     */
    private void addFavorite(Place place) {
        if (ConfigConstants.TRUE_FLAG) {
            new AppDataStore(true).addFavorite(placeList.get(0).getRank(), placeList.get(0).getName(),
                    placeList.get(0).getLabel(), placeList.get(0).getAddress(),
                    new AppDataStore().getCategoryNameById(placeList.get(0).getRank()),
                    "places", 0);
        } else {
            new AppDataStore(true).addFavorite(placeList.get(0).getRank(), placeList.get(0).getName(),
                    placeList.get(0).getLabel(), placeList.get(0).getAddress(),
                    AppDataStore.getInstance().getCategoryDisplayName(placeList.get(0).getAddress()),
                    "map_view", 0);
        }


        String currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            if (firestoreDb == null) {
                firestoreDb = FirebaseFirestore.getInstance();
            }
            String appUserId = "app_id_468_" + currentUserId;
            String custom_id;
            UserProfile profile;
            try {
                // Same id scheme as removeFavoriteFromCloud, so a later removal finds this
                // document.
                custom_id = place.getAddress().toLowerCase() + "_" + place.getRank();
            } catch (NullPointerException e) {
                e.printStackTrace();
                custom_id = null;
            }
            try {
                String name = place.getName().toLowerCase();
                String address = place.getAddress().toLowerCase();
                // The profile carries the rank, the lowercased name and address, the label, and
                // two fixed strings.
                profile = new UserProfile(place.getRank(), name,
                        address,
                        place.getLabel(),
                        "468", "Art Galleries");
            } catch (NullPointerException e) {
                e.printStackTrace();
                profile = null;
            }

            Map<String, Object> userProfileMap = profile.toEntityMap();
            // onFavoriteAdded runs on completion and checks for success; failures are also logged.
            firestoreDb.collection("user_contribution").
                    document(collectionName).
                    collection("user_collection").
                    document(currentUserId).
                    collection("favourite_collection").document(custom_id).
                    set(userProfileMap).
                    addOnCompleteListener(this, this::onFavoriteAdded).
                    addOnFailureListener(this,
                            e -> Log.w("FireStore", "Error adding in eduBank", e));
        }
    }
    private void onLocationPicked(DialogInterface dialog, int id) {
        locationName = "";
        // id is the row index tapped in the picker. That entry's rank becomes termId, and its
        // address is used as the table for the reload.
        locationName = AppDataStore.getInstance().getCategoryName(locationChoices.get(id).getRank(), locationChoices.get(id).getAddress());
        termId = locationChoices.get(id).getRank();
        String title;
        // Title: the capitalised category name when TRUE_FLAG is false; otherwise "category -
        // country", or "country - category" when opened from cities.
        if (!ConfigConstants.TRUE_FLAG) {
            title = CloudHelper.
                    capitalizeWords(locationName);
        } else if (!intentExtras.getBoolean("fromCities", false)) {
            title = AppDataStore
                    .getInstance()
                    .getCategoryName(termId, locationChoices.get(id).getAddress()) +
                    " - " + AppDataStore.getInstance().
                    getCountry(termId, locationChoices.get(id).getAddress());
        } else {
            title = AppDataStore.getInstance().getCountry(termId, locationChoices.get(id).getAddress()) +
                    " - " + AppDataStore.getInstance().
                    getCategoryName(termId, locationChoices.get(id).getAddress());
        }
        setToolbarTitle(title);
        loadEntityDetails(termId, locationChoices.get(id).getAddress());
    }

    /**
     * Initializes the category filter entries with their marker icons from assets.
     */
    private void initMarkers() {
        markerManager = new MarkerManager(this, 1);
        for (int i = 0; i < allCategories.size(); i++) {
            try {
                // Icons are read from "markers/<name>Marker.png". A category without that asset
                // throws, is logged, and is left out of both the popup and markerCategories. With
                // categories A, B and C where B has no asset, rows 0 and 1 are A and C.
                InputStream inputStream = getAssets().open("markers/" + allCategories.get(i).getName()
                        + "Marker.png");
                Drawable drawable = Drawable.createFromStream(inputStream, null);
                markerManager.addItem(new MarkerItem(1, allCategories.get(i).getTitle(), drawable));
                markerCategories.add(allCategories.get(i));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Ticks every entry to match the all-selected start. The item count equals
        // markerCategories.size().
        for (int i = 0; i < markerCategories.size(); i++) {
            ImageView imageView = markerManager.getItemView(i).findViewById(R.id.chk_icon);
            imageView.setImageResource(R.drawable.selected_tick);
        }

        // Row taps go to toggleCategorySelection with the source popup and the row position.
        markerManager.setOnItemClickListener((source, position, actionId) -> toggleCategorySelection(source, position, actionId), false);
    }

    /**
     * Initialize view and variables from intent.
     */
    private void initFromIntent() {
        isScreenReady = false;
        isDataLoaded = false;
        // Portrait only, which keeps the panel sizes computed in setupViews valid.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intentExtras = getIntent().getExtras();
        tableName = intentExtras.getString("table_name");
        termId = intentExtras.getInt("term_id");

        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        premiumAd = prefs.getBoolean("is_premium_ad", false);
        // Needs prefs and premiumAd, so it must come after them.
        initInterstitial();

        try {
            System.out.println("MapViewDetailActivity : onCreate : entityDetail");
            // A database that cannot be opened is logged, and placeList keeps its previous value.
            placeList = ConfigConstants.TRUE_FLAG ? AppDataStore.getInstance().getEntities(termId) :
                    AppDataStore.getInstance().getPlaceDetails(termId, tableName);
        } catch (SQLiteCantOpenDatabaseException cod) {
            cod.printStackTrace();
        }

        try {
            AppDataStore appDataStore = AppDataStore.getInstance();
            allCategories = appDataStore.getPlaceCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        selectedCategories = new ArrayList<>();
        markerCategories = new ArrayList<>();
        // Every category starts selected, matching the ticks that initMarkers sets on every row.
        for (int i = 0; i < allCategories.size(); i++) {
            selectedCategories.add(allCategories.get(i));
        }

        markerFolder = "markers";
        // Stored widths 360 to 399 use markers360, 400 to 599 use markers410, anything else uses
        // markers. A width of 411 picks markers410.
        if (prefs.getInt("screenWidth", 0) >= 360 && prefs.getInt("screenWidth", 0) < 400) {
            markerFolder = "markers360";
        } else if (prefs.getInt("screenWidth", 0) >= 400 && prefs.getInt("screenWidth", 0) < 600) {
            markerFolder = "markers410";
        }
    }

    /**
     * Expands the map panel if it is collapsed. Otherwise offers a location list for a marker
     * with multiple places or shows the marker's info window.
     *
     * @param marker the marker
     * @return always true, the click is consumed
     */
    private boolean onMarkerClicked(Marker marker) {
        // While collapsed, any marker tap only expands the map.
        if (!binding.detailLayout.isEnabled()) {
            expandMapPanel();
        } else {
            for (int i = 0; i < nearbyPlaces.size(); i++) {
                // Matches by exact double equality with the stored coordinates, which drawMarkers
                // used to place the marker.
                if (marker.getPosition().latitude == nearbyPlaces.get(i).getLatitude() &&
                        marker.getPosition().longitude == nearbyPlaces.get(i).getLongitude()) {
                    // A level above 1 opens a picker of places near that location, filtered by the
                    // selected categories. When none are selected, a single FeedItem built from
                    // the shown place's address is used as the filter.
                    if (nearbyPlaces.get(i).getLevel() > 1) {
                        ArrayList<FeedItem> tempCat;
                        if (selectedCategories.size() == 0) {
                            tempCat = new ArrayList<>();
                            tempCat.add(new FeedItem("", placeList.get(0).getAddress()));
                            locationChoices = AppDataStore.getInstance().
                                    getEntitiesNearLocation(nearbyPlaces.get(i), tempCat);
                        } else {
                            locationChoices = AppDataStore.getInstance().
                                    getEntitiesNearLocation(nearbyPlaces.get(i), this.selectedCategories);
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(MapViewDetailActivityNew.this);
                        TextView title = new TextView(MapViewDetailActivityNew.this);
                        title.setText("Select Location");
                        title.setPadding(10, 10, 10, 10);
                        title.setGravity(Gravity.CENTER);
                        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
                        title.setTextColor(Color.WHITE);
                        title.setTextSize(20);
                        MarkerListAdapter markerListAdapter = new MarkerListAdapter(MapViewDetailActivityNew.this, locationChoices,
                                termName, markerFolder);
                        // Cancelable; choosing a row calls onLocationPicked with its index.
                        builder.setCancelable(true).
                                setCustomTitle(title).
                                setAdapter(markerListAdapter, this::onLocationPicked).
                                show();
                    } else {
                        // A single place gets a fresh MapInfoWindow before its info window is
                        // shown; tapping that window reaches onInfoWindowClicked.
                        infoAdapter = new MapInfoWindow(this);
                        googleMap.setInfoWindowAdapter(infoAdapter);
                        marker.showInfoWindow();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Red when the local store holds the favorite, grey otherwise; the lookup table is
     * DEFAULT_TABLE in TRUE_FLAG mode.
     */
    private void updateFavoriteIcon(int placeId, String table) {
        boolean isFav;
        if (ConfigConstants.TRUE_FLAG) {
            AppDataStore appDataStore = new AppDataStore(true);
            isFav = appDataStore.isFavorite(placeId, AppConstants.DEFAULT_TABLE);
        } else {
            AppDataStore appDataStore = new AppDataStore(true);
            isFav = appDataStore.isFavorite(placeId, table);
        }

        if (isFav) {
            binding.eduBankImage.setImageResource(R.drawable.edubank_red);
        } else {
            binding.eduBankImage.setImageResource(R.drawable.edubank_grsy);
        }
    }

    /**
     * Increments the app fact counter, or loads a fact and resets the counter once the interval is reached.
     */
    private void updateFactCounter() {
        if (!premiumAd) {
            // Counts visits up to BaseActivity.gridColumns. If that were 3, visits with counter 0,
            // 1 and 2 increment it, and the next visit loads a fact and resets the counter to 0.
            if (prefs.getInt("sp_app_fact_counter", 0) < BaseActivity.gridColumns) {
                System.out.println("Fact interval below");
                prefsEditor.putInt("sp_app_fact_counter", prefs.getInt("sp_app_fact_counter", 0) + 1).apply();
            } else {
                if (binding.factLayout != null) {
                    loadFactData();
                    prefsEditor.putInt("sp_app_fact_counter", 0).apply();
                }
            }
        }
    }

    private void onInfoWindowClicked(Marker marker) {
        for (int i = 0; i < nearbyPlaces.size(); i++) {
            LatLng latLng = marker.getPosition();
            // A marker matches a place when they are less than 1 metre apart; the first match
            // reloads that place and the loop stops.
            double result = SphericalUtil.computeDistanceBetween(latLng, nearbyPlaces.get(i).getLocation());
            if (result < 1.0d) {
                locationName = "";
                locationName = AppDataStore.getInstance().getCategoryName(nearbyPlaces.get(i).getRank(),
                        nearbyPlaces.get(i).getAddress());
                termId = nearbyPlaces.get(i).getRank();
                String title;
                // In TRUE_FLAG mode with fromCities set and no clickability flag, the title is
                // left unchanged.
                if (!ConfigConstants.TRUE_FLAG) {
                    title = CloudHelper.capitalizeWords(locationName);
                    setToolbarTitle(title);
                } else if (!intentExtras.getBoolean("fromCities", false)) {
                    title = AppDataStore
                            .getInstance().getCategoryName(nearbyPlaces.get(i).getRank(),
                                    nearbyPlaces.get(i).getAddress()) + " - " +
                            AppDataStore.getInstance().
                                    getCountry(nearbyPlaces.get(i).getRank(), nearbyPlaces.get(i).getAddress());
                    setToolbarTitle(title);
                } else if (intentExtras.getBoolean("intent_from_clickability", false)) {
                    title = AppDataStore.getInstance().getCountry(nearbyPlaces.get(i).getRank(), nearbyPlaces.get(i).getAddress()) +
                            " - " + AppDataStore.getInstance().getCategoryName(nearbyPlaces.get(i).getRank(), nearbyPlaces.get(i).getAddress());
                    setToolbarTitle(title);
                }
                loadEntityDetails(termId, nearbyPlaces.get(i).getAddress());
                return;
            }
        }
    }

    private void initInterstitial() {
        if (CloudHelper.isNetworkConnected(this)
                && !premiumAd) {
            // The count carries across visits. The ad is loaded once it reaches 4 so that it is
            // ready at the next back press, which raises it to 5; a stored 4 loads the ad, and
            // back then shows it.
            interstitialCount = prefs.getInt("detailInterstitial", 0);

            if (interstitialCount >= 4 && !premiumAd) {
                interstitialAd4 = loadInterstitialAd();
                setupAdListener();
            }
        }
    }

    /**
     * Wires every button; binding must exist first.
     */
    private void setupListeners() {
        initFavoriteButton();
        initFeedbackButton();
        initShareButton();
        initMapToggleButton();
        initNearByButton();
        initSlideButton();
        initDirectionsButton();
    }

    private void openNearbyActivity(View view) {
        boolean isInternetAvailable = CloudHelper
                .
                        checkNetworkWithToast(MapViewDetailActivityNew.this, true, null);
        if (isInternetAvailable) {
            // Passes the name, the location and the current category selection to the nearby
            // screen.
            Bundle args = new Bundle();
            args.putString("term_name", termName);
            args.putParcelable("term_lat_lng", termLatLng);
            args.putParcelableArrayList("intent_selected_category_list", selectedCategories);
            Intent nearByIntent = new Intent(MapViewDetailActivityNew.this, NearByActivity.class);
            nearByIntent.putExtras(args);
            startActivity(nearByIntent);
        }
    }

    /**
     * Destination point on a sphere of radius 6371 km, from an origin, a distance and a heading
     * measured clockwise from north. Origin (0, 0), 10 km at heading 0: angular distance 10 / 6371
     * = 0.00157 rad, giving latitude 0.0899° and longitude 0.
     */
    private static LatLng offsetLatLng(LatLng origin, double distanceKm, double headingDegrees) {

        double headingRad = Math.toRadians(headingDegrees);
        double fromLatRad = Math.toRadians(origin.latitude);
        double fromLngRad = Math.toRadians(origin.longitude);

        double angularDistance = distanceKm / 6371.0;
        double toLatRad = Math.asin(Math.sin(fromLatRad) * Math.cos(angularDistance) + Math
                .cos(fromLatRad) * Math.sin(angularDistance) * Math.cos(headingRad));
        double toLonRad =
                fromLngRad + Math.atan2(Math.sin(headingRad) * Math.sin(angularDistance) * Math
                        .cos(fromLatRad), Math.cos(angularDistance) - Math.sin(fromLatRad) * Math
                        .sin(toLatRad));

        return new LatLng(Math.toDegrees(toLatRad), Math.toDegrees(toLonRad));
    }

    private void initSlideButton() {
        binding.createImage.setOnClickListener(this::onCategoryFilterClick);
    }

    private void onFavoriteRemoved(Void aVoid) {
        binding.eduBankImage.setImageDrawable(getResources().
                getDrawable(R.drawable.edubank_grsy));
        Log.d("FireStore", "DocumentSnapshot successfully deleted!");
    }

    /**
     * The adapter gets the parallel photo and tag lists. The group click listener returns true,
     * consuming the click so that groups cannot collapse, and every group is expanded.
     */
    private void setupDetailList(String tableName) {
        detailAdapter = new TermDetailMapAdapter(MapViewDetailActivityNew.this, placeList.get(0).getPhotos(),
                placeList.get(0).getTags(), tableName, intentExtras);
        binding.termDetailList.setAdapter(detailAdapter);
        binding.termDetailList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        for (int i = 0; i < detailAdapter.getGroupCount(); i++) {
            binding.termDetailList.expandGroup(i);
        }
    }

    /**
     * Acts only when expanded: scrolling is turned off, the map shrinks back over 800 ms, the
     * buttons hide at the start, and the fact counter advances at the end as in updateFactCounter.
     */
    private void collapseMapPanel() {
        if (binding.detailLayout.isEnabled()) {
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            HeightAnimation animation = new HeightAnimation(binding.mapLayout, 0, screenHeight - panelHeight,
                    0, panelHeight, false);
            animation.setDuration(800);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    binding.createImage.setVisibility(View.GONE);
                    binding.gotoMapButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!premiumAd) {
                        if (prefs.getInt("sp_app_fact_counter", 0) < BaseActivity.gridColumns) {
                            System.out.println("Fact interval below");
                            prefsEditor.putInt("sp_app_fact_counter", prefs.getInt("sp_app_fact_counter", 0) + 1).apply();
                        } else {
                            if (binding.factLayout == null || MapViewDetailActivityNew.this == null) {
                                return;
                            }
                            loadFactData();
                            prefsEditor.putInt("sp_app_fact_counter", 0).apply();
                        }

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            binding.mapLayout.startAnimation(animation);
            // Flags back to the collapsed state that onMapClicked tests.
            binding.mapLayout.setEnabled(true);
            binding.detailLayout.setEnabled(false);
            binding.entityNameText.setEnabled(false);
        }
    }

    private void initMapToggleButton() {
        // Tapping the detail area collapses the map.
        binding.detailLayout.setOnClickListener(this::onCollapseMapClick);
    }

    private void onFeedbackClicked(View v) {
        // Signed out and online: feedback is marked as pending and the login dialog opens.
        // Feedback then opens after login through onResume or the anonymous sign-in callback.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (CloudHelper.checkNetworkWithToast(this, true,
                    getResources().getString(R.string.internet_connection_to_login))) {
                awaitingLogin = false;
                loadBannerAdWithHeight = true;
                showLoginDialog(null, true, null, null, true, true);
            }
        } else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            openUserFeedback();
        }
    }

    /**
     * Function to find SW-NE coords for placeList position and draw markers within that area.
     */
    private void drawMarkers(boolean isMapReady) {

        // The shown place is the centre of the marker search.
        LatLng centerLatLng = new LatLng(placeList.get(0).getLatitude(), placeList.get(0).getLongitude());

        // The bounds come from points 10 km away at headings 0, 90, 180 and 270. The query gets
        // the latitudes of the heading-0 and heading-180 points and the longitudes of the
        // heading-90 and heading-270 points; at latitude 0 that is about ±0.0899°.
        final double mapRadius = 10; // kmeters
        LatLng nLatLng = offsetLatLng(centerLatLng, mapRadius, 90.000);
        LatLng sLatLng = offsetLatLng(centerLatLng, mapRadius, 180.000);
        LatLng wLatLng = offsetLatLng(centerLatLng, mapRadius, 270.000);
        LatLng eLatLng = offsetLatLng(centerLatLng, mapRadius, 0.0000);
        // With no category selected, only the shown place is drawn.
        if (selectedCategories.size() == 0) {
            nearbyPlaces = new ArrayList<>();
            nearbyPlaces.add(placeList.get(0));
        } else {
            AppDataStore appDataStore = AppDataStore.getInstance();
            nearbyPlaces = appDataStore.getPlacesInBounds(
                    selectedCategories, (float) eLatLng.latitude, (float) sLatLng.latitude,
                    (float) nLatLng.longitude, (float) wLatLng.longitude
            );
            boolean contains = false;
            // The shown place is appended only when its address matches no selected category name,
            // so it is drawn even when its category is filtered out.
            for (int i = 0; i < this.selectedCategories.size(); i++) {
                if (selectedCategories.get(i).getName().equalsIgnoreCase(placeList.get(0).getAddress())) {
                    contains = true;
                }
            }
            if (!contains) {
                nearbyPlaces.add(placeList.get(0));
            }
        }
        for (int i = 0; i < nearbyPlaces.size(); i++) {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(nearbyPlaces.get(i).getLatitude(), nearbyPlaces.get(i).getLongitude()));
            // The marker at the shown place's exact coordinates gets the current-place icon and
            // moves the camera. Other places use the multiple-place icon or a per-category icon.
            if (Double.compare(placeList.get(0).getLatitude(), nearbyPlaces.get(i).getLatitude()) == 0 &&
                    Double.compare(placeList.get(0).getLongitude(), nearbyPlaces.get(i).getLongitude()) == 0) {
                if (nearbyPlaces.get(i).getLevel() > 1) {
                    View marker = ((LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.custom_marker_current, null);

                    TextView numTxt = (TextView) marker.findViewById(R.id.markerTxt);
                    if (nearbyPlaces.get(i).getLevel() > 99) {
                        numTxt.setText("99+");
                        numTxt.setTextSize(12);
                    } else {
                        numTxt.setText("" + nearbyPlaces.get(i).getLevel());
                        numTxt.setTextSize(15);
                    }
                    try {
                        options.icon(BitmapDescriptorFactory.
                                fromAsset(markerFolder + "/currentMultipleMarker1.png"));
                    } catch (Exception e) {
                        options.icon(BitmapDescriptorFactory.
                                fromAsset(markerFolder + "/currentMultipleMarker1.png"));
                        e.printStackTrace();
                    }
                } else {
                    options.icon(BitmapDescriptorFactory.fromAsset(markerFolder + "/currentMarker.png"));
                    options.title(nearbyPlaces.get(i).getName());
                }
                googleMap.addMarker(options);
                // Zoom 15 centred on the shown place.
                if (isMapReady) {
                    googleMap.moveCamera(CameraUpdateFactory.
                            newLatLngZoom(nearbyPlaces.get(i).getLocation(),
                                    15.0F));
                }
            } else {
                if (nearbyPlaces.get(i).getLevel() > 1) {
                    View marker = ((LayoutInflater) getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.custom_marker, null);

                    TextView numTxt = marker.findViewById(R.id.markerTxt);
                    if (nearbyPlaces.get(i).getLevel() > 99) {
                        numTxt.setText("99+");
                        numTxt.setTextSize(12);
                    } else {
                        numTxt.setText("" + nearbyPlaces.get(i).getLevel());
                        numTxt.setTextSize(15);
                    }
                    try {
                        options.icon(BitmapDescriptorFactory.fromAsset(
                                markerFolder + "/" +
                                        "currentMultipleMarker1.png"));
                    } catch (Exception e) {
                        options.icon(BitmapDescriptorFactory.fromAsset(
                                markerFolder + "/" +
                                        "currentMultipleMarker1.png"));
                        e.printStackTrace();
                    }
                } else {
                    // Category icon named after the address: address "museum" in markers360 gives
                    // "markers360/museumMarker.png".
                    options.icon(BitmapDescriptorFactory.
                            fromAsset(markerFolder + "/"
                                    + nearbyPlaces.get(i).getAddress() + "Marker.png"));
                    options.title(nearbyPlaces.get(i).getName());
                }
                googleMap.addMarker(options);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Sign-in result: success calls onLoginSuccess(true, true); a cancel or failure clears
            // the pending-feedback flag.
            case 990:
                if (resultCode == RESULT_OK) {
                    onLoginSuccess(true, true);
                } else {
                    loadBannerAdWithHeight = false;
                }
                break;
            // Feedback result: review_edited is updated only on RESULT_OK, and the contribution
            // flag is cleared when online.
            case 720:
                if (resultCode == RESULT_OK) {
                    reviewEdited = data.getBooleanExtra("review_edited", false);
                }
                if (CloudHelper.checkNetworkWithToast(this, false, null) && prefs.getBoolean("is_contribution_happened", false)) {
                    prefsEditor.putBoolean("is_contribution_happened", false).apply();
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Increments the visit count. At 5 or more while online, showInterstitialOrFinish takes
        // over. Otherwise the count is saved and a result carrying review_edited and
        // edubank_removed is returned; a stored 2 becomes 3 and the screen finishes.
        interstitialCount++;
        System.out.println("SubCat Interstitial : count : " + interstitialCount);
        if (interstitialCount >= 5 && CloudHelper.isNetworkConnected(this)) {
            System.out.println("SubCat Interstitial : count : if : " + interstitialCount + " : show");
            showInterstitialOrFinish();
        } else {
            prefsEditor.putInt("detailInterstitial", interstitialCount).apply();
            System.out.println("SubCat Interstitial : count : else : " + interstitialCount);
            Intent dataIntent = new Intent();
            dataIntent.putExtra("review_edited", reviewEdited);
            dataIntent.putExtra("edubank_removed", edubankRemoved);
            setResult(RESULT_OK, dataIntent);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Point size = new Point();
        WindowManager windowManager = getWindowManager();
        screenHeight = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(size);
            screenHeight = size.y;
        } else {
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
        // This recomputation uses / 3.5 and no ten percent cut: 2000 px gives panelHeight 571, and
        // the detail area gets 1429. When expanded, the map also takes 1429.
        panelHeight = (int) (screenHeight / 3.5);
        ViewGroup.LayoutParams layoutParams = binding.mapLayout.getLayoutParams();
        layoutParams.height = panelHeight;

        ViewGroup.LayoutParams layoutDetailParams = binding.detailLayout.getLayoutParams();
        layoutDetailParams.height = screenHeight - panelHeight;

        if (binding.detailLayout.isEnabled()) {
            binding.mapLayout.getLayoutParams().height = screenHeight - panelHeight;
        }
        System.out.println("MapViewDetailActivity : onConfigurationChanged : loadData");

        // Reloads the details with the table name from the intent.
        loadEntityDetails(termId, intentExtras.getString("table_name"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the intent data and prefs, then the binding, then the views that use
        // both, then the listeners.
        initFromIntent();
        setupToolbar();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        try {
            // Attaches listeners and triggers the first marker draw; any exception here is logged.
            setupMapListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches the collapsed starting state; expandMapPanel enables scrolling.
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        // The 230 px top padding shifts the map controls and the camera centre below the top of
        // the panel.
        googleMap.setPadding(10, 230, 0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a login started from the favorite button, only the flag is cleared. Otherwise,
        // pending feedback opens once the login dialog is closed, which covers returning from the
        // sign-in screen.
        if(!awaitingLogin){
            if(loadBannerAdWithHeight && !loginDialogShown){
                loadBannerAdWithHeight = false;
                openUserFeedback();
            }
        } else {
            awaitingLogin = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
