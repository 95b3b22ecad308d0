/*
 * Holds one promotion as a row of the Room table t_pushdata keyed by pushid. A row carries the
 * delivery window, caps on how often the promotion may be shown and clicked, running show and
 * click counts, and the text, cover and data URI to display. isAvaliable compares the counts with
 * the caps. onExposed and onClicked raise the counts on this object only, so the row changes only
 * when the object is written back. Equality and hashing look at pushid alone.
 */
package com.wellevel.db;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

@Entity(tableName = "t_pushdata"
)
public class PushDetailData implements Serializable {


    @NonNull
    @PrimaryKey
    public String pushid;//推广id

    @ColumnInfo
    public long startDate;//投放开始

    @ColumnInfo
    public long endDate;

    @ColumnInfo
    public int showLimit;
    @ColumnInfo
    public int clickLimit;//总点击量限制

    /**
     * Both counters start at 0 for objects built in code and change through onExposed, onClicked
     * or their setters.
     */
    @ColumnInfo
    public int showedCnt = 0;//总曝光
    @ColumnInfo
    public int clickedCnt = 0;//总点击


    @ColumnInfo
    public String adCover;

    @ColumnInfo
    public String adText;

    @ColumnInfo
    public String adOkText;

    @ColumnInfo
    public String dataUri;
    @ColumnInfo
    public int posId;

    /**
     * Two objects with the same pushid are equal even when their counters or content differ; a
     * null pushid on this object throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushDetailData that = (PushDetailData) o;
        return pushid.equals(that.pushid);
    }

    /**
     * Both branches give the same number, because Objects.hash hashes its arguments with
     * Arrays.hashCode. The check only avoids calling java.util.Objects below API 19, where that
     * class does not exist.
     */
    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(pushid);
        } else {
            return Arrays.hashCode(new Object[]{pushid});
        }
    }


    public String getDataUri() {
        return dataUri;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    public void setClickLimit(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    public int getShowedCnt() {
        return showedCnt;
    }

    public void setShowedCnt(int showedCnt) {
        this.showedCnt = showedCnt;
    }

    public int getClickedCnt() {
        return clickedCnt;
    }

    public void setClickedCnt(int clickedCnt) {
        this.clickedCnt = clickedCnt;
    }

    public String getAdCover() {
        return adCover;
    }

    public void setAdCover(String adCover) {
        this.adCover = adCover;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAdOkText() {
        return adOkText;
    }

    public void setAdOkText(String adOkText) {
        this.adOkText = adOkText;
    }


    /**
     * Uses strict comparisons, so showLimit 3 with showedCnt 3 gives false, and a limit of 0
     * always gives false. startDate and endDate are not consulted here.
     */
    public boolean isAvaliable() {
        return this.showedCnt < showLimit && this.clickedCnt < clickLimit;
    }

    /**
     * Adds one without checking showLimit, so the count can pass the cap, after which isAvaliable
     * reports false.
     */
    public void onExposed() {
        this.showedCnt = this.showedCnt + 1;
    }

    public void onClicked() {
        this.clickedCnt = this.clickedCnt + 1;
    }


    @NonNull
    public String getPushid() {
        return pushid;
    }

    public void setPushid(@NonNull String pushid) {
        this.pushid = pushid;
    }

    public int getPosId() {
        return posId;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }
}
