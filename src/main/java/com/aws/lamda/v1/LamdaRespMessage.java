package com.aws.lamda.v1;

import java.io.Serializable;

/**
 * Status part of every Lambda response: code 0 is success, the other codes name why the server
 * refused the order.
 */
public class LamdaRespMessage implements Serializable {
    public static final int CODE_OK = 0;
    public static final int CODE_SKU_NOT_EXIST = 1;
    public static final int CODE_DIAMOND_NOT_ENOUGH = 2;
    public static final int CODE_BALANCE_NOT_ENOUGH = 3;

    public int code = -1;
    public String msg;

    public boolean isSuccess() {
        return code == CODE_OK;
    }

    public boolean skuNotExist() {
        return code == CODE_SKU_NOT_EXIST;
    }

    public boolean isDiamondNotEnough() {
        return code == CODE_DIAMOND_NOT_ENOUGH;
    }

    public boolean isBalanceNotEnough() {
        return code == CODE_BALANCE_NOT_ENOUGH;
    }
}
