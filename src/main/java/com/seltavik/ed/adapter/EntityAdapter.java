/*
 * Shows feed items in a RecyclerView and supplies letter sections for fast scrolling. The
 * constructor works out one item height from a stored screen width, the layout type and a config
 * flag, then builds the section table from the item titles. onCreateViewHolder and
 * onBindViewHolder pick one of four card layouts, then size and fill each card with that height.
 * The same flag decides whether the card root is treated as a CardView or a RelativeLayout, so the
 * inflated layout, the holder and the binding must all agree on it. Category icons come from
 * bundled drawables for some layouts and otherwise from the network through the hosting
 * NavigationActivity.
 */
package com.seltavik.ed.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FeedItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter class to set data into recyclerview
 */
public class EntityAdapter extends RecyclerView.Adapter<EntityAdapter.EntityViewHolder> implements SectionIndexer {
    /**
     * Backing list, read by index on every bind and section lookup; the adapter holds the caller's
     * list by reference.
     */
    private final ArrayList<FeedItem> items;
    /**
     * Maps each upper-case first letter to the index of the first item whose title starts with it,
     * kept in order of first appearance.
     */
    private LinkedHashMap<String, Integer> sectionIndices;
    /**
     * Keys of sectionIndices as an array, so section number i names the letter whose first item is
     * sectionIndices.get(sectionNames[i]).
     */
    private String[] sectionNames;
    private Context context;
    private AdapterHelper.OnItemClickListener listener;
    /**
     * Final height in pixels applied to every card, computed once in the constructor.
     */
    private int itemHeight;
    /**
     * Chooses the card layout and the icon source; 2 is handled as one kind, while 1 and 3 get a
     * colored background and, without the flag, bundled icons.
     */
    private int layoutType;
    private LayoutInflater inflater;
    /**
     * When true, each card shows a second icon that reveals the item's subtitle on tap.
     */
    private boolean showOtherNames;


    /**
     * The passed height is first adjusted for wide screens and then scaled; items must not be null
     * here because buildSections reads its size.
     */
    public EntityAdapter(Context context, ArrayList<FeedItem> items, AdapterHelper.OnItemClickListener listener, int itemHeight, Boolean showOtherName, int layoutType) {
        this.items = items;
        this.context =context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Width is read from preferences under "screenWidth"; with no stored value it reads 0 and
        // the wide-screen adjustment is skipped.
        int displayWidth = context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getInt("screenWidth", 0);
        // On widths of 600 or more, small heights grow and large ones shrink, e.g. 150 becomes 200
        // and 300 becomes 195, while heights from 180 to 290 are kept.
        if (displayWidth >= 600) {
            if (itemHeight < 180)
                itemHeight = itemHeight + 50;
            else if (itemHeight > 290)
                itemHeight = itemHeight - 105;
        }
        buildSections(items);
        //build the section with the starting alphabet
        this.showOtherNames = showOtherName;
        this.layoutType = layoutType;
        // Scaling runs after the wide-screen step, e.g. 200 with layout 1 becomes (int)(200*1.3) =
        // 260 and with layout 2 becomes 250; without the flag the height is used as given.
        if (ConfigConstants.TRUE_FLAG) {
            if (layoutType == 2) {
                this.itemHeight = (int) (itemHeight * 1.25);
            } else {
                this.itemHeight = (int) (itemHeight * 1.3);
            }
        } else {
            this.itemHeight = itemHeight * 1;
        }

    }

