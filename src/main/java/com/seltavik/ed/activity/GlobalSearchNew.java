/*
 * Runs a search screen in which a text query and a category spinner drive background loads of
 * Place results into a RecyclerView. Tapping a result plays a blink animation and then opens a
 * detail screen, or the premium screen if the item is locked. onCreate must run initFields,
 * bindLayout, initViewModel and resetSearch in that order, because resetSearch needs the binding,
 * the view model and the task objects. Every input change cancels both AsyncTask subclasses and
 * starts a fresh InitialLoadTask. That task replaces the shown list and, while the query is empty,
 * chains PagingSearchTask runs that append further pages.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.AdapterHelper;
import com.seltavik.ed.adapter.SearchAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.binding.SearchListBinding;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.viewmodel.CategoryViewModel;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchNew extends NavigationActivity {

    /**
     * Set in bindLayout; every view access goes through it, so nothing that touches views may run
     * before bindLayout.
     */
    private SearchListBinding binding;
    private CategoryViewModel viewModel;
    /**
     * Category feed from viewModel.loadCategories(null); entry titles fill categoryNames, and the
     * non-TRUE_FLAG spinner branch maps a selected title back to the entry's name.
     */
    private LiveData<List<FeedItem>> searchData;
    private Observer<List<FeedItem>> dataObserver;
    /**
     * Created once in initFields and reused for every launch in openResult, so each launch writes
     * its keys into the same Bundle.
     */
    private Bundle extras;
    /**
     * The "myPref" store read in openResult for the is_premium_all, is_premium_place and
     * is_premium_recipe unlock flags.
     */
    private SharedPreferences preferences;
    /**
     * Holds "All" at position 0, added in resetSearch before the observer is attached, followed by
     * the capitalized titles; the category spinner's position indexes straight into this list.
     */
    private ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * fetchedItems holds the latest page from PagingSearchTask; displayedItems is the list the
     * adapter shows, replaced by each InitialLoadTask and appended to by paging.
     */
    private ArrayList<Place> fetchedItems, displayedItems;
    /**
     * pageSize caps each query; offset is the start row of the next page, reset to 0 before each
     * fresh load and raised by pageSize when a page is requested, so pages start at 5000, 10000
     * and so on.
     */
    private int pageSize = 5000, offset = 0;
    /**
     * An empty or null query means no text filter, and only then does loadMoreIfNeeded fetch
     * further pages.
     */
    private String searchQuery = "";
    /**
     * categoryFilter is fixed at "All" in resetSearch and read only by the non-TRUE_FLAG search
     * call; selectedCategory is the spinner's current name and is passed to every search.
     */
    private String categoryFilter, selectedCategory;
    /**
     * itemClickBusy blocks a second open while one is in progress; spinnerReady stays false until
     * the first spinner callback, so the automatic initial selection does not restart the search.
     */
    private boolean itemClickBusy = false, spinnerReady;
    /**
     * A new SearchAdapter is made on each InitialLoadTask finish; PagingSearchTask only notifies
     * it after appending.
     */
    private RecyclerView.Adapter resultsAdapter;
    /**
     * Both task references are kept so any listener can cancel the running work; because an
     * AsyncTask instance runs only once, each restart assigns a new instance.
     */
    private InitialLoadTask initialLoadTask;
    private PagingSearchTask pagingTask;
    /**
     * Counts titles received from the feed; the category row is shown only when it is above 1.
     */
    private int categoryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates extras, preferences and the first task objects, which resetSearch cancels, so
        // this must come first.
        initFields();
        bindLayout();
        initViewModel();
        // Needs both the binding and the view model, so it runs after bindLayout and
        // initViewModel.
        resetSearch();
        setupListeners();
    }

    /**
     * Initialize listeners and event handlers for the activity.
     */
    private void setupListeners() {
        setupToolbarNavigation();
        setupCategorySpinner();
        setupSearchView();
    }

    /**
     * Bind layout and configure UI components.
     */
    private void bindLayout() {
        // Inflates the layout, sets it as the content view and returns the generated binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_global_search_new);
        setupToolbar(true, binding.toolbar);
    }


    /**
     * Handle changes to search data.
     *
     * @param data List of FeedItems from LiveData.
     */
    private void onSearchDataChanged(List data) {

        // LiveData observer callback; each entry's title is capitalized by
        // CloudHelper.capitalizeWords and appended after "All", so spinner position n maps to the
        // nth entry, and the spinner adapter is rebuilt from categoryNames.
        if (data != null) {

            for (int i = 0; i < searchData.getValue().size(); i++) {

                categoryNames.add(CloudHelper.capitalizeWords(searchData.getValue().get(i).getTitle()));

                categoryCount++;

                updateCategorySpinner();
            }
        }
    }

    /**
     * Load subcategories for a given category name.
     *
     * @param catName Name of the category.
     */
    private void loadSubCategories(String catName) {
        // Only the non-TRUE_FLAG category branch calls this: it fills the subcategory spinner with
        // AppDataStore's names for the given group, then attaches the listener that restarts the
        // search.
        ArrayList<String> subcategoryList = new AppDataStore().getCategoryNames(catName);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, subcategoryList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.subcatSpinner.setAdapter(adapter);
        setupSubCategorySpinner();
    }

    /**
     * Handle result item click with animation and navigation to detailed view.
     *
     * @param items    List of result items.
     * @param position Position of the clicked item.
     * @param view     The view clicked.
     */
    private void openResult(ArrayList<Place> items, int position, View view) {
        // Drops focus from the search field so the keyboard closes before the next screen opens.
        binding.searchView.clearFocus();
        // Stays true only when no branch below starts an animation or otherwise handles the tap;
        // in that case the premium screen is opened instead.
        boolean shouldShowPremium = true;
        Animation animation;

        // With TRUE_FLAG set, an item is unlocked by is_premium_all or by its own open flag, and
        // every unlocked item goes to the map detail screen regardless of its website value.
        if (ConfigConstants.TRUE_FLAG) {
            if (preferences.getBoolean("is_premium_all", false) || items.get(position).isOpen()) {
                // Navigation waits for onAnimationEnd, so the blink on the tapped row finishes
                // before the next activity starts.
                animation = AnimationUtils.loadAnimation(GlobalSearchNew.this, R.anim.blink);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(GlobalSearchNew.this, MapViewDetailActivityNew.class);
                        // Place fields carry the detail keys: rank becomes term_id, name
                        // term_name, address table_name, and city fills both catName and
                        // selected_subcat.
                        extras.putInt("term_id", items.get(position).getRank());
                        extras.putString("term_name", items.get(position).getName());
                        extras.putString("table_name", items.get(position).getAddress());
                        extras.putString("catName", items.get(position).getCity());
                        extras.putString("selected_subcat", items.get(position).getCity());
                        // Only the two map detail launches set intent_from_search.
                        extras.putBoolean("intent_from_search", true);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                });
                view.startAnimation(animation);
                shouldShowPremium = false;
            }
        } else {
            // Without TRUE_FLAG, the item's website field picks the target screen by a
            // case-insensitive match on map_view, list_view, food_view or route_view.
            if ("map_view".equalsIgnoreCase(items.get(position).getWebsite())) {
                // Map items unlock with is_premium_all, is_premium_place or an open item.
                if (preferences.getBoolean("is_premium_all", false)
                        || preferences.getBoolean("is_premium_place", false)
                        || items.get(position).isOpen()) {
                    animation = AnimationUtils.loadAnimation(GlobalSearchNew.this, R.anim.blink);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Intent intent = new Intent(GlobalSearchNew.this, MapViewDetailActivityNew.class);
                            extras.putInt("term_id", items.get(position).getRank());
                            extras.putString("term_name", items.get(position).getName());
                            extras.putString("table_name", items.get(position).getAddress());
                            extras.putString("catName", items.get(position).getCity());
                            extras.putString("selected_subcat", items.get(position).getCity());
                            extras.putBoolean("intent_from_search", true);
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    });
                    view.startAnimation(animation);
                    shouldShowPremium = false;
                }
            } else if ("list_view".equalsIgnoreCase(items.get(position).getWebsite())) {
                // List items open with no premium check.
                animation = AnimationUtils.loadAnimation(GlobalSearchNew.this, R.anim.blink);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(GlobalSearchNew.this, ListViewDetailActivity.class);
                        extras.putInt("term_id", items.get(position).getRank());
                        extras.putString("term_name", items.get(position).getName());
                        extras.putString("table_name", items.get(position).getAddress());
                        extras.putString("catName", items.get(position).getCity());
                        extras.putString("selected_subcat", items.get(position).getCity());
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                });
                view.startAnimation(animation);
                shouldShowPremium = false;
            } else if ("food_view".equalsIgnoreCase(items.get(position).getWebsite())) {
                // Recipe items unlock with is_premium_all, is_premium_recipe or an open item.
                if (preferences.getBoolean("is_premium_all", false)
                        || preferences.getBoolean("is_premium_recipe", false)
                        || items.get(position).isOpen()) {
                    animation = AnimationUtils.loadAnimation(GlobalSearchNew.this, R.anim.blink);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Intent intent = new Intent(GlobalSearchNew.this, RecipeDetailViewActivity.class);
                            extras.putInt("term_id", items.get(position).getRank());
                            extras.putString("term_name", items.get(position).getName());
                            extras.putString("table_name", items.get(position).getAddress());
                            extras.putString("catName", items.get(position).getCity());
                            extras.putString("selected_subcat", items.get(position).getCity());
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    });
                    view.startAnimation(animation);
                    shouldShowPremium = false;
                }
            } else {
                // Route items open only when CloudHelper.checkNetworkWithToast returns true; no
                // premium flag is consulted.
                if ("route_view".equalsIgnoreCase(items.get(position).getWebsite())
                        && CloudHelper.checkNetworkWithToast(GlobalSearchNew.this, true, null)) {
                    animation = AnimationUtils.loadAnimation(GlobalSearchNew.this, R.anim.blink);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Intent intent = new Intent(GlobalSearchNew.this, RouteDetailViewActivity.class);
                            extras.putInt("term_id", items.get(position).getRank());
                            extras.putString("term_name", items.get(position).getName());
                            extras.putString("table_name", items.get(position).getAddress());
                            extras.putString("catName", items.get(position).getCity());
                            // Only route launches also pass term_image, taken from the item's
                            // label.
                            extras.putString("term_image", items.get(position).getLabel());
                            extras.putString("selected_subcat", items.get(position).getCity());
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    });
                    view.startAnimation(animation);
                }
                // Set for route items whether or not the network check passed, and for any
                // unmatched website value, so none of these cases reaches the premium screen.
                shouldShowPremium = false;
            }
        }

        // Reached only for a locked map or recipe item, or a locked item under TRUE_FLAG; the same
        // blink plays before PremiumActivity opens.
        if (shouldShowPremium) {
            animation = AnimationUtils.loadAnimation(GlobalSearchNew.this, R.anim.blink);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Intent intent = new Intent(GlobalSearchNew.this, PremiumActivity.class);
                    startActivity(intent);
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Reset search components to their initial state.
     */
    private void resetSearch() {
        setToolbarTitle("Search");
        initScreen();
        // Not iconified keeps the search field expanded, and clearFocus keeps the keyboard closed
        // until the user taps it.
        binding.searchView.setIconified(false);
        binding.searchView.clearFocus();
        binding.searchView.setQueryHint("Search");
        // INVISIBLE keeps the subcategory row's space in the layout; only the non-TRUE_FLAG
        // category branch shows it.
        binding.subcatLayout.setVisibility(View.INVISIBLE);
        binding.progressBar.setVisibility(View.GONE);
        binding.emptyText.setVisibility(View.GONE);
        // Fixed filter for the non-TRUE_FLAG search call; nothing else in this class changes it.
        categoryFilter = "All";
        searchData = viewModel.loadCategories(null);
        // Added before the observer is attached so "All" stays at position 0, ahead of the feed's
        // titles.
        categoryNames.add("All");
        dataObserver = this::onSearchDataChanged;

        // Observing with the activity as lifecycle owner delivers updates only while it is active
        // and stops them once it is destroyed.
        if (searchData != null) searchData.observe(this, dataObserver);
        // The spinner's first selection callback after its adapter is set would otherwise start a
        // second reload on top of the one scheduled below.
        spinnerReady = false;
        selectedCategory = "All";

        // cancel(true) interrupts a running doInBackground and keeps onPostExecute from running;
        // cancelling a task that was never executed only marks it as cancelled.
        try {
            offset = 0;
            initialLoadTask.cancel(true);
            pagingTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The 100 ms delay lets the cancelled task stop before the new one resets offset; each
        // task builds its own list and hands it over only if it was not cancelled. The same
        // pattern appears in every listener below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh instance is needed because an AsyncTask can be executed only once.
                initialLoadTask = new InitialLoadTask();
                initialLoadTask.execute();
            }
        }, 100);
    }

    private void initFields() {
        hasDrawerToggle = false;
        showFlyer = false;
        // Must exist before any result is opened, since openResult writes into it.
        extras = new Bundle();
        preferences = getSharedPreferences("myPref", MODE_PRIVATE);
        // These first instances are never executed; they exist so the cancel calls in resetSearch
        // and the listeners have a target.
        initialLoadTask = new InitialLoadTask();
        pagingTask = new PagingSearchTask();
    }

    /**
     * Handle loading of items from paging source based on the conditions.
     */
    private void loadMoreIfNeeded() {
        // Further pages are fetched only with an empty query; a text search shows only
        // InitialLoadTask's results.
        if (searchQuery == null || searchQuery.equalsIgnoreCase("")) {
            // Offset 0 means no page has been requested since the last reset, so the first paging
            // run starts at once.
            if (offset == 0) {
                if (ConfigConstants.TRUE_FLAG) {
                    pagingTask = new PagingSearchTask();
                    pagingTask.execute();
                }
            } else if (offset != 0 && displayedItems.size() >= offset - 1000) {
                if (ConfigConstants.TRUE_FLAG) {
                    pagingTask = new PagingSearchTask();
                    pagingTask.execute();
                }
            }
        }
    }

    /**
     * AsyncTask for loading initial search results.
     */
    private class InitialLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * False for the main query and set true for the second, suggestion query in
         * doInBackground.
         */
        boolean inclSugg = false;
        // Built in the background and handed to the activity's list in onPostExecute.
        ArrayList<Place> displayedItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled so the category cannot change mid-load; onPostExecute enables it again.
            binding.categorySpinner.setEnabled(false);
            offset = 0;
            binding.progressBar.setVisibility(View.VISIBLE);
            if (binding.progressBar.getVisibility() == View.VISIBLE) {
                binding.progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The rewarded video list comes from AppDataStore(true) and is passed into every
            // search call.
            ArrayList<FeedItem> rewardedVideoList = new AppDataStore(true).getRewardedVideos();
            displayedItems = new ArrayList<>();
            offset = 0;

            if (ConfigConstants.TRUE_FLAG) {
                // With TRUE_FLAG the result is capped at pageSize rows; otherwise
                // searchItemsInCategories also applies categoryFilter and takes no limit.
                displayedItems = AppDataStore.getInstance().searchItemsWithLimit(searchQuery, selectedCategory, inclSugg, rewardedVideoList, pageSize);
            } else {
                displayedItems = AppDataStore.getInstance().searchItemsInCategories(searchQuery, selectedCategory, categoryFilter, false, rewardedVideoList);
            }

            // Fifteen or fewer direct results trigger a second query with inclSugg true, whose
            // rows are appended after a marker row.
            if (displayedItems.size() <= 15) {
                inclSugg = true;
                ArrayList<Place> suggestions = new ArrayList<>();
                if (ConfigConstants.TRUE_FLAG) {
                    suggestions = AppDataStore.getInstance().searchItemsWithLimit(searchQuery, selectedCategory, inclSugg, rewardedVideoList, pageSize);
                } else {
                    suggestions = AppDataStore.getInstance().searchItemsInCategories(searchQuery, selectedCategory, categoryFilter, inclSugg, rewardedVideoList);
                }

                // A marker row whose name is the suggestionString text; the click listener ignores
                // taps on any row with that name.
                Place suggestionItem = new Place();
                suggestionItem.setName(getString(R.string.suggestionString));

                for (int i = 0; i < displayedItems.size(); i++) {
                    for (int j = 0; j < suggestions.size(); j++) {
                        if (suggestions.get(j).getName().equals(displayedItems.get(i).getName())) {
                            suggestions.remove(j);
                        }
                    }
                }

                if (suggestions != null || suggestions.size() != 0) displayedItems.add(suggestionItem);
                if (suggestions == null || suggestions.size() == 0) {
                    displayedItems.remove(suggestionItem);
                    if (displayedItems == null || displayedItems.size() == 0) {
                        // With neither results nor suggestions, the marker is relabelled with
                        // no_data_found and marked open, so the list shows that single row; taps
                        // on it are ignored as well.
                        suggestionItem.setName(getString(R.string.no_data_found));
                        suggestionItem.setOpen(true);
                        displayedItems.add(suggestionItem);
                    }
                }
                displayedItems.addAll(suggestions);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Progress bar is hidden first so it never stays visible after the list is shown.
            binding.progressBar.setVisibility(View.GONE);

            // The activity field now points at this task's list, so PagingSearchTask appends to
            // the same object the adapter and listener hold.
            GlobalSearchNew.this.displayedItems = displayedItems;
            if (displayedItems != null || displayedItems.size() > 0) {
                System.out.println("Search LoadDataAsync : size : " + displayedItems.size());
                binding.emptyText.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);

                // A tap is ignored when an open is already in progress or the row is a marker; the
                // ignored tap clears itemClickBusy, so the next tap can open a result.
                AdapterHelper.ItemClickListener listener = (view, pos) -> {
                    try {
                        if (itemClickBusy || getString(R.string.suggestionString).equals(displayedItems.get(pos).getName()) || getString(R.string.no_data_found).equals(displayedItems.get(pos).getName())) {
                            itemClickBusy = false;
                        } else {
                            itemClickBusy = true;
                            openResult(displayedItems, pos, view);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        itemClickBusy = false;
                    }
                };

                binding.recyclerView.setHasFixedSize(true);
                binding.recyclerView.setVisibility(View.VISIBLE);
                // A new adapter replaces the old one on every load, so no row from a previous
                // search stays on screen.
                resultsAdapter = new SearchAdapter(GlobalSearchNew.this, displayedItems, listener);
                // The fast scroller is given the same list object as the adapter.
                binding.fastScroller.attachToRecyclerView(binding.recyclerView, displayedItems);
                LinearLayoutManager layoutManager = new LinearLayoutManager(GlobalSearchNew.this);
                binding.recyclerView.setLayoutManager(layoutManager);
                binding.recyclerView.setAdapter(resultsAdapter);

                // Starts the paging chain only when pages have a size and TRUE_FLAG is set;
                // loadMoreIfNeeded still requires an empty query.
                if (pageSize != 0) {
                    if (ConfigConstants.TRUE_FLAG) {
                        loadMoreIfNeeded();
                    }
                }
            }
            // Re-enabled here, after the new adapter is in place.
            binding.categorySpinner.setEnabled(true);
        }
    }

    /**
     * AsyncTask for loading more search results in a paged manner.
     */
    private class PagingSearchTask extends AsyncTask<Void, Void, Void> {
        /**
         * Always false here, so pages never include suggestions.
         */
        boolean inclSugg = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Offset advances before the fetch, so the first page starts at 5000, after the 5000
            // rows InitialLoadTask already loaded with the same pageSize.
            offset += pageSize;
            binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<FeedItem> rewardedVideoList = new AppDataStore(true).getRewardedVideos();
            // Stored in the activity field so that onPostExecute can read it.
            fetchedItems = AppDataStore.getInstance().searchPlaces(searchQuery, selectedCategory, inclSugg, rewardedVideoList, pageSize, offset);

            if (offset <= 2000) {
                for (int i = 0; i < displayedItems.size(); i++) {
                    for (int j = 0; j < fetchedItems.size(); j++) {
                        if (fetchedItems.get(j).getName().equals(displayedItems.get(i).getName())) {
                            fetchedItems.remove(j);
                        }
                    }
                }
            }

            System.out.println("Search LoadDataAsync : entity search list size : Refresh : " + fetchedItems.size());
            System.out.println("Search LoadDataAsync : entity search list size Offset : " + offset);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            binding.progressBar.setVisibility(View.GONE);

            if (fetchedItems != null || fetchedItems.size() > 0) {
                // The query is checked again because the user may have typed while the page was
                // loading; a page fetched for an empty query is not mixed into text results.
                if (searchQuery == null || searchQuery.equalsIgnoreCase("")) {
                    displayedItems.addAll(fetchedItems);
                    // The adapter holds the same list object, so notifying it is enough to show
                    // the appended rows.
                    resultsAdapter.notifyDataSetChanged();
                    System.out.println("Search LoadDataAsync : size : post execute" + displayedItems.size());
                }
            }
            // Called after every page, so the chain goes on until the size test in
            // loadMoreIfNeeded fails or the query is no longer empty.
            loadMoreIfNeeded();
        }
    }

    /**
     * Setup the search view with text listeners.
     */
    private void setupSearchView() {
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submission only stores the query; loading is driven by onQueryTextChange, and
                // returning false lets SearchView perform its default submit handling.
                searchQuery = query;
                binding.searchView.setQuery(query, false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Every keystroke stores the query and restarts the search from offset 0.
                searchQuery = query;
                binding.searchView.setIconified(false);
                try {
                    initialLoadTask.cancel(true);
                    pagingTask.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offset = 0;
                        initialLoadTask = new InitialLoadTask();
                        initialLoadTask.execute();
                    }
                }, 100);

                return false;
            }
        });
    }

    /**
     * Update the category spinner with available categories.
     */
    private void updateCategorySpinner() {
        // With 0 or 1 category titles the whole category and subcategory row is hidden; otherwise
        // a new adapter is built over categoryNames.
        if (categoryCount > 1) {
            binding.catSubcatLayout.setVisibility(View.VISIBLE);
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(GlobalSearchNew.this, android.R.layout.simple_spinner_item, categoryNames);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.categorySpinner.setAdapter(categoryAdapter);
        } else {
            binding.catSubcatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Setup category spinner item selection listener.
     */
    private void setupCategorySpinner() {
        binding.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared here as well as in onResume, so taps are never left blocked after a
                // filter change.
                itemClickBusy = false;
                // Position indexes categoryNames directly, so position 0 always selects "All".
                selectedCategory = categoryNames.get(position);

                // With TRUE_FLAG, every selection after the first restarts the search with the
                // chosen category and keeps the subcategory row hidden.
                if (ConfigConstants.TRUE_FLAG) {
                    if (spinnerReady) {
                        try {
                            initialLoadTask.cancel(true);
                            pagingTask.cancel(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                offset = 0;
                                initialLoadTask = new InitialLoadTask();
                                initialLoadTask.execute();
                                binding.subcatLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 100);
                    }
                } else {
                    if (spinnerReady) {
                        // A specific category does not reload here; it shows the subcategory
                        // spinner, filled for the entry whose title matches case-insensitively,
                        // and that spinner's listener triggers the reload.
                        if (!selectedCategory.equalsIgnoreCase("All")) {
                            binding.subcatLayout.setVisibility(View.VISIBLE);
                            String selectedGroup = "";

                            for (int i = 0; i < searchData.getValue().size(); i++) {
                                if (selectedCategory.equalsIgnoreCase(searchData.getValue().get(i).getTitle())) {
                                    selectedGroup = searchData.getValue().get(i).getName();
                                    break;
                                }
                            }

                            loadSubCategories(selectedGroup);
                        } else {
                            try {
                                initialLoadTask.cancel(true);
                                pagingTask.cancel(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    offset = 0;
                                    initialLoadTask = new InitialLoadTask();
                                    initialLoadTask.execute();
                                    binding.subcatLayout.setVisibility(View.INVISIBLE);
                                }
                            }, 100);
                        }
                    }
                }
                // Set after the first callback, so only selections the user makes after that
                // restart the search.
                spinnerReady = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Setup subcategory spinner item selection listener.
     */
    private void setupSubCategorySpinner() {
        binding.subcatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any subcategory choice, including the automatic one after its adapter is set,
                // restarts the search from offset 0.
                try {
                    initialLoadTask.cancel(true);
                    pagingTask.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offset = 0;
                        initialLoadTask = new InitialLoadTask();
                        initialLoadTask.execute();
                    }
                }, 100);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Setup navigation toolbar listeners.
     */
    private void setupToolbarNavigation() {
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty query the arrow leaves the screen; with text it clears the field
                // and reloads the unfiltered results instead.
                if (searchQuery == null || searchQuery.equalsIgnoreCase("")) {
                    onBackPressed();
                } else {
                    binding.searchView.setQuery("", false);
                    binding.searchView.setIconified(false);
                    binding.searchView.clearFocus();

                    try {
                        initialLoadTask.cancel(true);
                        pagingTask.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            offset = 0;
                            // Cancelling again inside the delayed runnable stops any task started
                            // during the 100 ms wait, so only one fresh load runs.
                            initialLoadTask.cancel(true);
                            pagingTask.cancel(true);
                            initialLoadTask = new InitialLoadTask();
                            initialLoadTask.execute();
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Initialize ViewModel for data retrieval.
     */
    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
    }

    @Override
    public void onBackPressed() {
        // With an empty query the screen closes and both tasks are cancelled, so their callbacks
        // do not touch views after the activity finishes.
        if (searchQuery == null || searchQuery.equalsIgnoreCase("")) {
            super.onBackPressed();
            try {
                initialLoadTask.cancel(true);
                pagingTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            offset = 0;
        } else {
            // Set directly here, so loadMoreIfNeeded sees an empty query and paging resumes after
            // the reload.
            searchQuery = "";
            binding.searchView.setQuery("", false);
            binding.searchView.setIconified(false);
            binding.searchView.clearFocus();

            try {
                initialLoadTask.cancel(true);
                pagingTask.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    offset = 0;
                    initialLoadTask.cancel(true);
                    pagingTask.cancel(true);
                    initialLoadTask = new InitialLoadTask();
                    initialLoadTask.execute();
                }
            }, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("Double Click : Global Search : onResume");
        // Cleared when the user returns from a detail or premium screen, so the list accepts taps
        // again.
        itemClickBusy = false;
    }
}
