/*
 * Unchecked exception that KWebView throws when the page load callback or a loading view is
 * missing.
 */
package com.etsy.android.grid.web;

public final class WebException extends RuntimeException {

    public WebException() {
        super();
    }

    public WebException(String detailMessage) {
        super(detailMessage);
    }
}
