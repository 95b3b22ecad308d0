/*
 * Fetches and caches a book's chapter directory and chapter text from one content source, using
 * parsing rules supplied through init. Subclasses supply the network calls and the page keys,
 * while this class stitches split directory pages into one ReadDirInfo and persists it. The
 * directory cache is a line-based file: cacheDir writes a header line followed by one JSON chapter
 * per line, and loadDirFromLocalCache reads the same layout back. The directory getters try that
 * file first, then page through the network in both directions until the directory is fresh and
 * complete or holds the current chapter. After a network load they rewrite the cache and reset the
 * book's new-chapter count in the database.
 */
package com.app.core.content;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.content.s3.SplitDirInfo;
import com.app.core.exception.BookOffLineException;
import com.app.core.exception.BookParamErrorException;
import com.app.core.exception.ChapterContentErrorException;
import com.app.core.exception.DirectoryNotFoundException;
import com.app.core.exception.FormatUnsupportedException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorServerBusyException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.FileHelper;
import com.app.core.vo.ListBookMsg;
import com.aws.dao.doc.DataParserDoc;
import com.aws.dao.doc.StringKVDoc;
import com.wellevel.db.BookData;
import com.wellevel.db.XWorksDBHelper;
import com.wellevel.ui.App;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * T is the page key type that subclasses use to address one page of a split directory; loadMore
 * and loadPrev treat a null key or an empty String key as having no page to fetch.
 */
public abstract class BaseBookContentFetcher<T> {
    /**
     * Used as the prefix that getSourceBookId strips, in FormatUnsupportedException when no rules
     * are loaded, and returned by getType.
     */
    protected final int contentType;
    /**
     * Null until init runs; getFirstBaseUrl and searchEnabled check for that, but
     * parseChapterContent, createDir and the directory getters dereference it directly, so init
     * must come first.
     */
    protected DataParserDoc parser;
    /**
     * Matches an optional scheme, a host of letters, digits, dots and dashes ending in one of the
     * listed top-level domains, an optional port and path segments; formatBrief uses it to strip
     * such addresses.
     */
    private static final String URL_PATTERN = "(((ht|f)tp(s?))\\://)?(www.|[a-zA-Z].)[a-zA-Z0-9\\-\\.]+\\.(com|edu|gov|mil|net|org|biz|info|name|museum|us|ca|uk)(\\:[0-9]+)*(/($|[a-zA-Z0-9\\.\\,\\;\\?\\'\\\\\\+&%\\$#\\=~_\\-]+))*";

    public BaseBookContentFetcher(int type) {
        this.contentType = type;
    }

    /**
     * Called with null when no current chapter is known, so implementations must accept null and
     * return the key of the page to fetch first.
     */
    protected abstract T getChapterPageKey(Chapter chapter);

    public abstract BookData getBook(String bookId) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, BikooServerBusyException;

    public abstract boolean isSupportExchangeSourceCache();

    public abstract boolean checkBookMetaDataValided(BookData bookData);

