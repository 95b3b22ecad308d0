/*
 * Response message carrying one chapter's content beside the inherited status fields.
 */
package com.app.core.content.zssq.api.msg;

import com.app.core.content.zssq.api.bean.ChapterContent;

public class ChapterContentMsg extends BaseApiMsg {

    public ChapterContent chapterinfo;
}
