/*
 * Holds the selectable book tags in two lists, one per gender flag, with built-in defaults and an
 * id lookup across both. defaults fills a fresh instance with fixed tags whose ids run from 101
 * for flag 1 and from 201 for flag 0. userDefaultTags picks six of those same ids as a separate
 * starting set.
 */
package com.app.core.databrain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppConfigData implements Serializable {

    public List<BookTag> boyTags = new ArrayList<>();

    public List<BookTag> girlTags = new ArrayList<>();

    public static AppConfigData defaults(){
        return defaults(false);
    }

    /**
     * With isRural false this yields 9 boy and 9 girl tags; with true it appends tag 110 as a
     * tenth boy tag.
     */
    public static AppConfigData defaults(boolean isRural){
        AppConfigData data = new AppConfigData();
        List<BookTag> boyTag = new ArrayList<>();
        boyTag.add(new BookTag(101, "玄幻仙侠",1));
        boyTag.add(new BookTag(102, "武侠",1));
        boyTag.add(new BookTag(103, "科幻异能",1));
        boyTag.add(new BookTag(104, "都市热血",1));
        boyTag.add(new BookTag(105, "军事历史",1));
        boyTag.add(new BookTag(106, "官场仕途",1));
        boyTag.add(new BookTag(107, "游戏动漫",1));
        boyTag.add(new BookTag(108, "体育竞技",1));
        boyTag.add(new BookTag(109, "灵异悬疑",1));
        if(isRural){
            boyTag.add(new BookTag(110, "乡野言情",1));
        }

        List<BookTag> girlTag = new ArrayList<>();
        girlTag.add(new BookTag(201, "古代言情",0));
        girlTag.add(new BookTag(202, "现代言情",0));
        girlTag.add(new BookTag(203, "总裁豪门",0));
        girlTag.add(new BookTag(204, "仙侠",0));
        girlTag.add(new BookTag(205, "穿越重生",0));
        girlTag.add(new BookTag(206, "鬼夫情恋",0));
        girlTag.add(new BookTag(207, "次元动漫",0));
        girlTag.add(new BookTag(208, "恋爱游戏",0));
        girlTag.add(new BookTag(209, "耽美BL",0));

        // Copies the tags into the lists the field initializers already created, so each call
        // returns independent lists.
        data.boyTags.addAll(boyTag);
        data.girlTags.addAll(girlTag);
        return data;
    }

    public static List<BookTag> userDefaultTags(){
        // Each call builds new BookTag objects, so matching them against defaults relies on
        // BookTag.equals comparing tagId only.
        List<BookTag> userTag = new ArrayList<>();
        userTag.add(new BookTag(101, "玄幻仙侠",1));
        userTag.add(new BookTag(103, "科幻异能",1));
        userTag.add(new BookTag(104, "都市热血",1));

        userTag.add(new BookTag(201, "古代言情",0));
        userTag.add(new BookTag(203, "总裁豪门",0));
        userTag.add(new BookTag(204, "仙侠",0));
        return userTag;
    }

    public List<BookTag> getBoyTags() {
        return boyTags;
    }

    public List<BookTag> getGirlTags() {
        return girlTags;
    }

    public void setBoyTags(List<BookTag> boyTags) {
        this.boyTags = boyTags;
    }

    public void setGirlTags(List<BookTag> girlTags) {
        this.girlTags = girlTags;
    }

    /**
     * Scans boyTags, then girlTags, and returns the first tag with that id, or null when neither
     * list has it. Both lists must be non-null, since the setters accept any value.
     */
    public BookTag getTagById(int tagId){
        for (BookTag boyTag : boyTags) {
            if(boyTag.getTagId() == tagId){
                return boyTag;
            }
        }
        for (BookTag girlTag : girlTags) {
            if(girlTag.getTagId() == tagId){
                return girlTag;
            }
        }
        return null;
    }
}
