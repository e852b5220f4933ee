/*
 * Binds Place cards for a RecyclerView grid, each with an image loaded through the hosting
 * NavigationActivity and a capitalized name. When newBoolean is set, each card also gets a badge
 * reading "New" for featured places or "+count" for counts of 10 or more. decrementCount lowers a
 * count, clears featured and arms a one-shot flag that makes the next qualifying bind animate from
 * the old count to the new one. The card layout depends on ConfigConstants.TRUE_FLAG and withTick,
 * and every card is sized to 1.2 times cardHeight.
 */
package com.seltavik.ed.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;

public class EntityCardAdapter extends RecyclerView.Adapter<EntityCardAdapter.EntityViewHolder> {
    private final ArrayList<Place> items;
    private AdapterHelper.ItemClickListener listener;
    private LayoutInflater inflater;
    private int cardHeight;
    /**
     * Amount removed by the last decrementCount; it is added back as the starting value of the
     * count animation.
     */
    private int animOffset = 0;
    /**
     * One-shot flag set by decrementCount and cleared by the first bind that takes the "+count"
     * branch.
     */
    private boolean pendingAnimate;
    private Context ctx;
    private boolean withTick;
    private boolean newBoolean;

    public EntityCardAdapter(ArrayList<Place> list, Context context, AdapterHelper.ItemClickListener listener, int cardHeight, boolean withNew, boolean newBoolean) {
        this.items = list;
        this.ctx = context;
        this.withTick = withNew;
        this.newBoolean = newBoolean;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.cardHeight = cardHeight;
    }

    /**
     * Counts from 'from' to 'to' over 1500 ms, showing "..." at the start and then "+n" on each
     * frame, while the text pulses in width (scale 1 to 0.3 to 1) on repeat.
     */
    private void animateCount(final int from, final int to, final TextView tv) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setDuration(1500);
        final ObjectAnimator fade =
                ObjectAnimator.ofFloat(tv, View.SCALE_X, 1f, 0.3f, 1f);
        fade.setDuration(1500);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        fade.start();

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tv.setText("+" + animation.getAnimatedValue().toString());
            }
        });
        anim.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                tv.setText("...");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pulse repeats forever, so it is stopped here when the count finishes.
                fade.end();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        anim.start();
    }

    /**
     * The label serves both as the image path and as the file name under basePath + "category/";
     * ctx must be a NavigationActivity for the cast to succeed.
     */
    private void loadImage(ImageView imageView, int position) {
        String path = items.get(position).getLabel();
        String filePath = AppConstants.basePath + "category/" + items.get(position).getLabel();
        ((NavigationActivity) ctx).loadImageWithFallback(ctx, imageView, path, filePath, false);
    }

    @Override
    public void onBindViewHolder(final EntityViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time.
                listener.onItemClick(view, position);
            }
        });

        if (position < items.size()) {
            try {
                loadImage(holder.imageView, position);
            } catch (Exception e2) {
                e2.printStackTrace();
                // A failed load is retried once; a second failure propagates out of the bind.
                loadImage(holder.imageView, position);
            }

            try {
                holder.nameText.setText(CloudHelper.capitalizeWords(items.get(position).getName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (newBoolean) {
                if (items.get(position).isFeatured()) {
                    holder.countText.setVisibility(View.VISIBLE);
                    holder.countText.setText("New");
                } else if (items.get(position).getCount() >= 10) {

                    if (pendingAnimate) {
                        pendingAnimate = false;
                        // e.g. a count of 15 with decrementCount(pos, 3) stores 12 and animOffset
                        // 3, so this animates 15 down to 12. If the new count is below 10 this
                        // branch is skipped and the flag stays armed for a later bind.
                        animateCount(items.get(position).getCount() + animOffset, items.get(position).getCount(), holder.countText);
                    } else {
                        holder.countText.setText("+" + items.get(position).getCount());
                    }
                    holder.countText.setVisibility(View.VISIBLE);
                } else {
                    holder.countText.setVisibility(View.GONE);
                }
            } else {
                holder.countText.setVisibility(View.GONE);
            }
        }
        // Applied on every bind, e.g. cardHeight 200 gives 240 px; the cast truncates fractions.
        holder.cardLayout.getLayoutParams().height = (int) (cardHeight * 1.2);
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (ConfigConstants.TRUE_FLAG) {
            if (withTick) {
                return new EntityViewHolder(inflater.inflate(R.layout.entity_card_item_subcat_category, parent, false));
            } else {
                return new EntityViewHolder(inflater.inflate(R.layout.entity_card_item_subcat_country, parent, false));
            }
        } else {
            return new EntityViewHolder(inflater.inflate(R.layout.entity_card_item_subcat, parent, false));
        }

    }

    /**
     * Subtracts count from the stored count, clears featured so the badge switches to the number,
     * and rebinds the card to play the animation.
     */
    public void decrementCount(int position, int count) {
        this.animOffset = count;
        items.get(position).setCount(items.get(position).getCount() - count);
        items.get(position).setFeatured(false);
        pendingAnimate = true;
        notifyItemChanged(position);
    }

    /**
     * Overwrites the count directly without touching featured or arming the animation.
     */
    public void updateEntityCount(int position, int count) {
        items.get(position).setCount(count);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class EntityViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        public ImageView imageView;
        public CardView cardLayout;

        public EntityViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.entity_name);
            countText = (TextView) view.findViewById(R.id.entity_count);
            cardLayout = (CardView) view.findViewById(R.id.cardLayout);
            cardLayout.measure(0, 0);
            imageView = (ImageView) view.findViewById(R.id.entity_image);

        }
    }
}
