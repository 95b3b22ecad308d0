/*
 * Header node under node_title that holds title, author, author link and publish date as strings.
 * The no-argument constructor leaves them null for from() to fill.
 */
package com.wellevel.reader.node;

public class TitleNode extends BaseNode {
    public String title;
    public String author;
    public String authorUri;
    public String publishDate;

    public TitleNode(){
        super(node_title);
    }

    public TitleNode(String title, String author, String publishDate, String authorUri){
        super(node_title);
        this.title = title;
        this.author = author;
        this.publishDate = publishDate;
        this.authorUri = authorUri;
    }
}
