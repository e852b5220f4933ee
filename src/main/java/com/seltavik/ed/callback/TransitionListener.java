package com.seltavik.ed.callback;

/** Review sync: onBegin = failed, onEnd = running, onCancel = completed. */
public interface TransitionListener {
    void onBegin();

    void onEnd();

    void onCancel();
}
