/*
 * Touch handler for a Panel that consumes touches while the panel animates, and otherwise passes
 * them to the panel's gesture detector without consuming them.
 */
package com.torvezo.appcommons.views;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {
	final Panel panel;

	PanelTouchListener(Panel panel) {
		this.panel = panel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (!this.panel.animating) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN && this.panel.attachedToFrame) {
				this.panel.bringToFront();
			}

			// An ACTION_UP that the detector leaves unhandled starts an animation. Pending 1000
			// and 2000 messages are dropped so only one frame message is queued, and message 2000
			// is sent one 16 ms frame after now.
			if (!this.panel.gestureDetector.onTouchEvent(event) && action == MotionEvent.ACTION_UP) {
				this.panel.animationTime = SystemClock.uptimeMillis();
				this.panel.nextFrameTime = this.panel.animationTime + 16L;
				this.panel.prepareAnimation();
				this.panel.animationHandler.removeMessages(1000);
				this.panel.animationHandler.removeMessages(2000);
				this.panel.animationHandler.sendMessageAtTime(
						this.panel.animationHandler.obtainMessage(2000),
						this.panel.nextFrameTime);
			}

			return false;
		} else {
			return true;
		}
	}
}
