/*
 * Robolectric harness that walks the app's startup flow. prepareDevice fakes mounted, permitted
 * storage, launch starts the launcher activity, and next builds whichever activity the current one
 * started. settle runs between steps, pumping the main looper and running scheduled
 * JobIntentService work. The other public static helpers drive drawers and RecyclerView lists the
 * same way, and shown dumps the visible text. The only state is held in Robolectric's shadows and
 * in JobIntentService's static enqueuer map, which launch clears first.
 */
package com.seltavik.ed;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.activity.ActivityHomeNew;
import com.seltavik.ed.activity.CheckSDCard;
import com.seltavik.ed.activity.LoginActivity;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.model.TaggedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its launcher under Robolectric, follows the app's own intents and prints what each
 * screen shows, ending on the home screen: mvn -B -q test -Dtest=StartApp [-Dstart.user=signed-in]
 * (a guest by default; signed-in starts with an e-mail account already signed in).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Each turn of the loop prints the current screen, stops at the home screen, and taps the
     * guest button on the login screen. It then follows the next started activity, and a null from
     * next ends the walk.
     */
    @Test
    public void start() throws Exception {
        prepareDevice();
        // Only the exact value signed-in creates an account; any other or missing property keeps
        // the guest path.
        if ("signed-in".equals(System.getProperty("start.user"))) {
            // The returned task is neither awaited nor checked here.
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        }
        Activity screen = launch();
        while (screen != null) {
            print(screen);
            if (screen instanceof ActivityHomeNew) break;
            // The click is made before next, so the activity the guest button starts is the one
            // that next picks up.
            if (screen instanceof LoginActivity) screen.findViewById(R.id.button_guest_login).performClick();
            screen = next(screen);
        }
    }

    /** A device with mounted storage whose user has granted storage access. */
    public static void prepareDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the launcher activity as the home screen's icon does. */
    public static Activity launch() throws Exception {
        // JobIntentService keeps the job scheduler it first met; each start (each test) has its own
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The intent mirrors a launcher tap, so code that inspects the action or category sees
        // ACTION_MAIN and CATEGORY_LAUNCHER.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), CheckSDCard.class);
        // setup() runs create, start, postCreate, resume and visible in order, so the screen is
        // fully shown before settle runs.
        Activity screen = Robolectric.buildActivity(CheckSDCard.class, launch).setup().get();
        settle();
        return screen;
    }

    /** Opens the activity that the screen started last, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity screen) throws Exception {
        // background work (the splash's install, the syncs) may take a while on a slow machine
        for (int i = 0; i < 20 && (i == 0 || shadowOf(screen).peekNextStartedActivity() == null); i++) settle();
        // Unlike peek, getNextStartedActivity removes the intent from the queue, so the same start
        // is never followed twice.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // An intent with no component, such as a link handled by another app, ends the walk just
        // as no start does.
        if (intent == null || intent.getComponent() == null) return null;
        // The started intent is passed on to buildActivity, so its extras reach the new screen.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return opened;
    }

    /**
     * Opens the screen's drawer with its toolbar button and taps the entry shown as label (a Places child after
     * tapping its group); returns the app's screen that the entry opened, else null (a dialog, a sheet, a store).
     */
    public static Activity openFromDrawer(Activity screen, String label) throws Exception {
        // Throws instead of returning null, so a drawer that does not open is told apart from an
        // entry that opens no screen.
        if (!openDrawer(screen)) throw new AssertionError("the toolbar button did not open the drawer");
        ExpandableListView list = screen.findViewById(R.id.nav_list);
        ExpandableListAdapter menu = list.getExpandableListAdapter();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            // c starts at -1 so the group itself is checked before its children; a group and a
            // child with the same label therefore resolve to the group.
            for (int c = -1; c < menu.getChildrenCount(g); c++) {
                Object entry = c < 0 ? menu.getGroup(g) : menu.getChild(g, c);
                // Entries are cast to TaggedValue and matched on exact text.
                if (!label.equals(((TaggedValue) entry).text)) continue;
                // A child row exists only once its group is expanded, so the group is tapped
                // first.
                if (c >= 0) tap(list, ExpandableListView.getPackedPositionForGroup(g));
                tap(list, c < 0 ? ExpandableListView.getPackedPositionForGroup(g) : ExpandableListView.getPackedPositionForChild(g, c));
                // The slide frames are run so that any drawer movement started by the tap finishes
                // before the started activity is checked.
                slideDrawer(screen);
                Intent started = shadowOf(screen).peekNextStartedActivity();
                // peek leaves the intent queued so that next can take it.
                return started == null || started.getComponent() == null ? null : next(screen);
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    /** Taps the toolbar's button (the drawer toggle); true when the drawer is open then. */
    public static boolean openDrawer(Activity screen) {
        // Falls back to custom_toolbar when the screen has no view with the id toolbar.
        Toolbar bar = screen.findViewById(screen.findViewById(R.id.toolbar) != null ? R.id.toolbar : R.id.custom_toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // performClick returns false for a button without a click listener, so the search
            // moves on to the next ImageButton.
            if (bar.getChildAt(i) instanceof ImageButton && bar.getChildAt(i).performClick()) break;
        }
        return slideDrawer(screen);
    }

    /** Runs the drawer's slide to its end, as the frames that Robolectric does not draw would; true if it is open. */
    public static boolean slideDrawer(Activity screen) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // 60 frames of 16 ms run 960 ms of animation time, and computeScroll advances the drawer's
        // scroller once per frame.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.START);
    }

    private static void tap(ExpandableListView list, long packedPosition) {
        // Packed positions are turned into flat rows, which also count the children of expanded
        // groups.
        int position = list.getFlatListPosition(packedPosition);
        // Selecting brings the row into view, and idling lets layout run, so getChildAt finds a
        // child for it.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is relative to the first visible row; for example, with first visible
        // row 3 and position 5, child 2 is tapped.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Taps the item at position of the screen's list, as a user would, and opens the screen that it starts. */
    public static Activity tap(Activity screen, int list, int position) throws Exception {
        tapItem(screen, list, position);
        return next(screen);
    }

    /** Lays the screen's list out as on a phone's screen and taps the item at position, as a user would. */
    public static void tapItem(Activity screen, int list, int position) throws Exception {
        RecyclerView view = screen.findViewById(list);
        // measure(0, 0) passes unspecified specs, and layout then forces a 1080 by 1920 box so the
        // RecyclerView creates holders for the rows that fit.
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
        // Scrolling and settling first gives a far position a holder; otherwise
        // findViewHolderForAdapterPosition returns null and the click throws.
        view.scrollToPosition(position);
        settle();
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lets the main looper and background tasks run, and runs the jobs the app scheduled, as the system would. */
    @SuppressWarnings("unchecked")
    public static void settle() throws Exception {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // onHandleWork is protected, so it is looked up and made accessible on each settle.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        for (int i = 0; i < 50; i++) {
            // Each round advances the looper by one second of app time and sleeps 20 ms of real
            // time for background threads, so 50 rounds give 50 app seconds and at least one real
            // second.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(20);
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                // The job is cancelled before its work runs, so the next round does not run it
                // again.
                scheduler.cancel(job.getId());
                Class<?> type = Class.forName(job.getService().getClassName());
                // Only JobIntentService subclasses are run; other scheduled jobs are just
                // cancelled.
                if (JobIntentService.class.isAssignableFrom(type)) {
                    // A fresh service is created for each job and given an empty Intent, so the
                    // work sees no extras.
                    work.invoke(Robolectric.buildService((Class<? extends Service>) type).create().get(), new Intent());
                }
            }
        }
    }

    /** Lets background tasks finish and the main looper run for two seconds of app time, running no jobs. */
    public static void idleBriefly() throws InterruptedException {
        // 40 rounds of 50 ms give 2000 ms of looper time and about one second of real sleep.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    public static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + "\n" + shown(screen));
    }

    /** The texts and list sizes that the screen shows, one per line. */
    public static String shown(Activity screen) {
        StringBuilder shown = new StringBuilder();
        collect(screen.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    private static void collect(View view, StringBuilder shown) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // The count comes from the adapter, so off-screen items are included, and the
            // RecyclerView's laid-out children are still walked below.
            shown.append("   [a list of ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" items]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