    //默认实现 这个 方法是 同步获取
    public void getChapterContentFromNetSyncForBatchDownload(BookData data, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException, BookParamErrorException, NetErrorResourceNotFoundException, BikooServerBusyException {
        // Subclasses can override this to fetch differently during batch downloads; the default
        // path is the same as a single chapter fetch.
        getChapterContentFromNetAndSaveSync(data, chapter);
    }

    //通过 章节 列表 信息缓存去 请求网络 去  缓存章节内容
    public abstract void getChapterContentFromNetAndSaveSync(BookData bookData, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException, BookParamErrorException, NetErrorResourceNotFoundException, BikooServerBusyException;

    //根据 分页 key 获取一段章节列表
    public abstract SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookData, @Nullable T pageKey) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, BikooServerBusyException;

    /**
     * Builds a cache record from the book and chapter and hands it to the collection for storage;
     * the content is paragraph-formatted before it is stored, and the current chapter url is
     * stored empty.
     */
    public static void saveCache(int contentMode, BookData book, Chapter chapter, String content) {
        ChapterContentCache ccc = new ChapterContentCache();
        ccc.dbId = book.getDbIdSafty();
        ccc.srcbookid = book.getSrcId();
        ccc.chapterid = chapter.getId();
        ccc.chaptername = chapter.getName();
        ccc.chaptercontent = ContentUtils.formatParagraph(content);
        ccc.chapterurl = chapter.getUrl();
        ccc.currentchapterurl = "";
        ccc.contentMode = contentMode;
        BookContentFetcherCollection.saveChapterContentCache(ccc);
    }

    /**
     * Uses content mode 0.
     */
    public static void saveCache(BookData book, Chapter chapter, String content) {
        saveCache(0, book, chapter, content);
    }

    /**
     * 此方法用于替换简介中对于原站或者相关网站替换
     */
    public static String formatBrief(String briefs) {
        // Null or empty input returns a fixed default brief rather than an empty string.
        if (TextUtils.isEmpty(briefs)) {
            return "大神之作、精彩内容";
        }
        // Leading whitespace becomes a four-space indent; the listed site names are removed.
        briefs = briefs.replaceFirst("^\\s+", "    ").replaceAll("(潇湘|晋江|起点|连城|VIP|17k|起点|阅文|悠空网|女生网|红薯)", "");
        Pattern p = Pattern.compile(URL_PATTERN);
        Matcher m = p.matcher(briefs);
        // Each match is removed with replace, which drops every occurrence of that text. For
        // instance, a brief mentioning a host ending in .com twice loses both copies on the first
        // match, and the matcher then continues over the original string.
        while (m.find()) {
            String group = m.group();
            briefs = briefs.replace(group, "");
        }
        return briefs;
    }

    protected String getFirstBaseUrl() throws FormatUnsupportedException {
        // Without loaded rules there is no base url list, so the source is reported as unsupported
        // for this content type.
        if (this.parser == null) {
            throw new FormatUnsupportedException(this.contentType);
        }
        return (String) this.parser.getBaseUrl().get(0);
    }

    /**
     * Selects the chapter body from raw HTML with the source's content rule, applies per-source
     * text replacements, then strips markup down to plain text with line breaks.
     */
    protected String parseChapterContent(String book, Chapter chapter, String content, String currentBook) throws ChapterContentErrorException, BookOffLineException {
        String text = "";
        if (TextUtils.isEmpty(content)) {
            throw new ChapterContentErrorException(chapter);
        }
        Document doc = Jsoup.parse(content);
        if (doc == null) {
            throw new ChapterContentErrorException(chapter);
        }
        // The subclass hook can reject the page by returning false, or report the book as offline
        // by throwing.
        if (!preParseChapterContent(book, doc)) {
            throw new ChapterContentErrorException(chapter);
        }
        try {
            // Placeholders in the CSS selector rule are filled with this chapter's id and book id
            // before selecting, so one rule serves every chapter.
            text = doc.select(this.parser.getContentRegRule().replace("$chapterId$", chapter.getId()).replace("$bookId$", book)).html();
            for (StringKVDoc kv : this.parser.getContentReplacements()) {
                // Replacement keys can also reference the chapter name and the book name given as
                // currentBook.
                text = text.replace(kv.getStrKK().replace("$chapterId$", chapter.getId()).replace("$bookId$", book).replace("$chapterName$", chapter.getName()).replace("$bookName$", currentBook), kv.getStrVal());
            }
            // Script and style blocks are removed before the generic tag strip, because stripping
            // tags first would leave their inner code as text. Paragraph tags become a newline and
            // carriage return, br tags a newline; runs of carriage returns, tabs and newlines are
            // then collapsed.
            text = text.replaceAll("<script[^>]*?>[\\s\\S]*?<[\\s\\S]*?/script>", "").replaceAll("<p[^>]*?>", "\n\r").replaceAll("<br[^>]*?>", "\n").replaceAll("<style[^>]*?>[\\s\\S]*?</style>", "").replaceAll("<[^>]+>", "").replaceAll("\r+", "\r").replaceAll("\t+", "\n").replace("&nbsp;", " ").replaceAll("\n+", "\n");
            // Text that strips down to nothing is treated as a bad chapter, not as an empty one.
            if (TextUtils.isEmpty(text)) {
                throw new ChapterContentErrorException(chapter);
            }
            text = ContentUtils.formatParagraph(text);
        } catch (ChapterContentErrorException e) {
            // Rethrown so the generic handler below does not swallow it.
            throw e;
        } catch (Exception e) {
            // Any other failure is only printed, and whatever text had been built so far is
            // returned.
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Runs on the parsed document before content selection.
     */
    protected abstract boolean preParseChapterContent(String bookId, Document document) throws BookOffLineException;

    //缓存 图书 目录 到本地文件
    public void cacheDir(BookData bookData, ReadDirInfo dir) {
        String bid = bookData.getSrcId();
        // The directory is stamped with the book's current update time so checkDir accepts it on
        // the next load.
        dir.setLastUpdateTime(bookData.getLastUpdateTime());
        BufferedWriter writer = null;
        boolean written = false;
        String path = BookContentFetcherCollection.dirCachePath(bookData.getDbIdSafty(), bid);
        // Writing goes to a sibling file with a trailing t, so a failed write never truncates the
        // existing cache.
        File cache = new File(String.valueOf(path) + "t");
        FileHelper.creatDirs(cache.getParent());

        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cache), "utf-8"));
            Gson json = new Gson();
            // The first line holds the directory header and each following line holds one chapter;
            // loadDirFromLocalCache relies on this layout.
            writer.write(dir.toJson());
            writer.newLine();
            for (Chapter chapter : dir.getChapterList()) {
                writer.write(json.toJson(chapter));
                writer.newLine();
            }
            writer.flush();
            written = true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        // The old cache is replaced only when the temp file was written completely. If the output
        // stream could not be opened or a write failed, the previous cache stays as it was.
        if (written && cache.exists()) {
            FileHelper.deleteFileSafely(new File(path));
            FileHelper.renameFile(cache.getPath(), path);
        }
    }

