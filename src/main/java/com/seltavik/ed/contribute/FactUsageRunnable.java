/*
 * Records the clicked fact's use through the owning fragment; FactClickListener runs it on its own
 * executor thread.
 */
package com.seltavik.ed.contribute;

class FactUsageRunnable implements Runnable {
    final FactClickListener clickListener;

    FactUsageRunnable(FactClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.loadTask.fragment.recordFactUsage(clickListener.fact);
    }
}
