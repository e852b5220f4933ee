/*
 * Carries out the delayed change posted by DropdownFocusListener: it shows the suggestion list of
 * the listener's field when the recorded focus was gained and dismisses it otherwise.
 */
package com.seltavik.ed.contribute;

class DropdownRunnable implements Runnable {
    final DropdownFocusListener listener;
    final boolean hasFocus;

    DropdownRunnable(DropdownFocusListener listener, boolean hasFocus) {
        this.listener = listener;
        this.hasFocus = hasFocus;
    }

    public void run() {
        if (hasFocus) {
            listener.editText.showDropDown();
        } else {
            listener.editText.dismissDropDown();
        }
    }
}
