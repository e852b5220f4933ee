/*
 * Feeds a ListView of preparation steps being contributed, each row showing a step number, the
 * Token's text and a delete button. Row views are looked up once on inflation and kept in the row
 * tag for reuse. Deletion is handed to the hosting ContributionActivity through
 * onRecipeItemChanged with the row position, so the context must be that activity.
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
import com.seltavik.ed.model.Token;

import java.util.List;

public class StepContributeAdapter extends BaseAdapter {


    private Context context;
    private List<Token> items;

    public StepContributeAdapter(Context context,
                             List<Token> items) {
        this.context = context;
        this.items = items;

    }



    @Override
    public Token getItem(int position) {
        return items.get(position);


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when earlier steps are removed.
        return position;
    }

    /**
     * view holder pattern
     */
    private StepViewHolder holder;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Replaced by the tagged holder when the row is recycled.
        holder = new StepViewHolder();
        if(convertView==null)
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.one_item_preparation_step_contribute, null);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.deleteButton =(Button) convertView.findViewById(R.id.delete);
            holder.step =(TextView) convertView.findViewById(R.id.step);
            convertView.setTag(holder);
        }
        else
        {
            holder  = (StepViewHolder) convertView.getTag();
        }

        // Step text comes from the token's value.
        holder.description.setText(items.get(position).getValue());
        // Numbers are one-based, e.g. position 0 shows "1" and position 4 shows "5"; they are
        // recomputed on each bind, so they follow the list's current order.
        holder.step.setText((position+1)+"");
        // Set again on every bind so a recycled row acts on the step it now shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContributionActivity)context).onRecipeItemChanged(position);
            }
        });

        return convertView;
    }

    /**
     * View holder class
     */
    class StepViewHolder
    {
        TextView description;
        TextView step;
        Button deleteButton;
    }
}
