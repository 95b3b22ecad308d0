package com.app.core.exception;

/**
 * The book has been taken down at its source. bookId is the id that failed; bookName is filled
 * only by the callers that know it.
 */
public class BookOffLineException extends Exception {
    public String bookId;
    public String bookName = "";

    public BookOffLineException(String bookId) {
        this.bookId = bookId;
    }

    public BookOffLineException(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
    }

    /**
     * For a source-relative id: the stored id becomes "<type>__<bookId>".
     */
    public BookOffLineException(int type, String bookId) {
        this(type + "__" + bookId);
    }
}
