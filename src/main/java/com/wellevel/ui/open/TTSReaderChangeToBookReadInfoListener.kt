/*
 * Handles book-info callbacks while the TTS reader switches source. It shows loading at the start,
 * stores the loaded BookData in ReadHelper and then requests a full directory download. On failure
 * it restores the reading data saved before the change.
 */
package com.wellevel.ui.open

import com.wellevel.db.BookData
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil

import io.allarix.biko.data.entities.BaseBook

import kotlin.jvm.internal.Ref

class TTSReaderChangeToBookReadInfoListener(private val ref: Ref.ObjectRef<Any?>,val activity:TTSReaderActivity,
private val book:BaseBook): ReadHelper.BookReadInfoListener {
	override fun onLoadStart() {
		activity.showLoading("获取图书信息中...")
	}

	override fun onBookReadInfoReady(o: BookData) {
		activity.dismissLoading()
		ReadHelper.readBookData=o
		// The shared ref must hold a directory listener or null, because of the cast.
		activity.viewModel().doDownloadDir(o,null,ReadHelper.DIR_LOAD_MODE.DIR_LOAD_FULL,ref.element as TTSReaderChangeToDirInfoListener?)
	}

	override fun onBookReadInfoFailed(e: Throwable) {
		activity.dismissLoading()
		ToastUtil.showToast("获取图书信息失败")
		ReadHelper.restoreReadingDataForChangeSource()
	}
}
