/*
 * Holds client identity values (application name, channel ids and version) behind a lazily created
 * singleton. init fills them with fixed literals. Each getter re-runs init when its field is still
 * empty or -1, and that also overwrites any value set through setVersionName.
 */
package com.wellevel.util;

import android.text.TextUtils;

public class ClientParams {
    public ClientParams setVersionName(String versionName){
        this.mVersionName = versionName;
        return this;
    }

    private static ClientParams clientParams;
    /**
     * Synchronized on the class, so only one instance is created and initialised.
     */
    public static final synchronized ClientParams Instance() {
        if (null == clientParams) {
            clientParams = new ClientParams();
            clientParams.init();
        }
        return clientParams;
    }

    private String mApplicationName;
    private String mCnid;

    private int mVersionCode = -1;
    private String mVersionName;

    private String mUmengChannel;

    /**
     * Preset here and not assigned by init.
     */
    private String uid = "5460334";

    private String mSvnCode;

    public String getApplicationName() {
        if (TextUtils.isEmpty(mApplicationName)) {
            init();
        }
        return mApplicationName;
    }

    public String getCnid() {
        if (TextUtils.isEmpty(mCnid)) {
            init();
        }
        return mCnid;
    }

    public String getUid() {
        return uid;
    }

    public String getUmengChannel() {
        if (TextUtils.isEmpty(mUmengChannel)) {
            init();
        }
        return mUmengChannel;
    }

    public int getVersionCode() {
        if (mVersionCode == -1) {
            init();
        }
        return mVersionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(mVersionName)) {
            init();
        }
        return mVersionName;
    }

    public String getPkgName() {
        return "com.mianfeia.book";
    }

    /**
     * Assigns every field except uid each time, so calling it after setVersionName returns the
     * version name to its literal.
     */
    public void init() {

        mVersionName = "2.1.0";
        mVersionCode = 70;
        mApplicationName = "cxb";
        mCnid = "1062";
        mSvnCode = "8546";
        mUmengChannel = "FreeShu_damai7";
    }
}
