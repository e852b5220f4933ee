/*
 * Opens the content screens directly with the extras a caller would pass, on the installed test
 * data with no network, and checks what they show, what they store in myPref and where their taps
 * lead. open() sets the target class on the given intent, builds and sets up the activity and
 * settles its loading. The flyer tests build FlyerActivity plainly and drive time with the main
 * looper. One test deletes every fact and event row straight through SQLite at AppDataStore.dbPath
 * to reach the empty states.
 */
package com.seltavik.ed.content;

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
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.StartApp;
import com.seltavik.ed.TestData;
import com.seltavik.ed.activity.FactsActivity;
import com.seltavik.ed.activity.FlyerActivity;
import com.seltavik.ed.activity.HistoricalEventsActivity;
import com.seltavik.ed.activity.OutlookActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Facts, historical events, country outlook and the fact flyer, on the shipped data and offline. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StartApp.prepareDevice();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TestData.install(app);
        prefs = app.getSharedPreferences("myPref", 0);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setClass changes and returns the caller's intent, so the test's extras and the target
        // class travel together.
        T screen = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        settle();
        return screen;
    }

    @Test
    public void factsShowOneTabPerCountryAndTheBannerCountsOpenings() throws Exception {
        FactsActivity facts = open(FactsActivity.class, new Intent().putExtra("catName", "Facts"));
        ViewPager pager = facts.findViewById(R.id.pager);
        // One page per country in the data: two pages, with France first.
        assertEquals("France", pager.getAdapter().getPageTitle(0).toString());
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(shown(facts).contains("Paris has more than one hundred and thirty museums."));
        // Each opening adds one to sp_app_fact_counter, so after the first it reads 1.
        assertEquals(1, prefs.getInt("sp_app_fact_counter", 0));
        // at the interval the cross-app banner loads; with no cross apps it stays hidden and the count restarts
        prefs.edit().putInt("sp_app_fact_counter", 3).apply();
        facts = open(FactsActivity.class, new Intent().putExtra("catName", "Facts"));
        assertEquals(View.GONE, facts.findViewById(R.id.fact_layout).getVisibility());
        assertEquals(0, prefs.getInt("sp_app_fact_counter", -1));
        // With the premium-ad flag set, an opening leaves the counter at 0, so the count no longer
        // advances.
        prefs.edit().putBoolean("is_premium_ad", true).apply();
        open(FactsActivity.class, new Intent().putExtra("catName", "Facts"));
        assertEquals(0, prefs.getInt("sp_app_fact_counter", -1));
    }

    @Test
    public void theFlyerShowsAFactOfflineAndOpensItsCountry() throws Exception {
        FlyerActivity flyer = Robolectric.buildActivity(FlyerActivity.class).setup().get();
        View fact = flyer.findViewById(R.id.factLayout);
        // Offline, the flyer shows the fact layout and hides the news layout.
        assertEquals(View.VISIBLE, fact.getVisibility());
        assertEquals(View.GONE, flyer.findViewById(R.id.newsLayout).getVisibility());
        // The country is read from the flyer before the tap because which fact shows is not fixed
        // here; the facts screen must then open on that country's page.
        String country = ((TextView) flyer.findViewById(R.id.flyerCountry)).getText().toString();
        fact.performClick();
        // One tap both finishes the flyer and starts FactsActivity with catName Facts.
        assertTrue(flyer.isFinishing());
        FactsActivity facts = (FactsActivity) next(flyer);
        ViewPager pager = facts.findViewById(R.id.pager);
        assertEquals(country, pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        assertEquals("Facts", facts.getIntent().getStringExtra("catName"));
    }

    @Test
    public void withNoFactsTheFlyerClosesOnATapAndEventsShowTheEmptyState() throws Exception {
        // Try-with-resources closes this connection before the screens open their own; the deletes
        // empty the two tables the flyer and the events screen read.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppDataStore.dbPath, null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("delete from fact");
            db.execSQL("delete from event");
        }
        FlyerActivity flyer = Robolectric.buildActivity(FlyerActivity.class).setup().get();
        flyer.findViewById(R.id.factLayout).performClick();
        assertTrue(flyer.isFinishing());
        // With no fact to open, the tap only finishes the flyer and starts nothing.
        assertNull(shadowOf(flyer).getNextStartedActivity());
        HistoricalEventsActivity events = open(HistoricalEventsActivity.class, new Intent()
                .putExtra("catName", "Events").putExtra("day", 1).putExtra("month", 6).putExtra("year", 2024));
        // With no rows, the events screen swaps the pager for the empty-data text.
        assertEquals(View.VISIBLE, events.findViewById(R.id.txtEmptyData).getVisibility());
        assertEquals(View.GONE, events.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void theFlyerClosesItselfAfterFifteenSeconds() throws Exception {
        FlyerActivity flyer = Robolectric.buildActivity(FlyerActivity.class).setup().get();
        // idleFor advances the main looper's clock: at 14 s the delayed close has not run and by
        // 16 s it has, which pins the delay between those two times.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(14));
        assertFalse(flyer.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(flyer.isFinishing());
    }

    @Test
    public void eventsOpenOnTheMonthGivenAndArrowsSkipEmptyMonths() throws Exception {
        // June has no events: the screen moves on to August
        HistoricalEventsActivity events = open(HistoricalEventsActivity.class, new Intent()
                .putExtra("catName", "Events").putExtra("day", 1).putExtra("month", 6).putExtra("year", 2024));
        TextView month = events.findViewById(R.id.selectDate);
        assertEquals("August", month.getText().toString());
        assertTrue(shown(events).contains("The Louvre opens as a public museum."));
        // Each arrow jumps to the nearest month with events in that direction and wraps around the
        // year: two taps right from August pass one such month before December, right from
        // December skips to March, and left from March returns to December.
        events.findViewById(R.id.arrow_left).performClick();
        assertEquals("May", month.getText().toString());
        events.findViewById(R.id.arrow_right).performClick();
        assertEquals("August", month.getText().toString());
        events.findViewById(R.id.arrow_right).performClick();
        events.findViewById(R.id.arrow_right).performClick();
        assertEquals("December", month.getText().toString());
        events.findViewById(R.id.arrow_right).performClick();
        assertEquals("March", month.getText().toString());
        events.findViewById(R.id.arrow_left).performClick();
        assertEquals("December", month.getText().toString());
    }

    @Test
    public void theOutlookShowsTheCountryDetails() throws Exception {
        OutlookActivity outlook = open(OutlookActivity.class, new Intent().putExtra("catName", "Outlook"));
        String text = shown(outlook);
        // Each value is passed as the assertion message so a failure names the missing text; the
        // last checks that the country's galleries are joined with a comma and a space.
        for (String value : new String[]{"Outlook", "Capital", "Paris", "Euro", "French", "Musee des Maitres, Palais des Beaux Arts"}) {
            assertTrue(value, text.contains(value));
        }
    }
}
