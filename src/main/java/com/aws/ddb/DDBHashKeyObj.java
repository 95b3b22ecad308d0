/*
 * Lets generic code read and set any item's hash key.
 */
package com.aws.ddb;

public interface DDBHashKeyObj {

    Object hashKey();

    void setHashKey(Object key);
}
