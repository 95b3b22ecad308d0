/*
 * Resolves a book for the chapter-list screen and loads its table of contents, publishing results
 * through LiveData. initBook must run first: it looks the URL up among stored books, then search
 * results, and when no record has a tocUrl it fetches the book info through a WebBook built from
 * the bookOrigin source. loadDir then works on book.value, preferring stored chapters, else
 * parsing a local book or asking the WebBook for the list. Progress and outcome go to dirLoading
 * and dirLoadState. webBook is cached across both calls, and search requests are forwarded to
 * whichever callbacks the screens registered.
 */
package io.legado.app.ui.book.chapterlist

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.app.core.content.Chapter
import com.app.core.content.ShelfDataHelper
import com.app.core.utils.TimeUtil
import com.wellevel.ui.App
import io.allarix.biko.base.BaseViewModel
import io.allarix.biko.data.entities.Book
import io.legado.app.model.localBook.LocalBook
import io.legado.app.model.webBook.WebBook
import kotlinx.coroutines.Dispatchers

class OpenBookIndexViewModel(application: Application) : BaseViewModel(application) {
    var bookUrl: String = ""
    var bookOrigin = ""

    val book: MutableLiveData<Book> = MutableLiveData()
    var webBook: WebBook? = null
    var chapterCallBack: ChapterListCallBack? = null
    var bookMarkCallBack: BookmarkCallBack? = null
    /**
     * Renames the property setter on the JVM so it doesn't clash with the explicit
     * setTtsFlag(Boolean) method declared below.
     */
    @set:JvmName("setTtsFlagProp")
    var ttsFlag = false
    val dirLoading: MutableLiveData<String> = MutableLiveData()
    /**
     * loadDir posts null here once the chapters are available and a message string when the list
     * is empty or can't be fetched.
     */
    val dirLoadState: MutableLiveData<String> = MutableLiveData()

    var readChater: Chapter? = null

