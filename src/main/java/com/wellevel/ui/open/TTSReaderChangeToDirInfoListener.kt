/*
 * Handles directory callbacks while switching source by matching the current chapter against the
 * new chapter list. The result callbacks run on Dispatchers.Main and either open the change-source
 * config dialog or report failure. Every error, cancel or no-match path dismisses loading and
 * restores the pre-change reading data through ReadHelper.
 */
package com.wellevel.ui.open

import com.app.core.content.Chapter
import com.app.core.content.ReadDirInfo
import com.wellevel.reader.core.view.ReadHelper
import com.wellevel.util.ToastUtil

import io.allarix.biko.data.entities.BaseBook

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers

class TTSReaderChangeToDirInfoListener(private val ref: Ref.ObjectRef<Any?>,val activity:TTSReaderActivity,private val book:BaseBook): ReadHelper.DirInfoListener {
	override fun onLoadStart() {
		activity.showLoading("获取目录中...")
	}

	override fun onBookDirInfoReady(o: ReadDirInfo) {
		// This holder lets the execute block hand its matched chapter to the onSuccess callback.
		var dstChapter=Ref.ObjectRef<Chapter?>();dstChapter.element=null

		activity.viewModel().execute {
			var cr=ref.element as Chapter?
			var chapterName=cr?.name ?: ""
			// A missing chapter, or an idx whose conversion throws, falls back to index 0.
			var chapterIndex=try {
				cr?.idx?.toInt()?:0
			}catch (e:Throwable){
				0
			}
			// The match uses both the name and the index, so an empty name plus index 0 is still
			// passed on when no chapter was set.
			dstChapter.element=activity.upChangeDurChapterIndex(chapterName,chapterIndex,o.chapterList)
		}.onError(Dispatchers.Main){
			activity.dismissLoading()
			ToastUtil.showToast("换源失败")
			ReadHelper.restoreReadingDataForChangeSource()
		}.onSuccess(Dispatchers.Main){
			activity.dismissLoading()
			var tmpChapter=dstChapter.element
			if(tmpChapter!=null){
				activity.showChangeSourceConfigDialog(o,tmpChapter)
			}else{
				ToastUtil.showToast("没有合适章节")
				ReadHelper.restoreReadingDataForChangeSource()
			}
		}.onCancel(Dispatchers.Main){
			activity.dismissLoading()
			ReadHelper.restoreReadingDataForChangeSource()
		}
	}

	override fun onBookDirInfoFailed(e: Throwable?) {
		activity.dismissLoading()
		ToastUtil.showToast("换源失败")
		ReadHelper.restoreReadingDataForChangeSource()
	}
}
