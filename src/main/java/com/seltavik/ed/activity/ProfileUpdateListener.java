/*
 * Second link of the new-account chain: runs once the display-name update finishes and passes
 * control to the migration, whose result goes to NewAccountMigrationListener.
 */
package com.seltavik.ed.activity;

import android.content.Intent;

import com.seltavik.ed.service.MigrateAnonymousUserDataToPrimary;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Starts the data migration once the profile update finishes, whether or not it succeeded.
 */
class ProfileUpdateListener implements OnCompleteListener<Void> {
    /**
     * Gives access to userId and, through submitListener, to the activity.
     */
    final NewAccountListener accountListener;

    ProfileUpdateListener(NewAccountListener newAccountListener) {
        this.accountListener = newAccountListener;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // Runs on every completion and before the migration starts, whatever the update's outcome.
        this.accountListener.submitListener.activity.syncAfterLogout();
        // A failed name update only skips this log; the migration still runs.
        if (task.isSuccessful()) {
            System.out.println("Display name updated");
        }
        // requireLogin is false on this path, since the email had no account.
        MigrateAnonymousUserDataToPrimary.startMigration(this.accountListener.submitListener.activity, new Intent(this.accountListener.submitListener.activity, MigrateAnonymousUserDataToPrimary.class), this.accountListener.userId, this.accountListener.submitListener.activity.getCurrentUserId(), this.accountListener.submitListener.activity.requireLogin, new NewAccountMigrationListener(this));
    }
}
