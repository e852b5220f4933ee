/*
 * Lets the user choose system default, light or dark theme from three radio buttons. The initial
 * choice comes from two booleans in the "myPref" preferences, and a "SYSTEMDEFAULT" string is kept
 * in step with it. Each button's click listener writes both, updates the app-wide dark flag for
 * explicit choices, and calls applyThemeMode on a NavigationActivity with the preferences.
 */
package com.seltavik.ed.contribute;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.art.gallery.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ThemeBottomSheet extends BottomSheetDialogFragment {
    private OnThemeListener listener;
    private NavigationActivity themeActivity;

    /**
     * No methods; attaching fails with ClassCastException unless the host implements it.
     */
    public interface OnThemeListener{

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{

            listener = (OnThemeListener) context;

        }catch (ClassCastException e){

            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.bottom_sheet_display_theme_layout, container , false);

        // One editor is shared by the initial sync and all three click listeners; apply is called
        // after each batch of edits.
        final SharedPreferences prefs = getContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        this.themeActivity = new NavigationActivity();

        RadioGroup themeRadioGroup = v.findViewById(R.id.theme_radio_group);
        RadioButton systemDefaultRadioButton = v.findViewById(R.id.theme_system_default);
        RadioButton liteRadioButton = v.findViewById(R.id.theme_lite);
        RadioButton darkRadioButton = v.findViewById(R.id.theme_dark);

        // Precedence: the system-default flag wins, then the dark flag, else light. On a fresh
        // install the defaults (true, false) select system default, while
        // is_theme_system_default=false with is_dark_mode_enabled=true checks dark.
        if (prefs.getBoolean("is_theme_system_default", true)){
            editor.putString("SYSTEMDEFAULT", "SYSTEMDEFAULT");
            editor.apply();
            // Checked before the group listener is registered, so this initial state does not
            // trigger performClick or rewrite the theme.
            systemDefaultRadioButton.setChecked(true);
        } else if (prefs.getBoolean("is_dark_mode_enabled", false)) {
            editor.putString("SYSTEMDEFAULT", "DARKMODE");
            editor.apply();
            darkRadioButton.setChecked(true);
        }else{
            editor.putString("SYSTEMDEFAULT", "LIGHTMODE");
            editor.apply();
            liteRadioButton.setChecked(true);
        }

        themeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Routes a check change to that button's click listener, so a change made without
                // a tap still saves and applies the theme.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(checkedId);
                radioButton.performClick();
                System.out.println("Theme : CheckedId : "+checkedId);
            }
        });

        systemDefaultRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set theme mode to defined mode
                editor.putBoolean("is_theme_system_default", true);
                editor.putString("SYSTEMDEFAULT", "SYSTEMDEFAULT");
                // apply updates the in-memory preferences at once, so applyThemeMode reads the new
                // values from prefs.
                editor.apply();
                themeActivity.applyThemeMode(prefs);
            }
        });

        liteRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set theme mode to defined mode
                editor.putBoolean("is_theme_system_default", false);
                editor.putString("SYSTEMDEFAULT", "LIGHTMODE");
                editor.apply();
                // Only the explicit light and dark choices set the app-wide flag; system default
                // leaves it as it was.
                GlobalApplication.getInstance().setDarkModeEnabled(false);
                themeActivity.applyThemeMode(prefs);
            }
        });

        darkRadioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set theme mode to defined mode
                editor.putBoolean("is_theme_system_default", false);
                editor.putString("SYSTEMDEFAULT", "DARKMODE");
                editor.apply();
                GlobalApplication.getInstance().setDarkModeEnabled(true);
                themeActivity.applyThemeMode(prefs);
            }
        });

        return v;
    }
}
