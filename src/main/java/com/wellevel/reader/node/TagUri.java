package com.wellevel.reader.node;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

/**
 * A tag shown under a tale ("#title#") and the uri it opens. Also stored as a nested document in
 * ReadingStateDao.
 */
@DynamoDBDocument
public class TagUri implements Serializable {

    @DynamoDBAttribute
    public String title;

    @DynamoDBAttribute
    public String uri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