    /**
     * A directory is valid when it belongs to the same source book and is not older than the
     * book's last update. For example, with a book update time of 100, a directory stamped 100
     * passes and one stamped 90 is stale.
     */
    public final boolean checkDir(BookData bookData, ReadDirInfo dir) {
        return bookData.getSrcId().equals(dir.getSrcId()) && dir.getLastUpdateTime() >= bookData.getLastUpdateTime();
    }

    /**
     * The default returns an empty result; sources with search override this.
     */
    public ListBookMsg doSearch(String name, String author, int currentPage) throws NetErrorTimeoutException, FormatUnsupportedException, NetErrorServerBusyException, NetErrorResourceNotFoundException, BikooServerBusyException {
        return new ListBookMsg();
    }

    /**
     * Returning null or an empty String tells loadMore that there is no further page.
     */
    protected abstract T getNextPageKey(@NonNull ReadDirInfo dir);

    protected abstract T getPrevPageKey(@NonNull ReadDirInfo dir);

    public long getCallbackIntervalTime() {
        return 5;
    }

    //加载 所有 规则
    public void init(DataParserDoc parser) {
        this.parser = parser;
        initBasePath();
    }

    private void initBasePath() {
    }

    public boolean searchEnabled() {
        return this.parser != null && this.parser.searchEnabled;
    }

    public String getSourceBookId(String bookdbid) {
        // Removes every occurrence of the type prefix followed by two underscores. With content
        // type 3, an id of 3__abc gives abc; a null id gives an empty string.
        return bookdbid != null ? bookdbid.replace(new StringBuilder(String.valueOf(this.contentType)).append("__").toString(), "") : "";
    }

    public int getType() {
        return this.contentType;
    }

    public void clearCacheDir(String bookdbid, String srcid) {
        // Deletes the whole cache directory for the book, not only the directory file.
        FileHelper.deleteFileDirectory(new File(BookContentFetcherCollection.bookCachePath(bookdbid, srcid)));
    }

