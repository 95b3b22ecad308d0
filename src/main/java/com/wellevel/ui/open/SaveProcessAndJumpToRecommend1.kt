/*
 * Shows a save-progress loading dialog on the main thread, then suspends the caller for two
 * seconds.
 */
package com.wellevel.ui.open

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 在主线程显示保存进度提示，然后等待两秒
 * */
internal suspend fun  CoroutineScope.saveProcessAndJumpToRecommend1(activity: OpenBookReadActivity)
{
    try{
        // launch returns at once, so the delay runs alongside the dialog call.
        launch(Dispatchers.Main) { activity.showLoading("保存进度中...") }
        delay(2000)
    }catch (e:Throwable){
        e.printStackTrace()
    }
}
