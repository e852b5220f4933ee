/*
 * Adapts a list of strings to rows that each show a name and a radio image, where the row at the
 * selected index gets the selected drawable and every other row the unselected one.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ed.art.gallery.R;

import java.util.ArrayList;

public class EmailListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<String> items;
	/**
	 * Index of the checked row; it starts at the first row, and a value outside the list leaves
	 * every row unselected.
	 */
	private int selected = 0;
	
	public EmailListAdapter(Context context,ArrayList<String> items){
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		
	}
	
	public void setSelectedPosition(int position){
		
		selected = position;
		
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses a recycled row when one is given, so every bind must set both the text and the
		// radio image again.
		if(view == null)
		{
			view = inflater.inflate(R.layout.email_selection_item, null);
		}
		
		TextView txtEmail = (TextView) view.findViewById(R.id.tv_name);
		
		ImageView imgRadio = (ImageView) view.findViewById(R.id.radioBtn);
		
		txtEmail.setText(items.get(position));
		
		if(position == selected)
		{
			imgRadio.setImageResource(R.drawable.ic_radio_btn_selected);
		}
		else{
			imgRadio.setImageResource(R.drawable.ic_radio_btn_unselected);
		}
		
		return view;
	}

	

}
