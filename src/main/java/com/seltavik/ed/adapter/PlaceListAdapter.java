/*
 * Lists places by name in the platform's one-line list row.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.seltavik.ed.model.Place;

import java.util.ArrayList;

/** Names of the places under one map marker, one row each. */
public class PlaceListAdapter extends ArrayAdapter<Place> {
    public PlaceListAdapter(Activity activity, ArrayList<Place> items) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and fills it from the item's toString; setting
        // the name afterwards makes that text irrelevant.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getName());
        return row;
    }
}
