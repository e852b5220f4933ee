/*
 * Reuses MarkerManager's list and window, and adds an animation switch and a listener adapter that
 * reports this ActionPopup rather than the base type.
 */
package com.seltavik.ed.popup;

import android.content.Context;

/** Single-select sibling of MarkerManager: a tap reports the entry and closes the popup. */
public class ActionPopup extends MarkerManager {
    public interface OnSelectListener { void onSelect(ActionPopup source, int position, int actionId); }

    public ActionPopup(Context context, int orientation) {
        super(context, orientation);
    }

    /** Style 1 opens and closes with the dialog animation; others use the default. */
    public void setStyle(int style) {
        window.setAnimationStyle(style == 1 ? android.R.style.Animation_Dialog : -1);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        // Passing true makes every tap close the window right after the listener runs. A later
        // call to the base setOnItemClickListener replaces this wrapper.
        setOnItemClickListener((source, position, actionId) -> listener.onSelect(this, position, actionId), true);
    }
}
