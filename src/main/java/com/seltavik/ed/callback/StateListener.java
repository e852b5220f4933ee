package com.seltavik.ed.callback;

/** Listener of the cross-app sync. */
public interface StateListener {
}
