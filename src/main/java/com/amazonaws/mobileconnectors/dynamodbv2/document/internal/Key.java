package com.amazonaws.mobileconnectors.dynamodbv2.document.internal;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.util.HashMap;

/**
 * A map of DynamoDb key attributes to their values.
 */
public class Key extends HashMap<String, AttributeValue> {

    /** Creates an empty key. */
    public Key() {
        this(new HashMap<String, AttributeValue>());
    }

    /**
     * Creates a key using the specified map.
     *
     * @param m the map whose entries are copied into this key
     */
    public Key(java.util.Map<String, AttributeValue> m) {
        // Copies the entries of m, so later changes to m do not show in this key; a null m throws.
        super(m);
    }
}
