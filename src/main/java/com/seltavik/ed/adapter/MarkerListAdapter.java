/*
 * Builds list rows for places, each showing the place name and a marker icon decoded from the
 * app's assets. getView picks the icon path under imageBasePath. The place whose name matches
 * selectedName gets the current-marker image, and every other place gets an image named after its
 * address. Bitmaps are read through loadBitmap from the activity's asset manager.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.Place;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Lists places, each with its marker icon loaded from the assets.
 */
public class MarkerListAdapter extends BaseAdapter {
    private ArrayList<Place> items;
    private LayoutInflater inflater;
    private String selectedName;
    private String imageBasePath;
    private Activity activity;

    public MarkerListAdapter(Activity context,ArrayList<Place> items,String selectedName,String imageBasePath) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity=context;
        this.selectedName=selectedName;
        this.imageBasePath=imageBasePath;
    }

    /**
     * Opens the asset at a path relative to the assets folder and decodes it. An IOException is
     * printed, and the stream stays null.
     */
    private Bitmap loadBitmap(String location) {
        AssetManager assetManager = activity.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(location);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap drawable = BitmapFactory.decodeStream(is);
        return drawable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.quiz_list_item, parent, false);
        TextView textView = (TextView)view.findViewById(R.id.label);
        ImageView image=(ImageView)view.findViewById(R.id.labelImage);

        try {
            // The name match ignores case, and a null selectedName means no row gets the
            // current-marker icon. Otherwise, a place whose address is park gets the path
            // imageBasePath + "/parkMarker.png".
            if(selectedName!=null && selectedName.equalsIgnoreCase(items.get(position).getName())) {
                Bitmap bitmap = loadBitmap(imageBasePath + "/currentMarker.png");
                image.setImageBitmap(bitmap);
            }else {
                Bitmap bitmap = loadBitmap(imageBasePath + "/" + items.get(position).getAddress() + "Marker.png");
                image.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(items.get(position).getName());
        // Marking the label as selected lets a TextView with marquee ellipsizing scroll its text.
        textView.setSelected(true);
        return view;
    }
}
