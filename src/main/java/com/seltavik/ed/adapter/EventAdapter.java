/*
 * Shows a scrolling list of citations as cards and opens a card's link in a browser Custom Tab
 * when it is tapped. onCreateViewHolder inflates one card layout per holder, the holder looks up
 * its views once, and onBindViewHolder fills them from the list entry at the given position. The
 * list passed to the constructor is kept by reference, so getItemCount and binding read whatever
 * it holds at the time.
 */
package com.seltavik.ed.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.Citation;

import java.util.List;

/**
 * Adapter class definition to bind list items and its view component.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    private List<Citation> events;

    public EventAdapter(List<Citation> events, String categoryId) {
        this.events = events;
    }

    /**
     * Holds the views of one list item.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView event_title;
        private TextView event_date;
        private TextView event_detailtext;
        private CardView event_cardview;

        /**
         * Resolves the child views once per inflated card, so binding only has to set values.
         */
        EventViewHolder(View itemView) {
            super(itemView);
            event_title=(TextView)itemView.findViewById(R.id.event_title);
            event_date=(TextView)itemView.findViewById(R.id.event_date);
            event_detailtext=(TextView)itemView.findViewById(R.id.event_detailtext);
            event_cardview=itemView.findViewById(R.id.card_view);
        }
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, final int position){
        Citation info_item = events.get(position);
        holder.event_title.setText(info_item.getTitle());
        // The author goes into the view laid out as the date line.
        holder.event_date.setText(info_item.getAuthor());
        holder.event_detailtext.setText(info_item.getDescription());

        //opening the item's link on click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar and the secondary toolbar both use the title_bg color, resolved
                // against the tapped view's context.
                int colorInt = ContextCompat.getColor(view.getContext(), R.color.title_bg);
                androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
                builder.setToolbarColor(colorInt);
                builder.setSecondaryToolbarColor(colorInt);
                builder.setShowTitle(true);
                androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();
                // The entry's subtitle is parsed as the URL. It is read from the list at tap time,
                // using the position captured when the card was bound.
                customTabsIntent.launchUrl(view.getContext(),
                        Uri.parse(events.get(position).getSubtitle()));
            }
        });



        // Alternates card backgrounds. Odd positions such as 1 and 3 get event_listcolor2, and
        // even ones such as 0 and 2 get event_listcolor1. Both branches set a color, so a recycled
        // card never keeps the previous row's shade.
        if((position % 2) == 1){
            holder.event_cardview.setBackgroundResource(R.color.event_listcolor2);
        }else {
            holder.event_cardview.setBackgroundResource(R.color.event_listcolor1);
        }
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passes the parent for layout params but sets attachToRoot to false, because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_cardlayout, viewGroup, false);
        EventViewHolder eventViewHolder = new EventViewHolder(view);
        return eventViewHolder;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

}
