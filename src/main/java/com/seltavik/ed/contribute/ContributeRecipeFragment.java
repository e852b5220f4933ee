/*
 * Collects a recipe contribution (name, servings, cooking time, an ingredient list, ordered
 * preparation steps and an optional photo) into an EntityInfo and hands it to
 * SaveContributionToFirebaseService. onActivityCreated binds the views, seeds the record's fixed
 * fields and wires every listener. The contribute button either submits at once for a signed-in
 * user or opens a login dialog; the email and guest routes both end in contributeToFirestore.
 * Photos from the camera or a picker come back through onActivityResult and are written as JPEG
 * files, and their path is kept in imagePath for the preview, the record and the later storage
 * upload. The shared timestamp, fileIndex and user id form the contribution name used both in the
 * record and for the storage object.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltavik.ed.activity.AutoCompleteEditText;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.adapter.IngredientContributeAdapter;
import com.seltavik.ed.adapter.StepContributeAdapter;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.PhaseListener;
import com.seltavik.ed.callback.TaskCallback;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.database.NutritionDatabase;
import com.seltavik.ed.model.ContributionRecord;
import com.seltavik.ed.model.EntityInfo;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.ScoreEntry;
import com.seltavik.ed.model.Token;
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

/**
 * Recipe contribution fragment
 */
public class ContributeRecipeFragment extends Fragment {

    ArrayList<String> categories = new ArrayList<>();
    private ImageView imageView;
    /**
     * Thumbnail bitmap from a camera result. When it is set, resizeAndSaveImage and
     * saveImageToFile write it as it is instead of decoding a file, so the picker path sets it to
     * null before saving.
     */
    private Bitmap photo = null;
    private ProgressBar progressBar;
    /**
     * Absolute path of the current photo file, empty until a photo is chosen.
     * contributeToFirestore, uploadPhotoToStorage, scanMediaFile and loadPreviewImage all read it,
     * and the save methods may repoint it at a copy.
     */
    private String imagePath = "";
    /**
     * Taken from the "tableName" argument in onActivityCreated. It becomes the record's link and
     * category and selects the fragment that ContributionActivity shows after a failed save or on
     * resume.
     */
    private String tableName;
    private LinearLayout ingredientsLayout, methodLayout;
    private ListView ingredientList, stepList;
    /**
     * Created in onActivityCreated and shared by the add handler, removeIngredient and the
     * adapter, which receives this list when the first ingredient is added.
     */
    public List<Ingredient> ingredients;
    /**
     * Same arrangement as ingredients: filled by the add-step handler, shrunk by removeStep and
     * joined into the record by saveFormFields.
     */
    public List<Token> steps;
    private EditText cookingTime, recipeName;
    private TextView description;
    private Button ingredientTabButton, preparationTabButton, addIngredientButton, addStepButton;
    private RelativeLayout ingredientUnderline, preparationUnderline;
    private AutoCompleteEditText ingredientUnit, ingredientName, ingredientQuantity, servings;
    private List<String> ingredientNames;
    /**
     * Built only when the first ingredient is added; every later add or remove just notifies it.
     */
    public IngredientContributeAdapter ingredientAdapter;
    public StepContributeAdapter stepAdapter;
    /**
     * Pipe-joined text of the steps in the order they were added. removeStep does not change it,
     * while saveFormFields builds its own joined string from steps.
     */
    public String stepsText = "";
    /**
     * Chooses the public folder that getOutputMediaFile resolves camera files into; set in
     * onActivityCreated by SDK level.
     */
    public StorageDirectory mediaFileFactory = null;
    FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Read when the fragment is constructed, so it may be null. getUserId and the sign-in result
     * fill it in later.
     */
    FirebaseUser user = auth.getCurrentUser();
    SharedPreferences.Editor editor;
    /**
     * The record sent to the save service. onActivityCreated fills its fixed fields, the name
     * watcher sets the entity name, and contributeToFirestore adds the form fields and the image
     * fields just before sending.
     */
    EntityInfo contributionStore;
    /**
     * Forms the stamp part of camera temp file names. The record's dateTime uses a separate local
     * format in onActivityCreated.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMdd_HHmmss");
    /**
     * Fixed once in onActivityCreated. It is part of the contribution name and of the cached
     * remote image name, so every name built by one fragment instance shares it.
     */
    private long timestamp;
    private String userDetailPath;
    private String userId;
    private Button contributeButton;

    /**
     * Set when a save finishes or fails. onResume then clears it and switches to the food view
     * once. onActivityCreated resets it to false.
     */
    private boolean refreshOnResume = false;

    /**
     * When true at a successful sign-in result, the photo picker is opened and the flag is
     * cleared.
     */
    private boolean pendingPhotoPick = false;

    private SharedPreferences preferences;

    /**
     * Middle part of the contribution name userId_fileIndex_timestamp.
     */
    private int fileIndex=0;

    public ContributeRecipeFragment() {
    }

