/*
 * Click listener that only calls closeWMTrans on AppSettings.
 */
package com.wellevel.ui

import android.view.View
import com.wellevel.util.AppSettings

object MainActivityShowUserTransDialog3 : View.OnClickListener {
    override fun onClick(v: View?) {
        AppSettings.getInstance().closeWMTrans()
    }
}
