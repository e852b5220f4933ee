package com.seltavik.ed.user;

import static com.seltavik.ed.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ed.StartApp;
import com.squareup.picasso.PicassoProvider;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.UserFeedbackActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.Track;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** J24: rating and reviewing an entity from a detail screen (rc 720). */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
    String me;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        Robolectric.setupContentProvider(PicassoProvider.class); // Robolectric creates no manifest providers itself
        TestData.install(RuntimeEnvironment.getApplication());
        FirebaseAuth.getInstance().signOut();
        me = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
    }

    /** The extras MapViewDetailActivityNew sends for entity 1. */
    static Activity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFeedbackActivity.class)
                .putExtra("term_id", 1).putExtra("term_name", "Galerie Lumiere").putExtra("imageName", "lumiere.png")
                .putExtra("detail_view_type", "map_view").putExtra("review_edited", false).putExtra("table_name", "art_gallery");
        Activity screen = Robolectric.buildActivity(UserFeedbackActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    static DocumentReference doc(String path) {
        return FirebaseFirestore.getInstance().collection("user_contribution").document("places").collection(path.split("/")[0])
                .document(path.split("/")[1]).collection(path.split("/")[2]).document(path.split("/")[3]);
    }

    @Test
    public void aRatedReviewIsSavedShownAndSentAndOthersReviewsAreListed() throws Exception {
        Map<String, Object> other = new HashMap<>();
        other.put("user_id", "other");
        other.put("user_name", "Ann");
        other.put("entity_rating", 5.0);
        other.put("entity_feedback", "Lovely light");
        other.put("entity_rate_timeStamp", "2024-01-01 10:00:00");
        doc("entity_collection/art_gallery_1/user_list/other").set(other);
        Activity screen = open();
        RecyclerView others = screen.findViewById(R.id.user_review_recycler_view);
        assertEquals(1, others.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submit_layout).getVisibility());

        ((RatingBar) screen.findViewById(R.id.rateBar)).setRating(4);
        ((EditText) screen.findViewById(R.id.experienceEdit)).setText("Bright rooms");
        screen.findViewById(R.id.submit).performClick();
        settle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.reviewed_layout).getVisibility());
        assertEquals("Bright rooms", ((TextView) screen.findViewById(R.id.reviewed_description)).getText().toString());
        Track saved = new AppDataStore(true).getFeedbackByUserAndEntity(me, 1).get(0);
        assertEquals("4.0", saved.getOwner());
        assertEquals("Bright rooms", doc("user_collection/" + me + "/review_collection/art_gallery_1").get().getResult().get("entity_feedback"));
        assertTrue(doc("entity_collection/art_gallery_1/user_list/" + me).get().getResult().exists());
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("review_edited", false));
    }

    @Test
    public void withoutARatingNothingIsSavedAndAnOwnReviewCanBeDeleted() throws Exception {
        Activity screen = open();
        screen.findViewById(R.id.submit).performClick();
        settle();
        assertTrue(new AppDataStore(true).getFeedbackByUserAndEntity(me, 1).isEmpty());

        new AppDataStore(true).saveFeedback(new Track(1, "Galerie Lumiere", me, "Me", "3.0", "Nice", "2024-02-02 10:00:00", 0, 1, 1));
        doc("user_collection/" + me + "/review_collection/art_gallery_1").set(new HashMap<String, Object>());
        screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reviewed_layout).getVisibility());
        assertEquals("Nice", ((TextView) screen.findViewById(R.id.reviewed_description)).getText().toString());
        screen.findViewById(R.id.delete_review).performClick();
        settle();
        assertTrue(new AppDataStore(true).getFeedbackByUserAndEntity(me, 1).isEmpty());
        assertFalse(doc("user_collection/" + me + "/review_collection/art_gallery_1").get().getResult().exists());
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("review_edited", false));
    }
}
