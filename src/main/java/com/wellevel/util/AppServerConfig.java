package com.wellevel.util;

import com.app.core.content.zssq.api.bean.ApiConfig;
import com.app.core.js.UriHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The API servers of the wellevel source: the config in use and the list the repos are built
 * from (the first is the working repo, the last the download repo). Cached as JSON in AppSettings.
 */
public class AppServerConfig implements Serializable {
    public ApiConfig config;
    public List<ApiConfig> configList = new ArrayList<>();

    /**
     * Used until a server list was fetched: every endpoint on the app's api host, which follows
     * the base url setting (UriHelper.BaseUrl).
     */
    public static AppServerConfig defaults() {
        ApiConfig c = new ApiConfig();
        c.configapi = UriHelper.apiUrl;
        c.userapi = UriHelper.apiUrl;
        c.comapi = UriHelper.apiUrl;
        c.bookapi = UriHelper.apiUrl;
        c.chapterapi = UriHelper.apiUrl;
        AppServerConfig r = new AppServerConfig();
        r.setConfig(c);
        r.configList.add(c);
        return r;
    }

    public void setConfig(ApiConfig config) {
        this.config = config;
    }

    public List<ApiConfig> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ApiConfig> configList) {
        this.configList = configList;
    }
}
