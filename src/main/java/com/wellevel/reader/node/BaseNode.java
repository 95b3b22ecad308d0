/*
 * Builds typed article nodes from JSON. from() reads the integer "type" key, creates the matching
 * subclass and copies its fields from the same object. typeMap() gives the class for a type code
 * without parsing anything. Missing string keys become defaults. from() returns null for
 * node_invalid, node_file_img or any unknown code, so callers must check the result.
 */
package com.wellevel.reader.node;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseNode implements Serializable {
    public static final int node_invalid = -1;
    public static final int node_text = 0;
    public static final int node_title = 2;
    public static final int node_img = 1;
    public static final int node_file_img = 5;
    public static final int node_copyright = 3;
    public static final int node_taglist = 4;

    /**
     * Starts at node_invalid; each subclass constructor overwrites it with its own code.
     */
    public int type = -1;

    public BaseNode(int type) {
        this.type = type;
    }

    public static BaseNode from(JSONObject obj) {
        BaseNode node = null;
        // A missing "type" key yields -1, which matches no case below, so null is returned.
        int type = obj.optInt("type", node_invalid);
        switch (type) {
            case node_text:
                node = new TextNode();
                ((TextNode) node).textBold = false;
                ((TextNode) node).content = obj.optString("content", "");
                break;
            case node_taglist:
                node = new TagListNode();
                // Only entries with a non-empty title are kept. For
                // [{"title":"A","uri":"x"},{"title":""}] the node gets one TagUri, A with uri x. A
                // missing array leaves tagList empty.
                JSONArray array = obj.optJSONArray("tagList");
                if(array != null){
                    for(int i = 0; i < array.length(); i++){
                        JSONObject tag = array.optJSONObject(i);
                        String tagTitle = tag.optString("title", "");
                        if (!TextUtils.isEmpty(tagTitle)) {
                            TagUri tagUri = new TagUri();
                            tagUri.title = tagTitle;
                            tagUri.uri = tag.optString("uri", "");
                            ((TagListNode) node).tagList.add(tagUri);
                        }
                    }
                }
                break;
            case node_copyright:
                node = new CopyRightNode();
                ((CopyRightNode) node).copyRight = obj.optString("copyRight", "版权归原作者所有");
                break;
            case node_img:
                node = new ImageNode();
                ((ImageNode) node).uri = obj.optString("uri", "");
                break;
            case node_title:
                node = new TitleNode();
                ((TitleNode) node).author = obj.optString("author", "");
                ((TitleNode) node).title = obj.optString("title", "");
                ((TitleNode) node).authorUri = obj.optString("authorUri", "");
                ((TitleNode) node).publishDate = obj.optString("publishDate", "");
                break;
        }

        return node;
    }

    /**
     * Maps a type code to its node class. node_invalid gives BaseNode itself, while node_file_img
     * and any unlisted code give null.
     */
    public static Class<? extends BaseNode> typeMap(int type) {
        switch (type){
            case node_text:
                return TextNode.class;
            case node_taglist:
                return TagListNode.class;
            case node_copyright:
                return CopyRightNode.class;
            case node_img:
                return ImageNode.class;
            case node_title:
                return TitleNode.class;
            case node_invalid:
                return BaseNode.class;
        }
        return null;
    }
}
