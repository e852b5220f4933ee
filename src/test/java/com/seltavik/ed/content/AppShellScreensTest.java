package com.seltavik.ed.content;

import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.settle;
import static com.seltavik.ed.StartApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.ActivityHomeNew;
import com.seltavik.ed.activity.AppExitActivity;
import com.seltavik.ed.activity.CrousalActivityNew;
import com.seltavik.ed.activity.HomeScreenFlyerActivity;
import com.seltavik.ed.activity.NewsActivityNew;
import com.seltavik.ed.activity.SettingsContactUsActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppConstants;
import com.seltavik.ed.model.Citation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Exit confirmation, first-time flyer, settings, news and more apps. */
@RunWith(RobolectricTestRunner.class)
public class AppShellScreensTest {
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
        assertEquals(306, asked.requestCode);
        // "Not Now" keeps the app, Back is ignored
        AppExitActivity exit = Robolectric.buildActivity(AppExitActivity.class, asked.intent).setup().get();
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.exitLater).performClick();
        assertFalse(shadowOf(exit).getResultIntent().getBooleanExtra("is_to_app_exit", true));
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(exit).getResultIntent());
        assertFalse(home.isFinishing());
        AppConstants.hasPendingSync = true;
        prefs.edit().putBoolean("firebase_edubank_synced", true).apply();
        exit = Robolectric.buildActivity(AppExitActivity.class, asked.intent).setup().get();
        exit.findViewById(R.id.exitYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertFalse(AppConstants.hasPendingSync);
        assertFalse(prefs.getBoolean("firebase_edubank_synced", true));
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(exit).getResultIntent());
        assertTrue(home.isFinishing());
        assertTrue(prefs.getBoolean("isAppStart", false));
    }

    @Test
    public void theFirstTimeFlyerShowsOnePictureAndIsNotShownAgain() throws Exception {
        HomeScreenFlyerActivity flyer = open(HomeScreenFlyerActivity.class);
        assertEquals(1, ((ViewPager) flyer.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(flyer.findViewById(R.id.flyer_orientation).getBackground() != null);
        flyer.findViewById(R.id.cancelFlyer).performClick();
        assertTrue(flyer.isFinishing());
        assertFalse(prefs.getBoolean("firstTimeText", true));
    }

    @Test
    public void settingsSwitchTheNotificationsAndFlyersAndWriteToUs() throws Exception {
        SettingsContactUsActivity settings = open(SettingsContactUsActivity.class);
        CompoundButton wod = settings.findViewById(R.id.settings_wod_switch);
        CompoundButton flyer = settings.findViewById(R.id.settings_flyer_switch);
        assertTrue(wod.isChecked() && flyer.isChecked());
        wod.performClick();
        flyer.performClick();
        settle();
        assertFalse(prefs.getBoolean("show_term_of_the_day_notification", true));
        assertTrue(prefs.getBoolean("stop_flyer", false));
        settings.findViewById(R.id.settings_contact).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + settings.getString(R.string.contact_email), mail.getDataString());
    }

    @Test
    public void offlineNewsShowsAnEmptyListWithoutFetchingAndKnownNewsWithout() throws Exception {
        ActivityHomeNew.homeItems = null;
        NewsActivityNew news = Robolectric.buildActivity(NewsActivityNew.class,
                new Intent(app, NewsActivityNew.class).putExtra("catName", "News")).setup().get();
        settle();
        assertNull(ActivityHomeNew.homeItems);
        assertEquals(View.GONE, news.findViewById(R.id.news_progress).getVisibility());
        assertEquals(0, ((RecyclerView) news.findViewById(R.id.news_list)).getAdapter().getItemCount());
        ActivityHomeNew.homeItems = new ArrayList<>();
        ActivityHomeNew.homeItems.add(new Citation("Museum reopens", "https://news.example/1", "The hall reopens.", "Mon, 01 Jan 2024"));
        news = Robolectric.buildActivity(NewsActivityNew.class,
                new Intent(app, NewsActivityNew.class).putExtra("catName", "News")).setup().get();
        settle();
        assertTrue(shown(news), shown(news).contains("Museum reopens"));
        ActivityHomeNew.homeItems = null;
    }

    @Test
    public void moreAppsShowsTheFeaturedAppsAndOpensTheirStorePage() throws Exception {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                AppConstants.DATA_PATH + "user.db", null, 0);
        db.execSQL("insert into cross_promotion(appName,imageUrl,storeUrl,description,featuredApp,productLine,status,kidsFlag)"
                + " values(?,?,?,?,?,?,?,?)", new Object[]{"Sculpture Guide", "https://img.example/facts.png",
                "com.example.sculpture", "Statues near you", 1, "Art", 1, 0});
        db.close();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        CrousalActivityNew more = open(CrousalActivityNew.class);
        ViewPager featured = more.findViewById(R.id.crousal_featured);
        assertEquals(1, featured.getAdapter().getCount());
        assertEquals("Sculpture Guide", ((android.widget.TextView) featured.findViewById(R.id.label_appName)).getText().toString());
        featured.findViewById(R.id.installCrosspormotion).performClick();
        assertEquals("market://details?id=com.example.sculpture", shadowOf(more).getNextStartedActivity().getDataString());
    }
}
