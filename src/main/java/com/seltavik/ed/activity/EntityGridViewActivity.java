/*
 * Picks a filter from the intent extras (favourites, country, category or city), loads the
 * matching entities into a grid, and reloads on every search change. Each load rebuilds the
 * adapter and rewrites the activity result with the count of featured items. Opening a featured
 * item clears its flag in the store and the adapter before that count is recomputed. The detail
 * screen is chosen from a view-type string, and a return that reports a removal from favourites
 * reloads the grid.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.AdapterHelper;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.Place;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the entities of one sub-category, city or the EduBank favourites. A tap opens the detail
 * screen named by detail_view_type; the remaining "new" count goes back as new_entity_count (rc 620).
 */
public class EntityGridViewActivity extends BaseActivity {
    private Bundle extras;
    /**
     * search starts as an empty string, not null, before any text is typed.
     */
    private String tableName, category, city, country, search = "";
    private boolean fromFavorites;
    private ArrayList<Place> items = new ArrayList<>();
    private AdapterHelper adapter;
    private RecyclerView recyclerView;
    /**
     * Tile height in pixels, derived from the screen width in onCreate.
     */
    private int itemHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_grid_activity);
        // Missing extras are replaced by an empty Bundle, so every get call below returns null or
        // its default instead of failing.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        tableName = extras.getString("table_name");
        fromFavorites = extras.getBoolean("fromfavorites", false);
        boolean clickability = extras.getBoolean("intent_from_clickability", false);
        boolean fromCities = extras.getBoolean("fromCities", false);
        String subCat = extras.getString("selected_subcat");
        String clickData = extras.getString("intent_click_data");
        // From cities the sub-category is a city; a clicked link fills in the other filter.
        category = clickability && fromCities ? clickData : fromCities ? null : subCat;
        // Example: fromCities true, clickability false and selected_subcat "Paris" give category
        // null and city "Paris"; with clickability true and click data "Museums", category becomes
        // "Museums" and city stays "Paris".
        city = clickability && !fromCities ? clickData : fromCities ? subCat : null;
        // A category equal to the table name, ignoring case, means no category filter.
        if (category != null && category.equalsIgnoreCase(tableName)) category = null;
        // With TRUE_FLAG the sub-category grid lists the countries of catName, so selected_subcat is a country.
        if (ConfigConstants.TRUE_FLAG && !fromCities) {
            country = subCat;
            // The sub-category now names a country, so it is dropped as the category when the two
            // are the same.
            if (subCat != null && subCat.equals(category)) category = null;
        }
        setupToolbar(true, (Toolbar) findViewById(R.id.custom_toolbar));
        setToolbarTitle(clickability ? clickData : subCat != null ? subCat : extras.getString("catName"));
        recyclerView = (RecyclerView) findViewById(R.id.entity_grid_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, gridColumns));
        // The screen width is split evenly between the columns; for instance, 1080 px over 3
        // columns gives 360 px.
        itemHeight = getResources().getDisplayMetrics().widthPixels / gridColumns;
        SearchView searchView = (SearchView) findViewById(R.id.entity_grid_search);
        // Favourites get no search box, so their search text stays empty and loadItems takes the
        // favourites branch regardless.
        searchView.setVisibility(fromFavorites ? View.GONE : View.VISIBLE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) { return false; }

            @Override
            public boolean onQueryTextChange(String text) {
                // Each change reloads from the store and replaces the adapter, so the grid starts
                // again from the new list.
                search = text;
                loadItems();
                return true;
            }
        });
        loadItems();
    }

    private void loadItems() {
        // Branch order matters: favourites override every other filter, a country is used only
        // when no city is set, and everything else goes through queryEntities with at most one
        // category.
        if (fromFavorites) {
            items = new AppDataStore(true).getFavorites(tableName);
        } else if (city == null && country != null) {
            items = AppDataStore.getInstance().getEntitiesByCategory(country, extras.getString("catName"), search, 0);
        } else {
            items = AppDataStore.getInstance().queryEntities(tableName,
                    category == null ? null : new ArrayList<>(Collections.singletonList(category)), city, country, search, 0);
        }
        // A new adapter on every load, so openDetail's clearFeatured always acts on the adapter
        // bound to the current items list.
        adapter = new AdapterHelper(items, this, (view, position) -> openDetail(position), itemHeight, 0,
                extras.getString("detail_view_type", ""), !fromFavorites, fromFavorites);
        recyclerView.setAdapter(adapter);
        setNewCountResult();
    }

    private void setNewCountResult() {
        int count = 0;
        for (Place p : items) if (p.isFeatured()) count++;
        // Rewritten after every load and every opened featured item, so the caller receives the
        // latest count when the activity finishes. Example: 5 items with 2 featured give 2.
        setResult(RESULT_OK, new Intent().putExtra("new_entity_count", count));
    }

    private void openDetail(int position) {
        Place item = items.get(position);
        if (item.isFeatured()) {
            // The store flag is cleared by table and rank, the same rank that is passed on as
            // term_id.
            AppDataStore.getInstance().clearNewFlag(tableName, item.getRank());
            adapter.clearFeatured(position);
            setNewCountResult();
        }
        // In favourites, an item's website field, when set, is used as its view type in place of
        // the screen-wide one.
        String type = fromFavorites && item.getWebsite() != null ? item.getWebsite() : extras.getString("detail_view_type", "");
        // A city's tile comes from home with no view type: its entities open as their table's category does.
        if (type.isEmpty()) type = AppDataStore.getInstance().getCategoryFlagDetailView(tableName);
        Class<?> target;
        // Both "map_view" and "places" open the map detail; unlisted types such as list_view open
        // the list detail.
        switch (type) {
            case "map_view": case "places": target = MapViewDetailActivityNew.class; break;
            case "food_view": target = RecipeDetailViewActivity.class; break;
            case "route_view": target = RouteDetailViewActivity.class; break;
            case "ld_word": target = LanguagesDetailViewActivity.class; break;
            default: target = ListViewDetailActivity.class;
        }
        // All incoming extras are copied first, so the term fields and the resolved type below
        // overwrite any extras with the same names.
        Intent intent = new Intent(this, target).putExtras(extras);
        intent.putExtra("term_id", item.getRank());
        intent.putExtra("term_name", item.getName());
        intent.putExtra("term_image", item.getLabel());
        intent.putExtra("detail_view_type", type);
        startActivityForResult(intent, 720);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from a detail opened here, in favourites mode and with edubank_removed
        // set, reloads the grid; that reload also refreshes the count result.
        if (requestCode == 720 && fromFavorites && data != null && data.getBooleanExtra("edubank_removed", false)) {
            loadItems();
        }
    }
}
