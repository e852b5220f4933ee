/*
 * SplashScreen is the startup activity: it prepares the app's local data, then hands off to the
 * home screen or the login screen. onCreate reads the "myPref" preferences, records Firebase
 * sign-in, applies orientation and theme, and may queue FCM registration before starting InitTask.
 * InitTask compares the stored version code with the installed one. On a mismatch it creates
 * tables, copies and extracts bundled databases, and migrates favorites and settings, each step in
 * its own try/catch. It then stores the new version code. The prefs and prefsEditor fields are set
 * in onCreate and shared by every later step, and the version fields and firstLaunchOrUpdate carry
 * state from the background work to onPostExecute and launchNextScreen.
 */
package com.seltavik.ed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.JobIntentService;

import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.config.ConfigConstants;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.database.NutritionDatabaseHelper;
import com.seltavik.ed.downloadProcess.DownloadTask;
import com.seltavik.ed.model.AudioPackage;
import com.seltavik.ed.model.FeedItem;
import com.seltavik.ed.model.Place;
import com.seltavik.ed.notificationFcm.FcmRegistrationIntentService;
import com.seltavik.ed.notificationWod.WodNotificationScheduler;
import com.seltavik.ed.zip.ZipExtractor;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashScreen extends Activity {
    private SharedPreferences prefs;

    private Bundle extras;

    private SharedPreferences.Editor prefsEditor;

    /**
     * Failed-extraction count read from "extraction_fail_counter" in onCreate; InitTask retries
     * extraction only while it is below 3, and nothing in this class increments it.
     */
    private int extractionFailCount;

    private ProgressBar progressBar;

    private int savedAppVersion;

    private int currentAppVersion;

    private boolean volumeLoaded;

    private String dataPath;

    /**
     * Set to true only on a version change and forwarded to the next screen as
     * "isAppFirstLaunchOrUpdate".
     */
    private boolean firstLaunchOrUpdate=false;

    private Context appContext;

    /**
     * With "is_theme_system_default" absent or true, the night mode follows the system (-1).
     * Otherwise the application's dark-mode flag picks MODE_NIGHT_YES (2) when on and
     * MODE_NIGHT_NO (1) when off.
     */
    private void applyThemeSetting(SharedPreferences sharedPref) {
        boolean isSystemTheme = sharedPref.getBoolean("is_theme_system_default", true);
        if (isSystemTheme) {
            AppCompatDelegate.setDefaultNightMode(-1);
        } else {
            boolean isThemeNight = GlobalApplication.getInstance().getDarkModeEnabled();
            if (!isThemeNight) {
                AppCompatDelegate.setDefaultNightMode(1);
            } else {
                AppCompatDelegate.setDefaultNightMode(2);
            }
        }
    }

    /**
     * Runs the startup work off the main thread and moves the progress bar through 5, 35, 80, 90
     * and 100. When it finishes it launches the next screen.
     */
    private class InitTask extends AsyncTask<Void, Void, String> {
        InitTask() {
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // volumeLoaded is read here because loadData2 uses it to choose between copying
            // user.db and creating extra tables.
            volumeLoaded = prefs.getBoolean("volumeLoaded", false);
            // The Integer.MIN_VALUE default can never equal a real version code. On a fresh
            // install the key is absent, so the update branch below always runs.
            savedAppVersion = prefs.getInt("MyAppVersion", Integer.MIN_VALUE);
            currentAppVersion = getAppVersionCode(getApplicationContext());
            // The animated setProgress overload exists only from API 24, hence the check for SDK
            // above 23.
            if (Build.VERSION.SDK_INT > 23) {
                progressBar.setProgress(5, true);
            }
            if (savedAppVersion != currentAppVersion) {
                // refreshAfterUpdate is raised only when TRUE_FLAG is false.
                if (!ConfigConstants.TRUE_FLAG) {
                    AppConstants.refreshAfterUpdate = true;
                }
                prefsEditor.putBoolean("permission_dialog_on_update", true).apply();


                prefsEditor.putBoolean("is_premium_place", true).apply();
                prefsEditor.putBoolean("is_premium_language", true).apply();
                prefsEditor.putBoolean("is_premium_recipe", true).apply();
                AppConstants.isAppUpdated=true;

                // Each table creation sits in its own try/catch, so one that throws is only logged
                // and the remaining steps still run.
                try {
                    new AppDataStore(true).createCrossAppTables();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new AppDataStore(true).createInstalledAudioPackageTable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new AppDataStore(true).createContributionTable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new AppDataStore(true).createCountryGuideFavoritesTable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new AppDataStore(true).createEntityCommentsTable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    new AppDataStore(true).createFavoritesTable();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The flag is set before loadData2 runs, so the next screen is told about the
                    // update even if loadData2 throws.
                    firstLaunchOrUpdate = true;
                    loadData2();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    refreshCaches();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    loadDefaultContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    processDownloadItems();
                    resumePendingDownloads();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    syncLibrary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                // If a base language is chosen but has no word column, the first key type name
                // replaces it. An empty key list makes get(0) throw, and the catch below swallows
                // that, leaving the setting unchanged.
                String key = prefs.getString("base_lang_selected", "none");
                if(key!=null && !key.equalsIgnoreCase("none") && !AppDataStore.getInstance().hasWordColumn(key)) {
                    ArrayList<String> keyList = AppDataStore.getInstance().getKeyTypeNames();
                    prefsEditor.putString("base_lang_selected", keyList.get(0)).apply();
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Reads the selection after the fix-up above; it is null if no base language
                    // was ever stored.
                    String base_lang_name = prefs.getString("base_lang_selected", null);
                    new AppDataStore(true).saveTranslations(base_lang_name);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The version code is stored after all the steps, whether or not they failed. Any
                // step that threw is therefore not retried on the next launch unless the version
                // changes again.
                saveAppVersion(getApplicationContext());
                prefsEditor.putBoolean("versionChange", true);
                prefsEditor.apply();
            } else if (Build.VERSION.SDK_INT > 23) {
                progressBar.setProgress(90, true);
            }
            // Restarts DownloadTask with the stored "downloadedFilePath" when a retry was
            // requested and fewer than 3 failures are recorded. For example, a counter of 2
            // retries and a counter of 3 does not.
            if (prefs.getBoolean("retry_extraction_on_splash", false) && extractionFailCount < 3) {
                new DownloadTask(appContext, prefs.getString("downloadedFilePath", "")).execute(new Void[0]);
            }
            // An extraction flag with no running download is treated as an interrupted extraction:
            // the flag is cleared and DownloadTask runs again on the saved file.
            if (!CloudHelper.isDownloadRunning(getApplication()) && CloudHelper.isExtracting(getApplication())) {
                prefsEditor.putBoolean("is_extracting", false);
                prefsEditor.apply();
                new DownloadTask(appContext, prefs.getString("downloadedFilePath", "")).execute(new Void[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (Build.VERSION.SDK_INT > 23) {
                progressBar.setProgress(100, true);
            }
            // loadContent runs here on a version change because savedAppVersion keeps the old
            // value; saveAppVersion writes only the preference.
            if (savedAppVersion != currentAppVersion) {
                loadContent();
            }
            if (ConfigConstants.TRUE_FLAG) {
                AppConstants.categoryTable = AppDataStore.getInstance().getCategoryTableName();
            }

            System.out.println("Notificationn : splash :  pref: "+prefs.getBoolean("show_term_of_the_day_notification",true));
            // The term-of-the-day alarm is scheduled unless the user turned it off; the default is
            // on, and a scheduling failure is only logged.
            if (prefs.getBoolean("show_term_of_the_day_notification",true)) {
                try {
                    new WodNotificationScheduler(SplashScreen.this).startAlarm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A launch from a push or term-of-the-day notification is recorded in preferences
            // before the extras are forwarded.
            if ((extras != null) && (extras.getBoolean("intentFromGcm") || extras.getBoolean("intent_from_termofday"))) {
                prefsEditor.putBoolean("intent_from_termofday_preference", true).apply();
            }
            launchNextScreen();
            progressBar.setVisibility(View.GONE);
        }
    }

    public void refreshCaches(){

        new AppDataStore(true).recreateCrossPromotionTable();

    }
    /**
     * For every favorite group with a non-null address, its category's items are marked free.
     * Under TRUE_FLAG the table is AppConstants.categoryTable; otherwise the group's own address
     * is passed as the table.
     */
    public void processDownloadItems(){

        ArrayList<Place> favorites=new AppDataStore(true).getFavoritesGroupedByTable();
        if(ConfigConstants.TRUE_FLAG){
            for (int i = 0; i < favorites.size(); i++) {
                if(favorites.get(i).getAddress()!=null) {
                    new AppDataStore().markItemsFree(favorites.get(i).getCategory(), AppConstants.categoryTable);
                }
            }
        }else{
            for (int i = 0; i < favorites.size(); i++) {
                if(favorites.get(i).getAddress()!=null) {
                    AppDataStore.getInstance().markItemsFree(favorites.get(i).getCategory(), favorites.get(i).getAddress());
                }
            }
        }
    }



    private void loadDefaultContent(){
        new AppDataStore(true).renameFavoriteTable("World_Historical_Places", "Art_Lovers");
    }

    @Override
    protected void onStart() {
        // CloudHelper errors are logged and swallowed so they cannot stop the activity from
        // starting; onStop does the same.
        try {
            CloudHelper.getInstance(appContext).onPrepare(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }


    @Override
    protected void onStop() {
        try {
            CloudHelper.getInstance(appContext).onInitialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CloudHelper.installCrashLogger();
        // When screenState is 0, only the SD-card check runs and the activity finishes. In that
        // case prefs, appContext and the progress bar are never set, and InitTask never starts.
        if (AppConstants.screenState == 0) {
            CloudHelper.checkSdCard(this);
            finish();
        } else {
            prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            prefsEditor = this.prefs.edit();
            appContext=getApplicationContext();
            // This flag is reset to false on every launch; is_firebase_login, by contrast, is only
            // ever set to true here.
            prefsEditor.putBoolean("firebase_edubank_synced", false).apply();

            FirebaseAuth mAuth = FirebaseAuth.getInstance();

            if(mAuth != null) {
                if (mAuth.getCurrentUser() != null) {
                    prefsEditor.putBoolean("is_firebase_login", true);
                    prefsEditor.apply();
                }
            }

            // An unset "screenWidth" reads as 0, which is below 600, so the screen is locked to
            // portrait (orientation 1) until a width is stored.
            if (prefs.getInt("screenWidth", 0) < 600) {
                setRequestedOrientation(1);
            }
            setContentView(R.layout.splash_screen);

            applyThemeSetting(prefs);


            extras = getIntent().getExtras();
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // Read before InitTask starts, because doInBackground compares this count against 3.
            extractionFailCount = prefs.getInt("extraction_fail_counter", 0);
            try {
                if (CloudHelper.isNetworkConnected(this)) {
                    // FCM registration is queued as job 1001 only when the device is online, no
                    // token has been generated, and Play Services are available.
                    boolean generateFcmToken = prefs.getBoolean("fcm_token_generated_new", false);
                    if (!generateFcmToken) {
                        if (checkPlayServices()) {
                            Intent intent = new Intent();
                            JobIntentService.enqueueWork(appContext, FcmRegistrationIntentService.class, 1001, intent);
                        } else {
                            Log.i("GCM", "No valid Google Play Services APK found.");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            InitTask initTask = new InitTask();
            initTask.execute();


        }
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than 0 (success) returns false. A user-recoverable error also shows the
        // Play Services error dialog with request code 9000.
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                Log.i("GCM", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private void launchNextScreen() {
        Intent intent;
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // A signed-in Firebase user goes to ActivityHomeNew; everyone else goes to LoginActivity.
        if (mAuth.getCurrentUser() != null) {
            intent = new Intent(this, ActivityHomeNew.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // NEW_TASK with CLEAR_TOP, plus finish() below, keeps the splash screen out of the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The incoming extras are forwarded unchanged, with isAppFirstLaunchOrUpdate added; a
        // fresh Bundle is used when the launch intent had none.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean("isAppFirstLaunchOrUpdate", firstLaunchOrUpdate);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 713 is handled. The Facebook success flag is set when a Facebook login
        // was in progress, and the next screen is launched either way.
        if (requestCode == 713) {
            if (prefs.getBoolean("is_facebook_login",false)) {
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("is_facebook_login_success_on_splash", true).apply();
            }
            launchNextScreen();
        }
    }

    private void copyAsset(String asset) {
        try {
            // The asset name is appended to AppConstants.DATA_PATH with no separator added.
            // IOExceptions, including a missing asset, are logged and not rethrown.
            copyStream(getResources().getAssets().open(asset), new FileOutputStream(AppConstants.DATA_PATH + asset));
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns no bytes. The nested finally blocks flush and
     * close the output first and still close the input if closing the output throws.
     */
    private void copyStream(InputStream instr, OutputStream outstr) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int length = instr.read(buffer);
                if (length > 0) {
                    outstr.write(buffer, 0, length);
                }
                 else {
                    return;
                }
            }
        } finally {
            try {
                if (outstr != null) {
                    try {
                        outstr.flush();
                    } finally {
                        outstr.close();
                    }
                }
            } finally {
                if (instr != null) {
                    instr.close();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private static int getAppVersionCode(Context context) {
        try {
            // Reads the installed package's version code. A NameNotFoundException is rethrown
            // unchecked, so the caller gets an exception instead of a code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void saveAppVersion(Context context) {
        prefsEditor.putInt("MyAppVersion", getAppVersionCode(context)).apply();
    }

    public void loadContent() {
        // Every word column returned as an AudioPackage list is inserted as an audio package
        // record.
        List<AudioPackage> packages = AppDataStore.getInstance().getWordColumns();
        new AppDataStore(true).insertAudioPackages(packages);
        if (Build.VERSION.SDK_INT > 23) {
            progressBar.setProgress(80, true);
        }
    }

    private void syncLibrary() {
        // All home categories are read and handed to saveRewardedVideos.
        ArrayList<FeedItem> allItems = AppDataStore.getInstance().getAllHomeCategories();
        new AppDataStore(true).saveRewardedVideos(allItems);

    }

    private void loadData2() {
        dataPath = AppConstants.DATA_PATH;
        AssetManager assetManager = getAssets();
        System.out.println("Tag loadData()" + this.dataPath);
        // On a first launch (volumeLoaded false) the bundled user.db is copied; on later updates
        // extra tables are created instead.
        if (volumeLoaded) {
            new AppDataStore(true).createExtraTables();
        } else {
            copyAsset("user.db");
        }
        prefsEditor.putBoolean("volumeLoaded", true).apply();
        // user.db is copied whenever the file is missing, even when volumeLoaded was already true.
        if (!new File(AppConstants.DATA_PATH + "user.db").exists()) {
            copyAsset("user.db");
            prefsEditor.putBoolean("volumeLoaded", true).apply();
        }
        new AppDataStore(true).createUserFeedbackTable();
        int i = 0;
        while (true) {
            String[] strArr = ConfigConstants.variantPackage;
            InputStream productionStream = null;
            // Processes each entry of variantPackage in order; an asset that fails to open leaves
            // productionStream null and is still passed to ZipExtractor.
            if (i >= strArr.length) {
                break;
            }
            System.out.println("Production db name : " + strArr[i]);
            try {
                productionStream = assetManager.open(strArr[i]);
                System.out.println("InputStream : " + productionStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The checked path is fixed at ed_variant/ed_variant.db for every entry, not derived
            // from the package name.
            File variantDBFile = new File(AppConstants.VARIANT_BASE_PATH + "/ed_variant/ed_variant.db");
            // From API 27, the variant database is opened through NutritionDatabaseHelper and
            // closed right away, before any extraction.
            if (Build.VERSION.SDK_INT >= 27) {
                SQLiteDatabase sQLiteDatabase = new NutritionDatabaseHelper(getApplication(), AppConstants.VARIANT_BASE_PATH + "/ed_variant/ed_variant.db").getReadableDatabase();
                sQLiteDatabase.getPath();
                sQLiteDatabase.close();
            }
            // Both branches extract; when the file exists it is deleted first, so each update
            // replaces the variant database.
            if (!variantDBFile.exists()) {
                System.out.println("production db not existed");
                new ZipExtractor(productionStream, AppConstants.VARIANT_BASE_PATH + "/", ConfigConstants.variantPackage[i]).extract();
            } else {
                System.out.println("production db already existed");
                System.out.println("Production file exists");
                variantDBFile.delete();
                new ZipExtractor(productionStream, AppConstants.VARIANT_BASE_PATH + "/", ConfigConstants.variantPackage[i]).extract();
            }
            i++;
        }
        if (Build.VERSION.SDK_INT > 23) {
            progressBar.setProgress(35, true);
        }
            // Splitting "audios" on dots yields "audios", so this checks for dataPath/audios and
            // marks the audio pack as downloaded when it exists.
            File folder = new File(dataPath + "/" + "audios".split("\\.")[0]);
            if(folder.exists()){
                prefsEditor.putBoolean("audio_pack_downloaded", true).apply();
            }
        int j = 0;
        while (true) {
            String[] strArr2 = ConfigConstants.categoryPackage;
            if (j < strArr2.length) {
                InputStream s = null;
                try {
                    s = assetManager.open(strArr2[j]);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // The target folder is the package name up to its first dot. For example,
                // "pack.zip" is extracted under dataPath/pack.
                File file = new File(this.dataPath + "/" + ConfigConstants.categoryPackage[j].split("\\.")[0]);
                if (!file.exists()) {
                    new ZipExtractor(s, this.dataPath + "/", ConfigConstants.categoryPackage[j]).extract();
                } else {
                    file.delete();
                    new ZipExtractor(s, this.dataPath + "/", ConfigConstants.categoryPackage[j]).extract();
                }
                j++;
            } else {
                if (Build.VERSION.SDK_INT > 23) {
                    progressBar.setProgress(90, true);
                }
                // After the last category package, progress moves to 90 and loadContent inserts
                // the audio packages.
                loadContent();
                return;
            }
        }
    }

    /**
     * Removes, with recovery, every favorite that isLocked reports as locked, given its rank,
     * address and website.
     */
    public void resumePendingDownloads() {
        ArrayList<Place> favorites=new AppDataStore(true).getFavorites();
        for (int i = 0; i < favorites.size(); i++) {
            if (AppDataStore.getInstance().isLocked(this, favorites.get(i).getRank(), favorites.get(i).getAddress(), favorites.get(i).getWebsite())) {
                new AppDataStore(true).removeFavoriteWithRecovery(this,favorites.get(i).getRank(), favorites.get(i).getAddress());
            }
        }
    }

    /**
     * Empty, so the back button does nothing while the splash screen is shown.
     */
    @Override
    public void onBackPressed() {
    }
}
