package com.seltavik.ed.popup;

import android.content.Context;

/** Single-select sibling of MarkerManager: a tap reports the entry and closes the popup. */
public class ActionPopup extends MarkerManager {
    public interface OnSelectListener { void onSelect(ActionPopup source, int position, int actionId); }
    public interface OnDismissListener { void onDismiss(); }

    public ActionPopup(Context context, int orientation) {
        super(context, orientation);
    }

    /** Style 1 grows the popup from its anchor; others use the default animation. */
    public void setStyle(int style) {
        window.setAnimationStyle(style == 1 ? android.R.style.Animation_Dialog : -1);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        setOnItemClickListener((source, position, actionId) -> listener.onSelect(this, position, actionId), true);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        window.setOnDismissListener(listener == null ? null : listener::onDismiss);
    }
}
