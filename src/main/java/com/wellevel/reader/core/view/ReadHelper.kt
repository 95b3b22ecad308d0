/*
 * Holds the state of the book being read in one singleton and turns it into pages or spoken
 * sentences. loadOpenBookinfo, doDownloadDir and downloadChapter fill readBookData, readOpenBook,
 * readingDirInfo and the chapter caches. Ids without the "260__" prefix go through
 * BookContentFetcherCollection; prefixed ids go through the stored Book with LocalBook or WebBook.
 * prepareTxt wraps the chapter text in a StringContentBookParser, and the paging methods move its
 * index while filling screen lines measured with sfPaint. prepareTTS instead splits the text into
 * ttsContent groups followed through nowSpeak, and prepareForChangeSource saves these fields for
 * restoreReadingDataForChangeSource.
 */
package com.wellevel.reader.core.view

import android.content.Context
import android.graphics.Paint
import android.os.Message
import android.text.TextUtils
import android.util.LruCache
import com.app.core.content.BookContentFetcherCollection
import com.app.core.content.BookUtil
import com.app.core.content.Chapter
import com.app.core.content.ChapterContentCache
import com.app.core.content.ReadDirInfo
import com.app.core.content.ShelfDataHelper
import com.app.core.exception.BookCopyrightException
import com.app.core.exception.BookInfoException
import com.app.core.exception.ChapterContentErrorException
import com.app.core.exception.DirectoryNotFoundException
import com.app.core.exception.NetErrorTimeoutException
import com.app.core.utils.TimeUtil
import com.aws.ddb.DDBUtil
import com.wellevel.bdtts.TTSContentNotReadyException
import com.wellevel.bdtts.TTSPageReadToEndException
import com.wellevel.bdtts.TTSPositionState
import com.wellevel.db.BookData
import com.wellevel.db.BookMarkInfo
import com.wellevel.db.FavBook
import com.wellevel.db.NovelReadRecord
import com.wellevel.reader.core.model.ReadStartData
import com.wellevel.reader.core.parser.StringContentBookParser
import com.wellevel.reader.node.BaseNode
import com.wellevel.service.BaseReadAloudService
import com.wellevel.service.help.ReadAloud
import com.wellevel.ui.App
import com.wellevel.util.ConfigData
import com.wellevel.widget.XMViewUtil
import io.allarix.biko.data.entities.BaseBook
import io.allarix.biko.data.entities.Book
import io.allarix.biko.help.BookHelp
import io.legado.app.help.coroutine.Coroutine
import io.legado.app.model.localBook.LocalBook
import io.legado.app.model.webBook.WebBook
import java.io.EOFException
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import org.greenrobot.eventbus.EventBus
import taobe.tec.jcc.JChineseConvertor

object ReadHelper
{
    // Snapshot of what to save as progress: readingData builds it from readBookData,
    // readStartData.startChapter and position, and doSaveReadProgressSafety writes it out.
    data class ReadProgressData(var readingBookData: BookData, var readingChapter: Chapter, var readingOffset: Int)

    //S:当前正在阅读的内容；
    var readStartData: ReadStartData? = null
    // Directory of the open book. doDownloadDir starts from a copy of it when it is inited and
    // complete at the front, preloadRemainDir replaces it only for the same dbIdSafty, and reset
    // or a source change sets it to null.
    var readingDirInfo: ReadDirInfo? = null
    // Chapter now shown or spoken, set by prepareTxt and prepareTTS; initLanMode rewrites its
    // chaptercontent in place, and the preload and TTS loaders take the current chapter from it.
    var readingChapterContent: ChapterContentCache? = null

    //S：为阅读准备的书籍信息
    var readBookData: BookData? = null               //书籍正在阅读时的基本信息
    var readOpenBook: Book? = null          //书籍正在阅读时的原生信息

    //S:用于换源后恢复的书籍阅读信息；
    var bkReadStartData: ReadStartData? = null
    var bakDirMsg: ReadDirInfo? = null
    var bkReadingChapterContent: ChapterContentCache? = null
    var bkParser: StringContentBookParser? = null
    var bakOpenBookData: Book? = null
    var bakReadBookData: BookData? = null

    // Break marks used by getTTSReadContentParagraph to cut a long run of text: ASCII and
    // full-width comma, full stop, question mark, closing quote and line breaks.
    val strRegex = "[,，。？”\n\r]"
    val p: Pattern = Pattern.compile(strRegex)

    //B:分页参数；
    var bookParser: StringContentBookParser? = null
    // Sentence groups of the current chapter built by prepareTTS, in text order; when readBookData
    // is set, entry 0 is the title group. Lookups in it go through the id-only equals of
    // TTSSentanceContentString.
    val ttsContent: MutableList<TTSSentanceContentString> = ArrayList()
    // The page laid out from bookParser. As used here, getPosition(r) is the text offset where
    // line r starts and getPosition(size()) the offset just after the last line, so consecutive
    // pages share that boundary.
    var screen: Screen? = null
    var alphaCharWidth = 20
    var zhCharWidth = 20
    var lineWidth: Int = 0 //单行字符串的宽度
    var lineNumber: Int = 0 //单页显示的行数
    // Text offset of the current page start, or of the spoken group in TTS mode; write it through
    // setPosition so it stays clamped to the parser's size.
    private var position: Int = 0
    // getCharWidth measures each character alone with this paint, so every line break computed
    // here depends on its text size and typeface.
    val sfPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Up to four chapter contents keyed by Chapter, so hits depend on Chapter's equals and
    // hashCode; downloadChapter, loadChapters and the preloaders add to it, and the least recently
    // used entry is dropped first.
    val readingContentCache = LruCache<Chapter, ChapterContentCache>(4)
    // True after prepareTTS and false after prepareTxt; it decides whether setPosition keeps an
    // offset without a parser and whether readingData takes the position from nowSpeak.
    private var isTTSWorkingMode = false
    // clearAllCoroutines cancels and empties it, and preloadRemainDir anchors its first directory
    // load on the current chapter only when it holds exactly one entry.
    var loadingDisposals = mutableListOf<Coroutine<Any>>()
    // Running preloadRemainDir jobs keyed by book dbIdSafty; the entry is removed on success,
    // error or cancel, and isLoadingDir and the duplicate guard in preloadRemainDir read it.
    val loadingDirTasks: MutableMap<String, Coroutine<Unit>> = mutableMapOf()

    // Group of ttsContent being spoken; prepareTTS picks it from the start offset, nextTTSSentense
    // steps it forward and readingData turns its index into the saved position.
    var nowSpeak: TTSSentanceContentString? = null

    // Cancels each job that is still active, ignoring any error from cancel, then empties the
    // list, so finished jobs are dropped too.
    fun clearAllCoroutines()
    {
        loadingDisposals.forEach {
            if (it.isActive)
            {
                try
                {
                    it.cancel()
                }
                catch (ex: Throwable)
                {

                }
            }
        }
        loadingDisposals.clear()
    }

    // Characters are read backwards from the parser index, so the buffer is reversed before it is
    // returned. Characters are kept as the parser holds them, as nextLine does. The method
    // returns null only when the text start is reached with nothing collected.
    private fun backLine(): String?
    {
        // Without a parser, or with its index already at 0, there is nothing above to read.
        val bp = bookParser ?: return null
        if (bp.getIndex() <= 0) return null

        var flagEnd = false
        var i = 0
        var ch: Char
        var width = 0
        val buffer = StringBuffer(256)
        while (true)
        {
            try
            {
                ch = bp.readBackChar()
            }
            catch (e: EOFException)
            {
                flagEnd = true
                break
            }

            // Reading backwards, a newline met before any character ends the line above the index,
            // so it is skipped; a later newline marks the start of the line being built.
            if (ch == '\n')
            {
                if (i == 0)
                    continue
                break
            }
            else if (ch == '\r')
            {
                continue
            }
            else if (ch == '\t')
            {
                ch = ' '
            }
            // The character that overflows is given back with IndexIncrease, so the next backLine
            // starts with it. With lineWidth 100 and characters 30 wide, three fit (90) and the
            // fourth (120) is given back.
            width += getCharWidth(ch)
            if (width > this.lineWidth)
            {
                bp.IndexIncrease()
                break
            }
            buffer.append(ch)
            i++
        }
        return if (!flagEnd || i != 0) {
            buffer.reverse()
            buffer.toString().trim { it <= ' ' }
        } else null
    }

    // Gives a WebBook for a non-local book: first from the source stored under book.origin,
    // otherwise from DDBUtil, whose result is then inserted into the local table. Local books, an
    // unknown source or a failed remote load give null, which callers turn into BookInfoException
    // or ChapterContentErrorException.
    private fun upWebBook(book: Book): WebBook?
    {
        if (!book.isLocalBook())
        {
            val bookSource = App.INSTANCE().db.bookSourceDao().getBookSource(book.origin)
            if (bookSource != null)
                return WebBook(bookSource)
            //本地没有书源时从远端获取并保存
            try
            {
                val source = DDBUtil.loadBookSource(book.origin)
                if (source != null)
                {
                    App.INSTANCE().db.bookSourceDao().insert(source)
                    return WebBook(source)
                }
            }
            catch (e: Throwable)
            {
                e.printStackTrace()
            }
        }
        return null
    }

    // Both this and TTSInited read static fields of BaseReadAloudService and do not touch the
    // service itself.
    fun TTSEngineLabel(): String?
    {
        return BaseReadAloudService.engineLabel
    }


    fun TTSInited(): Boolean
    {
        return BaseReadAloudService.inited
    }

