/*
 * Adds query parameters to URL strings and splits a URL into its base and its parameters. It works
 * on raw text and does no decoding.
 */
package com.app.core.js;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UrlHelper {

    public static String addUrlParam(String url, String p, String value) {
        StringBuilder sb = new StringBuilder(url);
        p = p + "=";
        // Looks for the key plus "=" after "?" or "&", so an existing key is never overwritten.
        // e.g. adding id to "a?idx=1" gives "a?idx=1&id=v".
        if (!url.contains("?" + p) && !url.contains("&" + p)) {
            if (!url.contains("?")) {
                sb.append("?").append(p).append(value);
            } else {
                sb.append("&").append(p).append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the base under "URL" and each parameter under its own key; a repeated key keeps its
     * last value. Without "?", the whole URL is also read as the parameter text.
     */
    public static HashMap<String, String> parse(String url) {
        String urlKey = "";
        String urlMap = "";
        if (url.contains("?")) {
            urlKey = url.substring(0, url.indexOf('?'));
            if (url.indexOf('?') + 1 < url.length()) {
                urlMap = url.substring(url.indexOf('?') + 1);
            }
        } else {
            urlKey = url;
            urlMap = url;
        }
        HashMap<String, String> params2U = new HashMap<>();


        params2U.put("URL", urlKey);
        // a first parameter whose value is itself a URL is kept whole
        boolean isCommentUrl = urlMap.matches("[^=&]*=https?://.*");

        if (isCommentUrl) {
            String k = urlMap.substring(0, urlMap.indexOf("="));
            String v = urlMap.substring(urlMap.indexOf("=") + 1);
            params2U.put("URL", urlKey);
            params2U.put(k, v);
        } else {
            List<String> params;
            if (urlMap.contains("&"))
                params = Arrays.asList(urlMap.split("&"));
            else {
                params = new ArrayList<>();
                params.add(urlMap);

            }
            for (String param : params) {
                if (param.contains("=")) {
                    // Splits at the first "=" only, so values may contain "=".
                    String[] paramArr = param.split("=", 2);
                    if (paramArr.length == 1) {
                        params2U.put(paramArr[0], "");
                    } else {
                        params2U.put(paramArr[0], paramArr[1]);
                    }
                } else {
                    // A piece without "=" is kept under "errorParam"; e.g. the empty query of "a?"
                    // stores "" there.
                    params2U.put("errorParam", param);
                }
            }
        }
        return params2U;
    }
}
