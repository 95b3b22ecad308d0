package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

/**
 * A search tag: the title shown (and searched for) and the app uri opened when it is tapped.
 */
@DynamoDBDocument
public class TagDoc implements Serializable {
	@DynamoDBAttribute
	public String title;
	@DynamoDBAttribute
	public String uri_data;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUri_data() {
		return uri_data;
	}
	public void setUri_data(String uri_data) {
		this.uri_data = uri_data;
	}
}
