/*
 * Builds a PopupWindow around a LinearLayout, wrapped in a ScrollView when vertical, and appends
 * one row per addItem call. items and views are parallel lists sharing one index. Each row's click
 * handler captures that index at insertion time, and onItemTapped uses it to report the action id
 * and then optionally dismiss. Entries are only ever appended, so captured positions stay valid.
 */
package com.seltavik.ed.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltavik.ed.art.gallery.R;

import java.util.ArrayList;

/** Multi-select list popup anchored to a view; orientation 1 = vertical, 0 = horizontal. */
public class MarkerManager {
    public interface OnItemClickListener { void onItemClick(MarkerManager source, int position, int actionId); }
    public interface OnDismissListener { void onDismiss(); }

    protected final Context context;
    protected final PopupWindow window;
    protected final LinearLayout list;
    /**
     * items and views must keep the same length and order; addItem is the only method that grows
     * them, and it grows both together.
     */
    protected final ArrayList<MarkerItem> items = new ArrayList<>();
    protected final ArrayList<View> views = new ArrayList<>();
    private OnItemClickListener clickListener;
    private boolean dismissOnClick = true;

    public MarkerManager(Context context, int orientation) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        list.setBackgroundResource(R.drawable.popup_marker_bg);
        View content = list;
        // Only vertical lists get a ScrollView; a horizontal list is placed in the window
        // directly.
        if (orientation == 1) {
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            content = scroll;
        }
        // The final true makes the window focusable, so it takes touch and key input while it is
        // shown.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable lets touches outside the popup dismiss it, while the
        // visible background comes from the list itself.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    public void addItem(MarkerItem item) {
        View row = LayoutInflater.from(context).inflate(R.layout.popup_marker_item, list, false);
        ((ImageView) row.findViewById(R.id.popup_icon)).setImageDrawable(item.icon);
        TextView title = row.findViewById(R.id.popup_title);
        title.setText(item.title);
        title.setVisibility(item.title == null ? View.GONE : View.VISIBLE);
        // position is read before the add, so the first entry gets 0 and the second gets 1, and
        // the lambda keeps that value for every later tap.
        final int position = items.size();
        row.setOnClickListener(v -> onItemTapped(position));
        items.add(item);
        views.add(row);
        list.addView(row);
    }

    protected void onItemTapped(int position) {
        // The listener runs before the dismissal. With no listener set, a tap only dismisses the
        // window, and only when dismissOnClick is true.
        if (clickListener != null) clickListener.onItemClick(this, position, items.get(position).actionId);
        if (dismissOnClick) window.dismiss();
    }

    public View getItemView(int index) {
        return views.get(index);
    }

    /** Toggles the selection flag of an entry (the caller shows the tick). */
    public void selectItem(int position) {
        // A position that was never added throws IndexOutOfBoundsException.
        items.get(position).selected = !items.get(position).selected;
    }

    public void setOnItemClickListener(OnItemClickListener listener, boolean dismissOnClick) {
        this.clickListener = listener;
        this.dismissOnClick = dismissOnClick;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        // Adapts the callback to PopupWindow's own listener type; passing null clears it.
        window.setOnDismissListener(listener == null ? null : listener::onDismiss);
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }
}
