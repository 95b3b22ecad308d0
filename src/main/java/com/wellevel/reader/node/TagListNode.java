/*
 * Tag-list node. Each constructor creates its own ArrayList, so the second one copies the passed
 * entries instead of keeping the caller's list.
 */
package com.wellevel.reader.node;

import java.util.ArrayList;
import java.util.List;

public class TagListNode extends BaseNode {
    public List<TagUri> tagList;
    public TagListNode(){
        super(node_taglist);
        tagList = new ArrayList<>();
    }

    public TagListNode(List<TagUri> list){
        super(node_taglist);
        tagList = new ArrayList<>();
        tagList.addAll(list);
    }
}
