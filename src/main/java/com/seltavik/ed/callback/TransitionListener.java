/*
 * Three hooks signalling a review sync starting, finishing or failing.
 */
package com.seltavik.ed.callback;

/** Listener of the review sync. */
public interface TransitionListener {
    void onSyncFailed();

    void onSyncStarted();

    void onSyncDone();
}
