/*
 * Shows a list of tracks as review cards, using the owner field as the star rating, the subtitle
 * as the name, the genre as the description, the label as the time text and the album to name the
 * image. A tap passes the card's position to the hosting activity, and images are loaded through
 * the hosting activity too, so the context must be an instance of both activity types used in the
 * casts.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.activity.BaseActivity;
import com.seltavik.ed.activity.UserActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Track;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.EntityViewHolder>{

    private Context context;
    private final ArrayList<Track> items;
    private LayoutInflater inflater;

    public ReviewAdapter(Context context, ArrayList<Track> items, AdapterHelper.ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences prefs = context.getSharedPreferences("myPref" ,Context.MODE_PRIVATE);
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        RatingBar rateBar;
        TextView time;

        ImageView image;
        CardView card;
        public EntityViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.entity_name);
            description = (TextView) itemView.findViewById(R.id.entity_description);
            time = (TextView) itemView.findViewById(R.id.entity_time);
            rateBar=(RatingBar)itemView.findViewById(R.id.rateBar);
            image = (ImageView) itemView.findViewById(R.id.entity_image);
            LinearLayout details = ((LinearLayout)itemView.findViewById(R.id.ll_entity_details));
            card = (CardView) itemView.findViewById(R.id.card_view);
        }
    }


    @Override
    public void onBindViewHolder(final EntityViewHolder holderView, final int position) {
        // The cast to UserActivity runs only at click time, so a host of another type fails only
        // when a card is tapped.
        holderView.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((UserActivity)context).onItemClicked(position);
            }
        });
        holderView.card.setCardBackgroundColor(context.getResources().getColor(R.color.lightGrey_grey));

        // Float.parseFloat throws on a null or non-numeric owner value, e.g. "4.5" gives four and
        // a half stars but "abc" throws a NumberFormatException while binding.
        holderView.rateBar.setRating(Float.parseFloat(items.get(position).getOwner()));
        holderView.name.setText(CloudHelper.capitalizeWords(items.get(position).getSubtitle()));
        // Doubled single quotes collapse to one, e.g. it''s becomes it's.
        holderView.description.setText(items.get(position).getGenre().replaceAll("''","'"));
        holderView.time.setText(items.get(position).getLabel());
        String category = items.get(position).getAlbum();
        // The image path joins the base path, a location from the string resources and the album
        // value, which is also passed as the category argument to loadImageWithFallback.
        String imageUrl = AppConstants.BASE_PATH + context.getResources().getString(R.string.imageSaveLocationPart) + category;
        ((BaseActivity)context).loadImageWithFallback(context,holderView.image,category,imageUrl,false);
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntityViewHolder(inflater.inflate(R.layout.user_entity_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
