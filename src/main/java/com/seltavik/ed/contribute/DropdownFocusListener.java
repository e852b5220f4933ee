/*
 * Opens the AutoCompleteEditText's suggestion list when it gains focus and closes it when focus
 * leaves, posting the change 50 ms later through a Handler as a DropdownRunnable.
 */
package com.seltavik.ed.contribute;

import android.os.Handler;
import android.view.View;

import com.seltavik.ed.activity.AutoCompleteEditText;

class DropdownFocusListener implements View.OnFocusChangeListener {
    final AutoCompleteEditText editText;

    DropdownFocusListener(AutoCompleteEditText editText) {
        this.editText = editText;
    }

    public void onFocusChange(View v, final boolean hasFocus) {
        new Handler().postDelayed(
                new DropdownRunnable(this, hasFocus),
                50);
    }
}
