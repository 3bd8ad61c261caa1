package com.torvezo.appcommons.views;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out interpolator.
 * <p>
 * Runs very fast at the beginning but quickly eases off when it's about to
 * reach its destination.
 */
final class QuinticEaseOutInterpolator implements Interpolator {

	@Override
	public final float getInterpolation(float input) {
		// Computes (t-1)^5 + 1. It maps 0 to 0 and 1 to 1, and 0.5 already reaches 0.96875.
		float modifiedInput = input - 1;
		return modifiedInput * modifiedInput * modifiedInput * modifiedInput * modifiedInput + 1;
	}

}
