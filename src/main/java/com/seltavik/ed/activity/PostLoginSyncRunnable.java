/*
 * Last link of the new-account chain: runs syncUserAfterLogin on the activity from the UI thread.
 * It passes the sign-in dialog, progress view and form layout, all reached back through the chain
 * of listeners.
 */
package com.seltavik.ed.activity;

/**
 * Runs the post-login sync on the UI thread. It has no migrationStarted guard, unlike the
 * existing-account path.
 */
class PostLoginSyncRunnable implements Runnable {
    final NewAccountMigrationListener completeListener;

    PostLoginSyncRunnable(NewAccountMigrationListener migrationCompleteListener) {
        this.completeListener = migrationCompleteListener;
    }

    @Override
    public void run() {
        // Both flags are passed as true; the views come from the same EmailSubmitClickListener
        // that started the chain.
        this.completeListener.profileListener.accountListener.submitListener.activity.syncUserAfterLogin(true, true, this.completeListener.profileListener.accountListener.submitListener.dialog, this.completeListener.profileListener.accountListener.submitListener.linkProgress, this.completeListener.profileListener.accountListener.submitListener.formLayout);
    }
}
