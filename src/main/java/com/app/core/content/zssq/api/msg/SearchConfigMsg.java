/*
 * Response type that adds no members of its own to BaseMsg.
 */
package com.app.core.content.zssq.api.msg;

import com.app.core.vo.BaseMsg;

public class SearchConfigMsg extends BaseMsg {
}
