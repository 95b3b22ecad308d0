/*
 * Click listener that starts the activity returned by TransHelperActivity.Instance for the
 * application context with argument 1.
 */
package com.wellevel.ui

import android.view.View

object MainActivityShowUserTransDialog2 : View.OnClickListener {
    override fun onClick(v: View?) {
        App.INSTANCE().startActivity(
            TransHelperActivity.Instance(App.INSTANCE(), 1)
        )
    }
}
