/*
 * Loads one book's details for a detail screen and publishes the results through LiveData that
 * observers watch. Either initData overload sets bookUrl, title and author, then finds or builds a
 * Book on a background job and hands it to setBook. setBook posts the Book and, when its tocUrl is
 * empty, calls loadBookInfo. loadBookInfo resolves the book's source from the local database or
 * the remote store, then loadApiBookInfo fetches details, saves them and posts the result again.
 * Comments and recommendations load on their own, each with a failure flag.
 */
package com.wellevel.ui.open

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.app.core.js.JsVo
import com.app.core.utils.TimeUtil
import com.app.core.vo.ListBook
import com.aws.dao.business.CommentDao
import com.aws.ddb.DDBUtil
import com.wellevel.databrain.DataHelper
import com.wellevel.db.BookData
import com.wellevel.ui.App
import com.wellevel.util.ToastUtil

import io.allarix.biko.base.BaseViewModel
import io.allarix.biko.data.entities.BaseBook
import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookSource
import io.legado.app.model.webBook.WebBook

class OpenBookInfoViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set only by the initData overloads, so reading it before either one runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bookUrl: String
    var title: String? = null
    var author: String? = null
    var jsReadInfo: JsVo.JsReadInfo? = null

    val bookData = MutableLiveData<BaseBook>()
    val commentsListData = MutableLiveData<List<CommentDao>>()
    val commentsFailed = MutableLiveData<Boolean>()

    val recommendBooks = MutableLiveData<List<ListBook>>()
    val recommendBooksFailed = MutableLiveData<Boolean>()

    var durChapterIndex = 0




    private fun setBook(book: Book) {
        bookData.postValue(book)
        // The stored book is posted first so the screen shows it at once; a network fetch follows
        // only when tocUrl is null or empty.
        if (book.tocUrl.isNullOrEmpty()) {
            loadBookInfo(book)
        }
    }

    fun changeTo(newBook: BaseBook) {
        // Only a Book can trigger a refresh, and it passes canReName as false; a BookData is
        // posted unchanged, and any other BaseBook is ignored.
        if (newBook is Book) {this.execute {
            bookData.postValue(newBook)
            if (newBook.tocUrl.isEmpty())
                loadBookInfo(newBook, false)
        }} else if (newBook is BookData)
            bookData.postValue(newBook)
    }
    fun initData(readinfo: JsVo.JsReadInfo) {
        jsReadInfo = readinfo
        // replace removes every occurrence of the prefix, so "260__abc" becomes "abc".
        bookUrl = readinfo.bookId.replace("260__", "")
        title = readinfo.title
        author = readinfo.author
        this.execute {
            val book = readinfo.toBook()
            // The book is saved before setBook runs, so a later fetch that returns the same
            // bookUrl takes the update path.
            App.INSTANCE.db.bookDao().insert(book)
            setBook(book)
        }
    }



    fun loadBookInfo(
        book: Book,
        canReName: Boolean = true
    ) {
        this.execute {
            // For a local book nothing is fetched or posted.
            if (!book.isLocalBook) {
                App.INSTANCE.db.bookSourceDao().getBookSource(book.origin)?.let { bookSource ->
                    loadApiBookInfo(book, bookSource, canReName)
                } ?: run {
                    // source not cached locally: fetch it from the remote store
                    try {
                        DDBUtil.loadBookSource(book.origin)?.let { bookSource ->
                            App.INSTANCE.db.bookSourceDao().insert(bookSource)
                            loadApiBookInfo(book, bookSource, canReName)
                        } ?: run {
                            ToastUtil.showToast("未找到合适的源！")
                        }

                    } catch (e: Throwable) {
                        ToastUtil.showToast("网络超时")
                    }

                }
            }

        }
    }

    suspend fun loadApiBookInfo(
        book: Book,
        bookSource: BookSource,canReName: Boolean
    ) {
        try {

            val webBook = WebBook(bookSource)
            // When the result is null, bookData keeps its current value and no message is shown.
            webBook.getBookInfoSuspend(book, this, canReName = canReName)?.let {
                it.lastCheckTime = TimeUtil.getTimeInSeconds()

                // The lookup uses the fetched book's own URL to choose between insert and update.
                if (App.INSTANCE.db.bookDao().getBook(it.bookUrl) == null) {
                    App.INSTANCE.db.bookDao().insert(it)
                } else {
                    App.INSTANCE.db.bookDao().update(it)
                }
                bookData.postValue(it)
            }
        } catch (e: Throwable) {

            ToastUtil.showToast("获取图书信息失败!")
        }
    }

    fun loadComments(book: BaseBook, refresh: Boolean) {
        this.execute {
            try {
                // The third argument is the negation of refresh.
                val comments = DDBUtil.listComments(book.dbIdSafty, null,!refresh)
                commentsListData.postValue(comments.results)
            } catch (e: Exception) {
                // The flag is only ever set to true here and is never reset, so observers must
                // handle a repeated true.
                commentsFailed.postValue(true)
            }
        }
    }

    fun loadRecommendBookList() {
        this.execute {
            try {
                recommendBooks.postValue(
                    DataHelper.loadDetailRecommendBooks()
                )
            } catch (e: Throwable) {
                recommendBooksFailed.postValue(true)
            }
        }
    }

    /**
     * The saved book is checked first, then a search result converted to a Book; if neither
     * exists, nothing is posted.
     */
    fun initData(bookUrl: String, title: String?, author: String?) {
        this.bookUrl = bookUrl
        this.title = title
        this.author = author
        this.execute {
            App.INSTANCE.db.bookDao().getBook(bookUrl)?.let {
                setBook(it)
            } ?: App.INSTANCE.db.searchBookDao().getSearchBook(bookUrl)?.toBook()?.let {
                setBook(it)
            }
        }
    }
}
