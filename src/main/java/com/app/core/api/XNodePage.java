package com.app.core.api;

import com.app.core.vo.ListMsg;

/**
 * A page of feed nodes; next is the path of the following page.
 */
public class XNodePage extends ListMsg<XDataNode> {
}
