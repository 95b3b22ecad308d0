/*
 * Stores a recommended book as a row of the Room table t_recommendbook, with title, author, cover,
 * latest chapter, size, completion and update time. The composite key of srcId and rId lets the
 * same rId appear under several sources, one row per pair, and a second row for an existing pair
 * collides on the primary key. The class has plain accessors and no logic, and indices = {}
 * declares no extra indexes.
 */
package com.wellevel.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.io.Serializable;

@Entity(primaryKeys ={"srcId", "rId"}, tableName = "t_recommendbook", indices = {})
public class RecommendBook implements Serializable {

    // @NonNull on both key fields is required because Room rejects nullable primary-key columns.
    @NonNull
    @ColumnInfo
    public String srcId;//推荐表id

    @NonNull
    @ColumnInfo
    public String rId;//推荐表相关id

    @ColumnInfo
    public String cateName;//目录名

    @ColumnInfo
    public String name;//书名

     @ColumnInfo
    public String cover;

    @ColumnInfo
    public String lastedChapterName;

    @ColumnInfo
    public String author;

    @ColumnInfo
    public String lastedChapterUrl;

    @ColumnInfo
    public String brief;

    @ColumnInfo
    public int words;

    @ColumnInfo
    public boolean finished;

    @ColumnInfo
    public int style;

    @ColumnInfo
    public long updateDate;//最后更新时间

    @NonNull
    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(@NonNull String srcId) {
        this.srcId = srcId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLastedChapterName() {
        return lastedChapterName;
    }

    public void setLastedChapterName(String lastedChapterName) {
        this.lastedChapterName = lastedChapterName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLastedChapterUrl() {
        return lastedChapterUrl;
    }

    public void setLastedChapterUrl(String lastedChapterUrl) {
        this.lastedChapterUrl = lastedChapterUrl;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    // Named with a lowercase r after get, matching the field name rId.
    @NonNull
    public String getrId() {
        return rId;
    }

    public void setrId(@NonNull String rId) {
        this.rId = rId;
    }
}
