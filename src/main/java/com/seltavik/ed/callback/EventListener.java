package com.seltavik.ed.callback;

/** Favourites sync: onBegin = completed, onEnd = failed/ended, onCancel = in progress. */
public interface EventListener {
    void onBegin();

    void onEnd();

    void onCancel();
}
