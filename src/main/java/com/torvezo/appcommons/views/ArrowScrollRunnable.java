/*
 * Runnable that, when run, reads the arrow's current horizontal scroll offset and passes it to the
 * arrow's updateListenerState.
 */
package com.torvezo.appcommons.views;

final class ArrowScrollRunnable implements Runnable {
	final ImagePickerArrow arrow;

	ArrowScrollRunnable(ImagePickerArrow arrow) {
		this.arrow = arrow;
	}

	@Override
	public final void run() {
		this.arrow.updateListenerState(this.arrow.getScrollX());
	}
}
