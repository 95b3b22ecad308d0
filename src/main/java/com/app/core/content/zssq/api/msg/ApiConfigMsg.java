/*
 * Config response whose five endpoint fields form the primary ApiConfig, which is combined with
 * the backup list into an AppServerConfig.
 */
package com.app.core.content.zssq.api.msg;

import com.app.core.content.zssq.api.bean.ApiConfig;
import com.wellevel.util.AppServerConfig;

import java.util.ArrayList;
import java.util.List;

public class ApiConfigMsg extends BaseApiMsg {

    public int is_reader_only = 0;

    public String configapi;

    public String bookapi;

    public String chapterapi;

    public String comapi;

    public String userapi;

    public List<ApiConfig> config_backup = new ArrayList<>();

    public static AppServerConfig toAppServerConfig(ApiConfigMsg apiConfigMsg){
        AppServerConfig appServerConfig = new AppServerConfig();
        appServerConfig.setConfig(apiConfigMsg.defaultApiConfig());
        // Inserts the primary config at index 0 of the message's own backup list, so the list
        // handed over starts with it.
        apiConfigMsg.config_backup.add(0,apiConfigMsg.defaultApiConfig());
        appServerConfig.setConfigList(apiConfigMsg.config_backup);
        return appServerConfig;
    }

    public ApiConfig defaultApiConfig(){
        // Builds a new ApiConfig on each call from the current five endpoint fields.
        ApiConfig apiConfig = new ApiConfig();
        apiConfig.configapi = configapi;
        apiConfig.bookapi = bookapi;
        apiConfig.chapterapi = chapterapi;
        apiConfig.comapi = comapi;
        apiConfig.userapi = userapi;
        return apiConfig;
    }

}
