/*
 * Adds an int price to the user-data response; its four overrides only call super, so their
 * results come from the inherited versions unchanged.
 */
package com.aws.lamda.v1;

import java.io.Serializable;

public class LamdaWithUserDataAndPayloadRespMessage extends LamdRespWithUserDataMessage implements Serializable {

    public int price;

    @Override
    public boolean isBalanceNotEnough() {
        return super.isBalanceNotEnough();
    }

    @Override
    public boolean isDiamondNotEnough() {
        return super.isDiamondNotEnough();
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess();
    }

    @Override
    public boolean skuNotExist() {
        return super.skuNotExist();
    }
}
