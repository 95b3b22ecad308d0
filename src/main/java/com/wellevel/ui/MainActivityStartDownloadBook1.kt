/*
 * Click listener whose onClick does nothing.
 */
package com.wellevel.ui

import android.view.View

object MainActivityStartDownloadBook1 : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
