// Stand-in for the Maps SDK's Marker: a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final String title;
    private LatLng position;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        title = options.title;
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
    }

    public String getTitle() {
        return title;
    }

    /** MarkerOptions.snippet is never called, so no marker has a snippet. */
    public String getSnippet() {
        return null;
    }

    public void remove() {
        owner.remove(this);
    }

    /** The map draws nothing, so there is no window to show. */
    public void showInfoWindow() {
    }
}
