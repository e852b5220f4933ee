/*
 * Collects one language contribution (a word, its category, a phonetic spelling, an optional photo
 * and an optional recorded clip) and hands it to a background save service. onActivityCreated
 * looks up the views, loads localized labels, and starts filling the single EntityInfo record that
 * every later step writes into. The contribute button saves straight away when a Firebase user
 * exists; otherwise a login dialog leads to email or anonymous sign-in, and each successful
 * sign-in calls contributeToFirestore. Gallery picks and camera captures return through
 * onActivityResult, are written as JPEGs into folderPath, and leave filePath pointing at the
 * result. The save service reports its phases to SyncProgressListener, which uploads the media and
 * then closes the activity or switches views. Recording state is kept in static fields of
 * ContributionActivity.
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
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs a "tableName" string in its arguments bundle and a host that can be cast to
 * ContributionActivity. The sign-in paths also cast the host to NavigationActivity.
 */
public class ContributeLanguageFragment extends Fragment {
	
	 private ImageView contributeImage;
	 /**
	  * The one record for the whole screen. The text watcher, saveFormInputs,
	  * contributeToFirestore and the upload callbacks all write into it, before and after it is
	  * passed to the save service.
	  */
	 private EntityInfo contributionData;
	 private Button contributeButton;
	 private AutoCompleteTextView categoryEdit;
	 private EditText phoneticEdit,recipeNameEdit;
	 private ImageView recordAudioIcon,playAudioIcon;
	 private TextView categoryText,phoneticText,audioText,recordAudioText,playAudioText;
	 private LinearLayout recordAudioLayout,playAudioLayout;
	 private String userId;
	 /**
	  * Camera thumbnail. When it is non-null, saveResizedImage and copyImageToFolder write this
	  * bitmap instead of decoding a file. A gallery pick resets it to null.
	  */
	 private 	Bitmap previewBitmap=null;
	 /**
	  * Set once in onActivityCreated. The audio path, the remote media names and the cache
	  * download name all include it, so every file of one contribution shares the same number.
	  */
	 private long timestamp;
	 private String userDetailTable;
	 /**
	  * folderPath is BASE_PATH + "contribute/". audioFilePath is the local recording target inside
	  * that folder.
	  */
	 private String folderPath,audioFilePath;
	 private MediaPlayer mediaPlayer;
	 /**
	  * Goes into every file name. Nothing in this class changes it, so names take the form
	  * userId_0_timestamp.
	  */
	 private int fileCounter=0;
	 /**
	  * Shown by SyncProgressListener when the save starts and hidden when it fails or finishes.
	  * The catch in contributeToFirestore also hides it.
	  */
	 ProgressBar progressBar;
	 /**
	  * Localized UI text, each filled in onActivityCreated from localizedMessages, with an English
	  * default when the key has no value.
	  */
	 private String okLabel,categoryLabel,phoneticLabel,audioLabel,contributeLabel,playLabel,stopLabel,recordLabel,audioPermissionTitle,recordPermissionMessage,enterCategoryHint,enterWordHint,enterPhoneticHint;
	 private String baseLanguage,fileBaseName;
	 /**
	  * Read from the arguments. It is used as the record's link and default category, and as the
	  * key passed to showFragment when returning to the language view.
	  */
	 String tableName;
	 private SharedPreferences prefs;
	 SharedPreferences.Editor prefsEditor;
	 /**
	  * Checked after a successful sign-in. When true, the photo source dialog opens and the flag
	  * is cleared.
	  */
	 private boolean showMediaDialogAfterLogin=false;
	 private SimpleDateFormat timestampFormat;
	 ArrayList<String> defaultCategories=new ArrayList<String>();
	 private  Typeface customTypeface = null;
	 /**
	  * Chosen in onActivityCreated. createImageFile resolves the app-name folder through it, so
	  * camera results depend on onActivityCreated having run first.
	  */
	 public StorageDirectory storageDirProvider = null;
	 /**
	  * Maps each key in keywordKeys to its translated text, as returned by
	  * AppDataStore.getTranslations.
	  */
	 private HashMap<String, String> localizedMessages;
	 private ArrayList<String> keywordKeys;
	/**
	 * Captures the FirebaseAuth instance and whatever user is signed in at construction time.
	 * currentUser may be null here; getUserId fills it later once someone signs in.
	 */
	public ContributeLanguageFragment(){
		defaultCategories=new ArrayList<String>();
		keywordKeys =new ArrayList<String>();
		localizedMessages =new HashMap<String, String>();
		timestampFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
		firebaseAuth=FirebaseAuth.getInstance();
		currentUser=firebaseAuth.getCurrentUser();
	}
	/**
	 * No output URI is supplied, so the camera app returns only a small thumbnail in the "data"
	 * extra. The CAMERA_REQUEST_CODE_PREVIEW_FRAGMENT case reads that extra.
	 */
	private void startImageCapture(int requestCode) {
        Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(captureImage, requestCode);
	}

