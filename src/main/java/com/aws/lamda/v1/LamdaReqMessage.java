/*
 * Builds request messages that carry the app version, channel, app code, current user ID, device
 * ID and an operation-specific JSON params string. Each static factory fills the same header
 * values, with channel set to googleplay, then serializes its own arguments into params. A
 * JSONException is only printed; params stays null and the message is still returned. The fluent
 * setters let callers build or override a message field by field.
 */
package com.aws.lamda.v1;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.app.core.UTDIDHelper;
import com.wellevel.firebase.AccountSyncService;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LamdaReqMessage implements Serializable {

    /**
     * Every factory replaces this default with "googleplay"; only a message built with new and
     * left unchanged keeps it.
     */
    String channel = "1.5.4";
    String appcode = null;

    String uid = null;
    String deviceToken = null;
    String app_ver = null;
    /**
     * JSON text of the operation arguments, or null when building it failed.
     */
    String params = null;

    public String getApp_ver() {
        return app_ver;
    }

    public String getAppcode() {
        return appcode;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getParams() {
        return params;
    }

    public String getUid() {
        return uid;
    }

    public LamdaReqMessage setApp_ver(String app_ver) {
        this.app_ver = app_ver;
        return this;
    }

    public LamdaReqMessage setAppcode(String appcode) {
        this.appcode = appcode;
        return this;
    }

    public LamdaReqMessage setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LamdaReqMessage setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public LamdaReqMessage setParams(String params) {
        this.params = params;
        return this;
    }

    public LamdaReqMessage setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Params name both accounts, e.g. {"fromUID":"a","destUID":"b"}; the uid header is whatever
     * AccountSyncService reports as current, which need not be either one.
     */
    public static LamdaReqMessage buildBindUserCoreData(@NonNull String fromUid, @NonNull String destUid) {
        LamdaReqMessage msg = new LamdaReqMessage();
        msg.app_ver = "1.5.4";
        msg.channel = "googleplay";
        msg.appcode = String.valueOf(4);
        msg.uid = AccountSyncService.getCurrentUserID();
        msg.deviceToken = UTDIDHelper.DeviceID();
        try {
            JSONObject op = new JSONObject();
            op.put("fromUID", fromUid);
            op.put("destUID", destUid);
            msg.params = op.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Sends {"skuId": sku}; a null sku is dropped by JSONObject.put, giving "{}".
     */
    public static LamdaReqMessage buildExchangeVIPOrder(String sku) {
        LamdaReqMessage msg = new LamdaReqMessage();
        msg.app_ver = "1.5.4";
        msg.channel = "googleplay";
        msg.appcode = String.valueOf(4);
        msg.uid = AccountSyncService.getCurrentUserID();
        msg.deviceToken = UTDIDHelper.DeviceID();
        try {
            JSONObject op = new JSONObject();
            op.put("skuId", sku);
            msg.params = op.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Besides the parsed fields, the unparsed original JSON is sent as well, because a Google Play
     * signature is checked against that exact text.
     */
    public static LamdaReqMessage buildPayOrder(@NonNull Purchase purchase) {
        LamdaReqMessage msg = new LamdaReqMessage();
        msg.app_ver = "1.5.4";
        msg.channel = "googleplay";
        msg.appcode = String.valueOf(4);
        msg.uid = AccountSyncService.getCurrentUserID();
        msg.deviceToken = UTDIDHelper.DeviceID();
        try {
            // Parsing the purchase JSON copies all of its fields to the top level of params; a
            // malformed string throws here and leaves params null.
            JSONObject op = new JSONObject(purchase.getOriginalJson());
            op.put("signature", purchase.getSignature());        //google play signature
            op.put("originalJson", purchase.getOriginalJson());  //google play signature base
            msg.params = op.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Same payload shape as buildExchangeVIPOrder; only the factory name differs.
     */
    public static LamdaReqMessage buildRewardDiamondsOrder(String sku) {
        LamdaReqMessage msg = new LamdaReqMessage();
        msg.app_ver = "1.5.4";
        msg.channel = "googleplay";
        msg.appcode = String.valueOf(4);
        msg.uid = AccountSyncService.getCurrentUserID();
        msg.deviceToken = UTDIDHelper.DeviceID();
        try {
            JSONObject op = new JSONObject();
            op.put("skuId", sku);
            msg.params = op.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static LamdaReqMessage rewardDiamonds(int count) {
        LamdaReqMessage msg = new LamdaReqMessage();
        msg.app_ver = "1.5.4";
        msg.channel = "googleplay";
        msg.appcode = String.valueOf(4);
        msg.uid = AccountSyncService.getCurrentUserID();
        msg.deviceToken = UTDIDHelper.DeviceID();
        try {
            JSONObject op = new JSONObject();
            // The count goes in as a JSON number, e.g. 5 gives {"diamonds":5}.
            op.put("diamonds", count);
            msg.params = op.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
