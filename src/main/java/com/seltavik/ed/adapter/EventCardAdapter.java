/*
 * Binds a list of events to cards that show each event's date as the title and its label as the
 * detail text, alternating two background colors by position.
 */
package com.seltavik.ed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.Event;
import com.seltavik.ed.widgets.CircleButton;

import java.util.List;

public class EventCardAdapter extends RecyclerView.Adapter<EventCardAdapter.EventViewHolder> {

	private List<Event> events;

	public EventCardAdapter(List<Event> events) {
		this.events = events;
	}

	public class EventViewHolder extends RecyclerView.ViewHolder {

		private TextView title,detail;
		private CardView card;

		EventViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.event_title);
			card = (CardView)v.findViewById(R.id.card_view);
			CircleButton c = (CircleButton)v.findViewById(R.id.circle_dot);
			detail = (TextView) v.findViewById(R.id.event_detailtext);
		}
	}

	@Override
	public void onBindViewHolder(EventViewHolder entityViewHolder, int i) {
		Event event = events.get(i);
		entityViewHolder.title.setText(event.getDate());
		entityViewHolder.detail.setText(event.getLabel());

		// Odd positions get the second color and even ones the first, e.g. positions 0, 1, 2 give
		// first, second, first, so neighbouring cards always differ.
		if(i%2 == 1){
			entityViewHolder.card.setBackgroundResource(R.color.event_listcolor2);
		}
		else{
			entityViewHolder.card.setBackgroundResource(R.color.event_listcolor1);
		}
	}

	@Override
	public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.historical_cardlayout, viewGroup, false);
		return new EventViewHolder(itemView);
	}
	@Override
	public int getItemCount() {
		// Counts the list directly, so a null list passed to the constructor throws here.
		return events.size();
	}

}
