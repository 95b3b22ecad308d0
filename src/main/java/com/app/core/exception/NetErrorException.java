package com.app.core.exception;

/**
 * 网络异常类
 */
public class NetErrorException extends Exception {
    /**
     * Passes the given message straight to Exception; the other network error types here extend
     * this class.
     */
    public NetErrorException(String msg) {
        super(msg);
    }
}
