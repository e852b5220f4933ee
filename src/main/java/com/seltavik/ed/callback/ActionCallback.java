/*
 * Reports an operation's outcome: plain success, or failure carrying its exception.
 */
package com.seltavik.ed.callback;

/** Result of an account link or data migration. */
public interface ActionCallback {
    void onSuccess();

    void onFailure(Exception e);
}
