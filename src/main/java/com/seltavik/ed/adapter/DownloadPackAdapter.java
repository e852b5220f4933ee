/*
 * Lists InAppPackage entries with a shortened title, a size in MB, a description and a check icon
 * chosen from the package's free and selected flags. setItemChecked changes an item's selected
 * flag and redraws the list. Rows reuse convertView, and every field is set on each call so a
 * recycled row shows none of its old values.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.InAppPackage;

public class DownloadPackAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private java.util.ArrayList<InAppPackage> items;
    private final SharedPreferences prefs;

    public DownloadPackAdapter(Context ctx, java.util.ArrayList<InAppPackage> items) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.prefs = ctx.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        boolean premiumAll = prefs.getBoolean("is_premium_all", false);
        boolean premiumPlace = prefs.getBoolean("is_premium_place", false);
        boolean premiumRecipe = prefs.getBoolean("is_premium_recipe", false);
        boolean premiumLanguage = prefs.getBoolean("is_premium_language", false);

    }

    /**
     * position must be a valid index into items; the flag is stored on the shared InAppPackage
     * object itself.
     */
    public void setItemChecked(int position, boolean checked) {
        items.get(position).setSelected(checked);
        notifyDataSetChanged();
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
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only inflated when there is no recycled row; the lookups below rebind every view either
        // way.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_pack_list_item, null);
        }
        RelativeLayout main_layout = convertView.findViewById(R.id.main_parent_layout);
        TextView pack_title = convertView.findViewById(R.id.title);
        TextView pack_size = convertView.findViewById(R.id.size);
        TextView pack_description = convertView.findViewById(R.id.description);
        ImageView pack_check = convertView.findViewById(R.id.checkImage);
        ImageView pack_lock = convertView.findViewById(R.id.lockItem);
        // Splits on single whitespace characters, then blanks the words Pack, Offline and Get in
        // any case, e.g. "Get Offline Art Pack" shows as "Art " with a trailing space.
        String pack_name[] = items.get(position).getTitle().split("\\s");

        StringBuilder newName = new StringBuilder();
        for (int i = 0; i < pack_name.length; i++) {
            if (pack_name[i].equalsIgnoreCase("Pack") || pack_name[i].equalsIgnoreCase("Offline") || pack_name[i].equalsIgnoreCase("Get")) {
                pack_name[i] = "";
            }
        }

        for (int i = 0; i < pack_name.length; i++) {
            if (pack_name[i] != "") {
                newName.append(pack_name[i] + " ");
            }
        }

        pack_title.setText(newName.toString());
        // getPeriod is shown as the size, e.g. 25 renders as "25 MB".
        pack_size.setText(items.get(position).getPeriod() + " MB");

        pack_description.setText(items.get(position).getDescription());
        // Free and unselected shows the tick, paid and unselected shows the deselect icon, and any
        // selected package shows the select icon.
        if (items.get(position).isFree()) {
            if (!items.get(position).isSelected()) {
                pack_check.setImageResource(R.drawable.tick);
            } else {
                pack_check.setImageResource(R.drawable.ic_select_icon);
            }
        } else {
            if (!items.get(position).isSelected()) {
                pack_check.setImageResource(R.drawable.ic_deselect_icon);
            } else {
                pack_check.setImageResource(R.drawable.ic_select_icon);
            }

        }

        // The lock is always hidden here, so the check below is always the one made visible.
        pack_lock.setVisibility(View.GONE);

        if (pack_lock.getVisibility() == View.VISIBLE) {
            pack_check.setVisibility(View.GONE);
        } else {
            pack_check.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
