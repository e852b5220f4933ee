/*
 * Records use of a tapped fact by passing the click listener's item to the detail activity through
 * the listener's task.
 */
package com.seltavik.ed.activity;

class FactUsageRunnable implements Runnable {

	final FactGifClickListener listener;
	
	FactUsageRunnable(FactGifClickListener listener) {
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.task.detailActivity.recordFactUsage(listener.item);
	}
}
