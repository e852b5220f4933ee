// Stand-in for the Maps SDK's BitmapDescriptor: names the image a marker would use.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final String source;

    BitmapDescriptor(String source) {
        this.source = source;
    }
}
