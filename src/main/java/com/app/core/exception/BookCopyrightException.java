package com.app.core.exception;

/**
 * The book is withheld for copyright reasons.
 */
public class BookCopyrightException extends Exception {
    public String bookId;
    public String title;

    public BookCopyrightException(String bookId, String title) {
        this.bookId = bookId;
        this.title = title;
    }
}
