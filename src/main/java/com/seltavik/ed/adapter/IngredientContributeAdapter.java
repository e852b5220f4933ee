/*
 * Feeds a ListView of recipe ingredients being contributed, one row per Ingredient with name,
 * quantity, unit and a delete button. Each row's views are found once when the row is inflated and
 * kept in the row's tag, so recycled rows reuse them. Deletion is handed to the hosting
 * ContributionActivity with the row position, so the adapter must be created with that activity as
 * its context.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.Ingredient;

import java.util.List;

public class IngredientContributeAdapter extends BaseAdapter {


    private Context context;
    private List<Ingredient> items;

    public IngredientContributeAdapter(Context context,
                             List<Ingredient> items) {
        this.context = context;
        this.items = items;

    }



    @Override
    public Ingredient getItem(int position) {
        // Direct index into the list; an out-of-range position throws.
        return items.get(position);


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when rows before it are removed.
        return position;
    }

    /**
     * view holder pattern
     */
    private IngredientViewHolder holder;
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A new holder is made on each call; on a recycled row it is replaced by the one stored in
        // the tag.
        holder = new IngredientViewHolder();
        if(convertView==null)
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.one_item_ingredient_contribute, null);
            holder.name = (TextView) convertView.findViewById(R.id.ingredient_name);
            holder.quantity=(TextView) convertView.findViewById(R.id.ingredient_quantity);
            holder.unit=(TextView) convertView.findViewById(R.id.ingredient_unit);
            holder.deleteButton =(Button) convertView.findViewById(R.id.delete_button);
            convertView.setTag(holder);
        }
        else
        {
            holder  = (IngredientViewHolder) convertView.getTag();
        }

        holder.name.setText(items.get(position).getName());
        // The quantity column shows the ingredient's description field.
        holder.quantity.setText(items.get(position).getDescription());
        holder.unit.setText(items.get(position).getUnit());

        // The listener is set again on every bind so it always reports the position this row
        // currently shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContributionActivity)context).onRecipeItemSelected(position);
            }
        });


        return convertView;
    }

    /**
     * View holder class
     */
    class IngredientViewHolder
    {
        TextView name;
        TextView quantity;
        TextView unit;
        Button deleteButton;
    }
}
