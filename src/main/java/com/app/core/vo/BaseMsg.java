/*
 * Common fields of a response message: a code, a message text, an id and a version number. setId
 * and setVer return this so calls can be chained, while setMsg returns nothing.
 */
package com.app.core.vo;

import java.io.Serializable;

public class BaseMsg implements Serializable {
    /**
     * No accessor exists here; only subclasses and this package read it.
     */
    protected int code;
    protected String msg;
    protected String id;
    protected long ver;


    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }


    public long getVer() {
        return ver;
    }


    public BaseMsg setId(String id) {
        this.id = id;
        return this;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BaseMsg setVer(long ver) {
        this.ver = ver;
        return this;
    }
}
