/*
 * Closes the loading dialog, opens the recommendation screen for the current book, then finishes
 * this activity.
 */
package com.wellevel.ui.open

import com.app.core.js.UriHelper
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.ui.ReadRecommendActivity

internal fun  OpenBookReadActivity.saveProcessAndJumpToRecommend2()
{
    dismissLoading()
    //跳转到推荐界面
    val readBook = ReadHelper.readBookData ?: return
    // If either book data or start data is null, it returns after closing the dialog, without
    // navigating or finishing.
    val startdata = ReadHelper.readStartData ?: return
    val url = ReadRecommendActivity.Instance(this,readBook.dbIdSafty,startdata.srcBookId,readBook.cateName.toString(),readBook.isFinished)
    UriHelper.startActivitySafty(this,url)
    finish()
}