    fun initBook(bookUrl: String, bookOrigin: String, readChater: Chapter?) {
        this.bookUrl = bookUrl
        this.bookOrigin = bookOrigin
        this.readChater = readChater
        execute {
            // A stored book wins; a search result is converted with toBook only when no stored
            // book exists for the URL.
            val book = App.INSTANCE().db.bookDao().getBook(bookUrl)
                ?: App.INSTANCE().db.searchBookDao().getSearchBook(bookUrl)?.toBook()
            // Covers both a missing book and one without a tocUrl, since neither can have its
            // chapter list loaded.
            if (book?.tocUrl.isNullOrEmpty()) {
                // No usable stored book: fetch its info from the book source
                if (webBook == null && bookOrigin != "loc_book") {
                    // Built only once; if the source isn't found webBook stays null and null is
                    // posted just below.
                    webBook = App.INSTANCE().db.bookSourceDao().getBookSource(bookOrigin)?.let { WebBook(it) }
                }
                val book = Book().apply {
                    origin = bookOrigin
                    this.bookUrl = bookUrl
                }
                // Local copy so the mutable property can be smart-cast after the null check.
                val webBook = webBook
                if (webBook == null) {
                    this@OpenBookIndexViewModel.book.postValue(null)
                    return@execute
                }
                try {
                    // If getBookInfoSuspend returns null, nothing at all is posted to book for
                    // this call.
                    webBook.getBookInfoSuspend(book, this)?.let {
                        it.lastCheckTime = TimeUtil.getTimeInSeconds()
                        // Inserts or updates depending on whether a row for this URL already
                        // exists.
                        if (App.INSTANCE().db.bookDao().getBook(bookUrl) == null) {
                            App.INSTANCE().db.bookDao().insert(it)
                        } else App.INSTANCE().db.bookDao().update(it)
                        // A fetched book that still has no tocUrl is reported as null, the same as
                        // a failure.
                        if (it.tocUrl.isNullOrEmpty()) {
                            this@OpenBookIndexViewModel.book.postValue(null)
                        } else {
                            this@OpenBookIndexViewModel.book.postValue(it)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    this@OpenBookIndexViewModel.book.postValue(null)
                }
            } else {
                this@OpenBookIndexViewModel.book.postValue(book)
            }
        }
    }


    fun loadDir() {
        dirLoading.postValue("加载目录中")
        execute {
            // Does nothing if no book has been published yet, so initBook's result must already be
            // in book.value.
            book.value?.let { book ->
                var bookChapterList = App.INSTANCE().db.bookChapterDao().getChapterList(book.bookUrl)
                // Stored chapters end the work at once: dirLoadState gets null below.
                if (bookChapterList.isNullOrEmpty()) {
                    if (book.isLocalBook()) {
                        LocalBook.getChapterList(book)?.let {
                            if (it.isEmpty()) {
                                dirLoadState.postValue("目录为空")
                            } else {
                                // Clears chapters stored under this URL before inserting the
                                // freshly parsed list.
                                App.INSTANCE().db.bookChapterDao().delByBook(book.bookUrl)
                                App.INSTANCE().db.bookChapterDao().insert(*it.toTypedArray())
                                App.INSTANCE().db.bookDao().update(book)
                                dirLoadState.postValue(null)
                            }
                        }
                    } else {
                        // Reuses a webBook already created by initBook, since upWebBook returns
                        // early when one exists.
                        upWebBook(bookOrigin)
                        // If webBook is null the whole chain is null and the Elvis branch posts
                        // the fetch-failure message.
                        webBook?.getChapterList(book, this)?.onSuccess(Dispatchers.IO) {
                            if (it.isNotEmpty()) {
                                // totalChapterNum is set from the list size, e.g. 120 chapters
                                // gives 120, whether the book is inserted or updated.
                                if (App.INSTANCE().db.bookDao().getBook(book.bookUrl) == null) {
                                    book.totalChapterNum = it.size
                                    App.INSTANCE().db.bookDao().insert(book)
                                } else {
                                    book.totalChapterNum = it.size
                                    App.INSTANCE().db.bookDao().update(book)
                                }
                                // Keeps the favourites entry's chapter count in step with the new
                                // total.
                                if (ShelfDataHelper.isFavBook(book.dbIdSafty)) {
                                    App.INSTANCE().dbHelper.favBookDao()
                                        .updateChapterCount("260__" + book.bookUrl, book.totalChapterNum)
                                }
                                App.INSTANCE().db.bookChapterDao().insert(*it.toTypedArray())
                                App.INSTANCE().db.bookDao().update(book)
                                dirLoadState.postValue(null)
                            } else {
                                dirLoadState.postValue("目录为空")
                            }
                        }?.onError {
                            // Errors from the chapter fetch are reported with the same message as
                            // an empty list.
                            dirLoadState.postValue("目录为空")
                        } ?: dirLoadState.postValue("获取目录失败")
                    }
                } else {
                    dirLoadState.postValue(null)
                }
            }
        }

    }

    fun setTtsFlag(ttsFlag: Boolean) {
        this.ttsFlag = ttsFlag
    }

    /**
     * Silently ignored when no bookmark callback is registered.
     */
    fun startBookmarkSearch(newText:String?) {
        bookMarkCallBack?.startBookmarkSearch(newText)
    }

    interface BookmarkCallBack {
        fun startBookmarkSearch(newText:String?)
    }

    /**
     * Silently ignored when no chapter-list callback is registered.
     */
    fun startChapterListSearch(newText:String?) {
        chapterCallBack?.startChapterListSearch(newText)
    }

    interface ChapterListCallBack {
        fun startChapterListSearch(newText: String?)
    }

    /**
     * The bookOrigin argument is only checked against the local marker, while the source is looked
     * up by the published book's own origin.
     */
    fun upWebBook(bookOrigin: String) {
        if (webBook != null) return
        // Local books have no web source
        webBook = book.value?.let{
            if (bookOrigin == "loc_book")
                null
            else
                App.INSTANCE().db.bookSourceDao().getBookSource(it.origin)?.let {
                    WebBook(it)
                }
        }?:return
    }

}
