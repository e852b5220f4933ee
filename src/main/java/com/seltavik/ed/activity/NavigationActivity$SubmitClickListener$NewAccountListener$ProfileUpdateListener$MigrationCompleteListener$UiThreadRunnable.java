package com.seltavik.ed.activity;

/**
 * Runs the post-login sync on the UI thread. It has no migrationStarted guard, unlike the
 * existing-account path.
 */
class NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener$MigrationCompleteListener$UiThreadRunnable implements Runnable {
    final NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener$MigrationCompleteListener completeListener;

    NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener$MigrationCompleteListener$UiThreadRunnable(NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener$MigrationCompleteListener migrationCompleteListener) {
        this.completeListener = migrationCompleteListener;
    }

    @Override
    public void run() {
        this.completeListener.profileListener.accountListener.submitListener.activity.syncUserAfterLogin(true, true, this.completeListener.profileListener.accountListener.submitListener.dialog, this.completeListener.profileListener.accountListener.submitListener.linkProgress, this.completeListener.profileListener.accountListener.submitListener.formLayout);
    }
}
