package com.seltavik.ed.activity;

import android.content.Context;

import androidx.appcompat.widget.d_2;

public class AutoCompleteEditText extends d_2 {
    public AutoCompleteEditText(Context context) {
        super(context);
    }

    /**
     * Returning true makes filtering start at any text length, including empty.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
