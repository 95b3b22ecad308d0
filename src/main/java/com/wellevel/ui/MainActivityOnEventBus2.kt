/*
 * Consumer that ignores every delivered list, null included.
 */
package com.wellevel.ui

import com.wellevel.db.PushDetailData
import io.reactivex.functions.Consumer

object MainActivityOnEventBus2 : Consumer<List<PushDetailData>> {

    override fun accept(t: List<PushDetailData>?) {

    }
}
