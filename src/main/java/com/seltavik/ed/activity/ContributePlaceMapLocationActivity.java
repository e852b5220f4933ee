/*
 * The map loads asynchronously, so map stays null until the getMapAsync callback runs; the tap
 * listener is registered inside that callback, and the confirm button must cope with an unloaded
 * map.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;

/** Location picker for a contributed place: tap the map, confirm; returns "lat,lng" as "result" (rc 505). */
public class ContributePlaceMapLocationActivity extends AppCompatActivity {
    private GoogleMap map;
    private LatLng picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribute_map_location_activity);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map)).getMapAsync(googleMap -> {
            map = googleMap;
            ArrayList<Place> cities = AppDataStore.getInstance().getCityCoordinates();
            // The camera moves only when a first city exists and has a location; otherwise the map
            // keeps its default camera.
            if (!cities.isEmpty() && cities.get(0).getLocation() != null)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(cities.get(0).getLocation(), 10));
            map.setOnMapClickListener(this::pick);
        });
        findViewById(R.id.location_confirm).setOnClickListener(v -> {
            // Without a tapped point, the current camera centre is used; if the map has not loaded
            // yet, point is null and the click does nothing.
            LatLng point = picked != null ? picked : map != null ? map.getCameraPosition().target : null;
            if (point == null) return;
            // Plain concatenation, so a tap at 48.1, 11.5 is returned as "48.1,11.5".
            setResult(RESULT_OK, new Intent().putExtra("result", point.latitude + "," + point.longitude));
            finish();
        });
    }

    private void pick(LatLng point) {
        picked = point;
        // Clearing first keeps at most one marker on the map, the one for the latest tap.
        map.clear();
        map.addMarker(new MarkerOptions().position(point));
    }
}
