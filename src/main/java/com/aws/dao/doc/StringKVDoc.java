/*
 * A nested mapper document holding one string key and one string value.
 */
package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

@DynamoDBDocument
public class StringKVDoc implements Serializable{
	@DynamoDBAttribute
	public String strKK ;
	
	@DynamoDBAttribute
	public String strVal ;
	
	/**
	 * Leaves both strings null; the two-argument constructor sets both at once, and neither one
	 * checks for null or empty input.
	 */
	public StringKVDoc(){
	}
	
	public StringKVDoc(String strKK, String strVal) {
		super();
		this.strKK = strKK;
		this.strVal = strVal;
	}
	public String getStrKK() {
		return strKK;
	}
	public String getStrVal() {
		return strVal;
	}
	public void setStrKK(String strKK) {
		this.strKK = strKK;
	}
	public void setStrVal(String strVal) {
		this.strVal = strVal;
	}
	
}
