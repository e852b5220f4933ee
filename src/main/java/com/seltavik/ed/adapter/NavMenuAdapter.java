/*
 * Drives an expandable navigation menu. Its group rows are TaggedValue entries, and its child rows
 * come from a map keyed by the group entry. Each group header is styled by its label in a switch
 * that picks the icon, the drop-down arrow, the divider and the text color. Child rows show their
 * text and a category icon. Category icons and the numbered cross-app icons are loaded through the
 * hosting NavigationActivity, so the context passed in must be that activity for those casts to
 * succeed.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.TaggedValue;

import java.util.HashMap;
import java.util.List;

public class NavMenuAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<TaggedValue> groups;
	/**
	 * Maps each group entry to its child entries, and a group with no entry here has zero
	 * children. Lookups use the group object as the key, so they depend on TaggedValue's equals
	 * and hashCode.
	 */
	private HashMap<TaggedValue, List<TaggedValue>> children;

	public NavMenuAdapter(Context context, List<TaggedValue> groups,
                          HashMap<TaggedValue, List<TaggedValue>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public TaggedValue getChild(int groupPosition, int childPosition) {
		// Fetches the group first and then its child list from the map. A group with no map entry
		// makes this throw, so child positions must stay within getChildrenCount.
		return this.children.get(this.groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public TaggedValue getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same id repeats across groups.
		return childPosition;
	}

	@Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Both the text and the image name are read from the same child entry. The image name
        // comes from the data store's category image for the child's label, not from the entry
        // itself.
        final String childText = getChild(groupPosition, childPosition).text;
		final String imageName = AppDataStore.getInstance().getCategoryImage(getChild(groupPosition,childPosition).label);
        // Reuses the recycled row when one is given and inflates a fresh child layout otherwise.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_child, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
		ImageView iconImage = convertView.findViewById(R.id.entity_child_icon);
        txtListChild.setText(childText);
        // Failures while loading the image are printed, and the row keeps its text. This includes
        // a ClassCastException when the context is not a NavigationActivity.
        try {
			loadCategoryImage(iconImage, imageName);
		} catch (Exception e) {
			e.printStackTrace();
		}

        return convertView;
    }

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no map entry reports zero children instead of throwing on the null list.
		if (this.children.get(this.groups.get(groupPosition)) == null) return 0;
		return this.children.get(this.groups.get(groupPosition)).size();
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, just like child ids.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
		final String headerTitle = getGroup(groupPosition).text;
		// The header layout is inflated only when there is no view to recycle. That is why each
		// case below sets the icon, arrow, divider and color itself.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group_header, null);
		}

		TextView textView = convertView.findViewById(R.id.lblListHeader);
		ImageView headerIcon = convertView.findViewById(R.id.header_icon);
		ImageView drop_down_icon = convertView.findViewById(R.id.drop_down_icon);
		View divider = convertView.findViewById(R.id.divider);

		// Bold is applied on every call, so every header has the same weight whether it is
		// recycled or new.
		textView.setTypeface(null,Typeface.BOLD);

		textView.setText(headerTitle);
		int textColor;
		// Labels are matched exactly and with case. A label outside these cases sets only the
		// text, leaving the icon, arrow, divider and color as the recycled view last had them. A
		// null label makes the string switch throw NullPointerException.
		switch (getGroup(groupPosition).label) {
			case "search":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_icon_search);
				drop_down_icon.setVisibility(View.GONE);
				// A divider shows under search, go_premium, contribute, setting, moreApps, theme,
				// go_offline, share_app and Facts, and every other case hides it.
				divider.setVisibility(View.VISIBLE);
				// Every case except grouping uses this same dark-grey text color.
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "home":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_home);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "go_premium":
				headerIcon.setVisibility(View.VISIBLE);
				// Adds 8 pixels of padding on each side to shrink this icon. No other case resets
				// padding, so a view recycled from this row keeps it.
				headerIcon.setPadding(8,8,8,8);
				drop_down_icon.setVisibility(View.GONE);
				headerIcon.setImageResource(R.drawable.ic_be_pro_black);
				divider.setVisibility(View.VISIBLE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			// Styled as a plain section heading, with no icon, arrow or divider. Its black_alpha54
			// text color is used by no other case.
			case "grouping":
				headerIcon.setVisibility(View.GONE);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.black_alpha54);
				textView.setTextColor(textColor);
				break;
			// This is the only case that shows the drop-down arrow.
			case "Places":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_places_black);
				drop_down_icon.setVisibility(View.VISIBLE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "contribute":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_contribute_black);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "setting":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_setting_black);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "feedback":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_email);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "rate_app":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_star);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			// The plain moreApps row uses a fixed drawable. The numbered moreApps rows below get
			// their icon from the activity by index instead.
			case "moreApps":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_more_apps_black);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "moreApps0":
				headerIcon.setVisibility(View.VISIBLE);
				((NavigationActivity)context).loadCrossAppIcon(context,headerIcon,0);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "moreApps1":
				headerIcon.setVisibility(View.VISIBLE);
				((NavigationActivity)context).loadCrossAppIcon(context,headerIcon,1);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "moreApps3":
				headerIcon.setVisibility(View.VISIBLE);
				((NavigationActivity)context).loadCrossAppIcon(context,headerIcon,3);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			// Case order in a string switch does not matter, so moreApps2 listed after moreApps3
			// behaves the same. This case sets the icon before making it visible.
			case "moreApps2":
				((NavigationActivity)context).loadCrossAppIcon(context,headerIcon,2);
				headerIcon.setVisibility(View.VISIBLE);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "theme":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_theme);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "go_offline":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_download_img_pack_black);
				// Like go_premium, this adds 8 pixels of padding around the icon.
				headerIcon.setPadding(8,8,8,8);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "sign_out":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_logout_black);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			// The cases from here on share one pattern: a visible icon, no arrow, and the
			// dark-grey text. Only Facts and share_app also show a divider.
			case "News":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_news);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "eduBank":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_edubank_black);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "animal":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_fauna);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "share_app":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_share_black);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "ld_word":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_lingosense);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "cc":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_cuisine2);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;

			case "Outlook":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_outlook);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;

			case "Celebrity_Cells":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_celebrities_cells);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;

			case "Events":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_historical_events);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "Facts":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_facts);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "route":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_routes);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "get_in_touch":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_get_in_touch_black);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;

			case "chatbot":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_current_user);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "flora":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_flora);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;
			case "movie":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_entertainment);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;

			case "reviews":
				headerIcon.setVisibility(View.VISIBLE);
				headerIcon.setImageResource(R.drawable.ic_your_reviews);
				drop_down_icon.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				textColor = ContextCompat.getColor(context, R.color.text_color_darkGrey_lightGrey);
				textView.setTextColor(textColor);
				break;

		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions that shift if the lists change, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected, whatever its group.
		return true;
	}
	/**
	 * Appends "category/" and the name to IMAGE_BASE_PATH. For example, a name of art.png gives
	 * IMAGE_BASE_PATH + "category/art.png". The bare name and the full path both go to the
	 * activity's loadImageWithFallback.
	 */
	private void loadCategoryImage(ImageView imageView, String id){
		String imagePath = AppConstants.IMAGE_BASE_PATH + "category/"+id;
		((NavigationActivity)context).loadImageWithFallback(context,imageView,id,imagePath,false);
		// The icon is enabled after each load, on every bind.
		imageView.setEnabled(true);
	}

}
