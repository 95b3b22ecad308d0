package com.app.core.exception;

/**
 * The book's information (source, chapter list) could not be obtained; the message names the
 * book as "title / author".
 */
public class BookInfoException extends Exception {
    public BookInfoException(String title, String author) {
        super(title + " / " + author);
    }
}
