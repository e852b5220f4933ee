/*
 * Passes a clicked fact to FactsActivity.showFact so the database update runs on
 * FactClickListener's executor thread.
 */
package com.seltavik.ed.activity;

class ShowFactRunnable implements Runnable {
    final FactClickListener clickListener;

    ShowFactRunnable(FactClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void run() {
        clickListener.loadTask.activity.showFact(clickListener.fact);
    }
}
