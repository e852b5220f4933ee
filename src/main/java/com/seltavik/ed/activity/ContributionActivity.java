/*
 * Opens a contribute fragment straight from the intent extras, or asks the user for a category
 * first. Activity results, permission answers and recipe-row events then go to whichever fragment
 * is current. The flags and recorder are public and static, so every instance shares them and they
 * outlive the activity. warnOnBack decides whether back shows a discard prompt.
 */
package com.seltavik.ed.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.contribute.ContributeFragment;
import com.seltavik.ed.contribute.ContributeLanguageFragment;
import com.seltavik.ed.contribute.ContributePlaceFragment;
import com.seltavik.ed.contribute.ContributeRecipeFragment;

/**
 * Hosts the contribute fragments, chosen by table_name/detail_view_type (a category chooser without extras).
 * Results and permission answers that the activity receives go on to the current fragment.
 */
public class ContributionActivity extends NavigationActivity {
    /**
     * Static, so a value set during one visit carries into the next; in this class, only the
     * discard confirmation resets warnOnBack to false.
     */
    public static boolean warnOnBack, recording, audioGranted, locationGranted;
    public static MediaRecorder recorder;
    /** 1 place, 2 list, 3 language, 4 recipe. */
    private int contributionType;
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution);
        setupToolbar(true, (Toolbar) findViewById(R.id.contribution_toolbar));
        setToolbarTitle(getString(R.string.contribute_title));
        Bundle extras = getIntent().getExtras();
        String type = extras == null ? null : extras.getString("detail_view_type");
        // An ld_word type is mapped to language_view so the language fragment is chosen; a missing
        // table_name is passed on as a null tableName.
        if (type != null) showFragment(extras.getString("table_name"), type.equals("ld_word") ? "language_view" : type);
        else chooseCategory();
    }

    private void chooseCategory() {
        // The three arrays are parallel: tapping names[i] uses tables[i] and types[i], so an entry
        // must be added to all three. Example: "Language" gives ld_word with language_view.
        String[] names = {"Places", "Food", "Movie", "Animal", "Flora", "People", "Language"};
        String[] tables = {"places", "cc", "movie", "animal", "flora", "people", "ld_word"};
        String[] types = {"map_view", "food_view", "list_view", "list_view", "list_view", "list_view", "language_view"};
        // Cancelling the chooser finishes the activity, because without a choice no fragment is
        // shown.
        new AlertDialog.Builder(this).setTitle(R.string.contribute_title)
                .setItems(names, (d, i) -> showFragment(tables[i], types[i]))
                .setOnCancelListener(d -> finish()).show();
    }

    public void showFragment(String tableName, String viewType) {
        // Any unlisted view type, list_view included, falls through to the generic
        // ContributeFragment.
        switch (viewType) {
            case "map_view": current = new ContributePlaceFragment(); break;
            case "food_view": current = new ContributeRecipeFragment(); break;
            case "language_view": current = new ContributeLanguageFragment(); break;
            default: current = new ContributeFragment();
        }
        Bundle args = new Bundle();
        args.putString("tableName", tableName);
        current.setArguments(args);
        // replace removes any fragment already in the container; commitAllowingStateLoss lets the
        // commit proceed after state is saved, and the change is lost if the activity is later
        // restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.contribution_container, current).commitAllowingStateLoss();
    }

    public void setContributionType(int type) {
        contributionType = type;
    }

    /** Ingredient row tapped in IngredientContributeAdapter: remove it. */
    public void onRecipeItemSelected(int position) {
        // Ignored unless the current fragment is the recipe fragment; the same holds for step
        // removal below.
        if (current instanceof ContributeRecipeFragment) ((ContributeRecipeFragment) current).removeIngredient(position);
    }

    /** Step row removed in StepContributeAdapter. */
    public void onRecipeItemChanged(int position) {
        if (current instanceof ContributeRecipeFragment) ((ContributeRecipeFragment) current).removeStep(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the current fragment whatever its request code, so the fragment
        // must ignore codes it did not start.
        if (current != null) current.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (current != null) current.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // With no unsaved work flagged, back behaves normally.
        if (!warnOnBack) {
            super.onBackPressed();
            return;
        }
        // Confirming clears the static flag before finishing, so a later visit does not show the
        // prompt; cancel only closes the dialog.
        new AlertDialog.Builder(this).setMessage(R.string.contribute_discard)
                .setPositiveButton(R.string.ok, (d, i) -> { warnOnBack = false; finish(); })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
