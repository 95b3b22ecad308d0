/*
 * Holds one split of a book's directory as a list of chapters, plus the book id it belongs to. The
 * second fetcher stores the local srcId here and caches the whole object with Gson.
 */
package com.app.core.content.s3;

import com.app.core.content.Chapter;
import com.app.core.vo.ListMsg;

public class SplitDirInfo extends ListMsg<Chapter> {

    public String bookId;

    public SplitDirInfo() {
    }

    public SplitDirInfo(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * One split of a directory.
     */
    public static class SplitDirItem {
    }

    /**
     * 初始化
     */
    public void load() {
        //设置P_id，用来分割目录
        for (Chapter dir : data) {
            // Copies the list's own id into every chapter's P_id, the same tagging the second
            // fetcher applies after loading a split.
            dir.setP_id(id);
        }
    }
}
