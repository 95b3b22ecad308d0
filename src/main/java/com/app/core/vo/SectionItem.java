/*
 * One entry of a section, made of a link id, p_id, title and url, each a string attribute for the
 * DynamoDB mapper. The fields are public and also have plain getters and setters. No field has a
 * default, so each stays null until it is set.
 */
package com.app.core.vo;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

/**
 * Nested document type, stored inside SectionInfo's lists rather than in a table of its own.
 */
@DynamoDBDocument
public class SectionItem implements Serializable {
    @DynamoDBAttribute
    public String link_id;
    @DynamoDBAttribute
    public String p_id;
    @DynamoDBAttribute
    public String title;
    @DynamoDBAttribute
    public String url;

    public String getLink_id() {
        return this.link_id;
    }

    public String getP_id() {
        return this.p_id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
