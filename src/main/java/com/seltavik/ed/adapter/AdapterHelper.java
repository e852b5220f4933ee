package com.seltavik.ed.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.activity.BaseActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * This class serves as a custom adapter for the Category Recycler view. 
 * It uses an interface ItemClickListener from its parent to provide the callback feature. It uses the view holder
 * EntityCardViewHolder and indexes the items by their first letter into sections.
 * 
 */
public class AdapterHelper extends RecyclerView.Adapter<AdapterHelper.EntityCardViewHolder> implements SectionIndexer{

	/** The context. */
	private Context context;

	/** The inflater. */
	private LayoutInflater inflater;

	/** The items. */
	private final ArrayList<Place> items;

	/** The layout mode. */
	private String layoutMode;

	/** The listener. */
	private ItemClickListener listener;

	/** The item height. */
	private int itemHeight;

	/** The section names. */
	private String sectionNames[];

	private SharedPreferences prefs;
	private boolean loggedIn,isPremiumPlace,isPremiumRecipe,showNewBadge,hideLock;

	/** The section indices. */
	LinkedHashMap<String, Integer> sectionIndices;

	/**
	 * The Class EntityCardViewHolder. Serves as the View Holder for the Category Card View and contains a text view for
	 * the name , a image view for the Image and a lock image view to show if the item is premium or not.
	 */
	public class EntityCardViewHolder extends RecyclerView.ViewHolder
	{

		/** The name. */
		public TextView name, countText;

		/** The card. */
		public CardView card;

		/** The image. */
		public ImageView image,lockIcon;

		/**
		 * Instantiates a new entity card view holder.
		 *
		 * @param itemView the item view
		 */
		public EntityCardViewHolder(View itemView)
		{
			super(itemView);
			this.name = ((TextView)itemView.findViewById(R.id.entity_name));
			this.countText = ((TextView)itemView.findViewById(R.id.entity_count));
			this.card = ((CardView)itemView.findViewById(R.id.cardLayout));
			card.measure(0, 0);
			this.lockIcon=(ImageView)itemView.findViewById(R.id.lockItem);
			this.image = ((ImageView)itemView.findViewById(R.id.entity_image));
			ImageView backgroundImageLayer = ((ImageView)itemView.findViewById(R.id.entity_image_layer));

		}
	}

	/**
	 * The listener interface for receiving item click callbacks. All fragment or activity who needs to receive
	 * the callback from the EntityCardViewHolder must use this interface and its callback method
	 * onItemClick. 
	 */
	public static interface ItemClickListener extends OnItemClickListener{
		
		/**
		 * On item click.
		 *
		 * @param view the view
		 * @param position the position
		 */
		public void onItemClick(View view,int position);
	}

