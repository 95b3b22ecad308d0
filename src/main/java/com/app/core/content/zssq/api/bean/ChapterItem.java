/*
 * One entry of the chapter-list response. toChapter maps id, name and number into a Chapter with
 * empty url and parent id and no volume flags.
 */
package com.app.core.content.zssq.api.bean;

import com.app.core.content.Chapter;

import java.io.Serializable;

public class ChapterItem implements Serializable {
    public String chapterid;
    public String chaptername = "";
    public long number;
    public boolean iscontent = true;
    public boolean islink = false;

    public static Chapter toChapter(ChapterItem item){
        Chapter chapter = new Chapter();
        chapter.id = item.chapterid;
        // This number becomes idx and is later sent back as the directory cursor index.
        chapter.idx = item.number;
        chapter.isVol = false;
        chapter.name = item.chaptername;
        chapter.p_id = "";
        chapter.url = "";
        chapter.setVolFlag(false);
        return chapter;
    }
}
