/*
 * Exercises the navigation drawer of the home, sub-category and word-grid screens, plus the
 * screens reachable only through it. Entries are opened by title, and the test checks which
 * activity, intent, dialog or fragment results. Most tests start from home(), which signs the
 * reader in and follows the two screen changes after launch. Two helpers check scheduling:
 * untilTime computes the expected wait to a clock time, and wodDelay reads the initial delay of
 * the queued term-of-the-day work. The two are compared within two minutes.
 */
package com.seltavik.ed.nav;

import static com.seltavik.ed.StartApp.idleBriefly;
import static com.seltavik.ed.StartApp.launch;
import static com.seltavik.ed.StartApp.next;
import static com.seltavik.ed.StartApp.openDrawer;
import static com.seltavik.ed.StartApp.openFromDrawer;
import static com.seltavik.ed.StartApp.settle;
import static com.seltavik.ed.StartApp.shown;
import static com.seltavik.ed.StartApp.slideDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.activity.ActivityHomeNew;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.CrousalActivityNew;
import com.seltavik.ed.activity.GlobalSearchNew;
import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.activity.PremiumActivity;
import com.seltavik.ed.activity.SettingsContactUsActivity;
import com.seltavik.ed.activity.SubCatGridViewActivity;
import com.seltavik.ed.activity.UserActivity;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.model.Citation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** The navigation drawer of the home, sub-category and language screens, and the screens only it reaches. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("myPref", 0);

    @Before
    public void setUp() {
        StartApp.prepareDevice();
    }

    /** The home screen of a reader signed in with an e-mail account (the account outlives a test, as the stand-in does). */
    private static Activity home() throws Exception {
        signIn();
        return next(next(launch()));
    }

    private static FirebaseAuth signIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The create call fails quietly once an earlier test has made the account, and its result
        // is never checked, so the sign-in that follows covers both cases.
        auth.createUserWithEmailAndPassword("reader@example.com", "secret1");
        auth.signInWithEmailAndPassword("reader@example.com", "secret1");
        return auth;
    }

    private void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void theToolbarButtonOpensTheDrawerBackClosesItFirstAndPlacesOpenTheirGrid() throws Exception {
        Activity home = home();
        assertTrue(openDrawer(home));
        // Back with the drawer open must close the drawer first. No activity is queued afterwards,
        // so the press did not navigate away.
        home.onBackPressed();
        assertFalse(slideDrawer(home));
        assertNull(shadowOf(home).peekNextStartedActivity());
        Activity places = openFromDrawer(home, "Classic Art Museums");
        assertTrue(places instanceof SubCatGridViewActivity);
        // The grid's text starts with the category title on its own line, indented by three
        // spaces, and lists France from the test data.
        assertTrue(shown(places), shown(places).startsWith("   Classic Art Museums\n") && shown(places).contains("France"));
        assertTrue(openDrawer(places));
        places.onBackPressed();
        // On the sub-category screen too, back with the drawer open only closes it and does not
        // finish the activity.
        assertFalse(slideDrawer(places) || places.isFinishing());
        assertTrue(openFromDrawer(places, "Reviews") instanceof UserActivity);
        assertTrue(openFromDrawer(places, "Home") instanceof ActivityHomeNew);
    }

    /**
     * Each screen entry is checked by the class of the activity it opens, and EduBank leads back
     * to ActivityHomeNew.
     */
    @Test
    public void theEntriesOpenTheirScreensAndThePacksDialog() throws Exception {
        Activity home = home();
        assertTrue(openFromDrawer(home, "Search") instanceof GlobalSearchNew);
        assertTrue(openFromDrawer(home, "Go Premium") instanceof PremiumActivity);
        assertTrue(openFromDrawer(home, "Contribute") instanceof ContributionActivity);
        assertTrue(openFromDrawer(home, "Feedback") instanceof SettingsContactUsActivity);
        assertTrue(openFromDrawer(home, "EduBank") instanceof ActivityHomeNew);
        // Rate App opens no screen of the app. Its started intent points at the market scheme's
        // page for this package's own name.
        assertNull(openFromDrawer(home, "Rate App"));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertNull(openFromDrawer(home, "Go Offline"));
        // Go Offline shows the packs dialog as a framework fragment tagged showInappDialog, so it
        // is looked up through getFragmentManager rather than the support manager.
        assertTrue(home.getFragmentManager().findFragmentByTag("showInappDialog").isAdded());
    }

    @Test
    public void settingsSwitchTheNotificationsAndFlyersAndWriteToUs() throws Exception {
        Activity settings = openFromDrawer(home(), "Setting");
        CompoundButton wod = settings.findViewById(R.id.settings_wod_switch);
        CompoundButton flyer = settings.findViewById(R.id.settings_flyer_switch);
        // With fresh preferences both switches start on.
        assertTrue(wod.isChecked() && flyer.isChecked());
        wod.performClick();
        flyer.performClick();
        // The two switches are stored with opposite sense. Turning off the term of the day writes
        // false to show_term_of_the_day_notification, while turning off flyers writes true to
        // stop_flyer.
        assertFalse(prefs.getBoolean("show_term_of_the_day_notification", true));
        assertTrue(prefs.getBoolean("stop_flyer", false));
        wod.performClick(); // on again: the next one comes at the set time (07:00)
        // Turning the switch back on queues the work again, and its delay must reach 07:00. The
        // 120000 ms tolerance, two minutes, absorbs the time between scheduling and this check.
        assertEquals(untilTime(7, 0), wodDelay(), 120000);
        settings.findViewById(R.id.settings_contact).performClick();
        // The contact button starts an intent that wraps the mail intent in EXTRA_INTENT, so the
        // SENDTO action and mailto address are read from the inner one.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + settings.getString(R.string.contact_email), mail.getDataString());
    }

    /**
     * Runs without signing in: it reaches the word grid through the home tile at position 2 and
     * the first language.
     */
    @Test
    public void settingsSetTheTermOfTheDayTimeAndASecondBaseLanguageThatTheWordGridShowsOnReturn() throws Exception {
        Activity home = next(next(launch()));
        ((RecyclerView) home.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView.performClick();
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        Activity words = next(home);
        SettingsContactUsActivity settings = (SettingsContactUsActivity) openFromDrawer(words, "Setting");
        settings.findViewById(R.id.settings_wod_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picked 08:30 must appear in the settings summary and move the queued term-of-the-day
        // work so its delay reaches 08:30.
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown(settings), shown(settings).contains("Term of the day at 08:30"));
        assertEquals(untilTime(8, 30), wodDelay(), 120000);
        settings.findViewById(R.id.settings_language).performClick();
        // Entry 1 of the language list is French, as the summary then shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        assertTrue(shown(settings), shown(settings).contains("Base language: French"));
        settings.finish();
        // Finishing settings does not resume the grid here, so onResume is called by hand. The
        // grid must pick up the second language there and show the French words Couleurs and
        // Rouge.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(words);
        String shown = firstWords(words);
        assertTrue(shown, shown.contains("Couleurs") && shown.contains("Rouge"));
        // the word grid's own menu offers the choice again
        ((Toolbar) words.findViewById(R.id.custom_toolbar)).getMenu().performIdentifierAction(R.id.menu_language, 0);
        // Entry 0 in the grid menu's language list brings the English words back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        settle();
        // After this choice the grid is read through NavigationActivity.activity instead of words.
        shown = firstWords(NavigationActivity.activity);
        assertTrue(shown, shown.contains("Colours") && shown.contains("Red"));
    }

    @Test
    public void newsOfflineSaysThereIsNoConnectionAndKnownNewsShowWithoutIt() throws Exception {
        // The network is off before home starts, and homeItems is cleared so News has no list to
        // fall back on.
        offline();
        Activity home = home();
        ActivityHomeNew.homeItems = null;
        Activity news = openFromDrawer(home, "News");
        // With neither network nor items, News shows the checknetwork toast, hides its progress
        // bar and lists nothing.
        assertEquals(app.getString(R.string.checknetwork), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, news.findViewById(R.id.news_progress).getVisibility());
        assertEquals(0, ((RecyclerView) news.findViewById(R.id.news_list)).getAdapter().getItemCount());
        // A non-empty homeItems list is shown by News even while still offline.
        ActivityHomeNew.homeItems = new ArrayList<>();
        ActivityHomeNew.homeItems.add(new Citation("Museum reopens", "https://news.example/1", "The hall reopens.", "Mon, 01 Jan 2024"));
        news = openFromDrawer(home, "News");
        assertTrue(shown(news), shown(news).contains("Museum reopens"));
        // homeItems is static, so it is reset to null to keep later tests in this process from
        // seeing the item.
        ActivityHomeNew.homeItems = null;
    }

    @Test
    public void moreAppsAndTheDrawerShowTheAppsOfTheCrossAppProject() throws Exception {
        // the cross-app project's key came with an earlier start
        prefs.edit().putString("cross_app_api_key", "key").apply();
        // Three promoted apps and one cross-app entry are written before home starts, so that
        // start can sync them.
        FirebaseFirestore crossApp = GlobalApplication.getCrossAppFirestore();
        for (String name : new String[]{"Sculpture Guide", "Tapestry Tour", "Ukiyo Prints"}) { // documents in name order
            Map<String, Object> promoted = new HashMap<>();
            promoted.put("appName", name);
            promoted.put("imageUrl", "https://img.example/sculpture.png");
            // storeUrl is com.example. plus the name's first letter, so Sculpture Guide gets
            // com.example.S, the id checked after the Install tap. Only Sculpture Guide has the
            // description Statues near you, so the shown text pins down its card.
            promoted.put("storeUrl", "com.example." + name.charAt(0));
            promoted.put("description", name.equals("Sculpture Guide") ? "Statues near you" : "More art");
            promoted.put("featuredApp", 1);
            promoted.put("productLine", "Art");
            crossApp.collection("cross_promotion").document(name).set(promoted);
        }
        Map<String, Object> installed = new HashMap<>();
        installed.put("appId", 31);
        installed.put("appName", "Museum Quiz");
        installed.put("appStoreUrl", "market://details?id=com.example.quiz");
        installed.put("isFactfile", true);
        crossApp.collection("cross_app").document("31").set(installed);
        // Registering PicassoProvider gives Picasso the application context it needs before any
        // screen loads an app image.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity home = home();
        // The home start has synced the cross-app data, which puts Museum Quiz into the drawer.
        // Its entry opens appStoreUrl instead of a screen.
        assertTrue(prefs.getBoolean("cross_app_synced", false));
        assertNull(openFromDrawer(home, "Museum Quiz"));
        assertEquals("market://details?id=com.example.quiz", shadowOf(home).getNextStartedActivity().getDataString());
        Activity more = openFromDrawer(home, "MoreApps");
        assertTrue(more instanceof CrousalActivityNew);
        // The first featured card shows name, description and Install, each on its own line
        // indented by three spaces.
        assertTrue(shown(more), shown(more).contains("Sculpture Guide\n   Statues near you\n   Install"));
        ViewPager featured = more.findViewById(R.id.crousal_featured);
        featured.findViewById(R.id.installCrosspormotion).performClick();
        assertEquals("market://details?id=com.example.S", shadowOf(more).getNextStartedActivity().getDataString());
        // a swiped-to page is shown fully, its neighbours dimmed
        for (int page = 1; page <= 2; page++) {
            featured.setCurrentItem(page);
            idleBriefly();
            // The expected name for each page is taken from getCrossPromotionApps(1, null) at the
            // same index. So page 1 should show Tapestry Tour and page 2 Ukiyo Prints.
            String current = new AppDataStore(true).getCrossPromotionApps(1, null).get(page).getAppName();
            for (int i = 0; i < featured.getChildCount(); i++) {
                View shownPage = featured.getChildAt(i);
                boolean isCurrent = current.equals(((TextView) shownPage.findViewById(R.id.label_appName)).getText().toString());
                // Every child page the pager holds is checked: the current one has its upperView
                // GONE, and its neighbours keep it VISIBLE. The message names the app and child
                // index.
                assertEquals(current + " " + i, isCurrent ? View.GONE : View.VISIBLE, shownPage.findViewById(R.id.upperView).getVisibility());
            }
        }
    }

    /** What the word list of the grid's first category shows. */
    private static String firstWords(Activity grid) throws Exception {
        // Idling first lets the grid lay out its items, so position 0 has a view holder to click
        // instead of null.
        idleBriefly();
        ((RecyclerView) grid.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return shown(next(grid));
    }

    /** The time from now to the next hour:minute. */
    private static long untilTime(int hour, int minute) {
        // Hour and minute are set on today's date, keeping the current seconds, and a time already
        // past moves to the next day. At 09:00, untilTime(7, 0) gives the 22 hours until 07:00
        // tomorrow.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        if (at.getTimeInMillis() < System.currentTimeMillis()) at.add(Calendar.DATE, 1);
        return at.getTimeInMillis() - System.currentTimeMillis();
    }

    /** The delay of the queued term-of-the-day work. */
    private static long wodDelay() throws Exception {
        WorkManagerImpl work = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        // Only ENQUEUED work tagged notification_wod counts, so earlier finished or cancelled work
        // under the same tag is skipped.
        for (WorkInfo info : work.getWorkInfosByTag("notification_wod").get()) {
            // The WorkSpec is read on another thread because Room by default refuses database
            // queries on the main thread, which the test runs on.
            if (info.getState() == WorkInfo.State.ENQUEUED) return Executors.newSingleThreadExecutor().submit(() ->
                    work.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).initialDelay).get();
        }
        // A result of -1 means no queued work, and that fails the delay comparison in the callers.
        return -1;
    }
}