    /**
     * Throws FileNotFoundException when no cache file exists, and returns null when the file
     * exists but cannot be used.
     */
    private ReadDirInfo loadDirFromLocalCache(BookData bookData) throws FileNotFoundException {
        String bid = bookData.getSrcId();
        String cachePath = BookContentFetcherCollection.dirCachePath(bookData.getDbIdSafty(), bid);
        File cache = new File(cachePath);
        if (!cache.exists()) {
            throw new FileNotFoundException();
        }
        FileHelper.creatDirs(cache.getParent());
        ReadDirInfo dir = null;
        BufferedReader reader = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cache);
            reader = new BufferedReader(new InputStreamReader(fis, "utf-8"));
            Gson json = new Gson();
            boolean first = true;
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (!TextUtils.isEmpty(line)) {
                    // Only the first non-empty line is read as the header, and its chapter list is
                    // replaced with an empty list so chapters come only from the lines that
                    // follow.
                    if (first) {
                        first = false;
                        try {
                            dir = (ReadDirInfo) json.fromJson(line, ReadDirInfo.class);
                            dir.setChapterList(new ArrayList<>());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A header for a different source book means the file is stale; reading
                        // stops and the file is deleted below.
                        if (dir != null && !dir.getSrcId().equals(bookData.getSrcId())) {
                            dir = null;
                        }
                        if (dir == null) {
                            break;
                        }
                    } else {
                        Chapter chapter = null;
                        try {
                            chapter = json.fromJson(line, Chapter.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A chapter line that fails to parse is skipped, and the rest of the
                        // directory is still loaded.
                        if (chapter != null) {
                            dir.addChapter(chapter);
                        }
                    }
                }
            }
            try {
                fis.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                reader.close();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        } catch (FileNotFoundException e4) {
            e4.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            // Rethrown so the caller sees the same failure as a missing file.
            throw e4;
        } catch (Exception e7) {
            // Any other read error discards the partly built directory, so a half-read list is
            // never returned.
            e7.printStackTrace();
            dir = null;
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e8) {
                    e8.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e9) {
                    e9.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e11) {
                    e11.printStackTrace();
                }
            }
            throw th;
        }
        // An unreadable or mismatched header, or a read error, leaves dir null. The cache file is
        // then deleted and null is returned, so the next call fetches from the network.
        if (dir == null) {
            FileHelper.deleteFile(cachePath);
        }
        return dir;
    }

    /**
     * Builds an empty directory that uses the rule set's default directory path.
     */
    public ReadDirInfo createDir(@NonNull BookData bookData) {
        return ReadDirInfo.create(bookData, this.parser.getDefaultDirPath());
    }

    @NonNull
    public final ReadDirInfo getDirectoryFromPrimaryCacheSync(BookData bookData, @Nullable Chapter currentChapter) throws DirectoryNotFoundException, BookOffLineException, NetErrorTimeoutException, BookParamErrorException, FormatUnsupportedException, BikooServerBusyException {
        // A chapter without an id cannot be located, so the lookup behaves as if no current
        // chapter was given.
        if (currentChapter != null && TextUtils.isEmpty(currentChapter.id)) {
            currentChapter = null;
        }
        try {
            ReadDirInfo tmpDir = loadDirFromLocalCache(bookData);
            // The cached copy is used only when it is initialised, fresh, and either complete in
            // both directions or already holds the current chapter; any load error falls through
            // to the network.
            if (tmpDir != null && tmpDir.isInited() && checkDir(bookData, tmpDir) && (((tmpDir.isPrevEnd() && tmpDir.isNextEnd()) || tmpDir.hasChapter(currentChapter)))) {
                return tmpDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReadDirInfo dir = ReadDirInfo.create(bookData, this.parser.getDefaultDirPath());
        // The first page fetched is the one whose key belongs to the current chapter, or the
        // subclass's key for a null chapter.
        dir.addSplitDir(getSplitDirectoryFromNetSync(bookData, getChapterPageKey(currentChapter)), true);
        do {
            // Each pass first loads the next page and stops early if that satisfies the same test
            // as the cache check, then loads the previous page, so the directory grows outward in
            // both directions.
            if (!dir.isInited() || !checkDir(bookData, dir) || ((!(dir.isPrevEnd() && dir.isNextEnd()) && !dir.hasChapter(currentChapter)))) {
                if (!dir.isNextEnd()) {
                    dir = loadMore(bookData, dir);
                    if (dir.isInited() && checkDir(bookData, dir) && (((dir.isPrevEnd() && dir.isNextEnd()) || dir.hasChapter(currentChapter))))
                        break;
                }
                if (!dir.isPrevEnd())
                    dir = loadPrev(bookData, dir);
            } else
                break;
        } while (!dir.isInited() || !checkDir(bookData, dir) || ((!(dir.isPrevEnd() && dir.isNextEnd()) && !dir.hasChapter(currentChapter))));
        // The finished directory is cached, then the stored book record has its new-chapter count
        // cleared and its sync time set in seconds.
        cacheDir(bookData, dir);
        BookData bookdb = XWorksDBHelper.getInstance(App.INSTANCE).getBookDataById(bookData.getSrcId());
        if (bookdb != null) {
            bookdb.setNewChapterCount(0);
            bookdb.setLastSyncTime(System.currentTimeMillis() / 1000);
            App.INSTANCE.dbHelper.createOrUpdateBookData(bookdb);
        }
        return dir;
    }

    public final ReadDirInfo loadRemainDirectry(BookData bookData, ReadDirInfo dir) throws DirectoryNotFoundException, BookOffLineException, NetErrorTimeoutException, BookParamErrorException, FormatUnsupportedException, BikooServerBusyException {
        // A null directory starts empty, so everything is loaded from the first key the subclass
        // gives.
        if (dir == null) {
            dir = ReadDirInfo.create(bookData, this.parser.getDefaultDirPath());
        }
        do {
            // Unlike the primary-cache loop, only a directory complete at both ends ends the loop;
            // holding a given chapter is not enough.
            if (dir.isInited() && checkDir(bookData, dir) && (( dir.isPrevEnd() && dir.isNextEnd() ))) {
                break;
            }
            else {
                if (!dir.isNextEnd()) {
                    dir = loadMore(bookData, dir);
                    if (dir.isInited() && checkDir(bookData, dir) && (( dir.isPrevEnd() && dir.isNextEnd() )))
                        break;
                }
                if (!dir.isPrevEnd())
                    dir = loadPrev(bookData, dir);
            }
        } while (!dir.isInited() || !checkDir(bookData, dir) || (!dir.isPrevEnd() || !dir.isNextEnd()));
        cacheDir(bookData, dir);
        BookData bookdb = XWorksDBHelper.getInstance(App.INSTANCE).getBookDataById(bookData.getSrcId());
        if (bookdb != null) {
            bookdb.setNewChapterCount(0);
            bookdb.setLastSyncTime(System.currentTimeMillis() / 1000);
            App.INSTANCE.dbHelper.createOrUpdateBookData(bookdb);
        }
        return dir;
    }

    public final ReadDirInfo getFullDirectoryFromPrimaryCacheSync(BookData bookData) throws DirectoryNotFoundException, BookOffLineException, NetErrorTimeoutException, BookParamErrorException, FormatUnsupportedException, BikooServerBusyException {
        // Gets the cached or partly loaded directory without a current chapter, then pages in
        // whatever is still missing.
        ReadDirInfo dir = getDirectoryFromPrimaryCacheSync(bookData, null);
        dir = loadRemainDirectry(bookData, dir);
        cacheDir(bookData, dir);
        return dir;
    }

    public ReadDirInfo loadMore(@NonNull BookData bookData, @NonNull ReadDirInfo srcDir) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException, BikooServerBusyException {
        // A directory that is already complete in both directions is returned unchanged, with no
        // network call and no cache write.
        if (srcDir != null && srcDir.isInited() && srcDir.isNextEnd() && srcDir.isPrevEnd()) {
            return srcDir;
        }
        SplitDirInfo splitDirInfo = null;
        T srcPageKey = getNextPageKey(srcDir);
        // A null key, or a String key that is empty, skips the fetch, and null is passed on to
        // addSplitDir.
        if (srcPageKey != null && (!(srcPageKey instanceof String) || !TextUtils.isEmpty(srcPageKey.toString()))) {
            splitDirInfo = getSplitDirectoryFromNetSync(bookData, srcPageKey);
        }
        // The flag is true for a page that follows the loaded ones, false in loadPrev for a page
        // that precedes them.
        srcDir.addSplitDir(splitDirInfo, true);
        // The cache is rewritten after every page, so progress survives if a later page fails.
        cacheDir(bookData, srcDir);
        return srcDir;
    }

    public ReadDirInfo loadPrev(@NonNull BookData bookData, @NonNull ReadDirInfo srcDir) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException, BikooServerBusyException {
        if (srcDir != null && srcDir.isInited() && srcDir.isNextEnd() && srcDir.isPrevEnd()) {
            return srcDir;
        }
        SplitDirInfo splitDirInfo = null;
        T srcPrevPageKey = getPrevPageKey(srcDir);
        if (srcPrevPageKey != null && (!(srcPrevPageKey instanceof String) || !TextUtils.isEmpty(srcPrevPageKey.toString()))) {
            splitDirInfo = getSplitDirectoryFromNetSync(bookData, srcPrevPageKey);
        }
        // Same as loadMore, but adds the page before the loaded chapters, using the previous-page
        // key.
        srcDir.addSplitDir(splitDirInfo, false);
        cacheDir(bookData, srcDir);
        return srcDir;
    }
}
