/*
 * Shows the signed-in user's own rating and written review for one entity, and lists other users'
 * reviews of that entity. The entity comes from the launching intent. onCreate reads the intent
 * extras and picks the Firestore category. It then starts two remote reads and draws the screen
 * from the local AppDataStore; each read redraws part of the screen when it finishes. Submitting
 * saves the review locally first, then SubmitReviewTask writes it to two Firestore documents in
 * one batch. Deleting removes the local row and both documents. The listeners share currentReview,
 * currentRating, reviewText and the previous-value snapshot, and reviewEdited is handed back to
 * the caller when the screen closes.
 */
package com.seltavik.ed.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.content.res.AppCompatResources;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import com.seltavik.ed.adapter.EntityReviewsAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Track;
import com.seltavik.ed.model.UserProfile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Every Task listener is registered with this activity as its scope, so the Tasks API drops those
 * callbacks once the activity stops.
 */
public class UserFeedbackActivity extends Activity {

    /**
     * Read when the activity is constructed, so it is null if nobody is signed in at that point;
     * later methods re-read it from firebaseAuth when they find it null.
     */
    FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    FirebaseUser currentUser = firebaseAuth.getCurrentUser();
    /**
     * Created lazily by addReviewToFirebase and removeReviewFromFirebase; the two fetch methods
     * call FirebaseFirestore.getInstance() directly instead.
     */
    FirebaseFirestore firestore;

    Bundle extras;
    private String detailViewType;
    private int termId;
    private String termName;
    private String imageName;
    /**
     * Set by SubmitReviewTask.doInBackground immediately before it calls addReviewToFirebase,
     * which copies it into both documents; it is null until the first submit.
     */
    String reviewDate = null;
    private String tableName;
    /**
     * Name of the document under user_contribution that holds every path this screen reads or
     * writes. onCreate sets it, and it stays null when the detail view type or table name matches
     * no case there.
     */
    private String collectionCategory;
    private String reviewText;
    /**
     * previousRating and previousReviewText are the values captured by enterEditMode. The submit
     * listener compares against them to skip an edit that changed nothing; they are 0 and null
     * until the first edit.
     */
    private double previousRating = 0, currentRating = 0;
    private String previousReviewText;
    /**
     * Kept in a field because Picasso holds its Target only weakly; a local variable could be
     * collected before the image arrives.
     */
    private Target imageTarget;
    private LinearLayout fbLoginLayout;
    private LinearLayout submitLayout;
    private LinearLayout reviewedLayout;
    private LinearLayout recyclerLayout;
    private CardView submitCardLayout;
    private CardView reviewCardLayout;
    private TextView entityTextView;
    private TextView reviewTimeText;
    private TextView submitTextView;
    private TextView descriptionText;
    private TextView noReviewText;
    private TextView cancelEditButton;
    private ImageButton editReviewButton;
    private ImageButton deleteReviewButton;
    private EditText experienceEdit;
    private RatingBar rateBar;
    private RatingBar reviewedRatingBar;
    private ImageView entityImageView;
    private ImageView reviewedEntityImage;
    private ProgressBar progressBar;
    private ProgressBar submitProgressBar;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * The review shown in the reviewed card. refreshUserContribution, enterEditMode and the delete
     * listener replace it with the first stored row for this user and entity. Null with no stored
     * row means the submit form is shown instead.
     */
    private Track currentReview;
    private RecyclerView.Adapter reviewAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private String userId;
    private TextView userNameText;
    /**
     * Collects other users' reviews during fetchAllUsersReviews. showReviews hands this list to a
     * new adapter and then swaps in a fresh one.
     */
    private ArrayList<Track> userReviews = new ArrayList<>();
    private RecyclerView userReviewRecyclerView;
    /**
     * Starts from the intent's review_edited extra and is set true by a submit or a delete;
     * onBackPressed returns it to the caller.
     */
    private boolean reviewEdited = false;


