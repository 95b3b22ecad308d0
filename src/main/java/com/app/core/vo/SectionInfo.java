/*
 * A titled section that holds two lists of SectionItem, book_links and data, mapped as a nested
 * document by the DynamoDB mapper. The constructor starts both lists empty, and the setters may
 * replace them with any list, including null.
 */
package com.app.core.vo;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DynamoDBDocument lets this class be stored as a nested map attribute inside a mapped item
 * instead of as its own table.
 */
@DynamoDBDocument
public class SectionInfo implements Serializable {
    @DynamoDBAttribute
    public List<SectionItem> book_links;
    @DynamoDBAttribute
    public List<SectionItem> data;

    @DynamoDBAttribute
    public String title;

    public SectionInfo() {
        // Both lists start empty so readers get an empty list rather than null until a setter
        // runs.
        this.data = new ArrayList();
        this.book_links = new ArrayList();
    }

    public List<SectionItem> getBook_links() {
        return this.book_links;
    }

    public List<SectionItem> getData() {
        return this.data;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBook_links(List<SectionItem> list) {
        this.book_links = list;
    }

    public void setData(List<SectionItem> list) {
        this.data = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
