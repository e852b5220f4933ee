/*
 * Supplies the contents of a map marker's info window: the marker's title and snippet, plus a list
 * of places when the place list is not empty. One view is inflated in the constructor and refilled
 * on each getInfoContents call. Returning null from getInfoWindow keeps the default frame around
 * those contents. A tap on a list row is passed to the item click handler with the row's position.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * Custom info window contents for a map marker: title, snippet and an
 * optional list of places.
 */
public class MapInfoWindow implements GoogleMap.InfoWindowAdapter {
    /**
     * Inflated once with no parent and reused for every marker, so each call overwrites the
     * previous marker's text.
     */
    private final View infoView;
    private AdapterHelper.ItemClickListener itemClickHandler;
    private Activity activity;
    private ArrayList<Place> items;

    public MapInfoWindow(Activity context) {
        infoView = context.getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        activity=context;
    }

    /**
     * Null tells the map to draw its default frame and ask getInfoContents for the inner view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // use the default window frame with the contents from getInfoContents
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        ListView list=infoView.findViewById(R.id.titleListView);
        // A null or empty list hides the list view instead of leaving an empty area.
        if(items!=null && items.size()>0){
            list.setAdapter(new PlaceListAdapter(activity,items));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClickHandler.onItemClick(view,position);
                }
            });
        }else {
            list.setVisibility(View.GONE);
        }
        TextView titleUi = ((TextView) infoView.findViewById(R.id.title));
        titleUi.setText(marker.getTitle());
        titleUi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.print("");
            }
        });
        TextView snippetUi = ((TextView) infoView.findViewById(R.id.snippet));
        snippetUi.setText(marker.getSnippet());

        return infoView;
    }

}
