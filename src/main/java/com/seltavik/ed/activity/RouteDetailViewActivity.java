/*
 * Shows one route of points of interest on a Google map and plays an animated marker along it.
 * Once the map has loaded, the first and last POI become origin and destination of a Directions
 * request, and any POIs between them become waypoints. Two AsyncTasks download and parse the
 * answer, draw the polyline and split it into points pointSpacing metres apart. RoutePathAnimator
 * then moves the avatar between those points, pausing near POIs and feeding an optional Street
 * View dialog. The flags routeStarted, running and animationWanted, the paused position and a wake
 * lock are shared by the lifecycle methods, the buttons and the animator.
 */
package com.seltavik.ed.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.model.RoutePoint;
import com.seltavik.ed.contribute.RoutePoiDialogFragment;
import com.seltavik.ed.popup.ActionPopup;
import com.seltavik.ed.popup.MarkerItem;
import com.seltavik.ed.directions.DirectionsParser;
import com.seltavik.ed.directions.StreetViewFragment;
import com.seltavik.ed.directions.StreetViewListener;
import com.seltavik.ed.widgets.CircleButton;
import com.google.maps.android.SphericalUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own map callback, so setupMap runs from onMapReady once the map exists.
 */
public class RouteDetailViewActivity extends NavigationActivity implements OnMapReadyCallback {

    private Toolbar toolbar;
    /**
     * Stays null until the first play, so every read checks routeStarted first and the &&
     * short-circuits before the Boolean is unboxed; the animator's pause(), resume() and stop()
     * set it afterwards.
     */
    Boolean running;
    /**
     * Avatar position and segment index saved by RoutePathAnimator.pause(); resume() restores
     * them, and the Street View dialog faces from here toward the following route point.
     */
    private LatLng pausedPosition;
    private int pausedIndex;
    GoogleMap map;
    private Marker avatarMarker;
    /**
     * Densified path built by DirectionsParseTask; it stays null until directions arrive, and
     * togglePlayback ignores taps while it holds fewer than two points.
     */
    ArrayList<LatLng> routePoints;
    /**
     * Filled by addPoiMarkers in the same order as routePois, so index i of both lists is the same
     * POI; checkPoiProximity and stop() depend on that.
     */
    List<Marker> poiMarkers = new ArrayList<Marker>();
    private MarkerOptions startMarkerOptions;
    private CircleButton playButton, popupButton, streetViewButton;
    private TextView entityNameView, distanceView;
    private Button findPlacesButton;
    /**
     * streetViewReady is true from the moment the panorama reports ready until the dialog is
     * dismissed; while it is true each segment change in run() moves the panorama.
     */
    Boolean streetViewActive = false, streetViewReady = false;
    protected StreetViewFragment streetViewDialog;
    private boolean routeStarted;
    private ProgressBar mapProgressBar;
    private Bundle extras;
    /**
     * The animator's own methods also reach it through this field, so it is nulled only in
     * onDestroy.
     */
    private RoutePathAnimator pathAnimator = new RoutePathAnimator();
    /**
     * Main-thread handler that reposts the animator every 16 ms; pause() and stop() remove its
     * pending posts.
     */
    private Handler handler = new Handler();
    private PowerManager.WakeLock wakeLock;
    /**
     * Remembers whether the user last chose play; onResume only resumes when it is true, so a walk
     * the user paused stays paused after the activity comes back.
     */
    private boolean animationWanted = false;
    /**
     * Milliseconds the avatar takes for one segment between neighbouring routePoints. With points
     * 15 m apart, 3000 ms moves about 5 m per second and 250 ms about 60 m per second.
     */
    private int animationDuration = 3000;
    private ActionPopup speedSelector;
    /**
     * Asset folder for the marker images, picked from the stored screen width in onCreate.
     */
    private String markerFolder = "markers";
    /**
     * Distance in metres between consecutive animation points produced by DirectionsParseTask.
     */
    public static int pointSpacing = 15;
    /**
     * Filled from the parsed directions points and read by updateDistanceLabel as metres and
     * seconds.
     */
    private String duration = "", distance = "";
    private List<RoutePoint> routePois;
    private boolean showKilometres = true;
    private SharedPreferences prefs;
    private RoutePoiDialogFragment poiDialog;
    private int termId;
    private String termName;
    private ImageView favouriteButton;
    /**
     * Returned to the caller in the result Intent as edubank_removed when the activity closes
     * through onBackPressed.
     */
    private boolean favouriteRemoved = false;
    FirebaseFirestore firestore;
    /**
     * Second path element of every Firestore favourite document; set once in onCreate.
     */
    private String contributionType;

