/*
 * Shows one term from the table named in the intent extras: its title, a square image, an
 * always-expanded key/value detail list, a favourite toggle, sharing, reviews and an occasional
 * cross-app fact banner. onCreate sizes the image, fixes tableKey, fills the screen through
 * populateDetails, and uses a preference counter to decide whether to start FactLoadTask.
 * Favourites are stored locally first and then mirrored to Firestore when a user is signed in.
 * Login goes through a dialog leading to email sign-in (request 990) or anonymous sign-in. The
 * loginForFeedback, skipResumeCheck and loginDialogShowing flags decide whether the feedback
 * screen opens once the user comes back signed in.
 */
package com.seltavik.ed.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.seltavik.ed.adapter.TermDetailListAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.FactItem;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.model.UserProfile;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ListViewDetailActivity extends BaseActivity {

    /**
     * Intent extras are read throughout the screen. Many paths call
     * getString("table_name").toLowerCase() directly, so every launch must carry table_name.
     */
    private Bundle extras;
    private String termName;
    private String imageName;
    private TextView titleView;
    private String shareSubject;
    private ImageView termImage, favouriteButton, writeReviewButton,
            autoPlayButton;
    private ExpandableListView detailList;
    private RelativeLayout speakLayout;

    /**
     * factLayout and factImage are package-private so FactLoadTask, FactGifListener and
     * FactLoadClickListener can show, hide and fill the banner.
     */
    RelativeLayout factLayout;
    ImageView factImage;

    private ToggleButton speakToggle;
    private ArrayList<String> detailKeys;
    private ArrayList<String> detailValues;
    private LinearLayout shareLayout, headerLayout;
    private Place termData;

    /**
     * Set at the end of onCreate from the "term_id" extra. openFeedback passes it to the review
     * screen.
     */
    private int termId=0;
    private SharedPreferences prefs;
    private boolean initialized = false;
    private boolean isFavourite = false;
    private Bitmap imageBitmap;
    private String tableKey;
    private boolean edubankRemoved = false;
    private ProgressBar progressBar;
    /**
     * When true, the next onResume only clears the flag and does not open feedback. The favourite
     * flow sets it before showing the login dialog.
     */
    private boolean skipResumeCheck = false;
    private boolean premiumUser = false;
    /**
     * Marks that the share button asked for storage permission, so onRequestPermissionsResult
     * resumes sharing only in that case.
     */
    private boolean awaitingPermission = false;
    private Bitmap factBitmap = null;
    /**
     * Taken from the feedback screen's result and handed back to the caller in onBackPressed.
     */
    private boolean reviewEdited;
    /**
     * True while the login dialog is on screen, so onResume does not open feedback underneath it.
     * Each dialog button clears it.
     */
    private boolean loginDialogShowing = false;

    /**
     * The view lookups must come before populateDetails, which uses titleView, detailList,
     * favouriteButton, shareLayout, speakLayout and termImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_detail_view);
        isMainScreen = false;
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.custom_toolbar);

        setupToolbar(true, toolbar);
        // Navigation goes through onBackPressed so the review_edited and edubank_removed results
        // are still returned.
        toolbar.setNavigationOnClickListener(this::onNavigateBack);

        initScreen();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Premium users skip the fact banner logic below entirely.
        premiumUser = prefs.getBoolean("is_premium_ad", false);
        returnToMainTab = false;
        titleView = findViewById(R.id.txt_entityName);
        titleView.setMovementMethod(new ScrollingMovementMethod());
        detailList = findViewById(R.id.termDetaillist);
        TextView nextButton = findViewById(R.id.next);
        TextView previousButton = findViewById(R.id.previous);
        autoPlayButton = findViewById(R.id.autoplay);
        autoPlayButton.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_audio_play));
        ImageView autoplayPauseButton = findViewById(R.id.autoplaypause);
        favouriteButton = findViewById(R.id.iv_fav_btn);
        favouriteButton.setVisibility(View.VISIBLE);
        speakToggle = findViewById(R.id.speak);
        speakLayout = findViewById(R.id.spk_layout);
        ImageView editContributeButton = findViewById(R.id.editContribute);



        factLayout = findViewById(R.id.fact_layout);
        // The banner starts hidden and becomes visible only once a fact has been chosen and its
        // image loads.
        factLayout.setVisibility(View.GONE);
        factImage = findViewById(R.id.fact_image);



        progressBar = findViewById(R.id.userProgress);
        progressBar = findViewById(R.id.userProgress);
        writeReviewButton = findViewById(R.id.write_review);
        progressBar.setVisibility(View.GONE);
        termImage = findViewById(R.id.term_image);
        headerLayout = findViewById(R.id.linearTopHeader);
        headerLayout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        RelativeLayout mainparentlayout = findViewById(R.id.main_parent_layout);
        mainparentlayout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        shareLayout = findViewById(R.id.share_layout);
        termImage.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // The default of 0 makes the computed image size 0.
        int screenHeight = prefs.getInt("screenHeight", 0);

        int headerHeight = headerLayout.getHeight();
        headerLayout.getMeasuredHeight();

        // This keeps about 18.5% of the stored screen height. For example, 2000 gives 2000 - 1630
        // = 370.
        int imageHeight = screenHeight
                - (int) (screenHeight
                * 0.815);
        System.out.println("Height= " + imageHeight);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                imageHeight, imageHeight);
        // The height is treated as dp and converted with the display density. At density 2.0, 370
        // becomes 740 px.
        int pixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, imageHeight, getResources()
                        .getDisplayMetrics());
        // Width and height are both set to the same value, so the term image is square.
        termImage.getLayoutParams().height = pixel;
        termImage.getLayoutParams().width = pixel;

        Intent intent = getIntent();
        extras = getIntent().getExtras();
        // "Celebrity_Cells" keeps its mixed case when table_name matches it ignoring case. Any
        // other name is lowercased, so "Artists" becomes "artists". tableKey is the Firestore
        // document id under user_contribution.
        if (extras.getString("table_name").toLowerCase()
                .equalsIgnoreCase("Celebrity_Cells".toLowerCase())) {
            tableKey = "Celebrity_Cells";
        } else {
            tableKey = extras.getString("table_name").toLowerCase();
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        int categoryId = intent.getIntExtra("termpos", 0);
        populateDetails();
        // The counter counts detail openings for non-premium users. With factLimit 3, the first
        // three openings raise it from 0 to 3. The fourth finds 3 not below the limit, starts the
        // fact load and resets it to 0. So the banner appears on every factLimit + 1st opening.
        int factLimit = BaseActivity.gridColumns;
        if (!premiumUser) {
            if (prefs.getInt("sp_app_fact_counter", 0) < factLimit) {
                System.out.println("Fact interval below");
                prefsEditor.putInt("sp_app_fact_counter",
                        prefs.getInt("sp_app_fact_counter", 0) + 1).apply();
            } else {
                // The counter is reset only when a load was actually started.
                if (null != factLayout) {
                    loadFactGif();
                    prefsEditor.putInt("sp_app_fact_counter", 0)
                            .apply();
                }
            }
        }
        // Without a signed-in user, the tap needs a network connection. It sets loginForFeedback
        // so the feedback screen opens after login, either from onResume or from
        // signInAnonymously. skipResumeCheck is cleared so onResume does not skip that step.
        writeReviewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    if (CloudHelper.checkNetworkWithToast(
                            ListViewDetailActivity.this, true,
                            getResources().getString(
                                    R.string.internet_connection_to_login))) {
                        skipResumeCheck = false;
                        loginForFeedback = true;
                        showLoginDialog(null, true, null, null, false, true);
                    }
                } else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    openFeedback();
                }
            }
        });
        speakToggle.setChecked(true);
        // termId is read last, but openFeedback only runs on a later tap, so the value is ready by
        // then.
        termId = extras.getInt("term_id");
    }

    /**
     * Method-reference target for the toolbar's navigation icon.
     */
    private void onNavigateBack(View view) {
        onBackPressed();
    }

    /**
     * Sets the toolbar title and favourite icon, loads termData from AppDataStore, wires the
     * favourite and share buttons, and fills the detail list and image. Every later use of
     * termData depends on this running in onCreate.
     */
    private void populateDetails() {
        String title;
        String catName;
        // The title comes from the launch source. A notification or term-of-day launch uses the
        // catName extra, then the category display name, then "Details". A feedback launch uses
        // "From Feedback". Otherwise the selected subcategory is used, except that with
        // DEFAULT_FLAG the tables "animal" and "flora" map to "fauna" and "flora".
        if (extras.getBoolean("intentFromGcm")
                || extras.getBoolean("intent_from_termofday")) {
            catName = extras.getString("catName", null);
            if (null == catName) {
                catName = AppDataStore.getInstance().getCategoryDisplayName(
                        extras.getString("table_name"));
            }
            if (null != catName && catName.length() > 0) {
                title = CloudHelper.capitalizeWords(catName);
            } else {
                title = "Details";
            }
        } else if (extras.getBoolean("intentFromUserFeedback")) {
            title = "From Feedback";
        } else {
            if (ConfigConstants.DEFAULT_FLAG) {
                if (extras.getString("table_name").equalsIgnoreCase("animal")) {
                    catName = "fauna";
                    title = CloudHelper.capitalizeWords(catName);
                } else if (extras.getString("table_name").equalsIgnoreCase(
                        "flora")) {
                    catName = "flora";
                    title = CloudHelper.capitalizeWords(catName);
                } else {
                    catName = extras.getString("selected_subcat");
                    title = CloudHelper.capitalizeWords(catName);
                }
            } else {
                catName = extras.getString("selected_subcat");
                title = CloudHelper.capitalizeWords(catName);
            }
        }
        setToolbarTitle(title);


        // The favourite state is read from the local store only. It picks the red or grey icon.
        boolean isFav = new AppDataStore(true).isFavorite(
                extras.getInt("term_id"), extras.getString("table_name"));
        if (isFav) {
            isFavourite = true;
        } else {
            isFavourite = false;
        }
        if (isFavourite)
            favouriteButton.setImageResource(R.drawable.edubank_red);
        else
            favouriteButton.setImageResource(R.drawable.edubank_grsy);

        // termData feeds the favourite, share and list code below. Its tags and photos are
        // parallel lists of detail keys and values.
        termData = AppDataStore.getInstance().getItemDetails(extras.getInt("term_id"),
                extras.getString("table_name"));

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked again at tap time rather than relying on isFavourite, so
                // repeated taps alternate correctly. On removal, edubankRemoved tells the caller
                // through onBackPressed.
                if (new AppDataStore(true).isFavorite(
                        extras.getInt("term_id"),
                        extras.getString("table_name"))) {
                    skipResumeCheck = false;
                    new AppDataStore(true).removeFavorite(extras.getInt("term_id"),
                                    extras.getString("table_name"));
                    edubankRemoved = true;
                    // remove the cloud copy in the background
                    Executors.newSingleThreadExecutor().execute(() -> deleteFromFirestore());
                    favouriteButton
                            .setImageResource(R.drawable.edubank_grsy);
                    Snackbar.make(v, R.string.successfully_removed_from_favourites, Snackbar.LENGTH_LONG).show();
                } else {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        addFavourite(extras);
                    } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                        // The login prompt appears only once per install, controlled by the stored
                        // flag. skipResumeCheck keeps the following onResume from opening
                        // feedback.
                        if (!prefs.getBoolean("edubank_firebase_login_dialog_shown", false)) {
                            skipResumeCheck = true;
                            showLoginDialog(null, true, null, null, false, true);
                            prefsEditor.putBoolean(
                                    "edubank_firebase_login_dialog_shown", true).apply();
                        }
                        // A signed-out user's favourite is stored only locally. No Firestore write
                        // happens on this path.
                        new AppDataStore(true)
                                .addFavorite(
                                        termData.getRank(),
                                        termData.getName(),
                                        termData.getLabel(),
                                        extras.getString("table_name"),
                                        AppDataStore.getInstance().getCategoryDisplayName(
                                                extras.getString("table_name")),
                                        "list_view"
                                                .toLowerCase(), 0);

                    }
                    favouriteButton
                            .setImageResource(R.drawable.edubank_red);
                    Snackbar.make(v, R.string.successfully_added_to_favourites,0).show();

                    // appirater_fav_count grows with each added favourite. Once it reaches 6 and a
                    // day has passed since appirater_launch_date, it is reset to 0. If the launch
                    // date is missing (0), the time check always passes, so the reset happens at
                    // the sixth add.
                    int favCount = prefs.getInt("appirater_fav_count", 0);
                    int INCREMENTED_COUNT = ++favCount;
                    prefsEditor.putInt("appirater_fav_count",
                            INCREMENTED_COUNT);
                    long date_firstLaunch = prefs.getLong(
                            "appirater_launch_date", 0);
                    // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which fits in an int.
                    if (favCount >= 6
                            && System.currentTimeMillis() >= date_firstLaunch
                            + (24 * 60 * 60 * 1000)) {
                        prefsEditor.putInt("appirater_fav_count", 0);
                    }

                    // One apply commits both puts. If the reset ran, its 0 replaces the
                    // incremented value because it was put later.
                    prefsEditor.apply();
                }
            }


        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CloudHelper.isNetworkConnected(getApplicationContext())) {
                    shareSubject = "";
                    // The subject is the value at the index of the "description" tag. With tags
                    // [name, description] and values [x, "Oil on canvas"], it becomes "Oil on
                    // canvas". With no such tag it stays empty.
                    for (int loop = 0; loop < termData.getTags().size(); loop++) {
                        if (termData.getTags().get(loop)
                                .equalsIgnoreCase("description")) {
                            shareSubject = termData.getPhotos().get(
                                    loop);
                            break;
                        }
                    }
                    // On API 23 and above, missing storage permission is requested (code 7) only
                    // while AppConstants.canRequestPermission is true. The flag is cleared at
                    // once, so later taps share without asking again.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int res1, res2;
                        res1 = ContextCompat.checkSelfPermission(ListViewDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        res2 = ContextCompat.checkSelfPermission(ListViewDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (((res1 != PackageManager.PERMISSION_GRANTED) ||
                                (res2 != PackageManager.PERMISSION_GRANTED))
                                && AppConstants.canRequestPermission) {
                            AppConstants.canRequestPermission = false;
                            ActivityCompat.requestPermissions(ListViewDetailActivity.this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    7);
                            // Sharing stops here and is resumed from onRequestPermissionsResult.
                            awaitingPermission = true;
                            return;
                        }
                    }
                    shareImage();

                } else {
                    CloudHelper.checkNetworkWithToast(
                            ListViewDetailActivity.this, true, null);
                }
            }
        });

        speakLayout.setVisibility(View.VISIBLE);
        detailList.setVisibility(View.VISIBLE);
        termName = termData.getName();
        imageName = termData.getLabel();
        titleView.setText(termName);
        // The adapter reads keys and values by the same index, so both lists come from the same
        // termData.
        detailKeys = null;
        detailKeys = termData.getTags();
        detailValues = null;
        detailValues = termData.getPhotos();
        TermDetailListAdapter adapter = new TermDetailListAdapter(this,
                detailKeys, detailValues);
        detailList.setAdapter(adapter);
        detailList
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    // Returning true consumes group clicks, so the groups expanded below cannot be
                    // collapsed.
                    @Override
                    public boolean onGroupClick(ExpandableListView listview,
                                                View view, int groupPosition, long id) {
                        return true;
                    }

                });
        detailList.setSelection(0);
        for (int loop = 0; loop < adapter.getGroupCount(); loop++)
            detailList.expandGroup(loop);

        // The asset path is AppConstants.imageBasePath, then the imageSaveLocationPart string,
        // then the term's label. It is handed to loadImageWithFallback together with the label.
        String imageAssetLocation = AppConstants.imageBasePath
                + getString(R.string.imageSaveLocationPart)
                + termData.getLabel();
        loadImageWithFallback(
                this,
                termImage,
                termData.getLabel(),
                imageAssetLocation,
                true);
        // Any bitmaps kept from an earlier fill are recycled and dropped.
        if (null != imageBitmap) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        if(null!=factBitmap){
            factBitmap.recycle();
            factBitmap = null;
        }
    }

    /**
     * Request 990 is the email sign-in from launchFirebaseLogin, and 720 is UserFeedbackActivity
     * from openFeedback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 990) {
            if (resultCode == RESULT_OK) {
                // If sign-in is cancelled or fails, loginForFeedback is cleared so onResume does
                // not open feedback.
                onLoginSuccess(true, true);
            } else {
                loginForFeedback = false;
            }
        } else if (requestCode == 720) {
            if (resultCode == RESULT_OK) {
                // data is read only on RESULT_OK. The flag is returned to the caller in
                // onBackPressed.
                reviewEdited = data.getBooleanExtra("review_edited", false);
            }
            if (CloudHelper.checkNetworkWithToast(this,
                    false, null)) {
                // Each contribution adds to appirater_contribute_entity_count. When the count
                // reaches 2 and the user has not already rated, it is reset to 0 and the rating
                // request may be shown.
                if (prefs.getBoolean("is_contribution_happened", false)) {
                    long contribute_entity_count = prefs
                            .getLong(
                                    "appirater_contribute_entity_count",
                                    0);
                    long INCREMENTED_COUNT_CONTRIBUTE_ENTITY = ++contribute_entity_count;
                    prefsEditor.putLong(
                            "appirater_contribute_entity_count",
                            INCREMENTED_COUNT_CONTRIBUTE_ENTITY).apply();
                    long date_firstLaunch = prefs.getLong(
                            "date_firstlaunch", 0);
                    if (!prefs.getBoolean(
                            "appirater_show_after_already_rated", false)
                            && INCREMENTED_COUNT_CONTRIBUTE_ENTITY >= 2) {
                        INCREMENTED_COUNT_CONTRIBUTE_ENTITY = 0;
                        prefsEditor.putLong(
                                "appirater_contribute_entity_count",
                                INCREMENTED_COUNT_CONTRIBUTE_ENTITY)
                                .apply();
                        // The rating is requested in three cases: after "rate" once 15 days
                        // (1,296,000,000 ms, still inside int range) have passed since
                        // date_firstlaunch; after "remind later" once one day has passed; or when
                        // neither choice was ever made.
                        if ((prefs
                                .getBoolean(
                                        "appirate_show_after_on_rate", false)
                                && System.currentTimeMillis() >= date_firstLaunch
                                + (15 * 24 * 60 * 60 * 1000))
                                || (prefs
                                .getBoolean(
                                        "appirater_show_after_remind_later",
                                        false)
                                && System.currentTimeMillis() >= (date_firstLaunch + (24 * 60 * 60 * 1000)))
                                || (!prefs
                                .getBoolean(
                                        "appirate_show_after_on_rate",
                                        false) && !prefs
                                .getBoolean(
                                        "appirater_show_after_remind_later",
                                        false))) {
                            CloudHelper.requestAppRating(ListViewDetailActivity.this);
                        }
                    }
                    // Clearing the flag makes each contribution count once, even if another result
                    // arrives later.
                    prefsEditor.putBoolean("is_contribution_happened",
                            false).apply();
                }
            }
        }
    }

    /**
     * The activity always finishes with RESULT_OK and reports whether a review was edited or a
     * favourite removed, instead of calling the default back handling.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent();
        myIntent.putExtra("review_edited", reviewEdited);
        myIntent.putExtra("edubank_removed", edubankRemoved);
        setResult(RESULT_OK, myIntent);
        finish();
    }

    /**
     * After a feedback login (email result or return from the dialog), this opens feedback once.
     * It does nothing while the dialog is still showing. A single onResume is skipped when the
     * favourite login flow set skipResumeCheck.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!skipResumeCheck) {
            if (loginForFeedback && !loginDialogShowing) {
                loginForFeedback = false;
                openFeedback();
            }
        } else {
            skipResumeCheck = false;
        }

    }

    /**
     * Clears loginDialogShowing and launches the review screen with request 720. The result is
     * handled in onActivityResult.
     */
    private void openFeedback() {
        loginDialogShowing = false;
        Intent myIntent = new Intent(this,
                UserFeedbackActivity.class);
        myIntent.putExtra("term_id", termId)
                .putExtra("term_name", termName)
                .putExtra("imageName", imageName)
                .putExtra("table_name", extras.getString("table_name"))
                .putExtra("detail_view_type", "list_view")
                .putExtra("review_edited", reviewEdited);
        startActivityForResult(myIntent, 720);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shares a screenshot of the window. onPreExecute captures the view on the main thread,
     * doInBackground writes a JPEG, and onPostExecute opens the share chooser.
     */
    private void shareImage() {
        AsyncTask<Void, Void, File> shareAsync = new AsyncTask<Void, Void, File>() {
            // decorView and bitmap are set in onPreExecute and used by the later steps.
            private View decorView;
            private Bitmap bitmap;

            // Earlier rcpd_*.jpg files are deleted first, so the folder keeps only the newest
            // shared image.
            @Override
            protected File doInBackground(Void... arg0) {
                File fileFactoryPodcast = new File(getExternalFilesDir(Environment.DIRECTORY_PODCASTS),
                        "sharing/recipe_sharing_files/");
                File file = null;
                try {

                    if (!fileFactoryPodcast.exists()) {
                        fileFactoryPodcast.mkdirs();
                    }
                    try {
                        if (fileFactoryPodcast.isDirectory()) {
                            for (File isFile : fileFactoryPodcast.listFiles()) {
                                if (isFile.getName().startsWith("rcpd_")
                                        && isFile.getName().endsWith(".jpg"))
                                    isFile.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The current time in milliseconds makes the name unique, for example
                    // rcpd_1700000000000.jpg.
                    file = new File(fileFactoryPodcast.getAbsolutePath(), "rcpd_"
                            + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fileOutputStream = null;

                    try {
                        fileOutputStream = new FileOutputStream(file);
                        // JPEG at quality 90 out of 100.
                        bitmap
                                .compress(Bitmap.CompressFormat.JPEG, 90,
                                        fileOutputStream);

                        fileOutputStream.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {

                            fileOutputStream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // file is null only when an exception occurs before the File object is created.
                return file;
            }

            // Runs on the main thread. The drawing cache enabled in onPreExecute is turned off
            // again before sharing.
            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                try {
                    decorView.setDrawingCacheEnabled(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.seltavik.ed.art.gallery");
                shareIntent.setType("image/*");
                Uri uri = null;
                if (null != result) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(ListViewDetailActivity.this,
                                "com.seltavik.ed.art.gallery.provider", result);
                    } else {
                        uri = Uri.fromFile(result);
                    }
                    // The read and write grants let the receiving app open the content URI.
                    // Without a file, only the subject and text are shared.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            uri);
                }
                startActivity(Intent.createChooser(shareIntent,
                        "Share"));
            }

            // The drawing cache is copied with createBitmap so the screenshot stays usable after
            // the cache is disabled.
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    decorView = getWindow().getDecorView().getRootView();
                    if (decorView == null) {
                        decorView = getWindow().getDecorView()
                                .findViewById(android.R.id.content);
                    }
                    if (decorView != null) {
                        decorView.setDrawingCacheEnabled(true);
                    }
                    bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        shareAsync.execute();
    }

    /**
     * Created lazily by addFavourite or removeFavourite and then reused.
     */
    FirebaseFirestore firestore;


    // Saves the favourite locally, then mirrors it to Firestore for a signed-in user
    private void addFavourite(Bundle extras) {
        // The local row is written first, so the favourite exists even when the cloud write fails.
        new AppDataStore(true).addFavorite(
                termData.getRank(), termData.getName(),
                termData.getLabel(),
                extras.getString("table_name"),
                AppDataStore.getInstance().getCategoryDisplayName(extras.getString("table_name")),
                "list_view"
                        .toLowerCase(), 0);


        String userId = getCurrentUserId();
        if (userId != null) {
            if (null == firestore) {
                firestore = FirebaseFirestore.getInstance();
            }
            String physicalId = "app_id_468_" + userId;
            // The document id is the lowercased table name plus the rank. For example, table
            // "Artists" with rank 12 gives "artists_12". removeFavourite builds the same id to
            // delete it.
            String entityId = extras.getString("table_name")
                    .toLowerCase()
                    + "_"
                    + termData.getRank();
            UserProfile favoritesModel = new UserProfile(
                    termData.getRank(), termData.getName()
                    .toLowerCase(), extras.getString(
                    "table_name").toLowerCase(),
                    termData.getLabel(),
                    "468", "Art Galleries");
            Map<String, Object> updateUser = favoritesModel.toEntityMap();

            // The path is
            // user_contribution/tableKey/user_collection/userId/favourite_collection/entityId.
            DocumentReference df = firestore
                    .collection("user_contribution")
                    .document(tableKey)
                    .collection("user_collection")
                    .document(userId)
                    .collection("favourite_collection")
                    .document(entityId);
            // Listeners registered with the activity are removed when it stops.
            df.set(updateUser).addOnCompleteListener(
                    this, new OnCompleteListener<Void>() {

                        @Override
                        public void onComplete(
                                Task<Void> task) {
                            if (task.isSuccessful()) {
                                favouriteButton
                                        .setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.edubank_red));
                                // The local row is marked as synced only after Firestore confirms
                                // the write. A failure is only logged and the row stays unsynced.
                                new AppDataStore(true).markFavoriteSynced(
                                        termData.getRank(), extras.getString("table_name"));
                                Log.d("Firestore",
                                        "Added in edubank");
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
     * The output is width × width, because both sizes come from getWidth, and the source is scaled
     * into that square. The clip circle for width 100 is centred at (49.5, 49.5) with radius 50.
     */
    @Override
    public Bitmap toCircleBitmap(Bitmap bitmap) {
        int size = bitmap.getWidth();
        int size2 = bitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(size, size2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Path path = new Path();
        path.addCircle(((float) size - 1) / 2,
                ((float) size2 - 1) / 2,
                (Math.min(((float) size), ((float) size2)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, size, size2), null);
        return output;
    }

    /**
     * Runs on the executor thread started by the favourite button and skips the cloud delete when
     * no user is signed in.
     */
    private void deleteFromFirestore(){
        if (FirebaseAuth.getInstance().getCurrentUser()!=null) {
            removeFavourite(extras);
        }
    }

    /**
     * Deletes the same Firestore document that addFavourite writes. The local row has already been
     * removed by the caller.
     */
    private void removeFavourite(Bundle extras) {

        String userId = getCurrentUserId();
        if (userId != null) {
            String physicalId = "app_id_468_" + userId;
            if (null == firestore) {
                firestore = FirebaseFirestore.getInstance();
            }
            String entityId = extras.getString("table_name")
                    .toLowerCase()
                    + "_"
                    + termData.getRank();

            DocumentReference df = firestore
                    .collection("user_contribution")
                    .document(tableKey)
                    .collection("user_collection")
                    .document(userId)
                    .collection("favourite_collection")
                    .document(entityId);
            // The success and failure listeners are bound to the activity, so the icon update runs
            // on the main thread.
            df.delete()
                    .addOnSuccessListener(
                            this, new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    favouriteButton
                                            .setImageDrawable(getResources()
                                                    .getDrawable(
                                                            R.drawable.edubank_grsy));
                                    Log.d("Firestore",
                                            "DocumentSnapshot successfully deleted!");
                                }
                            }).addOnFailureListener(
                    this, new OnFailureListener() {

                        @Override
                        public void onFailure(Exception e) {
                            Log.w("Firestore",
                                    "Error deleting document",
                                    e);

                        }

                    });
        }
    }


    /**
     * Starts FactLoadTask. Its results reach factLayout and factImage through the package-private
     * fields.
     */
    private void loadFactGif() {
        AsyncTask<Void, Void, ArrayList<FactItem>> fif = new FactLoadTask(this);
        fif.execute();
    }

    /**
     * Called from SaveFactRunnable on a background thread. The app's cross-app flags are reset
     * first, then the use is inserted. Any exception is printed and does not stop the app.
     */
    final void saveFact(FactItem factItem) {
        if (null != factItem) {
            try {
                FactRecord record = new FactRecord();
                record.setAppId(factItem.getAppId());
                record.setAppName(factItem.getAppName());
                record.setAppStoreUrl(factItem.getAppStoreUrl());

                new AppDataStore(true)
                        .resetCrossAppFlags(record.getAppId());

                new AppDataStore(true)
                        .insertCrossAppUsed(record);
                System.out.println("Fact gif used & updated db for:" + record.getAppName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing when a user is already signed in. With showDialog false it goes straight to the
     * email sign-in screen. firstButtonText replaces the dialog's message, and secondButtonText
     * replaces the "later" label.
     */
    private void showLoginDialog(
            final Intent intentLater, boolean showDialog,
            String firstButtonText, String secondButtonText,
            boolean showTermsConditionsMessage, boolean from_write_review) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (showDialog) {

                loginDialogShowing = true;
                final Dialog dialog = new Dialog(new ContextThemeWrapper(ListViewDetailActivity.this, R.style.MyCustomDialogThemeWithParentWidth));
                dialog.setContentView(R.layout.dialog_firebase_login);
                TextView loginTitleTV = dialog.findViewById(R.id.login_title);
                loginTitleTV.setText(R.string.user_login_text);
                TextView loginMsg = dialog.findViewById(R.id.login_msg);
                String msg;
                if (firstButtonText == null) {
                    msg = getString(R.string.edubank_login_advantage_alert);
                } else {
                    msg = firstButtonText;
                }
                loginMsg.setText(msg);
                LinearLayout loginWithEmail = dialog.findViewById(R.id.ll_login_email);
                TextView loginWithEmailTV = dialog.findViewById(R.id.login_email);
                loginWithEmailTV.setText(R.string.sign_in);

                LinearLayout loginWithGuest = dialog.findViewById(R.id.ll_login_guest);
                TextView loginWithGuestTV = dialog.findViewById(R.id.login_guest);
                loginWithGuestTV.setText(R.string.sign_in_guest_login_text);

                LinearLayout later = dialog.findViewById(R.id.ll_later);
                TextView laterTV = dialog.findViewById(R.id.login_later);
                String lat;
                if (secondButtonText == null) {
                    lat = getString(R.string.later);
                } else {
                    lat = secondButtonText;
                }
                laterTV.setText(lat);
                loginWithEmail.setOnClickListener(view -> onLoginEmailClicked(intentLater, showTermsConditionsMessage, from_write_review, dialog, view));

                loginWithGuest.setOnClickListener(view -> onGuestLoginClicked(intentLater, showTermsConditionsMessage, from_write_review, dialog, view));

                later.setOnClickListener(view -> onLaterClicked(dialog, view));

                // The dialog cannot be cancelled, so it closes only through one of its three
                // buttons, each of which clears loginDialogShowing.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                launchFirebaseLogin(null, showTermsConditionsMessage, from_write_review);
            }
        }
    }

    /**
     * Starts anonymous sign-in and dismisses the dialog.
     */
    private void onGuestLoginClicked(Intent intentLater, boolean showTermsConditionsMessage, boolean from_write_review, Dialog dialog, View view) {
        loginDialogShowing = false;
        signInAnonymously(intentLater, showTermsConditionsMessage, from_write_review);
        dialog.dismiss();
    }

    /**
     * Opens the email sign-in screen and dismisses the dialog.
     */
    private void onLoginEmailClicked(Intent intentLater, boolean showTermsConditionsMessage, boolean from_write_review, Dialog dialog, View view) {
        loginDialogShowing = false;
        launchFirebaseLogin(intentLater, showTermsConditionsMessage, from_write_review);
        dialog.dismiss();
    }

    /**
     * Only the email provider is offered. The result comes back to onActivityResult with request
     * 990. Exceptions from building or starting the intent are printed.
     */
    private void launchFirebaseLogin(final Intent intentLater,
                                     final boolean showAfterLoginDialog, final boolean fromWriteReview) {
        if (CloudHelper.checkNetworkWithToast(this, true, null)) {
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.EmailBuilder()
                            .build()
            );
            try {
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(providers).setTosAndPrivacyPolicyUrls("http://www.app-vendor.example/terms.php", "http://www.app-vendor.example/privacy.php")
                                .setLogo(R.drawable.logo)
                                .setTheme(R.style.AppTheme).build(),
                        990);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing loginForFeedback makes sure onResume does not open feedback after the user
     * declines.
     */
    private void onLaterClicked(Dialog dialog, View view) {
        loginDialogShowing = false;
        loginForFeedback = false;
        dialog.dismiss();
    }

    /**
     * This path does not go through onActivityResult, so the success handler routes the flags
     * itself. A failed sign-in is ignored.
     */
    private void signInAnonymously(final Intent nextActivity, final boolean showTermsConditionsMessage, final boolean from_write_review) {
        if (CloudHelper.checkNetworkWithToast(ListViewDetailActivity.this, true, null)) {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(ListViewDetailActivity.this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                System.out.println("AnonymousLogin succeded-- Uid: " + task.getResult().getUser().getUid());
                                // A feedback login opens the review screen directly and calls
                                // onLoginSuccess(true, false). A favourite login (skipResumeCheck
                                // true) clears the flag and calls onLoginSuccess(true, true).
                                if (!skipResumeCheck) {
                                    if (loginForFeedback) {
                                        loginForFeedback = false;
                                        openFeedback();
                                        onLoginSuccess(true, false);
                                    } else {
                                        onLoginSuccess(true, true);
                                    }
                                } else {
                                    skipResumeCheck = false;
                                    onLoginSuccess(true, true);
                                }
                            }
                        }
                    });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // result of the storage permission request made for sharing
        if (awaitingPermission) {
            awaitingPermission = false;
            // Only the first entry is checked, which is READ_EXTERNAL_STORAGE. An empty array from
            // a cancelled request counts as denied.
            int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            // Sharing goes ahead whether or not the permission was granted. The toast only reports
            // the outcome, where 0 is PERMISSION_GRANTED.
            shareImage();
            Toast.makeText(
                    getApplicationContext(),
                    grantResult == 0 ? "Permission granted"
                            : "Permission denied", Toast.LENGTH_SHORT)
                    .show();
        }
    }

}
