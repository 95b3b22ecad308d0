/*
 * Holds a book's chapter directory, built up from split directory pages. Each page is merged
 * through addSplitDir, and its prev and next links are kept as the bounds still to load.
 * contentFlag records whether anything has been loaded; hasChapter and isEmpty both depend on it.
 * toJson writes only the @Expose fields, so the chapter list stays out of the saved JSON.
 */
package com.app.core.content;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.content.s3.SplitDirInfo;
import com.app.core.exception.BookParamErrorException;
import com.wellevel.db.BookData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读目录信息
 */
public class ReadDirInfo implements Serializable, Cloneable {
    /**
     * Shelf或Book表的id
     */
    @Expose
    private String dbId;

    /**
     * 源ID 如果类型不同，此值不同
     */
    @Expose
    private String srcId;
    @Expose
    private String dirId;
    @Expose
    private long lastUpdateTime;
    @Expose
    private String nextSplitDir;
    @Expose
    private String prevSplitDir;
    @Expose
    private boolean contentFlag = false;

    /**
     * 此字段不需要gson 写入缓存
     */
    private List<Chapter> chapterList;

    public ReadDirInfo() {
        chapterList = new ArrayList<>();
    }

    /**
     * The new list holds the same Chapter objects as the source, so changes to a chapter show in
     * both copies.
     */
    public static ReadDirInfo Copy(ReadDirInfo source) {
        ReadDirInfo newInfo = new ReadDirInfo();
        newInfo.dbId = source.dbId;
        newInfo.lastUpdateTime = source.lastUpdateTime;
        newInfo.srcId = source.srcId;
        newInfo.dirId = source.dirId;
        newInfo.nextSplitDir = source.nextSplitDir;
        newInfo.prevSplitDir = source.prevSplitDir;
        newInfo.contentFlag = source.contentFlag;
        newInfo.chapterList.addAll(source.chapterList);
        return newInfo;
    }

    public static ReadDirInfo create(BookData book, String firstSplitDir) {
        ReadDirInfo readDirInfo = new ReadDirInfo();
        readDirInfo.setSrcId(book.getSrcId());
        readDirInfo.setDirId(book.dirId);
        readDirInfo.setLastUpdateTime(book.getLastUpdateTime());
        readDirInfo.setDbId(book.getDbIdSafty());
        readDirInfo.setDirId(book.dirId);
        // An empty prev link makes isPrevEnd true, so the first page counts as the start;
        // firstSplitDir is the next page to fetch.
        readDirInfo.setPrevSplitDir("");
        readDirInfo.setNextSplitDir(firstSplitDir);
        return readDirInfo;
    }

