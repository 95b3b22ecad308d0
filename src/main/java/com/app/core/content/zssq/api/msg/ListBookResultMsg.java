/*
 * Book list response that also carries the reported run_time.
 */
package com.app.core.content.zssq.api.msg;

import com.app.core.content.zssq.api.bean.SQListBook;

import java.util.ArrayList;
import java.util.List;

public class ListBookResultMsg extends BaseApiMsg {

    public List<SQListBook> booklist = new ArrayList<>();

    public float run_time;

    /**
     * False when booklist is null, as after a JSON null, or when it is empty.
     */
    public boolean hasData(){
        return booklist != null && !booklist.isEmpty();
    }
}
