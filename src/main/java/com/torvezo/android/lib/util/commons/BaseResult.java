package com.torvezo.android.lib.util.commons;

/**
 * Marker for every result that a JSON parser returns.
 */
public interface BaseResult {
}
