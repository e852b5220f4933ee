/*
 * Shows the signed-in user's own reviews in a one-column list and lets them open, edit or delete
 * each one. At startup it may start a background sync of reviews with Firebase, then loads the
 * reviews from the local store off the main thread and sorts them. A finished sync triggers
 * another load. Tapping a row opens a detail screen if the user has premium access or the item is
 * a favourite, and the premium screen otherwise. Swiping right opens the edit screen and swiping
 * left asks to confirm a delete. The edit and detail screens report back through request code 720,
 * and selectedPosition carries the chosen row between these steps.
 */
package com.seltavik.ed.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.AdapterHelper;
import com.seltavik.ed.adapter.ReviewAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.binding.UserListBaseBinding;
import com.seltavik.ed.model.Track;
import com.seltavik.ed.callback.TransitionListener;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.utils.ColorAlphaUtils;
import com.seltavik.ed.service.SyncReviewsWithFirebaseService;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserActivity extends BaseActivity {
    AdapterHelper.ItemClickListener adapterHelper;
    RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private SharedPreferences prefs;
    private ArrayList<Track> reviews;
    private String userId ;
    private FirebaseFirestore firestore;
    private Bundle extras;
    private UserListBaseBinding binding;
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * Set when a row is tapped so a second tap cannot launch another screen; cleared again in
     * onResume and when request 720 returns.
     */
    private boolean isNavigating = false;
    /**
     * Row index shared by openDetailScreen, onSwiped, onActivityResult and recordContribution; it
     * must point at the row being acted on before any of them reads it.
     */
    private int selectedPosition = 0;
    /**
     * Reused by every swipe frame in onChildDraw; only its colour changes between the two swipe
     * directions.
     */
    private Paint paint = new Paint();
    /**
     * True while a Firebase sync is running; showEmptyState and LoadReviewsTask check it so the
     * empty message is not shown while data may still arrive.
     */
    private boolean isSyncing = false;

    /**
     * Runs when the delete dialog's positive button is pressed. It removes the review from the
     * local store by kind and user, then removes the Firestore contribution records, then drops
     * the row from the list. recordContribution must run before reviews.remove because it reads
     * reviews.get(selectedPosition). A stale position throws IndexOutOfBoundsException, which is
     * caught so the dialog callback does not crash.
     */
    private void deleteReview(int position, DialogInterface dialog, int which) {
        try {
            int kind = reviews.get(position).getKind();
            Track track = new Track();
            track.setKind(kind);
            track.setArtist(userId);
            // The Track only carries the fields recordContribution needs: kind and url build the
            // Firestore entity id. When TRUE_FLAG is set, the url is the default table name
            // instead of the row's own url.
            track.setUrl(ConfigConstants.TRUE_FLAG ? AppConstants.DEFAULT_TABLE_NAME : reviews.get(position).getUrl());
            AppDataStore dataStore = new AppDataStore(true);
            dataStore.deleteFeedbackByEntity(kind, userId);
            recordContribution(track);
            reviews.remove(position);
            adapter.notifyDataSetChanged();
            // When the last review goes, the empty message replaces the list, unless a sync is
            // still running.
            if (reviews.size() == 0) {
                showEmptyState();
            }
            adapter.notifyItemChanged(position);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ItemTouchHelper leaves a swiped row drawn off-screen; notifying the adapter for that
     * position redraws it in place after the user cancels.
     */
    private void cancelDelete(int position, DialogInterface dialog, int which) {
        dialog.dismiss();
        adapter.notifyItemChanged(position);
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Does nothing while syncing, because a finished sync reloads the list. If the progress
     * overlay is still visible, the empty text stays hidden; otherwise the background is
     * recoloured and the "no reviews" text is shown.
     */
    private void showEmptyState() {
        if (!isSyncing) {
            binding.userRecycler.setVisibility(View.GONE);
            if (binding.progressLayout.getVisibility() == View.VISIBLE) {
                binding.emptxt.setVisibility(View.GONE);
            } else {
                binding.rrSubMainLayout.setBackgroundColor(getResources().getColor(R.color.bg_color_white_darkGrey));
                binding.emptxt.setVisibility(View.VISIBLE);
                binding.emptxt
                        .setText(getResources().getString(R.string.no_reviews_given));
            }
        }
    }

    /**
     * Chooses the detail screen from the row's summary value and launches it for result 720.
     * Premium flags in the "myPref" preferences, or the row's favourite flag, unlock access. If
     * access is denied, PremiumActivity is started instead, without a result. extras is the same
     * Bundle on every call, so keys put by an earlier call stay in it unless overwritten.
     */
    private void openDetailScreen(ArrayList<Track> reviews, int position) {
        selectedPosition = position;
        Intent intent;
        boolean isContentNotUnlocked = false;

        try {
            // In this branch every row goes to the map detail screen and no table_name is added.
            // In the other branch the summary picks the screen and table_name comes from the row
            // url.
            if (ConfigConstants.TRUE_FLAG) {
                if (prefs.getBoolean("is_premium_all", false) || reviews.get(position).isFavorite()) {
                    intent = new Intent(UserActivity.this, MapViewDetailActivityNew.class);
                    extras.putInt("term_id", reviews.get(position).getKind());
                    extras.putString("term_name", reviews.get(position).getSubtitle());
                    extras.putBoolean("intentFromUserFeedback", true);
                    extras.putBoolean("intent_from_clickability", true);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 720);
                } else isContentNotUnlocked = true;
            } else {
                // Map rows also unlock with the place premium flag, and food rows below also
                // unlock with the recipe premium flag. List and route rows need the all-content
                // flag or a favourite.
                if ("map_view".equalsIgnoreCase(reviews.get(position).getSummary())) {
                    if (prefs.getBoolean("is_premium_all", false)
                            || prefs.getBoolean("is_premium_place", false)
                            || reviews.get(position).isFavorite()) {
                        intent = new Intent(UserActivity.this, MapViewDetailActivityNew.class);
                        extras.putInt("term_id", reviews.get(position).getKind());
                        extras.putString("term_name", reviews.get(position).getSubtitle());
                        extras.putString("table_name", reviews.get(position).getUrl());
                        extras.putBoolean("intentFromUserFeedback", true);
                        intent.putExtras(extras);
                        startActivityForResult(intent, 720);
                    } else isContentNotUnlocked = true;
                } else if ("list_view".equalsIgnoreCase(reviews.get(position).getSummary())) {
                    if (prefs.getBoolean("is_premium_all", false) || reviews.get(position).isFavorite()) {
                        binding.progressLayout.setVisibility(View.GONE);
                        intent = new Intent(UserActivity.this, ListViewDetailActivity.class);
                        extras.putInt("term_id", reviews.get(position).getKind());
                        extras.putString("term_name", reviews.get(position).getSubtitle());
                        extras.putString("table_name", reviews.get(position).getUrl());
                        extras.putBoolean("intentFromUserFeedback", true);
                        intent.putExtras(extras);
                        startActivityForResult(intent, 720);
                    } else isContentNotUnlocked = true;
                } else if ("food_view".equalsIgnoreCase(reviews.get(position).getSummary())) {
                    if (prefs.getBoolean("is_premium_all", false)
                            || prefs.getBoolean("is_premium_recipe", false) || reviews.get(position).isFavorite()) {
                        intent = new Intent(UserActivity.this, RecipeDetailViewActivity.class);
                        extras.putInt("term_id", reviews.get(position).getKind());
                        extras.putString("term_name", reviews.get(position).getSubtitle());
                        extras.putString("table_name", reviews.get(position).getUrl());
                        extras.putBoolean("intentFromUserFeedback", true);
                        intent.putExtras(extras);
                        startActivityForResult(intent, 720);
                    } else isContentNotUnlocked = true;
                } else if ("route_view".equalsIgnoreCase(reviews.get(position).getSummary())) {
                    if (prefs.getBoolean("is_premium_all", false) || reviews.get(position).isFavorite()) {
                        intent = new Intent(UserActivity.this, RouteDetailViewActivity.class);
                        extras.putInt("term_id", reviews.get(position).getKind());
                        extras.putString("term_name", reviews.get(position).getSubtitle());
                        extras.putString("table_name", reviews.get(position).getUrl());
                        extras.putBoolean("intentFromUserFeedback", true);
                        intent.putExtras(extras);
                        startActivityForResult(intent, 720);
                    } else isContentNotUnlocked = true;
                }
            }

            // If the summary matches none of the four values, no screen starts and isNavigating
            // stays set until the next onResume.
            if (isContentNotUnlocked) {
                startActivity(new Intent(UserActivity.this, PremiumActivity.class));
            }
        }catch (IndexOutOfBoundsException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Needs binding and prefs, so it runs after bindLayout and initFields in onCreate. A sync is
     * only started when AppConstants.hasPendingSync is false. The local load is started either
     * way, so cached reviews appear while a sync may still be running.
     */
    private void setupList() {
        binding.mainLayout.setBackgroundColor(Color.parseColor(ColorAlphaUtils.withDefaultAlpha(getResources().getColor(R.color.colorPrimaryDark))));
        System.out.println("Rev Check : UserActivity : boolean : "+AppConstants.hasPendingSync);
        if(!AppConstants.hasPendingSync){
            syncReviews();
        }
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        layoutManager = new GridLayoutManager(UserActivity.this, 1);
        initScreen();
        binding.userRecycler.setHasFixedSize(true);
        binding.userRecycler.setLayoutManager(layoutManager);
        // Start AsyncTask
        new LoadReviewsTask().execute();
    }

    /**
     * Builds an alert with a centred custom title and centred message. It cannot be dismissed by
     * tapping outside or pressing back, so the user must pick Delete or Cancel; either choice
     * either removes the swiped row or redraws it.
     */
    private void showDeleteConfirmation(int position) {
        try {
            TextView titleTV = new TextView(UserActivity.this);
            titleTV.setText(getResources().getString(R.string.alert));
            titleTV.setBackgroundColor(getResources().getColor(R.color.title_bg));
            titleTV.setPadding(10, 10, 10, 10);
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setTextColor(Color.WHITE);
            titleTV.setTextSize(20);
            final AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
            builder.setCancelable(false)
                    .setCustomTitle(titleTV)
                    .setMessage(this.getString(R.string.alert_msg_review_delete))
                    .setPositiveButton(getResources().getString(R.string.delete_camel_case), (dialog, which) -> deleteReview(position, dialog, which))
                    .setNegativeButton(getResources().getString(R.string.cancel_camel_case), (dialog, which) -> cancelDelete(position, dialog, which));
            // The button and message views exist only once the dialog is shown, so they are looked
            // up after builder.show().
            final AlertDialog dialog = builder.show();
            Button btnPositive = dialog.findViewById(android.R.id.button1);
            // Clearing the transformation method turns off the default all-caps styling, so the
            // labels show as written in the resources.
            btnPositive.setTransformationMethod(null);
            Button btnNegative = dialog.findViewById(android.R.id.button2);
            btnNegative.setTransformationMethod(null);
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }catch (IndexOutOfBoundsException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Loads the reviews in three steps. onPreExecute replaces the list on the UI thread,
     * doInBackground refills it from the local store, and onPostExecute binds it to a new adapter.
     * Each run builds a new adapter and list object, so references held by the old adapter are not
     * reused.
     */
    private class LoadReviewsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            reviews = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (ConfigConstants.TRUE_FLAG) {
                // With TRUE_FLAG set, reviews come from getFeedbackByUser; otherwise from
                // getFeedbacks. Either result may be null or empty, which the checks below handle.
                reviews = new AppDataStore(true,true).getFeedbackByUser(userId);
            } else {
                reviews = new AppDataStore(true,true).getFeedbacks(userId);
            }
            if (reviews != null && reviews.size() > 0)
                Collections.sort(reviews, new ReviewDateComparator());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A non-empty result makes sure the list is visible and the empty text is hidden
            // before the adapter is attached. The swipe handler is attached only when there are
            // rows to swipe.
            if (reviews != null && reviews.size() > 0) {
                if (binding.userRecycler.getVisibility() == View.GONE)
                    binding.userRecycler.setVisibility(View.VISIBLE);

                if (binding.emptxt != null && binding.emptxt.getVisibility() == View.VISIBLE)
                    binding.emptxt.setVisibility(View.GONE);

                adapter = new ReviewAdapter(UserActivity.this, reviews, adapterHelper);
                binding.userRecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                attachSwipeHandler();
            } else {
                // An empty result during a sync shows nothing yet, because onSyncDone starts
                // another load.
                if (!isSyncing) {
                    showEmptyState();
                }
            }
        }
    }

    // Initiating Review Firebase Synchronisation
    private void syncReviews() {
        // Sync only when online and signed in with Firebase
        if (CloudHelper.checkNetworkWithToast(UserActivity.this, false, null)
                && prefs.getBoolean("is_firebase_login", false)) {
            // Set before enqueueing so that a load finishing first does not show the empty state;
            // the listener callbacks update it from then on.
            isSyncing = true;
            try {
                SyncReviewsWithFirebaseService.enqueueSync(this, new Intent(this, SyncReviewsWithFirebaseService.class),
                        new TransitionListener() {
                            @Override
                            public void onSyncFailed() {
                                // Callbacks may arrive off the main thread, so view changes are
                                // posted with runOnUiThread. The activity field is checked before
                                // any UI work.
                                if (activity != null) {
                                    isSyncing = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (binding.progressLayout != null) {
                                                binding.progressLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSyncStarted() {
                                if (activity != null) {
                                    isSyncing = true;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (binding.progressLayout != null) {
                                                binding.progressLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSyncDone() {
                                if (activity != null) {
                                    // Clears the flag before the posted reload runs, so that an
                                    // empty result from that reload can show the empty state.
                                    isSyncing = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (binding.progressLayout != null) {
                                                binding.progressLayout.setVisibility(View.GONE);
                                            }

                                            isSyncing = false;

                                            // Load reviews from internal database
                                            new LoadReviewsTask().execute();
                                        }
                                    });
                                }
                            }
                        }, currentUser.getUid());
                // A successful enqueue returns here so the progress overlay stays under the sync
                // callbacks' control. Being offline, not logged in, or an exception all fall
                // through and hide it.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                isSyncing = false;
            }
        }
        binding.progressLayout.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        binding.customToolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    }

    /**
     * Must run first in onCreate: prefs and userId are read by the sync and load steps that
     * follow, and extras must exist before any row is opened.
     */
    private void initFields() {
        hasDrawerToggle = false;
        extras = new Bundle();
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefs.edit();
        userId = getCurrentUserId();

        categories.add("places");
        categories.add("food");
        categories.add("movie");
        categories.add("animal");
        categories.add("flora");
        categories.add("language");
        categories.add("Celebrity_Cells");
        categories.add("route");
    }

    private void setupListeners() {
        setupToolbar();
    }

    /**
     * Draws a drawable resource into a new ARGB_8888 bitmap of the drawable's intrinsic size. The
     * resource must resolve and report a positive width and height, because Bitmap.createBitmap
     * throws IllegalArgumentException for zero or negative sizes. On API 21 and below the drawable
     * is wrapped by DrawableCompat and mutated, so its state is not shared with other users of the
     * same resource.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableRes) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);

        if (Build.VERSION.SDK_INT <= 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Sets the content view through data binding. Every later use of binding depends on this
     * having run.
     */
    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user);
        setupToolbar(true, binding.customToolbar);
        setToolbarTitle(CloudHelper.getUserName(this));
    }

    /**
     * Called for row taps; while a detail screen is opening, further taps are ignored.
     */
    public void onItemClicked(int position) {
        if (!isNavigating) {
            isNavigating = true;
            openDetailScreen(reviews, position);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Request 720 comes from the detail and edit screens. If the result says the review was
     * edited, the store is queried again for this user and the entity of the selected row. If the
     * entry still exists, the list is reloaded; if it is gone, only that row is removed locally.
     * Any other request code triggers a full reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 720) {
            isNavigating = false;
            if (resultCode == Activity.RESULT_OK) {
                boolean isReviewEdited = data.getBooleanExtra("review_edited", false);
                System.out.println("Boolean Check : " + isReviewEdited);
                if (isReviewEdited) {
                    try {
                        AppDataStore dataStore = new AppDataStore(true);
                        // This reads reviews.get(selectedPosition) before any removal, so
                        // selectedPosition must still match the row that was opened or edited.
                        ArrayList<Track> objects = dataStore.getFeedbackByUserAndEntity(userId, reviews.get(selectedPosition).getKind());
                        if (objects.size() > 0) {
                            new LoadReviewsTask().execute();
                        } else {
                            reviews.remove(selectedPosition);
                            adapter.notifyDataSetChanged();
                            if (reviews != null && reviews.size() == 0) {
                                showEmptyState();
                            }
                        }

                    } catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            try {
                // Redraws the selected row; after a right swipe this puts the row back in place.
                // An index past the end after a removal is caught.
                adapter.notifyItemChanged(selectedPosition);
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }else {
            new LoadReviewsTask().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The order matters: initFields supplies prefs, userId and extras; bindLayout creates binding;
     * setupList starts the sync and the load; setupListeners hooks up the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        bindLayout();
        setupList();
        setupListeners();
    }

    @Override
    protected void onResume() {
        // Returning from any launched screen, including the premium screen, which gives no result,
        // re-enables row taps.
        super.onResume();
        isNavigating = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Compares the duration values as strings, with right and left swapped, so larger strings come
     * first. For example, "9" sorts before "10", because the character '9' is greater than '1'.
     */
    public class ReviewDateComparator implements Comparator<Track> {
        @Override
        public int compare(Track left, Track right) {
            return String.valueOf(right.getDuration())
                    .compareTo(String.valueOf(left.getDuration()));
        }
    }

    /**
     * Passes the row's kind, url, summary, subtitle and album to the edit screen. It uses request
     * code 720, so its result takes the same path in onActivityResult as the detail screens. A bad
     * position is caught and nothing opens.
     */
    public void openEditScreen(int position) {
        try {
            Intent intent = new Intent(this, UserActivityFeedbackEdit.class);
            intent.putExtra("term_id", reviews.get(position).getKind());
            intent.putExtra("table_name", reviews.get(position).getUrl());
            intent.putExtra("detail_view_type", reviews.get(position).getSummary());
            intent.putExtra("intent_entity_name", reviews.get(position).getSubtitle());
            intent.putExtra("imageName", reviews.get(position).getAlbum());
            startActivityForResult(intent, 720);
        }catch (IndexOutOfBoundsException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes the user's contribution records from Firestore in two places: under the user's
     * review_collection and under the entity's user_list. Nothing is done when userId is null. The
     * success and failure listeners are empty and are tied to this activity's lifecycle, so the
     * outcome of either delete is not acted on.
     */
    public void recordContribution(Track feedback) {
        if(userId!=null){
            String contributedEntityRef = "";
            if (!ConfigConstants.TRUE_FLAG) {
                // Maps the selected row's summary to the top-level contribution document, and for
                // list rows uses the feedback url. For example, list_view with url
                // "Celebrity_Cells" maps to "people". A summary or url that matches no case leaves
                // the reference as the empty string.
                switch (reviews.get(selectedPosition).getSummary()) {
                    case "map_view":
                        contributedEntityRef = "places";
                        break;
                    case "list_view":
                        if (feedback.getUrl().equalsIgnoreCase("movie"))
                            contributedEntityRef = "movie";
                        else if (feedback.getUrl().equalsIgnoreCase("flora"))
                            contributedEntityRef = "flora";
                        else if (feedback.getUrl().equalsIgnoreCase("animal"))
                            contributedEntityRef = "animal";
                        else if (feedback.getUrl().equalsIgnoreCase("Celebrity_Cells"))
                            contributedEntityRef = "people";
                        break;
                    case "route_view":
                        contributedEntityRef = "route";
                        break;
                    case "food_view":
                        contributedEntityRef = "food";
                        break;
                    case "language_view":
                        contributedEntityRef = "language";
                        break;

                }
            }else{
                contributedEntityRef = "places";
            }
            if (firestore == null)
                firestore = FirebaseFirestore.getInstance();
            // The entity id is the lowercased url, an underscore and the kind. For example, url
            // "Movie" with kind 42 gives "movie_42". This is the same key used in both delete
            // paths below.
            String entityId = feedback.getUrl().toLowerCase().concat("_")
                    .concat(String.valueOf(feedback.getKind()));

            firestore.collection("user_contribution")
                    .document(contributedEntityRef)
                    .collection("user_collection")
                    .document(userId)
                    .collection("review_collection")
                    .document(entityId)
                    .delete()
                    .addOnSuccessListener(this, aVoid -> {

                    })
                    .addOnFailureListener(this, e -> {

                    });


            firestore.collection("user_contribution")
                    .document(contributedEntityRef)
                    .collection("entity_collection")
                    .document(entityId)
                    .collection("user_list")
                    .document(userId)
                    .delete()
                    .addOnSuccessListener(this, aVoid -> {

                    })
                    .addOnFailureListener(this, e -> {

                    });
        }
    }

    /**
     * Attaches swipe handling to the review list: swipes left and right are enabled and drag moves
     * are not. It is called from LoadReviewsTask once rows exist.
     */
    public void attachSwipeHandler() {
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only swipe gestures are painted: a green background with the edit icon for right
                // swipes and a red background with the delete icon for left swipes.
                // super.onChildDraw still runs afterwards to translate the row itself.
                if(actionState  == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    Bitmap icon;
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height, inset by that same amount.
                    // For a 90px row, width is 30, so the edit icon spans 30 to 60px in from the
                    // left edge and 30 to 60px down from the top.
                    float width = height / 3;
                    if (dX > 0) {
                        paint.setColor(Color.parseColor("#A3CFA4"));
                        // The right edge of this rectangle is dX itself, not left plus dX, so the
                        // painted band ends at dX on the canvas.
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        icon = drawableToBitmap(activity, R.drawable.ic_edit3);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    } else if (dX < 0) {
                        paint.setColor(Color.parseColor("#ECABAB"));
                        // For a left swipe dX is negative, so right + dX is where the band starts;
                        // it grows leftward as the row is dragged.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        icon = drawableToBitmap(activity, R.drawable.ic_delete);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // getAdapterPosition returns -1 when the holder is no longer bound. That value
                // then reaches the handlers below, where list lookups throw
                // IndexOutOfBoundsException and are caught.
                int position = 0;
                try{
                    position = viewHolder.getAdapterPosition();
                } catch (
                        IndexOutOfBoundsException ex){
                    ex.printStackTrace();
                }
                try{
                    // Stored so that deleteReview, via recordContribution, and onActivityResult
                    // read the same row that was swiped.
                    selectedPosition = position;
                } catch (IndexOutOfBoundsException ex){
                    ex.printStackTrace();
                }
                try{
                    // A left swipe asks to confirm a delete; any other direction, which here can
                    // only be right, opens the edit screen.
                    if(direction == ItemTouchHelper.LEFT) {
                        showDeleteConfirmation(position);
                    } else openEditScreen(position);
                }catch (IndexOutOfBoundsException ex){
                    ex.printStackTrace();
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(binding.userRecycler);
    }
}
