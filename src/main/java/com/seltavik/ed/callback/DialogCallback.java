package com.seltavik.ed.callback;

import android.content.DialogInterface;

/**
 * Callback for dialog events.
 */
public interface DialogCallback {
    /**
     * Called with the dialog that raised the event.
     */
    void onDialogButton(DialogInterface dialog);
}
