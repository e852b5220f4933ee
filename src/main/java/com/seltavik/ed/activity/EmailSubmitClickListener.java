/*
 * Runs the email sign-in dialog. Each click first passes a network check, then either starts the
 * email lookup or, once the activity's emailChecked flag is set, validates the fields and hands
 * the credentials to the activity. EmailCheckListener, EmailLinkListener and NewAccountListener
 * receive this object and reach the dialog views through its package-private fields, so those
 * fields are the state the whole flow shares. The lookup must come before the submit: requireLogin
 * only has meaning after EmailCheckListener has run, and that listener reveals the password
 * layout.
 */
package com.seltavik.ed.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.seltavik.ed.art.gallery.R;
import com.seltavik.ed.database.CloudHelper;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Click handler for the email sign-in dialog. It runs in two phases keyed on
 * activity.emailChecked: the first click checks whether the email has an account, and later clicks
 * validate name and password and then link or create the account.
 */
class EmailSubmitClickListener implements View.OnClickListener {
    /**
     * Owns emailChecked and requireLogin, the two flags that steer every click here.
     */
    final NavigationActivity activity;
    final Button actionButton;
    final Dialog dialog;
    final EditText emailField;
    final ProgressBar emailProgress;
    final RelativeLayout formLayout;
    final ProgressBar linkProgress;
    final TextInputLayout nameLayout;
    final EditText nameField;
    final TextInputLayout passwordLayout;
    final EditText passwordField;
    final Button submitButton;
    // The guest's id, taken at the first sign-in to an existing account; a retry after a failed
    // migration finds the e-mail account already signed in, and moves the guest's data still.
    String guestUserId;

    EmailSubmitClickListener(NavigationActivity navigationActivity, EditText emailField, ProgressBar emailProgress, Button submitButton, TextInputLayout nameLayout, Button actionButton, TextInputLayout passwordLayout, EditText nameField, EditText passwordField, Dialog dialog, RelativeLayout formLayout, ProgressBar linkProgress) {
        this.activity = navigationActivity;
        this.emailField = emailField;
        this.emailProgress = emailProgress;
        this.submitButton = submitButton;
        this.nameLayout = nameLayout;
        this.actionButton = actionButton;
        this.passwordLayout = passwordLayout;
        this.nameField = nameField;
        this.passwordField = passwordField;
        this.dialog = dialog;
        this.formLayout = formLayout;
        this.linkProgress = linkProgress;
    }

    /**
     * The phase flags live on the activity, not here, so they persist for the whole activity even
     * if a new listener is created.
     */
    @Override
    public void onClick(View view) {
        // Nothing happens while offline. The helper is given the network error message to show in
        // that case.
        if (CloudHelper.checkNetworkWithToast(this.activity, true, this.activity.getString(R.string.net_error_msg))) {
            // emailChecked is set only by EmailCheckListener, so the lookup runs at most once per
            // successful check.
            if (!this.activity.emailChecked) {
                // First step: look up whether the email already has an account
                if (CloudHelper.isValidEmail(this.emailField.getText())) {
                    System.out.println("Migration checkk : email not exists");
                    // The spinner replaces the submit button so it cannot be clicked again while the
                    // lookup is pending.
                    this.emailProgress.setVisibility(View.VISIBLE);
                    this.submitButton.setVisibility(View.GONE);
                    // The submit button stays hidden until EmailCheckListener shows it again.
                    this.activity.checkEmailExists(this.emailField.getText().toString(), new EmailCheckListener(this));
                    return;
                }
                // Reached only when the email is invalid; the early return above skips it
                // otherwise.
                this.emailField.setError(this.activity.getString(R.string.sign_in_email_error_msg));
            } else if (CloudHelper.isValidEmail(this.emailField.getText())) {
                // A name is required only when the name field is shown, which happens when the
                // email had no account.
                if (this.nameLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(this.nameField.getText())) {
                    this.nameField.setError(this.activity.getString(R.string.sign_in_name_error_msg));
                } else if (CloudHelper.isValidPassword(this.passwordField.getText())) {
                    // requireLogin holds the lookup result: true means the email already exists,
                    // so the credential is linked as a sign-in. Otherwise a new account is
                    // created.
                    if (this.activity.requireLogin) {
                        System.out.println("Migration checkk : email exists");
                        // The current user id is captured before linking so the migration can
                        // later move data from this id to the signed-in one.
                        if (this.guestUserId == null) {
                            this.guestUserId = this.activity.getCurrentUserId();
                        }
                        // getCurrentFocus may be null if no view in the dialog has focus, so the
                        // keyboard is hidden only when one does.
                        View currentFocus = this.dialog.getCurrentFocus();
                        if (currentFocus != null) {
                            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                        // The name is sent on this path too; the name field is not shown for an
                        // existing account, so it holds whatever text it has, possibly none.
                        this.activity.linkEmailCredential(this.nameField.getText().toString(), this.emailField.getText().toString(), this.passwordField.getText().toString(), new EmailLinkListener(this, this.guestUserId));
                        return;
                    }
                    // This is the new-account path; the id is captured for the same reason as in
                    // the sign-in path.
                    String currentUserId = this.activity.getCurrentUserId();
                    // Unlike the sign-in path, this id is read fresh on every click instead of
                    // being kept in guestUserId.
                    this.activity.linkFirebaseAccount(this.nameField.getText().toString(), this.emailField.getText().toString(), this.passwordField.getText().toString(), new NewAccountListener(this, currentUserId));
                } else {
                    // Reached when the name check passed or was skipped but the password fails
                    // isValidPassword.
                    this.passwordField.setError(this.activity.getString(R.string.sign_in_password_error_msg));
                }
            } else {
                // After the check phase, an invalid email only shows an error; the lookup does not
                // run again because emailChecked stays true.
                this.emailField.setError(this.activity.getString(R.string.sign_in_email_error_msg));
            }
        }
    }
}
