package com.seltavik.ed.contribute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.ContributionPendingActivity;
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

    private static ContributionActivity contribute(Intent intent) throws Exception {
        ContributionActivity screen = Robolectric.buildActivity(ContributionActivity.class, intent).setup().get();
        StartApp.settle();
        return screen;
    }

    private static void typeAndSend(ContributionActivity screen, String name) throws Exception {
        ((EditText) screen.findViewById(R.id.recipe_name)).setText(name);
        screen.findViewById(R.id.contribute).performClick();
        StartApp.settle();
    }

    @Test
    public void aSignedInUsersContributionIsSavedAndTheScreenCloses() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        ContributionActivity screen = contribute(new Intent(RuntimeEnvironment.getApplication(), ContributionActivity.class)
                .putExtra("table_name", "art_gallery").putExtra("detail_view_type", "list_view"));
        typeAndSend(screen, "Galerie Nouvelle");
        assertEquals("Contribution submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        QuerySnapshot saved = FirebaseFirestore.getInstance().collection("user_contribution").document("miscellaneous")
                .collection("contribution_collection").get().getResult();
        assertEquals("Galerie Nouvelle", saved.getDocuments().get(0).getData().get("_entity_name"));
    }

    @Test
    public void aGuestOfflineIsToldToConnectAndKeepsTheForm() throws Exception {
        offline();
        ContributionActivity screen = contribute(new Intent(RuntimeEnvironment.getApplication(), ContributionActivity.class)
                .putExtra("table_name", "art_gallery").putExtra("detail_view_type", "list_view"));
        typeAndSend(screen, "Galerie Nouvelle");
        assertTrue(!screen.isFinishing());
        assertTrue(screen.findViewById(R.id.contribute).isEnabled());
    }

    @Test
    public void homeOpensACategoryChooserAndWordsOpenTheLanguageForm() throws Exception {
        ContributionActivity screen = contribute(new Intent(RuntimeEnvironment.getApplication(), ContributionActivity.class));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser.getListView()).performItemClick(6);
        StartApp.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.contribution_container) instanceof ContributeLanguageFragment);
        ContributionActivity words = contribute(new Intent(RuntimeEnvironment.getApplication(), ContributionActivity.class)
                .putExtra("table_name", "ld_word").putExtra("detail_view_type", "ld_word"));
        assertTrue(words.getSupportFragmentManager().findFragmentById(R.id.contribution_container) instanceof ContributeLanguageFragment);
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
}
