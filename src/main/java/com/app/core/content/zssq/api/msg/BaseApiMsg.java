/*
 * Status fields msg, code and success, inherited by the response messages here.
 */
package com.app.core.content.zssq.api.msg;

import java.io.Serializable;

abstract class BaseApiMsg implements Serializable {

    public String msg;

    public String code;

    public int success;
}
