/*
 * Resumes reading on the held reader activity whenever the dialog it listens to closes.
 */
package com.wellevel.ui;

import android.content.DialogInterface;

class ResumeOnDismissListener implements DialogInterface.OnDismissListener {

    BaseReadActivity activity;

    @Override

    public void onDismiss(DialogInterface dialogInterface) {
        activity.resumeReading();
    }

}
