/*
 * Walks the drawer's two bottom sheets from a signed-in home screen. The share sheet starts an
 * activity for the brand page only while a network is present. The theme sheet writes the chosen
 * mode to the myPref preferences and applies it through AppCompatDelegate.
 */
package com.seltavik.ed.nav;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.openFromDrawer;
import static com.seltavik.ed.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.art.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's share and theme sheets; in a JVM of their own, as a theme change recreates every open screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSheetsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is Context.MODE_PRIVATE, and the asserts below expect the theme sheet to write to
     * this same file.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("myPref", 0);

    @Test
    public void theShareSheetOpensTheBrandPageOnlyWhenOnlineAndTheThemeSheetStoresTheChoice() throws Exception {
        StartApp.prepareDevice();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        AppCompatActivity home = (AppCompatActivity) next(next(launch()));
        // Sheet entries open no new activity, so openFromDrawer answers null and the sheet is
        // found by its fragment tag instead.
        assertNull(openFromDrawer(home, "Share App"));
        View share = home.getSupportFragmentManager().findFragmentByTag("ShareBottomSheet").getView();
        share.findViewById(R.id.fbBtn).performClick();
        // getNextStartedActivity also removes the intent from the queue, so the later null check
        // sees only what the offline tap started.
        assertEquals("https://www.facebook.com/samplebrand", shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        share.findViewById(R.id.instaBtn).performClick();
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(openFromDrawer(home, "Theme"));
        View theme = home.getSupportFragmentManager().findFragmentByTag("ThemeBottomSheet").getView();
        theme.findViewById(R.id.theme_dark).performClick();
        // The key SYSTEMDEFAULT holds the chosen mode's name: DARKMODE after the dark choice, and
        // SYSTEMDEFAULT again after the system choice. The separate flag records whether the
        // system setting is followed.
        assertEquals("DARKMODE", prefs.getString("SYSTEMDEFAULT", ""));
        assertFalse(prefs.getBoolean("is_theme_system_default", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        theme.findViewById(R.id.theme_system_default).performClick();
        assertEquals("SYSTEMDEFAULT", prefs.getString("SYSTEMDEFAULT", ""));
    }
}
