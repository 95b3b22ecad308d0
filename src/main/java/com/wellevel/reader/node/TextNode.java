/*
 * Paragraph node under node_text; content starts null and bold starts off.
 */
package com.wellevel.reader.node;

import java.io.Serializable;

public class TextNode extends BaseNode implements Serializable {
    public String content;
    public boolean textBold = false;
    public TextNode(){
        super(node_text);

    }
}
