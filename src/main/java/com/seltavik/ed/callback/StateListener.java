package com.seltavik.ed.callback;

/** Listener of the cross-app sync. */
public interface StateListener {
    /** The usage records are written. */
    void onSynced();
}
