/*
 * Reacts to the outcome of signing in to an existing email account from the dialog. On success it
 * swaps the form for a spinner and starts moving data from the guest id to the now-current user,
 * leaving the follow-up to LinkMigrationListener. On failure it leaves the form visible and sets a
 * password-field error chosen by exception type, so the user can retry through the same
 * EmailSubmitClickListener.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.view.View;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.ActionCallback;
import com.seltavik.ed.service.MigrateAnonymousUserDataToPrimary;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;

/**
 * Handles the result of linking an email credential to an existing account. userId is the id held
 * before linking.
 */
class EmailLinkListener implements ActionCallback {
    final String userId;
    final EmailSubmitClickListener submitListener;

    EmailLinkListener(EmailSubmitClickListener submitClickListener, String userId) {
        this.submitListener = submitClickListener;
        this.userId = userId;
    }

    @Override
    public void onSuccess() {
        // The form is hidden and the spinner shown while the data migration runs.
        this.submitListener.formLayout.setVisibility(View.GONE);
        this.submitListener.linkProgress.setVisibility(View.VISIBLE);
        System.out.println("Migration checkk : email exists : link success");
        // The login-in-progress flag is cleared before the migration starts, not when it ends;
        // requireLogin, true on this path, is also passed to the migration.
        this.submitListener.activity.setLoginInProgress(false);
        // Cleared so that LinkMigrationListener runs its post-login sync exactly once.
        this.submitListener.activity.migrationStarted = false;
        // Data is moved from the pre-link user id to the id current after linking.
        MigrateAnonymousUserDataToPrimary.startMigration(this.submitListener.activity, new Intent(this.submitListener.activity, MigrateAnonymousUserDataToPrimary.class), this.userId, this.submitListener.activity.getCurrentUserId(), this.submitListener.activity.requireLogin, new LinkMigrationListener(this));
    }

    @Override
    public void onFailure(Exception exc) {
        // The exception is rethrown so that catch clauses can pick an error message by type.
        // Anything that is neither a collision nor a weak password is reported as an incorrect password.
        try {
            throw exc;
        } catch (FirebaseAuthUserCollisionException e) {
            e.printStackTrace();
            // A collision gets the same incorrect-password message as the fallback case below.
            this.submitListener.passwordField.setError(this.submitListener.activity.getString(R.string.sign_in_password_incorrect));
        } catch (FirebaseAuthWeakPasswordException e2) {
            e2.printStackTrace();
            // A weak password is the only failure that shows the password-rule message.
            this.submitListener.passwordField.setError(this.submitListener.activity.getString(R.string.sign_in_password_error_msg));
        } catch (Exception e3) {
            e3.printStackTrace();
            this.submitListener.passwordField.setError(this.submitListener.activity.getString(R.string.sign_in_password_incorrect));
        }
    }
}
