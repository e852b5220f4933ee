/*
 * Shows stored contributions in a list, with an empty view when there are none. showPendingList
 * builds a fresh adapter on every call, so calling it again rereads the rows instead of updating
 * them in place.
 */
package com.seltavik.ed.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltavik.ed.adapter.ContributionPendingAdapter;
import com.seltavik.ed.art.gallery.R;

/** Contributions saved offline; each row can be sent (SubmitContributionTask) or deleted. */
public class ContributionPendingActivity extends AppCompatActivity {
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribution_pending_activity);
        list = findViewById(R.id.pending_list);
        list.setEmptyView(findViewById(R.id.pending_empty));
        showPendingList();
    }

    /** Reloads the rows from the store (called again after a row was sent). */
    public void showPendingList() {
        list.setAdapter(new ContributionPendingAdapter(this));
    }
}
