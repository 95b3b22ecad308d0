/*
 * Response message carrying one book's details beside the inherited status fields.
 */
package com.app.core.content.zssq.api.msg;

import com.app.core.content.zssq.api.bean.BookInfo;

public class BookInfoMsg extends BaseApiMsg {

    public BookInfo bookinfo;

}
