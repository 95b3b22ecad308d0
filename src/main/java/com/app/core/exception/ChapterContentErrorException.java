package com.app.core.exception;

import com.app.core.content.Chapter;

/**
 * Checked exception that keeps a reference to the Chapter it was constructed with.
 */
public class ChapterContentErrorException extends Exception {
    Chapter chapter;

    public ChapterContentErrorException(Chapter chapter) {
        this.chapter = chapter;
    }
}
