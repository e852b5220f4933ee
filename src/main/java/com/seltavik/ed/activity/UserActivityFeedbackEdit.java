/*
 * Lets the user change the rating and text of a review they already left on an entity, then saves
 * the change to a local store and, when someone is signed in, to Firestore. onCreate must run
 * loadInitialData, bindLayout, populateViews and setupListeners in that order: theming needs
 * prefs, populating needs the stored review, and listeners attached last are not fired by the
 * initial setRating and setText. The listeners keep rating and text current and colour the submit
 * button by whether anything differs from the stored values. Submitting runs SubmitReviewTask,
 * which stamps a date, writes the review, and finishes the activity with a review_edited flag.
 */
package com.seltavik.ed.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.binding.ReviewEntityBaseBinding;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.Track;
import com.seltavik.ed.model.UserProfile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class UserActivityFeedbackEdit extends Activity {

	private Bundle extras;
	/**
	 * rating tracks the bar and starts equal to originalRating; every "has anything changed" check
	 * compares the two.
	 */
	private double rating = 0.0, originalRating;
	private int termId;
	/**
	 * Returned to the caller as "review_edited"; it becomes true only in
	 * SubmitReviewTask.onPostExecute and is reset to false by the cancel button.
	 */
	private boolean reviewEdited = false;
	/**
	 * text is the trimmed box content, compared with originalText from the stored row; submitDate
	 * is set by SubmitReviewTask and read by saveReviewToFirestore.
	 */
	private String
			tableName,
			detailViewType,
			contentType,
			entityName,
			text, userId, userName,
			originalText, submitDate = null;

	private Track review;

	private ReviewEntityBaseBinding binding;

	private FirebaseFirestore firestore;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Read once when the activity is constructed and may be null then, so saveReviewToFirestore
	 * reads it again before using it.
	 */
	private FirebaseAuth mAuth = FirebaseAuth.getInstance();
	private FirebaseUser currentUser = mAuth.getCurrentUser();


	/**
	 * Writes two documents in one WriteBatch so they commit together: the user's own copy under
	 * user_collection/{userId}/review_collection/{contentTitle}, and a rating entry under
	 * entity_collection/{contentTitle}/user_list/{userId}, both inside
	 * user_contribution/{contentType}. Nothing is written when userId is null. It runs on
	 * SubmitReviewTask's background thread, which calls it only when FirebaseAuth reports a
	 * signed-in user.
	 */
	private void saveReviewToFirestore(Track feedback) {

		if (null == currentUser)
			currentUser = mAuth.getCurrentUser();

		if (null != userId) {

			if (firestore == null) {
				firestore = FirebaseFirestore.getInstance();
			}


			// String.valueOf turns a missing photo Uri into the text "null" rather than throwing.
			String photoUrl = String.valueOf(currentUser.getPhotoUrl());
			// With TRUE_FLAG the parent is a fixed category; otherwise it is the table name that
			// loadInitialData stored in the review's url.
			String contentParent = ConfigConstants.TRUE_FLAG ? AppConstants.PARENT_CATEGORY : feedback.getUrl();

			// Document key joins the lowercased parent and the term id, e.g. parent "Museum" with
			// kind 42 gives "museum_42"; the same key names both documents.
			String contentTitle = contentParent.toLowerCase() + "_" + feedback.getKind();

			UserProfile userProfileReviewDump = new UserProfile(feedback.getKind(),
					feedback.getSubtitle().toLowerCase(), contentParent.toLowerCase(),
					feedback.getAlbum(),
					rating, feedback.getGenre(),
					submitDate, "468",
					"Art Galleries",
					photoUrl);

			Map<String, Object> reviewDataMap = userProfileReviewDump.toFeedbackMap();

			WriteBatch batch = firestore.batch();

			batch.set(firestore.collection("user_contribution")
					.document(contentType)
					.collection("user_collection").document(userId).collection("review_collection")
					.document(contentTitle), reviewDataMap);


			UserProfile userProfileEntityReviewList = new UserProfile(rating,
					feedback.getGenre(), submitDate, "468",
					"Art Galleries", userId,
					userName, photoUrl);

			Map<String, Object> entityReviewDataMap = userProfileEntityReviewList.toRatingMap();

			batch
					.set(firestore.collection("user_contribution")

							.document(contentType)
							.collection("entity_collection").document(contentTitle)
							.collection("user_list").document(userId), entityReviewDataMap);


			// Commit is asynchronous and its outcome is only logged; the local store write in
			// SubmitReviewTask goes ahead either way. Passing the activity scopes the listener to
			// its lifecycle.
			try {
				batch.commit().addOnCompleteListener(this, task -> {
					if (task.isSuccessful()) {
						System.out.println("FireStore : Review : Added : allReviewCollection");
					} else {
						System.out.println("FireStore : Review : Error adding : allReviewCollection");
					}
				});
			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}
	}


	/**
	 * Submits only when a rating is set and either the rating or the text differs from what was
	 * loaded; otherwise it shows a themed hint toast. The contribution flag is stored right away,
	 * before the background save has finished.
	 */
	private void submitReview(View v) {
		Toast toast = null;

		// Make sure form is valid
		if (rating > 0) {
			if (originalRating != rating
					|| (originalText != null && !originalText.equals(text))) {
				// Save the edited review
				new SubmitReviewTask().execute();

				prefsEditor = prefs.edit();
				prefsEditor.putBoolean("is_contribution_happened", true).apply();
			} else {
				toast = Toast.makeText(this, getResources().getString(
						R.string.empty_fields_to_review_msg),
						Toast.LENGTH_SHORT);
				// Toast is dark when the saved mode is DARKMODE, or when it is not LIGHTMODE and
				// the system is in night mode; e.g. "SYSTEMDEFAULT" at night gives a black
				// background with white text.
				int backgroundColor;
				int messageColor;
				//Design color change as per dark mode changes
				if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") ||
						(!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") &&
								((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
					backgroundColor = getApplicationContext().getResources().getColor(R.color.black);
					messageColor = getApplicationContext().getResources().getColor(R.color.white);
				} else {
					backgroundColor = getApplicationContext().getResources().getColor(R.color.white);
					messageColor = getApplicationContext().getResources().getColor(R.color.black);
				}
				// getView can return null for text toasts on newer Android; the
				// NullPointerException is caught so the toast still shows, just unstyled.
				View view = toast.getView();
				try {
					view.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
					TextView text = (TextView) view.findViewById(android.R.id.message);
					text.setTextColor(messageColor);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				toast.show();

			}

		} else {
			toast = Toast.makeText(this, getResources().getString(
					R.string.empty_fields_to_review_msg), Toast.LENGTH_SHORT);
			int backgroundColor;
			int messageColor;
			//Design color change as per dark mode changes
			if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") ||
					(!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") &&
							((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
				backgroundColor = getApplicationContext().getResources().getColor(R.color.black);
				messageColor = getApplicationContext().getResources().getColor(R.color.white);
			} else {
				backgroundColor = getApplicationContext().getResources().getColor(R.color.white);
				messageColor = getApplicationContext().getResources().getColor(R.color.black);
			}
			View view = toast.getView();
			try {
				view.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
				TextView text = (TextView) view.findViewById(android.R.id.message);
				text.setTextColor(messageColor);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			toast.show();
		}

	}

	/**
	 * Only clickability and text colour change, so the button still looks present when disabled.
	 * Example: original 3.0, bar moved back to 3.0 and text unchanged gives the shaded,
	 * unclickable state. text must be non-null here.
	 */
	private void updateSubmitButton() {
		if (rating > 0
				&& (rating != originalRating || !(text.equals(originalText)))) {
			binding.submit.setClickable(true);
			binding.submit.setTextColor(getResources().getColor(
					R.color.submit_green));
		} else {
			binding.submit.setClickable(false);
			binding.submit.setTextColor(getResources()
					.getColor(R.color.shade_color));
		}
	}

	/**
	 * Every exit goes through here, cancel and successful submit alike, and always reports
	 * RESULT_OK; callers tell the cases apart by review_edited.
	 */
	@Override
	public void onBackPressed() {
		// Pass on the data changed here...
		Intent i = new Intent();
		i.putExtra("review_edited", reviewEdited);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadInitialData();
		bindLayout();
		populateViews();
		setupListeners();

	}

	/**
	 * applyTheme needs both the binding and prefs, so this must run after setContentView and after
	 * loadInitialData has opened prefs.
	 */
	public void bindLayout() {
		// Set up our layout
		binding = DataBindingUtil.setContentView(UserActivityFeedbackEdit.this, R.layout.user_activity_feedback_edit);
		//checking and applying the theme chosen by the user
		applyTheme(prefs);
	}

	public void setupListeners() {
		binding.rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				// Stored as a double so it compares directly with originalRating.
				UserActivityFeedbackEdit.this.rating = ratingBar.getRating();
				updateSubmitButton();

			}
		});
		binding.description.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before,
									  int count) {
				// Trimmed, so spaces added at either end do not count as an edit when the stored
				// text has none.
				text = binding.description.getText().toString().trim();
				updateSubmitButton();
			}
		});
		binding.submit.setOnClickListener(this::submitReview);
		binding.cancelEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reviewEdited = false;
				onBackPressed();

			}
		});
	}

	/**
	 * Submit starts disabled because nothing has changed yet. Doubled single quotes in the stored
	 * text are collapsed for display, e.g. it''s shows as it's.
	 */
	public void populateViews() {
		binding.submit.setClickable(false);
		binding.submit.setTextColor(getResources()
				.getColor(R.color.shade_color));
		binding.entityName.setText(CloudHelper
				.capitalizeWords(entityName));
		binding.rateBar.setRating((float) originalRating);
		binding.description.setText(originalText.replaceAll("''", "'"));
	}

	/**
	 * Reads prefs, user identity and intent extras, maps the screen type to the Firestore
	 * contentType, then loads the stored review and records its rating and text as the originals.
	 */
	public void loadInitialData() {

		// lock portrait mode on devices before Oreo
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		prefs = getSharedPreferences("myPref",
				MODE_PRIVATE);
		userId = CloudHelper.getUserId();

		userName = CloudHelper.getUserName(this);

		extras = getIntent().getExtras();
		// Missing extras fall back to 0 or "", so an absent detail_view_type matches no case
		// below.
		termId = extras.getInt("term_id", 0);
		tableName = extras.getString("table_name", "");
		detailViewType = extras.getString("detail_view_type", "");
		entityName = extras.getString("intent_entity_name", "");

		// An unmatched view type, or a list_view table outside the four names, leaves contentType
		// null; with TRUE_FLAG it is always "places".
		if (!ConfigConstants.TRUE_FLAG) {
			switch (detailViewType) {
				case "map_view":
					contentType = "places";
					break;
				case "food_view":
					contentType = "food";
					break;
				case "route_view":
					contentType = "route";
					break;
				case "language_view":
					contentType = "language";
					break;
				case "list_view":

					if (tableName.equalsIgnoreCase("movie"))
						contentType = "movie";
					else if (tableName.equalsIgnoreCase("flora"))
						contentType = "flora";
					else if (tableName.equalsIgnoreCase("animal"))
						contentType = "animal";
					else if (tableName.equalsIgnoreCase("Celebrity_Cells"))
						contentType = "people";
					break;
			}
		} else {
			contentType = "places";
		}

		// Get the user feedback from the db
		AppDataStore dataStore = new AppDataStore(true);
		// Only the first row returned for this user and term is used as the review being edited.
		ArrayList<Track> userFeedback = dataStore.getFeedbackByUserAndEntity(
				userId, termId);
		try {
			review = userFeedback.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// url carries the table name, which saveReviewToFirestore uses as the document parent when
		// TRUE_FLAG is off.
		review.setUrl(tableName);
		// The stored row carries no entity name or image; the caller hands both on.
		review.setSubtitle(entityName);
		review.setAlbum(extras.getString("imageName"));

		// Set the rating and review text
		originalRating = Float.parseFloat(review.getOwner());
		rating = originalRating;
		// genre holds the review text.
		originalText = review.getGenre();
		text = originalText;
	}


	//Apply theme according to app theme applied by user
	public void applyTheme(SharedPreferences pref) {

		// Same dark-mode test as the toasts. The light branch needs LIGHTMODE or a system that
		// reports night mode off; if neither holds, no colours are set. cancelEdit is recoloured
		// only in the dark branch.
		if (pref.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") ||
				(!pref.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") &&
						((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
			binding.mainLayout.setBackgroundColor(getResources().getColor(R.color.black));
			binding.cardLayout.setBackgroundColor(getResources().getColor(R.color.darkGrey));

			binding.entityName.setTextColor(getResources().getColor(R.color.white));
			binding.description.setTextColor(getResources().getColor(R.color.white));
			binding.cancelEdit.setTextColor(getResources().getColor(R.color.white));

		} else if ((pref.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") ||
				((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO))) {
			binding.mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
			binding.cardLayout.setBackgroundColor(getResources().getColor(R.color.white));
			binding.entityName.setTextColor(getResources().getColor(R.color.black));
			binding.description.setTextColor(getResources().getColor(R.color.black));
			binding.description.setHintTextColor(getResources().getColor(R.color.light_grey));
		}
		//end setting theme
	}

	/**
	 * Stamps the submit time, fills the Track fields, saves to Firestore when signed in and to the
	 * local store, then returns to the caller on the UI thread.
	 */
	private class SubmitReviewTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... v) {
			// Fixed English locale keeps the digits and pattern the same whatever the device
			// language.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", new Locale("en"));
			Date sub_date = new Date();
			submitDate = dateFormat.format(sub_date);

			if (text == null)
				text = "";

			// review is normally the row loaded in loadInitialData, so the update path is the
			// usual one; the insert path covers a null review.
			if (review != null) {

				System.out.println("Edit check : update case : rate : "
						+ rating + " Exp star : " + text);
				// Field mapping shared by both paths: kind is the term id, artist the user id,
				// title the user name, owner the rating as text, genre the review text, label the
				// submit time. Subtitle, album and url are reassigned to themselves, keeping the
				// entity name, image and table name set in loadInitialData.
				review.setKind(termId);
				review.setSubtitle(review.getSubtitle());
				review.setAlbum(review.getAlbum());
				review.setArtist(userId);
				review.setTitle(userName);
				review.setOwner("" + rating);
				review.setUrl(review.getUrl());
				review.setGenre(text);
				review.setPosition(1);

				// Set the review date
				review.setLabel(submitDate);

				// Record it to DB
				if (FirebaseAuth.getInstance().getCurrentUser() != null) {
					saveReviewToFirestore(review);
				}
				AppDataStore dataStore = new AppDataStore(true);
				dataStore.updateFeedback(review);

			} else {

				System.out.println("Edit check : insert case : rate : "
						+ rating + " Exp star : " + text);

				// A fresh Track has none of the entity name, image or table name that
				// loadInitialData sets, so the self-assignments below leave them at its defaults.
				review = new Track();
				review.setKind(termId);
				review.setSubtitle(review.getSubtitle());
				review.setAlbum(review.getAlbum());
				review.setArtist(userId);
				review.setTitle(userName);
				review.setOwner("" + rating);
				review.setUrl(review.getUrl());
				review.setGenre(text);
				review.setPosition(1);

				// Set the review date
				review.setLabel(submitDate);
				// Record it to DB
				if (FirebaseAuth.getInstance().getCurrentUser() != null) {
					saveReviewToFirestore(review);
				}
				AppDataStore dataStore = new AppDataStore(true);

				dataStore.saveFeedback(review);
			}

			return null;

		}

		/**
		 * Runs on the UI thread once both writes have been issued: logs an analytics event, shows
		 * a themed confirmation toast, then sets reviewEdited so onBackPressed returns it and
		 * finishes.
		 */
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			CloudHelper cloud = CloudHelper
					.getInstance(UserActivityFeedbackEdit.this);
			cloud.logSelectItem("Contribution Done",
					"User feedback");

			Toast toast = Toast.makeText(
					UserActivityFeedbackEdit.this,
					getResources().getString(R.string.contribution_submitted),
					Toast.LENGTH_SHORT);
			int backgroundColor;
			int messageColor;
			//Design color change as per dark mode changes
			if (prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("DARKMODE") ||
					(!prefs.getString("SYSTEMDEFAULT", "SYSTEMDEFAULT").equalsIgnoreCase("LIGHTMODE") &&
							((getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES))) {
				backgroundColor = getApplicationContext().getResources().getColor(R.color.black);
				messageColor = getApplicationContext().getResources().getColor(R.color.white);
			} else {
				backgroundColor = getApplicationContext().getResources().getColor(R.color.white);
				messageColor = getApplicationContext().getResources().getColor(R.color.black);
			}
			View view = toast.getView();
			try {
				view.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
				TextView text = (TextView) view.findViewById(android.R.id.message);
				text.setTextColor(messageColor);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			toast.show();

			reviewEdited = true;
			onBackPressed();

		}
	}
}