    /**
     * Starts the capture intent without an output URI, so the result holds only a small bitmap in
     * the "data" extra. The request code given here is the one onActivityResult matches to read
     * that bitmap.
     */
    private void startCamera(int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, requestCode);
    }

    /*Store contributed data on firebase firestore database*/
    private void contributeToFirestore() {
        // Copies the form into contributionStore first, so the record handed to the service
        // matches the current screen.
        saveFormFields();
        System.out.println("Contribute FireStore : contribute to fireStore");

        // Any signed-in user, including an anonymous one, is named through CloudHelper; with
        // nobody signed in the guest label from resources is used.
        if (auth.getCurrentUser() != null) {
            contributionStore.setUserName(CloudHelper.getUserName(getActivity()));
        } else {
            contributionStore.setUserName(getContext().getResources().getString(R.string.sign_in_guest_text));
        }

        File file = null;
        try {
            // The image fields are set only when imagePath names a file that exists. Without a
            // photo the record carries no image name and no fallback path.
            if (imagePath != null) {
                file = new File(imagePath);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (file != null && file.exists()) {
            // The record gets the contribution name and keeps the local photo path as its
            // fallback. uploadPhotoToStorage sends the file itself later, after the save
            // completes.
            contributionStore.setEntityImageUrl(buildContributionName(true,false));
            contributionStore.setFallback(imagePath);
        }


        try {
            System.out.println("EduBank check : Home Activity : syncFavouriteCall");

            Intent startServiceIntent = new Intent(getContext(), SaveContributionToFirebaseService.class);
            // Enqueues the record with the timestamp and the category word passed through
            // CloudHelper.capitalizeWords. The PhaseListener below reacts to the service's start,
            // failure and completion.
            SaveContributionToFirebaseService.enqueueContribution(getActivity(), timestamp,
                    CloudHelper.capitalizeWords("food"), startServiceIntent, new PhaseListener() {
                        @Override
                        public void onSaveStarted() {
                            // Each callback returns early once the fragment is detached, because
                            // getActivity is then null and the UI below no longer exists.
                            if (getActivity() == null) return;
                            // UI changes are posted with runOnUiThread, because nothing here fixes
                            // which thread the service calls back on.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.VISIBLE);
                                    }

                                    System.out.println("Progress check : syncFavouriteCall clicked : Start : Visibility : visible");

                                } // end of run
                            });

                        }

                        @Override
                        public void onSaveFailed() {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    // After 200 ms the toast shows and the activity switches to
                                    // the food view. The getContext check covers the fragment
                                    // detaching during that delay.
                                    new Handler().postDelayed(new Runnable(){
                                        @Override
                                        public void run(){
                                            if (getContext() == null) return;
                                            showSubmittedToast();
                                            ((ContributionActivity) getContext()).showFragment(tableName, "food_view");
                                            System.out.println("Progress check : syncFavouriteCall clicked : Failed : Visibility : Gone");
                                        }
                                    },200);
                                    // Also marked so that onResume repeats the switch to the food
                                    // view if the fragment comes back to the foreground.
                                    refreshOnResume = true;
                                } // end of run
                            });
                        }

                        @Override
                        public void onSaveDone() {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The photo upload starts only after the record is saved and
                                    // only when the network check passes; it reads the same
                                    // imagePath that was set when the photo was chosen.
                                    if (CloudHelper.checkNetworkWithToast(getContext(), false, "")) {
                                        uploadPhotoToStorage();
                                    }
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    // On success the activity is finished after 200 ms rather than
                                    // switching fragments, which ends the contribution screen.
                                    new Handler().postDelayed(new Runnable(){
                                        @Override
                                        public void run(){
                                            if (getContext() == null) return;
                                            showSubmittedToast();
                                            ((ContributionActivity) getContext()).finish();
                                            System.out.println("Progress check : syncFavouriteCall clicked : Complete : Visibility : Gone");
                                        }
                                    },200);
                                    refreshOnResume = true;
                                } // end of run
                            });
                        }
                    }, contributionStore);

        } catch (Exception e) {
            // If starting the service throws, the same path as onSaveFailed runs, but synchronously on
            // the calling thread.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            showSubmittedToast();
            ((ContributionActivity) getContext()).showFragment(tableName, "food_view");
            System.out.println("Progress check : syncFavouriteCall clicked : Catch : Visibility : Gone");
        }
    }

    /*Save entered form fields values to model*/
    private void saveFormFields() {
        // Each ingredient is flattened into one trimmed string of the form name|description|unit,
        // and these strings make up the record's ingredient list.
        List<String> ingridients = new ArrayList<>();

        try {
            String servingValue = String.valueOf(servings.getText());
            String cookingTimeValue = String.valueOf(cookingTime.getText());
            if(!servingValue.equalsIgnoreCase("")) {
                // A servings value that is not an integer, such as "2.5", throws here. The catch
                // below skips only the servings, and the fields that follow are still stored.
                try {
                    contributionStore.setServings(Integer.parseInt(servingValue));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            if(!cookingTimeValue.equalsIgnoreCase("")) {
                // Cooking time is stored as the raw text, unlike servings, which must parse as an
                // integer.
                contributionStore.setCookingTime(String.valueOf(cookingTime.getText()));
            }
            if (ingredients.size() > 0) {
                for (int ingCount = 0; ingCount < ingredients.size(); ingCount++) {
                    ingridients.add(ingredients.get(ingCount).getName().toString().trim() +
                            "|" +
                            ingredients.get(ingCount).getDescription().toString().trim() +
                            "|" +
                            ingredients.get(ingCount).getUnit().toString().trim());
                }
            }
            // Empty results are not written, so a blank field or list leaves whatever
            // contributionStore already holds.
            if(ingridients.size() > 0) {
                contributionStore.setIngredients(ingridients);
            }
            String preparationStr = "";
            // Steps are joined in list order with a pipe; for example, steps "Boil" and "Drain"
            // give "Boil|Drain".
            if (steps.size() > 0) {
                for (int stepCount = 0; stepCount < steps.size(); stepCount++) {
                    if(preparationStr.equalsIgnoreCase(""))
                        preparationStr = steps.get(stepCount).getValue();
                    else
                        preparationStr = preparationStr + "|" + steps.get(stepCount).getValue();
                }
            }
            if(!preparationStr.equalsIgnoreCase("")) {
                contributionStore.setPreparationSteps(preparationStr);
            }
        }catch(NumberFormatException ex){
            ex.printStackTrace();
        }

    }

    /*Show desired permissions dialog for capturing photos from camera*/
    private void showPermissionDialog(boolean isForExternalStorage) {
        // The message is HTML so the permission names show in bold. The microphone text is chosen
        // when isForExternalStorage is false.
        String msg = "";
        if (isForExternalStorage) {
            msg = "Please give permission to access media and camera of your device by allowing " +
                    "<b>Files and media</b> &amp; " +
                    "<b>Camera</b> permissions";
        } else {
            msg = "Please give permission to record audio on your device by allowing " +
                    "<b>Microphone</b> permission";
        }
        // Create the alert dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        // A custom title view is used so that the title can be centred with its own background and
        // text colour.
        TextView titleView = new TextView(getContext());
        titleView.setText("Permission required");
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        // Setting Dialog Message
        dialog.setCancelable(false)
                .setCustomTitle(titleView)
                .setMessage(Html
                        .fromHtml(msg))
                // On pressing OpenSettings button
                .setPositiveButton("Open Settings", (dialogInterface, i) -> {
                    openAppSettings(dialogInterface, i);
                })
                // On pressing Cancel button
                .setNegativeButton("Cancel", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
        // The button and message views exist only once the dialog is shown, so the styling is
        // applied to the dialog returned by show(). A null transformation method stops the theme
        // from upper-casing the button labels.
        AlertDialog alert = dialog.show();
        Button nbutton = alert.findViewById(android.R.id.button1);
        nbutton.setTransformationMethod(null);
        Button pbutton = alert.findViewById(android.R.id.button2);
        pbutton.setTransformationMethod(null);
        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
        messageView.setGravity((Gravity.CENTER));
        alert.show();
    }

    /*Resize the bitmap and save*/
    private void resizeAndSaveImage(String storePath){
        // Writes a quality-95 JPEG to storePath. It uses the camera thumbnail in photo when
        // present; otherwise it decodes the file at storePath and scales it to 320 pixels wide.
        try {
            int swidth = 320;
            Bitmap b = photo;

            if(b == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel instead of four, halving the memory needed
                // for the decoded image.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = null;
                if(!storePath.equalsIgnoreCase("")) {
                    try {
                        if (imageView != null) {
                            imageView.destroyDrawingCache();
                        }
                        bitmap = BitmapFactory.decodeFile(storePath, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // When the plain decode yields nothing, BitmapDecoder's sampled decode is tried as
                // a second route.
                if(bitmap == null) {
                    bitmap = BitmapDecoder.decodeSampledBitmap(storePath, swidth, swidth, BitmapDecoder.ScaleMode.FIT);
                }
                // The height keeps the aspect ratio at width 320. A 1280×960 image gives
                // 960*320/1280 = 240, so the result is 320×240; integer division rounds any
                // fraction down.
                b  =  scaleBitmap(bitmap,bitmap.getHeight()*swidth/bitmap.getWidth(),swidth);

                if(bitmap != null)
                    bitmap.recycle();
            }

            // For a file input this overwrites the original at storePath with the smaller JPEG.
            // For a camera thumbnail it fills the temp file created in onActivityResult.
            if (!b.isRecycled()) {
                FileOutputStream fos;
                File file = new File(storePath);
                try {
                    fos = new FileOutputStream(file);
                    b.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // b is freed after writing. When b came from photo, that field then refers to a
                // recycled bitmap, which is why the picker path sets photo to null before saving.
                if (!b.isRecycled())
                    b.recycle();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Like resizeAndSaveImage, but takes a directory and a file name, writes the re-encoded JPEG
     * under that name in the app's contribute folder, and points imagePath at the copy.
     */
    private void saveImageToFile(String bitmapPath, String fileName) {
        try {
            int swidth = 320;
            Bitmap b = photo;
            Bitmap bitmap = null;

            if(b == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // Callers split imagePath at its last slash, so bitmapPath ends with "/" and the
                // concatenation rebuilds the full path; for example "/x/y/" + "a.jpg" gives
                // "/x/y/a.jpg".
                if(!(bitmapPath + fileName).equalsIgnoreCase("")) {
                    try {
                        if (imageView != null) {
                            imageView.destroyDrawingCache();
                        }
                        bitmap = BitmapFactory.decodeFile(bitmapPath + fileName, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(bitmap == null) {
                    bitmap = BitmapDecoder.decodeSampledBitmap(bitmapPath + fileName, swidth, swidth, BitmapDecoder.ScaleMode.FIT);
                }
                b  =  scaleBitmap(bitmap,bitmap.getHeight()*swidth/bitmap.getWidth(),swidth);
            }

            // The copy goes to the contribute folder under AppConstants.BASE_PATH with the
            // original file name, leaving the source file as it was. The folder is created on
            // first use.
            File file = new File(AppConstants.BASE_PATH + "contribute/");

            if (!file.exists()) {
                file.mkdirs();
            }

            File file2 = new File(file.getAbsolutePath(), fileName);

            FileOutputStream fos;

            try {
                fos = new FileOutputStream(file2);
                b.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
                // imagePath moves to the copy only after the stream closes without an exception;
                // on failure it keeps pointing at the source file.
                imagePath = file2.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bitmap != null)
                bitmap.recycle();
            b.recycle();
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Copies a picked image that is not a local file into the cache folder as the app name without
     * spaces, "_", the timestamp and ".jpg", then returns that path. Google content URIs are read
     * through the ContentResolver; any other URI is opened as a URL stream through the Firebase
     * Performance wrapper.
     */
    private String cacheRemoteImage(URI imageUri){

        File cacheDir = null;

        // The external cache is used when storage is mounted, otherwise the internal cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            cacheDir=new File(getContext().getExternalCacheDir().getAbsolutePath());
        } else{
            cacheDir=getContext().getCacheDir();
        }

        if(!cacheDir.exists())
            cacheDir.mkdirs();

        File file = new File(cacheDir,getString(R.string.app_name).replace(" ","")+"_"+timestamp+".jpg");
        try {
            InputStream is;
            if(imageUri.toString().startsWith("content://com.google.android"))
                is = getContext().getContentResolver().openInputStream(Uri.parse(imageUri.toString()));
            else
                is = FirebasePerfUrlConnection.openStream(new URL(imageUri.toString()));

            OutputStream os;
            try {
                os = new FileOutputStream(file);
                // Copies in 256-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[256];
                int c = 0;

                while( ( c=is.read(buffer) ) != -1){
                    os.write(buffer,0,c);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The path is returned after a failure as well, so the caller may get a file that is
            // empty or only partly written.
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.d(getClass().getName(), "Exception: " + e.getMessage());
            e.printStackTrace();
            try {
                return file.getAbsolutePath();
            }catch (Exception inner){
                return null;
            }
        }

    }

    /* login guest */
    private void loginAnonymously(){
        // Signs in anonymously. On success it refreshes the user id, submits the contribution and
        // tells the hosting NavigationActivity about the login. A failure is only logged.
        if(CloudHelper.checkNetworkWithToast(getContext(),true,null)) {
            FirebaseAuth.getInstance()
                    .signInAnonymously()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                userId = getUserId();
                                System.out.println("AnonymousLogin succeded-- Uid: " +
                                        task.getResult().getUser().getUid());
                                contributeToFirestore();
                                ((NavigationActivity) getActivity()).onLoginSuccess(true,true);
                            } else {
                                System.out.println("--AnonymousLogin failed--: " + task.getException());
                            }
                        }
                    });
            // Re-enabled as soon as the sign-in request starts, before the completion listener
            // runs.
            contributeButton.setEnabled(true);
        }
    }

    /*Show the login dialog*/
    private void showLoginDialog() {
        final String msg = getContext().getResources().getString(R.string.contribute_recipe_login_dialog_message);
        // Shown only when nobody is signed in. Each of the three choices closes the dialog, and
        // every path that does not start a sign-in re-enables the contribute button that its click
        // handler disabled.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Dialog dialog = new Dialog(new ContextThemeWrapper(
                    getContext(), R.style.MyCustomDialogThemeWithParentWidth));
            dialog.setContentView(R.layout.dialog_firebase_login);

            TextView title = dialog.findViewById(R.id.login_title);
            title.setText(R.string.user_login_text);

            TextView loginMsg = dialog.findViewById(R.id.login_msg);
            loginMsg.setText(msg == null ? getString(R.string.edubank_login_advantage_alert) : msg);

            LinearLayout llEmail = dialog.findViewById(R.id.ll_login_email);
            TextView loginFirebase = dialog.findViewById(R.id.login_email);
            loginFirebase.setText(R.string.sign_in);

            LinearLayout llGuest = dialog.findViewById(R.id.ll_login_guest);
            TextView loginGuest = dialog.findViewById(R.id.login_guest);
            loginGuest.setText(R.string.sign_in_guest_login_text);

            LinearLayout llLater = dialog.findViewById(R.id.ll_later);
            TextView laterFirebase = dialog.findViewById(R.id.login_later);
            laterFirebase.setText(getString(R.string.later));

            // if button is clicked, close the custom dialog
            llEmail.setOnClickListener(v -> {
                if(CloudHelper.checkNetworkWithToast(getContext(),true,null)) {
                    launchFirebaseLogin();
                }else{
                    contributeButton.setEnabled(true);
                }
                dialog.dismiss();
            });

            llGuest.setOnClickListener(v -> {
                if(CloudHelper.checkNetworkWithToast(getContext(),true,null)) {
                    loginAnonymously();
                }else{
                    contributeButton.setEnabled(true);
                }
                dialog.dismiss();
            });

            llLater.setOnClickListener(v -> {
                contributeButton.setEnabled(true);
                dialog.dismiss();
            });

            // Not cancelable, so back or an outside tap cannot close it without one of the three
            // choices running.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Sends the new camera file to the media scanner so that gallery apps can list it.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(imagePath));
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
    }

    /*Open app settings to allow permission*/
    private void openAppSettings(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /*Handle the chosen photo or video source*/
    private void onPhotoSourceChosen(CharSequence[] items, boolean isImage, DialogInterface dialog, int item) {
        // The tapped item is matched by its text against the strings used to build the list. A
        // still photo goes through startCamera; video capture gets its own code and is skipped
        // when no app can handle it. The library picker uses one code for images and another for
        // video. Cancel only dismisses, leaving intent null so nothing is started.
        Intent intent = null;
        int requestCode = -1;
        if (items[item].equals
                (getString(isImage ? R.string.take_photo : R.string.capture_video))) {
            if (isImage) {
                startCamera(224);
            } else{
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (intent.resolveActivity(getContext().getPackageManager()) == null)
                    return;
                requestCode = 225;
            }
        } else if (items[item].equals(getString(R.string.choose_from_library))) {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            intent.setType(isImage ? "image/*" : "video/*");
            // Wrapping the pick intent in a chooser shows the list of apps that can handle it,
            // titled with select_file_msg.
            intent = Intent.createChooser(intent, getString(R.string.select_file_msg));
            requestCode = isImage ? 532 : 533;
        } else if (items[item].equals(getString(R.string.cancel_title_case))) {
            dialog.dismiss();
        }
        if (intent != null)
            startActivityForResult(intent, requestCode);
    }

    /*Show dialog for getting images*/
    private void showPhotoPickerDialog(boolean isImage) {
        // Items are capture, library and cancel, in that order; onPhotoSourceChosen compares their
        // text rather than their index.
        final CharSequence[] items = {
                getString(isImage ? R.string.take_photo : R.string.capture_video),
                getString(R.string.choose_from_library),
                getString(R.string.cancel_title_case)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(isImage ? R.string.add_photo_msg : R.string.add_video_msg));
        builder.setItems(items,(dialog, item) -> onPhotoSourceChosen(items,isImage,dialog,item));
        builder.show();
    }

    /*Load a preview for the picked image*/
    private void loadPreviewImage() {
        // The first decode reads only the image bounds, so no pixels are loaded. The scale factor
        // is the smaller of the width and height ratios; for example, a 1280×960 file in a 320×320
        // view gives min(4, 3) = 3.
        final int targetW = imageView.getWidth();
        final int targetH = imageView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        // When the view has not been laid out, both sizes are 0 and the factor stays 1, so the
        // image is decoded at full size.
        if (targetW > 0 || targetH > 0)
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap scaledBitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        // The decoded image is then forced to 100×100 for the preview, whatever its aspect ratio.
        if (new File(imagePath).exists()) {
            try {
                imageView.destroyDrawingCache();
                imageView.setImageResource(0);
                scaledBitmap = scaleBitmap(scaledBitmap,100,100);
                imageView.setImageBitmap(scaledBitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showSubmittedToast(){
        CloudHelper.showToastWithDuration(getContext(), getContext().getResources().getString(R.string.contribution_submitted), Toast.LENGTH_SHORT);
    }

    /* Upload photos to firebase storage */
    private void uploadPhotoToStorage() {
        // Uploads the photo under buildStoragePath(true) followed by the contribution name. On
        // success the record's image name is set again; an error shows a toast, and progress is
        // ignored.
        File file = null;
        try {
            if (imagePath != null) {
                file = new File(imagePath);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (file != null && file.exists()) {
            String contributionName = buildContributionName(true,true);
            String contributionPhotoPath = buildStoragePath(true) + contributionName;
            CloudHelper.uploadMedia(GlobalApplication.getStorage(), true, contributionPhotoPath, file, new TaskCallback() {
                @Override
                public void onComplete() {
                    contributionStore.setEntityImageUrl(buildContributionName(true,false));
                }

                @Override
                public void onError(Exception e) {
                    CloudHelper.showToastWithDuration(getContext(), getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                }

                @Override
                public void onProgress(int percent) {

                }
            });
        }
    }

    /*Remove ingredients from the list of added Ingredients*/
    public void removeIngredient(int position) {
        // Takes a list position, which must be within the current list; the size check only covers
        // the empty case.
        if (ingredients.size() > 0) {
            ingredients.remove(position);
            ingredientAdapter.notifyDataSetChanged();
        }
    }

    /*Remove steps from the list of added preparation steps */
    public void removeStep(int position) {
        if (steps.size() > 0) {
            steps.remove(position);
            stepAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Launch the Firebase sign-in flow with email
     */
    public void launchFirebaseLogin() {
        // Starts FirebaseUI's sign-in screen with only the email provider. The result returns to
        // onActivityResult under the request code passed here, and that handler submits the
        // contribution after a successful sign-in.
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build()
        );
        try {
            startActivityForResult(
                    AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .setTosAndPrivacyPolicyUrls("http://www.appmaker.example/terms.php", "http://www.appmaker.example/privacy.php")
                            .setLogo(R.drawable.logo)
                            .setTheme(R.style.AppTheme)
                            .build(),
                    990);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached user's id, storing auth's current user the first time one exists, and
     * returns null when nobody is signed in. Once stored, the user is not read again from auth.
     */
    public String getUserId() {
        if (user == null) {
            if (auth.getCurrentUser() != null) {
                user = auth.getCurrentUser();
                return user.getUid();
            } else {
                return null;
            }
        }
        return user.getUid();
    }

    /*Scale the bitmaps to specified width, height */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {
        // Parameters are height first, then width. Each axis is scaled on its own, so the aspect
        // ratio is kept only when the caller computes it; for example, 640×480 to 100×100 scales
        // by 0.15625 across and about 0.2083 down.
        int origWidth = bitmapToScale.getWidth();
        int origHeight = bitmapToScale.getHeight();
        Matrix m = new Matrix();
        m.postScale(newWidth / (float) origWidth, newHeight / (float) origHeight);
        Bitmap newBitmap = Bitmap.createBitmap(
                bitmapToScale, 0, 0, origWidth, origHeight, m, false);
        return newBitmap;
    }


    /**
     * Reads the file path from the media store's DATA column for the picked content URI, taking
     * the first row of the result.
     */
    private String getRealPathFromUri(Uri contentUri, Activity activity){
        String columnName = MediaStore.Images.Media.DATA;
        String[] proj = { columnName };
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null,
                null, null);
        int column_index = cursor.getColumnIndexOrThrow(columnName);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * For example, true gives "user_contribution/user_photo/" and false gives
     * "user_contribution/user_video/".
     */
    public static String buildStoragePath(boolean isImage){
        return "user_contribution/" + (isImage ?
                "user_photo" :
                "user_video") + "/";
    }

    /**
     * The name is built as userId, fileIndex and timestamp joined by underscores, such as uid_0_
     * followed by the timestamp. userId is refreshed first; when nobody is signed in, string
     * concatenation writes it as "null".
     */
    private String buildContributionName(boolean isImage,boolean withExtension){
        userId = getUserId();
        String path = userId + "_" + fileIndex + "_" + timestamp;
        if(withExtension)
            path.concat(isImage ? ".jpg" : ".mp4");
        return path;
    }

    /**
     * Runs all setup once the view exists: it picks the storage folder, seeds the record, binds
     * every view and registers the listeners. The ingredient and step lists are created at the
     * end.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // SDK 8 and above resolve camera files under the Pictures folder; older versions use DCIM.
        if (Build.VERSION.SDK_INT >= 8) {
            mediaFileFactory = new PicturesStorageDirectory();
        } else {
            mediaFileFactory = new DcimStorageDirectory();
        }

        refreshOnResume = false;

        categories.add("places");
        categories.add("food");
        categories.add("movie");
        categories.add("animal");
        categories.add("flora");
        categories.add("language");
        categories.add("people");
        categories.add("route");

        userDetailPath = "user_detail";
        preferences = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Fixed once here and reused in every name built for this contribution.
        timestamp = System.currentTimeMillis();
        userId = this.getUserId();
        contributionStore = new EntityInfo();

        progressBar = getView().findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        //Capture image
        imageView = getView().findViewById(R.id.contribute_image);
        //Show Ingredient list
        ingredientsLayout = getView().findViewById(R.id.ingredients_layout);
        //Show steps list
        methodLayout = getView().findViewById(R.id.method_layout);
        recipeName = getView().findViewById(R.id.recipe_name);
        //Servings count
        servings = getView().findViewById(R.id.servings);
        //Cooking time needed
        cookingTime = getView().findViewById(R.id.cooking_time);
        //Preparation steps
        description = getView().findViewById(R.id.description);
        //Tab button for ingredients section
        ingredientTabButton = getView().findViewById(R.id.ingredient);
        //Tab button for preparation section
        preparationTabButton = getView().findViewById(R.id.preparation);
        //Add ingredient to the list ( Button )
        addIngredientButton = getView().findViewById(R.id.add_ingredient_button);
        //Add step to the list ( Button )
        addStepButton = getView().findViewById(R.id.add_preparation_step_button);
        //Contribute to cloud ( Button )
        this.contributeButton = getView().findViewById(R.id.contribute);
        //Table name of the contribution
        tableName = getArguments().getString("tableName");

        // A local format, separate from the dateFormat field, stamps the record's dateTime with
        // the current time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String currentDate = dateFormat.format(now);

        contributionStore.setLink(tableName);
        contributionStore.setDateTime(currentDate);
        contributionStore.setAppName("Art Galleries");
        contributionStore.setAppId("468");
        contributionStore.setCategory(tableName);
        // The config flag decides whether the fixed app label goes into the record's city field or
        // its country field.
        if(ConfigConstants.DEFAULT_FLAG)
            contributionStore.setCity("Art Galleries");
        else
            contributionStore.setCountry("Art Galleries");

        // The button starts disabled, and only the name watcher below turns it on.
        contributeButton.setEnabled(false);
        //Enable and disable text color for contribute button
        contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));

        //Text change listeners
        recipeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-blank trimmed name enables the button, sets the activity's warnOnBack flag
                // and stores the name in the record. Clearing the field disables the button and
                // the flag, but the last stored name stays in contributionStore.
                if(recipeName.getText().toString().trim().length() > 0){
                    //Enable and disable text color for contribute button
                    contributeButton.setEnabled(true);
                    contributeButton.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
                    ContributionActivity.warnOnBack = true;
                    contributionStore.setEntityName(recipeName.getText().toString().trim());
                }else {
                    //Enable and disable text color for contribute button
                    contributeButton.setEnabled(false);
                    contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));
                    ContributionActivity.warnOnBack = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contributeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeat taps. Each branch below either submits, opens
                // the login dialog, or re-enables the button when the network check fails.
                contributeButton.setEnabled(false);
                preferences = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
                if (auth.getCurrentUser() != null) {
                    contributeToFirestore();
                } else {
                    if (CloudHelper.checkNetworkWithToast(getContext(), true, null)) {
                        showLoginDialog();
                    }else{
                        contributeButton.setEnabled(true);
                    }
                }
            }
        });

        ingredientName = getView().findViewById(R.id.ingredient_name);
        // Ingredient names for autocomplete load off the main thread. On Honeycomb and later, the
        // thread pool executor keeps this task from waiting behind other tasks queued with
        // execute().
        AsyncTask task = new IngredientNamesTask(getActivity());

        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

        ingredientQuantity = getView().findViewById(R.id.ingredient_quantity);
        ingredientUnit = getView().findViewById(R.id.ingredient_unit);

        List<String> servingValues = new ArrayList<>();
        servingValues.add("2");
        servingValues.add("4");
        servingValues.add("6");
        servingValues.add("8");

        ArrayAdapter<Object> servingAdapter = new ArrayAdapter<>(getActivity(), R.layout.one_item_unit, servingValues.toArray());
        servings.setAdapter(servingAdapter);
        // Focus shows or hides the servings dropdown, posted to run 50 ms later on the main
        // thread.
        servings.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (hasFocus) {
                            servings.showDropDown();
                        } else {
                            servings.dismissDropDown();
                        }

                    }
                }, 50);

            }
        });

        List<String> ingredientUnitValues = new ArrayList<>();
        // Unit suggestions are the names of ScoreEntry's items.
        for(ScoreEntry item : ScoreEntry.getInstance(getActivity()).getItems()){
            ingredientUnitValues.add(item.getName());
        }
        ArrayAdapter<Object> ingredientUnitAdapter = new ArrayAdapter<>(getActivity(), R.layout.one_item_unit, ingredientUnitValues.toArray());
        ingredientUnit.setAdapter(ingredientUnitAdapter);
        addIngredientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-blank, and the name must not match an existing
                // ingredient, ignoring case and surrounding spaces.
                if (!ingredientName.getText().toString().trim().equalsIgnoreCase("") &&
                        !ingredientQuantity.getText().toString().trim().equalsIgnoreCase("") &&
                        !ingredientUnit.getText().toString().trim().equalsIgnoreCase("")) {
                    if(!isDuplicate(ingredients, ingredientName.getText().toString().trim())) {
                        Ingredient ingredient = new Ingredient(0,
                                ingredientName.getText().toString().trim(),
                                "",
                                ingredientQuantity.getText().toString().trim(),
                                ingredientUnit.getText().toString().trim(),
                                null,
                                0,
                                0.0F);
                        ingredients.add(ingredient);
                        // The adapter is created with the first ingredient and only notified
                        // afterwards; removeIngredient relies on it already existing.
                        if (ingredients.size() == 1) {
                            ingredientAdapter = new IngredientContributeAdapter(getActivity(), ingredients);
                            ingredientList.setAdapter(ingredientAdapter);
                        } else {
                            ingredientAdapter.notifyDataSetChanged();
                        }


                        //To manipulate the other editText views
                        ingredientName.setText("");
                        // The fields are cleared and focus returns to the name field, ready for
                        // the next ingredient.
                        ingredientQuantity.setText("");
                        ingredientUnit.setText("");
                        ingredientName.requestFocus();
                    }else{
                        CloudHelper.showToastWithDuration(getActivity(), getActivity().getString(R.string.can_t_add_duplicate_ingredients), Toast.LENGTH_LONG);
                    }

                } else {
                    CloudHelper.showToastWithDuration(getActivity(), getActivity().getString(R.string.enter_all_ingredient_values), Toast.LENGTH_LONG);
                }
            }

            // Compares trimmed existing names, ignoring case, against a value the caller has
            // already trimmed; for example, "Salt" matches an existing " salt ".
            private boolean isDuplicate(List<Ingredient> ingredients, String stepValue){
                Boolean isDuplicate = false;
                for(Ingredient ingredient:ingredients){
                    if(ingredient.getName().trim().equalsIgnoreCase(stepValue)) {
                        isDuplicate = true;
                        break;
                    }
                }
                return isDuplicate;
            }
        });

        addStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!description.getText().toString().trim().equalsIgnoreCase("")) {
                    Token token = new Token(description.getText().toString().trim(), "");
                    // For example, after "Boil" and "Drain" have been added, stepsText is
                    // "Boil|Drain".
                    stepsText = stepsText.equalsIgnoreCase("")?token.getValue():stepsText + "|" + token.getValue();
                    steps.add(token);

                    // As with ingredients, the adapter is built on the first step and only
                    // notified afterwards; removeStep relies on it.
                    if (steps.size() == 1) {
                        stepAdapter = new StepContributeAdapter(getActivity(), steps);
                        stepList.setAdapter(stepAdapter);
                    } else {
                        stepAdapter.notifyDataSetChanged();
                    }

                    description.setText("");
                } else {
                    CloudHelper.showToastWithDuration(getActivity(), getActivity().getString(R.string.enter_all_preparation_step_values), Toast.LENGTH_LONG);
                }
            }
        });

        ingredientUnderline = getView().findViewById(R.id.underline_ingredient);
        preparationUnderline = getView().findViewById(R.id.underline_preparation);
        ingredientList = getView().findViewById(R.id.list_ingredients);
        stepList = getView().findViewById(R.id.list_method);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The header is added before any adapter is set, which older ListView versions require.
        stepList.addHeaderView(inflater.inflate(R.layout.header_preparation_steps_contribution_listview, null));

        ingredientTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ingredientName.requestFocus();
                // The two tabs switch which section is visible and which underline is shown, and
                // move focus to that section's input.
                ingredientsLayout.setVisibility(View.VISIBLE);
                methodLayout.setVisibility(View.GONE);
                ingredientUnderline.setVisibility(View.VISIBLE);
                preparationUnderline.setVisibility(View.INVISIBLE);
            }
        });
        preparationTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                description.requestFocus();
                ingredientsLayout.setVisibility(View.GONE);
                methodLayout.setVisibility(View.VISIBLE);
                ingredientUnderline.setVisibility(View.INVISIBLE);
                preparationUnderline.setVisibility(View.VISIBLE);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23 and above, permissions are checked at run time; -1 is
                // PackageManager.PERMISSION_DENIED. If any of the three is missing, the activity
                // is given the contribution type and four permissions are requested with the code
                // that onRequestPermissionsResult here matches, and the picker is not opened.
                if (Build.VERSION.SDK_INT >= 23){
                    int hasStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasStoragePermission2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

                    if (hasStoragePermission == -1 ||
                            hasStoragePermission2 == -1 ||
                            hasCameraPermission == -1) {
                        ((ContributionActivity) getActivity()).setContributionType(4);
                        String[] PERMISSIONS = {
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.ACCESS_MEDIA_LOCATION
                        };
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 101);
                        return;
                    }else {
                        showPhotoPickerDialog(true);
                    }
                }else {
                    showPhotoPickerDialog(true);
                }
            }
        });


        // Created after the listeners are registered; those handlers run only on later user input,
        // so they see these instances.
        ingredients = new ArrayList<>();
        steps = new ArrayList<>();

        ingredientUnit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                Handler handler = new Handler();
                // The unit dropdown opens or closes 50 ms after a focus change, posted on the main
                // thread.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (hasFocus) {
                            ingredientUnit.showDropDown();
                        } else {
                            ingredientUnit.dismissDropDown();
                        }

                    }
                }, 50);

            }
        });
        ingredientName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                Handler handler = new Handler();
                // The name dropdown waits 200 ms, longer than the unit field's 50 ms.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (hasFocus) {
                            ingredientName.showDropDown();
                        } else {
                            ingredientName.dismissDropDown();
                        }

                    }
                }, 200);

            }
        });
    }

    /**
     * Holds one path string.
     */
    public static class PathHolder{
        public final String path;
        public PathHolder(String path,String addName){
            this.path = path;
        }
    }
    /**
     * Handles image picks whose URI is a Google content URI. It shows a blocking progress dialog,
     * copies the image into the cache on a background thread, then on the main thread makes the
     * contribute-folder copy and loads the preview.
     */
    private class RecipeImageTask extends AsyncTask<Void, Void, Void> {

        private Intent intent;
        private ProgressDialog progressDialog;
        private RecipeImageTask(Intent intent){
            this.intent = intent;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // imagePath is written here on the background thread and read in onPostExecute once
            // the task has finished.
            if(intent!=null)
                imagePath = new PathHolder(cacheRemoteImage(URI.create(intent.getDataString())),"0").path;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Splits imagePath at its last slash into the folder with its trailing slash and the
            // file name; for example, "/c/App_1.jpg" becomes "/c/" and "App_1.jpg".
            saveImageToFile(imagePath.substring(0,imagePath.lastIndexOf("/")+1),imagePath.substring(imagePath.lastIndexOf("/")+1));
            loadPreviewImage();
            // The dialog created in onPreExecute is closed only after the copy and the preview
            // have finished.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext(),AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getString(R.string.loading_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /*AsyncTask to load ingredient names in a background thread*/
    class IngredientNamesTask extends AsyncTask<Void, Void, String> {
        private Context context;

        public IngredientNamesTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the names from NutritionDatabase off the main thread into ingredientNames. The
            // adapter is built in onPostExecute, which runs on the main thread.
            NutritionDatabase ins = NutritionDatabase.getInstance(context);
            ingredientNames = ins.getNutritionNames();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            List<String> newNames = new ArrayList<>();
            for (String ingredientName : ingredientNames) {

                String name = ingredientName;
                newNames.add(name);
            }
            // Each suggestion row uses the one_item_ingredient_add layout, with the text placed in
            // its text1 view.
            ArrayAdapter<Object> adapter = new ArrayAdapter<>(getActivity(), R.layout.one_item_ingredient_add, R.id.text1, newNames.toArray());
            ingredientName.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contribute_recipe, container, false);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Each case matches a request code used when an activity was started: camera thumbnail,
        // gallery image and sign-in. Any other code falls through with no action.
        switch (requestCode) {

            case 224:
                try {
                    // A temp file named IMG_, the stamp, an underscore and random digits, ending
                    // in .jpg, is created in the app's picture folder. The thumbnail is then
                    // written into it, previewed and sent to the media scanner. When
                    // getOutputMediaFile returns null, createTempFile uses the system temp folder
                    // instead.
                    if (intent != null && intent.getExtras() != null) {
                        // Create a temp file for the captured photo
                        String fileName = "IMG_" + dateFormat.format(new Date()) + "_";
                        File albumF = getOutputMediaFile();
                        try {
                            File image = File.createTempFile(fileName, ".jpg", albumF);
                            imagePath = image.getAbsolutePath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        photo = (Bitmap) intent.getExtras().get("data");
                        resizeAndSaveImage(imagePath);
                        loadPreviewImage();
                        scanMediaFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 532:

                try {
                    // Cleared so the save methods decode from the file rather than reuse an
                    // earlier camera bitmap.
                    photo = null;
                    Uri imageUri = intent.getData();
                    if(imageUri.getScheme().equalsIgnoreCase("content")){
                        // Google content URIs go to RecipeImageTask, which copies them on a
                        // background thread and returns early here; other content URIs are
                        // resolved to a file path through the media store.
                        if(intent.getDataString().startsWith("content://com.google.android")){
                            new RecipeImageTask(intent).execute();
                            return;
                        }
                        imagePath = getRealPathFromUri(imageUri, getActivity());
                        if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
                            saveImageToFile(imagePath.substring(0,imagePath.lastIndexOf("/")+1), imagePath.substring(imagePath.lastIndexOf("/")+1));

                        }
                    } else if(imageUri.getScheme().equalsIgnoreCase("file")){
                        imagePath = intent.getDataString().replace("file://","");
                        if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
                            saveImageToFile(imagePath.substring(0,imagePath.lastIndexOf("/")+1), imagePath.substring(imagePath.lastIndexOf("/")+1));

                        }
                    } else {
                        // Any other scheme is ignored, with no preview and no path change.
                        return;
                    }
                    loadPreviewImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 990:
                // -1 is Activity.RESULT_OK.
                if (resultCode == -1) {
                    IdpResponse response = IdpResponse.fromResultIntent(intent);

                    // Successfully signed in
                    if (response != null) {
                        response.getEmail();
                    }

                    if (this.auth != null) {
                        if (this.user == null) {
                            this.user = this.auth.getCurrentUser();
                        }
                        if (this.user != null) {
                            this.userId = this.getUserId();
                            ((NavigationActivity) getActivity()).onLoginSuccess(true, true);
                            if (this.pendingPhotoPick) {
                                this.showPhotoPickerDialog(true);
                                this.pendingPhotoPick = false;
                            }
                            // Email and uid are saved to preferences. The batch below writes an
                            // app record and a profile document under user_detail/<uid> in one
                            // commit, and its result sets is_firebase_login.
                            this.editor.putString("userEmailId", this.user.getEmail());
                            this.editor.apply();
                            this.editor.putString("firebase_user_id", this.user.getUid()).apply();
                            ContributionRecord record = new ContributionRecord("80", "Art Galleries", "com.seltavik.ed.art.gallery", null);
                            FirebaseFirestore db = FirebaseFirestore.getInstance();

                            WriteBatch batch = db.batch();
                            Map<String, Object> map = record.toMap();
                            DocumentReference ref = db.collection(userDetailPath).document(this.user.getUid()).collection("app_collection").document("468");
                            batch.set(ref, map);

                            Map<String, Object> userInfo  =new UserProfile(this.user.getUid(),
                                    this.user.getDisplayName(),this.user.getEmail(),String.valueOf(this.user.getPhotoUrl())).toEntityMap();
                            DocumentReference ref2 = db.collection(userDetailPath).document(this.user.getUid()).collection("profile").document("login_info");
                            batch.set(ref2,userInfo);
                            try {
                                batch.commit().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            editor.putBoolean("is_firebase_login", true).apply();
                                            System.out.println("onActivityResult User Detail saved Data saved ");
                                        } else {
                                            editor.putBoolean("is_firebase_login", false).apply();
                                            System.out.println("onActivityResult Data not saved :" + task.getException());
                                        }
                                    }
                                });
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            // Submission starts right away, without waiting for the batch commit
                            // to finish.
                            contributeToFirestore();
                        }
                    }

                } else {
                    // Sign in failed or was canceled
                    if(recipeName.getText().toString().trim().length() > 0) {
                        // After a failed or cancelled sign-in, the button is re-enabled only when
                        // a name is present, the same rule the name watcher applies.
                        contributeButton.setEnabled(true);
                    }

                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // Results are read by index in the order requested: read storage, write storage,
                // camera.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    showPhotoPickerDialog(true);
                } else {
                    // On Android Q and above, each denial is counted in preferences. From the
                    // second denial on, the settings dialog is shown; for example, a count of 1
                    // shows nothing and 2 shows the dialog.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        int denyCount = preferences.getInt("permission_deny_count", 0);
                        editor.putInt("permission_deny_count", ++denyCount).apply();
                        System.out.println("Contribute update : fragment : place : denied");
                        if (denyCount >= 2) {
                            showPermissionDialog(true);
                        }

                    }
                }

                break;
            }
        }
    }

    /**
     * Resolves the app-named folder through mediaFileFactory when external storage is mounted.
     * mkdirs returns false both on failure and when the folder already exists, so exists() tells
     * the two apart. Returns null when storage is unmounted or the folder could not be created.
     */
    private File getOutputMediaFile() {
        String state = Environment.getExternalStorageState();
        File mediaStorageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mediaStorageDir = mediaFileFactory.resolveFile(getAppName());

            if (mediaStorageDir != null && !mediaStorageDir.mkdirs()) {
                if (!mediaStorageDir.exists()) {
                    Log.d("Camera app_name", "failed to create directory");
                    return null;
                }
            }
        } else {
            Log.v(getString(R.string.app_name),
                    "External storage is not mounted READ/WRITE.");
        }

        return mediaStorageDir;
    }

    private String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag before switching, so the food view is shown only once per completed
        // save.
        if (refreshOnResume) {
            refreshOnResume = false;
            ((ContributionActivity) getContext()).showFragment(tableName,"food_view");
        }
    }
}
