/*
 * Background job that passes the listener's fact to its activity's markFlyerShown.
 */
package com.seltavik.ed.activity;

class FlyerSaveRunnable implements Runnable {
    final FlyerClickListener listener;

    FlyerSaveRunnable(FlyerClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.activity.markFlyerShown(listener.fact);
    }
}
