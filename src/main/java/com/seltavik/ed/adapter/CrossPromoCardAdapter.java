/*
 * Sizes CrossPromoAdapter cards from the screen width, dividing it by the grid column count in
 * layout mode 0 and using the whole width otherwise.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.model.CrossPromoApp;

import java.util.ArrayList;

/** CrossPromoAdapter cards sized for a pager page: layoutMode 0 = grid of gridColumns, otherwise one card per row. */
public class CrossPromoCardAdapter extends CrossPromoAdapter {
    public CrossPromoCardAdapter(ArrayList<CrossPromoApp> apps, Activity activity, int layoutMode) {
        // Integer division: a 1080 px screen with 3 columns gives 360 px cards, and any remainder
        // is dropped.
        super(apps, activity, activity.getResources().getDisplayMetrics().widthPixels / (layoutMode == 0 ? NavigationActivity.gridColumns : 1));
    }
}
