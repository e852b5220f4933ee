/*
 * Shows the places of the chosen categories inside a square box around a centre point, sorted
 * nearest first, and moves a walker marker between them. onCreate loads and sorts the places
 * before the map is ready. The map callback then adds one marker per place, sends marker taps to
 * startWalk and sends info-window taps to openDetail. startWalk, its posted frames, showPoi and
 * resumeRoutePlayback share target and step: every walk ends by showing the target's dialog, and
 * resumeRoutePlayback then walks on to target + 1. A dialog due after state is saved waits in
 * pendingPoi until onPostResume.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.contribute.RoutePoiDialogFragment;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Places of the selected categories around term_lat_lng. Tapping a marker walks there from the
 * current point; each arrival shows the place's dialog, whose dismissal walks on to the next place.
 */
public class NearByActivity extends BaseActivity {
    /**
     * Half the side of the search box, applied to latitude and longitude alike; for a centre of
     * 48.0, 11.0 the bounds are 48.05/47.95 and 11.05/10.95.
     */
    private static final double RADIUS = 0.05; // degrees around the centre
    /**
     * A walk always takes 40 frames 50 ms apart, so 2000 ms whatever the distance.
     */
    private static final int STEPS = 40, STEP_MS = 50;
    /**
     * Main-looper handler, so walk frames run on the UI thread and may move the walker; startWalk
     * and onDestroy clear it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<Place> places = new ArrayList<>();
    private GoogleMap map;
    private Marker walker;
    private LatLng center;
    /**
     * target indexes places for the current or last walk and stays -1 until the first tap, which
     * keeps resumeRoutePlayback idle; step counts finished frames.
     */
    private int target = -1, step;
    /**
     * Place whose dialog could not be shown because state was already saved.
     */
    private Place pendingPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_activity);
        // An intent without extras gets an empty bundle, so each lookup below yields null and
        // takes its fallback instead of throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        center = extras.getParcelable("term_lat_lng");
        if (center == null) center = AppDataStore.getInstance().getCityCoordinates().get(0).getLocation();
        String name = extras.getString("term_name");
        setupToolbar(true, (Toolbar) findViewById(R.id.custom_toolbar));
        setToolbarTitle(name != null ? name : getString(R.string.nearby_title));
        ArrayList<FeedItem> categories = extras.getParcelableArrayList("intent_selected_category_list");
        // No categories chosen means all place categories are searched.
        if (categories == null || categories.isEmpty()) categories = AppDataStore.getInstance().getPlaceCategories();
        // Bounds go in as centre latitude plus and minus RADIUS, then centre longitude plus and
        // minus RADIUS, narrowed to float.
        for (Place p : AppDataStore.getInstance().getPlacesInBounds(categories, (float) (center.latitude + RADIUS),
                (float) (center.latitude - RADIUS), (float) (center.longitude + RADIUS), (float) (center.longitude - RADIUS))) {
            // A place exactly at the centre is skipped, so no place marker sits under the walker's
            // starting point.
            if (!p.getLocation().equals(center)) places.add(p);
        }
        // Plain degree distance decides the order that resumeRoutePlayback follows; a place 0.01
        // north (distance 0.01) comes before one 0.02 east (distance 0.02).
        Collections.sort(places, Comparator.comparingDouble(p -> distance(center, p.getLocation())));
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.nearby_map)).getMapAsync(googleMap -> {
            map = googleMap;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 14));
            // The walker starts at the centre and carries the term name as its title, which may be
            // null.
            walker = map.addMarker(new MarkerOptions().position(center).title(name)
                    .icon(BitmapDescriptorFactory.defaultMarker(210f)));
            for (Place p : places) map.addMarker(new MarkerOptions().position(p.getLocation()).title(p.getName()));
            map.setOnMarkerClickListener(marker -> {
                int index = indexOf(marker);
                if (index >= 0) startWalk(index);
                // Returning false keeps the map's default tap behaviour, so the info window still
                // opens while the walk starts.
                return false;
            });
            map.setOnInfoWindowClickListener(marker -> {
                int index = indexOf(marker);
                if (index >= 0) openDetail(places.get(index));
            });
        });
    }

    /**
     * Matches on position rather than marker identity and returns the first place at that point.
     * The walker is excluded first because after a walk it stands on a place's position.
     */
    private int indexOf(Marker marker) {
        if (marker == walker) return -1;
        for (int i = 0; i < places.size(); i++) if (places.get(i).getLocation().equals(marker.getPosition())) return i;
        return -1;
    }

    /**
     * Euclidean distance in degrees, used only to order places.
     */
    private static double distance(LatLng a, LatLng b) {
        return Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude);
    }

    private void startWalk(int index) {
        // Dropping pending frames cancels a walk in progress, so the new walk starts from wherever
        // the walker stands now.
        handler.removeCallbacksAndMessages(null);
        target = index;
        step = 0;
        final LatLng from = walker.getPosition(), to = places.get(index).getLocation();
        handler.post(new Runnable() {
            @Override
            public void run() {
                step++;
                // f runs from 1/40 to 40/40; at step 10 f is 0.25, a quarter of the way, and the
                // last frame lands exactly on the target.
                double f = (double) step / STEPS;
                walker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * f, from.longitude + (to.longitude - from.longitude) * f));
                if (step < STEPS) handler.postDelayed(this, STEP_MS);
                else showPoi(places.get(target));
            }
        });
    }

    /**
     * Opening hours go in as the long description and the address as the short one.
     */
    private void showPoi(Place place) {
        Bundle args = new Bundle();
        args.putString("rt_poiName", place.getName());
        args.putString("rt_poiLongDesc", place.getOpeningHours());
        args.putString("rt_poiShortDesc", place.getAddress());
        RoutePoiDialogFragment dialog = new RoutePoiDialogFragment();
        dialog.setArguments(args);
        // FragmentManager refuses fragment transactions after state is saved, so the place is kept
        // for onPostResume instead.
        if (getSupportFragmentManager().isStateSaved()) {
            pendingPoi = place;
            return;
        }
        if (!isFinishing()) dialog.show(getSupportFragmentManager(), "showRoutePoiInfoDialog");
    }

    /** Called when a place dialog closes: walks on to the next nearest place, if any. */
    public void resumeRoutePlayback() {
        // Advances only after a walk has happened and while a next-nearest place exists; after the
        // last place nothing happens.
        if (target >= 0 && target + 1 < places.size()) startWalk(target + 1);
    }

    private void openDetail(Place place) {
        Intent intent = new Intent(this, MapViewDetailActivityNew.class);
        // Rank is passed as term_id and the address as table_name.
        intent.putExtra("term_id", place.getRank());
        intent.putExtra("term_name", place.getName());
        intent.putExtra("table_name", place.getAddress());
        intent.putExtra("detail_view_type", "map_view");
        intent.putExtra("intentFromNearby", true);
        startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (pendingPoi != null) {
            Place p = pendingPoi;
            // Cleared before the retry, so if state is saved again showPoi stores the place afresh
            // rather than repeating.
            pendingPoi = null;
            showPoi(p);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the frames so no runnable moves the walker after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
