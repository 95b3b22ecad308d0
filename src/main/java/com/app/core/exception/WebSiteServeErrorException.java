package com.app.core.exception;

/**
 * Checked exception that stores an int srcType, readable through getSrcType.
 */
public class WebSiteServeErrorException extends Exception{
    private int srcType;
    public WebSiteServeErrorException(int srcType){
        this.srcType = srcType;
    }
    public int getSrcType(){
        return srcType;
    }
}
