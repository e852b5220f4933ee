package com.firebase.ui.auth.r.a;

import android.app.PendingIntent;

import com.firebase.ui.auth.FirebaseUiException;

/**
 * Carries a PendingIntent and its request code, passing 0 to the superclass like c_2.
 */
public class d_2 extends FirebaseUiException {
    private final PendingIntent c;
    private final int d;

    public d_2(PendingIntent pendingIntent, int requestCode) {
        super(0);
        this.c = pendingIntent;
        this.d = requestCode;
    }

    public PendingIntent b() { return this.c; }
    public int c() { return this.d; }
}
