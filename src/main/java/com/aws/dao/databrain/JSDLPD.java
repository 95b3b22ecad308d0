/*
 * A DynamoDB mapper entity for table JSDLPD, keyed by bid as hash key and devtoken as range key,
 * so one item exists per pair of bid and device token. Field initializers set devtoken, uid,
 * srcuid, level, dltype and way on every construction, so a new instance already carries the
 * current device and user values before any setter runs.
 */
package com.aws.dao.databrain;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.app.core.UTDIDHelper;
import com.aws.ddb.DDBRangeKeyObj;
import com.wellevel.firebase.AccountSyncService;

import java.io.Serializable;

@DynamoDBTable(tableName = "JSDLPD")
public class JSDLPD implements Serializable, DDBRangeKeyObj{
	
	@DynamoDBHashKey
	@DynamoDBAttribute
	public String bid;
	
	/**
	 * Defaults to UTDIDHelper.DeviceID() at construction; setDevtoken or setRangeKey replaces it.
	 */
	@DynamoDBRangeKey
	@DynamoDBAttribute
	public String devtoken = UTDIDHelper.DeviceID() ;

	/**
	 * Read from AccountSyncService.getCurrentUserID() once per construction, so a later change of
	 * user does not reach an existing instance.
	 */
	@DynamoDBAttribute
	public String uid = AccountSyncService.getCurrentUserID() ;
	
	@DynamoDBAttribute
	public String srcuid = "appsys";

	//当前的用户状态等级
	@DynamoDBAttribute
	public int level = 0;
	
	//下载类型
	@DynamoDBAttribute
	public int dltype = -1;  
	
	//下载通道
	@DynamoDBAttribute
	public String ch;  
	
	//下载渠道
	@DynamoDBAttribute
	public String way="h5";
	
	
	public String getBid() {
		return bid;
	}
	public String getCh() {
		return ch;
	}
	
	public String getDevtoken() {
		return devtoken;
	}
	public int getDltype() {
		return dltype;
	}
	public int getLevel() {
		return level;
	}
	public String getSrcuid() {
		return srcuid;
	}
	public String getUid() {
		return uid;
	}
	public String getWay() {
		return way;
	}
	
	/**
	 * Returns the same field the mapper uses as hash key, so both views of the key agree.
	 */
	@Override
	public Object hashKey() {
		return bid ;
	}
	
	@Override
	public Object rangeKey() {
		return devtoken;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public void setCh(String ch) {
		this.ch = ch;
	}
	public void setDevtoken(String devtoken) {
		this.devtoken = devtoken;
	}
	public void setDltype(int dltype) {
		this.dltype = dltype;
	}
	
	/**
	 * Stores k.toString(): a null k throws NullPointerException, and the Integer 7 becomes "7".
	 */
	@Override
	public void setHashKey(Object k) {
		this.bid = k.toString() ;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * Same conversion as setHashKey, applied to devtoken.
	 */
	@Override
	public void setRangeKey(Object k) {
		this.devtoken = k.toString() ;	
	}
	public void setSrcuid(String srcuid) {
		this.srcuid = srcuid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setWay(String way) {
		this.way = way;
	}
}
