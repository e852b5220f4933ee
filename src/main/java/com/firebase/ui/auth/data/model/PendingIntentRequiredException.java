/*
 * Exception that gives the catcher a PendingIntent to launch with the stored request code. The
 * superclass always receives 0, and neither field changes after construction.
 */
package com.firebase.ui.auth.data.model;

import android.app.PendingIntent;

import com.firebase.ui.auth.FirebaseUiException;

/**
 * Carries a PendingIntent and its request code, passing 0 to the superclass like IntentRequiredException.
 */
public class PendingIntentRequiredException extends FirebaseUiException {
    private final PendingIntent pendingIntent;
    private final int requestCode;

    public PendingIntentRequiredException(PendingIntent pendingIntent, int requestCode) {
        super(0);
        this.pendingIntent = pendingIntent;
        this.requestCode = requestCode;
    }

    public PendingIntent getPendingIntent() { return this.pendingIntent; }
    public int getRequestCode() { return this.requestCode; }
}
