/*
 * Builds a one-row download pack list and checks two things: the row title is cut down from the
 * pack name, and the check image swaps between the select and deselect drawables as the row's
 * checked state changes.
 */
package com.seltavik.ed.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.InAppPackage;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadPackAdapterTest {
    private int color(View row) {
        // The check drawables are compared by colour, which assumes that both are ColorDrawables.
        return ((ColorDrawable) ((ImageView) row.findViewById(R.id.checkImage)).getDrawable()).getColor();
    }

    @Test
    public void titleDropsPackWordsAndCheckFollowsSelection() {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<InAppPackage> packs = new ArrayList<>();
        packs.add(new InAppPackage("p1", "Get Offline Places Pack", "1", "places", "1", null, null));
        DownloadPackAdapter adapter = new DownloadPackAdapter(ctx, packs);
        View row = adapter.getView(0, null, null);
        // The pack name loses its surrounding words, and the trailing space is kept.
        assertEquals("Places ", ((TextView) row.findViewById(R.id.title)).getText().toString());
        int deselect = ((ColorDrawable) ctx.getDrawable(R.drawable.ic_deselect_icon)).getColor();
        int select = ((ColorDrawable) ctx.getDrawable(R.drawable.ic_select_icon)).getColor();
        assertEquals(deselect, color(row));
        adapter.setItemChecked(0, true);
        // The first row is passed back as the view to reuse, so the checked colour must be applied
        // to a recycled row.
        assertEquals(select, color(adapter.getView(0, row, null)));
    }
}
