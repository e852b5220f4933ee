/*
 * Runs ListViewDetailActivity.saveFact for the tapped fact on the executor thread started by
 * FactLoadClickListener.
 */
package com.seltavik.ed.activity;

class SaveFactRunnable implements Runnable {
    final FactLoadClickListener clickListener;

    SaveFactRunnable(FactLoadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.loadTask.activity.saveFact(clickListener.factItem);
    }
}
