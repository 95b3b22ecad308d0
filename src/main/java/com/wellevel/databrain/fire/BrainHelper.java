/*
 * Turns a count of seconds into a short truncated label of whole days or whole hours.
 */
package com.wellevel.databrain.fire;

public class BrainHelper {

    public static String logDate(long mTimer) {
        long _mtime = mTimer;
        // At 86400 or more the result is days, so 90000 gives 1d; below that it is hours, so 7200
        // gives 2h and 3599 gives 0h.
        if (_mtime >= (60 * 60 * 24)) {
            _mtime = _mtime / 24;
            _mtime = _mtime / 60;
            _mtime = _mtime / 60;
            return "" + _mtime + "d";
        } else {
            _mtime = _mtime / 60;
            _mtime = _mtime / 60;
            return "" + _mtime + "h";
        }
    }
}
