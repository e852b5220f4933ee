/*
 * Builds a contribution form for one data table, lets the user attach a picture and submits the
 * result to a background save service. onActivityCreated reads the "tableName" argument and
 * creates one labelled input row per column, kept in the parallel lists fieldLabels and
 * fieldViews; the name field's watcher enables the contribute button while it holds text. A tap
 * submits at once when a FirebaseAuth user exists; otherwise a login dialog leads either to the
 * email sign-in UI, whose result arrives in onActivityResult, or to anonymous sign-in, and both
 * paths end in submitContribution. Picture results also arrive in onActivityResult, which leaves a
 * resized JPEG path in imagePath and shows a preview; submitContribution copies the form into
 * contributionData, enqueues it and uploads the photo once the service reports the save done. The
 * timestamp set in onActivityCreated is shared by the cache file name, buildFileName and the
 * service call.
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
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import com.seltavik.ed.activity.AutoCompleteEditText;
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
import java.util.List;
import java.util.Map;

public class ContributeFragment extends Fragment {

    /**
     * Request codes for the activities started by onSourceChosen; the photo camera and photo
     * library codes have their own cases in onActivityResult, and any other code falls to its
     * default branch.
     */
    private static final int TAKE_PHOTO_REQ_CODE = 224;
    private static final int TAKE_VIDEO_REQ_CODE = 225;
    private static final int LIBRARY_PICKER_REQ_CODE = 532;
    private static final int LIBRARY_PICKER_REQ_CODE_VIDEO_REC = 533;

    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    FirebaseUser currentUser;
    /**
     * Absolute path of the current picture. It starts empty, is set by the camera and library
     * branches of onActivityResult, by saveResizedImage and by ImageDownloadTask, and is read by
     * loadPreview, scanMediaFile, uploadPhoto and submitContribution.
     */
    private String imagePath = "";
    private String userId;
    private String tableName;
    private ImageView contributeImage;
    private EditText recipeNameInput;
    EntityInfo contributionData;
    /**
     * Set once in onActivityCreated from System.currentTimeMillis; the same value names the cache
     * download file, forms the last part of buildFileName and is passed to the save service.
     */
    private long timestamp = 0;
    /**
     * Middle part of every name from buildFileName; nothing in this class changes it, so names
     * take the form userId_0_timestamp.
     */
    private int recordIndex = 0;
    private boolean pendingPermission = false;
    /**
     * Chosen in onActivityCreated; getPictureDirectory asks it for the folder in which camera
     * pictures are created.
     */
    public StorageDirectory platformHelper = null;
    /**
     * Thumbnail from the camera result's "data" extra. While it is non-null, saveResizedImage and
     * saveCompressedImage write it as it is instead of decoding a file; the library branch of
     * onActivityResult sets it back to null so that a picked file is decoded.
     */
    private Bitmap cachedBitmap = null;
    /**
     * Pattern yyyyMMdd_HHmmss, used only for the prefix of camera temp file names.
     */
    private SimpleDateFormat timestampFormat;
    FirebaseAuth firebaseAuth;
    ArrayList<String> categories;
    private ProgressBar progressBar;
    private LinearLayout otherTextLayout;
    /**
     * Input views, one per entry of fieldLabels at the same index; fillContributionFields relies
     * on the two lists staying in step.
     */
    private ArrayList<View> fieldViews;
    private ArrayList<String> fieldLabels;
    private String userDetailPath;
    private Button contributeButton;
    /**
     * Set after the save service reports a result; onResume then clears it and switches the
     * activity to the list view.
     */
    private boolean needsRefresh;

    /**
     * The signed-in user is read once here; getUserId fills currentUser later if nobody was signed
     * in when the fragment was constructed.
     */
    public ContributeFragment() {
        timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        categories = new ArrayList<>();
        needsRefresh = false;
    }

    /**
     * Writes a copy of the image read from imageDir + imageFileName, 320 px wide and in
     * proportion, under imageFileName in the app's contribute folder, and points imagePath at it.
     */
    private void saveResizedImage(String imageDir, String imageFileName) {
        try {
            Bitmap orinicalBitmap = null;
            Bitmap resizedBitmap = null;

            // A camera thumbnail takes priority over the file and is written without scaling.
            if (cachedBitmap != null) {
                resizedBitmap = cachedBitmap;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // Plain decoding is skipped only when both directory and name are empty.
                if (!(imageDir + imageFileName).equalsIgnoreCase("")) {
                    try {
                        if (contributeImage != null) {
                            contributeImage.destroyDrawingCache();

                        }
                        orinicalBitmap = BitmapFactory.decodeFile(imageDir + imageFileName, options);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When plain decoding threw or returned null, BitmapDecoder is tried with a 320 by
                // 320 bound in FIT mode.
                if (orinicalBitmap == null) {
                    orinicalBitmap = BitmapDecoder.decodeSampledBitmap(imageDir + imageFileName, 320, 320, BitmapDecoder.ScaleMode.FIT);

                }


                int dstWidth = 320;
                int dstHeight = 0;

                int height = orinicalBitmap.getHeight();
                int width = orinicalBitmap.getWidth();

                // The height keeps the source aspect ratio in integer arithmetic, multiplying
                // first so precision is not lost: a 1280 by 960 image gives 320 * 960 / 1280 =
                // 240.
                dstHeight = dstWidth * height / width;

                // scaleBitmap takes height before width, so this asks for 320 wide by dstHeight
                // high.
                resizedBitmap = scaleBitmap(orinicalBitmap, dstHeight, dstWidth);


            }
            // The copy goes to a "contribute" folder under AppConstants.BASE_PATH, created when
            // missing, so the picked source file itself is left as it was.
            File f = new File(AppConstants.BASE_PATH + "contribute/");
            if (!f.exists()) {
                f.mkdirs();
            }

            File file = new File(f.getAbsolutePath(), imageFileName);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
                fOut.flush();
                fOut.close();
                // imagePath moves to the copy only after compress, flush and close succeed; if
                // writing fails it keeps pointing at the source file.
                imagePath = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both bitmaps are released once written; loadPreview later decodes the written file
            // rather than reusing them.
            if (orinicalBitmap != null) {
                orinicalBitmap.recycle();
            }
            resizedBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the picture behind uri into the app cache as <app name without
     * spaces>_<timestamp>.jpg, preferring the external cache dir when external storage is mounted.
     * The target path is returned whether or not the copy wrote anything, so callers cannot tell a
     * failed download from the result alone.
     */
    private String downloadToCache(URI uri) {
        File appCache;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCache = new File(getContext().getExternalCacheDir().getAbsolutePath());
        } else {
            appCache = getContext().getCacheDir();
        }
        if (!appCache.exists()) {
            appCache.mkdirs();
        }
        String temp;

        InputStream input = null;

        File file = new File(appCache, getString(R.string.app_name).replace(" ", "") + "_" + timestamp + ".jpg");

        try {
            // URIs starting with that provider prefix are read through the ContentResolver;
            // anything else is treated as a network URL and opened through
            // FirebasePerfUrlConnection, which wraps the plain URL stream with performance
            // tracing.
            if (uri.toString().startsWith("content://com.google.android")) {
                Uri outputFileUri = Uri.parse(uri.toString());
                input = getContext().getContentResolver().openInputStream(outputFileUri);
            } else {
                input = FirebasePerfUrlConnection.openStream(new URL(uri.toString()));
            }

            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                // The stream is copied in 256-byte chunks until read returns -1 at end of stream.
                byte data[] = new byte[256];
                int count;

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Log.d(getClass().getName(), "Exception: " + e.getMessage());
            e.printStackTrace();
        }

        try {
            temp = file.getAbsolutePath();
        } catch (Exception e) {
            temp = null;
        }
        return temp;

    }

    /**
     * Does nothing without a network connection. On successful anonymous sign-in it refreshes
     * userId, submits the pending contribution and then tells NavigationActivity about the login;
     * a failure is only printed.
     */
    private void signInAnonymously() {
        if (CloudHelper.checkNetworkWithToast(getContext(), true, null)) {
            FirebaseAuth.getInstance()
                    .signInAnonymously()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                System.out.println("AnonymousLogin succeded-- Uid: " + task.getResult().getUser().getUid());
                                //after successful login try to save data
                                userId = getUserId();
                                submitContribution();
                                ((NavigationActivity) getActivity()).onLoginSuccess(true, true);

                            } else {
                                System.out.println("--AnonymousLogin failed--: " + task.getException());
                            }
                        }
                    });
            // Runs as soon as the sign-in request is started, not when it completes, so the button
            // is usable again while the request is still pending.
            contributeButton.setEnabled(true);

        }

    }

    /**
     * Shown only when no FirebaseAuth user exists. Its three rows lead to onEmailLoginClick,
     * onGuestLoginClick and onLaterClick, each of which dismisses the dialog.
     */
    private void showLoginDialog() {
        String message = getContext().getResources().getString(R.string.contribute_recipe_login_dialog_message);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Dialog dialog = new Dialog(new ContextThemeWrapper(getContext(), R.style.MyCustomDialogThemeWithParentWidth));
            dialog.setContentView(R.layout.dialog_firebase_login);

            TextView login_title = dialog.findViewById(R.id.login_title);
            login_title.setText(R.string.user_login_text);

            TextView login_msg = dialog.findViewById(R.id.login_msg);
            // Falls back to a second string resource when the first lookup gives null.
            login_msg.setText(message != null ? message : getString(R.string.edubank_login_advantage_alert));

            LinearLayout ll_login_email = dialog.findViewById(R.id.ll_login_email);
            TextView login_email = dialog.findViewById(R.id.login_email);
            login_email.setText(R.string.sign_in);

            LinearLayout ll_login_guest = dialog.findViewById(R.id.ll_login_guest);
            TextView login_guest = dialog.findViewById(R.id.login_guest);
            login_guest.setText(R.string.sign_in_guest_login_text);

            LinearLayout ll_later = dialog.findViewById(R.id.ll_later);
            TextView login_later = dialog.findViewById(R.id.login_later);
            login_later.setText(getString(R.string.later));

            ll_login_email.setOnClickListener(view -> onEmailLoginClick(dialog, view));
            ll_login_guest.setOnClickListener(view -> onGuestLoginClick(dialog, view));
            ll_later.setOnClickListener(view -> onLaterClick(dialog, view));

            // Not cancelable, so the contribute button disabled by the click is re-enabled only
            // through the three row handlers or the sign-in that follows them.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Broadcasts a media scan request for imagePath so the new camera file becomes visible to
     * other apps' media queries.
     */
    private void scanMediaFile() {
        Intent scanMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri photoDir = Uri.fromFile(new File(imagePath));
        scanMedia.setData(photoDir);
        getContext().sendBroadcast(scanMedia);
    }

    /**
     * Returns null when external storage is not mounted or the folder can neither be created nor
     * found. mkdirs returns false for a folder that already exists, which is why exists is checked
     * before giving up. File.createTempFile treats a null directory as the default temp directory.
     */
    private File getPictureDirectory() {
        File pictureDir = null;

        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            // Read/Write location
            pictureDir = platformHelper.resolveFile(getAppName());

            if (pictureDir != null) {
                if (!pictureDir.mkdirs()) {
                    if (!pictureDir.exists()) {
                        Log.d("Camera app_name", "failed to create directory");
                        return null;
                    }
                }
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return pictureDir;
    }

    private String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * Looks up the file path stored in the DATA column of the first row for the given content URI.
     */
    private String getPathFromUri(Uri data, Activity activity) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getActivity().managedQuery(data, filePathColumn, null, null, null);
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String picturePath = cursor.getString(columnIndex);
        return picturePath;
    }


    /**
     * true gives "user_contribution/user_photo/", false gives "user_contribution/user_video/";
     * uploadPhoto appends the file name to it.
     */
    public static String getStoragePath(boolean fileType) {
        String tempPath = "user_contribution/";
        tempPath += fileType ? "user_photo" : "user_video";

        tempPath += "/";
        return tempPath;
    }

    /**
     * Refreshes userId first, then joins it with recordIndex and timestamp: user id "abc" and
     * timestamp 12345 give "abc_0_12345". With nobody signed in, userId is null and string
     * concatenation turns it into "null".
     */
    private String buildFileName(boolean fileType, boolean isExtension) {
        userId = getUserId();

        String fileName = userId + "_" + recordIndex + "_" + timestamp;
        if (isExtension) {
            // the result is not kept, so the returned name carries no extension
            fileName.concat(fileType ? ".jpg" : ".mp4");
        }
        return fileName;
    }


    /**
     * Opens the system settings page of this app's package so the user can grant permissions
     * there.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        i.setData(uri);
        startActivity(i);
    }

    /**
     * Offline, the sign-in UI is not started and the button is re-enabled; the dialog closes
     * either way.
     */
    private void onEmailLoginClick(Dialog dialog, View view) {
        if (CloudHelper.checkNetworkWithToast(getContext(), true, null)) {
            launchLoginUi();
        } else {
            contributeButton.setEnabled(true);
        }
        dialog.dismiss();
    }

    /**
     * Offline, no anonymous sign-in is attempted and the button is re-enabled; the dialog closes
     * either way.
     */
    private void onGuestLoginClick(Dialog dialog, View view) {
        if (CloudHelper.checkNetworkWithToast(getContext(), true, null)) {
            signInAnonymously();
        } else {
            contributeButton.setEnabled(true);
        }
        dialog.dismiss();
    }

    /**
     * Leaves the user signed out and makes the contribute button usable again.
     */
    private void onLaterClick(Dialog dialog, View view) {
        contributeButton.setEnabled(true);
        dialog.dismiss();
    }

    /**
     * The chosen row is matched by comparing its label with the string resources, so the labels
     * built in showImageSourceDialog must match these lookups. Video capture returns quietly when
     * no installed app handles ACTION_VIDEO_CAPTURE.
     */
    private void onSourceChosen(CharSequence[] options, final boolean isImage, DialogInterface dialog, int item) {
        if (options[item].equals(getString(isImage ? R.string.take_photo : R.string.capture_video))) {
            if (isImage) {
                startCameraIntent(TAKE_PHOTO_REQ_CODE);
            } else {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(getContext().getPackageManager()) == null) return;
                startActivityForResult(takeVideoIntent, TAKE_VIDEO_REQ_CODE);
            }
        } else if (options[item].equals(getString(R.string.choose_from_library))) {

            // The library picker is wrapped in a chooser and uses the photo or video library
            // request code according to isImage.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType(isImage ? "image/*" : "video/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_msg)), isImage ? LIBRARY_PICKER_REQ_CODE : LIBRARY_PICKER_REQ_CODE_VIDEO_REC);
        } else if (options[item].equals(getString(R.string.cancel_title_case))) {
            dialog.dismiss();
        }
    }

    /**
     * Offers capture, library or cancel; isImage switches between photo and video wording and
     * request codes.
     */
    private void showImageSourceDialog(final boolean isImage) {
        final CharSequence[] options = {getString(isImage ? R.string.take_photo : R.string.capture_video), getString(R.string.choose_from_library), getString(R.string.cancel_title_case)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(isImage ? R.string.add_photo_msg : R.string.add_video_msg));
        builder.setItems(options, (dialog, item) -> onSourceChosen(options, isImage, dialog, item));
        builder.show();
    }

    /**
     * Decodes imagePath twice: first only the bounds, to pick a sample size, then the pixels. A
     * 1280 by 960 photo in a 200 by 100 view gives min(1280 / 200, 960 / 100) = min(6, 9) = 6, and
     * the decoder rounds that down to a power of two, 4. The result is then stretched to 100 by
     * 100 whatever its aspect ratio.
     */
    private void loadPreview() {
        int targetW = contributeImage.getWidth();
        int targetH = contributeImage.getHeight();

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        if (targetW > 0 || targetH > 0) {
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);

        File f = new File(imagePath);

        // The preview is replaced only when the file at imagePath exists; otherwise the old image
        // stays.
        if (f.exists()) {
            try {
                contributeImage.destroyDrawingCache();
                contributeImage.setImageResource(0);

                contributeImage.setImageBitmap(scaleBitmap(bitmap, 100, 100));

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shown after a successful save, after a failed one and when enqueueing throws.
     */
    private void showSubmittedToast() {
        String msg = getContext().getResources().getString(R.string.contribution_submitted);
        CloudHelper.showToastWithDuration(getContext(), msg, Toast.LENGTH_SHORT);

    }

    /**
     * Called only from onSaveDone, after the record save is reported done. It uploads the file at
     * imagePath to user_contribution/user_photo/<buildFileName>; on completion it sets
     * ContributionActivity.audioGranted and writes the same extension-less name into
     * contributionData, and an error shows a toast.
     */
    private void uploadPhoto() {
        File imageFile = null;

        try {
            if (imagePath != null) {
                imageFile = new File(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imageFile != null) {
            if (imageFile.exists()) {
                String fileName = buildFileName(true, true);
                String storagePath = getStoragePath(true) + fileName;

                CloudHelper.uploadMedia(GlobalApplication.getStorage(), true, storagePath, imageFile, new TaskCallback() {
                    @Override
                    public void onComplete() {
                        ContributionActivity.audioGranted = true;
                        contributionData.setEntityImageUrl(buildFileName(true, false));
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(Exception pError) {
                        CloudHelper.showToastWithDuration(getContext(), getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                    }
                });

            }
        }
    }

    /**
     * No EXTRA_OUTPUT is set, so the camera app returns only a small bitmap in the "data" extra,
     * which the TAKE_PHOTO_REQ_CODE case of onActivityResult reads.
     */
    private void startCameraIntent(int requestCode) {
        Intent callCameraApplicationIntent = new Intent();
        callCameraApplicationIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(callCameraApplicationIntent, requestCode);

    }

    /**
     * Order matters: form fields are copied into contributionData first, then the category, user
     * name and image name are set, and only then is the record handed to the save service with a
     * listener for its three phases.
     */
    private void submitContribution() {
        fillContributionFields();
        System.out.println("Contribute FireStore : contribute to fireStore");

        // Table names map case-insensitively: "Celebrity_Cells" becomes "people"; "flora",
        // "animal" and "movie" keep their names; any other table becomes "Miscellaneous". The
        // initial "movie" is overwritten in every case.
        String contributionCategory = "movie";

        if (tableName.equalsIgnoreCase("Celebrity_Cells"))
            contributionCategory = "people";
        else if (tableName.equalsIgnoreCase("flora"))
            contributionCategory = "flora";
        else if (tableName.equalsIgnoreCase("animal"))
            contributionCategory = "animal";
        else if (tableName.equalsIgnoreCase("movie"))
            contributionCategory = "movie";
        else contributionCategory = "Miscellaneous";

        // An anonymous user also counts as signed in here, so it gets the name from CloudHelper
        // rather than the guest label.
        if (firebaseAuth.getCurrentUser() != null)
            contributionData.setUserName(CloudHelper.getUserName(getActivity()));
        else
            contributionData.setUserName(getContext().getResources().getString(R.string.sign_in_guest_text));
        File imageFile = null;
        try {
            if (imagePath != null) {
                imageFile = new File(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imageFile != null) {
            if (imageFile.exists()) {
                // The stored image name has no extension, matching the name uploadPhoto later
                // writes; setFallback keeps the local path alongside it.
                String fileName = buildFileName(true, false);
                contributionData.setEntityImageUrl(fileName);
                contributionData.setFallback(imagePath);
            }
        }
        try {
            System.out.println("EduBank check : Home Activity : syncFavouriteCall");
            Intent intent = new Intent(getContext(), SaveContributionToFirebaseService.class);
            // The category is passed through CloudHelper.capitalizeWords, and the listener below
            // reports start, failure and completion of the save.
            SaveContributionToFirebaseService.enqueueContribution(getActivity(),
                    timestamp, CloudHelper.capitalizeWords(contributionCategory), intent,
                    new PhaseListener() {
                        @Override
                        public void onSaveStarted() {
                            // The callbacks may run off the main thread, so views are only touched
                            // on the UI thread. getActivity() is null once the fragment is
                            // detached (the user left the screen), and then nothing is shown.
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("Contribute FireStore : Start");
                                    if (progressBar != null)
                                        progressBar.setVisibility(View.VISIBLE);
                                    System.out.println("Progress check : syncFavouriteCall clicked : Start : Visibility : visible");
                                }
                            });
                        }

                        @Override
                        public void onSaveFailed() {
                            // Hide the loading component

                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("Contribute FireStore : Fail");

                                    // On failure the progress bar is hidden, and 200 ms later the
                                    // same "submitted" toast is shown and the activity switches to
                                    // the list view.
                                    if (progressBar != null)
                                        progressBar.setVisibility(View.GONE);

                                    final Handler handler;

                                    handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The delayed runnable can fire after the fragment is
                                            // detached, when getContext is null; it then does
                                            // nothing.
                                            if (getContext() == null) return;
                                            showSubmittedToast();
                                            ((ContributionActivity) getContext()).showFragment(tableName, "list_view");
                                            System.out.println("Progress check : syncFavouriteCall clicked : Failed : Visibility : Gone");
                                        }
                                    }, 200);
                                    // Also set so that onResume switches to the list view if the
                                    // user comes back to this fragment.
                                    needsRefresh = true;
                                }
                            });
                        }

                        @Override
                        public void onSaveDone() {
                            // Hide the loading component
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    System.out.println("Contribute FireStore : Complete");
                                    // The photo upload starts only after the record save is done
                                    // and only when checkNetworkWithToast passes.
                                    boolean proceed = CloudHelper.checkNetworkWithToast(getContext(), false, "");
                                    if (proceed) {
                                        uploadPhoto();
                                    }

                                    ContributionActivity.locationGranted = true;

                                    if (progressBar != null)
                                        progressBar.setVisibility(View.GONE);
                                    final Handler handler;

                                    handler = new Handler();
                                    // 200 ms after success the toast is shown and the whole
                                    // ContributionActivity is finished.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getContext() == null) return;
                                            showSubmittedToast();
                                            ((ContributionActivity) getContext()).finish();
                                            System.out.println("Progress check : syncFavouriteCall clicked : Complete : Visibility : Gone");
                                        }
                                    }, 200);
                                    needsRefresh = true;
                                }
                            });

                        }
                    }, contributionData);

        } catch (Exception e) {
            // If enqueueing throws, the user still sees the "submitted" toast and is sent to the
            // list view.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            showSubmittedToast();
            ((ContributionActivity) getContext()).showFragment(tableName, "list_view");
            System.out.println("Progress check : syncFavouriteCall clicked : Catch : Visibility : Gone");
        }
    }

    /**
     * Copies each non-blank input into contributionData by its label. A label is trimmed,
     * lowercased and has underscores turned into spaces: " Note" becomes "note" and "Movie_Type"
     * becomes "movie type". Blank inputs are skipped, leaving any earlier value in place, and
     * labels with no case are ignored.
     */
    private void fillContributionFields() {
        for (int i = 0; i < fieldViews.size(); i++) {

            if (((TextView) fieldViews.get(i)).getText() != null && !((TextView) fieldViews.get(i)).getText().toString().trim().equalsIgnoreCase("")) {
                String temp = fieldLabels.get(i).trim();
                temp = temp.toLowerCase();
                temp = temp.replace("_", " ");

                String data = ((TextView) fieldViews.get(i)).getText().toString();

                // Single-line form: each newline becomes ", " and doubled commas collapse, so
                // "a,\nb" becomes "a,, b" and then "a, b".
                String singleLineData = data;
                singleLineData = singleLineData.replace("\n", ", ");
                singleLineData = singleLineData.replace(",,", ",");
                singleLineData = singleLineData.trim();


                // Multi-line form keeps line breaks as the two characters backslash and n with
                // spaces around them: "a\nb" becomes "a \n b" with a literal backslash. Only note,
                // description and movie plot use it.
                String multiLineData = data;
                multiLineData = multiLineData.replace("\n", " \\n ");
                multiLineData = multiLineData.trim();


                switch (temp) {
                    case "movie type":
                        contributionData.setMovieType(singleLineData);
                        break;
                    case "based on":
                        contributionData.setBasedOn(singleLineData);
                        break;
                    case "directed by":
                        contributionData.setDirectedBy(singleLineData);
                        break;
                    case "awards":
                        contributionData.setAwards(singleLineData);
                        break;
                    case "budget":
                        contributionData.setBudget(singleLineData);
                        break;
                    case "production company":
                        contributionData.setProductionCompany(singleLineData);
                        break;
                    case "editor":
                        contributionData.setEditor(singleLineData);
                        break;
                    case "family":
                        contributionData.setFamily(singleLineData);
                        break;
                    case "female":
                        contributionData.setFemale(singleLineData);
                        break;
                    case "gender":
                        contributionData.setGender(singleLineData);
                        break;
                    case "movie language":
                        contributionData.setMovieLanguage(singleLineData);
                        break;
                    case "producer":
                        contributionData.setProducer(singleLineData);
                        break;
                    case "rating":
                        contributionData.setRating(singleLineData);
                        break;
                    case "real name":
                        contributionData.setRealName(singleLineData);
                        break;
                    case "spouse":
                        contributionData.setSpouse(singleLineData);
                        break;
                    case "writer":
                        contributionData.setWriter(singleLineData);
                        break;
                    case "male":
                        contributionData.setMale(singleLineData);
                        break;
                    case "baby":
                        contributionData.setBaby(singleLineData);
                        break;
                    case "zoo":
                        contributionData.setZoo(singleLineData);
                        break;
                    case "kingdom":
                        contributionData.setKingdom(singleLineData);
                        break;
                    case "basal metabolic rate":
                        contributionData.setBasalMetabolicRate(singleLineData);
                        break;
                    case "box office":
                        contributionData.setBoxOffice(singleLineData);
                        break;
                    case "weight at birth":
                        contributionData.setWeightAtBirth(singleLineData);
                        break;
                    case "active":
                        contributionData.setActive(singleLineData);
                        break;
                    case "other names":
                        contributionData.setOtherNames(singleLineData);
                        break;
                    case "male maturity":
                        contributionData.setMaleMaturity(singleLineData);
                        break;
                    case "found in":
                        contributionData.setFoundIn(singleLineData);
                        break;
                    case "music play":
                        contributionData.setMusicPlay(singleLineData);
                        break;
                    case "released on":
                        contributionData.setReleasedOn(singleLineData);
                        break;
                    case "type":
                        contributionData.setType(singleLineData);
                        break;
                    case "genus":
                        contributionData.setGenus(singleLineData);
                        break;
                    case "sub tribe":
                        contributionData.setSubTribe(singleLineData);
                        break;
                    case "tribe":
                        contributionData.setTribe(singleLineData);
                        break;
                    case "sub family":
                        contributionData.setSubFamily(singleLineData);
                        break;
                    case "adult weight":
                        contributionData.setAdultWeight(singleLineData);
                        break;
                    case "maximum longevity":
                        contributionData.setMaximumLongevity(singleLineData);
                        break;
                    case "endangered":
                        contributionData.setEndangered(singleLineData);
                        break;
                    case "habitats":
                        contributionData.setHabitats(singleLineData);
                        break;
                    case "species":
                        contributionData.setSpecies(singleLineData);
                        break;
                    case "group name":
                        contributionData.setGroupName(singleLineData);
                        break;
                    case "born on":
                        contributionData.setBornOn(singleLineData);
                        break;
                    case "released in":
                        contributionData.setReleasedIn(singleLineData);
                        break;
                    case "mortality rate doubling time":
                        contributionData.setMortalityRateDoublingTime(singleLineData);
                        break;
                    case "class":
                        contributionData.setAnimalClass(singleLineData);
                        break;
                    case "order":
                        contributionData.setOrder(singleLineData);
                        break;
                    case "lower classification":
                        contributionData.setLowerClassification(singleLineData);
                        break;
                    case "screen play":
                        contributionData.setScreenPlay(singleLineData);
                        break;
                    case "debut":
                        contributionData.setDebut(singleLineData);
                        break;
                    case "cinematographer":
                        contributionData.setCinematographer(singleLineData);
                        break;
                    case "achievement":
                        contributionData.setAchievement(singleLineData);
                        break;
                    case "gestation":
                        contributionData.setGestation(singleLineData);
                        break;
                    case "running time":
                        contributionData.setRunningTime(singleLineData);
                        break;
                    case "group":
                        contributionData.setGroup(singleLineData);
                        break;
                    case "interval between litters":
                        contributionData.setIntervalBetweenLitters(singleLineData);
                        break;
                    case "female maturity":
                        contributionData.setFemaleMaturity(singleLineData);
                        break;
                    case "weaning":
                        contributionData.setWeaning(singleLineData);
                        break;
                    case "note":
                        contributionData.setNote(multiLineData);
                        break;
                    case "description":
                        contributionData.setDescription(multiLineData);
                        break;
                    case "website":
                        contributionData.setWebsite(singleLineData);
                        break;
                    case "movie plot":
                        contributionData.setMoviePlot(multiLineData);
                        break;
                    case "facebook account":
                        contributionData.setFacebookAccount(singleLineData);
                        break;
                    case "twitter account":
                        contributionData.setTwitterAccount(singleLineData);
                        break;
                    case "scientific name":
                        contributionData.setScientificName(singleLineData);
                        break;
                    case "clade":
                        contributionData.setClade(singleLineData);
                        break;
                    case "asin":
                        contributionData.setAsin(singleLineData);
                        break;
                    case "starring":
                        contributionData.setStarring(singleLineData);
                        break;
                    case "distributor":
                        contributionData.setDistributor(singleLineData);
                        break;
                    case "countries":
                        contributionData.setCountries(singleLineData);
                        break;
                    case "narrator":
                        contributionData.setNarrator(singleLineData);
                        break;
                    case "risk category":
                        // This label is routed to noOp, so its text is not stored in any field.
                        contributionData.noOp(singleLineData);
                        break;
                    case "temperature":
                        contributionData.setTemperature(singleLineData);
                        break;
                    case "litters per year":
                        contributionData.setLittersPerYear(singleLineData);
                        break;
                    case "litter size":
                        contributionData.setLitterSize(singleLineData);
                        break;

                }

            }

        }
    }

    /**
     * Shows a non-cancelable dialog with an HTML message: true asks for files, media and camera
     * access, false for the microphone. The positive button opens the app settings through
     * openAppSettings, and the negative one only dismisses the dialog.
     */
    private void showPermissionDialog(boolean showCameraPermission) {
        String galleryCameraPermissionText = "Please give permission to access media and camera of your device by allowing <b>Files and media</b> &amp; <b>Camera</b> permissions";
        String microPhonePermissionText = "Please give permission to record audio on your device by allowing <b>Microphone</b> permission";
        String msg = showCameraPermission ? galleryCameraPermissionText : microPhonePermissionText;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        TextView title = new TextView(getContext());
        title.setText("Permission required");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        builder.setCancelable(false).setCustomTitle(title).setMessage(Html.fromHtml(msg)).setPositiveButton("Open Settings", (dialog, which) -> openAppSettings(dialog, which)).setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.show();

        // Clearing the transformation method on both buttons makes them show their labels exactly
        // as given instead of the theme's capitalised form.
        Button positiveButton = (Button) alert.findViewById(android.R.id.button1);

        Button negativeButton = (Button) alert.findViewById(android.R.id.button2);
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);

        positiveButton.setTransformationMethod(null);
        negativeButton.setTransformationMethod(null);
        alert.show();
    }

    /**
     * Rewrites the file at imageFilePath in place as a 320-pixel-wide JPEG at quality 95; a camera
     * thumbnail in cachedBitmap is written unscaled instead.
     */
    private void saveCompressedImage(String imageFilePath) {
        try {
            Bitmap orinicalBitmap = null;
            Bitmap resizedBitmap = null;

            if (cachedBitmap != null) {
                resizedBitmap = cachedBitmap;
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                if (imageFilePath.equalsIgnoreCase("")) {

                } else {
                    try {
                        if (contributeImage != null) {
                            contributeImage.destroyDrawingCache();

                        }
                        orinicalBitmap = BitmapFactory.decodeFile(imageFilePath, options);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (orinicalBitmap == null) {
                    orinicalBitmap = BitmapDecoder.decodeSampledBitmap(imageFilePath, 320, 320, BitmapDecoder.ScaleMode.FIT);

                }


                int dstWidth = 320;
                int dstHeight = 0;

                int height = 0;
                int width = 0;

                // If no bitmap could be decoded, the NullPointerException is caught and dstHeight
                // stays 0; scaleBitmap then throws on the null bitmap, and the outer catch ends
                // the method without writing.
                try {
                    height = orinicalBitmap.getHeight();
                    width = orinicalBitmap.getWidth();
                    dstHeight = dstWidth * height / width;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                resizedBitmap = scaleBitmap(orinicalBitmap, dstHeight, dstWidth);
                if (orinicalBitmap != null) {
                    orinicalBitmap.recycle();
                }


            }
            // A bitmap that has already been recycled is not written, and the file at
            // imageFilePath is left as it is.
            if (!resizedBitmap.isRecycled()) {

                File file = new File(imageFilePath);
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file);
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!resizedBitmap.isRecycled()) {
                    resizedBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the sign-in UI with the email provider only, under request code 990, which
     * onActivityResult handles.
     */
    public void launchLoginUi() {
        List<AuthUI.IdpConfig> authProviderConfigs = Arrays.asList(
                (new AuthUI.IdpConfig.EmailBuilder()).build());


        try {
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                    .setAvailableProviders(authProviderConfigs)
                    .setTosAndPrivacyPolicyUrls("http://www.appmaker.example/terms.php", "http://www.appmaker.example/privacy.php")
                    .setLogo(R.drawable.logo).setTheme(R.style.AppTheme).build(), 990);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the uid of currentUser. While currentUser is null it re-reads FirebaseAuth and keeps
     * the user it finds; it returns null when nobody is signed in. Once set, currentUser is not
     * refreshed here.
     */
    public String getUserId() {
        if (currentUser == null) {
            if (firebaseAuth.getCurrentUser() != null) {
                currentUser = firebaseAuth.getCurrentUser();
                return currentUser.getUid();
            } else {
                return null;
            }
        } else {
            return currentUser.getUid();
        }

    }

    /**
     * Scales by independent x and y factors, so the output has exactly newWidth by newHeight
     * pixels: 1280 by 960 scaled to 320 wide and 240 high uses factors 0.25 and 0.25. Filtering is
     * off, so pixels are sampled without smoothing.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        Matrix m = new Matrix();
        m.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(),
                bitmapToScale.getHeight(), m, false);

    }

    /**
     * Needs the inflated view and a "tableName" argument; everything the other methods read, from
     * timestamp and contributionData to the form rows and listeners, is set up here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // API level 8 and above store camera pictures through PicturesStorageDirectory, older
        // levels through DcimStorageDirectory.
        platformHelper = (Build.VERSION.SDK_INT >= 8) ? new PicturesStorageDirectory() : new DcimStorageDirectory();
        needsRefresh = false;
        categories.add("places");
        categories.add("food");
        categories.add("movie");
        categories.add("animal");
        categories.add("flora");
        categories.add("language");
        categories.add("people");
        categories.add("route");
        userDetailPath = "user_detail";

        prefs = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        userId = getUserId();
        // Fixed for the life of this fragment, so every file name and the service call of one
        // contribution share it.
        timestamp = System.currentTimeMillis();
        contributionData = new EntityInfo();
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        contributeImage = (ImageView) getView().findViewById(R.id.contribute_image);
        otherTextLayout = (LinearLayout) getView().findViewById(R.id.othertextlayout);
        recipeNameInput = (EditText) getView().findViewById(R.id.recipe_name);

        contributeButton = (Button) getView().findViewById(R.id.contribute);

        tableName = getArguments().getString("tableName");

        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        contributionData.setLink(tableName);
        contributionData.setDateTime(dateTime);
        contributionData.setAppName("Art Galleries");
        contributionData.setAppId("468");
        contributionData.setCategory(tableName);

        // ConfigConstants.DEFAULT_FLAG decides whether the app name goes into the city or the
        // country field.
        if (ConfigConstants.DEFAULT_FLAG) {
            contributionData.setCity("Art Galleries");
        } else {
            contributionData.setCountry("Art Galleries");
        }

        // Field order: contribution columns first, then the remaining table columns without
        // duplicates, then " Note". Contribution columns [A, B] and table columns [B, C] give [A,
        // B, C, " Note"].
        ArrayList<String> columns = AppDataStore.getInstance().getColumnNamesForTable(tableName);
        ArrayList<String> banedColumns = AppDataStore.getInstance().getContributionColumns(tableName);

        fieldLabels = new ArrayList<>();


        // contribution columns first, then the remaining table columns
        for (int i = 0; i < banedColumns.size(); i++) {

            fieldLabels.add(banedColumns.get(i));
        }
        for (int i = 0; i < columns.size(); i++) {
            if (!fieldLabels.contains(columns.get(i)))
                fieldLabels.add(columns.get(i));
        }
        fieldLabels.add(" Note");

        fieldViews = new ArrayList<>();

        getResources().getDimension(R.dimen.zodiacIconSize);
        for (int i = 0; i < fieldLabels.size(); i++) {

            LinearLayout otherTextll = new LinearLayout(getActivity());
            LinearLayout.LayoutParams mylayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            otherTextll.setLayoutParams(mylayoutparams);
            // Each row is horizontal (orientation 0) and centred (gravity 17); labels use gravity
            // 16, vertical centring.
            otherTextll.setOrientation(0);
            otherTextll.setGravity(17);
            // Even and odd rows alternate background colours.
            if (i % 2 == 0) {
                otherTextll.setBackgroundResource(R.color.white_Grey);
            } else {
                otherTextll.setBackgroundResource(R.color.lightGrey_darkGrey);
            }
            // Children weigh 1 for an empty spacer, 8 for the label, 2 for the colon and 8 for the
            // input, 19 in all, so a twentieth of the width stays empty.
            otherTextll.setWeightSum(20f);


            TextView elementName = new TextView(getActivity());
            elementName.setGravity(16);
            elementName.setTextSize(16);
            elementName.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
            elementName.setLayoutParams(mylayoutparams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            otherTextll.addView(elementName);

            TextView elementValue = new TextView(getActivity());
            elementValue.setGravity(16);
            elementValue.setTextSize(16);
            elementValue.setText(fieldLabels.get(i));

            elementValue.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
            elementValue.setLayoutParams(mylayoutparams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 8f));
            otherTextll.addView(elementValue);

            TextView elementColon = new TextView(getActivity());
            elementColon.setGravity(17);
            elementColon.setTextSize(16);
            elementColon.setText(":");

            elementColon.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
            elementColon.setLayoutParams(mylayoutparams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
            otherTextll.addView(elementColon);

            final EditText otherTextEdt;
            // Contribution columns get suggestions from the values already in that column. The
            // label is turned into a column key by trimming, replacing spaces with underscores and
            // lowercasing: "Directed By" becomes "directed_by".
            if (banedColumns.contains(fieldLabels.get(i))) {
                otherTextEdt = new AutoCompleteEditText(getActivity());
                otherTextEdt.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
                otherTextEdt.setHint("Enter " + fieldLabels.get(i).toLowerCase());
                otherTextEdt.setLayoutParams(mylayoutparams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 8f));
                List<String> opts = AppDataStore.getInstance().getDistinctColumnValues(tableName, fieldLabels.get(i).trim().replaceAll(" ", "_").toLowerCase());
                ArrayAdapter<Object> adapter = new ArrayAdapter<>(getActivity(),
                        R.layout.one_item_ingredient_add, R.id.text1, opts.toArray());
                ((AutoCompleteEditText) otherTextEdt).setAdapter(adapter);

                ((AutoCompleteEditText) otherTextEdt).setOnFocusChangeListener(new DropdownFocusListener((AutoCompleteEditText) otherTextEdt));

            } else {
                otherTextEdt = new EditText(getActivity());

                otherTextEdt.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
                otherTextEdt.setHint("Enter " + fieldLabels.get(i).toLowerCase());
                otherTextEdt.setLayoutParams(mylayoutparams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 8f));
                otherTextEdt.setTextSize(16);

            }
            otherTextll.addView(otherTextEdt);
            // Added at the same index as its label in fieldLabels, which fillContributionFields
            // relies on.
            fieldViews.add(otherTextEdt);
            otherTextLayout.addView(otherTextll);


        }

        // The name field drives the button: trimmed text enables it, stores the entity name and
        // sets ContributionActivity.warnOnBack, while empty text disables it and clears the flag.
        // An emptied field leaves the last stored name in contributionData.
        recipeNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (recipeNameInput.getText().toString().trim().length() > 0) {
                    contributeButton.setEnabled(true);
                    contributeButton.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
                    ContributionActivity.warnOnBack = true;
                    contributionData.setEntityName(recipeNameInput.getText().toString().trim());
                } else {
                    contributeButton.setEnabled(false);
                    contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));

                    ContributionActivity.warnOnBack = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled until a name is typed.
        contributeButton.setEnabled(false);
        contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));

        contributeButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Disabled at once, so taps do nothing until a sign-in path, the later handler or
                // an offline check re-enables it.
                contributeButton.setEnabled(false);


                prefs = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                // Any FirebaseAuth user, anonymous ones included, submits directly; without one a
                // network check must pass before the login dialog appears.
                if (firebaseAuth.getCurrentUser() != null) {

                    submitContribution();


                } else {
                    boolean proceed = CloudHelper.checkNetworkWithToast(getContext(), true, null);
                    if (proceed) {
                        showLoginDialog();
                    } else {
                        contributeButton.setEnabled(true);
                    }
                }

            }


        });
        contributeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and above, if any of write storage, read storage or camera reports -1
                // (PERMISSION_DENIED), those three plus ACCESS_MEDIA_LOCATION are requested under
                // code 101, which onRequestPermissionsResult handles; otherwise the photo source
                // dialog opens at once.
                if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1 || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == -1 || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == -1)) {
                    ((ContributionActivity) getActivity()).setContributionType(2);

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION}, 101);

                } else
                    showImageSourceDialog(true);
            }
        });

    }

    /**
     * Dispatches by request code: the camera and library codes set imagePath and show a preview,
     * and 990 finishes email sign-in. Exceptions in the picture branches are printed and the
     * branch ends.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        Uri selectedImage;
        String photoIdTemp;

        switch (requestCode) {
            case TAKE_PHOTO_REQ_CODE: {
                try {
                    // The camera branch does not check resultCode; it proceeds only when the
                    // result intent carries extras.
                    if (i != null) {
                        if (i.getExtras() != null) {
                            // createTempFile adds random digits and ".jpg" to this
                            // "IMG_<yyyyMMdd_HHmmss>_" prefix, so two pictures in the same second
                            // still get different files.
                            String imageFileName = "IMG_" + timestampFormat.format(new Date()) + "_";
                            File pictureDir = getPictureDirectory();

                            File imageFile = null;

                            try {
                                imageFile = File.createTempFile(imageFileName, ".jpg", pictureDir);
                                imagePath = imageFile.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The thumbnail is written over the empty temp file by
                            // saveCompressedImage, then previewed and announced to the media
                            // scanner.
                            cachedBitmap = (Bitmap) i.getExtras().get("data");
                            saveCompressedImage(imagePath);


                            loadPreview();

                            scanMediaFile();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case LIBRARY_PICKER_REQ_CODE:
                try {
                    // Cleared so that the picked file, not an earlier camera thumbnail, is
                    // decoded.
                    cachedBitmap = null;

                    selectedImage = i.getData();

                    if (selectedImage.getScheme().equalsIgnoreCase("content")) {
                        if (i.getDataString().startsWith("content://com.google.android")) {
                            // the task loads the preview itself once the download is done
                            new ImageDownloadTask(i).execute();
                            break;
                        } else {
                            imagePath = getPathFromUri(selectedImage, getActivity());
                            photoIdTemp = imagePath;
                            // Only a non-empty path is resized; loadPreview still runs afterwards.
                            if (photoIdTemp == null || photoIdTemp.equalsIgnoreCase("")) {

                            } else {
                                // The path is split after its last slash into directory and name:
                                // "/storage/pics/a.jpg" gives "/storage/pics/" and "a.jpg".
                                saveResizedImage(imagePath.substring(0, imagePath.lastIndexOf("/") + 1), imagePath.substring(imagePath.lastIndexOf("/") + 1));
                            }
                        }
                    } else if (selectedImage.getScheme().equalsIgnoreCase("file")) {

                        imagePath = i.getDataString().replace("file://", "");

                        photoIdTemp = imagePath;
                        if (photoIdTemp == null || photoIdTemp.equalsIgnoreCase("")) {

                        } else {
                            saveResizedImage(imagePath.substring(0, imagePath.lastIndexOf("/") + 1), imagePath.substring(imagePath.lastIndexOf("/") + 1));
                        }
                    } else {
                        break;
                    }

                    loadPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // After email sign-in it records the user in preferences, writes the user's app entry
            // and login profile to Firestore in one batch, and submits the contribution.
            case 990:
                if (resultCode == Activity.RESULT_OK) {
                    // Successfully signed in

                    IdpResponse.fromResultIntent(i);
                    if (firebaseAuth != null) {
                        if (currentUser == null)
                            currentUser = firebaseAuth.getCurrentUser();
                        if (currentUser != null) {
                            userId = getUserId();

                            ((NavigationActivity) getActivity()).onLoginSuccess(true, true);
                            // pendingPermission is not set to true anywhere in this class, so this
                            // branch reopens the dialog only if that happens elsewhere.
                            if (pendingPermission) {
                                showImageSourceDialog(true);
                                pendingPermission = false;
                            }

                            //after successful login try to save data
                            prefsEditor.putString("userEmailId", currentUser.getEmail());
                            prefsEditor.apply();

                            prefsEditor
                                    .putString("firebase_user_id", currentUser.getUid())
                                    .apply();

                            ContributionRecord contributionRecord = new ContributionRecord("80", "Art Galleries", "com.seltavik.ed.art.gallery", null);
                            FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                            WriteBatch batch = firestore.batch();

                            // Both documents sit under user_detail/<uid>: one in app_collection
                            // and one as profile/login_info, written together by the batch.
                            DocumentReference documentReference = firestore.collection(userDetailPath).document(currentUser.getUid()).collection("app_collection").document("468");
                            batch.set(documentReference, contributionRecord.toMap());

                            Map<String, Object> userDetail = new UserProfile(currentUser.getUid(), currentUser.getDisplayName(), currentUser.getEmail(), String.valueOf(currentUser.getPhotoUrl())).toEntityMap();

                            DocumentReference documentReference1 = firestore.collection(userDetailPath).document(currentUser.getUid()).collection("profile").document("login_info");
                            batch.set(documentReference1, userDetail);

                            try {
                                // The batch outcome only sets the is_firebase_login preference; a
                                // failure does not stop the contribution.
                                batch.commit().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful()) {

                                            prefsEditor.putBoolean("is_firebase_login", true).apply();
                                            System.out.println("onActivityResult User Detail saved Data saved ");

                                        } else {
                                            prefsEditor.putBoolean("is_firebase_login", false).apply();
                                            System.out.println("onActivityResult Data not saved :" + task.getException());

                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs right after the commit is started, without waiting for it to
                            // complete.
                            submitContribution();

                        }
                    }
                } else {
                    // Sign in failed or was cancelled
                    if (recipeNameInput.getText().toString().trim().length() > 0) {
                        contributeButton.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_contribute_celeb, container, false);
    }

    /**
     * Code 101 counts as granted only when the first three results, read storage, write storage
     * and camera, are granted; the fourth, media location, is not checked. On API 29 and above
     * each denial raises a counter in preferences: the first leaves it at 1 with no dialog, and
     * from the second on the settings dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("Permission : fragment");

        if (requestCode == 101) {

            if (grantResults.length > 0
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                showImageSourceDialog(true);
            } else {
                if (Build.VERSION.SDK_INT >= 29) {
                    int permissionDenyCount = prefs.getInt("permission_deny_count", 0);
                    permissionDenyCount++;
                    prefsEditor.putInt("permission_deny_count", permissionDenyCount).apply();
                    System.out.println("Contribute update : fragment : place : denied");

                    // after repeated denials, point the user to the app settings
                    if (permissionDenyCount >= 2) {
                        showPermissionDialog(true);
                    }
                }


            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Consumed once: after a save result, returning to this fragment switches the activity to
        // the list view and clears the flag.
        if (needsRefresh) {
            needsRefresh = false;
            ((ContributionActivity) getContext()).showFragment(tableName, "list_view");
        }
    }

    /**
     * Only the first constructor argument is kept; the second is not stored.
     */
    public static class DownloadResult {

        public final String path;


        public DownloadResult(String p, String l) {
            path = p;

        }
    }

    /**
     * Downloads a picture from a remote provider URI. onPreExecute shows a non-cancelable progress
     * dialog on the UI thread; doInBackground copies the file into the cache on a worker thread;
     * onPostExecute, back on the UI thread, resizes it into the contribute folder, shows the
     * preview and closes the dialog.
     */
    private class ImageDownloadTask extends AsyncTask<Void, Void, Void> {
        private Intent intent;

        private ProgressDialog pd;

        private ImageDownloadTask(Intent i) {
            intent = i;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (intent != null) {

                // imagePath is written here on the worker thread and read in onPostExecute, which
                // AsyncTask runs after doInBackground returns.
                imagePath = new DownloadResult(downloadToCache(URI.create(intent.getDataString())), "0").path;

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The cached download is split into directory and name and copied, 320 pixels wide,
            // into the contribute folder, which moves imagePath to that copy.
            saveResizedImage(imagePath.substring(0, imagePath.lastIndexOf("/") + 1), imagePath.substring(imagePath.lastIndexOf("/") + 1));

            loadPreview();

            pd.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);

            pd.setMessage(getString(R.string.loading_data));

            pd.setCancelable(false);
            pd.show();
        }


    }
}
