/*
 * Exception that gives the catcher an Intent to start and the request code to start it with. It
 * passes 0 as the superclass code, and both values are fixed at construction.
 */
package com.firebase.ui.auth.data.model;

import android.content.Intent;

import com.firebase.ui.auth.FirebaseUiException;

/**
 * Carries an Intent and the request code to launch it with. The superclass gets 0.
 */
public class IntentRequiredException extends FirebaseUiException {
    private final Intent intent;
    private final int requestCode;

    public IntentRequiredException(Intent intent, int requestCode) {
        super(0);
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public Intent getIntent() { return this.intent; }
    public int getRequestCode() { return this.requestCode; }
}
