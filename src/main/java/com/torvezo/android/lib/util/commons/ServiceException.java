/*
 * A checked exception with only a message; executeWithRetry throws it as "HTTP " followed by the
 * status code.
 */
package com.torvezo.android.lib.util.commons;

/**
 * The server answered, but not with a usable result (e.g. an HTTP status other than 200).
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
