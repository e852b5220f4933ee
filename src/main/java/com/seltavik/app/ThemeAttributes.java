package com.seltavik.app;

public final class ThemeAttributes {

    /**
     * Theme attribute resource IDs in a fixed order; callers index this array by position, so
     * reordering changes what they resolve.
     */
    public static final int[] attrIds = {
        2130968716,
        2130968717
    };

}
