/*
 * Holds the ids of two custom attributes in a fixed order.
 */
package com.seltavik.app;

import com.seltavik.ed.art.gallery.R;

public final class ThemeAttributes {

    public static final int[] attrIds = {
        R.attr.cb_color,
        R.attr.cb_pressedRingWidth
    };

}
