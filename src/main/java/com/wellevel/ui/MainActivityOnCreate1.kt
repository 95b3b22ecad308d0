/*
 * Startup work run as an Observable source. It refreshes the config data and may start a lookup of
 * the new-user transfer record. At most once every three days, it also fetches up to 20 primer
 * books per stored user tag into the local database. Exceptions are printed and swallowed, and the
 * emitter completes without emitting.
 */
package com.wellevel.ui

import com.app.core.rx2.RxUtil
import com.app.core.utils.TimeUtil
import com.wellevel.databrain.DataHelper
import com.wellevel.db.PrimerBook
import com.wellevel.util.AppSettings
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object MainActivityOnCreate1 : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        try {
            App.INSTANCE().updateConfigData()
            // The lookup runs through RxUtil.IO2Main with MainActivityOnCreate1_2 as its observer;
            // its result does not feed this emitter.
            if (AppSettings.getInstance().checkWMTrans()) {
                RxUtil.IO2Main(MainActivityOnCreate1_1)
                    .subscribe(MainActivityOnCreate1_2())
            }
            // 同步用户首页推荐书籍
            val lastSyncRecommendBooksTimeStamp =
                AppSettings.getInstance().lastSyncRecommendBooksTimeStamp()
            // 3 * 24 * 3600 = 259200 seconds; a last sync at 1000000 triggers again only once the
            // clock is past 1259200.
            if (TimeUtil.getTimeInSeconds() - lastSyncRecommendBooksTimeStamp > 3 * 24 * 3600) { //超过三天同步一次
                val tags = AppSettings.getInstance().getUserBookTags()
                // Iterates over a copy of the tags.
                for (tag in ArrayList<Int>(tags)) {
                    // A try block per tag lets one failed tag skip only itself; the timestamp is
                    // still advanced afterwards.
                    try {
                        val primerBooks = ArrayList<PrimerBook>()
                        primerBooks.addAll(DataHelper.fetchUserFetchPrimerBookByTag(tag, 20))
                        App.INSTANCE.dbHelper.primerBookDao()
                            .createOrUpdatePrimerBookDatas(primerBooks)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                AppSettings.getInstance().setLastSyncRecommendBooksTimeStamp(TimeUtil.getTimeInSeconds())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached even after a caught exception, so subscribers always get completion.
        emitter.onComplete()
    }


}
