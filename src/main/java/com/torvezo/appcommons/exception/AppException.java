/*
 * A checked exception with only a message; executeWithRetry declares it beside ServiceException
 * and IOException.
 */
package com.torvezo.appcommons.exception;

/**
 * An answer that the app cannot use, with a message to show.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
