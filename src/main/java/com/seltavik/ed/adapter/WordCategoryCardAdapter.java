/*
 * Fills a RecyclerView grid with category Places, using the subcategory card layout and
 * EntityCardAdapter's view holder. Base-language labels are fetched from AppDataStore once and
 * matched to items by position. Each bind hides the count, sizes the card, loads the image under
 * basePath + "category/" + the item's label, and reports clicks with the position. The context
 * must be a NavigationActivity, because image loading casts it to that type.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;

/** Grid of the language-word categories, labelled in the base language as LanguagesGridViewActivity names them; reuses EntityCardAdapter's card. */
public class WordCategoryCardAdapter extends RecyclerView.Adapter<EntityCardAdapter.EntityViewHolder> {
    private final ArrayList<Place> items;
    private final Context ctx;
    private final AdapterHelper.OnItemClickListener listener;
    private final int columnWidth;
    private final ArrayList<Place> labels;

    public WordCategoryCardAdapter(ArrayList<Place> items, String baseLanguage, Context context, AdapterHelper.OnItemClickListener listener, int columnWidth, int spanCount) {
        this.items = items;
        this.ctx = context;
        this.listener = listener;
        this.columnWidth = columnWidth;
        // The labels are read once here, so a label list that changes later is not picked up by
        // this adapter.
        this.labels = AppDataStore.getInstance().getCategoryItems(baseLanguage);
    }

    @Override
    public EntityCardAdapter.EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.entity_card_item_subcat_category, parent, false);
        // EntityViewHolder is an inner class, so a throwaway EntityCardAdapter instance is created
        // to serve as its required outer object.
        return new EntityCardAdapter(null, ctx, null, 0, false, false).new EntityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EntityCardAdapter.EntityViewHolder holder, final int position) {
        // The position is captured at bind time, so if items move without a rebind, a click
        // reports the old index.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, position));
        Place item = items.get(position);
        // the localized names come in the categories' order; the contribute tile after them has none
        holder.nameText.setText(CloudHelper.capitalizeWords(position < labels.size() ? labels.get(position).getName() : item.getName()));
        holder.countText.setVisibility(View.GONE);
        holder.cardLayout.getLayoutParams().height = columnWidth;
        ((NavigationActivity) ctx).loadImageWithFallback(ctx, holder.imageView, item.getLabel(), AppConstants.basePath + "category/" + item.getLabel(), false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }
}
