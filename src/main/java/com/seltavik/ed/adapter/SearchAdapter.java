/*
 * Binds search result Places to cards showing a capitalized name, a subtitle and a lock icon. The
 * premium flags are read once from "myPref" in the constructor, so a purchase made later shows
 * only in a newly built adapter. Suggestion and no-data rows get the primary-dark text colour, a
 * hidden subtitle and a lighter background. Other rows show the lock when their content type has
 * not been bought.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private ArrayList<Place> items;
    private AdapterHelper.ItemClickListener listener;
    private Context context;
    /**
     * Snapshot of the purchase flags taken at construction.
     */
    private boolean premiumAll, premiumRecipe, premiumPlace;
    private SharedPreferences prefs;

    public SearchAdapter(Context context, ArrayList<Place> list, AdapterHelper.ItemClickListener listener) {
        this.context = context;
        this.prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        this.items = list;
        this.listener = listener;
        premiumAll = prefs.getBoolean("is_premium_all", false);
        premiumPlace = prefs.getBoolean("is_premium_place", false);
        premiumRecipe = prefs.getBoolean("is_premium_recipe", false);
    }

    private void notifyItemClick(int position, View view) {
        listener.onItemClick(view, position);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_card, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {
        // The click reports the position captured at bind time.
        holder.itemView.setOnClickListener(v -> notifyItemClick(position, v));

        holder.nameText.setText(CloudHelper.capitalizeWords(items.get(position).getName().toString()));
        if(ConfigConstants.TRUE_FLAG) {
            // The subtitle is "city - imageUrl" when TRUE_FLAG is set and "postalCode - city"
            // otherwise; string concatenation turns a null value into the text "null".
            holder.categoryText.setText(""+items.get(position).getCity()+" - "+items.get(position).getImageUrl());
        } else {
            holder.categoryText.setText(""+items.get(position).getPostalCode()+" - "+items.get(position).getCity());
        }
        if(items.size()!=0 || items.size()>0) {
            if (items.get(position).getName() == context.getString(R.string.suggestionString) || items.get(position).getName() == context.getString(R.string.no_data_found)) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                holder.categoryText.setVisibility(View.GONE);
                holder.searchLayout.setBackgroundColor(context.getResources().getColor(R.color.bg_color_icon_white_lightGrey));
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_black_white));
                holder.categoryText.setVisibility(View.VISIBLE);
                holder.searchLayout.setBackgroundColor(context.getResources().getColor(R.color.lightGrey_grey));
                // Show the lock on entries whose content type has not been purchased
                if (!premiumAll && !items.get(position).isOpen()) {
                    // && binds tighter than ||, so the lock shows for (map_view and no place
                    // purchase) or (food_view and no recipe purchase), e.g. "MAP_VIEW" with
                    // premiumPlace false and isOpen false is locked.
                    if ("map_view".equalsIgnoreCase(items.get(position).getWebsite()) && !premiumPlace || "food_view".equalsIgnoreCase(items.get(position).getWebsite()) && !premiumRecipe) {
                        holder.lockedIcon.setVisibility(View.VISIBLE);
                        // Returning here leaves the lock visible; every other row falls through to
                        // hide it, which matters because holders are recycled between rows.
                        return;
                    }
                }
            }
            holder.lockedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, categoryText;
        private ImageView lockedIcon;
        private RelativeLayout searchLayout;
        public SearchViewHolder(View view) {
            super(view);
            // Find all views ids
            nameText = (TextView) view.findViewById(R.id.name);
            categoryText = (TextView) view.findViewById(R.id.category);
            lockedIcon = (ImageView) view.findViewById(R.id.locked);
            searchLayout = (RelativeLayout) view.findViewById(R.id.search_layout);
            CardView cardView = (CardView) view.findViewById(R.id.card_layout);
        }
    }
}
