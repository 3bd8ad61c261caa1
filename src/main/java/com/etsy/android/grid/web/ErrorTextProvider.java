/*
 * Supplies the TextView where LoadingStateManager.showError writes the error message; a null
 * return skips the text.
 */
package com.etsy.android.grid.web;

import android.widget.TextView;

public interface ErrorTextProvider {
    TextView getErrorText();
}
