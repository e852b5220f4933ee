/*
 * Shows a place's attribute names and values as an expandable list in which each group is a name
 * with one child, the value at the same index; some values act as links. Whether a city or
 * category value is clickable depends on ConfigConstants.TRUE_FLAG, on launch flags in the extras
 * bundle and, in one case, on how many category groups AppDataStore returns. Clicks write into
 * that same bundle and start EntityGridViewActivity or SubCatGridViewActivity with it. Web, phone
 * and email values are linkified by name, and with TRUE_FLAG off a Description value containing
 * "<<>>" is rebuilt with bold segments.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltavik.ed.activity.EntityGridViewActivity;
import com.seltavik.ed.activity.SubCatGridViewActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;

/**
 * The Class TermDetailMapAdapter.
 */
public class TermDetailMapAdapter extends BaseExpandableListAdapter {

    /**
     * The keys.
     */
    private final ArrayList<String> keys;
    /**
     * The inflater.
     */
    private LayoutInflater inflater;

    /**
     * The values.
     */
    private final ArrayList<String> values;

    /**
     * Launch extras shared with the caller; click handlers write into this same bundle before
     * passing it on, so the caller's bundle changes too.
     */
    private Bundle extras;

    /**
     * Clickability
     */

    private boolean isRegularIntent = false;
    /**
     * Passed to AppDataStore.getCategoryGroups and forwarded as the "table_name" extra to the
     * sub-category grid.
     */
    private String tableName;
    /**
     *
     * @param activity
     * @param keys
     * @param values
     */
    public TermDetailMapAdapter(Activity activity, ArrayList<String> keys,
                                ArrayList<String> values, String tableName, Bundle bundle) {
        // Both lists are kept by reference, and the type filter below may remove entries from
        // them.
        this.keys = keys;
        this.values = values;
        this.extras = bundle;
        this.tableName = tableName;
        // isRegularIntent is true only when none of the six flags is set; getBoolean gives false
        // for a missing key, so a bundle with none of these keys counts as regular. extras must
        // not be null. The flag is computed once here, so "intent_from_clickability" set later by
        // a click doesn't change it.
        if(!(extras.getBoolean("intent_from_clickability") ||extras.getBoolean("fromfavorites") ||extras.getBoolean("intentFromGcm")||
              extras.getBoolean("intent_from_termofday")||extras.getBoolean("intentFromNearby")||extras.getBoolean("intent_from_search"))) {
            isRegularIntent = true;
        } else {
            isRegularIntent = false;
        }
        inflater = activity.getLayoutInflater();

        // With TRUE_FLAG off, every pair whose name contains "type" in any case is removed from
        // both caller lists at the same index, which keeps them aligned. pos-- makes the loop look
        // again at the index the next pair shifts into: for names [Name, Type, Sub type, City],
        // both Type and Sub type go, leaving [Name, City].
        if(!ConfigConstants.TRUE_FLAG){
            //Remove all Bits related to types;
            for(int pos = 0; pos < keys.size() ; pos++){
                String key = keys.get(pos);
                if(key.toLowerCase().contains("type")){
                    keys.remove(pos);
                    values.remove(pos);
                    pos--;
                }
            }
        }
    }

    /**
     * Marks the bundle as a click launch, stores the tapped value as "intent_click_data" and
     * starts the entity grid with all extras, using the inflater's context, which is the activity.
     * The view argument is not used.
     */
    private void openEntity(int positionInGroup, String data, View v) {
        System.out.println("Parent Name : " + keys.get(positionInGroup));
        System.out.println("Group Position : " + positionInGroup);
        Intent entityGridViewIntent = new Intent(inflater.getContext(), EntityGridViewActivity.class);
        //keep all extras and update intent click to ON.
        extras.putBoolean("intent_from_clickability", true);
        extras.putString("intent_click_data", data);
        entityGridViewIntent.putExtras(extras);
        inflater.getContext().startActivity(entityGridViewIntent);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored; each group's only child is the value at the group's index.
        return values.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are reused, so every branch below sets the text itself, and a reused row may keep a
        // movement method from an earlier value; an earlier click listener is cleared below.
        final String data = values.get(groupPosition);

        View view = convertView;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the root keeps its layout params;
            // a reused row goes straight to resetting its label.
            view = inflater.inflate(R.layout.term_detail_child_map_view, parent,
                    false);
        }

