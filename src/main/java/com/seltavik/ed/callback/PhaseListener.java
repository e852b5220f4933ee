package com.seltavik.ed.callback;

/** Contribution save: onBegin = started, onEnd = failed, onCancel = completed. */
public interface PhaseListener {
    void onBegin();

    void onEnd();

    void onCancel();
}
