package com.aws.dao.doc;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;

import java.io.Serializable;

/**
 * Rewarded-ad placement inside AdConfigDao: the ad unit, the reward (amount of rewardType, e.g.
 * 15 of "noad") and whether the placement is shown at all.
 */
@DynamoDBDocument
public class RewardConfigDoc implements Serializable {
	@DynamoDBAttribute
	public String adUnit;
	@DynamoDBAttribute
	public int amount;
	@DynamoDBAttribute
	public String rewardType;
	@DynamoDBAttribute
	public boolean showFlag;

	public String getAdUnit() {
		return adUnit;
	}
	public void setAdUnit(String adUnit) {
		this.adUnit = adUnit;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getRewardType() {
		return rewardType;
	}
	public void setRewardType(String rewardType) {
		this.rewardType = rewardType;
	}
	public boolean isShowFlag() {
		return showFlag;
	}
	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}
}