    @Override
    public void onBindViewHolder(final EntityViewHolder holder, final int position) {
        // The click reports the position this holder was bound with, not a freshly queried adapter
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(v, position);
            }
        });
        // For layouts 1 and 3 the item's count value is used directly as the background color int.
        if (layoutType == 1 || layoutType == 3) {
            holder.mainItem.setBackgroundColor(items.get(position).getCount());
        }

        // Sets the height on whichever root the holder looked up, which depends on the same flag
        // used to choose the inflated layout.
        if (ConfigConstants.TRUE_FLAG) {

            holder.cardView.getLayoutParams().height = itemHeight;

        } else {
            holder.relativeCardLayout.getLayoutParams().height = itemHeight;
        }
        // Keeps a bind past the list end from reading items; the click listener and height above
        // are still applied.
        if (position < items.size()) {
            holder.name.setText(CloudHelper.capitalizeWords(items.get(position).getTitle()));
            if (showOtherNames) {
                holder.countryFlag.setVisibility(View.VISIBLE);
                // Icon load failures are printed and ignored so the rest of the card still binds.
                try {
                    loadCategoryIcon(holder.countryFlag, items.get(position).getImageUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Tapping the flag shows the subtitle, and a runnable posted on the current
                // thread's looper hides it again after 1500 ms.
                holder.countryFlag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.otherName.setVisibility(View.VISIBLE);
                        holder.otherName.setText(items.get(position).getSubtitle());
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                holder.otherName.setVisibility(View.GONE);
                            }
                        };
                        handler.postDelayed(r, 1500);
                    }
                });


            } else {
                // Both extra views are hidden explicitly so a recycled card does not keep them
                // from an earlier binding.
                holder.countryFlag.setVisibility(View.GONE);
                holder.otherName.setVisibility(View.GONE);
            }
            try {
                // The main image is looked up by the item's code, while the flag icon uses the
                // item's image URL.
                loadCategoryIcon(holder.image, items.get(position).getCode());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets an image from a bundled drawable when the file name matches one, otherwise starts a
     * network load through the activity. A null name makes the string switch throw, and the
     * callers' catch blocks absorb that.
     */
    private void loadCategoryIcon(ImageView ivEntity, String imageName) {
        //use the icon from drawable if there is one, else load the image from the URL

        String url = AppConstants.baseUrl + "category/" + imageName;
        // Only layouts 1 and 3 without the flag use bundled drawables; every other case goes
        // straight to the URL load.
        if ((layoutType == 1 || layoutType == 3) && !ConfigConstants.TRUE_FLAG) {
            /*
             *  This is to load the image from the drawable folder.
             * */
            int resId = -1;
            switch (imageName) {
                case "what's news.png":
                    resId = R.drawable.ic_category_news;
                    break;
                case "book.png ":
                    resId = R.drawable.ic_category_books;
                    break;
                case "business boulevards.png":
                    resId = R.drawable.ic_category_business_boulevards;
                    break;
                case "facts.png":
                    resId = R.drawable.ic_category_facts;
                    break;
                case "carnivals & festivals.png":
                    resId = R.drawable.ic_category_carnivals_festivals;
                    break;
                case "cities.png":
                    resId = R.drawable.ic_places_black;
                    break;
                case "entertainment.png":
                    resId = R.drawable.ic_category_entertainment;
                    break;
                case "educational excellence.png":
                    resId = R.drawable.ic_category_educational_excellence;
                    break;
                case "routes.png":
                    resId = R.drawable.ic_category_routes;
                    break;
                case "cuisine.png":
                    resId = R.drawable.ic_category_cuisine;
                    break;
                case "celebrities cells.png":
                    resId = R.drawable.ic_category_celebrities_cells;
                    break;
                case "fauna.png":
                    resId = R.drawable.ic_category_fauna;
                    break;
                case "flora.png":
                    resId = R.drawable.ic_category_flora;
                    break;
                case "transportation hubs.png":
                    resId = R.drawable.ic_category_transportation_hubs;
                    break;
                case "historical events.png":
                    resId = R.drawable.ic_category_historical_events;
                    break;
                case "obituaries.png":
                    resId = R.drawable.ic_category_obituaries;
                    break;
                case "sports.png":
                    resId = R.drawable.ic_category_sports;
                    break;
                case "inventions & discoveries.png":
                    resId = R.drawable.ic_category_inventions_discoveries;
                    break;
                case "food entertainment.png":
                    resId = R.drawable.ic_category_food_entertainment;
                    break;
                case "lingo sense.png":
                    resId = R.drawable.ic_category_lingosense;
                    break;
                case "geo & socio outlook.png":
                    resId = R.drawable.ic_category_outlook;
                    break;
                case "nature nomads.png":
                    resId = R.drawable.ic_category_nature_nomads;
                    break;
                case "art & history aficionados.png":
                    resId = R.drawable.ic_category_art_history_aficionados;
                    break;
                case "spiritual sanctuaries.png":
                    resId = R.drawable.ic_category_spiritual_sanctuaries;
                    break;
                case "wildlife wanderings.png":
                    resId = R.drawable.ic_category_wildlife_wanderings;
            }

            //unknown category: leave the image as it is
            if (resId == -1) {
                // An unmatched name on this path leaves the view's current image unchanged and
                // starts no network load.
                return;
            }
            //a missing drawable falls back to loading from the URL below
            try {
                // AppCompatResources resolves the drawable, including vector drawables; returning
                // here skips the network load.
                ivEntity.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId));
                return;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        //call the helper to load the image from the URL
        ((NavigationActivity) context).loadImageWithFallback(context, ivEntity, imageName, url, false);
        ivEntity.setEnabled(true);
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        EntityViewHolder holder;
        // Picks one of four layouts: flag with layout 2, flag with others, no flag with layout 2,
        // no flag with others. Each must contain the ids the holder looks up, with cardLayout of
        // the type the flag expects.
        if (ConfigConstants.TRUE_FLAG) {
            if (layoutType == 2) {
                v = inflater.inflate(R.layout.entity_card_item_ed_country, parent, false);
                holder = new EntityViewHolder(v);
                return holder;
            } else {
                v = inflater.inflate(R.layout.entity_card_item_home_ed_cat, parent, false);
            }

        } else {
            if (layoutType == 2) {
                v = inflater.inflate(R.layout.entity_card_item_home_city, parent, false);
            } else {
                v = inflater.inflate(R.layout.entity_card_item_home_cat, parent, false);
            }

        }
        holder = new EntityViewHolder(v);
        return holder;
    }

    /*
     * setting section for each alphabet
     * */
    void buildSections(ArrayList<FeedItem> inputPeople) {
        // Starts a fresh table on each call. Only the first item per letter is stored, e.g. titles
        // "apple", "Avocado", "banana" give A→0 and B→2, and in an unsorted list a letter that
        // reappears still points to its first index.
        sectionIndices = new LinkedHashMap<>();
        for (int i = 0; i < inputPeople.size(); i++) {
            // for each item, we'll only add the first alphabet to our indices
            if (inputPeople.get(i).getTitle() != null) {
                System.out.println("ED Cat name : " + inputPeople.get(i).getTitle());
                // An empty title makes substring throw; the exception is caught and that item
                // simply gets no section. Null titles are skipped by the check above.
                try {
                    String alphabet = inputPeople.get(i).getTitle().substring(0, 1).toUpperCase(Locale.US);
                    // add the alphabet only if that is not already added
                    if (!sectionIndices.containsKey(alphabet)) {
                        sectionIndices.put(alphabet, i);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

        }

        Set<String> sectionLetters = sectionIndices.keySet();
        // create a list from the set
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        Log.d("sectionList", sectionList.toString());
        // Copies the keys in insertion order, so section numbers follow first appearance in the
        // list.
        sectionNames = new String[sectionList.size()];
        sectionList.toArray(sectionNames);
    }

    @Override
    public int getItemCount() {
        // Null-safe count, zero when there is no list.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Section numbers past the end map to position 0.
        return (section < sectionIndices.size()) ? sectionIndices.get(sectionNames[section]) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int sectionIndex = 0;
        // Positions past the end are clamped to the last item; an empty list skips the lookup and
        // returns section 0.
        if (position >= items.size()) {
            position = items.size() - 1;
        }
        if (items.size() > 0) {
            // Compares the raw first character case-insensitively against the upper-cased names,
            // so "apple" finds section "A"; no match returns 0.
            String sectionChar = items.get(position).getTitle().substring(0, 1);
            for (int i = 0; i < sectionNames.length; i++) {
                if (sectionNames[i].equalsIgnoreCase(sectionChar)) {
                    return i;
                }
            }

        }

        return sectionIndex;
    }

    @Override
    public Object[] getSections() {
        // Returns the internal array itself, which the fast-scroll UI uses as labels.
        return sectionNames;
    }


    /**
     * Looks up all child views once per inflated card, so binding does no view searches.
     */
    public class EntityViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView otherName;
        public LinearLayout mainItem;
        public CardView cardView;
        public RelativeLayout relativeCardLayout;
        public ImageView image, countryFlag;

        public EntityViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.entity_name);
            otherName = (TextView) itemView.findViewById(R.id.other_name);
            mainItem = (LinearLayout) itemView.findViewById(R.id.llMainItem);
            // The view with id cardLayout is cast to CardView under the flag and to RelativeLayout
            // otherwise, matching the layouts chosen in onCreateViewHolder.
            if (ConfigConstants.TRUE_FLAG) {

                cardView = (CardView) itemView.findViewById(R.id.cardLayout);
                // Measures the root with unspecified size specs (0) before any layout pass.
                cardView.measure(0, 0);
            } else {
                relativeCardLayout = (RelativeLayout) itemView.findViewById(R.id.cardLayout);
                relativeCardLayout.measure(0, 0);
            }
            image = (ImageView) itemView.findViewById(R.id.entity_image);
            countryFlag = (ImageView) itemView.findViewById(R.id.countryFlag);
        }
    }
}
