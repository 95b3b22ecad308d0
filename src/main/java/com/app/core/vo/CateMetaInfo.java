/*
 * One category entry with an id, name, sort key and cover. The setters return this so they can be
 * chained.
 */
package com.app.core.vo;

import java.io.Serializable;

public class CateMetaInfo implements Serializable {
    private int id;
    private String name;

    /**
     * Written by setPath and by nothing else shown; getPath never reads it.
     */
    private String path;

    private int sortid;
    private String cover;


    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        // The path is derived from id alone, so whatever setPath stored is ignored. For id 12 this
        // returns "cate12_l1".
        return "cate" + id + "_l1";
    }

    public int getSortid() {
        return sortid;
    }

    public CateMetaInfo setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public CateMetaInfo setId(int id) {
        this.id = id;
        return this;
    }

    public CateMetaInfo setName(String name) {
        this.name = name;
        return this;
    }

    public CateMetaInfo setPath(String path) {
        this.path = path;
        return this;
    }

    public CateMetaInfo setSortid(int sortid) {
        this.sortid = sortid;
        return this;
    }
}
