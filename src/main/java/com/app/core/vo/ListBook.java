/*
 * Book record as shown in lists, with public fields that can also be read and written through
 * getters and setters. Equality and hashing use only bookid, so two records for the same book
 * match in sets and maps whatever their other fields hold. toBook copies part of the record into
 * the Book entity and strips a prefix from the id to form the book URL.
 */
package com.app.core.vo;

import androidx.annotation.Nullable;

import com.app.core.content.Chapter;

import io.allarix.biko.data.entities.Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListBook implements Serializable {
    public String author;
    public String author_id;
    public String bookid;
    public String brief;
    public String cateName;
    public int chaptercount;
    public String cover;
    public String dirId;
    /**
     * A separate flag from isFinished; isFinished() and setFinished read and write only
     * isFinished, never this field.
     */
    public boolean finished;

    public int hasDir;

    /**
     * Stays 0 when no update time is set.
     */
    public long lastUpdateTime = 0;
    /**
     * sortid, score and usercount start at fixed values that remain unless a setter or direct
     * assignment replaces them.
     */
    public long sortid = 101;

    public boolean isFinished;
    public float score = 8.5f;
    public int src_type;
    public String title;
    @Nullable
    public Chapter lastestChapter;
    public int usercount = 1567;

    public String getAuthor_id() {
        return this.author_id;
    }

    /**
     * Starts as an empty list, but setSection_info can replace it with null.
     */
    public List<SectionInfo> section_info = new ArrayList<>();
    public int words;

    /**
     * Compares only bookid, so this record's bookid must be non-null or the call throws
     * NullPointerException.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass, not instanceof, so a subclass instance never equals a plain ListBook.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.bookid.equals(((ListBook) obj).bookid);
    }

    public String getAuthor() {
        return this.author;
    }

    public String getBookid() {
        return this.bookid;
    }

    public String getBrief() {
        return this.brief;
    }

    public String getCateName() {
        return this.cateName;
    }

    public int getChaptercount() {
        return this.chaptercount;
    }

    public String getCover() {
        return this.cover;
    }

    public String getDirId() {
        return this.dirId;
    }

    public int getHasDir() {
        return this.hasDir;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public Chapter getLastestChapter() {
        return this.lastestChapter;
    }

    public String note_data;

    public String getNote_data() {
        return this.note_data;
    }

    public float getScore() {
        return this.score;
    }

    public List<SectionInfo> getSection_info() {
        return this.section_info;
    }

    public long getSortid() {
        return this.sortid;
    }

    public int getSrc_type() {
        return this.src_type;
    }

    public String getTitle() {
        return this.title;
    }

    public int getUsercount() {
        return this.usercount;
    }

    public int getWords() {
        return this.words;
    }

    /**
     * Objects.hash of one value gives 31 + bookid.hashCode(), or 31 for a null id, which stays
     * consistent with equals.
     */
    public int hashCode() {
        return Objects.hash(this.bookid);
    }

    /**
     * Reads isFinished, not the public finished field.
     */
    public boolean isFinished() {
        return this.isFinished;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setChaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    /**
     * Writes isFinished only; finished is left as it was.
     */
    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public void setHasDir(int hasDir) {
        this.hasDir = hasDir;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLastestChapter(Chapter lastestChapter) {
        this.lastestChapter = lastestChapter;
    }

    public void setNote_data(String note_data) {
        this.note_data = note_data;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSection_info(List<SectionInfo> section_info) {
        this.section_info = section_info;
    }

    public void setSortid(long sortid) {
        this.sortid = sortid;
    }

    public void setSrc_type(int src_type) {
        this.src_type = src_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    /**
     * Builds a new Book on each call. Only author, title, id, cover, brief and category are
     * copied; counts, score, chapters and sections are not.
     */
    public Book toBook() {
        Book book = new Book();
        book.setAuthor(this.author);
        book.setName(this.title);
        // replace removes every occurrence of "260__", not only a leading one, so "260__abc"
        // becomes "abc". A null bookid throws here.
        book.setBookUrl(this.bookid.replace("260__", ""));
        book.setOrigin("");
        book.setTocHtml("");
        book.setInfoHtml("");
        book.setCoverUrl(this.cover);
        book.setIntro(this.brief);
        // The category name becomes the book's kind.
        book.setKind(this.cateName);
        return book;
    }
}
