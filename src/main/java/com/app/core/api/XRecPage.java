package com.app.core.api;

import com.app.core.vo.ListMsg;

/**
 * A page of recommendation nodes, in the same shape as XNodePage.
 */
public class XRecPage extends ListMsg<XDataNode> {
}
