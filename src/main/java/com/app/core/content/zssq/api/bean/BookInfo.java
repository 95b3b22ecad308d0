/*
 * Book detail bean from the book-info response. toBookData copies it into a BookData for source
 * type 258 and builds a one-entry latest-chapter list from the last chapter fields.
 */
package com.app.core.content.zssq.api.bean;

import com.app.core.content.Chapter;
import com.app.core.utils.DateFormatUtil;
import com.wellevel.db.BookData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookInfo implements Serializable {
    public long bookid;
    public String bookname;
    public String bookimage;
    public String description;
    public String bookprocess;
    public String author;
    public int sortid;
    public String sortname;
    public int chaptercount;
    public String updatetime;
    public String lastchapterid;
    public String lastchaptername;
    public String retention;
    public String score;
    public int scorelevel5;
    public int scorelevel4;
    public int scorelevel3;
    public int scorelevel2;
    public int scorelevel1;
    public int scoreall;
    public int commentcount;
    public int usercount;

    public static BookData toBookData(BookInfo book){
        BookData bookData = new BookData();
        bookData.src_type = 258;
        // The source id is the prefix plus the numeric id, for example bookid 12345 gives
        // "258__12345".
        bookData.srcId = "258__" + book.bookid;
        bookData.title = book.bookname;
        bookData.author = book.author;
        bookData.brief = book.description;
        bookData.cover = book.bookimage;
        // A book counts as finished unless bookprocess contains "连载"; SQListBook instead tests
        // exact equality.
        bookData.finished = !book.bookprocess.contains("连载");
        bookData.chaptercount = book.chaptercount;
        bookData.cateName = book.sortname;
        Date updateDate = DateFormatUtil.parse(book.updatetime, "yyyy-MM-dd HH:mm:ss");
        // When the parse yields null, lastUpdateTime keeps its default.
        if (updateDate != null) {
            long lastUpdateTime = updateDate.getTime();
            // Milliseconds are divided by 1000, so the stored time is in seconds.
            bookData.lastUpdateTime = lastUpdateTime / 1000;
        }

        bookData.score = book.score;
        bookData.retention = book.retention;
        bookData.usercount = book.usercount;
        bookData.sortid = book.sortid;

        List<Chapter> lastestChapterList = new ArrayList<>();
        Chapter chapter = new Chapter();
        chapter.id = book.lastchapterid;
        chapter.name = book.lastchaptername;
        chapter.url = "";
        chapter.p_id = "";
        chapter.volFlag = false;
        // The same Chapter instance becomes both last_chapter and the only entry of the
        // latest-chapter list.
        chapter.idx = -1L;
        chapter.isVol = false;
        lastestChapterList.add(chapter);
        bookData.last_chapter = chapter;

        bookData.setLastestChapters(lastestChapterList);
        return bookData;
    }
}
