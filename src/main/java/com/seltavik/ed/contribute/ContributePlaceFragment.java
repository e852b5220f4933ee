/*
 * Builds a place-contribution form and sends its data to a Firebase-backed save service. The form
 * has a name field, a photo picked from the camera or library, a location chosen in a map
 * activity, and one generated input row per column label from AppDataStore, some with suggestion
 * lists. Typing, suggestion picks and activity results all write into the shared EntityInfo
 * record, and mediaPath holds the local image that preview, submit and upload read. On contribute,
 * a signed-in user is submitted directly. Otherwise a login dialog offers Google sign-in through
 * FirebaseUI or anonymous sign-in, and each of these submits once sign-in succeeds.
 */
package com.seltavik.ed.contribute;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltavik.ed.activity.AutoCompleteEditText;
import com.seltavik.ed.activity.ContributePlaceMapLocationActivity;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.PhaseListener;
import com.seltavik.ed.callback.TaskCallback;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.model.ContributionRecord;
import com.seltavik.ed.model.EntityInfo;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.service.SaveContributionToFirebaseService;
import com.seltavik.ed.storage.DcimStorageDirectory;
import com.seltavik.ed.storage.PicturesStorageDirectory;
import com.seltavik.ed.storage.StorageDirectory;
import com.seltavik.ed.utils.BitmapDecoder;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContributePlaceFragment extends Fragment {
	// Holds the local path of an image copied from a remote content uri
	public static class PathHolder
	{
		public final String path;
		/**
		 * The orientation argument is not stored. Only the path is kept.
		 */
		public PathHolder(String path, String orientation)
		{
			this.path = path;
		}
	}

    private ArrayList<String> categories = new ArrayList<String>();
    /**
     * Parallel to labels: the view at index i edits the field named by labels.get(i).
     * collectFields depends on this pairing.
     */
    private ArrayList<View> inputViews;
	private ArrayList<String> mediaPaths = new ArrayList<String>();
	private ArrayList<String> labels;
    /**
     * Part of the file name built by buildFileName. Nothing in this class changes it, so it is 0
     * here.
     */
    private int mediaIndex = 0;
    /**
     * Local path of the current image, empty until one is chosen. The camera, library and download
     * paths all overwrite it, and preview, submit and upload read it.
     */
    private String mediaPath = "";
    private String userDetailTable;
    /**
     * Last country typed or picked. The default "NA" is non-blank, so city suggestions work before
     * a country is chosen and are filtered by "NA".
     */
    private String countryName = "NA";
    /**
     * Set after city suggestions are loaded for the current country and cleared when the country
     * changes, so touching the city field rebuilds its list once per country.
     */
    private boolean skipCityLookup = false;
    private boolean pendingPhotoUpload = false;
    /**
     * Taken once when the form is built. The cache file name, the save-service call and the remote
     * file name all reuse it, so they share one stamp per form.
     */
    private long startTime;
    /**
     * Thumbnail returned by the camera. When it is non-null, both save methods compress it
     * directly instead of decoding the file on disk.
     */
    private Bitmap photoBitmap = null;
    private TextView mapLatLongView;
    private String userId;
    /**
     * Captured when the fragment is created. currentUser can be null here and is refreshed lazily
     * by getUserId and after sign-in.
     */
    FirebaseAuth auth = FirebaseAuth.getInstance();
    FirebaseUser currentUser =  FirebaseAuth.getInstance().getCurrentUser();
    private Button contributeButton;
    /**
     * Editor for the "myPref" preferences. It is reused for every preference write in this class.
     */
    SharedPreferences.Editor editor;
    private EditText recipeNameInput;
    private ImageView photoView;
    /**
     * Request codes for startActivityForResult. The map picker uses the literal 505, and the
     * permission request uses 101.
     */
    private int RESULT_LOAD_IMAGE_FROM_CAMERA = 224;
    private int RESULT_LOAD_VIDEO_FROM_CAMERA = 225;
    private int RESULT_LOAD_IMAGE_FROM_LIBRARY = 532;
	private int RESULT_LOAD_VIDEO_FROM_LIBRARY = 533;
	private int RESULT_LINK_TO_ACCOUNT = 990;
    private LinearLayout otherTextLayout;
    private ProgressBar progressBar;
    public StorageDirectory directoryProvider = null;
    private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	private LinearLayout rowLayout;
	private SharedPreferences preferences;
	private String tableName;
	private View selectLocationLayout;
	EntityInfo contributionData;
	/**
	 * Set once a save result arrives, so the next onResume switches the activity to its map view a
	 * single time.
	 */
	private boolean shouldRefreshOnResume;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_contribute_place, container, false);
    }

    /**
     * Builds the whole form, seeds the record with fixed and app-specific values, and wires the
     * listeners. The views it looks up must exist in the inflated layout before setupListeners
     * runs.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // createMediaFile resolves the camera folder through this provider.
        if(android.os.Build.VERSION.SDK_INT >= 8)
		{
			this.directoryProvider = new PicturesStorageDirectory();
		}
		else
		{
			this.directoryProvider = new DcimStorageDirectory();
		}

	    shouldRefreshOnResume = false;

        categories.add("places");
        categories.add("food");
        categories.add("movie");
        categories.add("animal");
        categories.add("flora");
        categories.add("language");
        categories.add("Celebrity_Cells");
        categories.add("route");

	    userDetailTable = "user_detail";

	    // The same preferences file is read again in onContributeClicked and used for the
	    // permission-denial and rating counters.
	    preferences = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
	    editor = preferences.edit();
	    userId = getUserId();
        startTime = System.currentTimeMillis();
		contributionData = new EntityInfo();
        photoView = (ImageView) getView().findViewById(R.id.contribute_image);
        photoView.setClickable(true);

        progressBar = (ProgressBar)getView().findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        otherTextLayout = (LinearLayout)getView().findViewById(R.id.othertextlayout);
        recipeNameInput = (EditText)getView().findViewById(R.id.recipe_name);
        mapLatLongView = (TextView)getView().findViewById(R.id.textViewmapLatLong);
        selectLocationLayout = getView().findViewById(R.id.selectLocationLayout);
        selectLocationLayout.setVisibility(View.VISIBLE);
        contributeButton = (Button)getView().findViewById(R.id.contribute);

		// When TRUE_FLAG is false, the fragment arguments must carry "tableName", because every
		// column lookup below uses it.
		tableName = ConfigConstants.TRUE_FLAG ? AppConstants.defaultTableName : getArguments().getString("tableName");
		// The English locale keeps the timestamp digits in a fixed form whatever the device
		// language is.
		final SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
		String currentDateAndTime = date.format(new Date());

		if(ConfigConstants.TRUE_FLAG)
		{
			String appName = getResources().getString(R.string.app_name);

			// The app_name string picks a group label for the record's link. Unlisted names fall
			// back to the package name from AppDataStore, and two such names are mapped to the
			// same label as the second group.
			switch (appName) {
				case "Farms & Botanical Gardens Guide":
				case "National Parks":
				case "Piers & Boardwalks":
				case "Ferries & Trams":
					contributionData.setLink("Nature Lovers");
					break;
				case "Breweries & Vineyards":
				case "Lighthouses & Towers Guide":
				case "World Markets":
					contributionData.setLink("Art Lovers");
					break;
				case "Casino Planet":
					contributionData.setLink("Food & Entertainment");
					break;
				case "Trade Fairs":
					contributionData.setLink("Carnival Connoisseurs");
					break;
				default:
					String currentApp = new AppDataStore(true).getPackageName();
					if(currentApp.equalsIgnoreCase("Art & Historical Hangouts") || currentApp.equalsIgnoreCase("World Tourism Explorer"))
						contributionData.setLink("Art Lovers");
					else
						contributionData.setLink(currentApp);
					break;
			}
		}
		else
			contributionData.setLink(tableName);

		// Date, app name and app id are fixed before any user input, so every submission carries
		// them.
		contributionData.setDateTime(currentDateAndTime);
		contributionData.setAppName("Art Galleries");
		contributionData.setAppId("468");

		// Without TRUE_FLAG, either city or country is pre-filled with the app name, depending on
		// DEFAULT_FLAG.
		if (!ConfigConstants.TRUE_FLAG) {
			if (ConfigConstants.DEFAULT_FLAG) {
				contributionData.setCity("Art Galleries");
			} else {
				contributionData.setCountry("Art Galleries");
			}
		}

        final ArrayList<String> fields = AppDataStore.getInstance().getColumnNamesForTable(this.tableName);
        final ArrayList<String> autoCompleteFields = AppDataStore.getInstance().getContributionColumns(this.tableName);

		// Row order: suggestion columns first, then other columns not already listed, then "
		// Note". Example: suggestion columns [country, city] and columns [name, city, address]
		// give [country, city, name, address, " Note"].
		labels = new ArrayList<String>();

		for(int i=0; i<autoCompleteFields.size(); i++)
		{
			labels.add(autoCompleteFields.get(i));
		}

		for(int i=0; i<fields.size(); i++)
		{
			if(!labels.contains(fields.get(i)))
				labels.add(fields.get(i));
		}

		// The leading space is trimmed in collectFields, so this row maps to the "note" field.
		labels.add(" Note");

		inputViews = new ArrayList<View>();

		getResources().getDimension(R.dimen.zodiacIconSize);

		// Each label becomes a horizontal row with weight sum 20: spacer 1, label 8, colon 2 and
		// input 8. That adds up to 19, leaving one weight unfilled at the right edge.
		for(int i=0 ; i<labels.size(); i++) {
			rowLayout = new LinearLayout(getActivity());
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Rows alternate between two background colours by index parity.
			if(i%2 == 0)
				rowLayout.setBackgroundResource(R.color.contribute_items_bg_white_darkGrey);
			else
				rowLayout.setBackgroundResource(R.color.lightGrey_darkGrey);

			rowLayout.setWeightSum(20);

			TextView space = new TextView(getActivity());
			space.setGravity(Gravity.CENTER_VERTICAL);
			space.setTextSize(16);
			space.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
			space.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			rowLayout.addView(space);

			TextView mistressLable = new TextView(getActivity());
			mistressLable.setGravity(Gravity.CENTER_VERTICAL);
			mistressLable.setTextSize(16);
			mistressLable.setText(labels.get(i));
			mistressLable.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
			mistressLable.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8));
			rowLayout.addView(mistressLable);

			TextView separator = new TextView(getActivity());
			separator.setGravity(Gravity.CENTER);
			separator.setTextSize(16);
			separator.setText(":");
			separator.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
			separator.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
			rowLayout.addView(separator);

			// Suggestion columns get an AutoCompleteEditText wired to the record. All other labels
			// get a plain EditText that is read only in collectFields.
			if (autoCompleteFields.contains(labels.get(i))) {
				final int position = i;
				final AutoCompleteEditText autoCompleteEditText = new AutoCompleteEditText(getActivity());
                // The city field gets no list here. Its list is built on first touch in
                // onFieldTouched, so it can be filtered by the country chosen by then.
                if(!labels.get(i).equalsIgnoreCase("city")) {
                    setupSuggestions(tableName, i, rowLayout, autoCompleteEditText);
                }else{
                    autoCompleteEditText.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
                    autoCompleteEditText.setHint("Enter " + labels.get(i).toLowerCase());
                    autoCompleteEditText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8));
                }


				// onFieldTouched returns false, so the touch still reaches the field's normal
				// handling.
				autoCompleteEditText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return onFieldTouched(position, autoCompleteEditText, v, event);
					}
				});
				// Only country, city and category rows change the record as the user types. Other
				// suggestion rows are picked up later by collectFields.
				autoCompleteEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					}

					@Override
					public void afterTextChanged(Editable arg0) {
						// A country change also clears skipCityLookup, so the next touch on the
						// city field reloads suggestions for the new country.
						if(labels.get(position).equalsIgnoreCase("country"))
						{
							if(arg0.toString() != null && arg0.toString() != "")
							{
								countryName = arg0.toString();
								if(arg0.toString().length() == 0)
                                    countryName = "NA";
							}
                                skipCityLookup = false;
                                System.out.println(" Auto complete : Country : " + countryName + arg0.toString().length());
								contributionData.setCountry(countryName);
						}
                        else if(labels.get(position).equalsIgnoreCase("city"))
						{
							String cityName = "NA";
							if(arg0.toString() != null && arg0.toString() != "")
							{
                                cityName = arg0.toString();
                                if(arg0.toString().length() == 0)
                                    cityName = "NA";
							}
                            System.out.println(" Auto complete : City : " + cityName);
								contributionData.setCity(cityName);
						}
                        else if(labels.get(position).equalsIgnoreCase("category"))
						{
							String categoryName = "NA";
							if(arg0.toString() != null && arg0.toString() != "")
							{
                                categoryName = arg0.toString();
                                if(arg0.toString().length() == 0)
                                    categoryName = tableName;
							}
                            System.out.println(" Auto complete : Category : " + categoryName);
							contributionData.setCategory(categoryName);
						}
					}
				});

				// A picked suggestion updates the same state as typing does, using the adapter
				// item at the chosen position.
				autoCompleteEditText.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
											int pos, long id) {

						if(labels.get(position).equalsIgnoreCase("country"))
						{
							countryName = (String)parent.getItemAtPosition(pos);
                                skipCityLookup = false;
                                System.out.println(" Auto complete : Country : " + countryName);
							contributionData.setCountry(countryName);
						}
                        else if(labels.get(position).equalsIgnoreCase("city"))
						{
                                String cityName = (String)parent.getItemAtPosition(pos);
                                System.out.println(" Auto complete : City : " + cityName);
								contributionData.setCity(cityName);
						}
                        else if(labels.get(position).equalsIgnoreCase("category"))
						{
							String categoryName = (String)parent.getItemAtPosition(pos);
                                System.out.println(" Auto complete : Category : " + categoryName);
							contributionData.setCategory(categoryName);
						}
					}
				});

				// Appended in label order, which keeps inputViews aligned with labels.
				rowLayout.addView(autoCompleteEditText);
				inputViews.add(autoCompleteEditText);
			} else {
				EditText editText = new EditText(getActivity());
                editText.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
                editText.setHint("Enter " + labels.get(i).toLowerCase());
                editText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8));
                editText.setTextSize(16);
                rowLayout.addView(editText);
				inputViews.add(editText);
			}

			otherTextLayout.addView(rowLayout);
		}

		// The button stays disabled until the name watcher sees a non-blank name.
		contributeButton.setEnabled(false);
		contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));

        setupListeners();
    }

	/**
	 * Fills a suggestion field from existing values in the table column. The column name is the
	 * label trimmed, with spaces turned into underscores and lowercased, so "Entry Time" becomes
	 * "entry_time". Calling it again replaces the adapter and focus listener.
	 */
	private void setupSuggestions(String tableName, int position, LinearLayout rowLayout, AutoCompleteEditText autoCompleteEditText) {

		autoCompleteEditText.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
		autoCompleteEditText.setHint("Enter " + labels.get(position).toLowerCase());
		autoCompleteEditText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8));
		List<String> arr;

		// For city with a non-blank country, only values stored with that country are offered, and
		// skipCityLookup is set so touches do not rebuild the list again.
		if(labels.get(position).equalsIgnoreCase("city") && countryName.trim().length() > 0) {
            arr = AppDataStore.getInstance().getDistinctValuesFiltered(tableName, labels.get(position).trim().replaceAll(" ", "_").toLowerCase(),"country", countryName);
            skipCityLookup = true;
        }
		else {
            arr = AppDataStore.getInstance().getDistinctColumnValues(tableName, labels.get(position).trim().replaceAll(" ", "_").toLowerCase());
        }

        final ArrayAdapter<Object> previouslyEntered = new ArrayAdapter<Object>(getActivity(), R.layout.one_item_ingredient_add, R.id.text1, arr.toArray());
        autoCompleteEditText.setAdapter(previouslyEntered);
        autoCompleteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The 50 ms delay lets the focus change settle before the dropdown is shown on
                // gaining focus or hidden on losing it.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (hasFocus) {
                                    autoCompleteEditText.showDropDown();
                                } else {
                                    autoCompleteEditText.dismissDropDown();
                                }
                            }
                        }, 50
                );
            }
        });
	}

	/**
	 * Handles results from the map picker, the library picker, the camera and FirebaseUI sign-in.
	 * Each branch stores its outcome in mediaPath, the record or the signed-in user.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        super.onActivityResult(requestCode, resultCode, intent);


        // The map picker's "result" extra is shown in the label and stored as the entity location.
        // A cancelled pick changes nothing.
        if(requestCode == 505)
		{
			if(resultCode == Activity.RESULT_OK){
				String result=intent.getStringExtra("result");
                mapLatLongView.setText(result);
                contributionData.setEntityLocation(result);
			}
			return;
		}

		if(requestCode == RESULT_LOAD_IMAGE_FROM_LIBRARY)
		{
			try
			{
                // Cleared so the save step decodes the picked file instead of reusing an earlier
                // camera thumbnail.
                photoBitmap = null;
                Uri selectedImageUri = intent.getData();
                if(selectedImageUri.getScheme().equalsIgnoreCase("content"))
				{
					// These content URIs are copied off the UI thread by ImageDownloadTask, which
					// then saves and previews on its own. That is why this branch returns here.
					if(intent.getDataString().startsWith("content://com.google.android"))
					{
						new ImageDownloadTask(intent).execute();
						return;
					}
					else
					{
						// Other content URIs are resolved to a file path through the MediaStore
						// data column.
						mediaPath = getPathFromUri(selectedImageUri, getActivity());
						if (mediaPath != null && !mediaPath.equalsIgnoreCase(""))
						{
							// Splits at the last slash: "/a/b/c.jpg" gives dir "/a/b/" and
							// fileName "c.jpg". saveBitmapToDir then writes a resized copy and
							// repoints mediaPath at it.
							int index = mediaPath.lastIndexOf("/");
							String dir = mediaPath.substring(0, index+1);
							String fileName = mediaPath.substring(index+1);
							saveBitmapToDir(dir,  fileName);
						}
					}
				}
                else if(selectedImageUri.getScheme().equalsIgnoreCase("file"))
				{
					// File URIs carry the path directly once the scheme prefix is removed.
					mediaPath = intent.getDataString().replace("file://", "");

					if (mediaPath != null && !mediaPath.equalsIgnoreCase(""))
					{
						int index = mediaPath.lastIndexOf("/");
						String dir = mediaPath.substring(0, index+1);
						String fileName = mediaPath.substring(index+1);
						saveBitmapToDir(dir,  fileName);
					}
				}
				else
				{
					// Any other scheme is ignored and no preview is shown.
					return;
				}
				showPreviewImage();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
        else if (requestCode == RESULT_LOAD_IMAGE_FROM_CAMERA)
        {

            try
            {
                // An image-capture intent without an output target returns its thumbnail in the
                // "data" extra. Without extras there is nothing to save.
                if(intent == null || intent.getExtras() == null)
                    return;

                File photoFile = null;
                String prefix = "IMG_" + fileDateFormat.format(new Date()) +  "_";
                // If this returns null, createTempFile falls back to the default temporary
                // directory.
                photoFile = createMediaFile();

                try {
                    // Makes a unique empty file named like IMG_<timestamp>_<random>.jpg that the
                    // thumbnail is then written into.
                    File imageFile = File.createTempFile(prefix, ".jpg", photoFile);
                    mediaPath = imageFile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                photoBitmap = (Bitmap) intent.getExtras().get("data");
                // Writes the thumbnail to mediaPath, shows it, then asks the media scanner to
                // index the file.
                saveBitmapToFile(mediaPath);
                showPreviewImage();
                scanMediaFile();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (requestCode == RESULT_LINK_TO_ACCOUNT)
        {
            // A successful sign-in refreshes the cached user, tells the navigation activity,
            // stores the user's email and uid, writes the profile records, and finally submits the
            // contribution.
            if(resultCode == Activity.RESULT_OK)
            {

                    IdpResponse response = IdpResponse.fromResultIntent(intent);
                    if (response != null)
                        response.getEmail();

                if(auth!=null) {

                    if(currentUser == null)
                        currentUser = auth.getCurrentUser();

					if(currentUser == null)
						return;

                    userId = getUserId();

					((NavigationActivity)getActivity()).onLoginSuccess(true, true);

					// Reopens the photo chooser if a photo pick was waiting on sign-in.
					if(pendingPhotoUpload)
					{
						showMediaChooser(true);
						pendingPhotoUpload = false;
					}

					editor.putString("userEmailId", currentUser.getEmail());
					editor.apply();
					editor.putString("firebase_user_id", currentUser.getUid()).apply();
                    // The batch writes two documents under user_detail/<uid>: the app entry in
                    // app_collection and the login profile. Both are committed together.
                    ContributionRecord checkById = new ContributionRecord("80", "Art Galleries","com.seltavik.ed.art.gallery",null);
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    WriteBatch batch = db.batch();

                    Map<String, Object> favouriteTableData = checkById.toMap();

                    DocumentReference docRef = db.collection(userDetailTable).document(currentUser.getUid()).collection("app_collection").document("468");
                    batch.set(docRef, favouriteTableData);

                    Map<String, Object> profileInfo = new UserProfile(currentUser.getUid(),
                            currentUser.getDisplayName(),currentUser.getEmail(),String.valueOf(currentUser.getPhotoUrl())).toUserMap();
                    docRef = db.collection(userDetailTable).document(currentUser.getUid()).collection("profile").document("login_info");
                    batch.set(docRef, profileInfo);

                    // The commit result only sets the "is_firebase_login" flag. submitContribution
                    // below does not wait for it.
                    try {
                        batch.commit().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    editor.putBoolean("is_firebase_login", true).apply();
                                    System.out.println("onActivityResult User Detail saved Data saved ");
                                } else {
                                    editor.putBoolean("is_firebase_login", false).apply();
                                    System.out.println("onActivityResult Data not saved :" + task.getException());
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    submitContribution();
               }
            }
            else
            {
                // A cancelled sign-in re-enables the button, which onContributeClicked disabled,
                // but only while the name is non-blank.
                if(recipeNameInput.getText().toString().trim().length() > 0)
                {
                    contributeButton.setEnabled(true);
                }
            }
        }
    }

	/**
	 * Handles request 101 from onPhotoClicked. The chooser opens only when all three requested
	 * permissions are granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		System.out.println("Contribute update : fragment : place");
		System.out.println("Contribute update : fragment : place code : " + requestCode);
		System.out.println("Contribute update : fragment : place : result length : " + grantResults.length);
		if (grantResults.length > 0)
			System.out.println("Contribute update : fragment : place : Premissions : " + grantResults[0]);
		System.out.println("Contribute update : fragment : place : granted code : " + requestCode);

		switch (requestCode) {
			case 101: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED
						&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					showMediaChooser(true);

				} else {

					// From Android Q on, denials are counted in preferences. The first denial does
					// nothing more, and the second and later ones show the settings dialog.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						int permissionCount = preferences.getInt("permission_deny_count", 0);
						permissionCount += 1;
						editor.putInt("permission_deny_count", permissionCount).apply();
						System.out.println("Contribute update : fragment : place : denied");

						if (permissionCount >= 2) {
							showPermissionDialog(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after a save result when the user returns to this fragment. The flag is cleared
		// first, so the switch to the map view happens once.
		if(shouldRefreshOnResume)
		{
			shouldRefreshOnResume = false;
			((ContributionActivity)getContext()).showFragment(tableName, "map_view");
		}
	}

	/**
	 * isMedia chooses between the media-and-camera message and the microphone message. The message
	 * is HTML, so "&amp;" shows as "&".
	 */
	private void showPermissionDialog(boolean isMedia) {

		String message = "Please give permission to record audio on your device by allowing <b>Microphone</b> permission";

		if(isMedia)
		{
			message = "Please give permission to access media and camera of your device by " +
					"allowing <b>Files and media</b> &amp; <b>Camera</b> permissions";
		}

		// Uses a custom coloured title view instead of a plain title string.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(false);
		TextView title = new TextView(getContext());
		title.setText("Permission required");
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(getResources().getColor(R.color.title_bg));
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		builder.setCustomTitle(title);
		builder.setMessage(Html.fromHtml(message));
		builder.setPositiveButton("Open Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Opens this app's own details page in system settings, where the user can
						// grant permissions by hand.
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				}
		);

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
		);

		// builder.show() returns a dialog that is already built, so its buttons and message view
		// can be found here. A null transformation method turns off the default all-caps text on
		// the buttons.
		AlertDialog alertDialog = builder.show();
		((Button)alertDialog.findViewById(android.R.id.button1)).setTransformationMethod(null);
		((Button)alertDialog.findViewById(android.R.id.button2)).setTransformationMethod(null);
		((TextView)alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

		alertDialog.show();
	}

	/**
	 * Returns the app-named folder under the chosen storage directory, or null when external
	 * storage is not mounted or the folder cannot be made.
	 */
	private File createMediaFile()
	{
		if ("mounted".equals(Environment.getExternalStorageState()))
		{
			File storageDir = directoryProvider.resolveFile(getAppName());
			// mkdirs returns false when the folder already exists, so exists() separates "already
			// there" from "failed".
			if (storageDir != null && !storageDir.mkdirs() && !storageDir.exists())
			{
				Log.d("Camera app_name", "failed to create directory");
				return null;
			}
			return storageDir;
		}
		else
		{
			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
			return null;
		}
	}

	/**
	 * Writes a JPEG at quality 95 to imgPath. A camera thumbnail in photoBitmap is written as is.
	 * Otherwise the file is decoded and scaled to width 320.
	 */
	private void saveBitmapToFile(String imgPath)
	{
		try
		{
            Bitmap bitmap = photoBitmap;
            if(bitmap == null) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = null;
                if (!imgPath.equalsIgnoreCase(""))
                {
                    try
					{
						if(photoView != null)
							photoView.destroyDrawingCache();
                        bitmap = BitmapFactory.decodeFile(imgPath, options);
                    } catch (Exception e1)
					{
                        e1.printStackTrace();
                    }
                }

                // If the plain decode fails, a sampled decode is tried that fits within 320 by
                // 320.
                if(bitmap == null)
                    bitmap = BitmapDecoder.decodeSampledBitmap(imgPath, 320, 320, BitmapDecoder.ScaleMode.FIT);
				int width = 320;
				// Keeps the aspect ratio with integer arithmetic: 1280 by 960 becomes 320 wide and
				// 960*320/1280 = 240 high.
				int height = bitmap.getHeight() * width / bitmap.getWidth();

				Bitmap resized = scaleBitmap(bitmap, height, width);
				if(bitmap != null)
					bitmap.recycle();

                bitmap = resized;
            }

			if(!bitmap.isRecycled())
            {
                File imgFile = new File(imgPath);
                try
                {
                    FileOutputStream out = new FileOutputStream(imgFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    out.flush();
                    out.close();
                }
                catch(FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            // The written bitmap is recycled here even when it is photoBitmap, so photoBitmap
            // cannot be drawn after this call.
            if(!bitmap.isRecycled())
                bitmap.recycle();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stretches to exactly newWidth by newHeight, scaling each axis on its own. Note that height
	 * comes before width in the arguments. Example: 640 by 480 to 320 by 240 scales both axes by
	 * 0.5.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float)newWidth / width,(float) newHeight / height);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width, height,matrix, false);
		return resizedBitmap;
	}

	/**
	 * This writes the image read from dir + fileName under fileName in the app's contribute folder,
	 * and points mediaPath at the copy. It uses photoBitmap if set, otherwise a copy decoded and
	 * scaled to a width of 320, as in saveBitmapToFile.
	 */
	private void saveBitmapToDir(String dir, String fileName)
	{
		try
		{
            Bitmap bitmap = photoBitmap;
            Bitmap decoded = null;
			if(bitmap == null) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                if (!(dir+fileName).equalsIgnoreCase("")) {
                    try
					{
						if(photoView != null)
							photoView.destroyDrawingCache();
                        decoded = BitmapFactory.decodeFile(dir + fileName, options);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                if(decoded == null)
                    decoded = BitmapDecoder.decodeSampledBitmap(dir + fileName, 320, 320, BitmapDecoder.ScaleMode.FIT);
				int width = 320;
				int height = decoded.getHeight() * width / decoded.getWidth();

				Bitmap resized = scaleBitmap(decoded, height, width);

                bitmap = resized;
            }

				// Copies go into a "contribute" folder under the app base path, which is created
				// when missing.
				File storageDir = new File(AppConstants.BASE_PATH + "contribute/");
				if (!storageDir.exists())
				{
					storageDir.mkdirs();
				}
				File imgFile = new File(storageDir.getAbsolutePath(), fileName);
				try
				{
					FileOutputStream out = new FileOutputStream(imgFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
					out.flush();
					out.close();
					// mediaPath is repointed only after the copy is written, so a failed write
					// leaves it at the source path.
					mediaPath = imgFile.getAbsolutePath();
				}
				catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
            // Recycles both the decoded source and the bitmap that was written, including
            // photoBitmap when it was used.
            if(decoded != null)
                decoded.recycle();

            bitmap.recycle();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the first row of the MediaStore data column for the URI. This assumes the query
	 * returns at least one row.
	 */
	private String getPathFromUri(Uri contentUri, Activity activity) {
		String filename = null;
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = getActivity().managedQuery(contentUri, projection, null, null, null);
		int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		filename = cursor.getString(column_index_data);
		return filename;
	}

	/**
	 * Copies a remote picked image into the cache in the background, then saves and previews it on
	 * the UI thread. A progress dialog blocks input in between.
	 */
	private class ImageDownloadTask extends AsyncTask<Void, Void, Void>
	{
		private Intent intent;
		private ProgressDialog progressDialog;

		private ImageDownloadTask(Intent intent)
		{
			this.intent = intent;
		}

		@Override
		protected Void doInBackground(Void... paramVarArgs) {
			if(intent != null)
			{
				// The data string is parsed as a java.net.URI, and downloadToCache chooses the
				// stream type from its prefix.
				final URI contentUri = URI.create(intent.getDataString());
				PathHolder pathHolder = new PathHolder(downloadToCache(contentUri), "0");
				mediaPath = pathHolder.path;
			}
			return null;
		}

		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setMessage(getString(R.string.loading_data));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override protected void onPostExecute(Void avoid)
		{
			super.onPostExecute(avoid);

			// Runs on the UI thread after the copy. It splits the cached path the same way as the
			// library branch before saving the copy.
			int index = mediaPath.lastIndexOf("/");
			String dir = mediaPath.substring(0,index+1);
			String fileName = mediaPath.substring(index+1);
			saveBitmapToDir(dir,  fileName);
			showPreviewImage();
			progressDialog.dismiss();
		}
	}

	/**
	 * Copies the image at contentUri into the external cache when storage is mounted, otherwise
	 * into internal cache, and returns the local path.
	 */
	private String downloadToCache(final URI contentUri) {
		File outFile = null;
		File outDir = null;
		String extStorageState = Environment.getExternalStorageState();
		if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
			outDir = new File(getContext().getExternalCacheDir().getAbsolutePath());
		} else {
			outDir = getContext().getCacheDir();
		}
		if (!outDir.exists())
			outDir.mkdirs();
		// The name is the app name without spaces plus startTime, so every download in one form
		// session reuses the same file.
		outFile = new File(outDir, getString(R.string.app_name).replace(" ","") + "_" + startTime + ".jpg");
		InputStream is = null;
		try {

			// Content URIs are opened through the content resolver. Any other URI is opened as a
			// URL stream.
			if(contentUri.toString().startsWith("content://com.google.android")) {
				is = getContext().getContentResolver().openInputStream(Uri.parse(contentUri.toString()));
			} else {
				URL url = new URL(contentUri.toString());
				is = url.openStream();

			}
			try {
				final OutputStream os = new FileOutputStream(outFile);
				final byte[] buffer = new byte[256];
				// Copies in 256-byte chunks until read returns -1.
				for (int rb = 0; (rb = is.read(buffer)) != -1; ) {
					os.write(buffer, 0, rb);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		catch (Exception e)
		{
			// Errors are logged and the same output path is still returned.
			Log.d(getClass().getName(), "Exception: " + e.getMessage());
			e.printStackTrace();
			try
			{
				return outFile.getAbsolutePath();
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		return outFile.getAbsolutePath();
	}

	/**
	 * Asks the media scanner to index mediaPath, so the camera photo shows up in the device
	 * gallery.
	 */
	private void scanMediaFile()
	{

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(mediaPath);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		getContext().sendBroadcast(mediaScanIntent);
	}

	/**
	 * Shows mediaPath in photoView as a 100 by 100 bitmap, decoding at reduced size first to limit
	 * memory.
	 */
	private void showPreviewImage()
	{
		int targetW  = photoView.getWidth();
		int targetH = photoView.getHeight();

		int height = 0;
		int width = 0;
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// First pass reads only the image size, without allocating pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mediaPath, bmOptions);
		height = bmOptions.outHeight;
		width = bmOptions.outWidth;
		int scaleFactor = 1;
		// The sample factor is the smaller whole ratio of image size to view size. Example: 1280
		// by 960 in a 200 by 150 view gives min(6, 6) = 6, and the decoder rounds this down to a
		// power of two, 4. A view that is not laid out yet (size 0) keeps factor 1.
		if(targetW > 0 && targetH > 0)
			scaleFactor = Math.min(width/targetW, height/targetH);

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(mediaPath, bmOptions);
		File picture = new File(mediaPath);

		if(picture.exists())
		{
			try
			{
				photoView.destroyDrawingCache();
				photoView.setImageResource(0);
				// The preview is forced to 100 by 100 whatever the image's aspect ratio.
				photoView.setImageBitmap(scaleBitmap(bitmap, 100, 100));
			}
			catch(OutOfMemoryError e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the Firebase uid, caching the current user on first success. It returns null while
	 * nobody is signed in.
	 */
	private String getUserId() {
		if(currentUser == null)
		{
			if(auth.getCurrentUser()!= null) {
				currentUser = auth.getCurrentUser();
				return currentUser.getUid();
			}
			return null;
		}
		return currentUser.getUid();
	}

	private void showSubmittedToast() {
		CloudHelper.showToastWithDuration(getContext(), getContext().getResources().getString(R.string.contribution_submitted),Toast.LENGTH_SHORT);
	}

	/**
	 * Fills the record from the form, adds the user name and image reference, and queues it with
	 * the save service. Its callbacks switch to the UI thread and update the progress bar, toasts
	 * and navigation.
	 */
	private void submitContribution()
	{
		// Field text is read now, on submit, not as it is typed.
		collectFields();

		File file = null;

		System.out.println("Contribute FireStore : contribute to fireStore");

		if(auth.getCurrentUser() != null)
			contributionData.setUserName(CloudHelper.getUserName(getActivity()));
		else
			contributionData.setUserName(getContext().getResources().getString(R.string.sign_in_guest_text));

		try
		{
			if(mediaPath != null)
				file = new File(mediaPath);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// With an existing local image, the record gets the remote file name that uploadPhoto will
		// use, plus the local path as a fallback.
		if(file != null && file.exists())
		{
			contributionData.setEntityImageUrl(buildFileName(true, false));
			contributionData.setFallback(mediaPath);
		}

		try {
			System.out.println("EduBank check : Home Activity : syncFavouriteCall");

			Intent intent = new Intent(getContext(), SaveContributionToFirebaseService.class);
			// startTime ties this queued save to the same stamp used in the image file name.
			SaveContributionToFirebaseService.enqueueContribution(getActivity(), startTime, CloudHelper.capitalizeWords("Places"), intent, new PhaseListener() {
				@Override
				public void onSaveStarted() {
					if (getActivity() == null) return;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(progressBar != null)
								progressBar.setVisibility(View.VISIBLE);
							System.out.println("Progress check : syncFavouriteCall clicked : Start : Visibility : visible");
						}
					});
				}

				@Override
				public void onSaveFailed() {
					if (getActivity() == null) return;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(progressBar != null)
								progressBar.setVisibility(View.GONE);

							// After a 200 ms delay, the failure path still shows the submitted
							// toast, then moves to the map view.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (getContext() == null) return;
									showSubmittedToast();
									((ContributionActivity) getContext()).showFragment(tableName, "map_view");
									System.out.println("Progress check : syncFavouriteCall clicked : Failed : Visibility : Gone");
								}
							}, 200);
							shouldRefreshOnResume = true;
						}
					});
				}

				@Override
				public void onSaveDone() {
					if (getActivity() == null) return;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The photo is uploaded only after the record saves and only when a
							// network is available.
							if(CloudHelper.checkNetworkWithToast(getContext(), false, ""))
							{
								uploadPhoto();
							}

							if(progressBar != null)
								progressBar.setVisibility(View.GONE);

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (getContext() == null) return;
									showSubmittedToast();
									// Ask for a rating after the first contribution and then after every fourth one
									if (preferences.getBoolean("aapirator_show_after_contribution", true)) {

										// Worked counts: before the first prompt, a stored 0
										// becomes 1, so the rating is asked and the count reset.
										// After that, a stored 3 becomes 4, so the rating is asked
										// and 0 is stored, while 1 to 3 are stored as is.
										int count = preferences.getInt("appirater_contribute_count", 0);
										count++;
										System.out.println("contribute count : " + count);
										if (!preferences.getBoolean("APPIRATOR_CONTRIBUTE_SHOWN_FIRST_TIME", false)) {


											if (count == 1) {
												editor.putInt("appirater_contribute_count", 0).apply();
												editor.putBoolean("APPIRATOR_CONTRIBUTE_SHOWN_FIRST_TIME", true).apply();
												editor.apply();

												CloudHelper.requestAppRating(getActivity());
											} else if (count == 4) {
												CloudHelper.requestAppRating(getActivity());
												editor.putInt("appirater_contribute_count", 0).apply();
											}
										} else {

											if (count == 4) {
												CloudHelper.requestAppRating(getActivity());
											}
											editor.putInt("appirater_contribute_count", (count == 4) ? 0 : count).apply();
										}
									}

									((ContributionActivity) getContext()).finish();
									System.out.println("Progress check : syncFavouriteCall clicked : Complete : Visibility : Gone");
								}
							}, 200);
							// The activity is finished after the delayed toast. The flag covers a
							// return to this fragment before that happens.
							shouldRefreshOnResume = true;
						}
					});
				}
			}, contributionData);
		}
		catch (Exception e)
		{
			// If queuing throws, the same failure handling runs at once, without the 200 ms delay.
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
			showSubmittedToast();
			((ContributionActivity)getContext()).showFragment(tableName, "map_view");
			System.out.println("Progress check : syncFavouriteCall clicked : Catch : Visibility : Gone");
		}
	}

	/**
	 * Copies each non-blank form field into the record by label, relying on inputViews and labels
	 * sharing indexes.
	 */
	private void collectFields()
    {
		for(int i=0; i<inputViews.size(); i++) {
            if(((TextView) inputViews.get(i)).getText() != null && !((TextView) inputViews.get(i)).getText().toString().trim().equalsIgnoreCase("")) {
				// Labels are normalized by trimming, lowercasing and turning underscores into
				// spaces, so "Phone_Number" becomes "phone number" and " Note" becomes "note".
				String label = labels.get(i).trim().toLowerCase().replace("_", " ");

                String value = ((TextView) inputViews.get(i)).getText().toString();
                // val_1 joins lines with ", " and collapses doubled commas: "a,\nb" becomes "a,,
                // b" and then "a, b". val_2 keeps each line break as a literal backslash-n marker
                // with spaces around it.
                String val_1 = value.replace("\n", ", ").replace(",,",",").trim();
				String val_2 = value.replace("\n", " \\n ").trim();

					// Description and note keep line breaks through val_2, and the other known
					// labels use val_1.
					switch (label) {
						case "twitter account":
							contributionData.setTwitterAccount(val_1);
							break;
						case "phone number":
							contributionData.setPhoneNumber(val_1);
							break;
						case "headquarter":
							contributionData.setHeadQuarter(val_1);
							break;
						case "entry time":
							contributionData.setEntryTime(val_1);
							break;
						case "industry":
							contributionData.setIndustry(val_1);
							break;
						case "founding year":
							contributionData.setFoundingYear(val_1);
							break;
						case "founder":
							contributionData.setFounder(val_1);
							break;
						case "email address":
							contributionData.setEmail(val_1);
							break;
						case "how to go":
							contributionData.setHowToGo(val_1);
							break;
						case "capacity":
							contributionData.setCapacity(val_1);
							break;
						case "address":
							contributionData.setAddress(val_1);
							break;
						case "website":
							contributionData.setWebsite(val_1);
							break;
						case "description":
							contributionData.setDescription(val_2);
							break;
						case "when to go":
							contributionData.setWhenToGo(val_1);
							break;
						case "type":
							contributionData.setType(val_1);
							break;
						case "facebook account":
							contributionData.setFacebookAccount(val_1);
							break;
						case "note":
							contributionData.setNote(val_2);
							break;
						case "why to go":
							contributionData.setWhyToGo(val_1);
							break;
						case "wonder flag":
							contributionData.setWonderFlag(val_1);
							break;
						case "also known as":
							contributionData.setAlsoKnownAs(val_1);
							break;
						// Labels with no case here, such as country, city and category, are set by
						// the field listeners or not at all.
						default:
							break;
					}
                }
            }
    }

	/**
	 * Acts only on the city row. It builds suggestions for the current country unless they are
	 * already loaded, and asks for a country when countryName is blank.
	 */
	private boolean onFieldTouched(final int position, AutoCompleteEditText autoCompleteEditText, View v, MotionEvent event) {
		if (labels.get(position).equalsIgnoreCase("city")) {
			if (countryName.trim().length() > 0) {
				if (!skipCityLookup) {
					setupSuggestions(tableName, position, rowLayout, autoCompleteEditText);
				}
			} else {
				CloudHelper.showToastWithDuration(getActivity(), "Please select a Country", Toast.LENGTH_SHORT);
			}
		}

		return false;
	}

	private void bindPhotoClick() {
		photoView.setOnClickListener(this::onPhotoClicked);
	}

	private void bindContributeClick() {
		contributeButton.setOnClickListener(this::onContributeClicked);
	}

	private void bindMapPickerClick() {
		selectLocationLayout.setOnClickListener(this::openMapPicker);
	}

	/**
	 * A non-blank name enables the button, turns on the activity's back warning and stores the
	 * trimmed name. Clearing the field disables the button but leaves the last name in the record.
	 */
	private void bindNameWatcher() {
		recipeNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (recipeNameInput.getText().toString().trim().length() > 0)
				{
					contributeButton.setEnabled(true);
					contributeButton.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
					ContributionActivity.warnOnBack = true;
					contributionData.setEntityName(recipeNameInput.getText().toString().trim());
				}
				else
				{
					contributeButton.setEnabled(false);
					contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));
					ContributionActivity.warnOnBack = false;
				}
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});
	}

	/**
	 * Every handler uses views found in onActivityCreated, so this runs at the end of it.
	 */
	private void setupListeners() {
		bindPhotoClick();
		bindContributeClick();
		bindNameWatcher();
		bindMapPickerClick();
	}

	/**
	 * Runtime permissions exist only from API 23 on, so older devices go straight to the chooser.
	 */
	private void onPhotoClicked(View view)
	{
		System.out.println("Contribute update : image view clicked : version code : " + Build.VERSION.SDK_INT) ;
		if(Build.VERSION.SDK_INT < 23)
		{
			System.out.println("Contribute update : image view clicked : Below M") ;
			showMediaChooser(true);
		}
		else
		{
			int resultCheckWrite = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int resultCheckRead = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
			int resultCheckCamera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

			// If any of the three permissions is missing, all three are requested through the
			// activity with code 101, and the activity is told the contribution type first.
			if(resultCheckWrite == PackageManager.PERMISSION_DENIED ||
					resultCheckRead == PackageManager.PERMISSION_DENIED || resultCheckCamera == PackageManager.PERMISSION_DENIED)
			{
				System.out.println("Contribute update : image view clicked : permission denied") ;
				((ContributionActivity)getActivity()).setContributionType(1);
				ActivityCompat.requestPermissions(getActivity(),
						new String[]{	Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA,
						},
						101);
			}
			else
			{
				System.out.println("Contribute update : image view clicked : permission granted") ;

				showMediaChooser(true);
			}
			System.out.println("Contribute update : image view clicked : permission check done") ;
		}
	}

    /**
     * The flag picks photo or video wording. onMediaChoiceSelected matches the chosen entry by its
     * text, so it must use the same strings.
     */
    private void showMediaChooser(boolean showPhotoOptions) {
		final CharSequence[] items = new CharSequence[] {

				getString(showPhotoOptions?R.string.take_photo:R.string.capture_video),
				getString(R.string.choose_from_library),
				getString(R.string.cancel_title_case)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(showPhotoOptions?R.string.add_photo_msg:R.string.add_video_msg));
		builder.setItems(items, (dialog, item) -> onMediaChoiceSelected(items, showPhotoOptions, dialog, item));
		builder.show();
    }

	/**
	 * Needs a network, and the map activity is launched from the host activity with request code
	 * 505.
	 */
	private void openMapPicker(View view) {
		if(CloudHelper.checkNetworkWithToast(getActivity(), true, null))
		{
			Intent intent = new Intent(getActivity(), ContributePlaceMapLocationActivity.class);
			getActivity().startActivityForResult(intent, 505);
		}
	}

	/**
	 * Disables the button to block repeat taps. Each path that does not go on to submit or sign in
	 * turns it back on.
	 */
	private void onContributeClicked(View view) {
		contributeButton.setEnabled(false);
		preferences = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
		if(auth.getCurrentUser() != null)
		{
			submitContribution();
		}
		else if(CloudHelper.checkNetworkWithToast(getContext(), true, null))
		{
			showLoginDialog();
		}
		else
		{
			contributeButton.setEnabled(true);
		}
	}

	/**
	 * The dialog is dismissed whether or not a network is available.
	 */
	private void onGuestLoginClicked(Dialog dialog, View view) {
		if(CloudHelper.checkNetworkWithToast(getContext(), true, null))
		{
			loginAnonymously();
		}
		else
		{
			contributeButton.setEnabled(true);
		}
		dialog.dismiss();
	}

	private void onEmailLoginClicked(Dialog dialog, View view) {
		if(CloudHelper.checkNetworkWithToast(getContext(), true, null))
		{
			startFirebaseLogin();
		}
		else
		{
			contributeButton.setEnabled(true);
		}
		dialog.dismiss();
	}

	/**
	 * Signs in anonymously. On success it submits the contribution and then asks the navigation
	 * activity to sync.
	 */
	private void loginAnonymously()
	{
		if(CloudHelper.checkNetworkWithToast(getContext(), true, null))
		{
			FirebaseAuth.getInstance().signInAnonymously()
					.addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
						@Override
						public void onComplete(Task<AuthResult> task) {
							if (task.isSuccessful()) {
								userId = getUserId();

								System.out.println("AnonymousLogin succeded-- Uid: " + task.getResult().getUser().getUid());

								submitContribution();

								((NavigationActivity) getActivity()).syncAfterLogout();

							} else {
								System.out.println("--AnonymousLogin failed--: " + task.getException());
							}
						}
					});
			// Re-enabled as soon as sign-in starts, before its result arrives.
			contributeButton.setEnabled(true);
		}
	}

	private void onLaterClicked(Dialog dialog, View view)
	{
		contributeButton.setEnabled(true);
		dialog.dismiss();
	}

	/**
	 * Starts the capture or picker chosen in the chooser dialog. The camera photo and cancel
	 * entries return early, so requestCode is set on every path that reaches
	 * startActivityForResult.
	 */
	private void onMediaChoiceSelected(CharSequence[] items, boolean showPhotoOptions, DialogInterface dialog, int item) {
		Intent cameraIntent = null;

		int requestCode;

		if (items[item].equals(getString(showPhotoOptions?R.string.take_photo:R.string.capture_video)))
		{
			if(showPhotoOptions)
			{
				startImageCapture(RESULT_LOAD_IMAGE_FROM_CAMERA);
				return;
			}
			else
			{
				// Video capture starts only if some app can handle the intent.
				cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null)
				{
					requestCode = RESULT_LOAD_VIDEO_FROM_CAMERA;
				}
				else
				{
					return;
				}

			}
		}
		else if (items[item].equals(getString(R.string.choose_from_library)))
		{
			// The library picker is wrapped in a chooser and filtered to images or videos by the
			// flag.
			Intent pickPhoto = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickPhoto.setType(showPhotoOptions?"image/*":"video/*");
			cameraIntent = Intent.createChooser(pickPhoto, getString(R.string.select_file_msg));

			requestCode =(showPhotoOptions?RESULT_LOAD_IMAGE_FROM_LIBRARY:RESULT_LOAD_VIDEO_FROM_LIBRARY);
		}
		else
		{
			if (items[item].equals(getString(R.string.cancel_title_case)))
			{
				dialog.dismiss();
			}
			return;
		}
		startActivityForResult(cameraIntent, requestCode);
	}

	/**
	 * No output location is given, so the result carries only the thumbnail that onActivityResult
	 * reads from "data".
	 */
	private void startImageCapture(int requestCode)
	{
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(takePictureIntent, requestCode);
	}

	private String getAppName() {
		return getString(R.string.app_name);
	}

    /**
     * Offers Google as the only provider. The result comes back to onActivityResult under
     * RESULT_LINK_TO_ACCOUNT.
     */
    public void startFirebaseLogin() {

        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = new ArrayList<>();
        providers.add(new AuthUI.IdpConfig.GoogleBuilder().build());

        try {
            // Create and launch sign-in intent
			Intent kIntent = AuthUI.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .setTosAndPrivacyPolicyUrls("http://www.company.example/terms.php", "http://www.company.example/privacy.php")
                    .setLogo(R.drawable.logo)
                    .setTheme(R.style.AppTheme)
                    .build();
            startActivityForResult(kIntent, RESULT_LINK_TO_ACCOUNT);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Builds the image name from uid, media index and startTime: uid "u1", index 0 and stamp 12345
     * give "u1_0_12345". A null uid becomes the text "null".
     */
    private String buildFileName(boolean isPhoto, boolean showFullName)
    {
        String fileName = "";
		userId = getUserId();
		fileName = userId + "_" + mediaIndex + "_" + startTime;
        if (showFullName)
        {
            fileName.concat(isPhoto ? ".jpg" : ".mp4");
        }
        return fileName;
    }
    /**
     * Gives "user_contribution/user_photo/" for photos and "user_contribution/user_video/" for
     * videos.
     */
    public static String buildStoragePrefix(boolean isPhoto) {
        return "user_contribution/"+(isPhoto?"user_photo":"user_video")+"/";
    }

    /**
     * Uploads the local image at mediaPath to storage under the photo prefix, for example
     * "user_contribution/user_photo/u1_0_12345". It does nothing when there is no file.
     */
    private void uploadPhoto()
    {
		File file = null;

		try {
			if(mediaPath != null)
				file = new File(mediaPath);
		} catch(Exception e) {
			e.printStackTrace();
		}

        if(file == null || !file.exists())
		{
			return;
		}

		String fileName = buildFileName(true, true);
		String storagePrefix = buildStoragePrefix(true);
		final String remoteUri = storagePrefix+fileName;

		CloudHelper.uploadMedia(GlobalApplication.getStorage(), true, remoteUri,
				file,
				new TaskCallback() {
					@Override
					public void onComplete()
					{
						// The record's image URL is set again to the same name once the upload
						// completes.
						contributionData.setEntityImageUrl(buildFileName(true, false));
					}

					@Override
					public void onError(Exception e)
					{
						CloudHelper.showToastWithDuration(getContext(), getResources().getString(R.string.upload_photo_video_failed_text),Toast.LENGTH_SHORT);
					}

					@Override
					public void onProgress(int progress)
					{

					}
				});
    }

    /**
     * Shows a non-cancelable dialog with sign-in, guest and later choices, but only while nobody
     * is signed in. Each choice dismisses it through its handler.
     */
    private void showLoginDialog() {

        String loginNote = getContext().getResources().getString(R.string.contribute_recipe_login_dialog_message);

        if(FirebaseAuth.getInstance().getCurrentUser() == null) {
            final Dialog dialog = new Dialog(new ContextThemeWrapper(getContext(), R.style.MyCustomDialogThemeWithParentWidth));
            dialog.setContentView(R.layout.dialog_firebase_login);

            TextView title = (TextView) dialog.findViewById(R.id.login_title);
            title.setText(R.string.user_login_text);

            TextView msg = (TextView) dialog.findViewById(R.id.login_msg);

            // Falls back to a second message string if the first lookup gives null.
            if(loginNote == null)
                loginNote = getString(R.string.edubank_login_advantage_alert);

            msg.setText(loginNote);

            LinearLayout layLoginEmail = (LinearLayout) dialog.findViewById(R.id.ll_login_email);
            TextView emailLoginText = (TextView) dialog.findViewById(R.id.login_email);
            emailLoginText.setText(R.string.sign_in);

            LinearLayout layLoginGuest = (LinearLayout) dialog.findViewById(R.id.ll_login_guest);
            TextView guestLoginText = (TextView) dialog.findViewById(R.id.login_guest);
            guestLoginText.setText(R.string.sign_in_guest_login_text);

            LinearLayout layLater = (LinearLayout) dialog.findViewById(R.id.ll_later);
            TextView laterLoginText = (TextView) dialog.findViewById(R.id.login_later);
            laterLoginText.setText(getString(R.string.later));

            layLoginEmail.setOnClickListener(view -> onEmailLoginClicked(dialog, view));
            layLoginGuest.setOnClickListener(view -> onGuestLoginClicked(dialog, view));
			layLater.setOnClickListener(view -> onLaterClicked( dialog, view));

			dialog.setCancelable(false);

            dialog.show();
        }
    }
}
