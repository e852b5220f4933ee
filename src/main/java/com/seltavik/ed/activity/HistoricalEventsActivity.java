/*
 * Shows historical events for one month in a ViewPager, with arrows that step the month and wrap
 * between December and January. The starting month comes from the "month" extra. loadMonthEvents
 * reads that month's event types from AppDataStore; when a month has none, it walks on to other
 * months by itself. Skipped months are counted in emptyMonthsSkipped so a year with no events ends
 * on the empty text. movingBack, set by the last arrow tapped, gives the direction of that walk.
 */
package com.seltavik.ed.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.adapter.EventsPagerAdapter;
import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.AppDataStore;
import com.seltavik.ed.database.CloudHelper;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class HistoricalEventsActivity extends BaseActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private EventsPagerAdapter adapter;
    private ArrayList<String> events;
    private int month;
    /**
     * Set by the arrows; true sends loadMonthEvents' search for a non-empty month backward.
     */
    private boolean movingBack = false;
    /**
     * Counts consecutive empty months in one search and goes back to 0 on success or after giving
     * up.
     */
    private int emptyMonthsSkipped = 0;
    private TextView dateText;
    private TextView emptyText;
    private ImageView leftArrow;
    private ImageView rightArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_of_history);

        hasDrawerToggle = false;

        toolbar = findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loadBannerAd();

        Intent intent = getIntent();
        String catName = intent.getStringExtra("catName");
        setToolbarTitle(catName);

        showFlyer = false;

        intent.getIntExtra("day",0);
        // Months run from 1 to 12; the displayed name is looked up at month - 1.
        month = intent.getIntExtra("month", 0);
        intent.getIntExtra("year",0);

        viewPager = (ViewPager) findViewById(R.id.pager);
        emptyText = (TextView) findViewById(R.id.txtEmptyData);
        dateText = (TextView) findViewById(R.id.selectDate);
        leftArrow = (ImageView) findViewById(R.id.arrow_left);
        rightArrow = (ImageView) findViewById(R.id.arrow_right);
        loadMonthEvents();
        pulseView(rightArrow);
        pulseView(leftArrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movingBack = true;
                // Steps back and wraps 1 to 12; a month of 0 or below ignores the tap.
                if (month > 1)
                    month = month - 1;
                else if (month == 1)
                    month = 12;
                else
                    return;
                loadMonthEvents();
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                movingBack = false;
                // Steps forward and wraps 12 to 1; a month above 12 ignores the tap.
                if (month < 12)
                    month  = month + 1;
                else if (month ==12)
                    month = 1;
                else
                    return;
                loadMonthEvents();
            }
        });
    }

    /**
     * Loads the events for the current month. An empty month moves on recursively in the current
     * direction until it finds one with events, or shows the empty state after a full cycle.
     */
    private void loadMonthEvents() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        events = AppDataStore.getInstance().getEventTypes(month);
        if (events != null && events.size() > 0) {
            emptyMonthsSkipped = 0;

            String[] months = new DateFormatSymbols().getMonths();
            // DateFormatSymbols months are zero-based and in the default locale, so month 3 shows
            // the third name, March in English.
            dateText.setText(months[month - 1]);
            emptyText.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            adapter = new EventsPagerAdapter(events, month);
            viewPager.setAdapter(adapter);
        } else if (emptyMonthsSkipped < 12) {
            emptyMonthsSkipped++;
            // No events in this month: move on to the next month in the current direction
            if (movingBack && month > 1) {
                month = month - 1;
                loadMonthEvents();
            } else if (month < 12 && month > 1) {
                month = month + 1;
                loadMonthEvents();
            } else if (month == 12) {
                month = 1;
                loadMonthEvents();
            } else if (movingBack && month == 1) {
                month = 12;
                loadMonthEvents();
            } else if (!movingBack && month == 1) {
                month = month + 1;
                loadMonthEvents();
            }
        } else {
            emptyMonthsSkipped = 0;
            emptyText.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
        // Hides the action bar title after every load, whichever branch ran.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * One pulse scales the view down to 0.8 wide and 0.9 tall and back over 1.9 seconds; it plays
     * once per call with no repeat.
     */
    private void pulseView(View pulseView) {
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(pulseView, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(pulseView, "scaleY", 1f, 0.9f, 1f);


        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(scaleDownX, scaleDownY);
        scaleDown.setDuration(1900);

        scaleDown.start();
    }

    @Override
    protected void onStart() {
        try{
            // Analytics run before super.onStart, using the activity itself as context.
            CloudHelper.getInstance(HistoricalEventsActivity.this).onPrepare(HistoricalEventsActivity.this);
            CloudHelper.getInstance(HistoricalEventsActivity.this).logCustomEvent("Historical Events Detail Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try{
            CloudHelper.getInstance(this).logScreenView("Historical Events Detail Page");
            CloudHelper.getInstance(this).onInitialize(HistoricalEventsActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
