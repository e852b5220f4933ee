package com.firebase.ui.auth.r.a;

import android.content.Intent;

import com.firebase.ui.auth.FirebaseUiException;

/**
 * Carries an Intent and the request code to launch it with. The superclass gets 0.
 */
public class c_2 extends FirebaseUiException {
    private final Intent c;
    private final int d;

    public c_2(Intent intent, int requestCode) {
        super(0);
        this.c = intent;
        this.d = requestCode;
    }

    public Intent b() { return this.c; }
    public int c() { return this.d; }
}
