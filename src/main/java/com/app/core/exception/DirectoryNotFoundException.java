package com.app.core.exception;

/**
 * Exposes bookId publicly; the message prefixes it, e.g. bookId "42" gives "srcId:42".
 */
public class DirectoryNotFoundException extends Exception {
    public final String bookId;

    public DirectoryNotFoundException(String bookId) {
        super("srcId:" + bookId);
        this.bookId = bookId;
    }
}
