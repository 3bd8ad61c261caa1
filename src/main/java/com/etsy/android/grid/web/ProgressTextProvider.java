/*
 * Supplies the TextView where LoadingStateManager writes its message while loading; null skips the
 * text.
 */
package com.etsy.android.grid.web;

import android.widget.TextView;

public interface ProgressTextProvider {
    TextView getProgressText();
}
