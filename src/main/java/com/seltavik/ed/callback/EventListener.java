/*
 * Three hooks signalling a favourites sync starting, finishing or failing.
 */
package com.seltavik.ed.callback;

/** Listener of the favourites sync. */
public interface EventListener {
    void onSyncDone();

    void onSyncFailed();

    void onSyncStarted();
}
