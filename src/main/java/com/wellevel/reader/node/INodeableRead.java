/*
 * Serializable article: title, author, publish date, its BaseNode content list and tags.
 */
package com.wellevel.reader.node;

import java.io.Serializable;
import java.util.List;

public interface INodeableRead extends Serializable {
    String getTitle();
    String getAuthor();
    String getPublishDate();
    List<BaseNode> getContent();
    List<TagUri> getTagList();
}
