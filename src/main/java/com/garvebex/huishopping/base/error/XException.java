/*
 * Carries a failed call's message and, in the two-argument form, the underlying exception as its
 * cause.
 */
package com.garvebex.huishopping.base.error;

/**
 * A failed network call: no connection, an HTTP error status or an unreadable reply.
 */
public class XException extends Exception {

    public XException(String message) {
        super(message);
    }

    public XException(String message, Throwable cause) {
        super(message, cause);
    }
}
