/*
 * Obtains a pooled Message with no target Handler, setting only what.
 */
package com.app.core;

import android.os.Message;

public class XMessage {
    public static Message obtain( int what ) {
        return Message.obtain(null, what) ;
    }
}
