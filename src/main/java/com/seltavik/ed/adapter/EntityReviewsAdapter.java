/*
 * Binds review Track items to rows, using title as the user name, owner as the rating, label as
 * the time, genre as the review text and image URI as the avatar. Each holder keeps its own
 * Picasso Target. Rebinding cancels the old Target before making a new one, so a recycled row does
 * not take an avatar requested for an earlier item. Loaded avatars pass through circleCrop before
 * display.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.Track;

import java.util.ArrayList;

public class EntityReviewsAdapter extends RecyclerView.Adapter<EntityReviewsAdapter.ReviewViewHolder>{

    private Context context;
    private final ArrayList<Track> items;
    private LayoutInflater inflater;

    /**
     * The Activity argument is not stored; only the context is kept, for inflating rows and
     * reading colours.
     */
    public EntityReviewsAdapter(Context context, ArrayList<Track> items, Activity item) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Bitmap circleCrop(Bitmap bitmap){
        // Both sides use the width, so the output is a square of side w. A taller bitmap is scaled
        // down vertically into it, e.g. 100x150 goes into 100x100.
        int w = bitmap.getWidth(), h=bitmap.getWidth();
        // ARGB_8888 keeps alpha, so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas canvas= new Canvas(output);
        Path path = new Path();
        // The clip circle has radius w/2, centred at (w-1)/2, so the edge pixels are cut by up to
        // half a pixel.
        path.addCircle((float)(w-1)/2,(float)(h-1)/2, Math.min(w,h)/2f, Path.Direction.CCW);
        // The clip is set before drawing, so only pixels inside the circle reach the output.
        canvas.clipPath(path);
        Rect src = new Rect(0,0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0,0,w,h);
        canvas.drawBitmap(bitmap, src, dst, null);
        return output;
    }

    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ImageView image;
        TextView description;
        RatingBar rateBar;

        TextView time;
        /**
         * Held in the holder so it stays reachable while loading and can be cancelled on rebind.
         */
        com.squareup.picasso.Target target;
        public ReviewViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.user_name);
            time = (TextView) itemView.findViewById(R.id.review_time);
            description = (TextView) itemView.findViewById(R.id.review_description);
            rateBar=(RatingBar)itemView.findViewById(R.id.review_rateBar);
            image = (ImageView) itemView.findViewById(R.id.user_image);

            // Text colours are fixed only for an explicit night mode. When following the system,
            // the colours from the layout are kept.
            if(AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_YES){
                name.setTextColor(context.getResources().getColor(R.color.white));
                time.setTextColor(context.getResources().getColor(R.color.white));
                description.setTextColor(context.getResources().getColor(R.color.white));
            }
            else if(AppCompatDelegate.getDefaultNightMode()==AppCompatDelegate.MODE_NIGHT_NO){
                name.setTextColor(context.getResources().getColor(R.color.black));
                time.setTextColor(context.getResources().getColor(R.color.black));
                description.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }


    @Override
    public void onBindViewHolder(final ReviewViewHolder holder, final int position) {
        String name = items.get(position).getTitle();
        // A missing user name is shown as "Guest". Guest reviews then show only "..." or an empty
        // string instead of their text.
        if(name==null||name.isEmpty()){
            name = "Guest";
        }
        holder.name.setText(name);

        // The owner field must parse as a float, as in ReviewAdapter.
        holder.rateBar.setRating(Float.parseFloat(items.get(position).getOwner()));

        holder.time.setText(items.get(position).getLabel());
        // Runs on the shown name, so an empty title and a title reading Guest in any letter case
        // both take this branch.
        if(name.equalsIgnoreCase("Guest")){
            // Only an empty genre stays empty; any other value, null included, shows "...".
            if("".equals(items.get(position).getGenre())){
                holder.description.setText("");
            }
            else
                holder.description.setText("...");
        }
        else
            holder.description.setText(items.get(position).getGenre());

        // The loaded bitmap is cropped round. Both of the other callbacks put the default avatar
        // in place and disable the image view.
        if(holder.target != null){
            // Cancels the request still aimed at this holder from its previous binding.
            com.squareup.picasso.Picasso.get().cancelRequest(holder.target);
        }
        holder.target = new com.squareup.picasso.Target() {

            @Override
            public void onPrepareLoad(Drawable drawable) {
                // The default avatar shows while the load runs.
                holder.image.setImageResource(R.drawable.user_default);
                holder.image.setEnabled(false);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {
                holder.image.setImageResource(R.drawable.user_default);
                holder.image.setEnabled(false);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                // Each loaded bitmap is cropped afresh on every bind.
                holder.image.setImageBitmap(circleCrop(bitmap));
            }
        };
        com.squareup.picasso.Picasso.get()
                .load(items.get(position).getImageUri())
                .into(holder.target);
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView adds the row itself.
        return new ReviewViewHolder(inflater.inflate(R.layout.users_entity_reviews, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
