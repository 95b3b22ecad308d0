/*
 * Holds a user's account state: VIP flag and expiry, diamond balance and ad-removal flag. A new
 * instance reads as non-VIP, with zero diamonds, zero expiry and removeAd false until the setters
 * fill it in.
 */
package com.aws.lamda.v1;

import java.io.Serializable;

public final class ServerUserData implements Serializable {

    private boolean vip = false;
    private int diamonds = 0;
    private long vipExpired = 0;
    private boolean removeAd = false;


    public int getDiamonds() {
        return diamonds;
    }

    public long getVipExpired() {
        return vipExpired;
    }

    public boolean isRemoveAd() {
        return removeAd;
    }

    public boolean isVip() {
        return vip;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setRemoveAd(boolean removeAd) {
        this.removeAd = removeAd;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipExpired(long vipExpired) {
        this.vipExpired = vipExpired;
    }
}
