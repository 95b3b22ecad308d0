package com.app.core.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The payloads an XDataNode can carry; XDataNode.getNodeData picks the class from the node's
 * data_type.
 */
public final class XNodeData {

    /** Fields every node has: what it shows and the uri a click opens. */
    public static class BaseNodeData implements Serializable {
        protected String title;
        protected String cover;
        protected String brief;
        protected String uri;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getBrief() {
            return brief;
        }

        public String getUri() {
            return uri;
        }
    }

    /** A book row. finished is 1 for a finished book. */
    public static class NodeData_Book extends BaseNodeData {
        protected String author;
        protected String cateName;
        protected int finished;

        public String getAuthor() {
            return author;
        }

        public String getCateName() {
            return cateName;
        }

        public int isFinished() {
            return finished;
        }
    }

    /** A topic entry of the navigator row. */
    public static class NodeData_Topic extends BaseNodeData {
    }

    /**
     * A feed item: flag 0 marks a top item, 1 a new one; rank_p is the readers in units of ten
     * thousand.
     */
    public static class NodeData_FeedType1 extends BaseNodeData {
        protected String author;
        protected int flag = -1;
        protected String rank_p;

        public String getAuthor() {
            return author;
        }

        public int getFlag() {
            return flag;
        }

        public String getRank_p() {
            return rank_p;
        }
    }

    /** A feed item with one picture. */
    public static class NodeData_FeedType2 extends NodeData_FeedType1 {
        public List<String> images = new ArrayList<>();
    }

    /** A feed item with three pictures. */
    public static class NodeData_FeedType3 extends NodeData_FeedType1 {
        public List<String> images = new ArrayList<>();
    }

    /** A feed item with a large picture. */
    public static class NodeData_FeedType4 extends NodeData_FeedType1 {
        public List<String> images = new ArrayList<>();
    }

    /**
     * The payload class of a data_type: 2 the topic navigator, 20 to 23 the four feed layouts,
     * any other type a book row.
     */
    static Class<? extends BaseNodeData> classOf(int dataType) {
        switch (dataType) {
            case 2:
                return NodeData_Topic.class;
            case 20:
                return NodeData_FeedType1.class;
            case 21:
                return NodeData_FeedType2.class;
            case 22:
                return NodeData_FeedType3.class;
            case 23:
                return NodeData_FeedType4.class;
            default:
                return NodeData_Book.class;
        }
    }
}
