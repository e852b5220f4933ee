/*
 * Entry record in which id, title and icon are final once built. selected is the only mutable
 * field, and MarkerManager.selectItem flips it.
 */
package com.seltavik.ed.popup;

import android.graphics.drawable.Drawable;

/** One entry of a MarkerManager or ActionPopup: action id, optional title, icon. */
public class MarkerItem {
    public final int actionId;
    public final String title;
    public final Drawable icon;
    public boolean selected;

    public MarkerItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Builds an icon-only entry; the null title makes MarkerManager.addItem hide the title view.
     */
    public MarkerItem(int actionId, Drawable icon) {
        this(actionId, null, icon);
    }
}
