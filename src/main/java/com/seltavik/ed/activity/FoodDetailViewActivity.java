/*
 * Shows one recipe's details from the local nutrition database and lets the user favourite it,
 * share a screenshot of it and open a feedback screen for it. onCreate reads the term id, name and
 * table from the launch extras, loads the recipe rows, fills the header views and a two-page
 * ingredient and preparation pager, and wires the buttons. Favourites are always written to
 * AppDataStore first and mirrored to a per-user Firestore document only when a user is signed in.
 * Feedback opens directly for a signed-in user, or after login through onResume or
 * onActivityResult. When feedback returns, app-rating counters advance and FavouritesLoadTask
 * reloads the stored feedback.
 */
package com.seltavik.ed.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.contribute.RecipeIngredientFragment;
import com.seltavik.ed.contribute.RecipePreparationFragment;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.database.NutritionDatabase;
import com.seltavik.ed.model.Story;
import com.seltavik.ed.model.Track;
import com.seltavik.ed.model.UserProfile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * The onCreate steps that call get(0) on recipeItems need the intent's term_id to match at least
 * one recipe row, or they throw at start-up.
 */
public class FoodDetailViewActivity extends NavigationActivity {
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private ViewPager viewPager;
    private RatingBar ratingBar;
    private ImageView recipeImage;
    private TextView servingText, cookingTimeText, nameText, countryText, tasteText;
    private RecipePagerAdapter pagerAdapter;
    private LinearLayout imageLayout;
    /**
     * Rows returned by NutritionDatabase for termId; every view and pager page reads only the
     * first row.
     */
    private ArrayList<Story> recipeItems;
    private ImageView contributeButton, favButton, nutritionButton, shareButton;
    private int termId;
    private String termName, imageName, tableName;
    private boolean isBusy = false;
    /**
     * Static, so the feedback list loaded by FavouritesLoadTask outlives this activity instance
     * and stays visible to any class that reads it.
     */
    public static ArrayList<Track> favouriteList;

