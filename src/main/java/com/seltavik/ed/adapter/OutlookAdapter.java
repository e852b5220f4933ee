/*
 * Shows a RecyclerView of colored cards, each with a title and a description. Three parallel lists
 * are read at the same index; the row count comes from titles alone, so the description and color
 * lists must be at least as long.
 */
package com.seltavik.ed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;

import java.util.ArrayList;

public class OutlookAdapter extends RecyclerView.Adapter<OutlookAdapter.OutlookViewHolder> {

    private ArrayList<String> titles;
    private ArrayList<String> descriptions;
    /**
     * Color ints applied as each card's background.
     */
    private ArrayList<Integer> colors;
    

    public OutlookAdapter(ArrayList<String> titles, ArrayList<String> descriptions,ArrayList<Integer> colors){
        this.titles = titles;
        this.descriptions=descriptions;
        this.colors=colors;
    }

    @Override
    public void onBindViewHolder(OutlookViewHolder holder, int pos) {
       holder.title.setText(titles.get(pos));
       holder.description.setText(descriptions.get(pos));
       // The color is set on every bind, so a recycled card never keeps the previous row's color.
       holder.mainLayout.setBackgroundColor(colors.get(pos));
    }

    @Override
    public OutlookViewHolder onCreateViewHolder(ViewGroup vg, int type) {
        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.outlook_layout, vg, false);
        return new OutlookViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Only titles decides the count; a shorter descriptions or colors list makes binding that
        // row throw.
        return titles.size();
    }

    public class OutlookViewHolder extends RecyclerView.ViewHolder {
        private TextView title,description;
        private LinearLayout mainLayout;

        public OutlookViewHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.title);
            description=(TextView)v.findViewById(R.id.description);
            mainLayout=(LinearLayout)v.findViewById(R.id.mainLayout);
        }
    }
}
