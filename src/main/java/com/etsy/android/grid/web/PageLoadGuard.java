/*
 * Lets KWebViewClient skip its handling of page start, finish or resource events whenever a method
 * returns true.
 */
package com.etsy.android.grid.web;

public interface PageLoadGuard {
    boolean shouldSkipStart();
    boolean shouldSkipFinish();
    boolean shouldSkipResource();
}
