package com.seltavik.ed.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.ContributionPendingActivity;
import com.seltavik.ed.activity.SettingsContactUsActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContributeScreensTest {

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        FirebaseAuth.getInstance().signOut();
        TestData.install(RuntimeEnvironment.getApplication());
    }

    private static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Lays the list out as on a phone's screen and taps the item at position, as a user would. */
    private static void tap(Activity screen, int list, int position) throws Exception {
        RecyclerView view = screen.findViewById(list);
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
        view.scrollToPosition(position);
        StartApp.settle();
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        StartApp.settle();
    }

    private static QuerySnapshot saved(String key) {
        return FirebaseFirestore.getInstance().collection("user_contribution").document(key)
                .collection("contribution_collection").get().getResult();
    }

    @Test
    public void anOfflineContributionIsKeptWithItsPhotoAndSentOnAStartWithNetwork() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = next(next(launch()));
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // home's Lingo Sense tile, its language picker, then the word grid's contribute tile
        tap(home, R.id.recycler_view, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        StartApp.settle();
        Activity grid = next(home);
        tap(grid, R.id.my_recycler_view, 2);
        Activity form = next(grid);
        ((EditText) form.findViewById(R.id.recipe_name)).setText("Pinceau");
        ((EditText) form.findViewById(R.id.phoneticEditText)).setText("pan-so");
        form.findViewById(R.id.contribute_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        form.findViewById(R.id.contribute).performClick();
        StartApp.settle();
        assertTrue(form.isFinishing());
        assertEquals(1, new AppDataStore(true).getContributions().size());
        assertEquals(0, saved("language").getDocuments().size());
        shadowOf(network).setActiveNetworkInfo(online);
        next(next(launch()));
        Map<String, Object> sent = saved("language").getDocuments().get(0).getData();
        assertEquals("Pinceau", sent.get("_entity_name"));
        assertEquals("pan-so", sent.get("phonetic"));
        assertEquals(0, new AppDataStore(true).getContributions().size());
        File[] stores = new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("firebase-storage-"));
        boolean uploaded = false;
        for (File store : stores) uploaded |= new File(store, "user_contribution/user_photo/" + sent.get("entity_image_url")).isFile();
        assertTrue(uploaded);
    }

    @Test
    public void pendingContributionsAreListedAndDeletedButNotSentOffline() throws Exception {
        offline();
        ContributionPendingActivity empty = Robolectric.buildActivity(ContributionPendingActivity.class).setup().get();
        assertEquals(0, ((ListView) empty.findViewById(R.id.pending_list)).getCount());
        AppDataStore store = new AppDataStore(true);
        store.insertContribution(new Profile("Galerie Nouvelle", "art_gallery", null, "<xml/>", "1001", "80", null));
        store.insertContribution(new Profile("Atelier Bleu", "art_gallery", null, "<xml/>", "1002", "80", null));
        ContributionPendingActivity screen = Robolectric.buildActivity(ContributionPendingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pending_list);
        assertEquals(2, list.getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Atelier Bleu", ((TextView) row.findViewById(R.id.rowname)).getText().toString());
        row.findViewById(R.id.rowsend).performClick();
        StartApp.settle();
        assertEquals(2, list.getAdapter().getCount());
        row.findViewById(R.id.rowdelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, new AppDataStore(true).getApprovedContributions().size());
    }

    @Test
    public void themeSheetStoresTheChoiceAndAppliesIt() throws Exception {
        SettingsContactUsActivity settings = Robolectric.buildActivity(SettingsContactUsActivity.class).setup().get();
        settings.findViewById(R.id.settings_theme).performClick();
        StartApp.settle();
        ThemeBottomSheet sheet = (ThemeBottomSheet) settings.getSupportFragmentManager().findFragmentByTag("ThemeBottomSheet");
        sheet.getView().findViewById(R.id.theme_dark).performClick();
        SharedPreferences prefs = settings.getSharedPreferences("myPref", 0);
        assertEquals("DARKMODE", prefs.getString("SYSTEMDEFAULT", ""));
        assertEquals(false, prefs.getBoolean("is_theme_system_default", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        sheet.getView().findViewById(R.id.theme_system_default).performClick();
        assertEquals("SYSTEMDEFAULT", prefs.getString("SYSTEMDEFAULT", ""));
    }

    @Test
    public void shareSheetOpensTheBrandPageOnlyWhenOnline() throws Exception {
        SettingsContactUsActivity host = Robolectric.buildActivity(SettingsContactUsActivity.class).setup().get();
        new ShareBottomSheet().show(host.getSupportFragmentManager(), "ShareBottomSheet");
        StartApp.settle();
        ShareBottomSheet sheet = (ShareBottomSheet) host.getSupportFragmentManager().findFragmentByTag("ShareBottomSheet");
        sheet.getView().findViewById(R.id.fbBtn).performClick();
        assertEquals("https://www.facebook.com/samplebrand", shadowOf(host).getNextStartedActivity().getDataString());
        offline();
        sheet.getView().findViewById(R.id.instaBtn).performClick();
        StartApp.settle();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
