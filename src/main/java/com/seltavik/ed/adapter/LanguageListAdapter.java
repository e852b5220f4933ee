package com.seltavik.ed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;

import java.util.ArrayList;

/**
 * This Class acts as an adapter for the List of languages shown as dropdown options.
 * Each row shows the language name with its localized name, and the selected item
 * inside this dropdown is highlighted with a grey background.
 **/
public class LanguageListAdapter extends BaseAdapter {
	
	/** The items. */
	private ArrayList<String> items;
	
	/** The inflater. */
	private LayoutInflater inflater;
	
	/** The translations. */
	private ArrayList<String> translations;
	
	/** The selected. */
	private String selected;
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Constructor for LanguageListAdapter
	 *
	 * @param context the context
	 * @param items the items
	 * @param selected the selected
	 */
	public LanguageListAdapter(Activity context , ArrayList<String> items,String selected){
		
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = context;
		this.selected = selected;
		// Read once at construction, so later changes to the store's translations do not reach
		// this adapter.
		this.translations = AppDataStore.getInstance().getCategoryTypeTranslations();
		
	}

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
	public int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		    // A new row is inflated on every call and convertView is never reused, so the typeface
		    // and highlight set below never carry over from an earlier row.
		    convertView = inflater.inflate(R.layout.quiz_list_item, parent,false);
		TextView title = ((TextView)convertView.findViewById(R.id.label));
		ImageView image = (ImageView)convertView.findViewById(R.id.labelImage);
		TextView separator = ((TextView)convertView.findViewById(R.id.separator));
		TextView localizedText = ((TextView)convertView.findViewById(R.id.lable_localized));
		// Only these five language names get a bundled font on the localized label. Every other
		// row keeps the layout's default typeface.
		if(items.get(pos).equalsIgnoreCase("punjabi")){
			
			Typeface type = Typeface.createFromAsset(activity.getAssets(),"fonts/bulara_5.ttf"); 
			localizedText.setTypeface(type);
		}
		else if(items.get(pos).equalsIgnoreCase("gujarati")||(items.get(pos).equalsIgnoreCase("telugu")||(items.get(pos).equalsIgnoreCase("malayalam")||
				(items.get(pos).equalsIgnoreCase("tamil")))))
		{
			Typeface type = Typeface.createFromAsset(activity.getAssets(),"fonts/shruti.ttf"); 
			localizedText.setTypeface(type);

		}
		
		separator.setVisibility(View.VISIBLE);
		localizedText.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
		
		String text = items.get(pos);
		// Translations are matched to items by index, so the list from AppDataStore must have at
		// least as many entries as items, in the same order. Otherwise get throws.
		String text1 = translations.get(pos);
		
		text = CloudHelper.capitalizeWords(text);
		text1 = CloudHelper.capitalizeWords(text1);
		
		title.setText(text);
		title.setTextColor(activity.getResources().getColor(R.color.text_color_black_white));
		localizedText.setText(text1);
		localizedText.setTextColor(activity.getResources().getColor(R.color.text_color_black_white));
		
		// The selected row is found by a case-insensitive name match. If two items match, both are
		// highlighted, and a null selected highlights none.
		if(items.get(pos).equalsIgnoreCase(selected)){
			
			title.setBackgroundColor(Color.LTGRAY);
			localizedText.setBackgroundColor(Color.LTGRAY);
			separator.setBackgroundColor(Color.LTGRAY);
			
			// On the highlighted row the theme text colour set above is replaced with black so it
			// reads on the light grey background.
			title.setTextColor(activity.getResources().getColor(R.color.black));
			localizedText.setTextColor(activity.getResources().getColor(R.color.black));
			separator.setTextColor(activity.getResources().getColor(R.color.black));
			
		}
		// Marking the title selected lets a marquee-style label scroll, if the layout asks for it.
		title.setSelected(true);
		return convertView;
	}


}
