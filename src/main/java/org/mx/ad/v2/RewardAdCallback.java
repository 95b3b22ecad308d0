package org.mx.ad.v2;

/**
 * Events of a rewarded video ad (XRewardAdV2).
 */
public interface RewardAdCallback {
    void onRewardReady();

    void onRewardLoadFailed(int errCode);

    void onRewardSuccess(String rewardType, int amount);
}
