/*
 * Lists in-app purchase packages as cards of one fixed height, each showing name, description and
 * price. The icon area depends on the package SKU: the full premium package shows a dedicated
 * layout instead of an icon, and the other known SKUs show a matching drawable. Taps go to the
 * ItemClickListener with the card's bound position, and the caller handles the purchase.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.InAppPackage;

import java.util.ArrayList;

public class PremiumAdapter extends RecyclerView.Adapter<PremiumAdapter.PremiumViewHolder> {
    private final ArrayList<InAppPackage> items;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * Pixel height applied to every card, supplied by the caller and used unchanged.
     */
    private int height;
    private Context context;

    public PremiumAdapter(Context context, ArrayList<InAppPackage> items, ItemClickListener listener, int height) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.height = height;

    }

    @Override
    public void onBindViewHolder(final PremiumViewHolder holder, final int position) {

        // Height is set before the position check, so every bound card gets it.
        holder.cardView.getLayoutParams().height = height;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position from bind time rather than a freshly queried adapter
                // position.
                listener.onItemClick(v, position);
            }
        });
        // Guards against positions past the list end; such a card keeps the text from its earlier
        // binding.
        if (position < items.size()) {
            holder.name.setText(items.get(position).getName());
            holder.description.setText(items.get(position).getDescription());
            // Price is shown exactly as the package's string holds it, with no formatting here.
            holder.price.setText(items.get(position).getPrice());


            // Full premium hides the icon and shows its own layout; each other listed SKU sets an
            // icon and hides that layout. An unlisted SKU changes neither view, so both keep what
            // the layout or an earlier binding left, and a null SKU throws because a switch on a
            // String dereferences it.
            switch (items.get(position).getSku()) {
                case "com.seltavik.ed.premium":
                    holder.icon.setVisibility(View.GONE);
                    holder.fullPremiumLayout.setVisibility(View.VISIBLE);
                    break;
                case "com.seltavik.ed.premium.adfree":
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_ads));
                    holder.fullPremiumLayout.setVisibility(View.GONE);
                    break;
                case "com.seltavik.cg.premium.place":
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.place));
                    holder.fullPremiumLayout.setVisibility(View.GONE);
                    break;
                case "com.seltavik.cg.premium.language":
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.word_and_languages));
                    holder.fullPremiumLayout.setVisibility(View.GONE);
                    break;
                case "com.seltavik.cg.premium.recipe":
                    holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.recipes));
                    holder.fullPremiumLayout.setVisibility(View.GONE);

                    break;

            }
        }
    }

    @Override
    public PremiumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.premium_card_item, parent, false);
        PremiumViewHolder holder = new PremiumViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    public class PremiumViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description, price;
        public CardView cardView;
        public ImageView icon;
        public LinearLayout fullPremiumLayout;

        public PremiumViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.entity_name);
            description = (TextView) itemView.findViewById(R.id.entity_description);
            price = (TextView) itemView.findViewById(R.id.price);
            cardView = (CardView) itemView.findViewById(R.id.cardLayout);
            icon = (ImageView) itemView.findViewById(R.id.entity_icon_premium);
            fullPremiumLayout = (LinearLayout) itemView.findViewById(R.id.fullPremium_layout);

            // Measures the card with unspecified size specs right after it is found.
            cardView.measure(0, 0);
        }
    }

    /**
     * Callback for card taps, given the tapped view and its bound position.
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }
}
