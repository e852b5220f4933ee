/*
 * Upload hooks for completion, a failure exception and whole-number percent progress.
 */
package com.seltavik.ed.callback;

/** Result of a media upload. */
public interface TaskCallback {
    void onComplete();

    void onError(Exception e);

    void onProgress(int percent);
}
