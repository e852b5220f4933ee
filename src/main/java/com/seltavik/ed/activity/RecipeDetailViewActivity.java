/*
 * Shows one recipe's detail screen. It loads the recipe and its ingredient list from a view model
 * by the term id in the launching intent, then shows either the current user's own review or the
 * top review from other users. It also handles favourites, sharing a screenshot, and Firebase
 * sign-in. onCreate runs readIntentExtras, initBinding, initViewModels, setupContent and
 * setupListeners in that order, because each step reads fields set by the earlier ones. Favourites
 * are saved locally through AppDataStore and, for a signed-in user, copied to a Firestore
 * document. The loginPending, loginRequested and loginDialogShowing flags decide whether the
 * feedback screen opens once sign-in completes.
 */
package com.seltavik.ed.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import com.seltavik.ed.adapter.IngredientAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.binding.CourseDetailBinding;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.Story;
import com.seltavik.ed.model.Track;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.viewmodel.EntityDetailViewModel;
import com.seltavik.ed.viewmodel.UserReviewsViewModel;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RecipeDetailViewActivity extends NavigationActivity {

    /**
     * Read from the "term_id" extra, defaulting to 0. It is the key for the recipe, ingredients,
     * reviews, favourites and the Firestore document id.
     */
    private int termId;
    private String termName;
    private String tableName;
    /**
     * Set once in setupContent from the local store, and used only to pick the starting favourite
     * icon.
     */
    private boolean isFavourite;
    /**
     * Filled from the recipe's getAuthor() when the recipe LiveData first emits, so it is null
     * until then. It is used as the image file name and is passed to favourites and the feedback
     * screen.
     */
    private String imageName;
    private Story recipeDetail;
    /**
     * Holds the launching intent's extras for setupContent. The nutrition button later overwrites
     * it with a fresh Bundle.
     */
    private Bundle extras;
    /**
     * Set when onShareClicked asks for storage permissions. onRequestPermissionsResult acts only
     * while it is true and clears it, so one request leads to one share.
     */
    private boolean awaitingStoragePermission = false;
    private IngredientAdapter ingredientAdapter;
    private CourseDetailBinding binding;
    private EntityDetailViewModel recipeViewModel;
    private LiveData<Story> recipeData;
    private LiveData<List<Ingredient>> ingredientsData;
    private UserReviewsViewModel reviewViewModel;
    private Observer<Story> recipeObserver;
    private Observer<List<Ingredient>> ingredientsObserver;
    private Observer<ArrayList<Track>> userReviewObserver;
    /**
     * Second path segment of the Firestore favourites path, shared by addFavourite and
     * removeFavouriteRemote.
     */
    private String contributionType = "food";
    /**
     * True only while a sign-in started from the favourite button is pending. onResume or the
     * anonymous sign-in callback clears it once, skipping the automatic opening of the feedback
     * screen.
     */
    private boolean loginPending = false;
    /**
     * Returned to the caller as "edubank_removed" from onBackPressed once any favourite removal
     * happened on this screen.
     */
    private boolean favouriteRemoved = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private FirebaseFirestore firestore;
    /**
     * Only the most recent target is kept. Each non-default loadUserImage call replaces it.
     */
    private Target userImageTarget;

    private ArrayList<Track> reviews;

    private List<Ingredient> ingredients;

    /**
     * Taken from the feedback screen's result. It is sent both back to this screen's caller and
     * into the next feedback intent.
     */
    private boolean reviewEdited;
    private boolean loginDialogShowing = false;
    /**
     * Written by UserReviewLoader. While true, showOtherReviews leaves the review area as
     * showCurrentUserReview laid it out.
     */
    private boolean hasUserReview = false;

    /**
     * Clears the dialog flag before starting sign-in, so that onResume, which skips opening
     * feedback while the dialog is up, can continue after the sign-in screen returns.
     */
    private void onEmailSignInClicked(Intent intent, boolean allowEmail, boolean allowAnonymous, Dialog dialog, View view) {
        this.loginDialogShowing = false;
        startFirebaseSignIn(intent, allowEmail, allowAnonymous);
        dialog.dismiss();
    }

    /**
     * Clears the dialog flag, starts an anonymous Firebase sign-in, then closes the dialog.
     */
    private void onGuestSignInClicked(Intent intent, Dialog dialog, View view) {
        this.loginDialogShowing = false;
        signInAnonymously(intent, false, false);
        dialog.dismiss();
    }

    /**
     * Clearing loginRequested stops onResume from opening the feedback screen for this dismissed
     * login.
     */
    private void onLaterClicked(Dialog dialog, View view) {
        this.loginDialogShowing = false;
        this.loginRequested = false;
        dialog.dismiss();
    }

    /**
     * Called for every ingredients emission. A non-null list gets a new layout manager and adapter
     * bound to it; a null emission leaves the previous list on screen.
     */
    private void showIngredients(List list) {
        if (list != null) {
            this.ingredients = list;
            binding.ingredientsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            binding.ingredientsRecyclerView.setHasFixedSize(false);
            ingredientAdapter = new IngredientAdapter(this, this.termId, ingredients);
            binding.ingredientsRecyclerView.setAdapter(ingredientAdapter);
            ingredientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only with a network connection. Setting loginRequested and clearing loginPending makes
     * the sign-in's completion open the feedback screen.
     */
    private void onLoginClicked(View view) {
        if (CloudHelper.checkNetworkWithToast(this, true, getResources().getString(R.string.internet_connection_to_login))) {
            this.loginPending = false;
            this.loginRequested = true;
            showLoginDialog(null, true, null, null, true, true);
        }
    }

    /**
     * Observer for the list of reviews by other users. With an empty or null list and no own
     * review, it shows the login prompt or the write button and hides the details. With entries,
     * it sorts them and shows the first one, unless the user's own review is already displayed.
     */
    private void showOtherReviews(ArrayList arrayList) {
        String str = "";
        // When the user already has a review, an empty list changes nothing, so the own review
        // stays visible.
        if (arrayList == null || arrayList.size() <= 0) {
            if (!this.hasUserReview) {
                // Signed-out users see the login prompt; signed-in users see the write-review button.
                if (getCurrentUserId() == null) {
                    binding.loginForReviewLayoutMain.setVisibility(View.VISIBLE);
                    binding.writeReviewLayoutMain.setVisibility(View.GONE);
                } else {
                    binding.writeReviewLayoutMain.setVisibility(View.VISIBLE);
                    binding.loginForReviewLayoutMain.setVisibility(View.GONE);
                }
                binding.userReviewDetailLayout.setVisibility(View.GONE);
                binding.viewAllReviewsLayout.setVisibility(View.GONE);
                binding.descriptionLayoutMain.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // This is the same list object the observer delivered, so the sort below reorders it in
        // place.
        reviews = arrayList;
        if (Build.VERSION.SDK_INT >= 24) {
            // Labels are compared as strings, newest-looking text first. Below API 24 there is no
            // sort, and the first entry as delivered is shown.
            reviews.sort(Comparator.comparing(Track::getLabel).reversed());
        }
        if (!this.hasUserReview) {
            boolean isDefaultImage = false;
            binding.loginForReviewLayoutMain.setVisibility(View.GONE);
            binding.userReviewDetailLayout.setVisibility(View.VISIBLE);
            binding.viewAllReviewsLayout.setVisibility(View.VISIBLE);
            binding.writeReviewLayoutMain.setVisibility(View.VISIBLE);
            binding.descriptionLayoutMain.setVisibility(View.GONE);
            try {
                // A null or empty image URI falls back to the default user picture instead of a
                // network load.
                if (((Track) arrayList.get(0)).getImageUri() == null || ((Track) arrayList.get(0)).getImageUri().toString().length() == 0) {
                    isDefaultImage = true;
                } else {
                    isDefaultImage = false;
                }
                loadUserImage(binding.ivReviewUserImage, ((Track) arrayList.get(0)).getImageUri(), isDefaultImage);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                loadUserImage(binding.ivReviewUserImage, ((Track) arrayList.get(0)).getImageUri(), isDefaultImage);
            } catch (IndexOutOfBoundsException e2) {
                e2.printStackTrace();
                loadUserImage(binding.ivReviewUserImage, ((Track) arrayList.get(0)).getImageUri(), isDefaultImage);
            }
            try {
                str = reviews.get(0).getTitle();
            } catch (IndexOutOfBoundsException e3) {
                e3.printStackTrace();
            }
            // A review with no title is shown under the name "Guest".
            if (str == null || str.isEmpty()) {
                str = "Guest";
            }
            try {
                System.out.println("User Image : Other : " + ((Track) arrayList.get(0)).getImageUri());
                System.out.println("User Image : Other user");
                loadUserImage(binding.ivReviewUserImage, ((Track) arrayList.get(0)).getImageUri(), isDefaultImage);
                binding.tvReviewUserName.setText(str);
                binding.tvReviewDate.setText(reviews.get(0).getLabel());
                // The rating comes from getOwner() as text. A value that isn't a number throws
                // here, and the catch below only reloads the image, so later fields keep their
                // previous contents.
                binding.userReviewRating.setRating(Float.parseFloat(reviews.get(0).getOwner()));
                loadUserImage(binding.ivReviewUserImage, ((Track) arrayList.get(0)).getImageUri(), isDefaultImage);
                if (reviews.get(0).getGenre() == null || reviews.get(0).getGenre().length() <= 0) {
                    binding.descriptionLayoutMain.setVisibility(View.GONE);
                } else {
                    binding.descriptionLayoutMain.setVisibility(View.VISIBLE);
                    binding.reviewDescriptionLayout.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_review_callout));
                    // Reviews shown as "Guest", whether by stored title or by the fallback above,
                    // display "..." instead of their text.
                    if (str.equalsIgnoreCase("Guest")) {
                        binding.tvReviewDescription.setText("...");
                    } else {
                        // Doubled single quotes become one, so "it''s good" is shown as "it's
                        // good".
                        binding.tvReviewDescription.setText(reviews.get(0).getGenre().replaceAll("''", "'"));
                    }
                }
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
                loadUserImage(binding.ivReviewUserImage, ((Track) arrayList.get(0)).getImageUri(), isDefaultImage);
            } catch (IndexOutOfBoundsException e5) {
                e5.printStackTrace();
                loadUserImage(binding.ivReviewUserImage, ((Track) arrayList.get(0)).getImageUri(), isDefaultImage);
            }
        }
    }

    /**
     * Observer for the recipe. It saves it, takes the image name from getAuthor() and loads the
     * image, so the picture waits for the first emission. The rating is read from getId() as text:
     * null becomes "4", and text that isn't a number falls back to 4.0.
     */
    private void showRecipeDetail(Story recipe) {
        if (recipe != null) {
            recipeDetail = recipe;
            imageName = recipe.getAuthor();
            loadRecipeImage();
            try {
                binding.recipeRating.setRating(Float.parseFloat(recipe.getId() != null ? recipe.getId() : "4"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                binding.recipeRating.setRating(4.0f);
            }
            try {
                // The serving count is shown as the text form of getLevel(). The total time comes
                // from getImage() and the method text from getSummary().
                binding.servingCount.setText(String.valueOf(recipe.getLevel()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            binding.totalTime.setText(recipe.getImage());
            binding.methodText.setText(recipe.getSummary());
        }
    }

    /**
     * Called after the remote favourite document is deleted. It sets the grey icon again, which
     * the local removal already showed.
     */
    private void onDocumentDeleted(Void obj) {
        binding.eduBank.setImageDrawable(getResources().getDrawable(R.drawable.edubank_grsy));
        Log.d("FireStore", "DocumentSnapshot successfully deleted!");
    }

    /**
     * Without a network connection it only shows a toast. On API 23+, if either storage permission
     * is missing and AppConstants.permissionRequested is true, it clears that flag, requests both
     * permissions with code 7 and returns, and the share then runs from
     * onRequestPermissionsResult. Otherwise it shares at once.
     */
    private void onShareClicked(View view) {
        if (CloudHelper.isNetworkConnected(getApplicationContext())) {
            int i;
            if (Build.VERSION.SDK_INT >= 23) {
                i = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                int checkSelfPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                // checkSelfPermission returns 0 for granted, so any non-zero value means that
                // permission is missing.
                if (i != 0 || checkSelfPermission != 0) {
                    if (AppConstants.permissionRequested) {
                        AppConstants.permissionRequested = false;
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 7);
                        awaitingStoragePermission = true;
                        return;
                    }
                }
            }
            shareRecipeImage();
            return;
        }
        CloudHelper.checkNetworkWithToast(this, true, null);
    }

    private void onNavigateBackClicked(View view) {
        super.onBackPressed();
    }

    private void enableRateButton() {
        binding.tvViewAllReviews.setEnabled(true);
    }

    /**
     * Disables the reviews button for 2000 ms so repeated taps don't open the feedback screen
     * several times.
     */
    private void onRateClicked(View view) {
        binding.tvViewAllReviews.setEnabled(false);
        new Handler().postDelayed(() -> enableRateButton(), 2000);
        openFeedback();
    }

    /**
     * Signs in anonymously and refreshes the reviews on success. If loginPending is set, from the
     * favourite flow, it clears it and reports success without opening feedback. If loginRequested
     * is set, from the review flow, it opens feedback and calls onLoginSuccess(true, false). A
     * failed task does nothing.
     */
    private void signInAnonymously(Intent intent, boolean allowEmail, boolean allowAnonymous) {
        if (CloudHelper.checkNetworkWithToast(this, true, null)) {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        System.out.println("AnonymousLogin succeded-- Uid: " + task.getResult().getUser().getUid());
                        refreshData();
                        if (!loginPending) {
                            if (loginRequested) {
                                loginRequested = false;
                                openFeedback();
                                onLoginSuccess(true, false);
                                return;
                            }
                        } else {
                            loginPending = false;
                        }
                        // Reached both when loginPending was just cleared and when neither flag
                        // was set.
                        onLoginSuccess(true, true);
                    }
                }
            });
        }
    }

    private void enableWriteReviewButton() {
        binding.writeReviewInnerLayout.setEnabled(true);
    }

    /**
     * Opens the email-only sign-in screen with request code 990, and onActivityResult handles its
     * result. It does nothing without a network connection; a failure while building the intent is
     * printed and no screen opens.
     */
    private void startFirebaseSignIn(Intent intent, boolean allowEmail, boolean allowAnonymous) {
        if (CloudHelper.checkNetworkWithToast(this, true, null)) {
            List providers = Arrays.asList(new AuthUI.IdpConfig[]{new AuthUI.IdpConfig.EmailBuilder().build()});
            try {
                AuthUI.SignInIntentBuilder createSignInIntentBuilder = AuthUI.getInstance().createSignInIntentBuilder();
                createSignInIntentBuilder.setAvailableProviders(providers);
                createSignInIntentBuilder.setTosAndPrivacyPolicyUrls("http://www.publisher.example/terms.php", "http://www.publisher.example/privacy.php");
                createSignInIntentBuilder.setLogo(R.drawable.logo);
                createSignInIntentBuilder.setTheme(R.style.AppTheme);
                startActivityForResult(createSignInIntentBuilder.build(), 990);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same 2000 ms disable-then-reenable guard as the rate button, for the write-review button.
     */
    private void onWriteReviewClicked(View view) {
        binding.writeReviewInnerLayout.setEnabled(false);
        new Handler().postDelayed(() -> enableWriteReviewButton(), 2000);
        openFeedback();
    }

    private void bindLoginButton() {
        binding.loginForReviewInnerLayout.setOnClickListener(view -> onLoginClicked(view));
    }

    /**
     * The nutrition screen gets the recipe id, name and image name. getAuthor() is read from
     * recipeDetail, which the first recipe emission sets.
     */
    private void bindNutrientButton() {
        binding.nutrition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecipeDetailViewActivity.this, NutrientValues.class);
                // Replaces the extras field with a new bundle. setupContent has already read the
                // intent's values by the time this can run.
                extras = new Bundle();
                extras.putInt("recipeId", termId);
                extras.putString("recipeName", termName);
                extras.putString("recipeImage", recipeDetail.getAuthor());
                extras.putBoolean("isRecipeImageClick", true);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up the current user's stored review for one recipe off the main thread. doInBackground
     * keeps the first entry in the userReview field and returns null, so onPostExecute reads the
     * field, not its parameter.
     */
    private class UserReviewLoader extends AsyncTask<String, Void, Track> {
        Track userReview;
        int recipeId;
        String userId;

        public UserReviewLoader(int recipeId, String userId) {
            this.recipeId = recipeId;
            this.userId = userId;
        }

        @Override
        protected Track doInBackground(String... strArr) {
            ArrayList feedbackByUserAndEntity = new AppDataStore(true).getFeedbackByUserAndEntity(userId, recipeId);
            // No entries, or a null first entry, means the user has no review here.
            if (feedbackByUserAndEntity == null || feedbackByUserAndEntity.size() <= 0) {
                hasUserReview = false;
                userReview = null;
            } else {
                try {
                    Track track = (Track) feedbackByUserAndEntity.get(0);
                    if (track != null) {
                        hasUserReview = true;
                        userReview = track;
                    } else {
                        hasUserReview = false;
                        userReview = null;
                    }
                } catch (IndexOutOfBoundsException e) {
                    hasUserReview = false;
                    userReview = null;
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Track userReview) {
            super.onPostExecute(userReview);
            // A review whose parsed rating is zero or less counts as none, so the reviews of
            // others are loaded instead.
            if (this.userReview == null || Float.parseFloat(this.userReview.getOwner()) <= 0.0f) {
                hasUserReview = false;
                loadReviews();
            } else {
                hasUserReview = true;
                showCurrentUserReview(this.userReview);
            }
        }
    }

    /**
     * Shows the signed-in user's own review and hides both the login prompt and the write button.
     * The default picture is used when the stored user name is "guest" in any letter case, or when
     * the user has no photo URL.
     */
    private void showCurrentUserReview(Track currentUserFeedback) {
        binding.loginForReviewLayoutMain.setVisibility(View.GONE);
        binding.userReviewDetailLayout.setVisibility(View.VISIBLE);
        binding.viewAllReviewsLayout.setVisibility(View.VISIBLE);
        binding.writeReviewLayoutMain.setVisibility(View.GONE);
        binding.descriptionLayoutMain.setVisibility(View.GONE);

        boolean isUserImageDefault = CloudHelper.getUserName(this).equalsIgnoreCase("guest") || currentUser.getPhotoUrl() == null;

        System.out.println("User Image : current : " + currentUser.getPhotoUrl());
        System.out.println("User Image : current user");

        loadUserImage(binding.ivReviewUserImage, currentUser.getPhotoUrl(), isUserImageDefault);
        binding.tvReviewUserName.setText(CloudHelper.getUserName(RecipeDetailViewActivity.this));
        binding.tvReviewDate.setText(currentUserFeedback.getLabel());
        binding.userReviewRating.setRating(Float.parseFloat(currentUserFeedback.getOwner()));
        if (currentUserFeedback.getGenre() == null || currentUserFeedback.getGenre().length() <= 0) {
            binding.descriptionLayoutMain.setVisibility(View.GONE);
        } else {
            binding.descriptionLayoutMain.setVisibility(View.VISIBLE);
            binding.reviewDescriptionLayout.setBackground(androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_review_callout));
            // Doubled single quotes in the review text are shown as single quotes.
            binding.tvReviewDescription.setText(currentUserFeedback.getGenre().replaceAll("''", "'"));
        }
        loadUserImage(binding.ivReviewUserImage, currentUser.getPhotoUrl(), isUserImageDefault);
    }

    /**
     * The file path is AppConstants.imageFolderPath, then a string resource, then imageName. Both
     * the bare name and the full path go to loadImageWithFallback.
     */
    private void loadRecipeImage() {
        String imagePath = AppConstants.imageFolderPath + getString(R.string.imageSaveLocationPart) + imageName;
        loadImageWithFallback(this, binding.recipeImage, imageName, imagePath, true);
    }

    /**
     * Saves the favourite locally first. If a user id exists, it also writes a Firestore document
     * under user_contribution/food/user_collection/<uid>/favourite_collection, with an id of the
     * lowercase table name plus the term id. For example, table "Desserts" with id 12 gives
     * "desserts_12". The Firestore instance is created lazily and reused.
     */
    private void addFavourite() {
        new AppDataStore(true).addFavorite(termId, termName, imageName, tableName,
                AppDataStore.getInstance().getCategoryDisplayName(tableName), "food_view", 0);
        String currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            if (this.firestore == null) {
                this.firestore = FirebaseFirestore.getInstance();
            }
            String str = tableName.toLowerCase() + "_" + termId;
            Map map = new UserProfile(termId, termName.toLowerCase(), tableName.toLowerCase(), imageName, "468", "Art Galleries").toEntityMap();
            // onFavouriteSaved marks the local row as synced only when this write succeeds. A
            // failure is just logged.
            firestore.collection("user_contribution").document(contributionType).collection("user_collection").document(currentUserId).collection("favourite_collection").document(str).set(map).addOnCompleteListener(this, task1 -> onFavouriteSaved(task1)).addOnFailureListener(this, e -> Log.w("FireStore", "Error adding in eduBank", e));
        }
    }

    private void bindShareButton() {
        binding.shareLayout.setOnClickListener(view -> onShareClicked(view));
    }

    /**
     * Every click handler reads binding, so this runs after initBinding in onCreate.
     */
    private void setupListeners() {
        bindNavigation();
        bindFavouriteButton();
        bindNutrientButton();
        bindShareButton();
        bindReviewButton();
        bindRateButton();
        bindLoginButton();
    }

    /**
     * Captures the current window as a bitmap on the main thread and writes it as a quality-90
     * JPEG in the background. It then opens a share chooser with the recipe name as subject, a
     * store link as text, and the image attached.
     */
    private void shareRecipeImage() {
        new AsyncTask<Void, Void, File>() {
            private View rootView;
            private Bitmap topBitmap;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // The drawing cache is read here in onPreExecute, which runs on the main
                    // thread, before the background step.
                    rootView = getWindow().getDecorView().getRootView();
                    if (rootView == null) {
                        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                    }
                    if (rootView != null) {
                        rootView.setDrawingCacheEnabled(true);
                    }
                    topBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected File doInBackground(Void... voidArr) {
                File file2;
                try {
                    // Saves inside the app's own external files directory. Earlier rcpd_*.jpg
                    // files there are deleted first, so only the newest screenshot remains.
                    File parent = new File(getExternalFilesDir(Environment.DIRECTORY_PODCASTS), "sharing/recipe_sharing_files/");
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    try {
                        if (parent.isDirectory()) {
                            for (File file : parent.listFiles()) {
                                if (file.getName().startsWith("rcpd_") && file.getName().endsWith(".jpg")) {
                                    file.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The name is "rcpd_" plus the current time in milliseconds, for example
                    // rcpd_1700000000000.jpg. If setting up the folder throws, null is returned.
                    file2 = new File(parent.getAbsolutePath(), "rcpd_" + System.currentTimeMillis() + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                OutputStream outputStream = null;
                try {
                    try {
                        outputStream = new FileOutputStream(file2);
                        topBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        outputStream.flush();
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e4) {
                                e4.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                return file2;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                try {
                    rootView.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.SUBJECT", termName);
                intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.seltavik.ed.art.gallery");
                intent.setType("image/*");
                // A null file means the folder step failed, and the chooser still opens with only
                // the subject and text.
                if (file != null) {
                    Uri uriForFile;
                    if (Build.VERSION.SDK_INT >= 24) {
                        // API 24+ shares through a FileProvider content URI; older versions share
                        // a plain file URI.
                        uriForFile = FileProvider.getUriForFile(RecipeDetailViewActivity.this, "com.seltavik.ed.art.gallery.provider", file);
                    } else {
                        uriForFile = Uri.fromFile(file);
                    }
                    // Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and
                    // FLAG_GRANT_WRITE_URI_PERMISSION, which let the receiving app open the URI.
                    intent.setFlags(1);
                    intent.addFlags(2);
                    intent.putExtra("android.intent.extra.STREAM", uriForFile);
                }
                RecipeDetailViewActivity.this.startActivity(Intent.createChooser(intent, "Share"));
            }
        }.execute();
    }

    /**
     * Starts a new UserReviewLoader for this recipe and the current user id.
     */
    private void refreshUserReview() {
        new UserReviewLoader(this.termId, getCurrentUserId()).execute();
    }

    private void bindFavouriteButton() {
        binding.eduBank.setOnClickListener(view -> onFavouriteClicked(view));
    }

    private void bindNavigation() {
        binding.customToolbar.setNavigationOnClickListener(view -> onNavigateBackClicked(view));
    }

    /**
     * Does nothing when a Firebase user is already signed in. With isCancel, it shows a
     * non-cancelable dialog offering email sign-in, guest sign-in or later, using string resources
     * when msg or neural is null. Without isCancel, it goes straight to the sign-in screen.
     * loginDialogShowing stays true until one of the three buttons clears it.
     */
    private void showLoginDialog(Intent intent, boolean isCancel, String msg, String neural, boolean isFbSignIn, boolean isAnoSignIn) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (isCancel) {
                this.loginDialogShowing = true;
                Dialog dialog = new Dialog(new ContextThemeWrapper(this, R.style.MyCustomDialogThemeWithParentWidth));
                dialog.setContentView(R.layout.dialog_firebase_login);
                ((TextView) dialog.findViewById(R.id.login_title)).setText(R.string.user_login_text);
                ((TextView) dialog.findViewById(R.id.login_msg)).setText(msg == null ? getString(R.string.edubank_login_advantage_alert) : msg);
                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_login_email);
                ((TextView) dialog.findViewById(R.id.login_email)).setText(R.string.sign_in);
                LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.ll_login_guest);
                ((TextView) dialog.findViewById(R.id.login_guest)).setText(R.string.sign_in_guest_login_text);
                LinearLayout linearLayout3 = (LinearLayout) dialog.findViewById(R.id.ll_later);
                ((TextView) dialog.findViewById(R.id.login_later)).setText(neural == null ? getString(R.string.later) : neural);
                linearLayout.setOnClickListener(view -> onEmailSignInClicked(intent, isFbSignIn, isAnoSignIn, dialog, view));

                linearLayout2.setOnClickListener(views -> onGuestSignInClicked(intent, dialog, views));

                linearLayout3.setOnClickListener(views -> onLaterClicked(dialog, views));
                dialog.setCancelable(false);
                dialog.show();
            } else {
                startFirebaseSignIn(null, isFbSignIn, isAnoSignIn);
            }
        }
    }

    private void bindRateButton() {
        binding.tvViewAllReviews.setOnClickListener(view -> onRateClicked(view));
    }

    /**
     * Registers only when ingredientsData has been assigned, so setupContent loads the LiveData
     * before calling this.
     */
    private void observeIngredients() {
        ingredientsObserver = items -> showIngredients(items);
        if (ingredientsData != null) {
            ingredientsData.observe(this, ingredientsObserver);
        }
    }

    /**
     * Both view models are scoped to this activity through ViewModelProviders.
     */
    private void initViewModels() {
        recipeViewModel = ViewModelProviders.of(this).get(EntityDetailViewModel.class);
        reviewViewModel = ViewModelProviders.of(this).get(UserReviewsViewModel.class);
    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recipe_detail);
        setupToolbar(true, binding.customToolbar);
    }

    private void bindReviewButton() {
        binding.writeReviewInnerLayout.setOnClickListener(view -> onWriteReviewClicked(view));
    }

    /**
     * On success, it shows the red icon again and marks the local favourite as synced. A failed
     * task leaves the local row unsynced.
     */
    private void onFavouriteSaved(Task task) {
        if (task.isSuccessful()) {
            binding.eduBank.setImageDrawable(getResources().getDrawable(R.drawable.edubank_red));
            new AppDataStore(true).markFavoriteSynced(termId, tableName);
            Log.d("FiresStore", "Added in eduBank");
        }
    }

    private void loadReviews() {
        // Each call attaches a new observer to the LiveData the view model returns for this
        // recipe, user and table.
        userReviewObserver = reviews -> showOtherReviews(reviews);
        reviewViewModel.loadReviews(termId, getCurrentUserId(), "food_view", tableName).observe(this, userReviewObserver);
    }

    /**
     * Toggles the favourite. Removing deletes it locally, records favouriteRemoved, and deletes
     * the remote copy when signed in. Adding, when signed in, goes through addFavourite. When
     * signed out, it offers the login dialog once per install and saves locally. Every add then
     * bumps a favourite counter in preferences.
     */
    private void onFavouriteClicked(View view) {
        if (new AppDataStore(true).isFavorite(termId, tableName)) {
            this.loginPending = false;
            new AppDataStore(true).removeFavorite(termId, tableName);
            this.favouriteRemoved = true;
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                removeFavouriteRemote();
            }
            binding.eduBank.setImageResource(R.drawable.edubank_grsy);
            Snackbar.make(view, R.string.successfully_removed_from_favourites, Snackbar.LENGTH_LONG).show();
            return;
        }
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            addFavourite();
        } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            // The preference key makes the dialog appear only on the first signed-out add.
            // loginPending keeps the sign-in's completion from opening the feedback screen.
            if (!this.prefs.getBoolean("edubank_firebase_login_dialog_shown", false)) {
                this.loginPending = true;
                showLoginDialog(null, true, null, null, true, true);
                this.prefsEditor.putBoolean("edubank_firebase_login_dialog_shown", true).apply();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 1000);
            }
            new AppDataStore(true).addFavorite(termId, termName, imageName, tableName,
                    AppDataStore.getInstance().getCategoryDisplayName(tableName), "food_view", 0);
        }
        binding.eduBank.setImageResource(R.drawable.edubank_red);
        Snackbar.make(view, R.string.successfully_added_to_favourites, Snackbar.LENGTH_LONG).show();
        // The counter is reset to 0 once it reaches 6 and a day has passed since the stored launch
        // date. For example, 5 becomes 6 and is saved as 0 if a day has elapsed, else it stays 6
        // and the next add makes 7. Only the last putInt is committed by the single apply below.
        int i = this.prefs.getInt("appirater_fav_count", 0) + 1;
        this.prefsEditor.putInt("appirater_fav_count", i);
        long longValue = this.prefs.getLong("appirater_launch_date", 0);
        if (i >= 6 && System.currentTimeMillis() >= longValue + 86400000) {
            this.prefsEditor.putInt("appirater_fav_count", 0);
        }
        this.prefsEditor.apply();
    }

    /**
     * A default image is set straight from resources with no network load. Otherwise Picasso loads
     * the URI into a Target: the view is disabled while loading, and on success shows the bitmap
     * after processUserBitmap.
     */
    public void loadUserImage(ImageView imageView, Uri imageUri, boolean isDefaultImage) {
        if (isDefaultImage) {
            imageView.setImageResource(R.drawable.user_default);
        } else {
            // Picasso loads into a Target; user_default is the error image and is set
            // again when the load fails.
            RequestCreator request = Picasso.get().load(imageUri);
            request.error(R.drawable.user_default);
            // Picasso holds its target only weakly, so the activity keeps it until the load ends.
            userImageTarget = new Target() {
                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                    imageView.setImageResource(R.drawable.user_default);
                    imageView.setEnabled(false);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    imageView.setEnabled(false);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
                    imageView.setImageBitmap(processUserBitmap(bitmap));
                }
            };
            request.into(userImageTarget);
        }
    }

    /**
     * Reloads the user's own review now and the reviews of others 1000 ms later. Called from
     * onCreate, onResume and after sign-in.
     */
    public void refreshData() {
        refreshUserReview();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadReviews();
            }
        }, 1000);
    }

    /**
     * Sets the toolbar title: "From Feedback" when opened from the feedback screen, else the
     * capitalised "selected_subcat" extra, or an empty string if that is missing. It also sets the
     * favourite icon from the local store, then loads and observes the recipe and ingredients.
     */
    private void setupContent() {
        initScreen();

        refreshData();

        String str = "";
        if (this.extras.getBoolean("intentFromUserFeedback")) {
            str = "From Feedback";
        } else {
            str = this.extras.getString("selected_subcat");
            if (str != null) {
                str = CloudHelper.capitalizeWords(str);
            } else {
                str = "";
            }
        }
        setToolbarTitle(str);
        isFavourite = new AppDataStore(true).isFavorite(termId, tableName);
        if (isFavourite) {
            binding.eduBank.setImageResource(R.drawable.edubank_red);
        } else {
            binding.eduBank.setImageResource(R.drawable.edubank_grsy);
        }
        // Both LiveData fields must be assigned before observeRecipe and observeIngredients, which
        // skip registration when they are null.
        recipeData = recipeViewModel.loadEntity(termId);
        ingredientsData = recipeViewModel.loadItems(termId);
        observeRecipe();
        observeIngredients();
        refreshData();
        binding.recipeName.setText(CloudHelper.capitalizeWords(termName));
    }

    /**
     * The launching intent must carry extras. term_id defaults to 0, while term_name and
     * table_name stay null when absent. Preferences come from the private "myPref" file, shared
     * with the favourite and rating counters.
     */
    private void readIntentExtras() {
        hasDrawerToggle = false;
        flyerShown = false;
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        extras = getIntent().getExtras();
        termId = extras.getInt("term_id", 0);
        termName = extras.getString("term_name");
        tableName = extras.getString("table_name");
    }

    private void observeRecipe() {
        recipeObserver = recipe -> showRecipeDetail(recipe);
        if (recipeData != null) {
            recipeData.observe(this, recipeObserver);
        }
    }

    /**
     * Deletes the Firestore document at the same path and id that addFavourite writes. It does
     * nothing without a current user id.
     */
    private void removeFavouriteRemote() {
        String currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            if (this.firestore == null) {
                this.firestore = FirebaseFirestore.getInstance();
            }
            String str = tableName.toLowerCase() + "_" + termId;
            firestore.collection("user_contribution").document(contributionType).collection("user_collection").document(currentUserId).collection("favourite_collection").document(str).delete().addOnSuccessListener(RecipeDetailViewActivity.this, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void avoid) {
                    onDocumentDeleted(avoid);
                }
            }).addOnFailureListener(RecipeDetailViewActivity.this, new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Log.w("FireStore", "Error deleting document", exception);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 720) {
            // Only on RESULT_OK does the feedback screen report whether the review changed.
            if (resultCode == RESULT_OK) {
                this.reviewEdited = intent.getBooleanExtra("review_edited", false);
            }
            // Counts a contribution only when the network check passes and the
            // "is_contribution_happened" flag is set. The flag is then cleared, so one
            // contribution is counted once.
            if (CloudHelper.checkNetworkWithToast(this, false, null) && this.prefs.getBoolean("is_contribution_happened", false)) {
                long contributeEntityCount = this.prefs.getLong("appirater_contribute_entity_count", 0) + 1;
                this.prefsEditor.putLong("appirater_contribute_entity_count", contributeEntityCount).apply();
                long longValue = this.prefs.getLong("appirater_launch_date", 0);
                // Every second contribution resets the count to 0 and may ask for a rating. For
                // example, a count of 1 becomes 2, resets, and asks when neither the on-rate nor
                // the remind-later flag is set.
                if (!this.prefs.getBoolean("appirater_show_after_already_rated", false) && contributeEntityCount >= 2) {
                    this.prefsEditor.putLong("appirater_contribute_entity_count", 0L).apply();
                    // 1296000000 ms = 15 days, 86400000 ms = 1 day
                    if (this.prefs.getBoolean("appirate_show_after_on_rate", false)
                            && System.currentTimeMillis() >= 1296000000L + longValue
                            || this.prefs.getBoolean("appirater_show_after_remind_later", false)
                            && System.currentTimeMillis() >= longValue + 86400000L
                            || !this.prefs.getBoolean("appirate_show_after_on_rate", false)
                            && !this.prefs.getBoolean("appirater_show_after_remind_later", false)) {
                        CloudHelper.requestAppRating(this);
                    }
                }
                this.prefsEditor.putBoolean("is_contribution_happened", false).apply();
            }
        } else if (requestCode == 990) {
            if (resultCode == RESULT_OK) {
                onLoginSuccess(true, true);
            } else {
                // A cancelled or failed sign-in clears loginRequested, so onResume does not open
                // the feedback screen.
                this.loginRequested = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("review_edited", this.reviewEdited);
        intent.putExtra("edubank_removed", this.favouriteRemoved);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readIntentExtras();
        initBinding();
        initViewModels();
        setupContent();
        setupListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (awaitingStoragePermission) {
            Toast toast;
            awaitingStoragePermission = false;
            // Only requests started by onShareClicked are handled here, since the request code
            // itself is not checked.
            int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
            // The share runs whether or not permission was granted; the toast below only reports
            // the result. An empty result array (an interrupted request) counts as denied.
            shareRecipeImage();
            int color;
            int color2;
            View view;
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                toast = Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT);
                color = getResources().getColor(R.color.text_color_black_white);
                color2 = getResources().getColor(R.color.bg_color_white_darkGrey);
                view = toast.getView();
                // Both branches style the toast the same way. A NullPointerException while styling
                // is caught, and the toast still shows.
                try {
                    view.getBackground().setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                    ((TextView) view.findViewById(android.R.id.message)).setTextColor(color);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                toast = Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT);
                color = getResources().getColor(R.color.text_color_black_white);
                color2 = getResources().getColor(R.color.bg_color_white_darkGrey);
                view = toast.getView();
                try {
                    view.getBackground().setColorFilter(color2, PorterDuff.Mode.SRC_IN);
                    ((TextView) view.findViewById(android.R.id.message)).setTextColor(color);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                }
            }
            toast.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
        if (!this.loginPending) {
            if (this.loginRequested && !this.loginDialogShowing) {
                this.loginRequested = false;
                openFeedback();
            }
        } else {
            this.loginPending = false;
        }
    }

    /**
     * Opens the feedback screen for this recipe with request code 720, passing its identifiers and
     * the current reviewEdited value, and clears loginDialogShowing.
     */
    public void openFeedback() {
        this.loginDialogShowing = false;
        Intent putExtra = new Intent(this, UserFeedbackActivity.class);
        putExtra.putExtra("term_id", this.termId).putExtra("term_name", this.termName).putExtra("imageName", this.imageName).putExtra("table_name", this.tableName).putExtra("detail_view_type", "food_view").putExtra("review_edited", this.reviewEdited);
        startActivityForResult(putExtra, 720);
    }
}
