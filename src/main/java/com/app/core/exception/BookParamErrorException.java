package com.app.core.exception;

/**
 * Checked exception that holds the srcBookId string it was constructed with.
 */
public class BookParamErrorException extends Exception {
    String srcBookId;
    public BookParamErrorException(String srcBookId) {
        this.srcBookId = srcBookId;
    }
}
