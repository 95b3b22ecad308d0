package com.wellevel.ui.search

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.wellevel.ui.App
import io.allarix.biko.base.BaseViewModel
import io.allarix.biko.data.entities.SearchBook
import io.legado.app.model.webBook.WebBook
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Searches all enabled book sources in parallel. A non-empty key starts a new search, an empty key
 * loads the next page of the current one. Results are stored in the search-book table and shown
 * one row per name and author, exact name matches first.
 */
class SearchViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * Searches every enabled book source for [key] (page [page]) in parallel, stores the finds
         * that [keep] accepts and hands each source's to [onFound] on the main thread.
         */
        suspend fun searchSources(key: String, page: Int, keep: (SearchBook) -> Boolean, onFound: (List<SearchBook>) -> Unit) {
            val db = App.INSTANCE.db
            val sources = withContext(Dispatchers.IO) { db.bookSourceDao().allEnabled() }
            coroutineScope {
                sources.forEach { source ->
                    launch(Dispatchers.IO) {
                        try {
                            val books = WebBook(source).searchBookSuspend(this, key, page).filter(keep)
                            if (books.isNotEmpty()) {
                                db.searchBookDao().insert(*books.toTypedArray())
                                withContext(Dispatchers.Main) { onFound(books) }
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    val searchBookLiveData = MutableLiveData<List<SearchBook>>()
    val isSearchLiveData = MutableLiveData<Boolean>()
    var searchKey: String = ""
    var isLoading = false
    private var searchPage = 1
    private var searchJob: Job? = null
    private val searchBooks = arrayListOf<SearchBook>()

    fun search(key: String) {
        if (key.isNotEmpty()) {
            stop()
            searchKey = key
            searchPage = 1
            searchBooks.clear()
            searchBookLiveData.value = emptyList()
        } else if (searchKey.isEmpty()) {
            return
        } else {
            searchPage++
        }
        val searchKey = searchKey
        val page = searchPage
        isLoading = true
        isSearchLiveData.value = true
        val job = launch {
            try {
                searchSources(searchKey, page, { true }) { merge(searchKey, it) }
            } finally {
                // a search stopped for a new one leaves the state to the new one
                if (searchJob == coroutineContext[Job]) {
                    isLoading = false
                    isSearchLiveData.value = false
                }
            }
        }
        searchJob = job
    }

    private fun merge(key: String, books: List<SearchBook>) {
        books.forEach { book ->
            if (searchBooks.none { it.name == book.name && it.author == book.author }) {
                if (book.name == key) {
                    val firstOther = searchBooks.indexOfFirst { it.name != key }
                    searchBooks.add(if (firstOther < 0) searchBooks.size else firstOther, book)
                } else {
                    searchBooks.add(book)
                }
            }
        }
        searchBookLiveData.value = ArrayList(searchBooks)
    }

    fun stop() {
        searchJob?.cancel()
        searchJob = null
        isLoading = false
        isSearchLiveData.value = false
    }

    /** The stored result for [name] and [author] (first source), null when none, given on Main. */
    fun getSearchBook(name: String, author: String, success: (SearchBook?) -> Unit) {
        launch {
            val book = withContext(Dispatchers.IO) {
                App.INSTANCE.db.searchBookDao().getFirstByNameAuthor(name, author)
            }
            success(book)
        }
    }
}
