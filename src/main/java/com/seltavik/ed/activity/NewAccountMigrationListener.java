/*
 * Third link of the new-account chain: reacts to the migration's result and, on success, posts
 * PostLoginSyncRunnable through the activity reached via profileListener.
 */
package com.seltavik.ed.activity;

import com.seltavik.ed.callback.ActionCallback;

/**
 * Hands migration success to the UI thread, because syncUserAfterLogin touches views.
 */
class NewAccountMigrationListener implements ActionCallback {
    /**
     * Only path back to the activity and form held by NewAccountListener.
     */
    final ProfileUpdateListener profileListener;

    NewAccountMigrationListener(ProfileUpdateListener profileUpdateListener) {
        this.profileListener = profileUpdateListener;
    }

    @Override
    public void onSuccess() {
        this.profileListener.accountListener.submitListener.activity.runOnUiThread(new PostLoginSyncRunnable(this));
    }

    @Override
    public void onFailure(Exception exc) {
        // Failure only logs; no post-login sync runs.
        System.out.println("MigrateAnonymousUserDataToPrimary failed");
    }
}
