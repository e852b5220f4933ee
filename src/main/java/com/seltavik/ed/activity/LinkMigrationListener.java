/*
 * Handles the result of a user migration for an email link flow by reaching the activity, dialog
 * and views through the link listener's submit listener. On success it starts the activity's
 * post-login sync at most once; on failure it swaps the form back in.
 */
package com.seltavik.ed.activity;

import android.view.View;
import android.widget.Toast;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.ActionCallback;

class LinkMigrationListener implements ActionCallback {
    final EmailLinkListener linkListener;

    LinkMigrationListener(EmailLinkListener emailLinkListener) {
        this.linkListener = emailLinkListener;
    }

    @Override
    public void onSuccess() {
        System.out.println("user migration : done");
        // The activity-wide migrationStarted flag means repeated success callbacks start the sync
        // only once, and nothing here resets it.
        if (!this.linkListener.submitListener.activity.migrationStarted) {
            this.linkListener.submitListener.activity.migrationStarted = true;
            // The same dialog, progress view and form layout that onFailure toggles are handed to
            // the sync, so it can update them.
            this.linkListener.submitListener.activity.syncUserAfterLogin(true, true, this.linkListener.submitListener.dialog, this.linkListener.submitListener.linkProgress, this.linkListener.submitListener.formLayout);
        }
    }

    @Override
    public void onFailure(Exception exc) {
        // On failure the dialog leaves the progress view and shows the form again, on the UI
        // thread, as the failure may come from the migration's background task.
        System.out.println("MigrateAnonymousUserDataToPrimary failed");
        final EmailSubmitClickListener submitListener = this.linkListener.submitListener;
        submitListener.activity.runOnUiThread(() -> {
            submitListener.linkProgress.setVisibility(View.GONE);
            submitListener.formLayout.setVisibility(View.VISIBLE);
            Toast.makeText(submitListener.activity, R.string.upload_photo_video_failed_text, Toast.LENGTH_LONG).show();
        });
    }
}
