package com.app.core.exception;

import com.biko.reader.R;
import com.wellevel.ui.App;

/**
 * The message is the txt_server_no_use string, loaded from App.INSTANCE resources when
 * constructed.
 */
public class NetErrorUnhostException extends NetErrorException {
    public NetErrorUnhostException() {
        super(App.INSTANCE.getResources().getString(R.string.txt_server_no_use));
    }
}
