/*
 * Carries one chapter's title, id, mode flags and text as returned by the repository, with
 * chainable setters for every field except contentMode.
 */
package com.app.core.content.s3;

import java.io.Serializable;

public class S3ChapterContent implements Serializable {
    private String title;
    private String chapterId;
    /**
     * The first fetcher decrypts when this is non-zero, and the second fetcher decrypts when it is
     * not -1; the value also selects which key is loaded.
     */
    private int mode;
    /**
     * Only the second fetcher reads this: decryption runs only when it is 0, and it is passed on
     * to saveCache with the text.
     */
    private int contentMode;
    private String content;

    public String getChapterId() {
        return chapterId;
    }

    public String getContent() {
        return content;
    }

    public int getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public S3ChapterContent setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public S3ChapterContent setContent(String content) {
        this.content = content;
        return this;
    }

    public S3ChapterContent setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public S3ChapterContent setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getContentMode() {
        return contentMode;
    }

    public void setContentMode(int contentMode) {
        this.contentMode = contentMode;
    }
}
