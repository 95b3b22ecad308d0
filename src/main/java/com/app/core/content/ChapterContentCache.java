package com.app.core.content;

import com.app.core.content.zssq.api.bean.ChapterUrl;
import com.wellevel.reader.node.BaseNode;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterContentCache implements Serializable {
    public String chapterid;
    public String dbId;
    public String chaptername;
    public String chaptercontent;
    public List<ChapterUrl> chapterurllist = new ArrayList<>();
    public String srcbookid;
    public String chapterurl;
    public String url = "";
    public String currentchapterurl;
    public List<BaseNode> nodes = new ArrayList<>();
    public int contentMode = 0;
    /**
     * Which engine produced the content (0 the book's own source, 5 a change of source).
     */
    public int engineCode = 0;
    /**
     * The text as read-aloud paragraphs, when a change of source filled it.
     */
    public String paragraphs;


    /**
     * Each node is rebuilt through a Gson round trip as the class mapped to its type; nodes whose
     * type has no mapping are dropped. Null nodes give an empty list.
     */
    public static List<BaseNode> convertData(ChapterContentCache cnt) {
        List<BaseNode> lst = new ArrayList<>();
        if (cnt.nodes != null) {
            Gson g = new Gson();
            Class clazz;
            for (BaseNode node : cnt.nodes) {
                clazz = BaseNode.typeMap(node.type);
                if (clazz != null) {
                    lst.add((BaseNode) g.fromJson(g.toJson(node), clazz));
                }
            }
        }
        return lst;
    }

    /**
     * Creates the node list if it is null; a null argument throws.
     */
    public void addData(List<BaseNode> lst) {
        if (this.nodes == null) {
            this.nodes = new ArrayList<>();
        }
        this.nodes.addAll(lst);
    }

    /**
     * The directory chapter this content was loaded for (set by loadChapterContentFromCache); not
     * stored with the cache file.
     */
    public transient Chapter chapterBean;

    public Chapter getChapterBean() {
        return chapterBean;
    }
}
