package com.seltavik.ed.activity;

import com.seltavik.ed.callback.ActionCallback;

/**
 * Hands migration success to the UI thread, because syncUserAfterLogin touches views.
 */
class NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener$MigrationCompleteListener implements ActionCallback {
    final NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener profileListener;

    NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener$MigrationCompleteListener(NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener profileUpdateListener) {
        this.profileListener = profileUpdateListener;
    }

    @Override
    public void onSuccess() {
        this.profileListener.accountListener.submitListener.activity.runOnUiThread(new NavigationActivity$SubmitClickListener$NewAccountListener$ProfileUpdateListener$MigrationCompleteListener$UiThreadRunnable(this));
    }

    @Override
    public void onFailure(Exception exc) {
        // Failure only logs; no post-login sync runs.
        System.out.println("MigrateAnonymousUserDataToPrimary failed");
    }
}
