/*
 * Payment check used by other code.
 */
package com.wellevel.ppdata;

public class PayUtil {


    /**
     * 目前总是视为已支付
     */
    public static final boolean isPayed(String sku) {
        return true;
    }



}
