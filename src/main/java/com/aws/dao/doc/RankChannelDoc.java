/*
 * Both fields carry DynamoDBAttribute and have a getter and setter, which lets the mapper read and
 * write them.
 */
package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One channel (tab) of RankConfigDao: a title and its rank items in display order.
 */
@DynamoDBDocument
public class RankChannelDoc implements Serializable {
	@DynamoDBAttribute
	public String title;
	@DynamoDBAttribute
	public List<RankItemDoc> data = new ArrayList<>();

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<RankItemDoc> getData() {
		return data;
	}
	public void setData(List<RankItemDoc> data) {
		this.data = data;
	}
}
