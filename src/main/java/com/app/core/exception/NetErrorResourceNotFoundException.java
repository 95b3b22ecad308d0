package com.app.core.exception;

import com.biko.reader.R;
import com.wellevel.ui.App;

/**
 * The message is loaded from App.INSTANCE resources at construction, so App.INSTANCE must already
 * be set.
 */
public class NetErrorResourceNotFoundException extends NetErrorException {
    public NetErrorResourceNotFoundException() {
        super(App.INSTANCE.getResources().getString(R.string.ss_hint_neterror_404));
    }
}
