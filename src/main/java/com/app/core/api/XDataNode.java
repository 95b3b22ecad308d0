package com.app.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.app.core.js.UriHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * One item of a feed page. The payload arrives as raw JSON and is read, on first use, as the
 * XNodeData class its data_type names.
 */
public class XDataNode implements Serializable {
    private int data_type;
    private JsonObject nodeData;
    private transient XNodeData.BaseNodeData parsed;

    public int getData_type() {
        return data_type;
    }

    public XNodeData.BaseNodeData getNodeData() {
        if (parsed == null && nodeData != null) {
            parsed = new Gson().fromJson(nodeData, XNodeData.classOf(data_type));
        }
        return parsed;
    }

    /**
     * Opens the node's uri through the app's uri router.
     */
    public static void onClick(Context context, XNodeData.BaseNodeData node) {
        if (context != null && node != null && !TextUtils.isEmpty(node.getUri())) {
            UriHelper.openUri(context, node.getUri(), "feeds");
        }
    }
}
