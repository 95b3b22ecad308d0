/*
 * Message that carries category entries in three lists named boy, girl and bl, each starting
 * empty. The setters return this for chaining and can replace any list, including with null.
 */
package com.app.core.vo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class CateInfoMsg extends BaseMsg {

    private List<CateMetaInfo> boy = new ArrayList<>();
    private List<CateMetaInfo> girl = new ArrayList<>();
    private List<CateMetaInfo> bl = new ArrayList<>();

    /**
     * Only boy and girl are checked, so a message whose bl is null still passes.
     */
    public boolean check() {
        return boy != null && girl != null;
    }

    public List<CateMetaInfo> getBl() {
        return bl;
    }

    public List<CateMetaInfo> getBoy() {
        return boy;
    }

    public List<CateMetaInfo> getGirl() {
        return girl;
    }

    public CateInfoMsg setBl(List<CateMetaInfo> bl) {
        this.bl = bl;
        return this;
    }

    public CateInfoMsg setBoy(List<CateMetaInfo> boy) {
        this.boy = boy;
        return this;
    }

    public CateInfoMsg setGirl(List<CateMetaInfo> girl) {
        this.girl = girl;
        return this;
    }
}
