/*
 * A dialog whose whole content is one centred text view; updateUI writes coordinates and the
 * rounded bearing into it, and closing the dialog is passed on to a listener set beforehand.
 */
package com.seltavik.ed.directions;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;

/**
 * Dialog that follows the route walk in Street View. The Maps stand-in has no panorama, so the
 * dialog shows the position and heading it is pointed at and never reports a ready panorama.
 */
public class StreetViewFragment extends DialogFragment {
    private StreetViewListener listener;
    private TextView view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, with no layout; setMinHeight takes pixels.
        view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(400);
        return view;
    }

    public void setListener(StreetViewListener listener) {
        this.listener = listener;
    }

    /** Points the view at position with the given bearing and tilt; inactive views only move the camera. */
    public void updateUI(LatLng position, float bearing, int tilt, Boolean active) {
        // Before onCreateView the view is null and the update is dropped; a bearing of 89.6 shows
        // as "90°".
        if (view != null) view.setText(position.latitude + ", " + position.longitude + "\n" + Math.round(bearing) + "\u00b0");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener stays null unless setListener ran, and then dismissal goes unreported.
        if (listener != null) listener.onDismiss(dialog);
    }
}
