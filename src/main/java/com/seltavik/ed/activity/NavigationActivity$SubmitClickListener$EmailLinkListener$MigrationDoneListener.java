package com.seltavik.ed.activity;

import com.seltavik.ed.callback.ActionCallback;

/**
 * Runs after the data migration in the existing-account path.
 */
class NavigationActivity$SubmitClickListener$EmailLinkListener$MigrationDoneListener implements ActionCallback {
    final NavigationActivity$SubmitClickListener$EmailLinkListener linkListener;

    NavigationActivity$SubmitClickListener$EmailLinkListener$MigrationDoneListener(NavigationActivity$SubmitClickListener$EmailLinkListener emailLinkListener) {
        this.linkListener = emailLinkListener;
    }

    @Override
    public void onSuccess() {
        System.out.println("user migration : done");
        // The migrationStarted guard makes repeated success callbacks trigger the sync only once.
        // EmailLinkListener resets it to false before each migration.
        if (!this.linkListener.submitListener.activity.migrationStarted) {
            this.linkListener.submitListener.activity.migrationStarted = true;
            this.linkListener.submitListener.activity.syncUserAfterLogin(true, true, this.linkListener.submitListener.dialog, this.linkListener.submitListener.linkProgress, this.linkListener.submitListener.formLayout);
        }
    }

    @Override
    public void onFailure(Exception exc) {
        // On failure this only logs, so the dialog stays on the progress view.
        System.out.println("MigrateAnonymousUserDataToPrimary failed");
    }
}
