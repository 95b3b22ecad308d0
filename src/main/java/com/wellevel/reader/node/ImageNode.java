/*
 * Image node under the node_img code; its uri starts as an empty string.
 */
package com.wellevel.reader.node;

public class ImageNode extends BaseNode {
    public String uri = "";

    public ImageNode() {
        super(node_img);
    }
}
