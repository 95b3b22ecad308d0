/*
 * Network error subclass built without arguments, carrying an empty message string.
 */
package com.app.core.exception;

public class AWSClientException extends NetErrorException {
    public AWSClientException() {
        super("");
    }
}
