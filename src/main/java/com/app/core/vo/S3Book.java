/*
 * Book record whose private fields are reached only through getters and setters. It holds the
 * fields of ListBook plus first and last chapter, first and last dir, and origin. Equality and
 * hashing depend only on bookid, so copies of one book collapse to a single entry in hash-based
 * collections. A single finished flag backs both isFinished and setFinished.
 */
package com.app.core.vo;

import com.app.core.content.Chapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class S3Book implements Serializable {
    private String author;
    private String author_id;
    private String bookid;
    private String brief;
    private String catename;
    private int chaptercount;
    private String cover;
    private String dirId;
    /**
     * Read by isFinished and written by setFinished; there is no second flag.
     */
    private boolean finished;
    /**
     * first_chapter, last_chapter and lastestChapter are three separate fields, and setting one
     * leaves the others unchanged.
     */
    private Chapter first_chapter;
    /**
     * first_dir and last_dir are plain strings beside dirId; none is derived from another.
     */
    private String first_dir;
    private int hasDir;
    private long lastUpdateTime;
    private Chapter last_chapter;
    private String last_dir;
    private Chapter lastestChapter;
    private String note_data;
    private String origin;

    /**
     * sortid 101, score 8.5 and usercount 1567 are the starting values and stay unless a setter
     * replaces them.
     */
    private long sortid = 101L;
    private float score = 8.5f;
    private int src_type;
    private String title;
    private int usercount = 1567;

    public String getAuthor_id() {
        return this.author_id;
    }

    /**
     * Raw ArrayList that starts empty; setSection_info can replace it with null, and
     * getSection_info then returns null.
     */
    private List<SectionInfo> section_info = new ArrayList();
    private int words;

    /**
     * Compares only bookid, which must be non-null on this object or the call throws
     * NullPointerException. A null bookid on the other object simply gives false.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass comparison, so a subclass instance is never equal to a plain S3Book.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return bookid.equals(((S3Book) o).bookid);
    }

    public String getAuthor() {
        return author;
    }

    public String getBookid() {
        return bookid;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * Spelled catename here, unlike cateName in ListBook.
     */
    public String getCatename() {
        return catename;
    }

    public int getChaptercount() {
        return chaptercount;
    }

    public String getCover() {
        return cover;
    }

    public String getDirId() {
        return dirId;
    }

    public Chapter getFirst_chapter() {
        return first_chapter;
    }

    public String getFirst_dir() {
        return first_dir;
    }

    public int getHasDir() {
        return hasDir;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Chapter getLast_chapter() {
        return last_chapter;
    }

    public String getLast_dir() {
        return last_dir;
    }

    public Chapter getLastestChapter() {
        return lastestChapter;
    }

    public String getNote_data() {
        return note_data;
    }

    public String getOrigin() {
        return origin;
    }

    public float getScore() {
        return score;
    }

    public List<SectionInfo> getSection_info() {
        return section_info;
    }

    public long getSortid() {
        return sortid;
    }

    public int getSrc_type() {
        return src_type;
    }

    public String getTitle() {
        return title;
    }

    public int getUsercount() {
        return usercount;
    }

    public int getWords() {
        return words;
    }

    /**
     * Objects.hash over one value gives 31 + bookid.hashCode(), or 31 when bookid is null, so
     * equal books share a hash.
     */
    public int hashCode() {
        return Objects.hash(bookid);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCatename(String catename) {
        this.catename = catename;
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

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Stores the given reference; later changes to that Chapter object are visible through this
     * book.
     */
    public void setFirst_chapter(Chapter chapter) {
        first_chapter = chapter;
    }

    public void setFirst_dir(String first_dir) {
        this.first_dir = first_dir;
    }

    public void setHasDir(int hasDir) {
        this.hasDir = hasDir;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLast_chapter(Chapter chapter) {
        last_chapter = chapter;
    }

    public void setLast_dir(String last_dir) {
        this.last_dir = last_dir;
    }

    public void setLastestChapter(Chapter chapter) {
        lastestChapter = chapter;
    }

    public void setNote_data(String note_data) {
        this.note_data = note_data;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Stores the given list as is, null included.
     */
    public void setSection_info(List<SectionInfo> list) {
        section_info = list;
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
}
