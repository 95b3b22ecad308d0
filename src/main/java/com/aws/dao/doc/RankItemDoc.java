/*
 * A nested mapper document for one ranking entry, carrying a title, data path, data type,
 * list_type and pint1.
 */
package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

@DynamoDBDocument
public class RankItemDoc implements Serializable{

	/**
	 * Leaves the strings null and the ints 0 until setters fill them.
	 */
	public RankItemDoc(){}
	
	/**
	 * Parameter order differs from field order: dataType comes first and list_type last, so new
	 * RankItemDoc(2, "t", "p", 5, 1) sets dataType 2, pint1 5 and list_type 1.
	 */
	public RankItemDoc(int dataType, String title, String dataPath,
			int pint1, int list_type) {
		super();
		this.title = title;
		this.dataPath = dataPath;
		this.dataType = dataType;
		this.list_type = list_type;
		this.pint1 = pint1;
	}

	@DynamoDBAttribute
	public String title ;
	@DynamoDBAttribute
	public String dataPath;
	@DynamoDBAttribute
	public int dataType;  
	@DynamoDBAttribute
	public int list_type;
	@DynamoDBAttribute
	public int pint1;
	
	public String getDataPath() {
		return dataPath;
	}
	public int getDataType() {
		return dataType;
	}
	public int getList_type() {
		return list_type;
	}
	public int getPint1() {
		return pint1;
	}
	public String getTitle() {
		return title;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setList_type(int list_type) {
		this.list_type = list_type;
	}
	public void setPint1(int pint1) {
		this.pint1 = pint1;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
