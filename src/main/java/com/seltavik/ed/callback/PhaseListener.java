/*
 * Three hooks signalling a contribution save starting, failing or finishing.
 */
package com.seltavik.ed.callback;

/** Listener of a contribution save. */
public interface PhaseListener {
    void onSaveStarted();

    void onSaveFailed();

    void onSaveDone();
}
