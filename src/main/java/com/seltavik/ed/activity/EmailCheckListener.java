/*
 * Callback for the email lookup started by EmailSubmitClickListener. It stores the result in the
 * activity's emailChecked and requireLogin flags and moves the dialog from the lookup state to the
 * password step. It reaches every view through the submit listener's fields, so both classes work
 * on the same dialog widgets.
 */
package com.seltavik.ed.activity;

import android.view.View;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.callback.BooleanCallback;

/**
 * Receives the result of the email lookup and reveals the second phase of the form.
 */
class EmailCheckListener implements BooleanCallback {
    final EmailSubmitClickListener submitListener;

    EmailCheckListener(EmailSubmitClickListener submitClickListener) {
        this.submitListener = submitClickListener;
    }

    @Override
    public void onResult(boolean emailExists) {
        // Marking the check done makes the next click in EmailSubmitClickListener validate and submit
        // instead of looking up again.
        this.submitListener.activity.emailChecked = true;
        // This flag routes the next valid submit: true sends it to linkEmailCredential, false to
        // linkFirebaseAccount.
        this.submitListener.activity.requireLogin = emailExists;
        // The name field is shown only for new accounts, and EmailSubmitClickListener requires it only
        // when visible.
        if (!emailExists) {
            this.submitListener.nameLayout.setVisibility(View.VISIBLE);
        }
        this.submitListener.emailProgress.setVisibility(View.GONE);
        this.submitListener.submitButton.setVisibility(View.VISIBLE);
        this.submitListener.actionButton.setVisibility(View.VISIBLE);
        this.submitListener.passwordLayout.setVisibility(View.VISIBLE);
        // The button is relabelled because its next press submits rather than checks.
        this.submitListener.submitButton.setText(this.submitListener.activity.getString(R.string.ok));
        System.out.println("Migration checkk : email not exists : check done");
    }
}
