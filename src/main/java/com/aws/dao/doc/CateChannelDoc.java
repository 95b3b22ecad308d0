package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One channel of CateConfigDao: a title (e.g. "男生") and its category items in display order.
 */
@DynamoDBDocument
public class CateChannelDoc implements Serializable {
	@DynamoDBAttribute
	public String title;
	@DynamoDBAttribute
	public List<CateItemDoc> data = new ArrayList<>();

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<CateItemDoc> getData() {
		return data;
	}
	public void setData(List<CateItemDoc> data) {
		this.data = data;
	}
}