    /**
     * Reads term_id, term_name and the other extras from the Intent, so starting without extras
     * throws here. Every button is wired here, while map setup waits for getMapAsync to call
     * onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail_view);
        hasDrawerToggle = false;
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        extras = getIntent().getExtras();
        termId = extras.getInt("term_id");
        termName = extras.getString("term_name");
        // routePois is used later without a null check; its order decides origin, waypoints and
        // destination of the directions request.
        routePois = AppDataStore.getInstance().getRoutePoints(termName);
        contributionType = "route";
        setToolbarTitle(extras.getString("selected_subcat"));
        showFlyer = false;
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        entityNameView = (TextView) findViewById(R.id.txt_entityName);
        entityNameView.setVisibility(View.VISIBLE);
        entityNameView.setText(CloudHelper.capitalizeWords(termName));
        mapProgressBar = (ProgressBar) findViewById(R.id.progressBar_detailmap);
        mapProgressBar.setVisibility(View.VISIBLE);
        // finish() only asks for the activity to close; the rest of onCreate still runs and the
        // views are still wired.
        if (!CloudHelper.checkNetworkWithToast(this, true, null)) {
            finish();
        }
        playButton = (CircleButton) findViewById(R.id.iv_route_play);
        streetViewButton = (CircleButton) findViewById(R.id.iv_streetview);
        popupButton = (CircleButton) findViewById(R.id.btn_popup);
        playButton.setVisibility(View.GONE);
        findPlacesButton = (Button) findViewById(R.id.findPlaces);
        findPlacesButton.setVisibility(View.GONE);
        distanceView = (TextView)findViewById(R.id.txt_pathDistance);
        distanceView.setVisibility(View.GONE);
        loadBannerAd();
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // The lock is acquired when playback starts or resumes and released in pause() or when a
        // running walk stops. Each acquire needs a matching release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        // getMapAsync calls onMapReady later on the main thread, which is where setupMap normally
        // runs.
        SupportMapFragment mMapFragment = (SupportMapFragment) (getSupportFragmentManager()
                .findFragmentById(R.id.map));
        mMapFragment.getMapAsync(this);
        markerFolder = "markers";
        // Width ranges map to folders: for example 380 gives markers360, 410 gives markers410, and
        // an unset width of 0 or a width of 600 or more keeps markers.
        if (prefs.getInt("screenWidth", 0) >= 360 && prefs.getInt("screenWidth", 0) < 400) {
            markerFolder = "markers360";
        } else {
            if (prefs.getInt("screenWidth", 0) >= 400 && prefs.getInt("screenWidth", 0) < 600) {
                markerFolder = "markers410";
            }
        }
        // Runs only when a map was already assigned; otherwise onMapReady calls setupMap.
        if (map != null) {
            setupMap();
        }
        // The unit choice persists across launches; a tap on the label flips it, saves it and
        // redraws the label.
        showKilometres = prefs.getBoolean("showPathInKM", true);
        distanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKilometres = showKilometres ? false : true;
                prefsEditor.putBoolean("showPathInKM", showKilometres).apply();
                updateDistanceLabel();
            }
        });
        /**
         * Setting popup menu for selecting the speed of the animation
         * */
        speedSelector = new ActionPopup(this, 0);
        speedSelector.setStyle(1);
        MarkerItem fivex = new MarkerItem(1, getDrawableCompat(R.drawable.ic_fivex));
        MarkerItem fourx = new MarkerItem(2, getDrawableCompat(R.drawable.ic_fourx));
        MarkerItem threex = new MarkerItem(3, getDrawableCompat(R.drawable.ic_threex));
        MarkerItem twox = new MarkerItem(4, getDrawableCompat(R.drawable.ic_twox));
        MarkerItem onex = new MarkerItem(5, getDrawableCompat(R.drawable.ic_onex));
        // Items are added slowest first, so the position passed to onSelect is 0 for 1x and 4 for
        // 5x; the switch reads the position, not the MarkerItem ids.
        speedSelector.addItem(onex);
        speedSelector.addItem(twox);
        speedSelector.addItem(threex);
        speedSelector.addItem(fourx);
        speedSelector.addItem(fivex);
        speedSelector.setOnSelectListener(new ActionPopup.OnSelectListener() {
            @Override
            public void onSelect(ActionPopup actionPopup, int position, int chipID) {
                // A shorter duration speeds up the avatar; for example position 3 sets 500 ms, six
                // times faster than the 3000 ms default. run() reads the field on every frame, so
                // the new speed also applies to the segment in progress.
                switch (position) {
                    case 0:
                        popupButton.setImageResource(R.drawable.ic_onex);
                        animationDuration = 3000;
                        break;
                    case 1:
                        popupButton.setImageResource(R.drawable.ic_twox);
                        animationDuration = 2000;
                        break;
                    case 2:
                        popupButton.setImageResource(R.drawable.ic_threex);
                        animationDuration = 1000;
                        break;
                    case 3:
                        popupButton.setImageResource(R.drawable.ic_fourx);
                        animationDuration = 500;
                        break;
                    case 4:
                        popupButton.setImageResource(R.drawable.ic_fivex);
                        animationDuration = 250;
                        break;
                    default:
                        break;
                }
                popupButton.setVisibility(View.VISIBLE);
                // Choosing a speed also turns on the Street View button.
                streetViewButton.setImageResource(R.drawable.ic_streetview_enable);
                streetViewButton.setEnabled(true);
            }
        });
        // Shows the speed button again after the popup closes, since hidePopup hid it.
        speedSelector.setOnDismissListener(new ActionPopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupButton.setVisibility(View.VISIBLE);
            }
        });
        popupButton.setOnClickListener(view -> hidePopup(view));
        streetViewButton.setOnClickListener(view -> showStreetView(view));
        findPlacesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The play button stays hidden until DirectionsParseTask has built routePoints.
        playButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePlayback();
                    }
                });
        favouriteButton = (ImageView) findViewById(R.id.iv_fav_btn);
        // Favourite state is looked up in the local store by term id and table name, and the heart
        // background shows it at start.
        if (new AppDataStore(true).isFavorite(termId, getIntent().getStringExtra("table_name")))
            favouriteButton.setBackgroundResource(R.drawable.edubank_red);
        else
            favouriteButton.setBackgroundResource(R.drawable.edubank_grsy);
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The local store is checked again on every tap, so the button follows that store
                // rather than a cached flag.
                if (new AppDataStore(true).isFavorite(termId, getIntent().getStringExtra("table_name"))) {
                    new AppDataStore(true).removeFavorite(termId, getIntent().getStringExtra("table_name"));
                    favouriteRemoved = true;
                    // The Firestore copy is removed only for a signed-in user; a signed-out user
                    // changes only the local store.
                    if (FirebaseAuth.getInstance().getCurrentUser() != null)
                        removeFavourite(extras);
                    favouriteButton.setBackgroundResource(R.drawable.edubank_grsy);
                    Snackbar.make(v, R.string.successfully_removed_from_favourites, Snackbar.LENGTH_LONG).show();
                } else {
                    // For a signed-in user addFavourite writes both the local entry and the
                    // Firestore document.
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        addFavourite(extras);
                    } else {
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            new AppDataStore(true).addFavorite(termId, extras.getString("term_name"), extras.getString("term_image"), getIntent().getStringExtra("table_name"), getIntent().getStringExtra("catName"), "route_view", 0);
                            // The login prompt is offered once; the flag in prefs keeps later taps
                            // from showing it again.
                            if (!prefs.getBoolean("edubank_firebase_login_dialog_shown", false)) {
                                requireLogin(null, true, null, null, true, true);
                                prefsEditor.putBoolean("edubank_firebase_login_dialog_shown", true).apply();
                            }
                        }
                    }
                    favouriteRemoved = false;
                    favouriteButton.setBackgroundResource(R.drawable.edubank_red);
                    Snackbar.make(v, R.string.successfully_added_to_favourites, Snackbar.LENGTH_LONG).show();
                    // Counts favourite additions for the rating prompt. Once the count reaches 6
                    // and at least 24 hours (86,400,000 ms) have passed since the stored launch
                    // time, it goes back to 0; otherwise it keeps rising. The single apply() below
                    // writes the value.
                    int fCount = prefs.getInt("appirater_fav_count", 0);
                    ++fCount;
                    prefsEditor.putInt("appirater_fav_count", fCount);
                    long launch_time = prefs.getLong("appirater_launch_date", 0);
                    if (fCount >= 6) {
                        if (System.currentTimeMillis() >= launch_time + (24 * 60 * 60 * 1000)) {
                            prefsEditor.putInt("appirater_fav_count", 0);
                        }
                    }
                    prefsEditor.apply();
                }

            }
        });

    }

    /**
     * The analytics calls are wrapped so that any failure in them only prints a stack trace and
     * does not stop the screen from starting.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            CloudHelper.getInstance(this)
                    .onPrepare(getApplicationContext());
            CloudHelper.getInstance(this)
                    .logCustomEvent("Route Detail View");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same guarded analytics calls; super.onStop() runs last, after them.
     */
    @Override
    protected void onStop() {
        try {
            CloudHelper.getInstance(this)
                    .logScreenView("Route Detail View");
            CloudHelper.getInstance(this)
                    .onInitialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Adds the favourite locally first, then, when a user id is available, writes a document under
     * user_contribution/route/user_collection/{uid}/favourite_collection. The document id is the
     * lowercased table name plus the term id, so table Galleries and term 12 give galleries_12,
     * and set() replaces any earlier document with that id. Only on success is the local entry
     * marked as synced.
     */
    private void addFavourite(Bundle bundle) {
        new AppDataStore(true).addFavorite(termId, extras.getString("term_name"), extras.getString("term_image"), getIntent().getStringExtra("table_name"), getIntent().getStringExtra("catName"), "route_view", 0);
        String uid = getCurrentUserId();
        if (uid != null) {
            if (firestore == null)
                firestore = FirebaseFirestore.getInstance();
            String documentReference = "app_id_" + "468" + "_" + uid;
            String favdocumentReference = bundle.getString("table_name").toLowerCase() + "_" + termId;
            String categoryName = "Art Galleries", imageUrl = extras.getString("term_image");
            UserProfile userProfile = new UserProfile(termId, extras.getString("term_name").toLowerCase(), bundle.getString("table_name").toLowerCase(), imageUrl, "468", categoryName);
            Map<String, Object> contribution = userProfile.toEntityMap();
            firestore.collection("user_contribution").document(contributionType).collection("user_collection").document(uid).collection("favourite_collection").document(favdocumentReference).set(contribution)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_red));
                                new AppDataStore(true).markFavoriteSynced(termId, getIntent().getStringExtra("table_name"));
                                Log.d("Firestore", "Added in edubank");
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("Firestore", "Error adding in edubank", e);
                        }
                    });
        }
    }

    /**
     * Deletes the same document path that addFavourite writes, built from the table_name extra and
     * termId; the caller has already removed the local entry. Failures are only logged.
     */
    private void removeFavourite(Bundle extras) {
        String uid = getCurrentUserId();
        if (uid != null) {
            String documentReference = "app_id_" + "468" + "_" + uid;
            if (firestore == null)
                firestore = FirebaseFirestore.getInstance();
            String favdocumentReference = extras.getString("table_name").toLowerCase() + "_" + termId;
            firestore.collection("user_contribution").document(contributionType).collection("user_collection").document(uid).collection("favourite_collection").document(favdocumentReference).delete()
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            favouriteButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_grsy));
                            Log.d("Firestore", "DocumentSnapshot successfully deleted!");
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("Firestore", "Error deleting document", e);
                        }
                    });
        }
    }

    /**
     * Keeps the map for the rest of the activity and configures it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        setupMap();

    }

    /**
     * Turns off buildings, indoor maps, traffic and the map toolbar, then waits for the tiles to
     * load before placing markers and requesting directions. A marker tap opens the matching POI
     * dialog.
     */
    private void setupMap() {
        map.setBuildingsEnabled(false);
        map.setIndoorEnabled(false);
        map.setTrafficEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Connectivity is checked again at load time; offline, every control that needs
                // route data is hidden and no directions request is made.
                if (CloudHelper.isNetworkConnected(RouteDetailViewActivity.this)) {
                    mapProgressBar.setVisibility(View.GONE);
                    addPoiMarkers();
                    // A route needs at least two POIs: the first is the origin, the last the
                    // destination and any in between become waypoints.
                    if (routePois.size() >= 2) {
                        LatLng startPoint = routePois.get(0).getLatLng();
                        LatLng endPoint = routePois.get(routePois.size() - 1).getLatLng();
                        String url = buildDirectionsUrl(startPoint, endPoint);
                        // The API key is left out of the log
                        System.out.println("string return url " + url.substring(0, url.indexOf("&key=")));
                        DirectionsDownloadTask directions = new DirectionsDownloadTask();
                        directions.execute(url);
                    }
                } else {
                    CloudHelper.checkNetworkWithToast(RouteDetailViewActivity.this, true, null);
                    playButton.setVisibility(View.GONE);
                    popupButton.setVisibility(View.GONE);
                    streetViewButton.setVisibility(View.GONE);
                    findPlacesButton.setVisibility(View.GONE);
                }
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every POI within 1 m of the tapped marker opens a dialog and pauses a running
                // walk; the avatar marker matches only when it stands on a POI.
                for (int i = 0; i < routePois.size(); i++) {
                    // A marker belongs to a POI when the distance in metres between the two positions is below 1.
                    if (SphericalUtil.computeDistanceBetween(marker.getPosition(), routePois.get(i).getLatLng()) < 1) {
                        Bundle bundleData = new Bundle();
                        bundleData.putString("rt_poiName", routePois.get(i).getName());
                        bundleData.putString("rt_poiLongDesc", routePois.get(i).getAddress());
                        bundleData.putString("rt_poiShortDesc", routePois.get(i).getCategory());
                        poiDialog = new RoutePoiDialogFragment();
                        poiDialog.setArguments(bundleData);
                        try {
                            if (!isFinishing()) {
                                poiDialog.show(getSupportFragmentManager(), "showRoutePoiInfoDialog");
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        if (routeStarted && running) {
                            playButton.setImageResource(R.drawable.ic_routeplay);
                            pathAnimator.pause();
                        }
                    }
                }
                // Returning false lets the map also run its default marker behaviour, centring the
                // camera and opening any info window.
                return false;
            }
        });
    }

    /**
     * Adds one marker per POI in list order, which keeps poiMarkers index-aligned with routePois.
     * The camera move sits inside the loop, so it repeats for each POI but always targets the
     * first one at zoom 14, then animates one zoom step in over 2000 ms.
     */
    public void addPoiMarkers() {
        for (int j = 0; j < routePois.size(); j++) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(routePois.get(j).getLatLng());
            markerOptions.icon(j == 0 ? BitmapDescriptorFactory
                    .fromAsset(markerFolder + "/selectedMarker.png") : BitmapDescriptorFactory.fromAsset(markerFolder + "/selectedMarker.png"));
            poiMarkers.add(map.addMarker(markerOptions));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(routePois.get(0).getLatLng(), 14f));
            map.animateCamera(CameraUpdateFactory.zoomIn(), 2000, null);
        }
    }

    /**
     * Pauses a running walk but keeps routeStarted and animationWanted, so onResume can pick it up
     * again; pause() also releases the wake lock.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (routeStarted && running) {
            playButton.setImageResource(R.drawable.ic_routeplay);
            if (pathAnimator != null)
                pathAnimator.pause();
        }
    }

    /**
     * resumeAnimation checks animationWanted, so only a walk that was playing when the activity
     * left the screen restarts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (routeStarted) {
            resumeAnimation();
        }
    }

    /**
     * Stops the animator only when an avatar marker exists, because stop() removes that marker;
     * the null checks in updatePlayState skip the nulled animator afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pathAnimator != null && handler != null && avatarMarker != null) {
            pathAnimator.stop();
            handler = null;
            pathAnimator = null;
            streetViewDialog = null;
            System.gc();
        }
    }

    /**
     * During a running walk the first updatePlayState pauses it before asking; Not Now calls it
     * again, which now sees running false and resumes. On leaving, the caller gets RESULT_OK with
     * the favouriteRemoved flag.
     */
    @Override
    public void onBackPressed() {
        if (routeStarted && running) {
            updatePlayState();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton(
                    "Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("edubank_removed", favouriteRemoved);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
            builder.setNegativeButton(
                    "Not Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            updatePlayState();
                            dialog.dismiss();
                        }
                    });
            builder.setMessage(getResources().getString(R.string.routeRunningWhileBackMsg))
                    .setCancelable(false)
                    .show();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("edubank_removed", favouriteRemoved);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Opens the Street View dialog. When its panorama is ready during a running walk, run()
     * updates it at each segment; otherwise, if a paused position exists, the panorama is shown
     * there facing the following route point.
     */
    private void showStreetView(View view) {
        streetViewDialog = new StreetViewFragment();
        streetViewDialog.show(getSupportFragmentManager(), "TAG_STREETVIEW_DIALOG");
        streetViewDialog.setListener(new StreetViewListener() {
            @Override
            public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
                streetViewReady = true;
                if (routeStarted && running) {
                    streetViewActive = true;
                } else {
                    streetViewActive = false;
                    if (pausedPosition != null) {
                        // pausedIndex + 1 is a valid index because pause() records segmentIndex,
                        // which stays at most routePoints.size() - 2 while a walk runs.
                        if (routePoints != null && routePoints.size() >= 2) {
                            streetViewDialog
                                    .updateUI(
                                            pausedPosition,
                                            calculateAngle(pausedPosition, routePoints.get(pausedIndex + 1)),
                                            0,
                                            streetViewActive);
                        }
                    }
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                streetViewReady = false;
            }
        });
    }

    /**
     * Hides the speed button while the popup is open; the dismiss listener shows it again.
     */
    private void hidePopup(View view) {
        popupButton.setVisibility(View.GONE);
        speedSelector.show(view);
    }

    /**
     * Formats seconds for the distance label: 45 gives "45 sec", 125 gives "02 min ", and 3725
     * gives 62 minutes, so 1 hour and 2 minutes, "01 h 02 min ". The minute forms end with a
     * space.
     */
    private static String formatDuration(int seconds) {
        if (seconds < 60) {
            return seconds + " sec";
        } else {
            int minutes = seconds / 60;
            if (minutes < 60) {
                return (minutes < 10 ? "0" : "") + minutes + " min ";
            } else {
                int hours = minutes / 60, remainingMinutes = minutes - hours * 60;
                return (hours < 10 ? "0" : "") + hours + " h " + (remainingMinutes < 10 ? "0" : "") + remainingMinutes + " min ";
            }
        }
    }


    /**
     * On API 21 and above the theme-aware getDrawable is used; older versions go through
     * AppCompatResources.
     */
    private Drawable getDrawableCompat(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(id, getTheme());
        }
        return AppCompatResources.getDrawable(this, id);
    }

    /**
     * Three states: not started starts the avatar and takes the wake lock, running pauses it, and
     * paused resumes it. Taps do nothing until routePoints has at least two points.
     */
    private void togglePlayback() {
        if (routePoints != null && routePoints.size() >= 2) {
            if (!routeStarted) {
                animationWanted = true;
                pathAnimator.start(startMarkerOptions);
                routeStarted = true;
                running = true;
                popupButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.ic_routepause);
                streetViewButton.setVisibility(View.VISIBLE);
                // This acquire is paired with the release in pause() or, for a walk still running,
                // in stop().
                if (wakeLock != null)
                    wakeLock.acquire();
            } else {
                if (running) {
                    animationWanted = false;
                    playButton.setImageResource(R.drawable.ic_routeplay);
                    popupButton.setVisibility(View.GONE);
                    pathAnimator.pause();
                } else {
                    animationWanted = true;
                    playButton.setImageResource(R.drawable.ic_routepause);
                    popupButton.setVisibility(View.VISIBLE);
                    pathAnimator.resume();
                }
            }
        }
    }

    /**
     * Flips between paused and running without touching animationWanted, so a pause from the back
     * dialog does not change what onResume does. It must only be called after a walk has started,
     * since running is unboxed here.
     */
    private void updatePlayState() {
        if (running) {
            if (pathAnimator != null)
                pathAnimator.pause();
            playButton.setImageResource(R.drawable.ic_routeplay);
            popupButton.setVisibility(View.GONE);
        } else {
            if (pathAnimator != null)
                pathAnimator.resume();
            playButton.setImageResource(R.drawable.ic_routepause);
            popupButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the animator only for a started walk that the user last set to play.
     */
    public void resumeAnimation() {
        if (routeStarted) {
            if (animationWanted) {
                playButton.setImageResource(R.drawable.ic_routepause);
                popupButton.setVisibility(View.VISIBLE);
                pathAnimator.resume();
            }
        }
    }

    /**
     * Initial bearing from first to second in degrees east of true north, from Location.bearingTo;
     * startAvatar adds 20 to it for the camera.
     */
    private float computeBearing(LatLng first, LatLng second) {
        Location loc1 = toLocation(first), loc2 = toLocation(second);
        return loc1.bearingTo(loc2);
    }

    /**
     * Heading from first to second in degrees clockwise from north, 0 to 360, computed from raw
     * degree differences on a flat grid with no longitude scaling by latitude. From (0,0) to (1,1)
     * gives atan(1) = 45; to (-1,1) gives 180 - 45 = 135; to (-1,-1) gives 225; to (1,-1) gives
     * 315. The result goes to the Street View dialog's updateUI.
     */
    private float calculateAngle(LatLng first, LatLng second) {
        float angle = -1;
        double y = Math.abs(first.latitude - second.latitude);
        double x = Math.abs(first.longitude - second.longitude);
        if (first.latitude < second.latitude && first.longitude < second.longitude) {
            angle = (float) (Math.toDegrees(Math.atan(x / y)));
        } else if (first.latitude >= second.latitude && first.longitude < second.longitude) {
            angle = (float) ((90 - Math.toDegrees(Math.atan(x / y))) + 90);
        } else if (first.latitude >= second.latitude && first.longitude >= second.longitude) {
            angle = (float) ((Math.toDegrees(Math.atan(x / y)) + 180));
        } else if (first.latitude < second.latitude && first.longitude >= second.longitude) {
            angle = (float) ((90 - Math.toDegrees(Math.atan(x / y))) + 270);
        }
        return angle;
    }

    /**
     * Wraps a LatLng in a Location so the distance and bearing methods of Location can be used;
     * the provider name plays no part in those calculations.
     */
    private Location toLocation(LatLng latLng) {
        Location loc = new Location("someLoc");
        loc.setLatitude(latLng.latitude);
        loc.setLongitude(latLng.longitude);
        return loc;
    }

    /**
     * Moves avatarMarker along routePoints one segment at a time, posting itself every 16 ms,
     * about 60 frames a second. Segment timing lives in segmentStartTime and elapsedTime, and it
     * shares running, routeStarted, the wake lock and the paused position with the activity.
     */
    public class RoutePathAnimator implements Runnable {
        private final Interpolator interpolator = new LinearInterpolator();
        int segmentIndex = 0;
        long segmentStartTime = SystemClock.uptimeMillis();
        /**
         * segmentFrom holds the next point and segmentTo the current one; run() weights
         * segmentFrom by t, so the marker travels from the current point at t = 0 to the next at t
         * = 1.
         */
        LatLng segmentFrom = null, segmentTo = null;
        private long elapsedTime;

        private LatLng nextPoint() {
            return routePoints.get(segmentIndex + 1);
        }

        private LatLng currentPoint() {
            return routePoints.get(segmentIndex);
        }

        /**
         * Needs at least two routePoints, since reset() and startAvatar read indexes 0 and 1.
         */
        public void startRoute(MarkerOptions markerOptions) {
            reset();
            startAvatar(routePoints.get(0), routePoints.get(1), markerOptions);
        }

        /**
         * Checks each POI marker against the avatar position; one within 30 m turns rose-coloured
         * and, the first time in this walk, opens its info dialog and pauses the walk. The
         * selected flag keeps the dialog from reopening until stop() clears it. It runs only at
         * segment boundaries, so about every pointSpacing metres.
         */
        private void checkPoiProximity(LatLng currentAvatarLoc) {
            Location avatarLoc = new Location("Avatar");
            avatarLoc.setLatitude(currentAvatarLoc.latitude);
            avatarLoc.setLongitude(currentAvatarLoc.longitude);
            Location poiLoc = new Location("Pois");
            for (int i = 0; i < poiMarkers.size(); i++) {
                poiLoc.setLatitude(poiMarkers.get(i).getPosition().latitude);
                poiLoc.setLongitude(poiMarkers.get(i).getPosition().longitude);
                float distance = avatarLoc.distanceTo(poiLoc);
                System.out.println("distance " + distance);
                // distanceTo never returns a negative value, so the 30 m limit decides: a POI 22 m
                // away triggers, one 31 m away does not.
                if (distance >= 0 && distance < 30) {
                    poiMarkers.get(i).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
                    Bundle bundleData = new Bundle();
                    bundleData.putString("rt_poiName", routePois.get(i).getName());
                    bundleData.putString("rt_poiLongDesc", routePois.get(i).getAddress());
                    bundleData.putString("rt_poiShortDesc", routePois.get(i).getCategory());
                    if (!routePois.get(i).isSelected()) {
                        poiDialog = new RoutePoiDialogFragment();
                        poiDialog.setArguments(bundleData);
                        try {
                            if (!isFinishing()) {
                                poiDialog.show(getSupportFragmentManager(), "showRoutePoiInfoDialog");
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        // This pause runs inside run() after segmentIndex was advanced; run() then
                        // sees running false and posts no further frame.
                        if (routeStarted && running) {
                            playButton.setImageResource(R.drawable.ic_routeplay);
                            pathAnimator.pause();
                        }
                        routePois.get(i).setSelected(true);
                    }
                }
            }
        }

        /**
         * Places the avatar marker, then animates the camera over 500 ms to the first point with
         * tilt 45, a bearing 20 degrees past the route direction and zoom of at least 16. The
         * first frame is posted only when that camera move finishes; a cancelled move just prints
         * a line and posts nothing.
         */
        private void startAvatar(LatLng first, LatLng second, MarkerOptions markerOptions) {
            float bearing = computeBearing(first, second);
            avatarMarker = map.addMarker(markerOptions);
            avatarMarker.setIcon(BitmapDescriptorFactory.fromAsset(markerFolder + "/selectedMarkerRunning.png"));
            CameraPosition cameraPosition =
                    new CameraPosition.Builder()
                            .target(first)
                            .bearing(bearing + 20)
                            .tilt(45)
                            .zoom(map.getCameraPosition().zoom >= 16 ? map.getCameraPosition().zoom : 16)
                            .build();
            map.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition),
                    500,
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // reset() restarts the segment clock here, so the time the camera
                            // animation took is not counted as segment progress.
                            pathAnimator.reset();
                            Handler handler = new Handler();
                            handler.post(pathAnimator);
                        }

                        @Override
                        public void onCancel() {
                            System.out.println("cancelling camera");
                        }
                    }
            );
        }

        public void start(MarkerOptions markerOptions) {
            // Only routes with at least two points start an avatar.
            if (routePoints.size() >= 2) {
                pathAnimator.startRoute(markerOptions);
            }
        }

        /**
         * Sets the first segment, from routePoints[0] to routePoints[1], and restarts its clock.
         */
        public void reset() {
            segmentStartTime = SystemClock.uptimeMillis();
            segmentIndex = 0;
            segmentFrom = nextPoint();
            segmentTo = currentPoint();
        }

        /**
         * Ends the walk the same way as stop().
         */
        public void stopRun() {
            pathAnimator.stop();
        }

        /**
         * elapsedTime stores the time already spent on the current segment. resume() subtracts it
         * from the current time to set segmentStartTime.
         */
        public void pause() {
            running = false;
            // Removing the pending post stops the frame loop; avatarMarker must already exist, so
            // this is only reached once a walk has started.
            handler.removeCallbacks(pathAnimator);
            elapsedTime = SystemClock.uptimeMillis() - segmentStartTime;
            pausedPosition = avatarMarker.getPosition();
            pausedIndex = segmentIndex;
            // Released here and acquired again in resume(), so the lock is held only while the
            // avatar moves.
            if (wakeLock != null)
                wakeLock.release();
        }

        /**
         * Example: paused 1200 ms into a 3000 ms segment, resuming at uptime T sets
         * segmentStartTime to T - 1200, so the next frame computes t = 0.4. segmentFrom and
         * segmentTo are left as they were, which matches pausedIndex because pause() copied
         * segmentIndex.
         */
        private void resume() {
            segmentStartTime = SystemClock.uptimeMillis() - elapsedTime;
            segmentIndex = pausedIndex;
            avatarMarker.setPosition(pausedPosition);
            Handler h = new Handler();
            h.postDelayed(RoutePathAnimator.this, 16);
            running = true;
            if (wakeLock != null)
                wakeLock.acquire();
        }

        /**
         * Ends the walk: removes the avatar, resets to the first segment and clears routeStarted,
         * running and animationWanted. The wake lock is released only if the walk was running,
         * since pause() had already released it otherwise. Each POI is unselected and its marker
         * set to the default blue icon, which needs poiMarkers to hold one marker per POI.
         */
        public void stop() {
            avatarMarker.remove();
            avatarMarker.setPosition(routePoints.get(0));
            handler.removeCallbacks(pathAnimator);
            reset();
            routeStarted = false;
            if (running && wakeLock != null)
                wakeLock.release();
            running = false;
            popupButton.setVisibility(View.GONE);
            animationWanted = false;
            playButton.setImageResource(R.drawable.ic_routeplay);
            for (int i = 0; i < routePois.size(); i++) {
                routePois.get(i).setSelected(false);
                poiMarkers.get(i).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            }
        }

        /**
         * One animation frame. t is the share of animationDuration spent on the current segment;
         * LinearInterpolator returns its input unchanged, so 1500 ms into a 3000 ms segment gives
         * t = 0.5 and the marker sits halfway.
         */
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - segmentStartTime;
            double t = interpolator.getInterpolation((float) elapsed / animationDuration);
            // Latitude and longitude are blended separately, giving a straight line in degree
            // space between the two points.
            double l2 = t * segmentFrom.latitude + (1 - t) * segmentTo.latitude;
            double l1 = t * segmentFrom.longitude + (1 - t) * segmentTo.longitude;
            LatLng currentPosition = new LatLng(l2, l1);
            avatarMarker.setPosition(currentPosition);
            // Below t = 1 the segment is not done and the next frame is posted 16 ms later.
            if (t < 1.0) {
                handler.postDelayed(RoutePathAnimator.this, 16);
            } else {
                // Moves to the next segment while one remains; with 5 points there are segments 0
                // to 3, and the walk ends when segment 3 completes, because 3 is not below 5 - 2.
                if (segmentIndex < routePoints.size() - 2) {
                    ++segmentIndex;
                    segmentFrom = nextPoint();
                    segmentTo = currentPoint();
                    segmentStartTime = SystemClock.uptimeMillis();
                    // POIs are checked at the reached point, which may pause the walk before the
                    // next frame is scheduled below.
                    checkPoiProximity(currentPosition);
                    if (streetViewReady) {
                        streetViewActive = true;
                        streetViewDialog.updateUI(routePoints.get(segmentIndex), calculateAngle(routePoints.get(segmentIndex), routePoints.get(segmentIndex + 1)), 0, streetViewActive);
                    }
                    // The camera follows to the point the avatar is now heading for, keeping the
                    // current zoom.
                    CameraPosition cameraPosition =
                            new CameraPosition.Builder()
                                    .target(segmentFrom)
                                    .zoom(map.getCameraPosition().zoom)
                                    .build();
                    map.animateCamera(
                            CameraUpdateFactory.newCameraPosition(cameraPosition),
                            500,
                            null
                    );
                    // A pause from checkPoiProximity or elsewhere leaves running false, so the
                    // loop stops here until resume() restarts it.
                    if (routeStarted && running) {
                        segmentStartTime = SystemClock.uptimeMillis();
                        handler.postDelayed(pathAnimator, 16);
                    }
                } else {
                    // Last segment done: stopRun() resets the route and the buttons, then a
                    // non-cancelable dialog announces the end.
                    ++segmentIndex;
                    stopRun();
                    AlertDialog.Builder builder = new AlertDialog.Builder(RouteDetailViewActivity.this);
                    TextView title = new TextView(RouteDetailViewActivity.this);
                    String text = "Congratulations!";
                    title.setText(text);
                    title.setBackgroundColor(Color.BLACK);
                    int padding = 10;
                    title.setPadding(padding, padding, padding, padding);
                    title.setGravity(Gravity.CENTER);
                    title.setTextColor(Color.WHITE);
                    title.setTextSize(22);
                    builder.setCancelable(false)
                            .setCustomTitle(title)
                            .setMessage("You have completed an enthralling walk on one of the most-walked routes of the Art Galleries. But there's a lot more to be explored. So take a deep breathe, have rest for a while, then replay to have another exciting ride!")
                            .setCancelable(false)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }

    }

    /*Downloads the directions response on the background thread*/
    private class DirectionsDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Runs downloadUrl off the main thread; since downloadUrl catches its own request errors,
         * a failed request usually yields an empty string rather than an exception.
         */
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        /**
         * Any non-null result, even an empty one, goes on to DirectionsParseTask; an empty string
         * fails JSON parsing there and produces no routes.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                DirectionsParseTask parseTask = new DirectionsParseTask(mapProgressBar);
                parseTask.execute(result);
            } else {
                mapProgressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is shown again for the duration of the request.
            mapProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the whole HTTP response body into one string, joining lines without separators, which
     * leaves JSON intact. The connection is wrapped by Firebase Performance Monitoring so the
     * request is timed. An error while connecting or reading is caught and an empty string is
     * returned; only closing the stream can throw.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed connect leaves either of them unset.
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }

    /*Parses the directions response and draws the route on the map*/
    private class DirectionsParseTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        /**
         * Fields shared across the densification loop in onPostExecute; points ends up holding the
         * decoded path of the last route.
         */
        ProgressBar progressBar;
        protected int startIndex = 0;
        private float segmentLength;
        private LatLng currentPoint;
        private double segmentBearing;
        private ArrayList<LatLng> points;

        public DirectionsParseTask(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Parses the JSON off the main thread into routes, each a list of point maps with lat and
         * lng strings; any parse error leaves the result null.
         */
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            List<List<HashMap<String, String>>> routes = null;
            try {
                JSONObject jObject = new JSONObject(jsonData[0]);
                DirectionsParser parser = new DirectionsParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        /**
         * Runs on the main thread: turns the parsed points into a blue polyline, shows the play
         * button, prepares the start marker options and builds routePoints, then updates the
         * distance label.
         */
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            PolylineOptions lineOptions = null;
            // When several routes come back, the fields used after this loop hold only the last
            // route's points and line.
            // No routes (an unreadable answer) leave points unset.
            for (int i = 0; result != null && i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    // lat and lng must be numeric strings, or parseDouble throws here on the main
                    // thread.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    try {
                        // Each point overwrites duration and distance, so after the loop they hold
                        // the values of the last point of the last route.
                        duration = point.get("duration");
                        distance = point.get("distance");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }
                lineOptions.addAll(points);
                lineOptions.width(4);
                lineOptions.color(Color.BLUE);
            }
            if (points != null) {
                playButton.setVisibility(View.VISIBLE);
                findPlacesButton.setVisibility(View.GONE);
                map.addPolyline(lineOptions);
                startMarkerOptions = new MarkerOptions();
                // startIndex is 0, so the avatar starts at the first decoded point.
                startMarkerOptions.position(points.get(startIndex));
                startMarkerOptions.draggable(true);
                // Split every path segment into points pointSpacing metres apart for the avatar animation
                routePoints = new ArrayList<LatLng>();
                // Each path segment is split into points pointSpacing metres apart. For example, a
                // 40 m segment with a spacing of 15 gives podCount = ceil(40 / 15) = 3. At j = 1
                // (15 < 40) it adds src when the list is empty, and a first point. At j = 2
                // (30 < 40) it adds a second point. At j = 3 (45 >= 40) it adds dest.
                for (int i = 0; i < points.size() - 1; i++) {
                    LatLng src = points.get(i);
                    LatLng dest = points.get(i + 1);
                    segmentLength = (float) toLocation(src).distanceTo(toLocation(dest));
                    // podCount rounds up, so the last step always reaches or passes segmentLength
                    // and adds dest. A zero-length segment gives podCount 0 and adds nothing. A
                    // first segment shorter than pointSpacing, such as 10 m, adds only its dest,
                    // so routePoints then starts at the second path point.
                    int podCount = (int) Math.ceil(segmentLength / pointSpacing);
                    LatLng podPoint = null;
                    for (int j = 1; j <= podCount; j++) {
                        currentPoint = src;
                        // Each new point lies pointSpacing metres along the great-circle heading
                        // from the previous one, starting at src; podPoint is declared per
                        // segment, so every segment starts from its own src.
                        segmentBearing = SphericalUtil.computeHeading(src, dest);
                        int segmentInterval = pointSpacing * j;
                        if (segmentInterval < segmentLength) {
                            try {
                                if (podPoint == null) {
                                    if (routePoints.isEmpty())
                                        routePoints.add(currentPoint);
                                    podPoint = SphericalUtil.computeOffset(currentPoint, pointSpacing, segmentBearing);
                                } else {
                                    podPoint = SphericalUtil.computeOffset(podPoint, pointSpacing, segmentBearing);
                                }
                                routePoints.add(podPoint);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            routePoints.add(dest);
                        }
                    }
                }
                // Now that duration and distance are set, the label can show them.
                updateDistanceLabel();
                progressBar.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows "distance - duration" only when both strings are present and the distance is above 0;
     * any parse failure hides the label. In kilometre mode 850 gives "850 m" and 1234 gives "1.2
     * km"; in mile mode 1234 × 0.000621371192 ≈ 0.767 gives "0.8 mile". A duration of 3725 s
     * becomes "01 h 02 min ".
     */
    private void updateDistanceLabel(){
        distanceView.setVisibility(View.GONE);
        try{
            if(this.distance != null && !this.distance.trim().equalsIgnoreCase("")){
                if(this.duration != null && !this.duration.trim().equalsIgnoreCase("")){
                    String time = formatDuration(Integer.parseInt(duration));
                    double dist = Double.parseDouble(this.distance);
                    if(dist > 0) {
                        // String.format uses the device locale, so the decimal separator may be a
                        // comma.
                        String d = showKilometres ? dist < 1000 ? String.format("%.0f", dist) + " m" :
                                String.format("%.1f", dist / 1000.00) + " km" : String.format("%.1f", dist * 0.000621371192) + " mile";
                        distanceView.setVisibility(View.VISIBLE);
                        distanceView.setText(d + " - " + time);
                    }else
                        distanceView.setVisibility(View.GONE);
                    System.out.println("Distance: " + this.distance + " Duration: " + duration);
                    return;
                }
            }
            return;
        }catch (NumberFormatException nfe){
            nfe.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        distanceView.setVisibility(View.GONE);
    }

    /**
     * Builds a JSON Directions API request from origin and destination, listing every POI between
     * the first and the last as waypoints after optimize:true, which lets the service reorder
     * them. With four POIs the waypoints part is "waypoints=optimize:true|a,b|c,d|", where a,b and
     * c,d are the second and third POIs.
     */
    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        String originString = "origin=" + origin.latitude + "," + origin.longitude;
        String destString = "destination=" + dest.latitude + "," + dest.longitude;
        String waypoints = "";
        for (int i = 1; i < routePois.size() - 1; i++) {
            LatLng poiPoint = new LatLng(routePois.get(i).getLatitude(), routePois.get(i).getLongitude());
            if (i == 1)
                waypoints = "waypoints=optimize:true|";
            waypoints += (poiPoint.latitude + "," + poiPoint.longitude + "|");

        }
        // The sensor part carries the waypoints; with only two POIs waypoints is empty and the
        // query has "&&" before mode.
        String sensor = "sensor=false&" + waypoints;
        String mode = "mode=driving";
        String params = originString + "&" + destString + "&" + sensor + "&" + mode;
        // setupMap logs only the part before "&key=", so keeping the key as the last parameter
        // keeps it out of the log while the other parameters are shown.
        String serverApiKey = "&key=" + prefs.getString("app_server_key", "");
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + params + serverApiKey;
        return url;
    }
}