	/**
	 * Completes the record and queues the save. Form fields are copied first. The user name is the
	 * cloud name when signed in, or the guest label otherwise. Remote image and audio names are
	 * set only when the local file exists, with the local path kept in fallback or alias. Finally
	 * the record is enqueued with a listener that drives the uploads and the UI.
	 */
	private void contributeToFirestore() {

		saveFormInputs();
		System.out.println("Contribute FireStore : contribute to fireStore");

		if (firebaseAuth.getCurrentUser() != null) {
			contributionData.setUserName(CloudHelper.getUserName(getActivity()));
		}
		else {
			contributionData.setUserName(getContext().getResources().getString(R.string.sign_in_guest_text));
		}

		// File construction can only fail on a null path, which is already ruled out. The try just
		// keeps imageFile null on any surprise, so the exists check below skips the image.
		File imageFile = null;
		try{
			if(filePath!=null) {
				imageFile=new File(filePath);
			}
		}catch (Exception e){
		 e.printStackTrace();
		}
		if(imageFile!=null && imageFile.exists()){
			// Stores only the remote name, not the folder. For example, user "u1" with timestamp
			// 1700 gives "u1_0_1700". uploadPhoto and uploadAudio later write the same name again
			// when their upload completes.
			contributionData.setEntityImageUrl(buildFileName(true, false).toString());
			contributionData.setFallback(filePath);
		}

		File audioFile=null;
		try {
			if (audioFilePath != null) {
				audioFile = new File(audioFilePath);
			}
		}catch (Exception e){
		 e.printStackTrace();
		}
		// A recording path is always set after onActivityCreated, so whether the file exists on
		// disk decides if audio is attached. A click on contribute without recording leaves
		// audioUrl unset.
		if (audioFile != null && audioFile.exists())
		{
			contributionData.setAudioUrl(buildFileName(false, false).toString());
			contributionData.setAlias(audioFilePath);
		}
		try {

			System.out.println("EduBank check : Home Activity : syncFavouriteCall");
			Intent i = new Intent(getContext(), SaveContributionToFirebaseService.class);
			// Snapshot of the flag at enqueue time. The contribute button stops an active
			// recording before reaching here, so a finished recording reads as true, and the
			// listener uploads audio only in that case.
			boolean mAudioStopped = audioStopped;

			// The save runs through the service. If enqueueing throws, the catch block below
			// mirrors the onSaveFailed path directly: hide progress, show the toast, switch view.
			SaveContributionToFirebaseService.enqueueContribution(getActivity(), timestamp, CloudHelper.capitalizeWords("language"), i, new SyncProgressListener(this, mAudioStopped), contributionData);
		}catch (Exception e){
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
			showSubmittedToast();
			((ContributionActivity)getContext()).showFragment(tableName,"language_view");
			System.out.println("Progress check : syncFavouriteCall clicked : Catch : Visibility : Gone");

		}
	}
	/**
	 * Blank fields leave the earlier values in place. For example, an empty category keeps the
	 * tableName default set in onActivityCreated. The entity name is not set here; the text
	 * watcher writes it on each change.
	 */
	private void saveFormInputs() {

		try {
			String dishCategory = String.valueOf(categoryEdit.getText());
			String dishPhonetic = String.valueOf(phoneticEdit.getText());

			if (!dishCategory.equalsIgnoreCase("")) {
				contributionData.setCategory(dishCategory);
			}
			if (!dishPhonetic.equalsIgnoreCase("")) {
				contributionData.setPhonetic(dishPhonetic);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Set false when recording starts and true when it stops. Read once per save as the snapshot
	 * passed to SyncProgressListener.
	 */
	boolean audioStopped = false;

	/********************************************************************************
	 * Permission dialog to open Application setting for App permission
	 *************************************************************************************
	 */
	private void showPermissionDeniedDialog(boolean permission) {
		// permission true selects the media and camera wording; false selects the microphone
		// wording. The message is HTML, so Html.fromHtml renders the <b> parts in bold and turns
		// &amp; into an ampersand.
		String title, message,buttonPositive = "Open Settings", buttonNegative = "Cancel";
		title = "Permission required";

		if(permission) {
			message="Please give permission to access media and camera of your device by allowing <b>Files and media</b> &amp; <b>Camera</b> permissions";
		}else{

			message="Please give permission to record audio on your device by allowing <b>Microphone</b> permission";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getContext());

		// Initializing a new TextView to put in center of dialog box
		TextView tv = new TextView(getContext());

		// Setting the title manually
		tv.setText(title);
		// A TextView replaces the stock title so it can be centred and drawn on the title_bg
		// colour.
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);

		tv.setBackgroundColor(getResources().getColor(R.color.title_bg));
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		builder.setCancelable(false)
				.setCustomTitle(tv)

				.setMessage(Html.fromHtml(message))
				.setPositiveButton(buttonPositive,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								openAppSettings(dialog, id);
							}
						})
				.setNegativeButton(buttonNegative,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				// builder.show() creates and displays the dialog. Its buttons and message view
				// exist only after this, so the findViewById lookups below must come after it.
				AlertDialog alertDialog = builder.show();
		// initiating the alert dialog buttons
		Button btnPositive = (Button) alertDialog
				.findViewById(android.R.id.button1);// btnPositive
		// A null transformation method turns off the theme's all-caps styling, so the label keeps
		// its own letter case.
		btnPositive.setTransformationMethod(null); // set All caps" false for
													// positive button

		Button btnNegative = (Button) alertDialog
				.findViewById(android.R.id.button2);
		btnNegative.setTransformationMethod(null); // set All caps" false for
													// negative button

		TextView msg = (TextView) alertDialog.findViewById(android.R.id.message);
		msg.setGravity(Gravity.CENTER);
		alertDialog.show();
	}
	/**
	 * Overwrites the file at filename with a JPEG at quality 95. Without previewBitmap, the file
	 * is decoded in RGB_565 and rescaled to 320 px wide. With previewBitmap, the camera thumbnail
	 * is written unchanged. Every exception is caught and printed, so the method never throws.
	 */
	private void saveResizedImage(String filename) {
		FileOutputStream out = null;
		Bitmap imagefile = null;
		Bitmap resizedBitmap = null;
		// Read image file and resize
		try {

			if (previewBitmap == null) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				if (!filename.equalsIgnoreCase("")) {
					try {
						if(contributeImage!=null)
							contributeImage.destroyDrawingCache();
						imagefile = BitmapFactory.decodeFile(filename, o);
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
				// Resize to a fixed width of 320, keeping the aspect ratio
				final int IMAGE_MAX_SIZE = 320;
				int REQUIRED_WIDTH = IMAGE_MAX_SIZE;
				// If the plain decode returned null or threw, fall back to BitmapDecoder's sampled
				// decode with a 320 by 320 FIT target.
				if (imagefile == null) {
					// Fall back to a sampled decode
					final int REQUIRED_SIZE = 320;

					imagefile = BitmapDecoder.decodeSampledBitmap(filename, REQUIRED_SIZE, REQUIRED_SIZE,
							BitmapDecoder.ScaleMode.FIT);
				}
				// Keeps the aspect ratio with integer math, multiplying before dividing. A
				// 4000x3000 image gives 3000*320/4000 = 240, so the output is 320x240.
				int height = (imagefile.getHeight() * REQUIRED_WIDTH / imagefile.getWidth());
				int width = REQUIRED_WIDTH;

				resizedBitmap = scaleBitmap(imagefile, height, width);
					if (imagefile != null)
						imagefile.recycle();
			} else {
				resizedBitmap = previewBitmap;
			}
			// A recycled bitmap cannot be compressed. This also covers a previewBitmap that an
			// earlier call already recycled, in which case nothing is written.
			if (!resizedBitmap.isRecycled()) {

				// Write the imagefile to the file
				File imgfile = new File(filename);
				try {
					out = new FileOutputStream(imgfile);
					// write the compressed bitmap at the destination specified by filename.
					resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
					// Need to flush the output stream
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Frees the bitmap just written. When that bitmap is previewBitmap, the field
				// keeps a recycled bitmap until the next gallery pick or capture replaces it.
				if (!resizedBitmap.isRecycled()) {
					resizedBitmap.recycle();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * Same resize and JPEG step as saveResizedImage, but the source is sourcePath + filename. The
	 * result is written into folderPath, which is created first if missing, and filePath then
	 * points at the copy.
	 */
	private void copyImageToFolder(String sourcePath, String filename) {
		// Read image file and resize
		try {

			Bitmap imagefile = null;
			Bitmap resizedBitmap;
			if (previewBitmap == null) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				// The concatenation is empty only when both parts are empty. CopyImageTask and the
				// gallery cases pass a directory and a name split from one path.
				if (!(sourcePath + filename).equalsIgnoreCase("")) {
					try {
						if(contributeImage!=null)
							contributeImage.destroyDrawingCache();
						imagefile = BitmapFactory.decodeFile(sourcePath + filename, o);
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
				// Resize to a fixed width of 320, keeping the aspect ratio
				final int IMAGE_MAX_SIZE = 320;
				int REQUIRED_WIDTH = IMAGE_MAX_SIZE;
				if (imagefile == null) {
					// Fall back to a sampled decode
					final int REQUIRED_SIZE = 320;

					imagefile = BitmapDecoder.decodeSampledBitmap(sourcePath + filename, REQUIRED_SIZE, REQUIRED_SIZE,
							BitmapDecoder.ScaleMode.FIT);
				}
				int height = (imagefile.getHeight() * REQUIRED_WIDTH / imagefile.getWidth());
				int width = REQUIRED_WIDTH;

				resizedBitmap = scaleBitmap(imagefile, height, width);
			} else {
				resizedBitmap = previewBitmap;
			}
			// Writing compressed image to a new location
			File folder = new File(folderPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The copy keeps the source file name but lives in folderPath. For example,
			// "/sdcard/DCIM/a.jpg" becomes folderPath + "a.jpg".
			File imgFile = new File(folder.getAbsolutePath(), filename);
			FileOutputStream out = null;

			try {
				out = new FileOutputStream(imgFile);
				// write the compressed bitmap at the destination specified by filename.
				resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
				// Need to flush the output stream
				out.flush();
				out.close();
				// filePath moves to the copy only after the write succeeds. If the write fails,
				// filePath still names the source image, and loadPreviewImage and uploads use that
				// instead.
				filePath = imgFile.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both the decoded source and the scaled copy are recycled once written. When
			// previewBitmap was used, resizedBitmap is that bitmap, so it is recycled here too.
			if (imagefile != null)
				imagefile.recycle();
			resizedBitmap.recycle();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * Copies the InputStream object of cloud picture to cache directory of current application
	 * @param fileUri	: The Content Uri of image in Google Cloud
	 * @return			: String	: return the file path
	 */
	private String downloadToCache(URI fileUri) {
		 InputStream in = null;
		 OutputStream out = null;
		 
		// Uses the external cache when external storage is mounted and the internal cache
		// otherwise, creating the folder if needed.
		String externalStorageState = Environment.getExternalStorageState();
		// Selecting directory to download the image
		File appCache = null;
		if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			appCache = new File(getContext().getExternalCacheDir().getAbsolutePath());
		} else {
			appCache = getContext().getCacheDir();
		}
		if (!appCache.exists()) {
			appCache.mkdirs();
		}
		// File name is the app name followed by the timestamp
		String appName = getString(R.string.app_name).replace(" ", "");
		// The app name with spaces removed, plus the timestamp. App name "My App" with timestamp
		// 1700 gives "MyApp_1700.jpg". Each pick during one session reuses and overwrites this
		// file.
		File destination = new File(appCache, appName + "_" + timestamp + ".jpg");
		 
		try {
			// URIs with the Google provider prefix are read through the ContentResolver. Any other
			// value is treated as a URL and opened through Firebase Performance's URL wrapper,
			// which records network metrics.
			if (fileUri.toString().startsWith("content://com.google.android")) {
				in = getContext().getContentResolver().openInputStream(Uri.parse(fileUri.toString()));
			} else {
				in = FirebasePerfUrlConnection.openStream(new URL(fileUri.toString()));

			}
			try {
				out = new FileOutputStream(destination);

				// Copies in 256-byte chunks until read returns -1 at end of stream.
				byte[] buf = new byte[256];
				while (true) {
					int len = in.read(buf);
					if (len == -1) {
						break;
					}
					out.write(buf, 0, len);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Returns the destination path even when opening the output failed inside the inner
			// catch. In that case the file may not exist.
			return destination.getAbsolutePath();
		}catch (Exception e2){
			
			Log.d(this.getClass().getName(), "Exception: " + e2.getMessage());
			e2.printStackTrace();
			try{
				return destination.getAbsolutePath();
			} catch (Exception e3)
			{
				return null;
			}
		}
	}
	/**
	 * AsyncTask to load full size copy of image from external location such as Google Cloud
	 */
	private class CopyImageTask extends AsyncTask<Void, Void, Void> {
		
		private Intent intent;

		private ProgressDialog pd;

		private CopyImageTask(Intent intent) {
			super();
			this.intent = intent;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (this.intent != null) {
				// getDataString supplies the URI passed to downloadToCache. FilePathResult only
				// carries the path along; its second argument is not stored.
				filePath = new FilePathResult(downloadToCache(URI.create(this.intent.getDataString())),"0").path;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			// Splits the cached path just after its last slash. "/cache/MyApp_1700.jpg" becomes
			// "/cache/" and "MyApp_1700.jpg", which copyImageToFolder joins again to read the
			// file.
			copyImageToFolder(filePath.substring(0, filePath.lastIndexOf("/") + 1),
					filePath.substring(filePath.lastIndexOf("/") + 1));
			loadPreviewImage();
			pd.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Show progress dialog during copy of image
			pd = new ProgressDialog(getContext(),AlertDialog.THEME_HOLO_LIGHT);
			pd.setMessage(getString(R.string.loading_data));
			pd.setCancelable(false);
			pd.show();
		}
	}
	/**
	 * Receives save phases from the service. Each callback returns at once if the fragment is no
	 * longer attached to an activity. Otherwise it does its UI work through runOnUiThread, so it
	 * runs on the main thread whichever thread calls it.
	 */
	private static class SyncProgressListener implements PhaseListener {

		final ContributeLanguageFragment fragment;
		final boolean audioStopped;



		SyncProgressListener(ContributeLanguageFragment fragment, boolean audioStopped) {
			this.fragment = fragment;
			this.audioStopped = audioStopped;
		}


		@Override
		public void onSaveStarted() {
			if (fragment.getActivity() == null) return;
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (fragment.progressBar != null) {
						fragment.progressBar.setVisibility(View.VISIBLE);
					}
					// Photo and audio uploads start when the save starts and run alongside the
					// service save. With no network, neither upload starts and only the service's
					// own save proceeds.
					if (CloudHelper.checkNetworkWithToast(fragment.getContext(), false, "")) {    // upload only when the network is available
						fragment.uploadPhoto();
						if (audioStopped) {        // upload the audio file only if audio was recorded
							fragment.uploadAudio();
						}
					}
					System.out.println("Progress check : syncFavouriteCall clicked : Start : Visibility : visible");
				}
			});

		}

		@Override
		public void onSaveFailed() {
			if (fragment.getActivity() == null) return;
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (fragment.progressBar != null) {
						fragment.progressBar.setVisibility(View.GONE);
					}

					// Waits 200 ms, then shows the submitted toast and switches back to the
					// language view. pendingRefresh is set right away, so onResume also makes that
					// switch if the fragment resumes later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							// The fragment may detach during the delay. Without a context, the
							// toast and the cast to ContributionActivity are skipped.
							if (fragment.getContext() == null) return;
							fragment.showSubmittedToast();
							((ContributionActivity) fragment.getContext()).showFragment(fragment.tableName, "language_view");
							System.out.println("Progress check : syncFavouriteCall clicked : Failed : Visibility : Gone");

						}
					}, 200);

					fragment.pendingRefresh = true;

				}
			});

		}

		@Override
		public void onSaveDone() {

			if (fragment.getActivity() == null) return;
			fragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (fragment.progressBar != null) {
						fragment.progressBar.setVisibility(View.GONE);
					}
					// On success, waits 400 ms, then toasts and finishes the host activity. The
					// attach check inside the delayed runnable skips this if the fragment has
					// already gone.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (fragment.getContext() == null) return;
							fragment.showSubmittedToast();
							((ContributionActivity) fragment.getContext()).finish();
							System.out.println("Progress check : syncFavouriteCall clicked : Complete : Visibility : Gone");

						}
					}, 400);

					fragment.pendingRefresh = true;
				}
			});
		}
	}
	/**
	 * Holds one path string. The second constructor argument is accepted but not kept.
	 */
	public static class FilePathResult {
		
		public final String path;
		
		public FilePathResult(String path, String localizedStatus) {
			super();
			this.path = path;
		}
	}
	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the file at filePath, so the media store
	 * indexes the new capture and gallery apps can list it. filePath must already point at the
	 * saved image.
	 */
	private void scanMediaFile() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(filePath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		getContext().sendBroadcast(mediaScanIntent);
	}
	/**
	 * Returns a directory rather than a file: the app-name folder under storageDirProvider,
	 * created if needed. mkdirs returns false when the folder already exists, hence the exists
	 * check before giving up. The result is null when creation fails or external storage is not
	 * mounted.
	 */
	private File createImageFile() {
		File mediaStorageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			mediaStorageDir = this.storageDirProvider
					.resolveFile(getAppName());

			// Create the storage directory if it does not exist
			if ((mediaStorageDir != null) && (!mediaStorageDir.mkdirs())
					&& (!mediaStorageDir.exists())) {
				Log.d("Camera app_name",
						"failed to create directory");
				return null;
			}
		} else {
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}
		return mediaStorageDir;
	}
	/**
	 * Method that returns path of selected image from device gallery or other gallery aps.
	 * @param uri	: Content Uri of selected image
	 * @param activity	: Activity to manage query which extracts path of image
	 * @return  return full path of the image
	 */
	private String getPathFromUri(Uri uri, Activity activity) {
		// Reads the MediaStore DATA column of the first row to get a file system path. A null
		// cursor or an empty result throws, and the 532 case of onActivityResult catches it.
		String[] filePathColumn =new String[]{MediaStore.Images.Media.DATA} ;
		Cursor cursor = getActivity().managedQuery(uri, filePathColumn, null, null,
				null);
		int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}
	private String getAppName() {
		return getString(R.string.app_name);
	}
	 private String filePath="";
	 public static final String FIREBASE_SAVE_PATH = "user_contribution";
		/**
		 * true gives "user_contribution/user_photo/" and false gives
		 * "user_contribution/user_audio/". The trailing slash lets callers append a file name
		 * directly.
		 */
		public static String getContributionPath(boolean isImageFile)
		{
			return FIREBASE_SAVE_PATH+ "/" + (isImageFile?"user_photo":"user_audio")+"/";
		}
		 /**
		  * Refreshes userId, then joins userId, fileCounter and timestamp with underscores. User
		  * "u1" and timestamp 1700 give "u1_0_1700". With no signed-in user, userId is null and
		  * the name starts with "null_".
		  */
		 private String buildFileName(boolean isImageFile, boolean requireExtension)
			{
			 
					userId=getUserId();  
			  
			 	String filePath = userId+ "_" +fileCounter+ "_" + timestamp;

			if(requireExtension)
				{
					if(isImageFile)
					 {
					        
					       filePath.concat(".jpg");
					 }
					else
					 {
					    
					        filePath.concat(".mpeg");
					 }
					 
				}
			return filePath;
		}

	/**
	 * Package-private so SyncProgressListener and the catch in contributeToFirestore can show the
	 * same confirmation.
	 */
	final void showSubmittedToast() {
		CloudHelper.showToastWithDuration(getContext(),getContext().getResources().getString(R.string.contribution_submitted),Toast.LENGTH_SHORT);
	}
	/**
	 * Called only from SyncProgressListener.onSaveStarted, and only when recording had stopped.
	 * Uploads the local clip to user_contribution/user_audio/userId_0_timestamp. On failure it
	 * toasts. On completion it stores the bare name in the record's audioUrl.
	 */
	final void uploadAudio() {
		{
			File uploadFile =null;
			try{
				if(audioFilePath!=null)
					uploadFile=new File(audioFilePath);
			}catch (Exception e){
			 e.printStackTrace();
			}
			if(uploadFile!=null && uploadFile.exists())
					{
						userId=getUserId();  
						// fileBaseName is refreshed so it matches the name used for this upload.
						fileBaseName=userId+ "_" +fileCounter+ "_" + timestamp;
						String fileTitle = fileBaseName;
						String filePath = getContributionPath(false)+ fileTitle;
						/******** UPLOADING THE AUDIO FILE **********************/
						CloudHelper.uploadMedia(GlobalApplication.getStorage(), false, filePath,uploadFile,new TaskCallback() {
							@Override
							public void onProgress(int percentProgress) {

							}

							@Override public void onError(Exception exception)
							{
								CloudHelper.showToastWithDuration(getContext(),getResources().getString(R.string.upload_photo_video_failed_text),Toast.LENGTH_SHORT);
							}

							@Override
							public void onComplete() {
								contributionData.setAudioUrl(buildFileName(false, false));
								return;
							}
						});


					}

			}
		}


	/**
	 * Called from SyncProgressListener.onSaveStarted when the network is available. Uploads the
	 * image at filePath under user_contribution/user_photo/ using the buildFileName result.
	 * Nothing is uploaded when filePath is null or no file exists there.
	 */
	final void uploadPhoto() {
		File uploadFile =null;
		try {
				if(filePath!=null)
				{
					uploadFile=new File(filePath);
				}

		}catch (Exception e) {
			e.printStackTrace();
		}
		if(uploadFile!=null && uploadFile.exists())
			{
					String photoId =buildFileName(true,true).toString();
					// This local filePath holds the remote object path and shadows the field. The
					// field still names the local image.
					String filePath=getContributionPath(true)+photoId;
					/******** UPLOADING THE PHOTO ***********/
					CloudHelper.uploadMedia(GlobalApplication.getStorage(),true,filePath,uploadFile,new TaskCallback() {
						@Override
						public void onProgress(int percentProgress) {

						}

						@Override public void onError(Exception exception)
						{
							CloudHelper.showToastWithDuration(getContext(),getResources().getString(R.string.upload_photo_video_failed_text),Toast.LENGTH_SHORT);
						}

						@Override
						public void onComplete() {
							contributionData.setEntityImageUrl(buildFileName(true, false));
							return;
						}
					});

			}

	}
	
	/**
	 * Launches FirebaseUI sign-in with the email provider only, plus terms and privacy links, logo
	 * and theme. The result returns to onActivityResult under REQUEST_CODE_SIGN_IN. Any error
	 * while building the intent is only printed.
	 */
	public void startFirebaseLogin() {
		List<AuthUI.IdpConfig> providers = Arrays.asList(new

				AuthUI.IdpConfig.EmailBuilder().build());
		try {

				AuthUI.SignInIntentBuilder builder = AuthUI.getInstance().createSignInIntentBuilder();
			builder.setAvailableProviders(providers);
			builder.setTosAndPrivacyPolicyUrls("http://www.appmaker.example/terms.php", "http://www.appmaker.example/privacy.php");
				builder.setLogo(R.drawable.logo);
				builder.setTheme(R.style.AppTheme);

				startActivityForResult(builder.build(), REQUEST_CODE_SIGN_IN);


		}catch (Exception e){
		e.printStackTrace();
		}
   }

    /**
     * Both are set in the constructor. currentUser is a cache that getUserId and the sign-in
     * result fill once someone signs in.
     */
    FirebaseAuth firebaseAuth;
    FirebaseUser currentUser;
	/**
	 * Returns the cached uid if there is one. Otherwise it asks FirebaseAuth, caches any user it
	 * finds and returns that uid. It returns null when nobody is signed in.
	 */
	public String getUserId() {
		if(currentUser==null) {
			if(firebaseAuth.getCurrentUser()!=null)
				return (currentUser=firebaseAuth.getCurrentUser()).getUid();
			return null;
		}
		return currentUser.getUid();
	}
    /**
     * Scales through a Matrix with separate factors: newWidth/width and newHeight/height. Resizing
     * 640x480 to 320x240 uses 0.5 on both axes. The last argument false turns off bilinear
     * filtering. Note that height comes before width in the parameters.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {

            float scaleWidth = ((float) newWidth)/bitmapToScale.getWidth();
            float scaleHeight  = ((float) newHeight)/bitmapToScale.getHeight();

            Matrix matrix = new Matrix();
             matrix.postScale(scaleWidth,  scaleHeight);              
            return Bitmap.createBitmap(bitmapToScale, 0, 0,bitmapToScale.getWidth(),bitmapToScale.getHeight(), matrix, false);
    }
	
	/**
	 * Does the main setup and needs the inflated view and a "tableName" argument. It picks the
	 * storage provider, loads labels, reads preferences, finds the views, builds file paths, fills
	 * the fixed record fields and attaches every listener. Nothing in the form works until this
	 * has run.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// Any current SDK meets this test, so the pictures-directory provider is chosen.
	if(Build.VERSION.SDK_INT >= 8){
		this.storageDirProvider = new PicturesStorageDirectory();
	} else{
		this.storageDirProvider = new DcimStorageDirectory();
	}
	// Clears any stale refresh request when the fragment is set up again.
	pendingRefresh = false;
		defaultCategories.add("places");
		defaultCategories.add("food");
		defaultCategories.add("movie");
		defaultCategories.add("animal");
		defaultCategories.add("flora");
		defaultCategories.add("language");
		defaultCategories.add("people");
		defaultCategories.add("route");
	
		userDetailTable = "user_detail";
		keywordKeys.add("msg_contribute_lang");
		keywordKeys.add("msg_category_lang");
		keywordKeys.add("msg_phonetic_lang");
		keywordKeys.add("msg_audio_lang");
		keywordKeys.add("msg_record_lang");
		keywordKeys.add("msg_play_lang");
		keywordKeys.add("msg_stop_lang");
		keywordKeys.add("msg_recordingstarted_lang");
		keywordKeys.add("msg_audiorecordedsuccessfully_lang");
		keywordKeys.add("msg_ok_lang");
		keywordKeys.add("msg_audiopermission_lang");
		keywordKeys.add("msg_recordpermission_lang");
		keywordKeys.add("msg_entercategory_lang");
		keywordKeys.add("msg_enterphonetic_lang");
		keywordKeys.add("msg_enterword_lang");
		keywordKeys.add("msg_entername_lang");
		keywordKeys.add("msg_permissiondenied_lang");
		keywordKeys.add("msg_processing_lang");
		keywordKeys.add("msg_addphoto_lang");
		keywordKeys.add("msg_takephoto_lang");
		keywordKeys.add("msg_choosefromlibrary_lang");
		keywordKeys.add("msg_loading_lang");
		keywordKeys.add("msg_hangon_lang");
		keywordKeys.add("msg_later_lang");
		keywordKeys.add("msg_trynow_lang");
		keywordKeys.add("msg_internetturnonsubmit_lang");
		keywordKeys.add("msg_cancel_lang");

		// One request fetches translations for all keys listed above. Keys with no translation are
		// covered by the English defaults below.
		AppDataStore mDataStore = new AppDataStore(true);
		localizedMessages = mDataStore.getTranslations(keywordKeys);

		// The "myPref" store also holds the base language, the permission deny counters, the login
		// flags and the signed-in user's email and uid.
		prefs = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		// The timestamp is fixed here for the life of this fragment instance. Every name derived
		// from it stays stable across repeated recordings and picks.
		this.timestamp=System.currentTimeMillis();
		userId=getUserId();
		contributionData=new EntityInfo();
		progressBar = (ProgressBar)getView().findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);
		// Punjabi uses one bundled font and four other languages use another. For any other
		// language customTypeface stays null, and setTypeface(null) keeps the default font.
		baseLanguage = prefs.getString("base_lang_selected", null);
		if(baseLanguage!= null){
			if(baseLanguage.equalsIgnoreCase("punjabi")){
				customTypeface = Typeface.createFromAsset(
					    getActivity().getAssets(),
					    "fonts/bulara_5.ttf");
			}
			else if(baseLanguage.equalsIgnoreCase("gujarati") || baseLanguage.equalsIgnoreCase("telugu") || baseLanguage.equalsIgnoreCase("malayalam") || baseLanguage.equalsIgnoreCase("tamil")) {
				customTypeface = Typeface.createFromAsset(
					getActivity().getAssets(),
					"fonts/shruti.ttf");
			}
		}

		// The containsValue test always holds once get returns non-null, so in effect a label uses
		// the translation when its key maps to a non-null value. For example, a map without
		// "msg_ok_lang" gives null, and okLabel becomes "Ok".
		okLabel = localizedMessages.containsValue(localizedMessages.get("msg_ok_lang")) && localizedMessages.get("msg_ok_lang") != null
				? localizedMessages.get("msg_ok_lang") : "Ok";
		categoryLabel = localizedMessages.containsValue(localizedMessages.get("msg_category_lang")) && localizedMessages.get("msg_category_lang") != null
				? localizedMessages.get("msg_category_lang") : "Category";
		phoneticLabel = localizedMessages.containsValue(localizedMessages.get("msg_phonetic_lang")) && localizedMessages.get("msg_phonetic_lang") != null
				? localizedMessages.get("msg_phonetic_lang") : "Phonetic";
		audioLabel = localizedMessages.containsValue(localizedMessages.get("msg_audio_lang")) && localizedMessages.get("msg_audio_lang") != null
				? localizedMessages.get("msg_audio_lang") : "Audio";
		contributeLabel = localizedMessages.containsValue(localizedMessages.get("msg_contribute_lang")) && localizedMessages.get("msg_contribute_lang") != null
				? localizedMessages.get("msg_contribute_lang") : getResources().getString(R.string.contribute_button_text);
		playLabel = localizedMessages.containsValue(localizedMessages.get("msg_play_lang")) && localizedMessages.get("msg_play_lang") != null
				? localizedMessages.get("msg_play_lang") : "Play";
		recordLabel = localizedMessages.containsValue(localizedMessages.get("msg_record_lang")) && localizedMessages.get("msg_record_lang") != null
				? localizedMessages.get("msg_record_lang") : "Record";
		stopLabel = localizedMessages.containsValue(localizedMessages.get("msg_stop_lang")) && localizedMessages.get("msg_stop_lang") != null
				? localizedMessages.get("msg_stop_lang") : "Stop";
		audioPermissionTitle = localizedMessages.containsValue(localizedMessages.get("msg_audiopermission_lang")) && localizedMessages.get("msg_audiopermission_lang") != null
				? localizedMessages.get("msg_audiopermission_lang") : "Audio Permission";
		recordPermissionMessage = localizedMessages.containsValue(localizedMessages.get("msg_recordpermission_lang")) && localizedMessages.get("msg_recordpermission_lang") != null
				? localizedMessages.get("msg_recordpermission_lang") : "The app needs to access record permission to record audio.";
		enterCategoryHint = localizedMessages.containsValue(localizedMessages.get("msg_entercategory_lang")) && localizedMessages.get("msg_entercategory_lang") != null
				? localizedMessages.get("msg_entercategory_lang") : "Enter Category";
		enterPhoneticHint = localizedMessages.containsValue(localizedMessages.get("msg_enterphonetic_lang")) && localizedMessages.get("msg_enterphonetic_lang") != null
				? localizedMessages.get("msg_enterphonetic_lang") : "Enter Phonetic";
		enterWordHint = localizedMessages.containsValue(localizedMessages.get("msg_enterword_lang")) && localizedMessages.get("msg_enterword_lang") != null
				? localizedMessages.get("msg_enterword_lang") : "Enter Word";
		if (localizedMessages.containsValue(localizedMessages.get("msg_entername_lang")) && localizedMessages.get("msg_entername_lang") != null) {
			String enterRecipeName = localizedMessages.get("msg_entername_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_permissiondenied_lang")) && localizedMessages.get("msg_permissiondenied_lang") != null) {
			String permissionDenied = localizedMessages.get("msg_permissiondenied_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_processing_lang")) && localizedMessages.get("msg_processing_lang") != null) {
			String processing = localizedMessages.get("msg_processing_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_addphoto_lang")) && localizedMessages.get("msg_addphoto_lang") != null) {
			String addPhoto = localizedMessages.get("msg_addphoto_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_takephoto_lang")) && localizedMessages.get("msg_takephoto_lang") != null) {
			String takePhoto = localizedMessages.get("msg_takephoto_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_choosefromlibrary_lang")) && localizedMessages.get("msg_choosefromlibrary_lang") != null) {
			String chooseFromLibrary = localizedMessages.get("msg_choosefromlibrary_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_cancel_lang")) && localizedMessages.get("msg_cancel_lang") != null) {
			String cancelText = localizedMessages.get("msg_cancel_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_loading_lang")) && localizedMessages.get("msg_loading_lang") != null) {
			String loadingData = localizedMessages.get("msg_loading_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_hangon_lang")) && localizedMessages.get("msg_hangon_lang") != null) {
			String hangon = localizedMessages.get("msg_hangon_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_later_lang")) && localizedMessages.get("msg_later_lang") != null) {
			String laterText = localizedMessages.get("msg_later_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_trynow_lang")) && localizedMessages.get("msg_trynow_lang") != null) {
			String letTry = localizedMessages.get("msg_trynow_lang");
		}
		if (localizedMessages.containsValue(localizedMessages.get("msg_internetturnonsubmit_lang")) && localizedMessages.get("msg_internetturnonsubmit_lang") != null) {
			String withoutInternetMsg = localizedMessages.get("msg_internetturnonsubmit_lang");
		}

		contributeImage=(ImageView)getView().findViewById(R.id.contribute_image);
		recipeNameEdit=(EditText) getView().findViewById(R.id.recipe_name) ;
		categoryText=(TextView)getView().findViewById(R.id.tv_category);
		phoneticText=(TextView)getView().findViewById(R.id.tv_phonetic);
		audioText=(TextView)getView().findViewById(R.id.tv_audio);
		recordAudioLayout = (LinearLayout) getView().findViewById(R.id.recordAudio);
		recordAudioLayout.setEnabled(true);
		recordAudioLayout.setClickable(true);
		playAudioLayout = (LinearLayout) getView().findViewById(R.id.playAudio);
		recordAudioIcon=(ImageView)getView().findViewById(R.id.recordaudioImage);
		recordAudioText=(TextView)getView().findViewById(R.id.recordAudioText);
		playAudioIcon=(ImageView)getView().findViewById(R.id.playaudioImage);
		playAudioText=(TextView)getView().findViewById(R.id.playaudioText);
		contributeButton=(Button)getView().findViewById(R.id.contribute);
		phoneticEdit =(EditText) getView().findViewById(R.id.phoneticEditText);
		categoryEdit =(AutoCompleteTextView) getView().findViewById(R.id.catEdittext);

		categoryText.setTypeface(customTypeface);
		categoryText.setText(categoryLabel);
		phoneticText.setTypeface(customTypeface);
		phoneticText.setText(phoneticLabel);
		audioText.setTypeface(customTypeface);
		audioText.setText(audioLabel);
		contributeButton.setTypeface(customTypeface);
		contributeButton.setText(contributeLabel);
		// For user "u1" and timestamp 1700 this is "u1_0_1700". uploadAudio rebuilds it the same
		// way.
		fileBaseName=userId+ "_" +fileCounter+ "_" + timestamp;
		folderPath = AppConstants.BASE_PATH+"contribute/";
		// Built as folderPath + "ldAudio" + userId + timestamp + ".mpeg". User "u1" and timestamp
		// 1700 give ".../contribute/ldAudiou11700.mpeg". toggleAudioRecording uses the same
		// formula, so re-recording overwrites the same file.
		audioFilePath = folderPath+"ldAudio"+userId+ timestamp +".mpeg";
		new File(folderPath).mkdirs();
		recordAudioLayout.setEnabled(true);
		playAudioText.setTypeface(customTypeface);
		playAudioText.setText(playLabel);
		playAudioIcon.setImageResource(R.drawable.ic_audio_play);
		// Playback stays off until a recording has been stopped.
		playAudioLayout.setEnabled(false);
		recordAudioIcon.setImageResource(R.drawable.ic_audio_record);
		recordAudioText.setTypeface(customTypeface);
		recordAudioText.setText(recordLabel);
		Bundle args=getArguments();
		// getArguments must not be null; a missing bundle throws here and setup stops.
		tableName=args.getString("tableName");
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime=sdf.format(new Date());
		contributionData.setLink(tableName);
		contributionData.setDateTime(dateTime);
		contributionData.setAppName("Art Galleries");
		contributionData.setAppId("468");
		// The config flag decides whether the fixed name goes into the city or the country field.
		if(ConfigConstants.DEFAULT_FLAG) {
			contributionData.setCity("Art Galleries");
		}
		else
			contributionData.setCountry("Art Galleries");
		// Set last, so the category defaults to tableName until saveFormInputs copies a typed
		// category over it.
		contributionData.setCategory(tableName);

		//  Record method
		recordAudioLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With microphone permission granted, recording toggles at once. Otherwise the
				// system is asked for permission, with an explanation dialog first when the
				// platform says one is warranted. A grant arriving in onRequestPermissionsResult
				// starts recording.
				try {
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

						toggleAudioRecording(true);
					}
					else
						if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
								Manifest.permission.RECORD_AUDIO)) {

							new AlertDialog.Builder(getActivity()).setTitle(audioPermissionTitle)
									.setMessage(recordPermissionMessage)
									.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Prompt the user once explanation has been shown

											ActivityCompat.requestPermissions(getActivity(),
													new String[]{Manifest.permission.RECORD_AUDIO},
													RECORD_AUDIO_PERMISSION_REQUEST);
										}
									}).show();
						} else {
							ActivityCompat.requestPermissions(getActivity(),
									new String[]{Manifest.permission.RECORD_AUDIO},
									RECORD_AUDIO_PERMISSION_REQUEST);
						}
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
			}
		});
		//  Play audio method
		playAudioLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The same control plays and stops. While playing, a tap stops and releases the
				// player and re-enables recording. Otherwise a new player is built on
				// audioFilePath, prepared and started, and recording stays disabled until playback
				// completes.
				if(audioFilePath!=null && !audioFilePath.equalsIgnoreCase("")) {
					if(mediaPlayer!=null && mediaPlayer.isPlaying())
					{
						try {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer=null;
							recordAudioLayout.setEnabled(true);
							playAudioText.setText(playLabel);
							playAudioIcon.setImageResource(R.drawable.ic_audio_play);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						mediaPlayer=new MediaPlayer();
						try {
							mediaPlayer.setDataSource(audioFilePath);
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									recordAudioLayout.setEnabled(true);
									playAudioText.setText(playLabel);
									playAudioIcon.setImageResource(R.drawable.ic_audio_play);								}
							});
						} catch (IOException e) {
							e.printStackTrace();
							recordAudioLayout.setEnabled(true);
							playAudioText.setText(playLabel);
							playAudioIcon.setImageResource(R.drawable.ic_audio_play);						}
						try {
							mediaPlayer.prepare();
						} catch (IOException e) {
							e.printStackTrace();
							recordAudioLayout.setEnabled(true);
							playAudioText.setText(playLabel);
							playAudioIcon.setImageResource(R.drawable.ic_audio_play);						}
						mediaPlayer.start();
						recordAudioLayout.setEnabled(false);
						playAudioText.setText(stopLabel);
						playAudioIcon.setImageResource(R.drawable.ic_audio_pause);
					}
				}
			}
		});
		categoryEdit.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));

		categoryEdit.setTypeface(customTypeface);
		categoryEdit.setHint(enterCategoryHint);
		recipeNameEdit.setTypeface(customTypeface);
		recipeNameEdit.setHint(enterWordHint);
		phoneticEdit.setTypeface(customTypeface);
		phoneticEdit.setHint(enterPhoneticHint);
		// Suggestions are the distinct values of "ld_word_category" for the selected base
		// language, with "english" as the default.
		List<String> list=AppDataStore.getInstance().getDistinctColumnValues("ld_word_category", prefs.getString("base_lang_selected", "english"));
		 ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(),
					R.layout.one_item_ingredient_add, R.id.text1, list.toArray());
		categoryEdit.setAdapter(adapter);
		categoryEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, final boolean hasFocus) {
				// The drop-down is shown or hidden 50 ms after the focus change, through a Handler
				// on the main thread.
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						if(hasFocus){
							categoryEdit.showDropDown();
						}else{
							categoryEdit.dismissDropDown();
						}
					}
				};
				handler.postDelayed(r, 50);
			}
		});
	// Contribute starts disabled and only the word field's watcher enables it.
	contributeButton.setEnabled(false);
	contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));
	recipeNameEdit.addTextChangedListener(new TextWatcher()
	{
		public void afterTextChanged(Editable s) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		// A trimmed non-empty word enables contribute, sets the back-warning flag and stores the
		// trimmed word as the entity name. Clearing the field disables contribute again but leaves
		// the last stored name in the record.
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (recipeNameEdit.getText().toString().trim().length() > 0)
			{
				contributeButton.setEnabled(true);
				contributeButton.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
				ContributionActivity.warnOnBack =true;
				contributionData.setEntityName(recipeNameEdit.getText().toString().trim());
			}
			else
			{
				contributeButton.setEnabled(false);
				contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));
				ContributionActivity.warnOnBack =false;
			}
		}
	});
		
	contributeButton.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				// Both controls stay disabled while the save or login runs. The no-network and
				// "later" paths switch them back on.
				contributeButton.setEnabled(false);
				recordAudioLayout.setEnabled(false);
				prefs = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
				// Stops an active recording without a toast, so the clip is finalized and
				// audioStopped is true before contributeToFirestore checks the file.
				if(ContributionActivity.recording)
				{
					toggleAudioRecording(false);
				}
				if(firebaseAuth.getCurrentUser()!=null)
				{

					contributeToFirestore();
				}
				else
				{

					if(CloudHelper.checkNetworkWithToast(getContext(),true,null))
						showLoginDialog();
					else{
						contributeButton.setEnabled(true);
						recordAudioLayout.setEnabled(true);
					}
				}
			}
		});
	// Set Image of Preview layout
	contributeImage.setOnClickListener(new OnClickListener() {
		
		// On Android M and later, any missing storage or camera permission sets contribution type
		// 3 on the host and requests four permissions. The answer arrives under
		// CAMERA_PERMISSION_REQUEST. With everything granted, the photo source dialog opens
		// directly.
		public void onClick(View view) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
				int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

				if (writePermission == PackageManager.PERMISSION_DENIED || readPermission == PackageManager.PERMISSION_DENIED || cameraPermission == PackageManager.PERMISSION_DENIED) {
					((ContributionActivity) getActivity()).setContributionType(3);
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION}, CAMERA_PERMISSION_REQUEST);
					return;
				}
			}
			showAddMediaDialog(true);
		}
		
	});
	}
	/**
	 * Starts or stops recording depending on the shared static flag on ContributionActivity.
	 * Starting records AAC in an ADTS stream to audioFilePath, overwriting any earlier clip.
	 * Stopping releases the shared recorder and enables playback. notifyTheUser false skips the
	 * toasts, as the contribute button does.
	 */
	private void toggleAudioRecording(boolean notifyTheUser) {
		if (!ContributionActivity.recording) {
			audioStopped = false;
			try {
				audioFilePath = folderPath+"ldAudio" + userId  + timestamp + ".mpeg";
				ContributionActivity.recorder = new MediaRecorder();
				ContributionActivity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				ContributionActivity.recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
				ContributionActivity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				ContributionActivity.recorder.setOutputFile(audioFilePath);
				ContributionActivity.recorder.prepare();
				ContributionActivity.recorder.start();  // Recording is now started
				// The flag is set only after start() succeeds. If prepare or start throws, it
				// stays false and the icon and labels are left unchanged.
				ContributionActivity.recording=true;
				recordAudioIcon.setImageResource(R.drawable.ic_audio_stop_record);

				String msg1;
				if (localizedMessages.containsValue(localizedMessages.get("msg_recordingstarted_lang"))
					&& localizedMessages.get("msg_recordingstarted_lang") != null) {
					msg1 = localizedMessages.get("msg_recordingstarted_lang");
				} else msg1 = "Recording started";
				recordAudioText.setText(stopLabel);
				playAudioLayout.setEnabled(false);
				if (notifyTheUser) {


					CloudHelper.showToastWithDuration(getActivity(), msg1, Toast.LENGTH_SHORT);
				}
			}
			catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
			catch (IOException ex1) {
				ex1.printStackTrace();
			}
		}
		else {
			// Assumes a recorder is running; stop() and release() act on the static recorder
			// created in the branch above.
			audioStopped = true;
			ContributionActivity.recording=false;
			ContributionActivity.recorder.stop();
			ContributionActivity.recorder.release();
			ContributionActivity.recorder  = null;
			recordAudioIcon.setImageResource(R.drawable.ic_audio_record);
			recordAudioText.setText(recordLabel);
			playAudioLayout.setEnabled(true);

			String msg2;
			if (localizedMessages.containsValue(localizedMessages.get("msg_audiorecordedsuccessfully_lang"))
				&& localizedMessages.get("msg_audiorecordedsuccessfully_lang") != null) {
				msg2 = localizedMessages.get("msg_audiorecordedsuccessfully_lang");
			} else msg2 = "Audio recorded successfully";
			if (notifyTheUser) {
				CloudHelper.showToastWithDuration(getActivity(), msg2, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Request codes that onActivityResult switches on to recognise a camera photo or a video
	 * capture result.
	 */
	final static int CAMERA_REQUEST_CODE_PREVIEW_FRAGMENT = 224;
	final static int VIDEO_CAPTURE_REQUEST = 225;
	
	/**
	 * Lists take, choose and cancel, with photo or video wording depending on isForImage. A tap is
	 * matched by comparing the item's text to the same string resources. Gallery picks use request
	 * code 532 for images and 533 for videos.
	 */
	private void showAddMediaDialog(final boolean isForImage)  {
		CharSequence [] items = { getString(isForImage? R.string.take_photo : R.string.capture_video),
                getString(R.string.choose_from_library),
                getString(R.string.cancel_title_case) };
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(isForImage? R.string.add_photo_msg :R.string.add_video_msg));
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int item) {
	            if (items[item].equals(getString(isForImage? R.string.take_photo : R.string.capture_video))) {
	            	if (isForImage) {
	            		startImageCapture(CAMERA_REQUEST_CODE_PREVIEW_FRAGMENT);
	            	} else {
	            		Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						// Without an app that can record video, the tap does nothing.
						if (takeVideoIntent.resolveActivity(getContext().getPackageManager()) == null) {
							return;
						}
						startActivityForResult(takeVideoIntent, VIDEO_CAPTURE_REQUEST);
	            	}
	               
	            } else if (items[item].equals(getString(R.string.choose_from_library))) {
	            	Intent intent;
		            int REQUEST_CODE;
	            	if (isForImage) {
	            		intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            		intent.setType("image/*");
		            	REQUEST_CODE = 532;
	            	} else {
	            		intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	            		intent.setType("video/*");
		            	REQUEST_CODE = 533;
	            	}
	            	startActivityForResult(Intent.createChooser(
		            		intent, getString(
		            				R.string.select_file_msg)),
		            				REQUEST_CODE);
	            	
	            } else if (items[item].equals(getString(R.string.cancel_title_case))) {
	                dialog.dismiss();
	            }
	        }
	    });
	    builder.show();
	}

	/**
	 * Handles three result codes. 532 is a gallery image, CAMERA_REQUEST_CODE_PREVIEW_FRAGMENT is
	 * a camera thumbnail and REQUEST_CODE_SIGN_IN is FirebaseUI login. resultCode is checked only
	 * for sign-in. A cancelled pick gives null data, and the resulting exception is caught,
	 * leaving the state unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode){
				case 532:
					try {
					previewBitmap=null;

					Uri uri = data.getData();		// it gives the URI of selected image
					// Content URIs with the remote prefix are copied asynchronously. Local gallery
					// URIs are resized into the app folder right away, and file URIs have the scheme stripped
					// to get a path.
					if (uri.getScheme().equalsIgnoreCase("content")) {
						if (data.getDataString().startsWith("content://com.google.android")) {
							new CopyImageTask(data).execute();
						} else {
							filePath = getPathFromUri(uri, getActivity());
							if (filePath != null && !filePath.equalsIgnoreCase(""))
							{
								String sourcePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
								String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
								copyImageToFolder(sourcePath, fileName);		// copy the image from Gallery location to app image folder
							}
							// Set Image of Preview layout
							loadPreviewImage();

						}
					}
					else if (uri.getScheme().equalsIgnoreCase("file")) {

						filePath = data.getDataString().replace("file://", "");
						if (filePath != null && !filePath.equalsIgnoreCase("")) {
							String sourcePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
							String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
							copyImageToFolder(sourcePath, fileName);		// copy the image from Gallery location to app image folder
						}
						loadPreviewImage();	// Set Image of Preview layout
					}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				case CAMERA_REQUEST_CODE_PREVIEW_FRAGMENT:
					try {
					// Creates IMG_<yyyyMMdd_HHmmss>_<random>.jpg in the app-name folder. When
					// createImageFile returns null, File.createTempFile uses the system temp
					// directory instead. The thumbnail is written into that file, shown in the
					// preview, and announced to the media scanner.
					if(data != null && data.getExtras() != null){
						//set the file name with timestamp of creation
						String timeStamp = timestampFormat.format(new Date());

						File actualImageFile = null;
						File mediaStorageDir = createImageFile();
						try
						{
							actualImageFile = File.createTempFile("IMG_" + timeStamp + "_", ".jpg", mediaStorageDir );
							filePath = actualImageFile.getAbsolutePath();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
						previewBitmap=(Bitmap)data.getExtras().get("data");  	// the bitmap returned by the camera app
						saveResizedImage(filePath);		// save compressed image using data obtained from the camera app			
						loadPreviewImage();				// fetch the image for load on preview layout
						scanMediaFile();			// Broadcast for the system to scan the new media and make available to gallery apps
					}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				// On success the current user is cached, the host is told, the email and uid are
				// saved to preferences, and two Firestore documents are written in one batch under
				// user_detail/<uid>. The batch result only sets the is_firebase_login flag. On
				// failure or cancel, contribute is re-enabled if a word was entered.
				case REQUEST_CODE_SIGN_IN:
					if (resultCode == Activity.RESULT_OK) {
						IdpResponse.fromResultIntent(data);
						if (firebaseAuth != null) {
							if (currentUser == null)
								currentUser = firebaseAuth.getCurrentUser();

							if (currentUser != null) {
								userId = getUserId();
								((NavigationActivity) getActivity()).onLoginSuccess(true, true);

								// Reopens the photo source dialog when a media request was set to
								// wait for login.
								if (showMediaDialogAfterLogin) {
									showAddMediaDialog(true);
									showMediaDialogAfterLogin = false;
								}
								prefsEditor.putString("userEmailId", currentUser.getEmail());
								prefsEditor.apply();
								prefsEditor.putString("firebase_user_id", currentUser.getUid()).apply();
								ContributionRecord rec = new ContributionRecord("80",
										"Art Galleries", "com.appmaker.art.gallery", null);
								FirebaseFirestore db = FirebaseFirestore.getInstance();

								WriteBatch batch = db.batch();

								Map<String, Object> data1 = rec.toMap();

								// The app record goes to user_detail/<uid>/app_collection/<fixed
								// app id> and the profile to user_detail/<uid>/profile/login_info.
								// Both are set in the same batch, so they commit together or not
								// at all.
								DocumentReference topEntityReference = db.collection(userDetailTable)
										.document((currentUser.getUid())).collection("app_collection").document("468");
								batch.set(topEntityReference, data1);

								UserProfile profile = new UserProfile(currentUser.getUid(), currentUser.getDisplayName(),
										currentUser.getEmail(), String.valueOf(currentUser.getPhotoUrl()));
								Map<String, Object> dataProfile = profile.toUserMap();

								DocumentReference topEntityReferenceProfile = db.collection(userDetailTable).document((currentUser.getUid())).collection("profile")
										.document("login_info");

								batch.set(topEntityReferenceProfile, dataProfile);

								try {
									batch.commit().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {

										@Override
										public void onComplete(Task<Void> task) {
											if (task.isSuccessful()) {
												prefsEditor.putBoolean("is_firebase_login", true).apply();
												System.out.println("onActivityResult " + "User Detail saved Data saved ");
											} else {
												prefsEditor.putBoolean("is_firebase_login", false).apply();
												System.out.println("onActivityResult " + "Data not saved :" + task.getException());
											}

										}

									});
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The contribution is queued right after the batch starts, without
								// waiting for the profile write to finish.
								contributeToFirestore();
							}

						}
					}else{
						// re-enable the buttons for users who tapped contribute without logging in
						if(recipeNameEdit.getText().toString().trim().length() > 0) {
							contributeButton.setEnabled(true);
							recordAudioLayout.setEnabled(true);
						}
					}
			}
		}
	/**
	 * First decodes only the bounds. It then samples by the smaller ratio of image size to view
	 * size, decodes, and scales the result to 100x100 whatever the aspect ratio. A 320x240 photo
	 * in a 100x100 view gives min(3,2) = 2, a 160x120 decode, then 100x100.
	 */
	private void loadPreviewImage() {
		int targetW = contributeImage.getWidth();
		int targetH = contributeImage.getHeight();

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = 1;
		// A view not yet laid out reports 0 by 0. In that case scaleFactor stays 1 and the full
		// image is decoded.
		if (targetW > 0 || targetH > 0) {
			scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		}

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
		File imgFile = new File(filePath);
		if (imgFile.exists()) {
			try {
				contributeImage.destroyDrawingCache();

				contributeImage.setImageResource(0); // set the image to null
				/**
				 * to scale the bitmap to 100 * 100 dimensions
				 */
				bitmap = scaleBitmap(bitmap, 100, 100);
				contributeImage.setImageBitmap(bitmap);
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

		/**
		 * Only inflates the layout. The views are looked up later in onActivityCreated through
		 * getView.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_contribute_language, container, false);
		}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == RECORD_AUDIO_PERMISSION_REQUEST) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				toggleAudioRecording(true);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// after repeated denials, point the user to the app settings
				int denyCount = prefs.getInt("audio_permission_deny_count", 0) + 1;
				prefsEditor.putInt("audio_permission_deny_count", denyCount).apply();
				System.out.println("Contribute update : fragment : place : denied");
				if (denyCount >= 2) {
					showPermissionDeniedDialog(false);
				}
			}
		} else if (requestCode == CAMERA_PERMISSION_REQUEST) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED
					&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				showAddMediaDialog(true);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				int denyCount = prefs.getInt("permission_deny_count", 0) + 1;
				prefsEditor.putInt("permission_deny_count", denyCount).apply();
				System.out.println("Contribute update : fragment : place : denied");
				if (denyCount >= 2) {
					showPermissionDeniedDialog(true);
				}
			}
		}
	}

	/**
	 * Handles a refresh that SyncProgressListener requested after a failed or finished save. The
	 * flag is cleared first, so the switch to the language view happens once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (pendingRefresh) {
			pendingRefresh = false;
			((ContributionActivity) getContext()).showFragment(tableName, "language_view");
		}
	}

	/**
	 * Opens this app's details page in system settings, addressed by a package: URI built from the
	 * package name. FLAG_ACTIVITY_NEW_TASK starts the page as its own task.
	 */
	private void openAppSettings(DialogInterface dialog, int id) {
		dialog.dismiss();

		Intent appSettings = new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		appSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appSettings.setData(Uri
				.fromParts("package", getContext().getPackageName(), null));
		startActivity(appSettings);
	}

	/**
	 * Starts email sign-in when online. Offline, it re-enables contribute and recording. The login
	 * dialog is dismissed in both cases.
	 */
	private void onEmailLoginClicked(Dialog dialog, View view) {
		if(CloudHelper.checkNetworkWithToast(getContext(),true,null))
			startFirebaseLogin();
		else{
			contributeButton.setEnabled(true);
			recordAudioLayout.setEnabled(true);
		}
		dialog.dismiss();
	}

	/**
	 * Same as the email option, but starts anonymous sign-in instead.
	 */
	private void onGuestLoginClicked(Dialog dialog, View view) {
		if(CloudHelper.checkNetworkWithToast(getContext(),true,null))
			signInAnonymously();
		else {
			contributeButton.setEnabled(true);
			recordAudioLayout.setEnabled(true);
		}
		dialog.dismiss();
	}

	/**
	 * Skips login. The controls are re-enabled and nothing is saved.
	 */
	private void onLaterClicked(Dialog dialog, View view) {
		contributeButton.setEnabled(true);
		recordAudioLayout.setEnabled(true);
		dialog.dismiss();
	}

	/**
	 * After a successful anonymous sign-in it refreshes userId, queues the contribution and
	 * notifies the host. A failure is only printed. Contribute is re-enabled as soon as the
	 * request is sent, before its result arrives.
	 */
	private void signInAnonymously() {
		if (CloudHelper.checkNetworkWithToast(getContext(),true,null)) {
			FirebaseAuth.getInstance().signInAnonymously()
					.addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
						@Override
						public void onComplete(Task<AuthResult> task) {
							if (task.isSuccessful()) {
								userId = getUserId();
								System.out.println("AnonymousLogin " + "succeded-- Uid: " + task.getResult().getUser().getUid());
								contributeToFirestore();
								((NavigationActivity) getActivity()).onLoginSuccess(true, true);
							} else {
								System.out.println("--AnonymousLogin failed--: " + task.getException());
							}
						}
					});
			contributeButton.setEnabled(true);
		}
	}

	/**
	 * Request codes that onRequestPermissionsResult uses to tell the camera and storage request
	 * from the microphone request.
	 */
	private static final int CAMERA_PERMISSION_REQUEST=101;
	private static final int RECORD_AUDIO_PERMISSION_REQUEST=6;
/********************************************************************************
	 * Show LoginDialog method for login from user
	 *************************************************************************************
	 */
	

		private void showLoginDialog() {
			// Shows only while no Firebase user exists. The dialog cannot be cancelled, so the
			// user must choose email, guest or later, and each choice handles the disabled
			// contribute and record controls. If the message resource reads as null, a fixed
			// login-advantage text is shown instead.
			String msg = getContext().getResources().getString(R.string.contribute_recipe_login_dialog_message);

		if ((FirebaseAuth.getInstance().getCurrentUser()) == null) {
				Dialog dialog_login = new Dialog(new ContextThemeWrapper(getContext(), R.style.MyCustomDialogThemeWithParentWidth));
				dialog_login.setContentView(R.layout.dialog_firebase_login);

			((TextView) dialog_login.findViewById(R.id.login_title))
					.setText(R.string.user_login_text);
			((TextView) dialog_login.findViewById(R.id.login_msg))
					.setText(msg==null?getString(R.string.edubank_login_advantage_alert):msg);

			LinearLayout login_bt = (LinearLayout) dialog_login.findViewById(R.id.ll_login_email);

			((TextView) dialog_login.findViewById(R.id.login_email))
					.setText(R.string.sign_in);

			LinearLayout login_bt_2 = (LinearLayout) dialog_login.findViewById(R.id.ll_login_guest);

			((TextView) dialog_login.findViewById(R.id.login_guest))
					.setText(R.string.sign_in_guest_login_text);

			LinearLayout login_bt_3 = (LinearLayout) dialog_login.findViewById(R.id.ll_later);

			((TextView) dialog_login.findViewById(R.id.login_later))
					.setText(getString(R.string.later));

			login_bt.setOnClickListener(view -> onEmailLoginClicked(dialog_login, view));

			login_bt_2.setOnClickListener(view -> onGuestLoginClicked(dialog_login, view));

			login_bt_3.setOnClickListener(view -> onLaterClicked(dialog_login, view));

			dialog_login.setCancelable(false);
			dialog_login.show();

		}
	}
    /**
     * Set by SyncProgressListener after a save fails or finishes, cleared in onActivityCreated,
     * and consumed in onResume.
     */
    boolean pendingRefresh;
/**
 * Request code that onActivityResult uses to recognise the FirebaseUI sign-in result.
 */
private static final int REQUEST_CODE_SIGN_IN = 990;

}