    /**
     * @description 向前翻一页（添加了第1行）
     */
    fun backPage(): Boolean
    {
        // Lays out the page that ends where the current one starts. Lines are read backwards from
        // the page start, up to three pages' worth, then read forward again, and the last
        // screen-size lines are kept. Returns false when the page already starts at the text
        // start.
        val tmpLines = lineNumber * 3 //向前翻一页需要读取的行数
        val bp: StringContentBookParser
        val sc: Screen
        var i: Int
        try
        {
            bp = bookParser ?: return false
            sc = screen ?: return false
            //前面没有没有内容了
            if (bp.isStart(sc.getPosition(0)))
            {
                return false
            }
            setPosition(sc.getPosition(0))
            bp.setIndex(position - 1) //减1 是为了读取上一行
            //读取framecount行数据信息
            i = 0
            // The first sc.size() steps take whole lines with backLine; later steps call
            // changeLine, and the loop ends early once it reports a newline or the text start, so
            // the forward pass below can begin there.
            while (i < tmpLines)
            {
                if (i < sc.size())
                {
                    backLine()
                }
                else //不足framecount时，增加行
                {
                    val isEnd = changeLine()
                    if (isEnd)
                    {
                        // When changeLine stopped with the index above 0, the line it stepped over
                        // counts as one more line of scnew; at index 0 the count stays as is.
                        if (bp.getIndex() > 0)
                        {
                            i += 1
                        }
                        break
                    }
                }
                ++i
            }
            // scnew gets one line per step taken; re-reading forward with nextLine from the
            // reached index records each line's text and its start and end offsets.
            val scnew = Screen(i)
            //backLine()已经读完数据一页，向后读取一行至之前位置，对应的bookparse指针位置
            scnew.setPosition(0, bp.getIndex())
            for (r in 0 until scnew.size())
            {
                val line = nextLine()

                scnew.setContent(r, line)
                scnew.setPosition(r + 1, bp.getIndex())
            }
            for (r in 1..sc.size())
            {
                sc.setContent(sc.size() - r, scnew.getContent(scnew.size() - r))
                sc.setPosition(sc.size() - r, scnew.getPosition(scnew.size() - r))
            }
            sc.setPosition(sc.size(), scnew.getPosition(scnew.size())) //记录最后一行的截止位置
            // Page start and parser index move to the new first line so nextPage and setPosition
            // continue from there.
            setPosition(sc.getPosition(0))
            bp.setIndex(position)
            return true
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        // Reached only after an error, which is printed and then reported as true, the same as a
        // successful turn.
        return true
    }

    /**
     * @description 文件中上一行的起始位置
     * @return 是否成功，最前行也记作成功
     */
    fun changeLine(): Boolean
    {
        val bp = bookParser ?: return false
        if (bp.getIndex() <= 0)
        {
            bp.setIndex(0)
            return true
        }

        // Width is summed over the whole walk, so once the characters stepped over exceed one
        // line's width the method returns false, which backPage treats as a reason to keep going.
        var width = 0 //单字符的实际宽度
        while (true)
        {
            var ch: Char
            try
            {
                do
                {
                    ch = bp.readBackChar()
                    if (ch == '\n')
                    {
                        //pos位置移动到正确位置
                        bp.setIndex(bp.getIndex() + 2)
                        return true
                    }
                } while (ch == '\r')
                if (ch == '\t')
                {
                    ch = ' '
                }
            }
            catch (e: EOFException)
            {
                // Reaching the text start through EOF returns false here, unlike the index check
                // at the top, which returns true.
                return false
            }
            width += getCharWidth(ch)
            if (width > this.lineWidth)
            {
                bp.IndexIncrease()
                return false
            }
        }
    }

    // Destroys the parser and sets bookParser to null in finally, so the field is cleared even
    // when destroy throws; the screen lines are cleared too. Holds the ReadHelper monitor, which
    // setPositionAndLayout also takes.
    @Synchronized
    fun clearReadCache()
    {
        bookParser?.run {
            try
            {
                this.destroy()
            }
            catch (fne: Throwable)
            {
                fne.printStackTrace()
            }
            finally
            {
                bookParser = null
            }
        }
        screen?.clear()
    }

    // Returns the directory for bookData, loading parts until the chosen mode is satisfied. Ids
    // without the "260__" prefix use the fetcher for srcId; prefixed ids use readOpenBook and the
    // local chapter table, falling back to LocalBook or the book's WebBook. Throws
    // DirectoryNotFoundException when no usable directory comes back and BookInfoException when
    // the book or its source is missing.
    @Throws(DirectoryNotFoundException::class, BookInfoException::class)
    suspend fun doDownloadDir(
            bookData: BookData
            , toChapter: Chapter?
            , dirMode: DIR_LOAD_MODE = DIR_LOAD_MODE.DIR_LOAD_CHECK_CHAPTER
            , scope: CoroutineScope = Coroutine.DEFAULT
            , context: CoroutineContext = Dispatchers.IO): ReadDirInfo
    {
        if (!bookData.srcId.startsWith("260__"))
        {
            val fetcher = BookContentFetcherCollection.getContentFetcher(bookData.getSrcId())

            // A copy of readingDirInfo is the starting point when it is inited and its front is
            // complete; otherwise the fetcher's primary cache gives it.
            var dirInfo =  if(readingDirInfo == null || !readingDirInfo!!.isInited() || !readingDirInfo!!.isPrevEnd()) {
                fetcher.getDirectoryFromPrimaryCacheSync(bookData, toChapter)
            }
            else{
                ReadDirInfo.Copy(readingDirInfo!!)
            }

            when (dirMode)
            {
                DIR_LOAD_MODE.DIR_LOAD_CHECK_CHAPTER ->
                {
                    // Stops once the directory is inited, passes checkDir and either holds
                    // toChapter or has both ends loaded. Each pass loads the next part, then the
                    // previous one, checking after each load. Reaching both ends without toChapter
                    // ends the loop normally; the exception is thrown only when both ends are in
                    // but the directory is still not inited or fails checkDir.
                    while (!dirInfo.isInited() || !fetcher.checkDir(bookData, dirInfo)
                            || ((!dirInfo.isPrevEnd() || !dirInfo.isNextEnd()) && !dirInfo.hasChapter(toChapter))
                    )
                    {
                        if (dirInfo.isPrevEnd() && dirInfo.isNextEnd())
                            throw DirectoryNotFoundException("")
                        if (!dirInfo.isNextEnd())
                        {
                            dirInfo = fetcher.loadMore(bookData, dirInfo)
                            if (dirInfo.isInited() && fetcher.checkDir(bookData, dirInfo) && ((dirInfo.isPrevEnd() && dirInfo.isNextEnd()) || dirInfo.hasChapter(toChapter)))
                                break
                        }
                        if (!dirInfo.isPrevEnd())
                        {
                            dirInfo = fetcher.loadPrev(bookData, dirInfo)
                            if (dirInfo.isInited() && fetcher.checkDir(bookData, dirInfo) && ((dirInfo.isPrevEnd() && dirInfo.isNextEnd()) || dirInfo.hasChapter(toChapter)))
                                break
                        }
                    }
                }
                DIR_LOAD_MODE.DIR_LOAD_FULL ->
                {
                    // Same pattern, but only a directory that is inited, passes checkDir and is
                    // complete at both ends ends the loop.
                    while (!dirInfo.isInited() || !fetcher.checkDir(bookData, dirInfo)
                            || !dirInfo.isPrevEnd() || !dirInfo.isNextEnd()
                    )
                    {
                        if (dirInfo.isPrevEnd() && dirInfo.isNextEnd())
                            throw DirectoryNotFoundException("")
                        if (!dirInfo.isNextEnd())
                        {
                            dirInfo = fetcher.loadMore(bookData, dirInfo)
                            if (dirInfo.isInited() && fetcher.checkDir(bookData, dirInfo) && dirInfo.isPrevEnd() && dirInfo.isNextEnd())
                                break
                        }
                        if (!dirInfo.isPrevEnd())
                        {
                            dirInfo = fetcher.loadPrev(bookData, dirInfo)
                            if (dirInfo.isInited() && fetcher.checkDir(bookData, dirInfo) && dirInfo.isPrevEnd() && dirInfo.isNextEnd())
                                break
                        }
                    }
                }
                DIR_LOAD_MODE.DIR_LOAD_PREV_SPLIT_ONLY ->
                {
                    // Loads earlier parts while one is named and no chapter before toChapter is
                    // found, stopping once the front is reached. With toChapter null,
                    // getPreviousChapter gives null, so loading runs until the front.
                    while (!TextUtils.isEmpty(dirInfo.prevSplitDir) && null == getPreviousChapter(dirInfo, toChapter))
                    {
                        dirInfo = fetcher.loadPrev(bookData, dirInfo)
                        if (dirInfo.isInited() && dirInfo.isPrevEnd())
                            break
                    }
                }
                DIR_LOAD_MODE.DIR_LOAD_NEXT_SPLIT_ONLY ->
                {
                    // Mirror of the previous mode, loading later parts until a chapter after
                    // toChapter appears or the end is reached.
                    while (!TextUtils.isEmpty(dirInfo.nextSplitDir) && null == getNextChapter(dirInfo, toChapter))
                    {
                        dirInfo = fetcher.loadMore(bookData, dirInfo)
                        if (dirInfo.isInited() && dirInfo.isNextEnd())
                            break
                    }
                }
                else -> {}
            }

            return dirInfo
        }
        else
        {
            // This branch needs readOpenBook, set by loadOpenBookinfo or prepareForChangeSource,
            // and ignores dirMode: the whole chapter list is returned at once.
            val originBookInfo = readOpenBook ?: throw BookInfoException(bookData.title, bookData.author)
            val chapterInitBox = App.INSTANCE().db.bookChapterDao().getChapterList(originBookInfo.bookUrl)
            // Chapters already stored for the book's url are used as they are. Empty split markers
            // mean there are no further parts, and srcId gets the prefix back.
            if (!chapterInitBox.isNullOrEmpty())
            {
                val dirInfo = ReadDirInfo()
                dirInfo.setContentFlag(true)
                dirInfo.setDbId(originBookInfo.dbIdSafty)
                dirInfo.nextSplitDir = ""
                dirInfo.prevSplitDir = ""
                dirInfo.setSrcId("260__" + originBookInfo.bookUrl)
                chapterInitBox.forEach { dirInfo.chapterList.add(it.toChapter()) }
                return dirInfo
            }
            else
            {
                val localBook = originBookInfo.isLocalBook()
                if (localBook)
                {
                    // A local book is parsed again, and the stored chapters and totalChapterNum
                    // are replaced and saved before the empty check, so an empty parse leaves an
                    // empty chapter table and a zero count before the exception.
                    val chapterList = LocalBook.getChapterList(originBookInfo) ?: throw BookInfoException(bookData.title, bookData.author)
                    App.INSTANCE().db.bookChapterDao().delByBook(readOpenBook!!.bookUrl)
                    originBookInfo.totalChapterNum = chapterList.size
                    App.INSTANCE().db.bookDao().update(originBookInfo)
                    App.INSTANCE().db.bookChapterDao().insert(*chapterList.toTypedArray())
                    if (chapterList.isNotEmpty())
                    {
                        val dirInfo = ReadDirInfo()
                        dirInfo.setContentFlag(true)
                        dirInfo.setDbId(readOpenBook!!.dbIdSafty)
                        dirInfo.nextSplitDir = ""
                        dirInfo.prevSplitDir = ""
                        dirInfo.setSrcId("260__" + readOpenBook!!.bookUrl)
                        chapterList.forEach { dirInfo.chapterList.add(it.toChapter()) }
                        return dirInfo
                    }
                    else
                    {
                        throw DirectoryNotFoundException("")
                    }
                }
                else
                {
                    // A web book fetches its chapter list through its source. The book row is
                    // inserted or updated, a shelf entry gets the new chapter count, and the
                    // stored chapters are replaced before the directory is built.
                    val bookSource = upWebBook(originBookInfo) ?: throw BookInfoException(originBookInfo.name, originBookInfo.author)
                    val chapterList = bookSource.getChapterListSuspend(originBookInfo, scope, context)
                    if (chapterList.isNotEmpty())
                    {
                        originBookInfo.totalChapterNum = chapterList.size
                        if (App.INSTANCE().db.bookDao().getBook(originBookInfo.bookUrl) == null)
                            App.INSTANCE().db.bookDao().insert(originBookInfo)
                        else
                            App.INSTANCE().db.bookDao().update(originBookInfo)

                        if (ShelfDataHelper.isFavBook(originBookInfo.dbIdSafty))
                            App.INSTANCE().dbHelper.favBookDao().updateChapterCount("260__" + originBookInfo.bookUrl, originBookInfo.totalChapterNum)

                        App.INSTANCE().db.bookChapterDao().delByBook(originBookInfo.bookUrl)
                        App.INSTANCE().db.bookChapterDao().insert(*chapterList.toTypedArray())
                        val dirInfo = ReadDirInfo()
                        dirInfo.setContentFlag(true)
                        dirInfo.setDbId(originBookInfo.dbIdSafty)
                        dirInfo.nextSplitDir = ""
                        dirInfo.prevSplitDir = ""
                        dirInfo.setSrcId("260__" + readOpenBook!!.bookUrl)
                        chapterList.forEach { dirInfo.chapterList.add(it.toChapter()) }
                        return dirInfo
                    }
                    else
                    {
                        throw DirectoryNotFoundException("")
                    }
                }
            }
        }
    }

    fun doNextChapter()
    {
        ReadAloud.nextChapter(App.INSTANCE)
    }

    fun doPrevChapter()
    {
        ReadAloud.prevChapter(App.INSTANCE)
    }

    // Writes a NovelReadRecord for the book, chapter and offset and posts a Message carrying the
    // record's db id on EventBus. When the book is on the shelf, its FavBook is rewritten with the
    // same position, keeping its custom cover, and a second message is posted. The database writes
    // run on the calling thread; saveReadingState calls this from its own thread.
    fun doSaveReadProgressSafety(readingData: ReadProgressData)
    {
        val readRecord = NovelReadRecord.createFromFullBook(readingData.readingBookData)
        readRecord.setReadChapterId(readingData.readingChapter.id)
        readRecord.setReadChapterName(readingData.readingChapter.name)
        readRecord.setReadChapterUrl(readingData.readingChapter.url)
        readRecord.readChapterIdx = readingData.readingChapter.idx
        readRecord.readChapterPid = readingData.readingChapter.p_id
        readRecord.readChapterBookId = readingData.readingBookData.srcId
        readRecord.getReadChapterId()
        readRecord.setReadTime(System.currentTimeMillis())
        readRecord.setReadOffset(readingData.readingOffset)
        App.INSTANCE.dbHelper.createOrUpdateReadRecord(readRecord)
        val readMessage = Message.obtain()
        readMessage.what = 276
        readMessage.obj = readRecord.getDbId()
        EventBus.getDefault().post(readMessage)
        val favBook = ShelfDataHelper.getFavBookById(readingData.readingBookData.dbIdSafty)
        if (favBook != null)//-------如果是收藏的书籍在更新状态
        {
            val _favbook = FavBook.createFromFullBook(readingData.readingBookData)
            _favbook.readChapterId = readingData.readingChapter.id
            _favbook.readChapterName = readingData.readingChapter.name
            _favbook.readChapterUrl = readingData.readingChapter.url
            _favbook.readChapterIdx = readingData.readingChapter.idx
            _favbook.readOffset = readingData.readingOffset
            _favbook.readChapterPid = readingData.readingChapter.p_id
            _favbook.readChapterBookId = readingData.readingBookData.srcId
            _favbook.customCoverUrl = favBook.customCoverUrl
            _favbook.setReadTime(System.currentTimeMillis())
            _favbook.setReadFlag(0)
            ShelfDataHelper.createOrUpdateFavBook(_favbook)
            val favMessage = Message.obtain()
            favMessage.what = 257
            favMessage.obj = readRecord.getDbId()
            EventBus.getDefault().post(favMessage)
        }
    }

    // Gets a chapter's content or throws ChapterContentErrorException; most paths also store it in
    // readingContentCache.
    @Throws(ChapterContentErrorException::class, NetErrorTimeoutException::class)
    suspend fun downloadChapter(readStartData: ReadStartData, bookData: BookData, toChapter: Chapter): ChapterContentCache
    {
        if (!readStartData.srcBookId.toString().startsWith("260__"))
        {

            // Fetcher path: download only when not cached yet, then read back from the cache; a
            // download that leaves no cache entry falls through to the throw at the end.
            if (!BookContentFetcherCollection.hasChapterCached(bookData, toChapter))
                BookContentFetcherCollection.getChapterContentFromNetSync(bookData, toChapter)

            if (BookContentFetcherCollection.hasChapterCached(bookData, toChapter))
            {
                val ccc = BookContentFetcherCollection.loadChapterContentFromCache(bookData, toChapter)
                if (ccc != null)
                {
                    readingContentCache.put(toChapter, ccc)
                    return ccc
                }
            }
        }
        else
        {
            val originBookInfo = readOpenBook
                                 ?: throw ChapterContentErrorException(toChapter)
            // Stored chapters are looked up by idx, or by id when idx is negative: idx -1 with id
            // 12 looks up 12.
            val _toChapterId = toChapter.idx.run {
                if (this.toInt() < 0) toChapter.id.toInt()
                else this.toInt()
            }
            val bookChapter = App.INSTANCE().db.bookChapterDao().getChapter(originBookInfo.bookUrl, _toChapterId)
            val bookSource = upWebBook(originBookInfo)
                             ?: throw ChapterContentErrorException(toChapter)
            val _bookChapter = bookChapter
                               ?: throw ChapterContentErrorException(toChapter)
            // Without stored content the text is fetched; empty text becomes a fixed notice
            // suggesting a source change, while a failed fetch leaves null and ends in the
            // exception.
            val hasCache = BookHelp.hasContent(originBookInfo, _bookChapter)
            if (!hasCache)
            {
                var resText: String? = null
                try
                {
                    resText = bookSource.getContentSuspend(originBookInfo, _bookChapter, null)
                    if (TextUtils.isEmpty(resText))
                        resText = "内容正在录入中...\n建议您尝试【换源】功能，其他站点可能同步比较快哟！"
                }
                catch (old: Throwable)
                {
                    //获取失败时内容为空，下面按章节错误处理
                }
                if (resText == null)
                    throw ChapterContentErrorException(toChapter)
                // The saved content is returned directly, without going into readingContentCache,
                // and a failed save also ends in the exception.
                val saved = try
                {
                    BookHelp.saveContent(originBookInfo, _bookChapter, resText)
                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                    null
                }
                return saved ?: throw ChapterContentErrorException(toChapter)
            }
            // Stored content is read through BookContentFetcherCollection using the stored
            // chapter, but cached under the caller's Chapter key.
            val ytChapter = BookContentFetcherCollection.loadChapterContentFromCache(bookData, _bookChapter.toChapter())
            readingContentCache.put(toChapter, ytChapter)
            return ytChapter
        }
        throw ChapterContentErrorException(toChapter)
    }

    // Runs block on Coroutine.async; with the defaults each call gets its own new MainScope and
    // runs on Dispatchers.IO.
    fun <T> execute(
        scope: CoroutineScope = MainScope()
        , context: CoroutineContext = Dispatchers.IO
        , block: suspend CoroutineScope.() -> T): Coroutine<T>
        = Coroutine.async(scope, context) { block() }

    fun getReadBookDataOrNull(): BookData? = readBookData

    /**
     * @description 单页结束的位置
     */
    fun getEndPosition(): Int
    {
        // The end offset is the position after the last screen line; it is 0 without a screen, and
        // a negative value is raised to 0.
        val sc = this.screen
        val i = if (sc == null) {
            0
        } else {
            sc.getPosition(sc.size())
        }
        return if (i >= 0) i else 0
    }


    // Width is measureText truncated to Int: a character measuring 13.7 pixels counts as 13.
    private fun getCharWidth(ch: Char): Int
    {
        return sfPaint.measureText(ch.toString()).toInt()
    }

    // Gives up to 10 characters of the first non-empty screen line, skipping leading ASCII and
    // full-width spaces; an empty string when there is no screen or no such line.
    fun getFirstLine(): String?
    {
        var result = ""
        val sc = screen ?: return ""
        for (item in 0 until sc.size())
        {
            val strContent = sc.content[item]
            if (strContent != null && strContent.isNotEmpty())
            {
                strContent.trim().toCharArray().forEach {
                    if (result.length < 10)
                    {
                        if ((it == '　' || it == ' ') && result.isEmpty())
                            return@forEach
                        result += "" + it
                    }
                }
                return result
            }
        }
        return result
    }

    // Returns the entry after the one whose id matches baseChapter's, scanning a copy of
    // realChapterList. With ids 3, 4, 5 and base 4 it returns 5; base 5 or an unknown id gives
    // null. Entries with a null id are never matched but can be returned as the next one.
    fun getNextChapter(dirInfo: ReadDirInfo?, baseChapter: Chapter?): Chapter?
    {
        if (baseChapter == null || dirInfo == null || dirInfo.isEmpty())
            return null

        var finish = false

        ArrayList(dirInfo.realChapterList).forEach {
            if (finish)
                return it

            if (it == null || it.id == null)
                return@forEach

            if (it.id == baseChapter.id)
                finish = true
        }
        return null
    }

    // Finds tts in a copy of ttsContent by its ttsInstanceId and returns the group after it; null
    // when tts is missing or last.
    fun getNextSentenseString(tts: TTSSentanceContentString): TTSSentanceContentString?
    {
        val list = arrayListOf<TTSSentanceContentString>()
        list.addAll(ReadHelper.ttsContent)
        if (list.contains(tts))
        {
            val iIndex = list.indexOf(tts) + 1
            return if (iIndex < list.size) list[iIndex] else null
        }
        else
            return null
    }

    fun getPosition(): Int
    {
        return this.position
    }

    // Same scan as getNextChapter over the reversed list, so with ids 3, 4, 5 and base 4 it
    // returns 3.
    fun getPreviousChapter(dirInfo: ReadDirInfo?, baseChapter: Chapter?): Chapter?
    {
        if (baseChapter == null || dirInfo == null || dirInfo.isEmpty())
            return null

        var finish = false

        ArrayList(dirInfo.realChapterList).asReversed().forEach {
            if (finish)
                return it

            if (it.id == null)
                return@forEach

            if (it.id == baseChapter.id)
                finish = true
        }
        return null
    }

    /**
     * @description 单页显示的起始位置
     */
    fun getReadingPageStartPosition(): Int
    {
        return this.position
    }

    // Builds the next spoken piece from the current page. After ttsDataPosition.nextSection it
    // reads screen lines from startLineIdx, skipping startLineOffset characters of the first, and
    // writes the end line and offset back for the next call. Throws TTSPageReadToEndException when
    // there is no page or the end line is already past it.
    @Throws(TTSContentNotReadyException::class, TTSPageReadToEndException::class)
    fun getTTSReadContentParagraph(ttsDataPosition: TTSPositionState): String?
    {
        val sc = screen
        if (sc == null || sc.getPageSize() <= 0)
            throw TTSPageReadToEndException()

        val allContentBox = StringBuilder()
        var readReachPageEnd = true

        ttsDataPosition.nextSection()

        if (ttsDataPosition.endLineIdx >= sc.getPageSize())
            throw TTSPageReadToEndException()

        var startOffset = ttsDataPosition.startLineOffset
        var iIndex = ttsDataPosition.startLineIdx

        while (iIndex < sc.getPageSize())
        {
            var strContent = sc.getContent(iIndex)
            if (strContent != null)
            {
                //到达当前大段落尾部时，需要停止读取
                if (allContentBox.isNotEmpty() && strContent.startsWith("　　"))
                {
                    ttsDataPosition.endLineIdx = iIndex - 1
                    // The end offset is the full length of the line before the indented one, or 0
                    // when that line has no content.
                    ttsDataPosition.endLineOffset = sc.getContent(iIndex - 1)?.length ?: 0
                    readReachPageEnd = false
                    break
                }
                else
                {
                    var ttsPrecessFinished = false
                    if (iIndex == ttsDataPosition.startLineIdx) {
                        startOffset = if(startOffset < 0) 0 else startOffset
                        // An offset at or past the line's length means nothing is left on that
                        // line, so it adds no text.
                        if(startOffset >= strContent.length)
                            ttsPrecessFinished = true
                        else
                            strContent = strContent.substring(startOffset)
                    }
                    if (!ttsPrecessFinished)
                    {
                        // Whole lines are added while the piece stays under 90 characters.
                        if (allContentBox.length + strContent.length < 90)
                        {
                            allContentBox.append(strContent)
                        }
                        else
                        {
                            // Once 90 would be reached, the line is cut after its first break
                            // mark. With 70 collected and a 30-character line whose first comma is
                            // at 12, 13 characters are added and the end becomes this line at
                            // offset 13; a mark in the last place moves the end to the next line
                            // at offset 0.
                            val matcher = p.matcher(strContent)
                            if (matcher.find())
                            {
                                //截断为锚点为止，结束遍历，同时把标签后面的一行指定为下一轮开始点
                                val _pos = matcher.start()
                                allContentBox.append(strContent.substring(0, _pos + 1))
                                if (_pos >= strContent.length - 1)
                                {
                                    ttsDataPosition.endLineIdx = iIndex + 1
                                    ttsDataPosition.endLineOffset = 0
                                    readReachPageEnd = false
                                    break
                                }
                                else
                                {
                                    ttsDataPosition.endLineIdx = iIndex
                                    ttsDataPosition.endLineOffset = _pos + 1
                                    readReachPageEnd = false
                                    break
                                }
                            }
                            else
                            {
                                // Without a mark the line is still added while the piece stays
                                // under 120 characters; otherwise the line is left for the next
                                // call, which starts at its beginning.
                                if (allContentBox.length + strContent.length < 120)
                                {
                                    allContentBox.append(strContent)
                                }
                                else
                                {
                                    ttsDataPosition.endLineIdx = iIndex + 1
                                    ttsDataPosition.endLineOffset = 0
                                    readReachPageEnd = false
                                    break
                                }
                            }
                        }
                    }
                }
            }
            ++iIndex
        }

        // Running off the page puts the end line at the page size with offset 0.
        if (readReachPageEnd)
        {
            ttsDataPosition.endLineIdx = iIndex
            ttsDataPosition.endLineOffset = 0
        }

        return allContentBox.toString()
    }

    // Passes the chapter text, the parser's content and each non-empty screen line through the
    // locale conversion so all three stay consistent; prepareTxt and prepareTTS call it before
    // building their output.
    fun initLanMode()
    {
        readingChapterContent?.run {
            this.chaptercontent = XMViewUtil.ReadLocaleString(this.chaptercontent)
        }
        bookParser?.run {
            this.doChangeLanMode()
        }
        screen?.run {
            val array = this.content
            val lan = array.size - 1
            for (item in 0..lan)
            {
                val chapterContent = this.content[item]
                if (chapterContent != null && chapterContent.isNotEmpty())
                    this.content[item] = XMViewUtil.ReadLocaleString(this.content[item])
            }
        }
    }


    val isFirstPage: Boolean
        /**
         * @description文件起始位置
         */
        get()
        {
            // True only when both parser and screen exist and the page starts at the text start;
            // an error counts as false.
            val sc = screen
            try
            {
                val bp = bookParser
                return if (bp != null && sc != null && bp.isStart(sc.getPosition(0)))
                {
                    true
                }
                else
                {
                    false
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }

            return false
        }

    val isLastPage: Boolean
        /**
         * @description文件结束位置
         */
        get()
        {
            // A missing parser or screen counts as the last page, but an error while checking
            // gives false.
            val sc = screen
            try
            {
                val bp = bookParser
                return if (bp != null && sc != null && !bp.isEnd(sc.getPosition(sc.size())))
                {
                    false
                }
                else
                {
                    true
                }

            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }

            return false
        }

    fun isLoadingDir(dbId: String): Boolean
    {
        return loadingDirTasks.containsKey(dbId)
    }

    fun isPlaying(): Boolean
    {
        return BaseReadAloudService.isPlay()
    }

    fun isTTSWorkingMode(): Boolean
    {
        return isTTSWorkingMode
    }

    // Returns contents for the given chapters in order, skipping nulls and any that cannot be
    // loaded; while readBookData is null the list is empty. Each comes from readingContentCache,
    // else is downloaded when the fetcher has no copy, else is read from the fetcher cache. Errors
    // from downloadChapter are not caught here and end the call; only the final cache read is
    // guarded.
    suspend fun loadChapters(toChapters: List<Chapter?>): List<ChapterContentCache>
    {
        val contents = arrayListOf<ChapterContentCache>()

        toChapters.forEach {

            if (it == null)
                return@forEach

            val bookData = readBookData ?: return@forEach

            val cache = readingContentCache[it]
            if (cache != null)
            {
                contents.add(cache)
                return@forEach
            }

            // downloadChapter only runs when readStartData is set, and readingContentCache is
            // looked up again right afterwards.
            if (!BookContentFetcherCollection.hasChapterCached(bookData, it))
                readStartData?.run { ReadHelper.downloadChapter(this, bookData, it) }

            readingContentCache[it]?.run {
                contents.add(this)
                return@forEach
            }

            try
            {
                BookContentFetcherCollection.loadChapterContentFromCache(bookData, it)?.run {
                    readingContentCache.put(it, this)
                    contents.add(this)
                }
            }
            catch (ex: Throwable)
            {
                ex.printStackTrace()
            }
        }
        return contents
    }

    // Starts a background download of the chapter after the current one and keeps no handle to it.
    // Nothing happens without readBookData, readStartData or a current chapter; when the current
    // directory has no following chapter, later directory parts are loaded first. A content error
    // is only printed.
    fun loadNextChapterForTTS()
    {
        var chapter: Chapter? = null
        var loadedContents = arrayListOf<ChapterContentCache>()
        execute<Unit>(
            block = {

                val bookData = readBookData ?: return@execute
                val startData = readStartData ?: return@execute
                val currentChapter = readingChapterContent?.getChapterBean()
                                     ?: return@execute

                chapter = getNextChapter(readingDirInfo, currentChapter)
                if (chapter == null) //当前章节不在已经下载的章节列表中，重新获取目录
                {
                    chapter = getNextChapter(doDownloadDir(bookData, currentChapter, DIR_LOAD_MODE.DIR_LOAD_NEXT_SPLIT_ONLY), currentChapter)
                }
                val nextChapter = chapter ?: return@execute //不存在下一章节
                try
                {
                    loadedContents.add(downloadChapter(startData, bookData, nextChapter))
                }
                catch (e: ChapterContentErrorException)
                {
                    e.printStackTrace()
                }
            }
        )
    }

    // Resolves startData into the BookData to read, and for "260__" ids also sets readOpenBook.
    // Throws NetErrorTimeoutException when nothing is found, BookCopyrightException when
    // ConfigData.checkOffLineBook flags the title and author, and BookInfoException when a web
    // book has no source, fails to load or has no table-of-contents url.
    @Throws(NetErrorTimeoutException::class)
    suspend fun loadOpenBookinfo(
        startData: ReadStartData
        , scope: CoroutineScope = Coroutine.DEFAULT
        , context: CoroutineContext = Dispatchers.IO
    ): BookData
    {
        var loadedBookData: BookData? = null
        val needLoadBook = startData.srcBookId.toString().startsWith("260__")

        loadedBookData = if (!needLoadBook)
        {
            BookUtil.loadBookForRead(startData.srcBookId)
        }
        else
        {
            // The id without its prefix is the book url. The book comes from the book table, then
            // the search results, and otherwise a new Book holding only url and origin is made so
            // its info can be fetched.
            val bookId = startData.srcBookId.toString().replace("260__", "")
            val localBook = App.INSTANCE().db.bookDao().getBook(bookId)
                            ?: App.INSTANCE().db.searchBookDao().getSearchBook(bookId)?.toBook()
                            ?: Book().also {
                it.bookUrl = bookId
                it.origin = startData.bookOrigin.toString()
                it.tocUrl = ""
            }

            // A local book is returned as it stands; this branch sets readOpenBook but leaves
            // readBookData unchanged.
            if (localBook.isLocalBook())
            {
                val localBookData = localBook.toBookData()
                readOpenBook = localBook
                localBookData
            }
            else
            {
                val toc = App.INSTANCE().db.bookChapterDao().getChapterCount(bookId)
                val tocUrl = localBook.tocUrl
                // Info is fetched when no chapters are stored or tocUrl is empty; it becomes
                // readOpenBook and readBookData, gets lastCheckTime and is inserted or updated.
                // Any failure in the fetch turns into BookInfoException.
                if (toc == 0 || tocUrl.isNullOrEmpty())
                {
                    val webBook = upWebBook(localBook) ?: throw BookInfoException(
                        if (!localBook.name.isNullOrEmpty()) localBook.name else startData.title,
                        if (!localBook.author.isNullOrEmpty()) localBook.author else startData.author)
                    try
                    {
                        val info = webBook.getBookInfoSuspend(localBook, scope, context, false)
                        if (info != null)
                        {
                            readOpenBook = info
                            readBookData = info.toBookData()
                            info.lastCheckTime = TimeUtil.getTimeInSeconds()

                            if (App.INSTANCE().db.bookDao().getBook(bookId) == null)
                                App.INSTANCE().db.bookDao().insert(info)
                            else
                                App.INSTANCE().db.bookDao().update(info)
                        }
                    }
                    catch (ex: Throwable)
                    {
                        ex.printStackTrace()
                        throw BookInfoException(
                            if (!localBook.name.isNullOrEmpty()) localBook.name else startData.title,
                            if (!localBook.author.isNullOrEmpty()) localBook.author else startData.author)
                    }
                }
                else
                {
                    readOpenBook = localBook
                    readBookData = localBook.toBookData()
                }

                val bookInfo = readOpenBook ?: throw BookInfoException(
                    if (!localBook.name.isNullOrEmpty()) localBook.name else startData.title,
                    if (!localBook.author.isNullOrEmpty()) localBook.author else startData.author)
                // Whatever book was chosen must have a tocUrl, or BookInfoException is thrown.
                if (bookInfo.tocUrl.isNullOrEmpty())
                    throw BookInfoException(
                        if (!bookInfo.name.isNullOrEmpty()) bookInfo.name else startData.title,
                        if (!bookInfo.author.isNullOrEmpty()) bookInfo.author else startData.author)

                // The returned data is built from localBook, while readBookData above may come
                // from the fetched info.
                localBook.toBookData()
            }
        }


        if (loadedBookData == null) throw NetErrorTimeoutException()
        val needLicence = ConfigData.checkOffLineBook(loadedBookData.getTitle(), loadedBookData.author)
        if (needLicence) throw BookCopyrightException(loadedBookData.getSrcId(), loadedBookData.getTitle())

        //----------------获取书籍封面的信息-------------------------------
        var JS_book_CoverImage: String? = ""
        val dbCoverImage = loadedBookData.cover
        if (dbCoverImage != null)
            JS_book_CoverImage = dbCoverImage

        // The cover prefers the shelf entry's custom cover, then its plain cover when the custom
        // one is empty or the text "null"; a book not on the shelf keeps its own cover, or "" when
        // it has none.
        val favBook = ShelfDataHelper.getFavBookById(loadedBookData.dbIdSafty)
        if (favBook != null) //优先采用收藏的信息
        {
            JS_book_CoverImage = favBook.customCoverUrl
            if (JS_book_CoverImage.isNullOrEmpty() || JS_book_CoverImage == "null") JS_book_CoverImage = favBook.cover
        }

        loadedBookData.cover = JS_book_CoverImage

        return loadedBookData
    }

    // Same as loadNextChapterForTTS for the chapter before the current one, loading earlier
    // directory parts when needed.
    fun loadPrevChapterForTTS()
    {
        var chapter: Chapter? = null
        var loadedContents = arrayListOf<ChapterContentCache>()
        execute<Unit>(
            block = {

                val bookData = readBookData ?: return@execute
                val startData = readStartData ?: return@execute
                val currentChapter = readingChapterContent?.getChapterBean()
                                     ?: return@execute

                chapter = getPreviousChapter(readingDirInfo, currentChapter)

                if (chapter == null) //当前章节不在已经下载的章节列表中，重新获取目录
                {
                    chapter = getPreviousChapter(doDownloadDir(bookData, currentChapter, DIR_LOAD_MODE.DIR_LOAD_PREV_SPLIT_ONLY), currentChapter)
                }
                val prevChapter = chapter ?: return@execute //不存在上一章节
                try
                {
                    loadedContents.add(downloadChapter(startData, bookData, prevChapter))
                }
                catch (ccexp: ChapterContentErrorException)
                {
                    ccexp.printStackTrace()
                }
            }
        )
    }

    /**
     * @description 加载下一页
     */
    fun nextPage(): Boolean
    {
        // Turns to the page that starts at the current page's end offset and fills every screen
        // line from there. Returns false when parser or screen is missing or the page end is the
        // text end; an error in that check is ignored, and later errors are printed while true is
        // still returned.
        val sc = screen
        try
        {
            val bp = bookParser
            if (bp == null || sc == null || bp.isEnd(sc.getPosition(sc.size())))
                return false
        }
        catch (new: Throwable)
        {
        }

        //screen offset 已经是 含当前页所有数据后一位指针
        val bp = bookParser
        if (bp != null)
        {
            try
            {
                //向后读取页面内容，需支持完整页显示的情况
                setPosition(sc!!.getPosition(sc.size()))
                bp.setIndex(position)
                sc.setPosition(0, position)
                run {
                    var lineIdx = 0
                    val nextLineBound = sc.size()
                    while (lineIdx < nextLineBound)
                    {
                        // Lines past the text end are stored as null, and each line's end offset
                        // becomes the next line's start.
                        try
                        {
                            val line = nextLine()
                            sc.setContent(lineIdx, line)
                        }
                        catch (eof: Exception)
                        {
                            eof.printStackTrace()
                        }

                        ++lineIdx
                        try
                        {
                            sc.setPosition(lineIdx, bp.getIndex())
                        }
                        catch (e: Exception)
                        {
                            e.printStackTrace()
                        }
                    }
                }
            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

        return true
    }

    // Reads one line forward from the parser index, up to a newline or lineWidth; carriage returns
    // are dropped and tabs count as spaces. Returns null only when the text end is reached with
    // nothing read, and an empty string for a blank line.
    private fun nextLine(): String?
    {
        var flagEnd = true
        var i = 0 //行读取的字符数
        var cur: Char
        var width = 0 //单字符的实际宽度
        val buffer = StringBuffer(256)
        val bp = bookParser ?: return null
        buffer.setLength(0)

        while (true)
        {
            try
            {
                cur = bp.readNextChar()
            }
            catch (ex: EOFException)
            {
                break
            }
            //读取一行
            if (cur == '\n')
            {
                flagEnd = false
                break
            }
            //不读取换行
            else if (cur == '\r')
            {
                continue
            } //替换tab为一个英文空格
            else if (cur == '\t')
            {
                cur = ' '
            }

            //该行的长度以及在文件中的位置
            width += getCharWidth(cur)
            // The overflowing character is given back with IndexDeCrease to open the next line.
            // With lineWidth 100 and 30-pixel characters, three are kept and the fourth stays for
            // the next call.
            if (width <= this.lineWidth)
            {
                buffer.append(cur)
            }
            else if (width > this.lineWidth)
            {
                bp.IndexDeCrease()
                flagEnd = false
                break
            }
            ++i
        }

        if (flagEnd && i == 0) return null
        else
            return buffer.toString().trim { it <= ' ' }
    }

    // Moves nowSpeak to the next group and returns it, null after the last: with three groups and
    // nowSpeak at index 2 the result is null. A nowSpeak no longer in ttsContent is returned
    // unchanged.
    fun nextTTSSentense(): TTSSentanceContentString?
    {
        val speaking = nowSpeak
        if (speaking != null)
        {
            var index = ttsContent.indexOf(speaking)
            if (index >= 0)
            {
                index++
                nowSpeak = if (index < ttsContent.size) ttsContent[index] else null
            }
        }
        else
        {
            nowSpeak = null
        }
        return nowSpeak
    }

    // Saves the current state with doBakReadingData and points it at the new source. A Book
    // becomes a "260__" id with its origin and no start chapter; a BookData keeps its own id. The
    // old title and author carry over in both cases, and directory, chapter content and parser are
    // cleared for the new source.
    fun prepareForChangeSource(toChangeBook: BaseBook)
    {
        when (toChangeBook)
        {
            is Book -> {
                doBakReadingData()

                readStartData?.run {
                    this.bookOrigin = toChangeBook.origin
                    this.srcBookId = "260__" + toChangeBook.bookUrl
                    this.startChapter = null
                }

                readingDirInfo = null

                // The let reads the old readBookData before the assignment replaces it, which is
                // how the new data gets the old title and author.
                readBookData = toChangeBook.toBookData().apply {
                    readBookData?.let {
                        this.author = it.author
                        this.title = it.title
                    }
                }

                readOpenBook = toChangeBook

                readingChapterContent = null
                bookParser = null
            }
            is BookData -> {
                doBakReadingData()

                readStartData?.run {
                    this.bookOrigin = toChangeBook.origin
                    this.srcBookId = toChangeBook.srcId
                }

                readingDirInfo = null

                readBookData?.apply {
                    toChangeBook.setAuthorName(this.author)
                    toChangeBook.title = this.title
                }

                readBookData = toChangeBook

                readOpenBook = toChangeBook.toBook()

                readingChapterContent = null
                bookParser = null
            }
        }
    }

    // Switches to TTS mode for chapterContent, builds ttsContent and picks nowSpeak for offset.
    // Returns true only when a group was chosen.
    fun prepareTTS(
            chapterContent: ChapterContentCache
            , offset: Int
    ): Boolean
    {

        this.readingChapterContent = chapterContent
        this.isTTSWorkingMode = true

        initLanMode()

        this.setPosition(offset)
        readStartData?.run {
            this.offset = offset
        }

        ttsContent.clear()
        nowSpeak = null

        readingChapterContent?.run {
            val rawContent = this@run.chaptercontent.toString()

            var streamPosition = 0
            var TTSContentGroupStartPos = 0
            val builder = StringBuilder(64)
            // The text is cut at each break mark; each piece's mark is taken back from rawContent,
            // and streamPosition counts the original lengths, so a group's index is its start
            // offset in the raw text even though indents and carriage returns are removed. For
            // "ab，cd。" the pieces "ab", "cd" and "" give one group "ab，cd。" at 0.
            val datas = rawContent.splitToSequence(",", "，", "。", "？", "”", "\n")

            for (str in datas)
            {
                val retStr = str.replace("　　", "").replace("\r", "")
                // A piece that would push the group past 50 characters closes the current group,
                // and a new one starts at this piece's offset.
                if (builder.length + retStr.length > 50)
                {
                    ttsContent.add(TTSSentanceContentString(TTSContentGroupStartPos, TTSContentGroupStartPos.toString(), builder.toString(), false))
                    builder.clear()
                    builder.append(retStr)
                    TTSContentGroupStartPos = streamPosition
                    streamPosition += str.length
                    if (streamPosition < rawContent.length) builder.append(rawContent[streamPosition])
                    ++streamPosition
                }
                else
                {
                    builder.append(retStr)
                    streamPosition += str.length
                    if (streamPosition < rawContent.length) builder.append(rawContent[streamPosition])
                    ++streamPosition
                }
            }

            if (builder.isNotEmpty())
                ttsContent.add(TTSSentanceContentString(TTSContentGroupStartPos, TTSContentGroupStartPos.toString(), builder.toString(), false))
            builder.clear()


            // The title group goes first with index 0 and an id made from the content's hashCode,
            // so it is told apart from the text group at offset 0, whose id is "0".
            readBookData?.let { bookData ->
                builder.append(bookData.title).append("\n").append(this@run.chaptername)
                ttsContent.add(0, TTSSentanceContentString(0, "title-${this@run.hashCode()}", builder.toString(), true))
                builder.clear()
            }

            // nowSpeak is the last group starting at or before offset. With groups at 0, 48 and
            // 97, offset 60 picks 48; offset 0 picks the first entry, the title when present.
            if (offset > 0)
            {
                for (item in ttsContent)
                {
                    if (item.index > offset) break
                    else
                        nowSpeak = item
                }
            }
            else
            {
                nowSpeak = ttsContent[0]
            }
            if (nowSpeak == null) //书源解析章节，offset超出实际范围
                nowSpeak = if (ttsContent.isNotEmpty()) ttsContent[0] else null
        }


        return nowSpeak != null && ttsContent.isNotEmpty()
    }

    /**
     * @param bReachToEnd 定位到章节底部
     */
    fun prepareTxt(
        bReachToEnd: Boolean
        , offset: Int
        , chapterPos: ReadChapterPos
        , chapterContent: ChapterContentCache
    ): Boolean
    {
        // Leaves TTS mode, wraps the converted chapter text in a new parser, and lays out either
        // the last page or the page at offset. readStartData.offset then takes the clamped page
        // start. Always returns true.
        this.isTTSWorkingMode = false
        this.readingChapterContent = chapterContent

        initLanMode()

        this.bookParser = StringContentBookParser(chapterContent.chaptercontent.toString())
        if (bReachToEnd)
        {
            this.toChapterEnd()
        }
        else
        {
            this.setPositionAndLayout(offset)
        }

        readStartData?.run {
            this.offset = this@ReadHelper.position
        }

        return true
    }

    // Loads the chapterCount chapters after the current one into readingContentCache in the
    // background. The directory is readingDirInfo or, without it, one loaded in NEXT_SPLIT_ONLY
    // mode; when that directory reports isNextEnd, only the current chapter is cached.
    fun preloadNextChapter(chapterCount: Int)
    {
        var loadedContents = arrayListOf<ChapterContentCache>()
        execute(
            block = {

                val bookData = readBookData ?: return@execute
                val dirInfo = readingDirInfo ?: readingChapterContent?.let {
                    doDownloadDir(bookData, it.chapterBean, DIR_LOAD_MODE.DIR_LOAD_NEXT_SPLIT_ONLY)
                }
                ?: return@execute

                if (dirInfo.isNextEnd())
                {
                    readingChapterContent?.let { readingContentCache.put(it.chapterBean, it) }
                    return@execute
                }

                val chapterList = ArrayList(dirInfo.realChapterList)

                val contentBeans: List<ChapterContentCache> = readingContentCache.run {
                    var basePos = 0
                    // With cached chapters, the range starts just after the current chapter. With
                    // the current chapter at index 5 and chapterCount 3, it is 6..8. With an empty
                    // cache, basePos is taken from the current chapter's index in the same way.
                    val range = (0 until chapterCount).run {
                        if(readingContentCache.size() > 0)
                        {
                            // If the current chapter is not in the list, its index -1 becomes -2
                            // here, so basePos is -1 and with chapterCount 3 the range -1..1 keeps
                            // indices 0 and 1.
                            basePos = (chapterList.indexOf(readingChapterContent!!.getChapterBean()).run r@{
                                if (this@r < 0)
                                {
                                    val contentChapter = readingChapterContent?.getChapterBean()
                                    if (contentChapter != null) this@r -1
                                    else this@r
                                }
                                else
                                    this@r
                            } + 1)
                            (1..chapterCount).run {
                                basePos..basePos+(this.last-this.first)
                            }
                        }
                        else
                        {
                            basePos = chapterList.indexOf(readingChapterContent?.getChapterBean()) + 1
                            (1..chapterCount).run {
                                basePos..basePos+(this.last-this.first)
                            }
                        }
                    }

                    // Out-of-range indices are dropped. Each chapter comes from
                    // readingContentCache, else is downloaded while the job is active and the
                    // fetcher has no copy, else is read from the fetcher cache and stored.
                    range.mapNotNull { index ->
                        if (chapterList.size <= index || index < 0)
                            null
                        else
                        {
                            val cc = chapterList[index]
                            this.get(cc) ?: run {
                                if (!BookContentFetcherCollection.hasChapterCached(bookData, cc) && isActive)
                                    readStartData?.let { downloadChapter(it, bookData, cc) }
                                this.get(cc)
                                    ?: BookContentFetcherCollection.loadChapterContentFromCache(bookData, cc)?.apply {
                                        loadedContents.add(this)
                                        readingContentCache.put(cc, this)
                                    }
                            }
                        }
                    }
                }

                if (contentBeans.size < chapterCount && chapterCount > 1) //预取不足时检测最后一章的状态
                {
                    readingDirInfo?.run {
                        if (this.isNextEnd())
                            readingChapterContent?.let { readingContentCache.put(it.chapterBean, it) }
                    }
                }
            }).onSuccess(Dispatchers.Main) {

            readingDirInfo?.run {
                loadedContents
                    .takeIf { it.isNotEmpty() }
                    ?.forEach {
                        val contentChapter = readingChapterContent?.getChapterBean()
                        val chapterCount = it.chapterBean?.idx
                        val oldChapterCount = contentChapter?.idx
                        if (oldChapterCount == null || chapterCount == null || oldChapterCount >= chapterCount) //预取时取消
                            return@forEach
                    }
            }
        }
    }

    // Loads the chapterCount chapters before the current one in the same way, ending just before
    // it: with the current chapter at 5 and chapterCount 3 the range is 2..4.
    fun preloadPreviousChapter(chapterCount: Int)
    {
        var loadedContents = arrayListOf<ChapterContentCache>()
        execute(
            block = {

                val bookData = readBookData ?: return@execute
                val dirInfo = readingDirInfo ?: readingChapterContent?.let {
                    doDownloadDir(bookData, it.chapterBean, DIR_LOAD_MODE.DIR_LOAD_PREV_SPLIT_ONLY)
                }
                ?: return@execute

                if (dirInfo.isPrevEnd())
                {
                    readingChapterContent?.let { readingContentCache.put(it.chapterBean, it) }
                    return@execute
                }

                val chapterList = ArrayList(dirInfo.realChapterList)

                readingContentCache.run {
                    val range = (0 until chapterCount).run {
                        if(readingContentCache.size() > 0)
                        {
                            // With cached chapters and the current one missing, the index becomes
                            // -2 and basePos -3, so every index is out of range and nothing loads.
                            val basePos = (chapterList.indexOf(readingChapterContent!!.getChapterBean()).run r@{
                                if (this@r < 0)
                                {
                                    val contentChapter = readingChapterContent?.getChapterBean()
                                    if (contentChapter != null) this@r -1
                                    else this@r
                                }
                                else
                                    this@r
                            } - 1)
                            (1..chapterCount).run {
                                basePos-(this.last-this.first) .. basePos
                            }
                        }
                        else
                        {
                            // With an empty cache a missing current chapter is treated as the last
                            // one: with 10 chapters and chapterCount 2, basePos 8 gives 7..8.
                            val basePos = (chapterList.indexOf(readingChapterContent?.getChapterBean()).run r@{
                                if (this@r < 0)chapterList.size - 1
                                else this@r
                            }  - 1)
                            (1..chapterCount).run {
                                basePos-(this.last-this.first) .. basePos
                            }
                        }
                    }
                    range
                        .mapNotNull {  index->
                            if (chapterList.size <= index || index < 0)
                                null
                            else
                            {
                                val cc = chapterList[index]
                                this.get(cc) ?: run {
                                    if (!BookContentFetcherCollection.hasChapterCached(bookData, cc) && isActive)
                                        readStartData?.let { downloadChapter(it, bookData, cc) }
                                    this.get(cc)
                                        ?: BookContentFetcherCollection.loadChapterContentFromCache(bookData, cc)
                                            ?.apply {
                                                loadedContents.add(this)
                                                readingContentCache.put(cc, this)
                                            }
                                }
                            }
                        }
                }
            })
            .onSuccess(Dispatchers.Main) {
                readingDirInfo?.run {
                    loadedContents.takeIf { it.isNotEmpty() }
                        ?.forEach {
                            val contentChapter = readingChapterContent?.getChapterBean()
                            val chapterCount = it.chapterBean?.idx
                            val oldChapterCount = contentChapter?.idx
                            if (oldChapterCount == null || chapterCount == null || oldChapterCount <= chapterCount) //预取时取消
                                return@forEach
                        }
                }
            }
    }

    // Loads the rest of book's directory in the background, at most one job per dbIdSafty. Nothing
    // starts when dirInfo is complete at both ends or a job for the book is running. The result
    // replaces readingDirInfo only if readBookData is still the same book when the job finishes.
    fun preloadRemainDir(dirInfo: ReadDirInfo?, book: BookData, scope: CoroutineScope)
    {
        if ((dirInfo != null && dirInfo.isInited() && dirInfo.isNextEnd() && dirInfo.isPrevEnd()) || loadingDirTasks.containsKey(book.dbIdSafty))
            return

        var newDirInfo: ReadDirInfo? = null
        loadingDirTasks.put(
            book.dbIdSafty, execute<Unit>(scope, block = {
                val baseDirInfo = dirInfo ?: readingDirInfo
                if (baseDirInfo == null)
                {
                    // With no directory yet, the load uses CHECK_CHAPTER mode, anchored on the
                    // current chapter only when loadingDisposals holds exactly one job; with a
                    // directory it is a FULL load around the current chapter.
                    val anchor = if (loadingDisposals.size == 1) readingChapterContent?.chapterBean else null
                    if (!isActive)
                        return@execute
                    newDirInfo = ReadHelper.doDownloadDir(book, anchor)
                }
                else if (isActive)
                {
                    newDirInfo = ReadHelper.doDownloadDir(book, readingChapterContent?.chapterBean, DIR_LOAD_MODE.DIR_LOAD_FULL)
                }
            }).onSuccess(Dispatchers.Main) {

                // Every outcome removes the entry so a later call can start a new job.
                loadingDirTasks.remove(book.dbIdSafty)
                newDirInfo?.run {
                    if (readBookData?.dbIdSafty == book.dbIdSafty)
                        readingDirInfo = this
                }
            }.onError(Dispatchers.Main) {
                loadingDirTasks.remove(book.dbIdSafty)
            }.onCancel(Dispatchers.Main) {
                loadingDirTasks.remove(book.dbIdSafty)
            }
        )
    }

    fun readAloud(play: Boolean = true)
    {
        if (readStartData != null)
        {
            ReadAloud.play(App.INSTANCE, play)
        }
    }

    private fun doBakReadingData()
    {
        bkReadStartData = if (readStartData == null) null else ReadStartData.Copy(readStartData!!)
        bakDirMsg = readingDirInfo
        bakReadBookData = readBookData
        bakOpenBookData = readOpenBook
        bkReadingChapterContent = readingChapterContent
        bkParser = bookParser
    }

    // In TTS mode the position is first taken from nowSpeak, 0 when none, and copied to
    // readStartData.offset. Returns null unless start data, book data and a start chapter are all
    // set.
    fun readingData(): ReadProgressData?
    {
        if (isTTSWorkingMode)
        {
            this.setPosition(nowSpeak?.index ?: 0)

            if (readStartData != null)
                readStartData!!.offset = this.position
        }


        return if (readStartData != null && readBookData != null && readStartData!!.startChapter != null)
            ReadProgressData(readBookData!!, readStartData!!.startChapter!!, this.position)
        else
            null
    }

    // Lays the page out again from its current start, so a change in lineWidth or sfPaint shows on
    // the screen.
    fun relayout(): Boolean
    {
        return this.setPositionAndLayout(this.position)
    }

    // Drops the directory only when it belongs to another srcId, clears book and TTS data and sets
    // position 0; the parser and screen are left as they are.
    fun reset(strBookId: String)
    {
        val dirMsg = readingDirInfo
        if (dirMsg != null && strBookId != dirMsg.srcId)
            readingDirInfo = null

        this.setPosition(0)
        readStartData = null
        readBookData = null
        readOpenBook = null
        ttsContent.clear()
    }

    // Moves each backup back and empties it, so a second call without a new backup sets all six
    // fields to null.
    fun restoreReadingDataForChangeSource()
    {
        readStartData = bkReadStartData
        bkReadStartData = null

        readingDirInfo = bakDirMsg
        bakDirMsg = null

        readBookData = bakReadBookData
        bakReadBookData = null

        readingChapterContent = bkReadingChapterContent
        bkReadingChapterContent = null

        readOpenBook = bakOpenBookData
        bakOpenBookData = null

        bookParser = bkParser
        bkParser = null
    }

    // Takes the progress snapshot now and saves it on a new thread. In TTS mode that thread waits
    // in 2-second steps until nowSpeak is set, then uses its index as the offset.
    fun saveReadingState()
    {
        if (readStartData != null)
        {
            val readingData = this.readingData()
            if (readingData != null)
            {
                val updateStateThread = Thread(Runnable{
                    // No other code can notify this local object, so each wait runs its full two
                    // seconds before nowSpeak is checked again.
                    val waiter = Object()
                    synchronized(waiter)
                    {
                        while (isTTSWorkingMode && nowSpeak == null)
                        {
                            try
                            {
                                waiter.wait(1000 * 2)
                            } catch (e: InterruptedException) {
                            }
                        }

                        if (isTTSWorkingMode)
                            readingData.readingOffset = nowSpeak?.index ?: readingData.readingOffset
                        doSaveReadProgressSafety(readingData)
                    }
                })
                updateStateThread.start()
            }
        }
    }

    /**
     * @description 设置当前正在读的字符位置, 但不重新分页
     */
    fun setPosition(pos0: Int)
    {
        // With a parser the offset is clamped: for totalSize 500, 600 becomes 499, 500 stays 500
        // and -3 becomes 0. Without one, TTS mode keeps the offset unchecked and text mode uses 0.
        var pos = pos0
        val bp = this.bookParser
        if (bp != null)
        {
            if (pos0 > bp.totalSize())
                pos = bp.totalSize() - 1
            else if (pos < 0)
                pos = 0
            this.position = pos
        }
        else
        {
            this.position = if(this.isTTSWorkingMode) pos else 0
        }
    }

    /**
     * @description 设置位置并分页
     */
    @Synchronized
    fun setPositionAndLayout(pos0: Int): Boolean
    {
        // Clamps like setPosition, then lays out the page with composing; false without a parser
        // or when layout fails. Holds the ReadHelper monitor, shared with clearReadCache.
        var pos = pos0
        val bp = this.bookParser
        var ret = false
        if (bp != null)
        {
            if (pos0 > bp.totalSize())
                pos = bp.totalSize() - 1
            else if (pos < 0)
                pos = 0
            this.setPosition(pos)
            ret = this.composing()
        }
        return ret
    }

    fun setTTSWorkingMode(isTTSModel: Boolean)
    {
        this.isTTSWorkingMode = isTTSModel
    }

    /**
     * @description 切换语音朗读
     */
    @Throws(Exception::class)
    fun triggleTTS(context: Context)
    {
        // Stops reading when the service is inited, otherwise starts it.
        if (TTSInited())
        {
            ReadAloud.stop(context)//关闭朗读
        }
        else
            readAloud(true)
    }

    // Nothing happens while playing; a service that is not inited or not running is started, and a
    // paused one is resumed.
    fun openTTS(context: Context)
    {
        if (isPlaying())
        {
        }
        else
        {
            if (!BaseReadAloudService.inited || !BaseReadAloudService.isRun())
                readAloud(true)
            else if (BaseReadAloudService.pause) //朗读暂停状态
                ReadAloud.resume(context)
        }
    }

    // Scrolls up one line: the line just above the page is read and handed to sc.pushContent with
    // its start offset, and the page start follows the new first line. Returns false at the text
    // start or without parser or screen; an error returns true.
    fun toBackLine(): Boolean
    {
        try
        {
            val sc = screen
            val bp = bookParser
            if (bp != null && sc != null && !bp.isStart(sc.getPosition(0)))
            {
                //向前做第1步后面的那行至第0行，需要根据文件pos重置指针,否则backline 读取不对；
                val bpnew = bookParser
                if (bpnew != null)
                {
                    // The parser index is reset just before the page start, as backPage does, so
                    // backLine reads the line directly above the page. That line is then pushed in
                    // on top of the page.
                    setPosition(sc.getPosition(0) - 1)
                    bpnew.setIndex(position)
                    val readline = this.backLine()
                    if (readline != null)
                    {
                        sc.pushContent(readline, position)
                        setPosition(sc.getPosition(0))
                    }
                }
                return true
            }
            return false
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        catch (e1: Throwable)
        {
            e1.printStackTrace()
        }

        return true
    }

    // Lays out the last page of the chapter with the same backwards-then-forwards pass as
    // backPage, starting from the last character. Returns true in every case, including a missing
    // screen or parser.
    fun toChapterEnd(): Boolean
    {
        val tmpLines = this.lineNumber * 3 //向前翻一页需要读取的行数

        val sc = screen ?: return true
        val bp = bookParser ?: return true
        var i = 0

        try
        {
            setPosition(bp.totalSize() - 1) //定位到章节末尾
            bp.setIndex(position)

            //读取framecount行数据信息
            i = 0
            while (i < tmpLines)
            {
                if (i < sc.size())
                {
                    backLine()
                }
                else //不足framecount时，增加行
                {
                    val isEnd = changeLine()
                    if (isEnd)
                    {
                        if (bp.getIndex() > 0)
                        {
                            i += 1
                        }
                        break
                    }
                }
                ++i
            }
            val scnew = Screen(i)
            //backLine()已经读完数据一页，向后读取一行至之前位置，对应的bookparse指针位置
            scnew.setPosition(0, bp.getIndex())
            for (r in 0 until scnew.size())
            {
                val line = nextLine()

                scnew.setContent(r, line)
                scnew.setPosition(r + 1, bp.getIndex())
            }
            for (r in 1..sc.size())
            {
                sc.setContent(sc.size() - r, scnew.getContent(scnew.size() - r))
                sc.setPosition(sc.size() - r, scnew.getPosition(scnew.size() - r))
            }


            sc.setPosition(sc.size(), scnew.getPosition(scnew.size())) //记录最后一行的截止位置

            setPosition(sc.getPosition(0))
            bp.setIndex(position)

            return true
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        return true
    }

    // Fills every screen line forward from position, recording each line's end offset as the next
    // line's start; lines past the text end are null. Any error returns false.
    private fun composing(): Boolean
    {
        val sc = screen
        val bp = bookParser
        if (bp == null || sc == null) return false
        try
        {
            val c: Int
            var line: String?
            this.bookParser!!.setIndex(this.position)
            sc.setPosition(0, this.position)
            var i = 0
            c = sc.size()
            while (i < c)
            {
                line = nextLine()

                sc.setContent(i, line)
                i += 1
                sc.setPosition(i, bookParser!!.getIndex())
            }

            return true
        }
        catch (e: Throwable)
        {
            e.printStackTrace()
        }
        return false
    }

    fun closeTTS()
    {
    }

    // One spoken group: index is its start offset in the chapter text, ttsInstanceId that offset
    // as text or a title id. Equality and hashCode use only ttsInstanceId, so two groups with id
    // "48" are equal whatever their content, and contains and indexOf in this object rely on that.
    data class TTSSentanceContentString(var index: Int = 0, var ttsInstanceId: String = "", var content: String = "", var isTitle: Boolean = false)
    {
        override fun equals(other: Any?): Boolean
        {
            if (this === other) return true

            if (other?.javaClass != TTSSentanceContentString::class.java) return false

            other as TTSSentanceContentString

            if (this.ttsInstanceId != other.ttsInstanceId) return false

            return true
        }

        override fun hashCode(): Int
        {
            return ttsInstanceId.hashCode()
        }
    }

    enum class ReadChapterPos
    {
        CurrentChapter, NextChapter, PreChapter
    }

    // Stop rules for doDownloadDir: until toChapter is present, until complete at both ends, or
    // only earlier or later parts until a neighbour of toChapter appears.
    enum class DIR_LOAD_MODE
    {
        DIR_LOAD_CHECK_CHAPTER, DIR_LOAD_FULL, DIR_LOAD_PREV_SPLIT_ONLY, DIR_LOAD_NEXT_SPLIT_ONLY
    }

    /**
     * The chapter of dirInfo to read in place of dstChapter: the entry whose title matches near
     * dstChapter's position (as the TTS reader matches it); without dstChapter the first chapter
     * when orFirst. Null for an empty directory.
     */
    fun getDstReadChapter(dirInfo: ReadDirInfo, orFirst: Boolean, dstChapter: Chapter?): Chapter?
    {
        val chapters = dirInfo.realChapterList
        if (chapters.isNullOrEmpty())
            return null
        if (dstChapter == null)
            return if (orFirst) chapters[0] else null
        return chapters[BookHelp.getDurChapterIndexByChapterTitle(dstChapter.name ?: "", kotlin.math.max(0, chapters.indexOf(dstChapter)), chapters)]
    }

    /**
     * Book info and its directory loaded together (dirInfo null when the book has none).
     */
    interface BookInfoListener
    {
        fun onLoadStart()
        fun onBookInfoReady(dirInfo: ReadDirInfo?)
        fun onBookInfoFailed(e: Throwable?)
    }

    interface TTSReadingChapterContentPreparedListener
    {
        fun onTTSBookReadInfoPrepared(result: Boolean, tts: ReadHelper.TTSSentanceContentString?)
    }

    interface BookReadInfoListener
    {
        fun onBookReadInfoReady(o: BookData)
        fun onLoadStart()
        fun onBookReadInfoFailed(e: Throwable)
    }

    interface ChapterContentListener
    {
        fun onChapterContentReady(o: ChapterContentCache)
        fun onLoadStart()
        fun onChapterContentFailed(e: Throwable?)
    }

    interface DirInfoListener
    {
        fun onBookDirInfoReady(o: ReadDirInfo)
        fun onLoadStart()
        fun onBookDirInfoFailed(e: Throwable?)
    }

    interface ReadingChapterContentPreparedListener
    {
        fun onChapterContentLoadStart()
        fun onBookReadInfoPrepared(result: Boolean
                                   , bReachedEnd: Boolean
                                   , offset: Int
                                   , chapterContent: ChapterContentCache
                                   , chapterPos: ReadChapterPos
                                   , nodes: List<BaseNode>
                                   , marks: List<BookMarkInfo>
        )
    }
}