    /**
     * 修复章节目录
     */
    public static void fixedReadDirInfo(String srcBookId, @NonNull List<Chapter> chapters) {
        int type;
        try {
            // A book id that getBookType rejects becomes type -1, and the method then leaves the
            // list untouched.
            type = BookContentFetcherCollection.getBookType(srcBookId);
        } catch (BookParamErrorException e) {
            type = -1;
        }

        //type 为 -1 或者 chapters 为 null
        if (type == -1 || chapters == null) {
            return;
        }

        //不需要处理 list 的情况下
        if (type != 31

                && type != 34

                && type != 27

                && type != 26) {
            return;
        }

        // Removes chapters whose fixed title repeats an earlier one and keeps the first, in order:
        // titles [A, B, A] become [A, B]. Each chapter is compared against every kept chapter, so
        // the cost grows with the square of the count.
        List<Chapter> newList = new ArrayList<>(chapters);
        List<Chapter> resultList = new ArrayList<>();

        for (Chapter chapter : newList) {
            boolean isFound = false;
            for (Chapter oldChapter : resultList) {
                if (chapter.getFixedTitleSafty().equals(oldChapter.getFixedTitleSafty())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                resultList.add(chapter);
            }
        }

        // The caller's list is rewritten in place rather than replaced.
        chapters.clear();
        chapters.addAll(resultList);
    }

    public synchronized void addChapter(Chapter chapter) {
        if (chapter == null) {
            return;
        }
        if (chapterList == null) {
            chapterList = new ArrayList<>();
        }

        chapterList.add(chapter);
        // Adding even one chapter marks the directory as loaded for hasChapter and isEmpty.
        contentFlag = true;
    }

    @SuppressWarnings("UnusedReturnValue")
    public synchronized ReadDirInfo addSplitDir(@Nullable SplitDirInfo data, boolean isLast) {
        if (chapterList == null) {
            chapterList = new ArrayList<>();
        }
        //去除掉重复的章节
        if (data != null) {
            // Chapters from the page that are already held are dropped first, so re-adding a page
            // moves them instead of duplicating them: with [A, B] and a last page [B, C], the list
            // becomes [A, B, C].
            chapterList.removeAll(data.getData());
        }

        // The first page sets both links; later pages move only the link on the side they extend.
        if (!contentFlag) {//第一次添加
            if (data != null) {
                if (TextUtils.isEmpty(data.getNext())) {
                    nextSplitDir = "";
                } else {
                    nextSplitDir = data.getNext();
                }
                if (TextUtils.isEmpty(data.getPrev())) {
                    prevSplitDir = "";
                } else {
                    prevSplitDir = data.getPrev();
                }
                chapterList.addAll(data.getData());
            }
            contentFlag = true;
        } else {
            if (data != null) {
                // isLast appends the page and advances the next link; otherwise the page is put in
                // front and the prev link moves back.
                if (isLast) {
                    if (TextUtils.isEmpty(data.getNext())) {
                        nextSplitDir = "";
                    } else {
                        nextSplitDir = data.getNext();
                    }
                    chapterList.addAll(data.getData());
                } else {
                    if (TextUtils.isEmpty(data.getPrev())) {
                        prevSplitDir = "";
                    } else {
                        prevSplitDir = data.getPrev();
                    }
                    chapterList.addAll(0, data.getData());
                }
            }
        }
        return this;
    }

    public int getChapterCount() {
        return chapterList != null ? chapterList.size() : 0;
    }

    /**
     * Returns the live list, not a copy, after stamping each chapter with this directory's srcId.
     */
    public List<Chapter> getChapterList() {
        // 给每个章节补上所属的srcId
        for (Chapter chapter : chapterList) {
            chapter.srcBookId = srcId;
        }
        return chapterList;
    }

    public String getDbId() {
        return dbId;
    }

    public String getDirId() {
        return dirId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getNextSplitDir() {
        return nextSplitDir;
    }

    public String getPrevSplitDir() {
        return prevSplitDir;
    }

    //获取真实章节列表
    public synchronized List<Chapter> getRealChapterList() {
        List<Chapter> realChapter = new ArrayList<>();
        if (chapterList == null) {
            return realChapter;
        }
        // Null entries and volume markers are skipped; the result is a new list of the same
        // chapter objects.
        for (Chapter chapter : chapterList) {
            if (chapter == null || chapter.isVolume() || chapter.isVolFlag()) {
                continue;
            }
            chapter.srcBookId = srcId;
            realChapter.add(chapter);
        }
        return realChapter;
    }

    public String getSrcId() {
        return srcId;
    }

    public synchronized boolean hasChapter(Chapter chapter) {
        // A null chapter only asks whether the directory has been loaded.
        return contentFlag && (chapter == null || chapterList.contains(chapter));
    }

    public boolean isContentFlag() {
        return contentFlag;
    }

    public synchronized boolean isEmpty() {
        // A list that holds chapters still counts as empty while contentFlag is false.
        return !isInited() || chapterList == null || chapterList.isEmpty();
    }

    public boolean isInited() {
        return contentFlag;
    }

    public boolean isNextEnd() {
        // A null or empty next link means there are no further pages to load.
        return TextUtils.isEmpty(nextSplitDir);
    }

    public boolean isPrevEnd() {
        return TextUtils.isEmpty(prevSplitDir);
    }

    public synchronized void setChapterList(List<Chapter> chapterList) {
        this.chapterList = chapterList;
    }

    public void setContentFlag(boolean contentFlag) {
        this.contentFlag = contentFlag;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public synchronized void setNextSplitDir(String nextSplitDir) {
        this.nextSplitDir = nextSplitDir;
    }

    public synchronized void setPrevSplitDir(String prevSplitDir) {
        this.prevSplitDir = prevSplitDir;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    /**
     * 转成json保存
     *
     * @return String
     */
    public String toJson() {
        // Fields without @Expose, such as chapterList, are left out.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }
}
