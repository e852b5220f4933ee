/*
 * Starts the sign-up chain once a new account exists: it sets the display name from the form's
 * name field and hands the result to ProfileUpdateListener. That listener starts the data
 * migration, NewAccountMigrationListener moves success to the UI thread, and PostLoginSyncRunnable
 * runs the sync. Each link holds the one before it, so the last one reaches the activity, dialog
 * and views back through submitListener.
 */
package com.seltavik.ed.activity;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.ActionCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * Handles creation of a new account. userId is the id held before the account was created.
 */
class NewAccountListener implements ActionCallback {
    /**
     * Passed on as the migration's source id.
     */
    final String userId;
    final EmailSubmitClickListener submitListener;

    NewAccountListener(EmailSubmitClickListener submitClickListener, String userId) {
        this.submitListener = submitClickListener;
        this.userId = userId;
    }

    @Override
    public void onSuccess() {
        // The display name is taken from the name field, which is required on this path.
        UserProfileChangeRequest.Builder builder = new UserProfileChangeRequest.Builder();
        builder.setDisplayName(this.submitListener.nameField.getText().toString());
        // This assumes a signed-in user after success; getCurrentUser returning null would throw
        // here. The listener is bound to the activity, so it is dropped if the activity stops.
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(builder.build()).addOnCompleteListener(this.submitListener.activity, new ProfileUpdateListener(this));
        // The dialog is dismissed at once, without waiting for the profile update or the
        // migration.
        this.submitListener.dialog.dismiss();
    }

    @Override
    public void onFailure(Exception exc) {
        try {
            throw exc;
        } catch (Exception e) {
            e.printStackTrace();
            this.submitListener.passwordField.setError(this.submitListener.activity.getString(R.string.sign_in_password_incorrect));
        }
    }
}