	/** Item-click callback; ItemClickListener is the same thing under its older name. */
	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}


	/**
	 * Constructor for Adapter Helper .
	 *
	 * @param items : Arraylist containing the place objects
	 * @param context : Parent Context
	 * @param listener : Parent Fragment or activity that uses this class as its adapter and the listener for the callback 
	 * methods.
	 * @param itemHeight the item height : the card height is derived from it
	 * @param layoutType the layout type (not used)
	 * @param layoutMode : layoutMode signifies the parent from which this class was called and it is checked to see
	 * which premium subscription hides the lock icon
	 */
	public AdapterHelper(ArrayList<Place> items,Context context,
			ItemClickListener listener,int itemHeight,int layoutType,String layoutMode,boolean showNewBadge, boolean hideLock)
	{
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.itemHeight = itemHeight;
		this.layoutMode = layoutMode;
		buildSections(items);

		prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
		// loggedIn is always true, so the lock branch in bind never runs and the lock icon is
		// always hidden.
		loggedIn = true;

		isPremiumPlace = prefs.getBoolean("is_premium_place",false);
		isPremiumRecipe = prefs.getBoolean("is_premium_recipe",false);
		this.showNewBadge = showNewBadge;

		this.hideLock = hideLock;
	}


	/* (non-Javadoc)
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder, int)
	 */
	@Override
	public void onBindViewHolder(final EntityCardViewHolder holderView ,final int position){
		holderView.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured at bind time. If items move without a rebind, a click
				// reports a stale index.
				listener.onItemClick(v, position);
			}
		});
		// Binding past the end of the list skips the content but still sizes the card.
		if(position < items.size()) {
			String category = items.get(position).getLabel();
			String imageUrl = AppConstants.BASE_PATH + "category/" + category;

			((BaseActivity)context).loadImageWithFallback(context,holderView.image,category,imageUrl,false);
			System.out.println(imageUrl);
			System.out.println(category);

			layoutMode.equalsIgnoreCase("route_view");
			holderView.name.setText(CloudHelper.capitalizeWords(items.get(position).getName()));

			// Show pro icon for category and entity if not subscribed
			if(!loggedIn && !items.get(position).isOpen() && !hideLock){
				boolean subs = false;

				// Only these two layout modes map to a premium flag. Any other mode leaves subs
				// false and would show the lock.
				if("map_view".equalsIgnoreCase(layoutMode)){
					subs = isPremiumPlace;
				}else if("food_view".equalsIgnoreCase(layoutMode)){
					subs = isPremiumRecipe;
				}

				if(subs) {
					holderView.lockIcon.setVisibility(View.GONE);
				}else{
					holderView.lockIcon.setVisibility(View.VISIBLE);
				}
			}
			else
				holderView.lockIcon.setVisibility(View.GONE);
			// The "New" badge reuses the count text view. clearFeatured turns the flag off and
			// rebinds only that row.
			if(showNewBadge && items.get(position).isFeatured()){
				holderView.countText.setText("New");
				holderView.countText.setVisibility(View.VISIBLE);
			}else{
				holderView.countText.setVisibility(View.GONE);
			}

		}

		// The card is 1.25 times itemHeight, e.g. 200 gives 250.
		holderView.card.getLayoutParams().height = (int)(itemHeight*1.25);
	}
	/* (non-Javadoc)
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	@Override
	public EntityCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new EntityCardViewHolder(inflater.inflate(R.layout.entity_card_item_new, parent, false));
	}

	public void clearFeatured(int position) {
		items.get(position).setFeatured(false);
		notifyItemChanged(position);
	}

	/**
	 * Maps each upper-case first letter to the index of its first item, in list order. The result
	 * only groups correctly when items are sorted by name. An empty name throws in substring.
	 */
	void buildSections(ArrayList<Place> items){

		sectionIndices = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < items.size(); i++) {
			String s = items.get(i).getName().substring(0, 1).toUpperCase(Locale.US);
			if (!sectionIndices.containsKey(s)) {
				sectionIndices.put(s, i);
			}
		}
		Set<String> sectionLetters = sectionIndices.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		Log.d("sectionList", sectionList.toString());
		sectionNames = new String[sectionList.size()];
		sectionList.toArray(sectionNames);

	}

	/* (non-Javadoc)
	 * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemCount()
	 */
	@Override
	public int getItemCount() {
		if(items != null)
			return items.size();
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getPositionForSection(int)
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// A section index past the end falls back to position 0. A negative index is not checked.
		return (sectionIndex < sectionIndices.size()) ? sectionIndices.get(sectionNames[sectionIndex]):0;
	}

	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getSectionForPosition(int)
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end are clamped to the last item. An empty list returns section 0.
		if (position >= items.size()) 
			position = items.size() - 1;
		if (items.size() > 0) {
			String item = items.get(position).getName().substring(0, 1);
			for (int i = 0; i < sectionNames.length; i++) {
				// The comparison ignores case because section keys are upper-cased with Locale.US
				// while the item letter here is not.
				if (sectionNames[i].equalsIgnoreCase(item)) {
					return i;
				}
			}
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.SectionIndexer#getSections()
	 */
	@Override
	public Object[] getSections() {
		return sectionNames;
	}

}
