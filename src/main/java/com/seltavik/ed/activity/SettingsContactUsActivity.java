/*
 * Binds each settings control to a key in the shared preferences and writes every change back at
 * once through prefsEditor. The notification switch and the time picker both write their values
 * before calling startAlarm, so the scheduler is restarted after the new settings are stored. The
 * time and language labels are redrawn from the stored values after each change.
 */
package com.seltavik.ed.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.contribute.ThemeBottomSheet;
import com.seltavik.ed.database.CloudHelper;
import com.seltavik.ed.notificationWod.WodNotificationScheduler;

/** Settings (term-of-the-day notification and its time, flyers, base language, theme) and contact by e-mail. */
public class SettingsContactUsActivity extends NavigationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_contact_us);
        setupToolbar(true, (Toolbar) findViewById(R.id.settings_toolbar));
        setToolbarTitle(getString(R.string.settings_title));
        CompoundButton wod = findViewById(R.id.settings_wod_switch);
        // The notification counts as on when the key was never written.
        wod.setChecked(preferences.getBoolean("show_term_of_the_day_notification", true));
        wod.setOnCheckedChangeListener((b, on) -> {
            // switched on, the next notification is aligned to the set time as a new time is
            prefsEditor.putBoolean("show_term_of_the_day_notification", on).putBoolean("wod_call_for_first_time", true).apply();
            // The alarm is restarted for both on and off.
            new WodNotificationScheduler(getApplicationContext()).startAlarm();
        });
        CompoundButton flyer = findViewById(R.id.settings_flyer_switch);
        // stop_flyer is stored inverted: the switch shows on while stop_flyer is false.
        flyer.setChecked(!preferences.getBoolean("stop_flyer", false));
        flyer.setOnCheckedChangeListener((b, on) -> prefsEditor.putBoolean("stop_flyer", !on).apply());
        TextView wodTime = findViewById(R.id.settings_wod_time);
        showWodTime(wodTime);
        // The picker opens at the stored time, 7:00 by default, in 24-hour mode.
        wodTime.setOnClickListener(v -> new TimePickerDialog(this, (picker, hours, minutes) -> {
            // the first-time flag makes the scheduler align the next notification to the new time
            prefsEditor.putInt("wod_set_time_in_hours", hours).putInt("wod_set_time_in_min", minutes)
                    .putBoolean("wod_call_for_first_time", true).apply();
            new WodNotificationScheduler(getApplicationContext()).startAlarm();
            showWodTime(wodTime);
        }, preferences.getInt("wod_set_time_in_hours", 7), preferences.getInt("wod_set_time_in_min", 0), true).show());
        TextView language = findViewById(R.id.settings_language);
        showLanguage(language);
        // The language picker's callback redraws the label after a choice.
        language.setOnClickListener(v -> showLanguagePicker(() -> showLanguage(language)));
        findViewById(R.id.settings_theme).setOnClickListener(v -> new ThemeBottomSheet().show(getSupportFragmentManager(), "ThemeBottomSheet"));
        // Offers the user's mail apps through a chooser, addressed to contact_email with the app
        // name as subject.
        findViewById(R.id.settings_contact).setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)), getString(R.string.settings_contact))));
    }

    private void showWodTime(TextView view) {
        // Hours and minutes go into settings_wod_time as ints with the same defaults as the
        // picker.
        view.setText(getString(R.string.settings_wod_time, preferences.getInt("wod_set_time_in_hours", 7),
                preferences.getInt("wod_set_time_in_min", 0)));
    }

    private void showLanguage(TextView view) {
        // An unset language passes an empty string to capitalizeWords.
        view.setText(getString(R.string.settings_language, CloudHelper.capitalizeWords(preferences.getString("base_lang_selected", ""))));
    }
}