    /**
     * Writes the review twice in one WriteBatch: once under the user's own review_collection and
     * once under the entity's user_list. This lets the entity's page list every reviewer. Both
     * paths use the id url + "_" + kind, lowercased. SubmitReviewTask sets url to tableName and
     * kind to termId, so table "Places" with term 12 gives "places_12", the same id that
     * fetchAllUsersReviews and removeReviewFromFirebase build. It runs on the AsyncTask background
     * thread.
     */
    private void addReviewToFirebase(Track currentReview) {
        String userId = getCurrentUserId();
        if (currentUser == null) {
            currentUser = firebaseAuth.getCurrentUser();
        }

        // Only reached from SubmitReviewTask, after that task has checked FirebaseAuth for a
        // signed-in user.
        String userName = currentUser.getDisplayName();

        if (userId != null) {
            if (firestore == null) {
                firestore = FirebaseFirestore.getInstance();
            }
            String img = null;
            try {
                // String.valueOf of a null Uri yields the text "null" rather than null. The catch
                // only covers currentUser itself being null.
                img = String.valueOf(currentUser.getPhotoUrl()); }
            catch (NullPointerException e){e.printStackTrace();}
            String packageNamefor = getResources().getString(R.string.app_id);

            String appId = packageNamefor+"468_" + userId;
            String docEntityId = currentReview.getUrl().toLowerCase()+"_"+currentReview.getKind();
            // The user-side document. fetchUserReview reads it back by the keys entity_id,
            // entity_rating, entity_feedback and entity_rate_timeStamp. Subtitle and url are
            // lowercased here, and the rating is the raw double from currentRating.
            Map<String, Object> reviewDocument = new UserProfile(currentReview.getKind(),
                    currentReview.getSubtitle().toLowerCase(),
                    currentReview.getUrl().toLowerCase(),
                    currentReview.getAlbum(),
                    currentRating, currentReview.getGenre(),
                    reviewDate, "468",
                    "Art Galleries", img).toFeedbackMap();
            // Batching makes the two writes succeed or fail together, so the user-side and
            // entity-side copies do not diverge on a partial failure.
            WriteBatch batch = firestore.batch();

            batch.set(firestore.collection("user_contribution")
                    .document(collectionCategory)
                    .collection("user_collection")
                    .document(userId)
                    .collection("review_collection")
                    .document(docEntityId),
                    reviewDocument);

            // The entity-side entry. fetchAllUsersReviews reads it by user_id, user_name,
            // user_image_url, entity_rating, entity_feedback and entity_rate_timeStamp, and uses
            // the user id to skip the reader's own entry.
            Map<String, Object> entityDocument = new UserProfile(currentRating, currentReview.getGenre(), reviewDate,
                    "468","Art Galleries",userId,userName, img).toRatingMap();

            batch.set(firestore.collection("user_contribution")
                    .document(collectionCategory)
                    .collection("entity_collection")
                    .document(docEntityId)
                    .collection("user_list")
                    .document(userId),
                    entityDocument);

            try {
                // The outcome is only printed. The screen has already been updated from the local
                // store, so a failed commit leaves the local row in place.
                batch.commit()
                        .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    System.out.println("Review check : addReviewToFirebaseDatabase : success");
                                } else {
                                    System.out.println("Review check : addReviewToFirebaseDatabase : fail");
                                }
                            }
                        });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancelling an edit redraws from the local store. With a stored review this hides the form
     * and shows the reviewed card again; the form keeps whatever was typed.
     */
    private void setCancelEditClickListener() {

        cancelEditButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                refreshUserContribution();
                                            }
                                        }
        );
    }

    /**
     * Runs once, at the end of onCreate, after every view field has been bound; each setup method
     * dereferences its view immediately.
     */
    private void setupListeners() {
        setupEntityImageClick();
        setupRatingListener();
        setupReviewTextWatcher();
        setupSubmitListener();
        setupEditListener();
        setCancelEditClickListener();
        setupDeleteListener();
    }

    /**
     * Deletes the user's review for this entity and closes the screen. The stored row is read
     * before it is deleted so currentReview holds the review's data. Kind, artist and url are then
     * overwritten with termId, userId and tableName so the Firestore id matches the one used on
     * submit. reviewEdited is set and onBackPressed returns it to the caller.
     */
    private void setupDeleteListener() {
        deleteReviewButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      // This read must come before the delete on the next
                                                      // lines; reversed, the list would be empty and
                                                      // currentReview would keep its older value.
                                                      ArrayList<Track> tempDatabaseEntityFeedback = new AppDataStore(true).getFeedbackByUserAndEntity(userId, termId);
                                                      AppDataStore tempDatabaseEntityFeedback2 = new AppDataStore(true);
                                                      tempDatabaseEntityFeedback2.deleteFeedbackByEntity(termId, userId);

                                                      if (tempDatabaseEntityFeedback.size() > 0) {
                                                          currentReview = tempDatabaseEntityFeedback.get(0);
                                                      }
                                                      currentReview.setKind(termId);
                                                      currentReview.setArtist(userId);
                                                      currentReview.setUrl(tableName);
                                                      // Removes both remote copies; that call only logs
                                                      // its outcome, and the local row is already gone by
                                                      // then.
                                                      removeReviewFromFirebase(currentReview);
                                                      reviewEdited = true;
                                                      onBackPressed();
                                                  }
                                              }
        );
    }

    private void setupEditListener() {
        editReviewButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    enterEditMode();
                                                }
                                            }
        );
    }

    /**
     * Keeps reviewText in step with the field, trimmed. It turns the submit label green once both
     * a rating and some text exist; this watcher never turns it back.
     */
    private void setupReviewTextWatcher() {
        experienceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText rather than the CharSequence argument; both hold the new
                // content at this point.
                reviewText = experienceEdit.getText().toString().trim();
                if (currentRating > 0 && reviewText.length() > 0) {
                    submitTextView.setTextColor(getResources().getColor(R.color.submit_green));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Pulls every review the user stored in this category and copies the one whose entity_id
     * equals termId into the local store. This makes a review that exists only remotely appear
     * here. entity_id is compared as text, so a stored number 12 matches termId 12 through
     * "12".equals("12"). Any exception for a document is caught per document, so one bad entry
     * does not stop the loop.
     */
    private void fetchUserReview() {
        System.out.println("UFA : fetching");
        String userId = getCurrentUserId();
        FirebaseFirestore.getInstance().collection("user_contribution")
                .document(collectionCategory).collection("user_collection").document(userId).collection("review_collection")
                .get().addOnCompleteListener(this, new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        System.out.println("UFA : fetching : complete listener");
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot doc : task.getResult()) {
                                try {
                                    System.out.println("UFA : fetching : " +doc.getData().get("entity_id") + " - " + termId);
                                    // A document without entity_id makes get return null and
                                    // toString throw; the catch below skips that document.
                                    if (doc.getData().get("entity_id").toString().equals(String.valueOf(termId))){
                                        System.out.println("UFA : fetching : entity id");
                                        Track fetchedFB = new Track();
                                        fetchedFB.setKind(termId);
                                        // Stored as text, for example 4.5 becomes "4.5", which
                                        // refreshUserContribution and enterEditMode later parse
                                        // back with Float.parseFloat and Double.valueOf.
                                        fetchedFB.setOwner(String.valueOf(doc.getData().get("entity_rating")));
                                        fetchedFB.setGenre((String) doc.getData().get("entity_feedback"));
                                        fetchedFB.setLabel((String) doc.getData().get("entity_rate_timeStamp"));
                                        fetchedFB.setArtist(userId);
                                        fetchedFB.setTitle(CloudHelper.getUserName(UserFeedbackActivity.this));
                                        // Position 1 matches what the submit listener stores and
                                        // what SubmitReviewTask sets once a signed-in user's
                                        // remote write starts.
                                        fetchedFB.setPosition(1);

                                        AppDataStore tempDatabaseFeedback = new AppDataStore(true);
                                        tempDatabaseFeedback.saveFeedback(fetchedFB);

                                        // Redraws as soon as the matching review is saved. The
                                        // call after the loop redraws again, so the screen also
                                        // updates when no document matched.
                                        refreshUserContribution();
                                    }else {
                                        System.out.println("UFA : fetching : not entity id");
                                    }
                                }
                                catch (Exception e){
                                    System.out.println("UFA : fetching : exception caught");
                                    e.printStackTrace();
                                }
                            }
                            refreshUserContribution();
                        }else {
                            System.out.println("UFA : fetching : complete listener : task unsuccessful");
                        }
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                System.out.println("UFA : fetching : fail listener");
            }
        });
    }
    /**
     * Loads every user_list entry for this entity, newest first, and keeps all but the current
     * user's own entry. That entry is already shown in the reviewed card. Each entry becomes a
     * Track built from name, photo URI, rating text, feedback and timestamp. showReviews runs on
     * success, on an unsuccessful task and on failure, so the spinner started by showLoading is
     * hidden in each case.
     */
    private void fetchAllUsersReviews() {
        System.out.println("fetching users reviews : fetching");
        String userId = getCurrentUserId();
        // Builds the same entity document id as addReviewToFirebase, for example "places_12".
        String docIdEntity = tableName.toLowerCase() + "_" + termId;
        FirebaseFirestore.getInstance().collection("user_contribution")
                .document(collectionCategory).collection("entity_collection").document(docIdEntity).collection("user_list")
                .orderBy("entity_rate_timeStamp", Query.Direction.DESCENDING).get()
                .addOnCompleteListener(this, new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        System.out.println("fetching users reviews : fetching : complete listener");
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot doc : task.getResult()) {
                                try {
                                    String reviewUserId = (String) doc.getData().get("user_id");
                                    // equalsIgnoreCase returns false for a null argument, so an
                                    // entry without user_id is kept in the list.
                                    if (!userId.equalsIgnoreCase(reviewUserId)) {
                                        // A missing user_image_url becomes Uri.parse("null")
                                        // through String.valueOf; the rating is kept as text just
                                        // as in fetchUserReview.
                                        Track fetchedFB = new Track((String) doc.getData().get("user_name"), Uri.parse(String.valueOf(doc.getData().get("user_image_url"))), String.valueOf(doc.getData().get("entity_rating")), (String) doc.getData().get("entity_feedback"), (String) doc.getData().get("entity_rate_timeStamp"));
                                        userReviews.add(fetchedFB);
                                    }
                                    System.out.println("fetching users reviews : fetching : sync() method : size" + userReviews.size());
                                    System.out.println("UserFeedbackActivity : FetchAllUsersReviewForEntity : sync() method : size" + userReviews.size());

                                    System.out.println( "Entities size : " +userReviews.size());
                                } catch (Exception e) {
                                    System.out.println("fetching users reviews : fetching : exception caught");
                                    e.printStackTrace();
                                }
                            }
                            showReviews();
                        } else {
                            System.out.println("fetching users reviews : fetching : complete listener : task unsuccessful");
                            showReviews();
                            System.out.println("getEduBankListFromFirebaseDb : addOnCompleteListener : task is unsuccessful");
                        }
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                System.out.println("fetching users reviews : fetching : fail listener");
                showReviews();
                System.out.println("UserFeedbackActivity : FetchAllUsersReviewForEntity : sync() method : failListener");
                System.out.println("getEduBankListFromFirebaseDb : addOnFailureListener ");
            }
        });
    }

    /**
     * Returns the uid of the cached user. When the cache is empty it re-reads FirebaseAuth and
     * caches the result, and it returns null if nobody is signed in.
     */
    private String getCurrentUserId() {
        if (currentUser == null) {
            currentUser = firebaseAuth.getCurrentUser();
            if (currentUser != null)
                return currentUser.getUid();
            else
                return null;
        } else
            return currentUser.getUid();
    }

    /**
     * A tap spins the entity image one full turn backwards, from 360 to 0 degrees, over 600 ms; it
     * is only a visual effect.
     */
    private void setupEntityImageClick() {
        entityImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(entityImageView, View.ROTATION, 360, 0);
                animator.setDuration(600);
                animator.start();
            }
        });
    }

    /**
     * Hides the spinner and shows either the list or the "no review" text. From API 24 (N) it also
     * sorts by label descending, which is the timestamp text. Below that it relies on the order of
     * the fetch.
     */
    private void showReviews() {
        System.out.println("fetching users reviews : postFetching");
        progressBar.setVisibility(View.GONE);

        if (userReviews.size() != 0) {
            System.out.println("fetching users reviews : postFetching : recycler view");

            noReviewText.setVisibility(View.GONE);
            userReviewRecyclerView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                userReviews.sort(Comparator.comparing(Track::getLabel).reversed());
            }
            reviewAdapter = new EntityReviewsAdapter(UserFeedbackActivity.this, userReviews, this);
            userReviewRecyclerView.setAdapter(reviewAdapter);
            System.out.println("UserFeedbackActivity : FetchAllUsersReviewForEntity : onPostExecute : adapter set");
        } else {
            System.out.println("fetching users reviews : postFetching : no review found");
            System.out.println("UserFeedbackActivity : FetchAllUsersReviewForEntity : onPostExecute : size is 0");
            noReviewText.setVisibility(View.VISIBLE);
            userReviewRecyclerView.setVisibility(View.GONE);
        }
        // A new list is assigned instead of clear(). The adapter still references the old list,
        // and clearing it would empty the rows just shown.
        userReviews = new ArrayList<>();
    }

    /**
     * Hides both the list and the empty text while the entity's reviews load; showReviews reverses
     * this when the fetch finishes.
     */
    private void showLoading() {
        System.out.println("fetching users reviews : preFetch");
        userReviewRecyclerView.setVisibility(View.GONE);
        noReviewText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        fetchAllUsersReviews();
    }

    /**
     * Keeps currentRating equal to the bar. Submit is clickable and green only above zero;
     * clearing the rating back to 0 greys it out again.
     */
    private void setupRatingListener() {
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                currentRating = ratingBar.getRating();
                if (currentRating > 0) {
                    submitTextView.setClickable(true);
                    submitTextView.setTextColor(getResources().getColor(R.color.submit_green));
                } else {
                    submitTextView.setClickable(false);
                    submitTextView.setTextColor(getResources().getColor(R.color.shade_color2));
                }
            }
        });
    }

    /**
     * Deletes the same two documents that addReviewToFirebase writes. It issues them as two
     * separate deletes, not a batch, so one can succeed while the other fails; each result is only
     * logged. The document id follows the same url_kind rule, which is why the delete listener
     * resets url and kind first.
     */
    private void removeReviewFromFirebase(Track currentReview) {
        System.out.println("Review check : removeReviewFromFirebaseDatabase");
        String userId = getCurrentUserId();
        if (userId != null) {
            String appId = getResources().getString(R.string.app_id)+"468_" + userId;
            if (firestore == null) {
                firestore = FirebaseFirestore.getInstance();
            }

            String docEntityId = currentReview.getUrl().toLowerCase()+"_"+currentReview.getKind();
            String summary = currentReview.getSummary();
            firestore.collection("user_contribution")
                    .document(collectionCategory).collection("user_collection").document(userId).collection("review_collection").document(docEntityId).delete()
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("Firestore", "Review Deleted");
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("Firestore", "Error deleting review ", e);
                        }
                    });

            firestore.collection("user_contribution")
                    .document(collectionCategory).collection("entity_collection").document(docEntityId).collection("user_list").document(userId).delete()
                    .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d("Firestore", "Entity Review Deleted");
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("Firestore", "Error deleting entity review ", e);
                        }
                    });
        }
    }

    /**
     * Counts submits in preferences and asks for an app rating through CloudHelper. It uses
     * preferencesEditor, which is assigned only in the submit listener just before this call.
     * Trace: on the first submit the count becomes 1 and the first-time flag is false, so it asks,
     * sets the flag and stores 0. Later submits store 1, 2, 3, 4, and the fifth of them reaches 5,
     * asks again and stores 0.
     */
    private void updateAppiratorCount() {
        int count;
        // increment count
        count = preferences.getInt("appirator_entity_review_count", 0) + 1;
        System.out.println("contribute count : " + count);

        //if it is first time , show app rating dialog
        if (!preferences.getBoolean("appirator_entity_review_shown_first_time", false)) {
            if (count == 1) {
                CloudHelper.requestAppRating(UserFeedbackActivity.this);
                preferencesEditor.putBoolean("appirator_entity_review_shown_first_time", true).apply();
                count = 0;
            }
        }
        //if it is 5 times contribution, then show app rating dialog again
        if (count == 5) {
            CloudHelper.requestAppRating(UserFeedbackActivity.this);
            count = 0;
        }

        preferencesEditor.putInt("appirator_entity_review_count", count).apply();
    }

    /**
     * Handles submit. With a positive rating and a change from the edit snapshot, it builds
     * currentReview, saves it locally and starts SubmitReviewTask. It then marks a contribution in
     * preferences and updates the rating-prompt count. Otherwise it shows a themed toast; the
     * unchanged-edit case also redraws the reviewed card.
     */
    private void setupSubmitListener() {
        submitTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (currentRating > 0) {
                    // Rejects only an edit that changed nothing. Before any edit previousRating is
                    // 0, so every positive rating passes. After editing a 4.0 review with text
                    // "Nice", re-submitting 4.0 and "Nice" is rejected, while 4.0 and "Nicer"
                    // passes. A null previousReviewText counts as unchanged text.
                    if (!(previousRating == currentRating && (previousReviewText == null || (previousReviewText.equals(reviewText))))) {

                        submitProgressBar.setVisibility(View.VISIBLE);
                        reviewEdited = true;
                        // An English locale keeps the digits ASCII, so these strings sort
                        // correctly by time in the remote query and in showReviews.
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
                        String dateValue = sd.format(new Date());

                        currentReview = new Track();
                        currentReview.setKind(termId);
                        currentReview.setSubtitle(termName);
                        currentReview.setAlbum(imageName);
                        currentReview.setArtist(userId);
                        currentReview.setOwner("" + currentRating);
                        currentReview.setUrl(tableName);
                        currentReview.setGenre(reviewText);
                        currentReview.setPosition(1);
                        currentReview.setLabel(dateValue);

                        System.out.println("Review check : submit click");

                        // Saved locally before the remote write so the screen can show the review
                        // at once and keep it even if the write fails.
                        AppDataStore tempDatabaseFeedback = new AppDataStore(true);
                        tempDatabaseFeedback.saveFeedback(currentReview);

                        // doInBackground runs off the main thread and onPostExecute runs back on
                        // it, where it redraws this screen.
                        new SubmitReviewTask().execute();

                        // This is the only place preferencesEditor is assigned;
                        // updateAppiratorCount on the next lines depends on it.
                        preferencesEditor = preferences
                                .edit();
                        preferencesEditor.putBoolean("is_contribution_happened", true).apply();
                        updateAppiratorCount();
                    } else {
                        // Toasts here and below share one theme rule: the SYSTEMDEFAULT preference
                        // value DARKMODE forces dark, LIGHTMODE forces light, and any other value
                        // follows the system night mode. getView can return null, so styling is
                        // wrapped in a NullPointerException catch and the toast is then shown
                        // unstyled.
                        Toast durationToast = Toast.makeText(UserFeedbackActivity.this, getResources().getString(R.string.empty_fields_to_review_msg), Toast.LENGTH_SHORT);
                        String   currentTheme = preferences.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT");

                        int toastBgColor;
                        int toastMsgTextColor;
                        if (currentTheme.equalsIgnoreCase("DARKMODE") || (!currentTheme.equalsIgnoreCase("LIGHTMODE") && ((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
                            toastBgColor = getApplicationContext().getResources().getColor(R.color.black);
                            toastMsgTextColor = getApplicationContext().getResources().getColor(R.color.white);
                        } else {
                            toastBgColor = getApplicationContext().getResources().getColor(R.color.white);
                            toastMsgTextColor = getApplicationContext().getResources().getColor(R.color.black);
                        }
                        View view = durationToast.getView();
                        try {
                            view.getBackground().setColorFilter(toastBgColor, PorterDuff.Mode.SRC_IN);
                            TextView text = view.findViewById(android.R.id.message);
                            text.setTextColor(toastMsgTextColor);
                            durationToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                        durationToast.show();
                        // Drops the unchanged edit and returns to the reviewed card built from the
                        // stored row.
                        refreshUserContribution();
                    }

                } else {
                    // Reached when the rating is 0: the same themed toast, with no redraw, so the
                    // form stays open.
                    Toast durationToast = Toast.makeText(UserFeedbackActivity.this, getResources().getString(R.string.empty_fields_to_review_msg), Toast.LENGTH_SHORT);
                    String currentTheme = preferences.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT");
                    int toastBgColor;
                    int toastMsgTextColor;
                    if (currentTheme.equalsIgnoreCase("DARKMODE") || (!currentTheme.equalsIgnoreCase("LIGHTMODE") && ((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
                        toastBgColor = getApplicationContext().getResources().getColor(R.color.black);
                        toastMsgTextColor = getApplicationContext().getResources().getColor(R.color.white);
                    } else {
                        toastBgColor = getApplicationContext().getResources().getColor(R.color.white);
                        toastMsgTextColor = getApplicationContext().getResources().getColor(R.color.black);
                    }
                    View view = durationToast.getView();
                    try {
                        view.getBackground().setColorFilter(toastBgColor, PorterDuff.Mode.SRC_IN);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setTextColor(toastMsgTextColor);
                        durationToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                    durationToast.show();
                }
            }
        });
    }

    /**
     * Completes a submit in two stages. The background stage fills in currentReview again, adding
     * the user's display name, sets reviewDate and, if a user is signed in, writes both remote
     * documents. The main-thread stage schedules a delayed local re-save, logs an analytics event,
     * shows a themed toast, hides the submit spinner and redraws.
     */
    private class SubmitReviewTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Review check : SendUserDataToServerAsync : preExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
            // Reacquires FirebaseAuth and the current user if either field is missing, because the
            // background step needs the display name.
            if (firebaseAuth == null) {
                firebaseAuth = FirebaseAuth.getInstance();
                if (currentUser == null) {
                    currentUser = firebaseAuth.getCurrentUser();
                }

            } else {
                if (currentUser == null) {
                    currentUser = firebaseAuth.getCurrentUser();
                }
            }

            String timestamp = sd.format(new Date());
            // Must be set before addReviewToFirebase runs below, since both documents take their
            // timestamp from this field. It can be later than the label the submit listener stored
            // locally, and the delayed re-save replaces that label with this one.
            reviewDate = timestamp;
            // Null when the user never typed; an empty string keeps the stored feedback non-null,
            // which refreshUserContribution relies on when it calls replaceAll.
            if (reviewText == null) {
                reviewText = "";
            }

            if (currentReview == null) {
                currentReview = new Track();
            }
            currentReview.setKind(termId);
            currentReview.setSubtitle(termName);
            currentReview.setAlbum(imageName);
            currentReview.setArtist(userId);
            currentReview.setTitle(currentUser.getDisplayName());
            currentReview.setOwner("" + currentRating);
            currentReview.setUrl(tableName);
            currentReview.setGenre(reviewText);
            currentReview.setPosition(0);
            currentReview.setLabel(timestamp);

            // Checks FirebaseAuth again rather than the cached field; position stays 0 and no
            // remote write happens when nobody is signed in.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                currentReview.setPosition(1);
                System.out.println("Review check : SendUserDataToServerAsync : background : userData : Not Null");
                addReviewToFirebase(currentReview);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // After 700 ms the review is saved locally again, now carrying the display name and
            // position set in the background step (refreshUserContribution below replaces
            // currentReview with the stored row, so the built review is kept here).
            final Track submittedReview = currentReview;
            // The no-argument Handler binds to the calling thread's looper; onPostExecute runs on
            // the main thread, so the delayed save runs there too.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            AppDataStore tempDatabaseFeedback = new AppDataStore(true);
                            tempDatabaseFeedback.saveFeedback(submittedReview);
                        }
                    },
                    700);
            System.out.println("Review check : SendUserDataToServerAsync : postExecute");
            // Records the contribution as an analytics event before the confirmation toast.
            CloudHelper.getInstance(UserFeedbackActivity.this).logSelectItem("Contribution Done", "User feedback");
            Toast durationToast = Toast.makeText(UserFeedbackActivity.this,getResources().getString(R.string.contribution_submitted),Toast.LENGTH_SHORT);
            int toastBgColor;
            int toastMsgTextColor;
            // Same theme rule as the submit listener's toasts: DARKMODE or system night mode gives
            // black on white text, anything else white with black text.
            if(preferences.getString("SYSTEMDEFAULT","SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE")||(!preferences.getString("SYSTEMDEFAULT","SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE")&&((getApplicationContext().getResources().getConfiguration().uiMode& Configuration.UI_MODE_NIGHT_MASK)==Configuration.UI_MODE_NIGHT_YES))){
                toastBgColor = getApplicationContext().getResources().getColor(R.color.black);
                toastMsgTextColor = getApplicationContext().getResources().getColor(R.color.white);
            }
            else {
                toastBgColor = getApplicationContext().getResources().getColor(R.color.white);
                toastMsgTextColor = getApplicationContext().getResources().getColor(R.color.black);
            }
            View view = durationToast.getView();
            try{
                view.getBackground().setColorFilter(toastBgColor, PorterDuff.Mode.SRC_IN);
                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(toastMsgTextColor);
                durationToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            }
            catch(NullPointerException ex){
                ex.printStackTrace();
            }
            durationToast.show();
            
            submitProgressBar.setVisibility(View.GONE);
            // Redraws from the local store, which switches the screen from the form to the
            // reviewed card.
            refreshUserContribution();
        }
    }


    /**
     * Switches from the reviewed card back to the form, prefilled from the stored review, with
     * cancel shown. Setting the rating bar fires its listener, which updates currentRating.
     * Setting the text fires the watcher, which updates reviewText. That makes the current values
     * equal the snapshot taken just after, so an untouched re-submit is caught by the unchanged
     * check. A rating text of "4.0" becomes 4.0f on the bar and 4.0 as previousRating.
     */
    public void enterEditMode() {
        ArrayList<Track> tempDatabaseEntityFeedback = new AppDataStore(true).getFeedbackByUserAndEntity(userId, termId);

        if (tempDatabaseEntityFeedback.size() > 0) {
            currentReview = tempDatabaseEntityFeedback.get(0);
        }

        submitLayout.setVisibility(View.VISIBLE);

        reviewedLayout.setVisibility(View.GONE);
        entityTextView.setText(CloudHelper.capitalizeWords(termName));
        entityTextView.setMovementMethod(new ScrollingMovementMethod());
        cancelEditButton.setVisibility(View.VISIBLE);
        rateBar.setRating(Float.parseFloat(currentReview.getOwner()));
        experienceEdit.setText(currentReview.getGenre());
        previousRating = Double.valueOf(currentReview.getOwner());
        previousReviewText = currentReview.getGenre();
        loadUserImage(entityImageView);
    }

    /**
     * Returns a copy clipped to a circle with transparent corners. The output is square, width by
     * width, and the whole source is drawn into it. For a 200-wide bitmap the circle is centred at
     * (99.5, 99.5) with radius 100.
     */
    public Bitmap makeCircular(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        final Path path = new Path();
        path.addCircle((float) (width - 1) / 2,
                (float) (height - 1) / 2,
                (Math.min(width, height)) / 2f,
                Path.Direction.CCW);

        // Clipping before the draw confines the bitmap's pixels to the circle; ARGB_8888 keeps the
        // area outside it transparent.
        canvas.clipPath(path);

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, width, height);

        canvas.drawBitmap(bitmap, src, dst, null);
        return output;
    }

    /**
     * Loads the user's profile photo into the given view. It is used for both the form image and
     * the reviewed-card image, and each call replaces imageTarget, so only the latest load keeps a
     * strong reference.
     */
    public void loadUserImage(final ImageView view) {
        if (currentUser == null) {
            currentUser = firebaseAuth.getCurrentUser();
        }

        Uri photoUrl = null;

        try{
            // The catch covers a null currentUser when nobody is signed in, leaving photoUrl null.
            photoUrl =  currentUser.getPhotoUrl();
        }catch(NullPointerException e){e.printStackTrace();}

        // Both the placeholder and the error callbacks show the default user image and disable the
        // view. Only a loaded bitmap is shown, made circular first. Picasso holds its target only
        // weakly, so the activity keeps it until the load ends.
        imageTarget = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                view.setImageResource(R.drawable.user_default);

                view.setEnabled(false);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                view.setImageResource(R.drawable.user_default);
                view.setEnabled(false);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bitmap = makeCircular(bitmap);
                view.setImageBitmap(bitmap);
            }
        };
        Picasso.get()
                .load(photoUrl)
                .into(imageTarget);

    }

    /**
     * Applies dark colours when the SYSTEMDEFAULT preference is DARKMODE, or when it is not
     * LIGHTMODE and the system is in night mode. It applies light colours when the preference is
     * LIGHTMODE or the system reports night mode off. If neither holds, for example an undefined
     * night mode with no override, the layout's own colours are left as they are.
     */
    public void applyTheme(SharedPreferences sharedPreferences) {

        if (sharedPreferences.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") || (!sharedPreferences.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") && ((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
            fbLoginLayout.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            submitLayout.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            recyclerLayout.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            userReviewRecyclerView.setBackgroundColor(getResources().getColor(R.color.darkGrey));
            editReviewButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            editReviewButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_edit3_white));
            deleteReviewButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            deleteReviewButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_delete_white));
            submitCardLayout.setCardBackgroundColor(getResources().getColor(R.color.greyy));
            reviewCardLayout.setCardBackgroundColor(getResources().getColor(R.color.greyy));
            entityTextView.setTextColor(getResources().getColor(R.color.white));
            experienceEdit.setTextColor(getResources().getColor(R.color.white));
            userNameText.setTextColor(getResources().getColor(R.color.white));
            noReviewText.setTextColor(getResources().getColor(R.color.white));
            reviewTimeText.setTextColor(getResources().getColor(R.color.white));
            descriptionText.setTextColor(getResources().getColor(R.color.white));

        } else if (sharedPreferences.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") || (getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
            fbLoginLayout.setBackgroundColor(getResources().getColor(R.color.white));
            submitLayout.setBackgroundColor(getResources().getColor(R.color.white));
            recyclerLayout.setBackgroundColor(getResources().getColor(R.color.white));
            userReviewRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            editReviewButton.setBackgroundColor(getResources().getColor(R.color.white));
            editReviewButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_edit3));
            deleteReviewButton.setBackgroundColor(getResources().getColor(R.color.white));
            deleteReviewButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_delet));
            submitCardLayout.setCardBackgroundColor(getResources().getColor(R.color.white));
            reviewCardLayout.setCardBackgroundColor(getResources().getColor(R.color.white));
            entityTextView.setTextColor(getResources().getColor(R.color.black));
            experienceEdit.setTextColor(getResources().getColor(R.color.black));
            experienceEdit.setHintTextColor(getResources().getColor(R.color.light_grey));
            userNameText.setTextColor(getResources().getColor(R.color.black));
            noReviewText.setTextColor(getResources().getColor(R.color.black));
            reviewTimeText.setTextColor(getResources().getColor(R.color.black));
            descriptionText.setTextColor(getResources().getColor(R.color.black));

        }
    }

    /**
     * Redraws the user's part of the screen. A stored row for this user and entity replaces
     * currentReview. When currentReview is then non-null the reviewed card is filled in; otherwise
     * the empty submit form is shown with cancel hidden. With nothing stored, a currentReview
     * already held in memory is still shown.
     */
    public void refreshUserContribution() {
        System.out.println("UserFeedbackActivity : userContribution");
        ArrayList<Track> tempDatabaseEntityFeedback = new AppDataStore(true).getFeedbackByUserAndEntity(userId, termId);

        if (tempDatabaseEntityFeedback.size() > 0) {
            currentReview = tempDatabaseEntityFeedback.get(0);
        }

        if (currentReview != null) {
            loadUserImage(reviewedEntityImage);
            submitLayout.setVisibility(View.GONE);
            reviewedLayout.setVisibility(View.VISIBLE);
            String username = CloudHelper.getUserName(this);
            userNameText.setText(username);
            reviewTimeText.setText(currentReview.getLabel());
            // The rating is kept as text, so "3.5" is parsed to 3.5f for the bar.
            reviewedRatingBar.setRating(Float.parseFloat(currentReview.getOwner()));
            String reviewText = currentReview.getGenre();
            // Collapses doubled single quotes in the stored text, so "it''s" displays as "it's".
            descriptionText.setText(reviewText.replaceAll("''","'"));
        } else {
            loadUserImage(entityImageView);
            submitLayout.setVisibility(View.VISIBLE);
            reviewedLayout.setVisibility(View.GONE);
            entityTextView.setText(CloudHelper.capitalizeWords(termName));
            entityTextView.setMovementMethod(new ScrollingMovementMethod());
            cancelEditButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Always reports RESULT_OK and puts reviewEdited in the result, so the caller can tell whether
     * anything was submitted or deleted.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("review_edited", reviewEdited);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Binds the views, reads the entity from the intent, applies the theme and picks the Firestore
     * category. It then starts both remote reads, draws the local state and wires the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userfeedback);

        preferences = getSharedPreferences("myPref", MODE_PRIVATE);
        new NavigationActivity();
        fbLoginLayout = (LinearLayout) findViewById(R.id.activity_fblogin);
        submitLayout = (LinearLayout) findViewById(R.id.submit_layout);
        reviewedLayout = (LinearLayout) findViewById(R.id.reviewed_layout);

        entityTextView = (TextView) findViewById(R.id.entityText);
        reviewedEntityImage = (ImageView) findViewById(R.id.reviewed_entity_image);
        userNameText = (TextView) findViewById(R.id.reviewed_user_name);
        reviewTimeText = (TextView) findViewById(R.id.reviewd_time);
        descriptionText = (TextView) findViewById(R.id.reviewed_description);
        reviewedRatingBar = (RatingBar) findViewById(R.id.reviewed_rateBar);
        editReviewButton = (ImageButton) findViewById(R.id.edit_review);
        deleteReviewButton = (ImageButton) findViewById(R.id.delete_review);
        cancelEditButton = (TextView) findViewById(R.id.cancel_edit);


        noReviewText = (TextView) findViewById(R.id.no_review_text);
        noReviewText.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        submitProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        submitProgressBar.setVisibility(View.GONE);

        submitTextView = (TextView) findViewById(R.id.submit);
        experienceEdit = (EditText) findViewById(R.id.experienceEdit);
        rateBar = (RatingBar) findViewById(R.id.rateBar);
        entityImageView = (ImageView) findViewById(R.id.entity_image);

        submitCardLayout = (CardView) findViewById(R.id.card_submit_layout);
        reviewCardLayout = (CardView) findViewById(R.id.review_card_layout);
        recyclerLayout = (LinearLayout) findViewById(R.id.recycler_layout);

        userReviewRecyclerView = (RecyclerView) findViewById(R.id.user_review_recycler_view);
        userReviewRecyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(UserFeedbackActivity.this, 1);
        userReviewRecyclerView.setLayoutManager(layoutManager);


        extras = getIntent().getExtras();
        // termId defaults to 0 when the extra is absent; it is used both as the local lookup key
        // and in every Firestore document id.
        termId = extras.getInt("term_id", 0);
        termName = extras.getString("term_name");
        imageName = extras.getString("imageName");
        tableName = extras.getString("table_name");
        detailViewType = extras.getString("detail_view_type");
        // Carrying the incoming value forward means a screen reopened after an earlier edit still
        // reports that edit on return.
        reviewEdited = extras.getBoolean("review_edited", false);

        applyTheme(preferences);
        // pick the Firestore collection that matches the detail view type
        if (!ConfigConstants.TRUE_FLAG) {
            // In list_view the category follows the table name, for example Celebrity_Cells maps
            // to "people". Any other table leaves collectionCategory null.
            switch (detailViewType) {
                case "list_view":
                    if (tableName.equalsIgnoreCase("movie")) {
                        collectionCategory = "movie";
                    } else if (tableName.equalsIgnoreCase("flora")) {
                        collectionCategory = "flora";
                    } else if (tableName.equalsIgnoreCase("animal")) {
                        collectionCategory = "animal";
                    } else if (tableName.equalsIgnoreCase("Celebrity_Cells")) {
                        collectionCategory = "people";
                    }
                    break;
                case "food_view":
                    collectionCategory = "food";
                    break;
                case "language_view":
                    collectionCategory = "language";
                    break;
                case "map_view":
                    collectionCategory = "places";
                    break;
                case "route_view":
                    collectionCategory = "route";
                    break;
            }
        }else {
            collectionCategory = "places";
        }

        // The two remote reads finish later on the main thread. userId is assigned on the next
        // line, before any callback can run, and refreshUserContribution and its callbacks use
        // that field.
        fetchUserReview();
        userId = getCurrentUserId();
        showLoading();
        // Draws from the local store at once, so a saved review shows before either remote read
        // returns.
        refreshUserContribution();
        setupListeners();
        // Starts currentRating from the bar's initial value so the submit check begins in step
        // with what is shown.
        currentRating = rateBar.getRating();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The analytics calls are wrapped so an exception there does not keep the screen from
     * starting; super.onStart runs afterwards either way.
     */
    @Override
    public void onStart() {
        try {
            CloudHelper.getInstance(this).onPrepare(this);
            CloudHelper.getInstance(this).logCustomEvent("User feedback View");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            CloudHelper.getInstance(this).logScreenView("User feedback View");
            CloudHelper.getInstance(this).onInitialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

}
