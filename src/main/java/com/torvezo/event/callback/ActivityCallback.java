package com.torvezo.event.callback;

/**
 * Callbacks of an activity's holder.
 */
public interface ActivityCallback {
}
