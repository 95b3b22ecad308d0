package com.app.core.exception;

/**
 * Checked exception that stores the int type given at construction.
 */
public class FormatUnsupportedException extends Exception {

    int type;

    public FormatUnsupportedException(int type) {
        this.type = type;
    }

}
