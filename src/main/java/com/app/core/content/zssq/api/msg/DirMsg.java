/*
 * Chapter list response with end and continue flags.
 */
package com.app.core.content.zssq.api.msg;

import com.app.core.content.zssq.api.bean.ChapterItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DirMsg extends BaseApiMsg {

    public int end;

    /**
     * Since continue is a Java keyword, Gson maps the JSON key continue onto this field.
     */
    @SerializedName("continue")
    public int _continue;

    public List<ChapterItem> chapterlist = new ArrayList<>();
}
