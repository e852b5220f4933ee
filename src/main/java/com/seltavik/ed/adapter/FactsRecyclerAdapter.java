/*
 * Binds a list of Fact objects to card rows in a RecyclerView. onCreateViewHolder inflates a row
 * and FactViewHolder looks up its three child views once; onBindViewHolder then fills them by
 * position. The list is held by reference, so the item count follows the list passed in.
 */
package com.seltavik.ed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.Fact;

import java.util.ArrayList;

/**
 * Used to show Facts
 */
public class FactsRecyclerAdapter extends RecyclerView.Adapter<FactsRecyclerAdapter.FactViewHolder> {
	
	/**
	 * Row i shows facts.get(i), so positions run from 0 to facts.size() - 1.
	 */
	private ArrayList<Fact> facts;
	
	public FactsRecyclerAdapter(ArrayList<Fact> facts){
		this.facts = facts;
	}
	
	@Override
	public void onBindViewHolder(FactViewHolder factViewHolder, int i) {
		// Set on every bind rather than once at creation, so recycled rows get it too.
		factViewHolder.mainLayout.setBackgroundResource(R.color.white_Grey);
		// The strip takes the fact's color value directly as a color int, not as a resource id.
		factViewHolder.colorStrip.setBackgroundColor(facts.get(i).getColor());
		factViewHolder.factText.setText(facts.get(i).getText());
	}
	
	@Override
	public int getItemCount() {
		return facts.size();
	}
	
	@Override
	public FactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated against the parent for layout params but not attached, since RecyclerView
		// attaches the row itself.
		View itemView = LayoutInflater.
	                from(viewGroup.getContext()).
	                inflate(R.layout.facts_row_layout, viewGroup, false);
		return new FactViewHolder(itemView);
	}
	
	/**
	 * Looks up the row's child views once per inflated row; the row layout must hold these ids
	 * with these view types, or the casts fail.
	 */
	public class FactViewHolder extends RecyclerView.ViewHolder{
		LinearLayout mainLayout;
		TextView factText;
		LinearLayout colorStrip;
		public FactViewHolder(View itemView) {
			super(itemView);
			mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
			factText = (TextView) itemView.findViewById(R.id.tv_facts);
			colorStrip = (LinearLayout) itemView.findViewById(R.id.color_strip);
			
		}
		
	}

}
