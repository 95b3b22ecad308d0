package com.app.core.libs.repo;

/**
 * A request failure whose message is the id of the request that failed.
 */
public class ThrowableWithReqId extends Throwable {
    public ThrowableWithReqId(Throwable cause, String reqId) {
        super(reqId, cause);
    }
}
