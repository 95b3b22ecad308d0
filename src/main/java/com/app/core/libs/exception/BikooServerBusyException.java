package com.app.core.libs.exception;

/**
 * The API server answered with a 5xx or an unreadable body: the user may switch to another server.
 */
public class BikooServerBusyException extends Exception {
    public BikooServerBusyException() {
    }
}
