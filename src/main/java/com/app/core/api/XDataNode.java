/*
 * Holds one feed item as its data_type plus raw JSON, and parses the JSON lazily: getNodeData
 * takes the payload class from XNodeData.classOf and caches the Gson result. Serialization stores
 * only the type and the JSON text, which readObject turns back into a JsonObject.
 */
package com.app.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.app.core.js.UriHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

/**
 * One item of a feed page. The payload arrives as raw JSON and is read, on first use, as the
 * XNodeData class its data_type names.
 */
public class XDataNode implements Serializable {
    private int data_type;
    private JsonObject nodeData;
    /**
     * Transient, so it is null after deserialization and gets parsed again on the next
     * getNodeData.
     */
    private transient XNodeData.BaseNodeData parsed;

    /**
     * nodeDataJson matches no field, so writeObject and readObject fill it through putFields and
     * readFields.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("data_type", int.class),
            new ObjectStreamField("nodeDataJson", String.class)
    };

    private void writeObject(ObjectOutputStream out) throws IOException {
        ObjectOutputStream.PutField fields = out.putFields();
        fields.put("data_type", data_type);
        fields.put("nodeDataJson", nodeData == null ? null : nodeData.toString());
        out.writeFields();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ObjectInputStream.GetField fields = in.readFields();
        data_type = fields.get("data_type", 0);
        String json = (String) fields.get("nodeDataJson", null);
        nodeData = json == null ? null : new Gson().fromJson(json, JsonObject.class);
    }

    public int getData_type() {
        return data_type;
    }

    public XNodeData.BaseNodeData getNodeData() {
        if (parsed == null && nodeData != null) {
            // Example: data_type 21 yields a NodeData_FeedType2; a null nodeData leaves parsed
            // null and returns null on every call.
            parsed = new Gson().fromJson(nodeData, XNodeData.classOf(data_type));
        }
        return parsed;
    }

    /**
     * Opens the node's uri through the app's uri router.
     */
    public static void onClick(Context context, XNodeData.BaseNodeData node) {
        // Skipped silently when context or node is null or the uri is empty.
        if (context != null && node != null && !TextUtils.isEmpty(node.getUri())) {
            UriHelper.openUri(context, node.getUri(), "feeds");
        }
    }
}
