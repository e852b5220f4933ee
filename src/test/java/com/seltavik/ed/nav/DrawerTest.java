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
import android.content.DialogInterface;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.StartApp;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.activity.SettingsContactUsActivity;
import com.seltavik.ed.activity.SubCatGridViewActivity;
import com.seltavik.ed.activity.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;
import java.util.concurrent.Executors;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(shown(settings), shown(settings).contains("Term of the day at 08:30"));
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 30);
        if (at.getTimeInMillis() < System.currentTimeMillis()) at.add(Calendar.DATE, 1);
        assertEquals(at.getTimeInMillis() - System.currentTimeMillis(), wodDelay(), 120000);
        settings.findViewById(R.id.settings_language).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        assertTrue(shown(settings), shown(settings).contains("Base language: French"));
        settings.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(words);
        String shown = firstWords(words);
        assertTrue(shown, shown.contains("Couleurs") && shown.contains("Rouge"));
        // the word grid's own menu offers the choice again
        ((Toolbar) words.findViewById(R.id.custom_toolbar)).getMenu().performIdentifierAction(R.id.menu_language, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        settle();
        shown = firstWords(NavigationActivity.activity);
        assertTrue(shown, shown.contains("Colours") && shown.contains("Red"));
    }

    /** What the word list of the grid's first category shows. */
    private static String firstWords(Activity grid) throws Exception {
        idleBriefly();
        ((RecyclerView) grid.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        return shown(next(grid));
    }

    /** The delay of the queued term-of-the-day work. */
    private static long wodDelay() throws Exception {
        WorkManagerImpl work = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        for (WorkInfo info : work.getWorkInfosByTag("notification_wod").get()) {
            if (info.getState() == WorkInfo.State.ENQUEUED) return Executors.newSingleThreadExecutor().submit(() ->
                    work.getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString()).initialDelay).get();
        }
        return -1;
    }
}