        final TextView textLabel = (TextView) view
                .findViewById(R.id.text_label);

        // Every row starts in the plain text color, and link branches override it.
        textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(), R.color.text_color_black_lightGrey));
        if (textLabel.hasOnClickListeners()) textLabel.setOnClickListener(null);

        // With TRUE_FLAG on, a clickable value opens only the entity grid, never the sub-category
        // grid.
        if(ConfigConstants.TRUE_FLAG){

            // Only regular entries make city and category clickable.
            if(isRegularIntent && (keys.get(groupPosition).equalsIgnoreCase("city") ||
                    keys.get(groupPosition).equalsIgnoreCase("category"))){

                /**
                 * Coming from cities, a category opens the entity list.
                 * Not coming from cities, a city opens the entity list.
                 */
                if(keys.get(groupPosition).equalsIgnoreCase("category")  && extras.getBoolean("fromCities")){
                    // The whole value is underlined and given the link color so it reads as
                    // tappable; an empty value gives a span from 0 to 0.
                    SpannableString content = new SpannableString(data);
                    content.setSpan(new UnderlineSpan(), 0, data.length(), 0);
                    textLabel.setText(content);
                    textLabel.setMovementMethod(LinkMovementMethod.getInstance());
                    textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(), R.color.text_color_darkBlue_lightBlue));
                    // Same steps as openEntity: the bundle is marked as a click launch and the
                    // tapped category value is passed to the entity grid.
                    textLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.out.println("Parent Name : " + keys.get(groupPosition));
                            System.out.println("Group Position : " + groupPosition + " - " + keys.get(groupPosition));
                            Intent entityGridViewIntent = new Intent(inflater.getContext(), EntityGridViewActivity.class);
                            //keep all extras and update intent click to ON.
                            extras.putBoolean("intent_from_clickability", true);
                            extras.putString("intent_click_data", data);
                            entityGridViewIntent.putExtras(extras);
                            inflater.getContext().startActivity(entityGridViewIntent);

                        }
                    });
                } else if(keys.get(groupPosition).equalsIgnoreCase("city") && !extras.getBoolean("fromCities")){
                    SpannableString content = new SpannableString(data);
                    content.setSpan(new UnderlineSpan(), 0, data.length(), 0);
                    textLabel.setText(content);
                    textLabel.setMovementMethod(LinkMovementMethod.getInstance());
                    textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(), R.color.text_color_darkBlue_lightBlue));
                    // A city value opens the entity grid only when the screen was not reached from
                    // cities.
                    textLabel.setOnClickListener((v) ->  {
                        openEntity(groupPosition,data,v);
                    });
                } else {
                    // A city reached from cities, or a category not reached from cities, stays
                    // plain text.
                    textLabel.setText(data);
                }
            } else {
                // Names other than city and category, and every name when the entry is not
                // regular, are linkified by name substring in this order: web, then phone number,
                // then email address; anything else stays plain.
                textLabel.setText(data);
                textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(),
                        R.color.text_color_black_lightGrey));
                if (keys.get(groupPosition).toLowerCase().contains("facebook")
                        || keys.get(groupPosition).toLowerCase().contains("twitter")
                        || keys.get(groupPosition).toLowerCase().contains("website")) { // just
                    // linkify
                    // the
                    // website
                    // column
                    Linkify.addLinks(textLabel, Linkify.WEB_URLS);
                    textLabel.setLinkTextColor(ContextCompat.getColor(this
                            .inflater.getContext(),
                            R.color.text_color_darkBlue_lightBlue));
                } else if (keys.get(groupPosition).toLowerCase()
                        .contains("phone number")) { // just linkify the phone
                    // number
                    // column
                    Linkify.addLinks(textLabel, Linkify.PHONE_NUMBERS);
                    textLabel.setLinkTextColor(ContextCompat.getColor(this
                            .inflater.getContext(),
                            R.color.text_color_darkBlue_lightBlue));
                } else if (keys.get(groupPosition).toLowerCase()
                        .contains("email address")) { // just linkify the email
                    // address
                    Linkify.addLinks(textLabel, Linkify.EMAIL_ADDRESSES);
                    textLabel.setLinkTextColor(ContextCompat.getColor(this
                            .inflater.getContext(),
                            R.color.text_color_darkBlue_lightBlue));
                } else {
                    textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(),
                            R.color.text_color_black_lightGrey));
                }
            }

        // Every path through the TRUE_FLAG branch reaches this, so all its labels end up selected.
        textLabel.setSelected(true);
        } else {
            // With TRUE_FLAG off, clickable values open the sub-category grid instead, and the
            // bundle also carries "table_name".
            if(isRegularIntent && (keys.get(groupPosition).equalsIgnoreCase("city") ||
                            keys.get(groupPosition).equalsIgnoreCase("category"))) {

                // Coming from cities, only a category becomes a link; a city falls through to
                // plain text below.
                if (extras.getBoolean("fromCities")) {
                    if (keys.get(groupPosition).equalsIgnoreCase("category")) {
                        textLabel.setSelected(true);
                        SpannableString content = new SpannableString(data);
                        content.setSpan(new UnderlineSpan(), 0, data.length(), 0);
                        textLabel.setText(content);
                        textLabel.setMovementMethod(LinkMovementMethod.getInstance());
                        textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(), R.color.text_color_darkBlue_lightBlue));
                        // Marks the bundle as a click launch and adds the tapped value and the
                        // table name before starting the sub-category grid.
                        textLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent subCategoryGridIntent = new Intent(inflater.getContext(), SubCatGridViewActivity.class);
                                //keep all extras and update intent click to ON.
                                extras.putBoolean("intent_from_clickability", true);
                                extras.putString("intent_click_data", data);
                                extras.putString("table_name",tableName);
                                subCategoryGridIntent.putExtras(extras);
                                inflater.getContext().startActivity(subCategoryGridIntent);

                            }
                        });
                        // Returns early so the plain-text fallback below doesn't replace the link.
                        return view;
                    }
                } else {
                    /**
                     * Find the Subcategory size, if greater than 1 then the city opens the sub category listing.
                     */

                    ArrayList<Place> subCategoryList = AppDataStore.getInstance().getCategoryGroups(tableName,data);
                    // The lookup runs on every bind of a city or category row, but only a city
                    // with more than one category group becomes a link; with one group or none it
                    // is shown as plain text.
                    if (keys.get(groupPosition).equalsIgnoreCase("city") && subCategoryList.size() > 1) {
                        textLabel.setSelected(true);
                        SpannableString content = new SpannableString(data);
                        content.setSpan(new UnderlineSpan(), 0, data.length(), 0);
                        textLabel.setText(content);
                        textLabel.setMovementMethod(LinkMovementMethod.getInstance());
                        textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(), R.color.text_color_darkBlue_lightBlue));
                        textLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent subCategoryGridIntent = new Intent(inflater.getContext(), SubCatGridViewActivity.class);
                                //keep all extras and update intent click to ON.
                                extras.putBoolean("intent_from_clickability", true);
                                extras.putString("intent_click_data", data);
                                extras.putString("table_name",tableName);
                                subCategoryGridIntent.putExtras(extras);
                                inflater.getContext().startActivity(subCategoryGridIntent);

                            }
                        });
                        return view;

                    }
                }
                // Fallback for city and category rows that didn't become links: unselected plain
                // text, with no Linkify applied.
                textLabel.setSelected(false);
                textLabel.setText(data);
            } else {
                // special handling for description. Each line is capitalized and the lines are separated by blank lines.
                // the text before the "<<>>" tag on a line is considered to be bold.
                if (keys.get(groupPosition).equalsIgnoreCase("Description") && data.contains("<<>>")) {
                    // Each line gets its first character upper-cased and is then split on "<<>>".
                    // The first piece of a line is bold and the rest are plain, and lines are
                    // joined with a period and a blank line, with no period after the last line.
                    // For "name<<>>red\nsize<<>>large" the text is bold "Name", then "red.", a
                    // blank line, bold "Size", then "large".
                    SpannableString content = new SpannableString(data);
                    // Stays null until the first piece of the first line, which seeds the builder.
                    SpannableStringBuilder dispText = null;
                    String splitLines[] = data.split("\n");

                    for (int indx = 0; indx < splitLines.length; indx++) {
                        if (splitLines[indx].length() > 0) {
                            splitLines[indx] = String.valueOf(splitLines[indx].charAt(0)).toUpperCase() + splitLines[indx].substring(1);
                        }
                    }

                    for (int linesIndx = 0; linesIndx < splitLines.length; linesIndx++) {
                        System.out.println("Parsing " + splitLines[linesIndx]);
                        // A line with two tags, such as "a<<>>b<<>>c", makes only "a" bold and
                        // appends "b" and "c" plain.
                        String splitBolds[] = splitLines[linesIndx].split("<<>>");
                        for (int boldInd = 0; boldInd < splitBolds.length; boldInd++) {
                            SpannableStringBuilder byteBuild = null;
                            if (dispText == null) {
                                if (boldInd == 0) {
                                    dispText = new SpannableStringBuilder(splitBolds[boldInd]);
                                    dispText.setSpan(new StyleSpan(Typeface.BOLD), 0, dispText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    dispText = new SpannableStringBuilder(splitBolds[boldInd]);
                                }
                            } else {
                                if (boldInd == 0) {
                                    byteBuild = new SpannableStringBuilder(splitBolds[boldInd]);
                                    byteBuild.setSpan(new StyleSpan(Typeface.BOLD), 0, byteBuild.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    byteBuild = new SpannableStringBuilder(splitBolds[boldInd]);
                                }

                                dispText = dispText.append(byteBuild);
                                System.out.println("Parsing" + splitBolds[boldInd]);
                            }
                        }



                        // Adds the separator after every line but the last.
                        if (linesIndx != splitLines.length - 1) {
                            dispText = dispText.append(".").append("\n\n");

                        }
                    }
                    // Description rows are shown unselected.
                    textLabel.setSelected(false);
                    textLabel.setText(dispText);
                } else {
                    textLabel.setText(data);
                }

            // Same name-based Linkify as in the TRUE_FLAG branch, run after the text is set so
            // links are found in the final text.
            textLabel.setTextColor(ContextCompat.getColor(this.inflater.getContext(),
                    R.color.text_color_black_lightGrey));
            if (keys.get(groupPosition).toLowerCase().contains("facebook") || keys.get(groupPosition).toLowerCase().contains("twitter")
                    || keys.get(groupPosition).toLowerCase().contains("website")) { // just
                // linkify
                // the
                // website
                // column
                Linkify.addLinks(textLabel, Linkify.WEB_URLS);
                textLabel.setLinkTextColor(ContextCompat.getColor(this
                        .inflater.getContext(),
                        R.color.text_color_darkBlue_lightBlue));
            } else if (keys.get(groupPosition).toLowerCase()
                    .contains("phone number")) { // just linkify the phone
                // number
                // column
                Linkify.addLinks(textLabel, Linkify.PHONE_NUMBERS);
                textLabel.setLinkTextColor(ContextCompat.getColor(this
                        .inflater.getContext(),
                        R.color.text_color_darkBlue_lightBlue));
            } else if (keys.get(groupPosition).toLowerCase()
                    .contains("email address")) { // just linkify the email
                // address
                Linkify.addLinks(textLabel, Linkify.EMAIL_ADDRESSES);
                textLabel.setLinkTextColor(ContextCompat.getColor(this
                        .inflater.getContext(),
                        R.color.text_color_darkBlue_lightBlue));
            } else {
                // Plain values return here, leaving the selected state unchanged.
                return view;
            }
                // In this branch only linkified values are marked selected.
                textLabel.setSelected(true);

            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Every group has exactly one child, its value.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return keys.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return keys.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = convertView;

        if (convertView == null) {

            // Inflated with no parent; a reused row skips inflation and only has its divider and
            // label reset below.
            view = inflater.inflate(R.layout.term_detail_group_map_view, null);

        }
        View separator = view.findViewById(R.id.divider);

        // The divider is hidden only above the first group, and its visibility is set both ways
        // because the row may be reused at another position.
        if (groupPosition == 0) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }

        final TextView textLabel = (TextView) view
                .findViewById(R.id.text_label);

        textLabel.setText(keys.get(groupPosition));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only city and category rows are selectable, whether or not getChildView turned their
        // value into a link.
        return keys.get(groupPosition).equalsIgnoreCase("category") || keys.get(groupPosition).equalsIgnoreCase("city");
    }
}
