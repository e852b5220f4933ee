/*
 * Shows label/value pairs as an expandable list in which every group is a label with exactly one
 * child, the value at the same index. getChildView picks a Linkify mode from words in the group
 * label, so web, phone or email values become tappable links and other values stay plain text. The
 * labels are copied into a new list at construction, while the values list is kept by reference.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltavik.ed.art.gallery.R;

import java.util.ArrayList;

/**
 * The Class TermDetailListAdapter.
 */
public class TermDetailListAdapter extends BaseExpandableListAdapter {

    /**
     * The keys.
     */
    private final ArrayList<String> groups;
    /**
     * The inflater.
     */
    public LayoutInflater inflater;

    /**
     * The values.
     */
    private final ArrayList<String> children;

    /**
     * Instantiates a new term detail list adapter.
     *
     * @param activity the activity
     * @param keys     the keys
     * @param values   the values
     */
    public TermDetailListAdapter(Activity activity, ArrayList<String> keys, ArrayList<String> values) {
        super();
        // Copying keys means later changes to the caller's key list don't change the groups;
        // values is not copied.
        groups = new ArrayList<>();
        for (String parentName : keys){
                groups.add(parentName);
        }
        // Must be at least as long as keys, since every group reads the value at its own index.
        children = values;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: a group's single child is the value at the group's index.
        return children.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String current_child = children.get(groupPosition);

        View view = convertView;
        if (convertView == null) {
            // Inflated with no parent; a reused row skips inflation and only has its contents
            // reset below.
            view = inflater.inflate(R.layout.term_detail_child_view, null);
        }

        TextView textLabel = (TextView) view.findViewById(R.id.text_label);
        textLabel.setText(current_child);
        textLabel.setSelected(true);
        // Resource 0 removes any background from the row.
        view.setBackgroundResource(0);
        // The plain color is set before linkifying, so non-link values always get it even on a
        // reused row.
        textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(),
                R.color.text_color_black_lightGrey));

        // Labels are matched case-insensitively by substring, in order: facebook, twitter or
        // website gives web links, then "phone number", then "email address". A label such as
        // "Website email address" takes the first match and gets web links only.
        if (groups.get(groupPosition).toLowerCase().contains("facebook")
                || groups.get(groupPosition).toLowerCase().contains("twitter")
                || groups.get(groupPosition).toLowerCase().contains("website")) {
            Linkify.addLinks(textLabel, Linkify.WEB_URLS);
        } else if (groups.get(groupPosition).toLowerCase()
                .contains("phone number")) {
            Linkify.addLinks(textLabel, Linkify.PHONE_NUMBERS);
        } else if (groups.get(groupPosition).toLowerCase()
                .contains("email address")) {
            Linkify.addLinks(textLabel, Linkify.EMAIL_ADDRESSES);
        } else {
            // Plain values return here without a link color.
            return view;
        }
        textLabel.setLinkTextColor(ContextCompat.getColor(this
                .inflater.getContext(),
                R.color.text_color_darkBlue_lightBlue));
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, its value.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean flag, View convertView,
                             ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.term_detail_group_view, null);
        }
        TextView textLabel = (TextView) view.findViewById(R.id.text_label);
        textLabel.setText(groups.get(groupPosition));
        // Style 1 is bold, applied on top of the label's current typeface.
        textLabel.setTypeface(textLabel.getTypeface(), 1);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
