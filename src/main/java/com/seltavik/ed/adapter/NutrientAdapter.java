/*
 * Fills the rows of a nutrient list, one card per reading. Each card shows the reading's
 * capitalized label, its value with the note in brackets, and its source. getView reuses recycled
 * rows, sets the card and text colors each time, and cuts or pads the value to two decimal places
 * before showing it. The activity supplies the context used for inflating, and the separate
 * context supplies the color resources.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.seltavik.ed.activity.NutrientValues;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Reading;

import java.util.List;
import java.util.Locale;

/**
 * This adapter class is extended to BaseAdapter class, will show the list of Nutrient data on the NutrientValues activity.
 */
public class NutrientAdapter extends BaseAdapter {

	private NutrientValues activity;
	List<Reading> nutrients;
	private Context context;

	public NutrientAdapter(Context context,NutrientValues activity,
                           List<Reading> nutrients) {
		this.activity = activity;
		this.nutrients = nutrients;
        this.context = context;
	}

	@Override
	public int getCount() {
		return nutrients.size();
	}

	@Override
	public Object getItem(int position) {
		return nutrients.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		// Inflates through the activity's application context, and only when there is no row to
		// recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(
					R.layout.one_nutrient_layout, null);
		}
		TextView title = (TextView)convertView.findViewById(R.id.nutrition_name);
  	    final  TextView value = (TextView) convertView.findViewById(R.id.nutrition_value);
		  TextView note = (TextView) convertView.findViewById(R.id.nutrition_dri);

        CardView cardView = (CardView)convertView.findViewById(R.id.card_layout);
        LinearLayout mainLayout = (LinearLayout)convertView.findViewById(R.id.ll_main);


            // Colors are set on every call, so a recycled row ends up with these colors whatever
            // it held before.
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.bg_color_white_darkGrey));
            title.setTextColor(context.getResources().getColor(R.color.text_color_black_white));
            value.setTextColor(context.getResources().getColor(R.color.text_color_darkGrey_lightGrey));
            note.setTextColor(context.getResources().getColor(R.color.text_color_darkGrey_lightGrey));

		title.setText(CloudHelper.capitalizeWords(nutrients.get(pos).getLabel()));


		// Each bound row writes its label to standard output.
		System.out.println("Nutrient Name : " + nutrients.get(pos).getLabel());

		// A null value or a dash skips formatting and the note, and the raw value is shown as it
		// is.
		if (nutrients.get(pos).getValue() != null
				&& !(nutrients.get(pos).getValue().equalsIgnoreCase("-"))) {

			String strValue = nutrients.get(pos).getValue();
			if(strValue!=null) {
				// Formatting depends on the number of digits after the dot. "12.3456" has four, so
				// it is cut to "12.34" without rounding. "5.5" has one, so it is parsed and
				// printed as "5.50". "3.14", "4." and "7" are left unchanged.
				int dotIndex = strValue.indexOf(".");
				if(dotIndex!=-1){
					String afterDotPart = strValue.substring(dotIndex + 1);
					if (afterDotPart.length() > 2) {
						// keep two decimals
						strValue = strValue.substring(0, dotIndex + 3);
					} else if (afterDotPart.length() == 1) {
						// A value such as x.5 passes the one-digit check but makes parseDouble
						// throw NumberFormatException.
						double v = Double.parseDouble(strValue);
						// Locale.ENGLISH keeps a dot as the decimal separator whatever the device
						// locale is.
						String formatted = String.format(Locale.ENGLISH, "%.2f", v);
						strValue = formatted;
					}
				}
			}

			// The note is appended in brackets, for example "12.34 (mg)".
			value.setText(strValue + " (" + nutrients.get(pos).getNote() + ")");
		} else {

			value.setText(nutrients.get(pos).getValue());
		}
		
		// A null, empty or whitespace-only source shows a dash instead.
		if(nutrients.get(pos).getSource()!=null && !nutrients.get(pos).getSource().trim().equalsIgnoreCase("")){
			note.setText(nutrients.get(pos).getSource());
		}else{
			note.setText("-");
		}

		return convertView;
	}

}
