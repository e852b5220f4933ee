/*
 * Robolectric tests that drive the contribution screens through the app's own navigation, then
 * read what was written back out of Firestore under
 * user_contribution/<key>/contribution_collection, where the key depends on the form (places,
 * food, movie, language, animal). Each test starts from setUp's signed-out device with TestData
 * installed. Tests that must save call signIn, and contributeFromDrawer combines sign-in,
 * navigation and the category choice. The offline tests switch the network by setting the shadowed
 * ConnectivityManager's active network to null and back, and check that contributions wait in
 * AppDataStore until a start with network sends them. Activity results, which a device would route
 * on its own, are handed back by hand with receiveResult.
 */
package com.seltavik.ed.contribute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.ContributionPendingActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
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
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContributeScreensTest {

    @Before
    public void setUp() throws Exception {
        // The sign-out has to follow device preparation, so every test starts signed out; only
        // tests that need an account sign in again, and the pending-list test stays signed out.
        StartApp.prepareDevice();
        FirebaseAuth.getInstance().signOut();
        TestData.install(RuntimeEnvironment.getApplication());
    }

    private static void offline() {
        // With no active network info, code that asks getActiveNetworkInfo gets null and sees the
        // device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** A reader with an e-mail account (made by the first test of this process) is signed in. */
    private static void signIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // isSuccessful is read at once, so the auth task must already be complete on return. The
        // first call in the process creates the account; later calls fail because it exists and
        // fall back to signing in with the same password.
        if (!auth.createUserWithEmailAndPassword("reader@example.com", "secret1").isSuccessful()) auth.signInWithEmailAndPassword("reader@example.com", "secret1");
    }

    private static QuerySnapshot saved(String key) {
        // getResult is read without waiting, so the query must already be done; settle the app
        // before calling this, or a save still in flight is missed.
        return FirebaseFirestore.getInstance().collection("user_contribution").document(key)
                .collection("contribution_collection").get().getResult();
    }

    /** Signed in, from home: the drawer's Contribute, then the category chooser's entry at choice. */
    private static Activity contributeFromDrawer(int choice) throws Exception {
        signIn();
        // Two next calls step from the launched activity through the two screens that follow it to
        // home before the drawer is opened.
        Activity screen = StartApp.openFromDrawer(next(next(launch())), "Contribute");
        // The index picks the category, and the tests below show where each one lands: 0 saves
        // under "places", 1 under "food", 2 under "movie".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(choice);
        // Lets the work posted by the click run, so the form is created before it is returned.
        StartApp.settle();
        return screen;
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    @Test
    public void aPlaceIsSavedWithItsPickedLocationAndEveryFieldTheFormShows() throws Exception {
        Activity form = contributeFromDrawer(0);
        type(form, R.id.recipe_name, "Galerie Nouvelle");
        form.findViewById(R.id.selectLocationLayout).performClick();
        // The form started the picker; next returns that started activity so its confirm button
        // can be pressed.
        Activity picker = next(form);
        picker.findViewById(R.id.location_confirm).performClick();
        // Robolectric does not deliver a finished activity's result to its caller, so the picker's
        // result intent is handed to the form here.
        shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String location = ((TextView) form.findViewById(R.id.textViewmapLatLong)).getText().toString();
        // Expects two signed decimals joined by a comma, for example "48.8566,2.3522".
        assertTrue(location, location.matches("[0-9.-]+,[0-9.-]+"));
        ViewGroup rows = form.findViewById(R.id.othertextlayout);
        Map<String, String> typed = new HashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Child 1 of each row is taken as the label and child 3 as the input; a change to the
            // row layout breaks these indexes.
            String label = ((TextView) row.getChildAt(1)).getText().toString().trim();
            ((EditText) row.getChildAt(3)).setText(label + " of the gallery");
            // The label becomes the expected document field: "Opening Hours" trims to itself,
            // lowercases and swaps spaces for underscores to give "opening_hours".
            typed.put(label.toLowerCase().replace(' ', '_'), label + " of the gallery");
        }
        // Two rows with the same derived key would collapse in the map and fail this count of
        // eight.
        assertEquals(8, typed.size());
        form.findViewById(R.id.contribute).performClick();
        StartApp.settle();
        assertEquals("Contribution submitted", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = saved("places").getDocuments().get(0).getData();
        assertEquals(location, sent.get("entity_location"));
        // The key is the failure message, so a mismatch names the field that differs.
        for (Map.Entry<String, String> field : typed.entrySet()) assertEquals(field.getKey(), field.getValue(), sent.get(field.getKey()));
    }

    @Test
    public void aRecipeIsSavedWithItsIngredientsAndSteps() throws Exception {
        Activity form = contributeFromDrawer(1);
        type(form, R.id.recipe_name, "Painters' Soup");
        for (String[] ingredient : new String[][] {{"Leek", "2", "cup"}, {"Potato", "3", "cup"}}) {
            type(form, R.id.ingredient_name, ingredient[0]);
            type(form, R.id.ingredient_quantity, ingredient[1]);
            type(form, R.id.ingredient_unit, ingredient[2]);
            form.findViewById(R.id.add_ingredient_button).performClick();
        }
        form.findViewById(R.id.preparation).performClick();
        for (String step : new String[] {"Chop the leeks", "Simmer for an hour"}) {
            type(form, R.id.description, step);
            form.findViewById(R.id.add_preparation_step_button).performClick();
        }
        assertEquals(2, ((ListView) form.findViewById(R.id.list_ingredients)).getCount());
        // Two steps were added, yet three rows are expected in the method list, one more than the
        // steps typed.
        assertEquals(3, ((ListView) form.findViewById(R.id.list_method)).getCount());
        form.findViewById(R.id.contribute).performClick();
        StartApp.settle();
        assertTrue(form.isFinishing());
        Map<String, Object> sent = saved("food").getDocuments().get(0).getData();
        assertEquals("Painters' Soup", sent.get("_entity_name"));
        // Each ingredient is stored as name|quantity|unit in a list, while the steps are joined
        // with | into one string.
        assertEquals(Arrays.asList("Leek|2|cup", "Potato|3|cup"), sent.get("ingredients"));
        assertEquals("Chop the leeks|Simmer for an hour", sent.get("preparation_steps"));
    }

    @Test
    public void leavingTheFormWhileTheContributionIsBeingSavedStillSavesIt() throws Exception {
        Activity form = contributeFromDrawer(2);
        type(form, R.id.recipe_name, "Les Nympheas");
        // The save starts here, and nothing is settled before leaving, so its answer is still
        // pending.
        form.findViewById(R.id.contribute).performClick();
        // the user presses back, confirms leaving and the screen goes before the save has answered
        form.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The form is destroyed before settle runs, so the save can only complete after the
        // activity is gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(form);
        StartApp.settle();
        assertEquals("Les Nympheas", saved("movie").getDocuments().get(0).getData().get("_entity_name"));
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsResizedIntoACopyAndTheUsersFileIsLeftAsItWas() throws Exception {
        // Granted up front so the image chooser is reached without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity form = contributeFromDrawer(0);
        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a 640x480 JPEG that stands in for the user's own photo.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Kept to prove afterwards that the user's file was not touched.
        byte[] original = Files.readAllBytes(picked.toPath());
        form.findViewById(R.id.contribute_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1); // choose from library
        // getNextStartedActivity is the pick request the form just started, and the answer carries
        // the file's URI as its data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
        // The resized copy keeps the picked file's name under BASE_PATH + "contribute/".
        assertTrue(new File(AppConstants.BASE_PATH + "contribute/gallery.jpg").isFile());
    }

    @Test
    public void anOfflineContributionIsKeptWithItsPhotoAndSentOnAStartWithNetwork() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = next(next(launch()));
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The online network info is kept so it can be restored after the offline part.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // home's Lingo Sense tile, its language picker, then the word grid's contribute tile
        StartApp.tapItem(home, R.id.recycler_view, 2);
        StartApp.settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        StartApp.settle();
        Activity grid = next(home);
        // Item 2 of the word grid opens the contribute form, which tap returns.
        Activity form = StartApp.tap(grid, R.id.my_recycler_view, 2);
        type(form, R.id.recipe_name, "Pinceau");
        type(form, R.id.phoneticEditText, "pan-so");
        form.findViewById(R.id.contribute_image).performClick();
        // Item 0 is the camera, whose answer below carries an 8x8 bitmap in the "data" extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", photo));
        form.findViewById(R.id.contribute).performClick();
        StartApp.settle();
        assertTrue(form.isFinishing());
        // Offline, the submission becomes one pending row and nothing reaches Firestore.
        assertEquals(1, new AppDataStore(true).getContributions().size());
        assertEquals(0, saved("language").getDocuments().size());
        shadowOf(network).setActiveNetworkInfo(online);
        // A fresh start with the network back sends the pending row, and the next assertions show
        // it then leaves the store.
        next(next(launch()));
        Map<String, Object> sent = saved("language").getDocuments().get(0).getData();
        assertEquals("Pinceau", sent.get("_entity_name"));
        assertEquals("pan-so", sent.get("phonetic"));
        assertEquals(0, new AppDataStore(true).getContributions().size());
        File[] stores = new File(System.getProperty("java.io.tmpdir")).listFiles((dir, name) -> name.startsWith("firebase-storage-"));
        boolean uploaded = false;
        // Any one firebase-storage- folder holding the photo under the name stored in
        // entity_image_url is enough, hence the or-assign across all of them.
        for (File store : stores) uploaded |= new File(store, "user_contribution/user_photo/" + sent.get("entity_image_url")).isFile();
        assertTrue(uploaded);
    }

    @Test
    public void aPendingContributionWithAFieldLeftEmptySendsThatFieldEmpty() throws Exception {
        signIn();
        // The first start runs before the row exists, so only the start after the insert can find
        // and send it.
        next(next(launch()));
        // Fields are written as name#value$, so "city#$" gives city an empty value, expected to
        // arrive as "" rather than be dropped; "animal" is the key the document is read back
        // under.
        new AppDataStore(true).insertContribution("_entity_name#Atelier Bleu$city#$note#Open late$", 0, "Animal", "1700000000000", "animal", null, null);
        next(next(launch()));
        Map<String, Object> sent = saved("animal").getDocuments().get(0).getData();
        assertEquals("Atelier Bleu", sent.get("_entity_name"));
        assertEquals("", sent.get("city"));
        assertEquals("Open late", sent.get("note"));
    }

    @Test
    public void pendingContributionsAreListedAndDeletedButNotSentOffline() throws Exception {
        offline();
        // With nothing stored, the list starts with zero rows.
        ContributionPendingActivity empty = Robolectric.buildActivity(ContributionPendingActivity.class).setup().get();
        assertEquals(0, ((ListView) empty.findViewById(R.id.pending_list)).getCount());
        AppDataStore store = new AppDataStore(true);
        store.insertContribution(new Profile("Galerie Nouvelle", "art_gallery", null, "<xml/>", "1001", "80", null));
        store.insertContribution(new Profile("Atelier Bleu", "art_gallery", null, "<xml/>", "1002", "80", null));
        ContributionPendingActivity screen = Robolectric.buildActivity(ContributionPendingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.pending_list);
        assertEquals(2, list.getCount());
        // Builds the adapter's second row, which is expected to be the second profile inserted.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Atelier Bleu", ((TextView) row.findViewById(R.id.rowname)).getText().toString());
        row.findViewById(R.id.rowsend).performClick();
        StartApp.settle();
        // Send is pressed while offline, so both rows stay listed.
        assertEquals(2, list.getAdapter().getCount());
        row.findViewById(R.id.rowdelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // After the delete, one stored row remains.
        assertEquals(1, new AppDataStore(true).getApprovedContributions().size());
    }
}
