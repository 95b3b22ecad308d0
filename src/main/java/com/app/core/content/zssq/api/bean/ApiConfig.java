/*
 * Serializable holder of five API endpoint strings that starts with every field empty rather than
 * null and compares by the values of all five fields. equals and hashCode each pick an
 * implementation by SDK level, but the two branches give the same results.
 */
package com.app.core.content.zssq.api.bean;

import android.os.Build;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class ApiConfig implements Serializable {
    public String configapi;
    public String userapi;
    public String comapi;
    public String bookapi;
    public String chapterapi;
    public ApiConfig(){
        configapi = "";
        userapi = "";
        comapi = "";
        bookapi = "";
        chapterapi = "";
    }

    public String getBookapi() {
        return bookapi;
    }

    public String getChapterapi() {
        return chapterapi;
    }

    public String getComapi() {
        return comapi;
    }

    public String getConfigapi() {
        return configapi;
    }

    public String getUserapi() {
        return userapi;
    }

    public void setBookapi(String bookapi) {
        this.bookapi = bookapi;
    }

    public void setChapterapi(String chapterapi) {
        this.chapterapi = chapterapi;
    }

    public void setComapi(String comapi) {
        this.comapi = comapi;
    }

    public void setConfigapi(String configapi) {
        this.configapi = configapi;
    }

    public void setUserapi(String userapi) {
        this.userapi = userapi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ApiConfig apiConfig = (ApiConfig) o;
        // java.util.Objects only exists from API 19 (KITKAT); on older devices, Arrays.equals over
        // the five fields gives the same null-tolerant element-by-element comparison.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(configapi, apiConfig.configapi)
                    && Objects.equals(userapi, apiConfig.userapi)
                    && Objects.equals(comapi, apiConfig.comapi)
                    && Objects.equals(bookapi, apiConfig.bookapi)
                    && Objects.equals(chapterapi, apiConfig.chapterapi);
        } else {
            return Arrays.equals(new String[]{configapi, userapi, comapi, bookapi, chapterapi}, new String[]{apiConfig.configapi, apiConfig.userapi, apiConfig.comapi, apiConfig.bookapi, apiConfig.chapterapi});
        }
    }

    @Override
    public int hashCode() {
        // Objects.hash is defined as Arrays.hashCode of its arguments, so both branches yield the
        // same hash for equal objects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(configapi, userapi, comapi, bookapi, chapterapi);
        }else {
            return Arrays.hashCode(new Object[]{configapi, userapi, comapi, bookapi, chapterapi});
        }
    }
}
