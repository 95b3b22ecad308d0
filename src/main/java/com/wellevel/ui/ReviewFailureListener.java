/*
 * Logs an analytics event when a Play review API request for review info fails.
 */
package com.wellevel.ui;

import com.wellevel.databrain.fire.UEvt;
import com.google.android.play.core.tasks.OnFailureListener;

class ReviewFailureListener implements OnFailureListener {
    @Override
    public void onFailure(Exception exc) {
        UEvt.logEvent("reviewapi_info_failed");
    }
}
