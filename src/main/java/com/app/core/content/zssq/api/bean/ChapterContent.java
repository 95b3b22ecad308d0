/*
 * Chapter text response bean; chaptername and chaptercontent start as empty strings and issave
 * starts at 1.
 */
package com.app.core.content.zssq.api.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterContent implements Serializable {
    public long chapterid;
    public String chaptername = "";
    public String chaptercontent = "";
    public int issave = 1;
    public String currentchapterurl;
    public List<ChapterUrl> chapterurllist;
    public int chapterurlcount;
}
