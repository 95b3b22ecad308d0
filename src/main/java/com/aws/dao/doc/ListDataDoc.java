/*
 * A nested mapper document describing one list section by data type, title, data path and list
 * style, plus four int values pint1, pint2, pStr1 and pStr2 that the class only stores and
 * returns.
 */
package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

@DynamoDBDocument
public class ListDataDoc implements Serializable{

	/**
	 * All five int attributes default to 0, and title and dataPath default to null; no setter
	 * checks its input, so any value goes to storage as given.
	 */
	@DynamoDBAttribute
	public int dataType; 
	
	@DynamoDBAttribute
	public String title;
	
	@DynamoDBAttribute
	public String dataPath;
	@DynamoDBAttribute
	public int listStyle;
	
	@DynamoDBAttribute
	public int pint1;
	@DynamoDBAttribute
	public int pStr1;
	@DynamoDBAttribute
	public int pStr2;
	@DynamoDBAttribute
	public int pint2;
	
	
	public String getDataPath() {
		return dataPath;
	}
	public int getDataType() {
		return dataType;
	}
	public int getListStyle() {
		return listStyle;
	}
	public int getPint1() {
		return pint1;
	}
	public int getPint2() {
		return pint2;
	}
	public String getTitle() {
		return title;
	}
	public int getpStr1() {
		return pStr1;
	}
	public int getpStr2() {
		return pStr2;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setListStyle(int listStyle) {
		this.listStyle = listStyle;
	}
	public void setPint1(int pint1) {
		this.pint1 = pint1;
	}
	public void setPint2(int pint2) {
		this.pint2 = pint2;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setpStr1(int pStr1) {
		this.pStr1 = pStr1;
	}
	public void setpStr2(int pStr2) {
		this.pStr2 = pStr2;
	}
}
