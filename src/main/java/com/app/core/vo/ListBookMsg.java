/*
 * Paged list message whose items are ListBook records; it adds nothing to ListMsg.
 */
package com.app.core.vo;

@SuppressWarnings("unused")
public class ListBookMsg extends ListMsg<ListBook> {


}
