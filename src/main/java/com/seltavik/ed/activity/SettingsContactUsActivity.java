package com.seltavik.ed.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.contribute.ThemeBottomSheet;
import com.seltavik.ed.notificationWod.WodNotificationScheduler;

/** Settings (term-of-the-day notification, flyers, theme) and contact by e-mail. */
public class SettingsContactUsActivity extends NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_contact_us);
        setupToolbar(true, (Toolbar) findViewById(R.id.settings_toolbar));
        setToolbarTitle(getString(R.string.settings_title));
        CompoundButton wod = findViewById(R.id.settings_wod_switch);
        wod.setChecked(preferences.getBoolean("show_term_of_the_day_notification", true));
        wod.setOnCheckedChangeListener((b, on) -> {
            prefsEditor.putBoolean("show_term_of_the_day_notification", on).apply();
            new WodNotificationScheduler(getApplicationContext()).startAlarm();
        });
        CompoundButton flyer = findViewById(R.id.settings_flyer_switch);
        flyer.setChecked(!preferences.getBoolean("stop_flyer", false));
        flyer.setOnCheckedChangeListener((b, on) -> prefsEditor.putBoolean("stop_flyer", !on).apply());
        findViewById(R.id.settings_theme).setOnClickListener(v -> new ThemeBottomSheet().show(getSupportFragmentManager(), "ThemeBottomSheet"));
        findViewById(R.id.settings_contact).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)), getString(R.string.settings_contact))));
    }
}
