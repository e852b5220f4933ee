/*
 * Covers two screens around the home shell: the exit confirmation that home starts for a result on
 * Back, and the first-time flyer. setUp resets the device through StartApp, takes the network
 * offline, installs the test data and opens the myPref preferences the assertions read. The exit
 * test plays both sides by hand: it builds AppExitActivity from the intent home asked for, then
 * feeds that activity's result back into home with receiveResult.
 */
package com.seltavik.ed.content;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.ActivityHomeNew;
import com.seltavik.ed.activity.AppExitActivity;
import com.seltavik.ed.activity.HomeScreenFlyerActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Exit confirmation and the first-time flyer. */
@RunWith(RobolectricTestRunner.class)
public class AppShellScreensTest {
    /**
     * The application context, so the preferences written by any activity are the ones read here.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TestData.install(app);
        prefs = app.getSharedPreferences("myPref", 0);
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        // settle after setup lets work the screen posts during creation finish before any
        // assertion.
        T screen = Robolectric.buildActivity(type).setup().get();
        settle();
        return screen;
    }

    @Test
    public void backOnHomeAsksBeforeExitingAndYesClosesTheApp() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        ActivityHomeNew home = (ActivityHomeNew) next(next(launch()));
        home.onBackPressed();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // 306 is the request code home uses for the exit prompt; both receiveResult calls reuse
        // the same intent so home can match its request.
        assertEquals(306, asked.requestCode);
        // "Not Now" keeps the app, Back is ignored
        AppExitActivity exit = Robolectric.buildActivity(AppExitActivity.class, asked.intent).setup().get();
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.exitLater).performClick();
        // The default of true means a missing extra would also fail: Not Now must write false
        // explicitly.
        assertFalse(shadowOf(exit).getResultIntent().getBooleanExtra("is_to_app_exit", true));
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(exit).getResultIntent());
        assertFalse(home.isFinishing());
        // Both sync flags are set just before Yes so the checks below can show that confirming
        // exit clears the pending-sync flag and the stored edubank-synced flag.
        AppConstants.hasPendingSync = true;
        prefs.edit().putBoolean("firebase_edubank_synced", true).apply();
        exit = Robolectric.buildActivity(AppExitActivity.class, asked.intent).setup().get();
        exit.findViewById(R.id.exitYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertFalse(AppConstants.hasPendingSync);
        assertFalse(prefs.getBoolean("firebase_edubank_synced", true));
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(exit).getResultIntent());
        // Home finishes only on the Yes result, and it stores isAppStart as true.
        assertTrue(home.isFinishing());
        assertTrue(prefs.getBoolean("isAppStart", false));
    }

    @Test
    public void theFirstTimeFlyerShowsOnePictureAndIsNotShownAgain() throws Exception {
        HomeScreenFlyerActivity flyer = open(HomeScreenFlyerActivity.class);
        assertEquals(1, ((ViewPager) flyer.findViewById(R.id.pager)).getAdapter().getCount());
        // Checks only that the orientation view has some background, not which drawable it is.
        assertTrue(flyer.findViewById(R.id.flyer_orientation).getBackground() != null);
        flyer.findViewById(R.id.cancelFlyer).performClick();
        assertTrue(flyer.isFinishing());
        // Read with a default of true, so the flyer must store false explicitly for it to count as
        // seen.
        assertFalse(prefs.getBoolean("firstTimeText", true));
    }
}
