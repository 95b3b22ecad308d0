/*
 * Book list entry bean that toListBook turns into a ListBook with source type 258. It builds ids
 * in the same way as BookInfo.toBookData. Score, last update time and last chapter are only set
 * when their source values can be used.
 */
package com.app.core.content.zssq.api.bean;

import android.text.TextUtils;

import com.app.core.content.Chapter;
import com.app.core.utils.DateFormatUtil;
import com.app.core.vo.ListBook;

import java.io.Serializable;
import java.util.Date;

public class SQListBook implements Serializable {
    public int bookid;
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
    public float retention;
    public String score;
    public float scorecount;
    public int usercount;

    public static ListBook toListBook(SQListBook sqListBook){
        ListBook book = new ListBook();
        // The same "258__" prefix as BookInfo.toBookData, so bookid 77 becomes "258__77".
        book.setBookid("258__" + sqListBook.bookid);
        book.setTitle(sqListBook.bookname);
        book.setBrief(sqListBook.description);
        // Only an exact "连载" counts as unfinished: "连载中" counts as finished here, while BookInfo
        // treats it as unfinished.
        book.setFinished(!sqListBook.bookprocess.equals("连载"));
        book.setCover(sqListBook.bookimage);
        book.setCateName(sqListBook.sortname);
        book.setSrc_type(258);
        book.setChaptercount(sqListBook.chaptercount);
        book.setAuthor(sqListBook.author);
        book.setUsercount(sqListBook.usercount);
        Date date = DateFormatUtil.parse(sqListBook.updatetime, "yyyy-MM-dd HH:mm:ss");
        if (date != null){
            // Milliseconds become seconds, and the field is left unset when the parse yields null.
            book.setLastUpdateTime(date.getTime() / 1000);
        }
        try{
            // A null or non-numeric score throws, the exception is logged, and the ListBook keeps
            // its default score.
            book.setScore(Float.parseFloat(sqListBook.score));
        }catch (Exception e){
            e.printStackTrace();
        }
        // A last chapter is attached only when both its id and its name are non-empty.
        if (!TextUtils.isEmpty(sqListBook.lastchapterid) && !TextUtils.isEmpty(sqListBook.lastchaptername)){
            Chapter lastChapter = new Chapter();
            lastChapter.setName(sqListBook.lastchaptername);
            lastChapter.setId(sqListBook.lastchapterid);
            // The url is set to the chapter id, because the entry carries no separate URL.
            lastChapter.setUrl(sqListBook.lastchapterid);
            book.setLastestChapter(lastChapter);
        }
        return book;
    }
}
