/*
 * Saves one reading-progress snapshot through ReadHelper when run, then logs reading time on the
 * application instance.
 */
package com.wellevel.reader.core.view

import com.wellevel.ui.App

/**
 * 保存阅读进度任务
 *
 * @param data 阅读进度数据对象
 */
private class ReadProgressSaveTask(private val data: ReadHelper.ReadProgressData) : Runnable {
    override fun run() {
        ReadHelper.doSaveReadProgressSafety(data)
        App.INSTANCE.logReadTime()
    }
}
