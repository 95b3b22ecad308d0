/*
 * Site name and URL pair for one alternate source of a chapter.
 */
package com.app.core.content.zssq.api.bean;

import java.io.Serializable;
import java.util.Objects;

public class ChapterUrl implements Serializable {
    public String sitename = "";
    public String chapterurl = "";

    public String getChapterurl() {
        return chapterurl;
    }

    public String getSitename() {
        return sitename;
    }

    public void setChapterurl(String chapterurl) {
        this.chapterurl = chapterurl;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChapterUrl that = (ChapterUrl) o;
        // Only chapterurl is compared, so two entries with the same URL and different site names
        // are equal and hash alike; hashCode follows the same rule.
        return chapterurl.equals(that.chapterurl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(chapterurl);
    }
}
