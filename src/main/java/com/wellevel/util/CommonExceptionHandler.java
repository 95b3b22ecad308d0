/*
 * Maps known network and init exceptions to user-facing toasts and reports whether the error was
 * handled, so callers can fall back to their own handling on false.
 */
package com.wellevel.util;

import com.app.core.exception.AWSInitException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.exception.NetErrorUnhostException;
import com.biko.reader.R;

public class CommonExceptionHandler {

    /**
     * AWSInitException returns true with no message, while null or any unlisted type returns
     * false. The order of the checks matters only if these exception types extend one another.
     */
    public static boolean handle(Throwable e) {
        if (e == null) return false;
        if (e instanceof AWSInitException) {
            return true;
        } else if (e instanceof NetErrorTimeoutException) {
            ToastUtil.showToast(R.string.ss_hint_neterror_timeout);
            return true;
        } else if (e instanceof NetErrorResourceNotFoundException) {
            ToastUtil.showToast(R.string.ss_hint_neterror_404);
            return true;
        } else if (e instanceof NetErrorUnhostException) {
            ToastUtil.showToast(R.string.txt_server_no_use);
            return true;
        } else {
            return false;
        }
    }
}
