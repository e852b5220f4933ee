/*
 * An autocomplete text field whose enoughToFilter always returns true, so suggestions are filtered
 * and offered for any input length, even an empty field.
 */
package com.seltavik.ed.activity;

import android.content.Context;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class AutoCompleteEditText extends AppCompatAutoCompleteTextView {
    public AutoCompleteEditText(Context context) {
        super(context);
    }

    public AutoCompleteEditText(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
