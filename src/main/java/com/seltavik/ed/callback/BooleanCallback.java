/*
 * One callback carrying the boolean answer to whether an e-mail exists.
 */
package com.seltavik.ed.callback;

/** Result of the e-mail existence check. */
public interface BooleanCallback {
    void onResult(boolean emailExists);
}
