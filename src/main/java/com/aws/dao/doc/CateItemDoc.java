/*
 * A map-shaped value that DynamoDBMapper stores nested inside another item's attribute rather than
 * as a table row of its own, describing one category entry by data type, title, data path, cover
 * and book count, plus an extra int pint1.
 */
package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

@DynamoDBDocument
public class CateItemDoc implements Serializable{

	@DynamoDBAttribute
	public int pint1;
	@DynamoDBAttribute
	public int dataType; 
	@DynamoDBAttribute
	public String title;
	@DynamoDBAttribute
	public String dataPath;
	
	@DynamoDBAttribute
	public String cover;
	@DynamoDBAttribute
	public int bookCount;
	
	/**
	 * Leaves every field at its Java default: 0 for the ints and null for the strings.
	 */
	public CateItemDoc(){
	}
	/**
	 * Sets every field except pint1, which stays 0 until setPint1 is called.
	 */
	public CateItemDoc(int dataType, String title, String dataPath,
			String cover, int bookCount) {
		super();
		this.dataType = dataType;
		this.title = title;
		this.dataPath = dataPath;
		this.cover = cover;
		this.bookCount = bookCount;
	}
	public int getBookCount() {
		return bookCount;
	}
	public String getCover() {
		return cover;
	}
	public String getDataPath() {
		return dataPath;
	}
	public int getDataType() {
		return dataType;
	}
	public int getPint1() {
		return pint1;
	}
	public String getTitle() {
		return title;
	}
	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setPint1(int pint1) {
		this.pint1 = pint1;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
