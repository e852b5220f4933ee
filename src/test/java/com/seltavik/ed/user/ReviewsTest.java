/*
 * Walks the review flow through the real screens: from home to a place's review screen, then
 * submitting a rating and text. It then reads what other users, the local store and Firestore hold
 * afterwards. The shared helpers find list rows by their visible text, follow the next started
 * screen and build Firestore document paths; UserScreensTest reuses them. Which user is signed in
 * at each launch decides whether the path ends on home or on the login screen. The guest tests
 * review as a guest, then sign in through the drawer's two-step e-mail dialog.
 */
package com.seltavik.ed.user;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.openFromDrawer;
import static com.seltavik.ed.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.activity.LoginActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.TaggedValue;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** J24: rating and reviewing a place from its detail screen; a guest's reviews after it signs in to an account. */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

    @Before
    public void setUp() {
        StartApp.prepareDevice();
        Robolectric.setupContentProvider(PicassoProvider.class); // Robolectric creates no manifest providers itself
        FirebaseAuth.getInstance().signOut();
    }

    /** An e-mail account with a display name, as the drawer's sign-in creates one; signed in. */
    static FirebaseUser account(String email, String name) {
        // Creating the account also signs it in. getResult() relies on the task being complete at
        // once.
        FirebaseUser user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").getResult().getUser();
        // This call is not awaited. The display name set here is what other users later see as the
        // reviewer's name.
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        return user;
    }

    /** The list's row showing text, scrolled into view on a phone-sized screen. */
    static View row(Activity screen, int list, String text) {
        RecyclerView items = screen.findViewById(list);
        ArrayList<View> found = new ArrayList<>();
        // A null adapter skips the loop and ends in the AssertionError.
        for (int i = 0; items.getAdapter() != null && i < items.getAdapter().getItemCount(); i++) {
            // Scrolling, then a fresh measure and a layout at 1080 × 1920, makes the view holder
            // for position i exist even for rows below the first screenful.
            items.scrollToPosition(i);
            items.measure(0, 0);
            items.layout(0, 0, 1080, 1920);
            View row = items.findViewHolderForAdapterPosition(i).itemView;
            // Matches any view whose text contains the given text, ignoring case, so the first row
            // with such a match wins.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // found only ever grows from empty, so the first non-empty result belongs to the
            // current row.
            if (!found.isEmpty()) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    static Activity tap(Activity screen, int list, String text) throws Exception {
        row(screen, list, text).performClick();
        // Returns the screen that the row's click started.
        return next(screen);
    }

    /** From the home screen to Galerie Lumiere's review screen: its category, France, the place, its review button. */
    static Activity reviewScreen(Activity home) throws Exception {
        Activity place = tap(tap(tap(home, R.id.recycler_view, "Modern Art Galleries"), R.id.my_recycler_view, "France"),
                R.id.entity_grid_list, "Galerie Lumiere");
        place.findViewById(R.id.write_review_image).performClick();
        return next(place);
    }

    static void submit(Activity screen, int stars, String text) throws Exception {
        ((RatingBar) screen.findViewById(R.id.rateBar)).setRating(stars);
        ((EditText) screen.findViewById(R.id.experienceEdit)).setText(text);
        screen.findViewById(R.id.submit).performClick();
        // Lets the save finish before the caller checks the screen, the local store or Firestore.
        settle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static DocumentReference cloud(String collection, String user, String entries, String entry) {
        // For example, cloud("user_collection", uid, "review_collection", "art_gallery_1") names
        // that user's review of place 1.
        return FirebaseFirestore.getInstance().collection("user_contribution").document("places").collection(collection)
                .document(user).collection(entries).document(entry);
    }

    @Test
    public void aReviewReachesOtherUsersUnderItsReviewersName() throws Exception {
        account("ann@example.com", "Ann Reader");
        Activity home = next(next(launch()));
        Activity screen = reviewScreen(home);
        screen.findViewById(R.id.submit).performClick(); // no rating yet: nothing is saved
        settle();
        // The form is still visible, so the submit without a rating saved nothing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submit_layout).getVisibility());
        submit(screen, 4, "Bright rooms");
        // After a real submit, the reviewed layout shows the saved text.
        assertEquals("Bright rooms", text(screen.findViewById(R.id.reviewed_layout), R.id.reviewed_description));
        openFromDrawer(home, "Reviews"); // My reviews uploads the stored reviews again

        // Creating Bob's account replaces Ann as the signed-in user.
        account("bob@example.com", "Bob");
        View review = row(reviewScreen(next(next(launch()))), R.id.user_review_recycler_view, "Bright rooms");
        // Other users see the display name set in account().
        assertEquals("Ann Reader", text(review, R.id.user_name));
        assertEquals("Bright rooms", text(review, R.id.review_description));
    }

    @Test
    public void anOwnReviewIsDeletedFromItsPlace() throws Exception {
        String me = account("cleo@example.com", "Cleo").getUid();
        Activity screen = reviewScreen(next(next(launch())));
        submit(screen, 3, "Quiet halls");
        screen.findViewById(R.id.delete_review).performClick();
        settle();
        // Place 1 is Galerie Lumiere, whose cloud documents use the id art_gallery_1.
        assertTrue(new AppDataStore(true).getFeedbackByUserAndEntity(me, 1).isEmpty());
        // Both cloud copies go: the user's review document and the user's entry in the place's
        // user list.
        assertFalse(cloud("user_collection", me, "review_collection", "art_gallery_1").get().getResult().exists());
        assertFalse(cloud("entity_collection", "art_gallery_1", "user_list", me).get().getResult().exists());
        // Deleting the review also closes the review screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGuestsReviewsFollowItIntoAnExistingAccount() throws Exception {
        account("dan@example.com", "Dan");
        // The address now exists, so the sign-in below takes the existing-account path.
        FirebaseAuth.getInstance().signOut();
        Activity home = guestHomeWithReview("Worth the trip");
        // A null name leaves the name field untouched, since an existing address is not asked for
        // one.
        Dialog signIn = signInWithEmail(home, "dan@example.com", null);
        assertEquals("dan@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        String dan = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The guest's review now sits under Dan's uid.
        assertTrue(cloud("user_collection", dan, "review_collection", "art_gallery_1").get().getResult().exists());
        assertFalse(signIn.isShowing());
        // The entries text is the failure message. The drawer must offer Sign out and must no
        // longer offer e-mail sign-in.
        assertFalse(entries(home), entries(home).contains("Sign in with e-mail") || !entries(home).contains("Sign out"));

        View mine = row(openFromDrawer(home, "Reviews"), R.id.userRecycler, "Galerie Lumiere");
        assertEquals("Worth the trip", text(mine, R.id.entity_description));
        // Signing out leads back to the login screen, clears the user and finishes home.
        assertTrue(openFromDrawer(home, "Sign out") instanceof LoginActivity);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aGuestLinkedToANewAccountKeepsItsNameOnItsReviews() throws Exception {
        // A new address is asked for a name, and that name is then shown on the guest's earlier
        // review.
        signInWithEmail(guestHomeWithReview("Soft daylight"), "erin@example.com", "Erin"); // a new address

        account("fay@example.com", "Fay");
        View review = row(reviewScreen(next(next(launch()))), R.id.user_review_recycler_view, "Soft daylight");
        // Another user sees the name that was given at sign-in.
        assertEquals("Erin", text(review, R.id.user_name));
    }

    /** Home of a new guest (from the login screen) that has reviewed Galerie Lumiere. */
    private static Activity guestHomeWithReview(String review) throws Exception {
        // With no user signed in, the same two steps from launch end on the login screen.
        Activity login = next(next(launch()));
        login.findViewById(R.id.button_guest_login).performClick();
        Activity home = next(login);
        submit(reviewScreen(home), 5, review);
        return home;
    }

    /** The drawer's e-mail sign-in: the address, then the name (for a new address) and password. */
    private static Dialog signInWithEmail(Activity home, String email, String name) throws Exception {
        openFromDrawer(home, "Sign in with e-mail");
        Dialog signIn = ShadowDialog.getLatestDialog();
        ((EditText) signIn.findViewById(R.id.email_input)).setText(email);
        // The first submit sends only the address. Settling lets the lookup decide whether a name
        // field applies before the second step.
        signIn.findViewById(R.id.email_submit).performClick();
        settle();
        if (name != null) ((EditText) signIn.findViewById(R.id.name_input)).setText(name);
        ((EditText) signIn.findViewById(R.id.password_input)).setText("secret1");
        // The same button then completes the sign-in with the password.
        signIn.findViewById(R.id.email_submit).performClick();
        settle();
        return signIn;
    }

    /** The texts of the drawer's entries. */
    private static String entries(Activity screen) {
        ExpandableListAdapter menu = ((ExpandableListView) screen.findViewById(R.id.nav_list)).getExpandableListAdapter();
        StringBuilder texts = new StringBuilder();
        // Each group's text is followed by a semicolon.
        for (int g = 0; g < menu.getGroupCount(); g++) texts.append(((TaggedValue) menu.getGroup(g)).text).append(';');
        return texts.toString();
    }
}
