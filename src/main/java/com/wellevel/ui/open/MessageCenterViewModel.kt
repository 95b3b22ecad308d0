/*
 * Serves notices page by page from the local database, keeping in offset how many rows have been
 * read so far and posting each page to noticeData.
 */
package com.wellevel.ui.open

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.aws.dao.business.NoticeData
import com.wellevel.ui.App

import io.allarix.biko.base.BaseViewModel

/**
 * message view model
 * @property offset Int
 * @property noticeData MutableLiveData<List<NoticeData>>
 * @constructor
 */
class MessageCenterViewModel(application: Application) : BaseViewModel(application) {
  val noticeData = MutableLiveData<List<NoticeData>>()
  var offset = 0

  /**
   * A positive msgCenterState posts an empty list and leaves offset unchanged. Otherwise, with
   * offset 0 and pageSize 20, a page of 20 rows moves offset to 20.
   */
  fun loadData(pageSize: Int) {
    if(App.INSTANCE.appServerInfo.msgCenterState > 0) {
      // display empty list
      noticeData.postValue(ArrayList<NoticeData>())
      return
    }

    execute {
      var dataList = App.INSTANCE.dbHelper.noticeDataDao().queryPage(offset, pageSize)
      offset += dataList.size
      noticeData.postValue(dataList)
    }
  }
}
