/*
 * Room entity for the t_bookmark table, where each row is a saved reading position. A row holds
 * the chapter (id, name, url, p_id and index), the offset inside that chapter, a text snippet, the
 * book's name and author, and when it was read. getChapter rebuilds a Chapter from the stored
 * chapter columns so a caller can go back to the marked chapter. The other accessors only read and
 * write fields.
 */
package com.wellevel.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.app.core.content.Chapter;

import java.io.Serializable;

@Entity(tableName = "t_bookmark")
public class BookMarkInfo implements Serializable {
    /**
     * Room assigns the key on insert when it is left at 0, which is the default for a new
     * instance.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    @ColumnInfo
    public long id;

    @ColumnInfo
    public String dbId;//id
    @ColumnInfo
    public String srcId;//源id

    @ColumnInfo
    public String chapterId = null;//当前阅读章节id
    @ColumnInfo
    public String chapterName = null;//当前阅读章节名字
    @ColumnInfo
    public String chapterUrl = null;//当前阅读章节链接
    /**
     * Passed to Chapter.setP_id by getChapter along with the other chapter columns.
     */
    @ColumnInfo
    public String p_id ;
    @ColumnInfo
    public long chapterIdx;
    /**
     * This is a non-null column, so it starts as an empty string rather than null; author below
     * follows the same rule.
     */
    @NonNull
    @ColumnInfo
    public String bookName = "";//小说名字
    @NonNull
    @ColumnInfo
    public String author = "";//作者
    @ColumnInfo
    public String firstLine = "";//章节文字
    @ColumnInfo
    public int readoffset;//阅读偏移量
    /**
     * Defaults to 0, so a bookmark saved without setReadTime carries time zero rather than the
     * moment it was created.
     */
    @ColumnInfo
    public long readTime = 0;//阅读的时间
    @ColumnInfo
    public String bookOrigin="";//添加源

    @NonNull
    public String getBookName() {
        return bookName;
    }

    /**
     * Maps both a null and an empty stored origin to "", so callers never get null from it.
     */
    public String getBookOrigin() {
        return TextUtils.isEmpty(bookOrigin)?"":bookOrigin;
    }

    /**
     * Builds a new Chapter on every call from chapterUrl, chapterName, chapterId, p_id and
     * chapterIdx, so changes to the returned object do not reach this bookmark.
     */
    public Chapter getChapter(){
        Chapter chapter = new Chapter();
        chapter.setUrl(chapterUrl);
        chapter.setName(chapterName);
        chapter.setId(chapterId);
        chapter.setP_id(p_id);
        chapter.setIdx(chapterIdx);
        return chapter;
    }

    public String getChapterId() {
        return chapterId;
    }

    public long getChapterIdx() {
        return chapterIdx;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public String getDbId() {
        return dbId;
    }

    public String getFirstLine() {
        return firstLine;
    }

    public long getId() {
        return id;
    }


    public String getP_id() {
        return p_id;
    }

    public long getReadTime() {
        return readTime;
    }

    public int getReadoffset() {
        return readoffset;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setAuthor(@NonNull String author) {
        this.author = author;
    }

    public void setBookName(@NonNull String bookName) {
        this.bookName = bookName;
    }

    public void setBookOrigin(String bookOrigin) {
        this.bookOrigin = bookOrigin;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIdx(long chapterIdx) {
        this.chapterIdx = chapterIdx;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setReadoffset(int readoffset) {
        this.readoffset = readoffset;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }
}
