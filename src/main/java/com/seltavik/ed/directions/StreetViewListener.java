/*
 * Implemented by StreetViewFragment's host; onDismiss receives the dialog that closed.
 */
package com.seltavik.ed.directions;

import android.content.DialogInterface;

import com.google.android.gms.maps.StreetViewPanorama;

/** Events of the Street View dialog: panorama ready, dialog closed. */
public interface StreetViewListener {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);

    void onDismiss(DialogInterface dialog);
}