    FirebaseFirestore firestore;
    /**
     * Used as the document id under the user_contribution collection, so every favourite made here
     * goes to the same food branch.
     */
    private final String entityType = "food";
    private Bundle extras;
    /**
     * When true, the next onResume only clears this flag, so returning from the login dialog shown
     * by the favourite button does not open feedback.
     */
    private boolean skipResume = false;
    /**
     * Marks that a permission result arriving in onRequestPermissionsResult came from the share
     * button's request.
     */
    private boolean permissionRequested = false;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private boolean isFavourite;
    /**
     * Set once a login result starts a feedback sync, so that FavouritesLoadTask opens the
     * feedback screen when it finishes.
     */
    private boolean pendingFavouriteSync = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail_view);

        hasDrawerToggle = false;
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        loadBannerAd();
        isMainScreen = false;

        // The launch intent must carry extras, since getBoolean is called on the bundle with no
        // null check.
        extras = getIntent().getExtras();
        String toolbarTitle;
        if (extras.getBoolean("intentFromUserFeedback")) {
            toolbarTitle = "From Feedback";
        } else {
            String selectedSubcat = extras.getString("selected_subcat");
            toolbarTitle = (selectedSubcat != null) ? CloudHelper.capitalizeWords(selectedSubcat) : "";
        }
        setToolbarTitle(toolbarTitle);


        // A missing term_id falls back to 0, which is then passed to the recipe query.
        termId = extras.getInt("term_id", 0);
        termName = extras.getString("term_name");
        tableName = extras.getString("table_name");
        recipeItems = NutritionDatabase.getInstance(this).getRecipeDetails(termId);
        // The first row's author field holds the recipe image file name, which is reused for the
        // header image, favourites, sharing and feedback.
        imageName = recipeItems.get(0).getAuthor();

        viewPager = findViewById(R.id.viewPager);
        countryText = findViewById(R.id.tv_country);
        servingText = findViewById(R.id.tv_serving);
        tasteText = findViewById(R.id.tv_taste);
        recipeImage = findViewById(R.id.iv_recipe);
        nameText = findViewById(R.id.txt_entityName);
        ratingBar = findViewById(R.id.ratingBar1);
        cookingTimeText = findViewById(R.id.tv_cookinTime);
        TextView nutritionText = findViewById(R.id.tv_nutrition);
        nutritionButton = findViewById(R.id.iv_nutritions);
        favButton = findViewById(R.id.iv_fav_btn);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setVisibility(View.VISIBLE);
        contributeButton = findViewById(R.id.edit_contribute);
        progressBar = findViewById(R.id.userProgress);
        imageLayout = findViewById(R.id.image_layout);
        imageLayout.setBackgroundResource(R.drawable.bg_food_detail_view);
        nutritionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FoodDetailViewActivity.this, NutrientValues.class);
                Bundle bundle = new Bundle();
                // This replaces the activity's extras field with a new bundle, so after the first
                // click the field no longer holds the launch extras.
                FoodDetailViewActivity.this.extras = bundle;
                bundle.putInt("recipeId", termId);
                FoodDetailViewActivity.this.extras.putString("recipeName", termName);
                FoodDetailViewActivity.this.extras.putString("recipeImage", recipeItems.get(0).getAuthor());
                FoodDetailViewActivity.this.extras.putBoolean("isRecipeImageClick", true);
                intent.putExtras(FoodDetailViewActivity.this.extras);
                startActivity(intent);
            }
        });
        nutritionButton.setBackgroundResource(R.drawable.nutritient_food);
        // The favourite icon is set once from the local store here; later clicks query the store
        // again rather than trusting the isFavourite field.
        boolean z = new AppDataStore(true).isFavorite(termId, tableName);
        isFavourite = z;
        if (z) {
            favButton.setImageResource(R.drawable.edubank_red);
        } else {
            favButton.setImageResource(R.drawable.edubank_grsy);
        }
        contributeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signed-out user is sent to login only when the network check passes; the
                // inherited openFeedbackAfterLogin flag then makes onResume open feedback once
                // login returns.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    if (CloudHelper.checkNetworkWithToast(FoodDetailViewActivity.this, true, getResources().getString(R.string.internet_connection_to_login))) {
                        skipResume = false;
                        openFeedbackAfterLogin = true;
                        requireLogin(null, true, null, null, true,true);
                    }
                } else {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        openFeedback();
                    }
                }
            }
        });

        this.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local store decides the toggle direction; removal is local first, and the
                // remote delete is attempted only for a signed-in user.
                if (new AppDataStore(true).isFavorite(termId, tableName)) {
                    skipResume = false;
                    new AppDataStore(true).removeFavorite(termId, tableName);
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        removeFavourite();
                    }
                    favButton.setImageResource(R.drawable.edubank_grsy);
                } else {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        addFavourite();
                    } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                        // The login prompt is shown at most once per install, tracked by a
                        // preference; the favourite is still stored locally either way, without a
                        // remote copy.
                        if (!prefs.getBoolean("edubank_firebase_login_dialog_shown", false)) {
                            skipResume = true;
                            requireLogin(null, true, null, null, true,true);
                            prefsEditor.putBoolean("edubank_firebase_login_dialog_shown", true).apply();
                        }
                        new AppDataStore(true).addFavorite(
                                termId, termName, imageName, tableName,
                                AppDataStore.getInstance().getCategoryDisplayName(tableName), "food_view", 0);
                    }
                    favButton.setImageResource(R.drawable.edubank_red);
                    // Each new favourite bumps a rating counter. For example, at count 5 the sixth
                    // favourite makes it 6, and the counter resets to 0 only if at least 86400000
                    // ms (24 hours) have passed since the stored launch date; otherwise it stays
                    // at 6 or above.
                    int favCount = prefs.getInt("appirater_fav_count", 0) + 1;
                    prefsEditor.putInt("appirater_fav_count", favCount);
                    long lasDate = prefs.getLong("appirater_launch_date", 0);
                    if (favCount >= 6) {
                        // one day after the launch date
                        if (System.currentTimeMillis() >= lasDate + 86400000L) {
                            prefsEditor.putInt("appirater_fav_count", 0);
                        }
                    }
                    // A single apply commits the counter, including the reset to 0 when it
                    // happens.
                    prefsEditor.apply();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs network; without it, only the connection toast is shown.
                if (CloudHelper.isNetworkConnected(getApplicationContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int readPermission = ContextCompat.checkSelfPermission(FoodDetailViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        int writePermission = ContextCompat.checkSelfPermission(FoodDetailViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // From API 23 onward, missing storage permission is requested only while
                        // the static AppConstants flag is still set. After one request, later
                        // clicks skip the request and share at once, whatever the permission
                        // state.
                        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                            if (AppConstants.askStoragePermission) {
                                AppConstants.askStoragePermission = false;
                                // Request code 7 identifies this request; the early return leaves
                                // sharing to onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(FoodDetailViewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                                permissionRequested = true;
                                return;
                            }
                        }
                    }
                    shareRecipeImage();
                } else {
                    CloudHelper.checkNetworkWithToast(FoodDetailViewActivity.this, true, null);
                }
            }
        });

        ratingBar.setEnabled(false);
        nameText.setText(termName);
        nameText.setSelected(true);
        // The level, description, subtitle and image fields of the first row supply the serving
        // count, taste, cooking type and cooking time text.
        servingText.setText(String.valueOf(recipeItems.get(0).getLevel()));
        tasteText.setText(getResources().getString(R.string.taste) + " " + recipeItems.get(0).getDescription());
        countryText.setText(getResources().getString(R.string.cooking_type) + " " + recipeItems.get(0).getSubtitle());
        cookingTimeText.setText(recipeItems.get(0).getImage());
        pagerAdapter = new RecipePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the adapter's two pages, so both fragments stay alive while
        // the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // The header image is looked up under AppConstants.basePath plus the save-location string
        // and the image name, with fallback handling left to loadImageWithFallback.
        String imagePath = AppConstants.basePath + getString(R.string.imageSaveLocationPart) + imageName;
        loadImageWithFallback(this, recipeImage, imageName, imagePath, true);
    }

    /**
     * Stores the favourite locally, then, when a user id is available, writes it to Firestore at
     * user_contribution/food/user_collection/{userId}/favourite_collection/{table_termId}. The
     * local row is marked synced only after the write succeeds.
     */
    private void addFavourite() {
        int catId = 468;
        new AppDataStore(true).addFavorite(
                termId, termName, imageName, tableName,
                AppDataStore.getInstance().getCategoryDisplayName(tableName), "food_view", 0);
        String userId = getCurrentUserId();
        if (userId != null) {
            // The Firestore instance is created on first use and kept in the field for later
            // calls.
            if (this.firestore == null) {
                this.firestore = FirebaseFirestore.getInstance();
            }
            String docId = getResources().getString(R.string.app_id) + catId + "_" + userId;
            String collection = "user_contribution";
            String subCollection = "user_collection";
            String favCollection = "favourite_collection";
            // The document name is the lower-cased table name, an underscore and the term id; for
            // example, table "Recipes" and term 12 give "recipes_12". It must match
            // removeFavourite's name so a delete finds the same document.
            String docName = tableName.toLowerCase() + "_" + termId;
            Map<String, Object> dataToSave = new UserProfile(termId, termName.toLowerCase(), tableName.toLowerCase(), imageName, "468", "Art Galleries").toEntityMap();
            this.firestore.collection(collection).document(entityType).collection(subCollection).document(userId).collection(favCollection).document(docName).set(dataToSave)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // An unsuccessful write only reaches the failure listener, which logs
                            // it; the local favourite stays unsynced.
                            if (task.isSuccessful()) {
                                favButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_red));
                                new AppDataStore(true).markFavoriteSynced(termId, tableName);
                                Log.d("Firestore", "Added in edubank");
                            }
                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w("Firestore", "Error adding in edubank", e);
                }
            });
        }
    }

    /**
     * Deletes the Firestore favourite document built from the same path and name as addFavourite;
     * the local row has already been removed by the click handler.
     */
    private void removeFavourite() {
        int catId = 468;
        String userId = getCurrentUserId();
        if (userId != null) {
            String docId = getResources().getString(R.string.app_id) + catId + "_" + userId;
            if (this.firestore == null) {
                this.firestore = FirebaseFirestore.getInstance();
            }
            String collection = "user_contribution";
            String subCollection = "user_collection";
            String favCollection = "favourite_collection";
            String docName = tableName.toLowerCase() + "_" + termId;
            this.firestore.collection(collection).document(entityType).collection(subCollection).document(userId).collection(favCollection).document(docName).delete()
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            favButton.setImageDrawable(getResources().getDrawable(R.drawable.edubank_grsy));
                            Log.d("Firestore", "DocumentSnapshot successfully deleted!");
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w("Firestore", "Error deleting document", e);
                        }
                    });
        }
    }

    /**
     * Shares a screenshot of the current screen. onPreExecute copies the view's drawing cache on
     * the UI thread, doInBackground writes it as a JPEG, and onPostExecute sends it through a
     * chooser.
     */
    private void shareRecipeImage() {
        new AsyncTask<Void, Void, File>() {
            private View rootView;
            private Bitmap bitmap;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // The capture must happen on the UI thread, before doInBackground reads the
                    // bitmap field.
                    rootView = FoodDetailViewActivity.this.getWindow().getDecorView().getRootView();
                    if (rootView == null) {
                        rootView = FoodDetailViewActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);
                    }
                    if (rootView != null) {
                        rootView.setDrawingCacheEnabled(true);
                    }
                    // The bitmap is copied so that the saved image does not depend on the drawing
                    // cache, which onPostExecute turns off.
                    bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected File doInBackground(Void... voids) {
                File file = null;
                try {
                    File sharingDir = new File(getExternalFilesDir(Environment.DIRECTORY_PODCASTS), "sharing/recipe_sharing_files/");
                    if (!sharingDir.exists()) {
                        sharingDir.mkdirs();
                    }
                    try {
                        if (sharingDir.isDirectory()) {
                            // Earlier rcpd_*.jpg files are removed before each share, so the
                            // folder keeps at most the newest screenshot from this code.
                            for (File f : sharingDir.listFiles()) {
                                if (f.getName().startsWith("rcpd_") && f.getName().endsWith(".jpg")) {
                                    f.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The current time in the file name gives each share a new path.
                    file = new File(sharingDir.getAbsolutePath(), "rcpd_" + System.currentTimeMillis() + ".jpg");
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        // The JPEG is written at quality 90 out of 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                try {
                    // The drawing cache enabled in onPreExecute is disabled here, after the
                    // background write has finished.
                    rootView.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, termName);
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.seltavik.ed.art.gallery");
                intent.setType("image/*");
                // If the file could not be created, the chooser still opens with only the subject
                // and text.
                if (file != null) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(FoodDetailViewActivity.this, "com.seltavik.ed.art.gallery.provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    // The read and write grants let the receiving app open the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                startActivity(Intent.createChooser(intent, "Share"));
            }
        }.execute();
    }

    /**
     * Request code 720 routes the feedback screen's result back to onActivityResult's rating and
     * reload branch.
     */
    public void openFeedback() {
        Intent intent = new Intent(this, UserFeedbackActivity.class);
        intent.putExtra("term_id", termId)
                .putExtra("term_name", termName)
                .putExtra("imageName", imageName)
                .putExtra("table_name", tableName)
                .putExtra("detail_view_type", "food_view");
        startActivityForResult(intent, 720);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For result code 711, a sync is started only when the stored Facebook-login flag is set.
        // pendingFavouriteSync is assigned right after execute(), and since onPostExecute runs
        // later on the main thread, the flag is set before FavouritesLoadTask reads it.
        if (requestCode == 711) {
            boolean isFacebookLogin = prefs.getBoolean("is_facebook_login", false);
            if (isFacebookLogin) {
                new UserFeedbackSyncTask().execute();
                pendingFavouriteSync = true;
            }
        } else if (requestCode == 720) {
            // The whole contribution branch runs only when the network check passes, and only if
            // the feedback screen set is_contribution_happened.
            if (CloudHelper.checkNetworkWithToast(this, false, null)) {
                boolean isContributionHappened = prefs.getBoolean("is_contribution_happened", false);
                if (isContributionHappened) {
                    long contributeEntityCount = prefs.getLong("appirater_contribute_entity_count", 0);
                    long contributeEntityCount_new = contributeEntityCount + 1;
                    prefsEditor.putLong("appirater_contribute_entity_count", contributeEntityCount_new).apply();
                    long lasDate = prefs.getLong("appirater_launch_date", 0);
                    boolean alreadyRated = prefs.getBoolean("appirater_show_after_already_rated", false);
                    if (!alreadyRated) {
                        // Every second contribution resets the counter and checks the rating
                        // conditions. For example, a stored count of 1 becomes 2, which resets it
                        // to 0 and may show the prompt; a stored count of 0 becomes 1 and does
                        // nothing more.
                        if (contributeEntityCount_new >= 2L) {
                            prefsEditor.putLong("appirater_contribute_entity_count", 0).apply();
                            // 15 days after rating, one day after "remind later", or if neither was chosen
                            if (prefs.getBoolean("appirate_show_after_on_rate", false)
                                    && System.currentTimeMillis() >= lasDate + 1296000000L
                                    || prefs.getBoolean("appirater_show_after_remind_later", false)
                                    && System.currentTimeMillis() >= lasDate + 86400000L
                                    || !prefs.getBoolean("appirate_show_after_on_rate", false)
                                    && !prefs.getBoolean("appirater_show_after_remind_later", false)) {
                                CloudHelper.requestAppRating(this);
                            }
                        }
                    }
                    // The flag is cleared so a later result without a new contribution does not
                    // count twice.
                    prefsEditor.putBoolean("is_contribution_happened", false).apply();
                    new FavouritesLoadTask().execute();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check if this result belongs to the recipe share permission request
        if (permissionRequested) {
            permissionRequested = false;
            // Only the first result is read, and it belongs to READ_EXTERNAL_STORAGE; the write
            // permission result is ignored. An empty grantResults array counts as denied.
            int result = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            // The share runs whether permission was granted or denied; the result only chooses the
            // toast text.
            shareRecipeImage();
            if (result == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a modal progress dialog while it replaces the local feedback table with the remote
     * reviews, then starts FavouritesLoadTask.
     */
    private class UserFeedbackSyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(FoodDetailViewActivity.this);

        UserFeedbackSyncTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage(FoodDetailViewActivity.this.getString(R.string.fetch_user_data));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (CloudHelper.isNetworkConnected(FoodDetailViewActivity.this)) {
                boolean isUserFeedbackDataStored = prefs.getBoolean("is_user_feedback_data_stored", false);
                // The fetch happens only once, until the stored flag is cleared elsewhere. The
                // local feedback is cleared even when the fetch returns null or an empty list, and
                // the flag is still set to true.
                if (!isUserFeedbackDataStored) {
                    ArrayList<Track> storyArrayList = CloudHelper.fetchRemoteReviews();
                    new AppDataStore(true).clearUserFeedback();
                    if (storyArrayList != null && storyArrayList.size() > 0) {
                        new AppDataStore(true).insertFeedbackBatch(storyArrayList);
                    }
                    prefsEditor.putLong("sp_get_user_feedback_data_time", System.currentTimeMillis())
                            .putBoolean("is_user_feedback_data_stored", true)
                            .apply();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.progressDialog.dismiss();
            // The reload is started only after the dialog is dismissed, so it reads the newly
            // inserted feedback.
            new FavouritesLoadTask().execute();
        }
    }

    /**
     * Reloads this recipe's feedback into the static favouriteList in the background, then opens
     * feedback if a login-triggered sync asked for it.
     */
    private class FavouritesLoadTask extends AsyncTask<Void, Void, Void> {
        String topName = null;

        FavouritesLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // For a signed-out user, favouriteList is left as it was.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                favouriteList = new AppDataStore(true).getFeedbackByEntity(termId);
                if (favouriteList != null && favouriteList.size() > 0) {
                    // The list is sorted with ReverseOrderComparator, so get(0) is the entry whose
                    // duration text sorts highest.
                    Collections.sort(favouriteList, new ReverseOrderComparator());
                    topName = favouriteList.get(0).getTitle();
                    if ((topName == null || topName.equalsIgnoreCase("")) && topName != null) {
                        new AppDataStore(true).updateUserName(favouriteList.get(0).getArtist() + "", topName);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            // The flag is cleared before openFeedback, so each sync opens the feedback screen
            // once.
            if (pendingFavouriteSync) {
                pendingFavouriteSync = false;
                openFeedback();
            }
        }
    }

    /**
     * Compares the decimal strings of the two durations with the arguments swapped, which gives a
     * descending text order.
     */
    public class ReverseOrderComparator implements Comparator<Track> {
        @Override
        public int compare(Track o1, Track o2) {
            return String.valueOf(o2.getDuration()).compareTo(String.valueOf(o1.getDuration()));
        }
    }


    /**
     * Builds the pager pages; each fragment receives the recipe id, name, method and cooking type
     * from the first recipe row.
     */
    private class RecipePagerAdapter extends FragmentStatePagerAdapter {
        public RecipePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning POSITION_NONE makes the pager discard and recreate every page on
         * notifyDataSetChanged.
         */
        public int getItemPosition(Object item) {
            return POSITION_NONE;
        }

        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.ingredients);
                case 1:
                    return getResources().getString(R.string.direction);
                case 2:
                    return getResources().getString(R.string.similar_recipe);
                default:
                    return "";
            }
        }

        public int getCount() {
            // Only positions 0 and 1 are ever requested, so just the ingredient and direction
            // pages are created.
            return 2;
        }

        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new RecipeIngredientFragment();
                    break;
                case 1:
                    fragment = new RecipePreparationFragment();
                    break;
                default:
                    // Positions outside 0 and 1 fall back to the ingredient fragment.
                    fragment = new RecipeIngredientFragment();
                    break;
            }
            Bundle data = new Bundle();
            data.putInt("recipeId", termId);
            data.putString("recipeName", termName);
            // The first row's id field is passed as the recipe method.
            data.putString("recipeMethod", recipeItems.get(0).getId());
            data.putString("recipeCookingType", recipeItems.get(0).getSubtitle());
            fragment.setArguments(data);
            return fragment;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // openFeedbackAfterLogin is checked only when skipResume is false, so it is not read on
        // the resume right after the favourite button's login dialog.
        if (!skipResume) {
            if (openFeedbackAfterLogin) {
                openFeedbackAfterLogin = false;
                openFeedback();
            }
        } else {
            skipResume = false;
        }
    }

    @Override
    public void onStart() {
        try {
            // Analytics calls are wrapped in try so that a failure there cannot block
            // super.onStart.
            CloudHelper.getInstance(this).onPrepare(getApplicationContext());
            CloudHelper.getInstance(this).logCustomEvent("Recipe Detail Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            // The screen view is logged on stop; any exception is caught and printed before
            // super.onStop runs.
            CloudHelper.getInstance(this).logScreenView("Recipe Detail Page");
            CloudHelper.getInstance(this).onInitialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
