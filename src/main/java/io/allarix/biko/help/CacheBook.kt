/*
 * Counts and checks the cached chapters of one BookData, and its companion runs a process-wide
 * download queue. start launches one job per srcId on an IO scope; the jobs share a single Mutex,
 * so books download one at a time. Each book's set in downloadMap shrinks as its chapters finish.
 * A srcId starting with "260__" is a rule-source book, fetched through WebBook and stored by
 * BookHelp; any other goes through BookContentFetcherCollection. Every change to the map is posted
 * as "upDownload".
 */
package io.allarix.biko.help

import android.content.Context
import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.Chapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wellevel.db.BookData
import com.wellevel.ui.App
import io.allarix.biko.data.entities.Book
import io.allarix.biko.data.entities.BookChapter
import io.legado.app.model.webBook.WebBook
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/** What is cached of one book, for the reader's download offer. */
class CacheBook(val bookData: BookData) {

    /**
     * Recomputed from the cache file list on each read.
     */
    val cacheCount: Int
        get() = BookContentFetcherCollection.listAllChapterCacheFileNames(bookData.dbIdSafty, bookData.srcId).size

    fun hasCache(chapter: Chapter): Boolean = BookContentFetcherCollection.hasChapterCached(bookData, chapter)

    /**
     * The download queue: books are downloaded one after another, chapters not yet cached only.
     * "upDownload" carries srcId -> chapters still to download, for every queued book; a book
     * leaves the map when it is done or removed.
     */
    companion object {
        // SupervisorJob keeps one failed download from cancelling the others on this scope.
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Held for a whole book's download, so queued books run one after another.
        private val queue = Mutex()
        // A key here means the book is queued or running, and makes start return early.
        private val jobs = ConcurrentHashMap<String, Job>()
        // srcId to the chapters still to download; the same map object is posted on every change.
        private val downloadMap = ConcurrentHashMap<String, CopyOnWriteArraySet<BookChapter>>()

        /**
         * Queues [downloadNum] chapters of book [srcId] from the chapter with id [startChapterId]
         * (from the first when blank or unknown). Does nothing when the book is already queued.
         */
        fun start(context: Context, srcId: String, startChapterId: String = "", downloadNum: Int = Int.MAX_VALUE) {
            // A second start for a queued book is ignored, even with another start chapter or
            // count.
            if (jobs.containsKey(srcId)) return
            val left = CopyOnWriteArraySet<BookChapter>()
            // The empty set is published before the job runs, so the book shows as queued while it
            // waits for the lock.
            downloadMap[srcId] = left
            postDownload()
            // LAZY start lets the job be stored in jobs before it runs; otherwise a fast finish
            // could run the finally block before jobs[srcId] = job and leave an entry that blocks
            // later starts.
            val job = scope.launch(start = CoroutineStart.LAZY) {
                try {
                    queue.withLock {
                        if (srcId.startsWith("260__")) {
                            downloadOpenBook(srcId, left, startChapterId, downloadNum)
                        } else {
                            downloadAppBook(srcId, left, startChapterId, downloadNum)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The two-argument removes drop only this job's own entries, so a newer start
                    // for the same book after remove keeps its entries.
                    jobs.remove(srcId, currentCoroutineContext()[Job])
                    // Posts only when this job's set was still in the map, since remove and stop
                    // post their own update.
                    if (downloadMap.remove(srcId, left)) postDownload()
                }
            }
            jobs[srcId] = job
            job.start()
        }

        fun remove(context: Context, srcId: String) {
            // A job still waiting on the Mutex is cancelled too and leaves without downloading.
            jobs.remove(srcId)?.cancel()
            downloadMap.remove(srcId)
            postDownload()
        }

        fun stop(context: Context) {
            // Each job is cancelled; their finally blocks find their sets already gone and post
            // nothing more.
            jobs.values.forEach { it.cancel() }
            jobs.clear()
            downloadMap.clear()
            postDownload()
        }

        private fun postDownload() {
            // Sends the whole map each time, so observers see every queued book, not just the one
            // that changed.
            LiveEventBus.get("upDownload").post(downloadMap)
        }

        private fun <T> select(list: List<T>, startIndex: Int, count: Int): List<T> {
            val from = startIndex.coerceAtLeast(0)
            // Comparing count with the room left before adding keeps from + count from overflowing
            // at the default Int.MAX_VALUE. With 10 items, start 7 and count 3 or more give items
            // 7 to 9.
            val to = if (count >= list.size - from) list.size else from + count.coerceAtLeast(0)
            // A start of -1 begins at 0; a start past the end gives an empty list.
            return list.subList(from.coerceAtMost(list.size), to)
        }

        private suspend fun downloadOpenBook(srcId: String, left: MutableSet<BookChapter>, startChapterId: String, downloadNum: Int) {
            val db = App.INSTANCE.db
            // Returns without downloading when the book or its source is no longer stored.
            val book: Book = db.bookDao().getBook(srcId.removePrefix("260__")) ?: return
            val webBook = db.bookSourceDao().getBookSource(book.origin)?.let { WebBook(it) } ?: return
            var chapters = db.bookChapterDao().getChapterList(book.bookUrl)
            // With no stored chapter list, the table of contents is fetched from the source,
            // saved, and the book's chapter count updated.
            if (chapters.isEmpty()) {
                chapters = coroutineScope { webBook.getChapterListSuspend(book, this, Dispatchers.IO) }
                if (chapters.isEmpty()) return
                book.totalChapterNum = chapters.size
                db.bookChapterDao().insert(*chapters.toTypedArray())
                db.bookDao().update(book)
            }
            // -1 when the id is blank or unknown, which select treats as the first chapter.
            val start = chapters.indexOfFirst { it.chapterId() == startChapterId }
            // The slice is cut before cached chapters are dropped, so cached ones still count
            // toward downloadNum.
            val pending = select(chapters, start, downloadNum).filter { !BookHelp.hasContent(book, it) }
            download(left, pending) { chapter ->
                BookHelp.saveContent(book, chapter, webBook.getContentSuspend(book, chapter))
            }
        }

        private suspend fun downloadAppBook(srcId: String, left: MutableSet<BookChapter>, startChapterId: String, downloadNum: Int) {
            val bookData = App.INSTANCE.dbHelper.getBookDataById(srcId)
                ?: BookContentFetcherCollection.getServerBook(srcId) ?: return
            val dir = BookContentFetcherCollection.getContentFetcher(srcId).getFullDirectoryFromPrimaryCacheSync(bookData)
            val chapters = dir.realChapterList
            val start = chapters.indexOfFirst { it.id == startChapterId }
            // indexed by position: the app's chapters need not carry their own index
            val pending = select(chapters.withIndex().toList(), start, downloadNum)
                .filter { !BookContentFetcherCollection.hasChapterCached(bookData, it.value) }
                .map { (position, chapter) ->
                    BookChapter(srcId, position).apply {
                        id = chapter.id
                        title = chapter.name ?: ""
                        url = chapter.url ?: ""
                    }
                }
            // Maps BookChapter ids back to the app's Chapter objects; each pending id was taken
            // from this same list.
            val byId = chapters.associateBy { it.id }
            download(left, pending) { chapter ->
                BookContentFetcherCollection.getChapterContentFromNetSyncForBatchDownload(bookData, byId.getValue(chapter.id))
                // Posts saveContent after each fetch, as BookHelp.saveContent does for rule-source
                // books.
                LiveEventBus.get("saveContent").post(chapter)
            }
        }

        /** Downloads [pending] in order, keeping [left] (the book's set in the map) to what is left. */
        private suspend fun download(left: MutableSet<BookChapter>, pending: List<BookChapter>, fetch: suspend (BookChapter) -> Unit) {
            // All pending chapters go in before the first fetch, so the posted set shows the whole
            // remaining work.
            left.addAll(pending)
            postDownload()
            for (chapter in pending) {
                // Checked between chapters, so cancellation stops the loop before the next fetch.
                currentCoroutineContext().ensureActive()
                try {
                    fetch(chapter)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the job ends; any other failure skips just that
                    // chapter.
                    throw e
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Failed chapters are removed too, so the set is empty at the end whether or not
                // each fetch succeeded.
                left.remove(chapter)
                postDownload()
            }
        }
    }
}
