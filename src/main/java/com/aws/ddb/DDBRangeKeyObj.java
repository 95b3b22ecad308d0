/*
 * Adds range key access for items keyed by hash and range.
 */
package com.aws.ddb;

public interface DDBRangeKeyObj extends DDBHashKeyObj {

    Object rangeKey();

    void setRangeKey(Object key);
}
