package com.seltavik.ed.nav;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.openDrawer;
import static com.seltavik.ed.StartApp.openFromDrawer;
import static com.seltavik.ed.StartApp.shown;
import static com.seltavik.ed.StartApp.slideDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.activity.SubCatGridViewActivity;
import com.seltavik.ed.activity.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The navigation drawer of the home, sub-category and language screens, and the screens only it reaches. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Before
    public void setUp() {
        StartApp.prepareDevice();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
    }

    @Test
    public void theToolbarButtonOpensTheDrawerBackClosesItFirstAndPlacesOpenTheirGrid() throws Exception {
        Activity home = next(next(launch()));
        assertTrue(openDrawer(home));
        home.onBackPressed();
        assertFalse(slideDrawer(home));
        assertNull(shadowOf(home).peekNextStartedActivity());
        Activity places = openFromDrawer(home, "Classic Art Museums");
        assertTrue(places instanceof SubCatGridViewActivity);
        assertTrue(shown(places), shown(places).startsWith("   Classic Art Museums\n"));
        assertTrue(shown(places), shown(places).contains("France"));
        assertTrue(openDrawer(places));
        places.onBackPressed();
        assertFalse(slideDrawer(places) || places.isFinishing());
        assertTrue(openFromDrawer(places, "Reviews") instanceof UserActivity);
    }
}
