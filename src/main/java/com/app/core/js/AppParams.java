/*
 * Holds app, build and device values in a bean that is either turned into JSON with Gson or
 * rendered as a plain-text block for a feedback email. Setters for the numeric and identity fields
 * return this so calls can be chained. The five locale and device setters return void.
 */
package com.app.core.js;

import android.os.Build;

import com.wellevel.firebase.AccountSyncService;
import com.wellevel.ui.App;
import com.wellevel.util.Base64Utils;
import com.google.gson.Gson;
import com.wang.avi.R;

import java.io.Serializable;

/**
 * Field names are also the keys that toGson writes, so renaming a field changes the JSON.
 */
public final class AppParams implements Serializable {
    private int appcode;
    private int apicode;
    private int feedapi;
    private int uriapi;
    /**
     * plat is final and always 0. Gson still writes it, since by default it skips only static and
     * transient fields.
     */
    private final int plat = 0;
    private int verCode;
    private String channel;
    private String uid;
    private String deviceId;
    private String verName;
    private String mobile_code;
    private String mobile_ver;
    private String mobile_brand;
    private String scountry;
    private String lan;

    public AppParams() {

    }

    public int getApicode() {
        return apicode;
    }

    public int getAppcode() {
        return appcode;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFeedapi() {
        return feedapi;
    }

    public String getLan() {
        return lan;
    }

    public String getMobile_brand() {
        return mobile_brand;
    }

    public String getMobile_code() {
        return mobile_code;
    }

    public String getMobile_ver() {
        return mobile_ver;
    }

    public String getScountry() {
        return scountry;
    }

    public String getUid() {
        return uid;
    }

    public int getUriapi() {
        return uriapi;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public int getPlat() {
        return plat;
    }

    public AppParams setApicode(int apicode) {
        this.apicode = apicode;
        return this;
    }

    public AppParams setAppcode(int appcode) {
        this.appcode = appcode;
        return this;
    }

    public AppParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AppParams setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public AppParams setFeedapi(int feedapi) {
        this.feedapi = feedapi;
        return this;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setMobile_brand(String mobile_brand) {
        this.mobile_brand = mobile_brand;
    }

    public void setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
    }

    public void setMobile_ver(String mobile_ver) {
        this.mobile_ver = mobile_ver;
    }

    public void setScountry(String scountry) {
        this.scountry = scountry;
    }

    public AppParams setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public AppParams setUriapi(int uriapi) {
        this.uriapi = uriapi;
        return this;
    }

    public AppParams setVerCode(int verCode) {
        this.verCode = verCode;
        return this;
    }

    public AppParams setVerName(String verName) {
        this.verName = verName;
        return this;
    }

    /**
     * Builds a CRLF-separated text block headed by the app name and the current user ID. Brand and
     * OS version are read from Build, not from the mobile_brand or mobile_ver fields.
     */
    public String toEmail() {
        StringBuilder sb = new StringBuilder();
        sb.append(App.INSTANCE.getString(R.string.app_name)).append(" 用户ID:[").append(AccountSyncService.getCurrentUserID()).append("]");
        // Concatenating a null field prints the text "null", e.g. an unset channel gives
        // "channel:null".
        sb.append("\r\nchannel:" + channel);
        sb.append("\r\nuid:" + uid);
        sb.append("\r\ndeviceId:" + deviceId);
        sb.append("\r\nverName:" + verName);
        sb.append("\r\nverCode:" + verCode);
        sb.append("\r\nbrand:" + Build.BRAND);
        sb.append("\r\nmobile-ver:[" + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT + "," + Build.MODEL + "]");

        try {
            // scountry and lan are joined into one bracketed string, UTF-8 encoded, then Base64
            // encoded. If encoding throws, only this line is left out and the rest is still
            // returned.
            sb.append("\r\n other: " + Base64Utils.encode(("[scountry:" + scountry + ",lan:" + lan + "]").getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public String toGson() {
        // A default Gson leaves null fields out, so an unset channel has no key in the JSON.
        return new Gson().toJson(this);
    }
}
