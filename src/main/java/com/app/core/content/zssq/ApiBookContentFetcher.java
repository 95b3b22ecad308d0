/*
 * Fetches search results, book details, chapter directory pages and chapter text for source type
 * 258 through WellevelRepo, and maps the response beans into BookData, Chapter and
 * ChapterContentCache. Most IOExceptions from the repo are rethrown as NetErrorTimeoutException,
 * whatever their cause. Directory paging goes forward only: getSplitDirectoryFromNetSync writes
 * the last chapter of a page as JSON into the next key, and getNextPageKey parses that kind of
 * JSON back into the Chapter cursor for the following request. Chapter text is not returned but
 * stored through BookContentFetcherCollection.saveChapterContentCache.
 */
package com.app.core.content.zssq;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.content.BaseBookContentFetcher;
import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.Chapter;
import com.app.core.content.ChapterContentCache;
import com.app.core.content.ReadDirInfo;
import com.app.core.content.s3.SplitDirInfo;
import com.app.core.content.zssq.api.bean.BookInfo;
import com.app.core.content.zssq.api.bean.ChapterContent;
import com.app.core.content.zssq.api.bean.ChapterItem;
import com.app.core.content.zssq.api.msg.BookInfoMsg;
import com.app.core.content.zssq.api.msg.ChapterContentMsg;
import com.app.core.content.zssq.api.msg.DirMsg;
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
import com.app.core.vo.ListBookMsg;
import com.wellevel.db.BookData;
import com.wellevel.service.WellevelRepo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;

/**
 * Fetches search results, book details, chapter lists and chapter text through WellevelRepo for
 * source type 258. The chapter list is paged forward only.
 */
public class ApiBookContentFetcher extends BaseBookContentFetcher<Chapter> {

    /**
     * Passes 258, the same source type that BookInfo.toBookData and SQListBook.toListBook stamp on
     * the books they build.
     */
    public ApiBookContentFetcher() {
        super(258);
    }

    @Override
    public ListBookMsg doSearch(String key, String charset, int page) throws NetErrorTimeoutException, FormatUnsupportedException, NetErrorServerBusyException, NetErrorResourceNotFoundException, BikooServerBusyException {
        try {
            // The caller's page is 1-based, like the repo's (SearchResultListActivity asks for page 1
            // first).
            return WellevelRepo.getWorkingWellevelRepo().doSearch(key, page);
        } catch (IOException e) {
            // Any IOException, not only a real timeout, reaches the caller as a timeout.
            throw new NetErrorTimeoutException();
        }
    }

    @Override
    protected Chapter getNextPageKey(ReadDirInfo data) {
        String json = data.getNextSplitDir();
        // A null or empty next key means there is no further page, so null is returned.
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, Chapter.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected Chapter getPrevPageKey(ReadDirInfo data) {
        // Always null, because getSplitDirectoryFromNetSync only ever writes an empty prev key.
        return null;
    }

    @Override
    public BookData getBook(String bookId) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, BikooServerBusyException {
        BookInfoMsg bookInfoMsg = null;
        try {
            bookInfoMsg = WellevelRepo.getWorkingWellevelRepo().bookInfo(getSourceBookId(bookId));
        } catch (IOException | NetErrorResourceNotFoundException e) {
            throw new NetErrorTimeoutException();
        }
        if (bookInfoMsg != null && bookInfoMsg.bookinfo != null) {
            BookData bookData = BookInfo.toBookData(bookInfoMsg.bookinfo);
            return bookData;
        }
        // Null, not an exception, when the response or its bookinfo is missing, so callers must
        // check the result.
        return null;
    }

    @Override
    protected Chapter getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookInfo, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException, BookParamErrorException, NetErrorResourceNotFoundException, BikooServerBusyException {
        ChapterContentMsg chapterContentMsg = null;
        try {
            String sourceBookId = getSourceBookId(bookInfo.getSrcId());
            chapterContentMsg = WellevelRepo.getWorkingWellevelRepo().chapterContent(sourceBookId, chapter.getId());
        } catch (IOException e) {
            throw new NetErrorTimeoutException();
        }
        // When success is not 1 or chapterinfo is null, nothing is cached and nothing is thrown,
        // so the caller only notices the missing cache entry.
        if (chapterContentMsg != null && chapterContentMsg.success == 1 && chapterContentMsg.chapterinfo != null) {
            final ChapterContentCache cache = new ChapterContentCache();
            cache.dbId = bookInfo.getDbIdSafty();
            cache.srcbookid = bookInfo.getSrcId();
            cache.chapterid = chapter.getId();
            cache.chaptername = chapterContentMsg.chapterinfo.chaptername;
            // The text passes through ContentUtils.formatParagraph before it is stored.
            cache.chaptercontent = ContentUtils.formatParagraph(chapterContentMsg.chapterinfo.chaptercontent);
            // Both URL fields get the same value from the response.
            cache.chapterurl = cache.currentchapterurl = chapterContentMsg.chapterinfo.currentchapterurl;
            cache.chapterurllist.addAll(chapterContentMsg.chapterinfo.chapterurllist);
            BookContentFetcherCollection.saveChapterContentCache(cache);
        }
    }

    /**
     * The mapping matches getChapterContentFromNetAndSaveSync, but the request goes through
     * getDownloadBikoRepo instead of the working repo, so any change to the mapping must be made
     * in both methods.
     */
    @Override
    public void getChapterContentFromNetSyncForBatchDownload(BookData bookInfo, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException, BookParamErrorException, NetErrorResourceNotFoundException, BikooServerBusyException {
        ChapterContentMsg chapterContentMsg = null;
        try {
            String sourceBookId = getSourceBookId(bookInfo.getSrcId());
            chapterContentMsg = WellevelRepo.getDownloadBikoRepo().chapterContent(sourceBookId, chapter.getId());
        } catch (IOException e) {
            throw new NetErrorTimeoutException();
        }
        if (chapterContentMsg != null && chapterContentMsg.success == 1 && chapterContentMsg.chapterinfo != null){
            final ChapterContentCache cache = new ChapterContentCache();
            cache.dbId = bookInfo.getDbIdSafty();
            cache.srcbookid = bookInfo.getSrcId();
            cache.chapterid = chapter.getId();
            cache.chaptername = chapterContentMsg.chapterinfo.chaptername;
            cache.chaptercontent = ContentUtils.formatParagraph(chapterContentMsg.chapterinfo.chaptercontent);
            cache.chapterurl = cache.currentchapterurl = chapterContentMsg.chapterinfo.currentchapterurl;
            cache.chapterurllist.addAll(chapterContentMsg.chapterinfo.chapterurllist);
            BookContentFetcherCollection.saveChapterContentCache(cache);
        }
    }

    @Override
    protected boolean preParseChapterContent(String htmlContent, Document doc) throws BookOffLineException {
        return false;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData book) {
        // Any book is accepted as having valid metadata.
        return true;
    }

    @Override
    public long getCallbackIntervalTime() {
        return 10;
    }

    @Override
    public boolean searchEnabled() {
        return super.searchEnabled();
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return false;
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookInfo, @Nullable Chapter chapterJsonObj) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, BikooServerBusyException {
        DirMsg dirMsg = null;
        try {
            String sourceBookId = getSourceBookId(bookInfo.getSrcId());
            // With no cursor, all three parameters stay empty strings, which requests the first
            // page.
            String lastchapterIdx = "";
            String lastChapterid = "";
            String lastChaptername = "";
            if (chapterJsonObj != null){
                // The index is turned into text by concatenation, so idx 50 is sent as "50".
                lastchapterIdx = chapterJsonObj.getIdx() + "";
                lastChapterid = chapterJsonObj.getId();
                lastChaptername = chapterJsonObj.getName();
            }
            dirMsg = WellevelRepo.getWorkingWellevelRepo().dirMsg(sourceBookId, lastchapterIdx, lastChapterid, lastChaptername);
        } catch (IOException | NetErrorResourceNotFoundException e) {
            throw new NetErrorTimeoutException();
        }
        // A failed or missing chapter list is thrown as a timeout, unlike getBook, which returns
        // null.
        if (dirMsg == null || dirMsg.success != 1 || dirMsg.chapterlist == null) {
            throw new NetErrorTimeoutException();
        }
        SplitDirInfo splitDirInfo = new SplitDirInfo(bookInfo.getSrcId());
        List<Chapter> chapterList = new ArrayList<>();
        for (ChapterItem item : dirMsg.chapterlist) {
            Chapter chapter = ChapterItem.toChapter(item);
            chapterList.add(chapter);
        }
        // end == 1 marks the last page, so both keys are left empty and getNextPageKey will return
        // null.
        if (dirMsg.end == 1){
//            没有更多数据啦
            splitDirInfo.setNext("");
            splitDirInfo.setPrev("");
        }else {
//            可能有下一页数据
            splitDirInfo.setPrev("");
            splitDirInfo.setNext("");
            // The cursor for the next request is the last chapter of this page; if a page ends at
            // idx 50, that chapter's JSON is stored and its "50", id and name are sent back on the
            // next call.
            if (!chapterList.isEmpty()){
                Chapter lastChapter = chapterList.get(chapterList.size() - 1);
                splitDirInfo.setNext(new Gson().toJson(lastChapter));
            }else if (chapterJsonObj != null){
                splitDirInfo.setNext(new Gson().toJson(chapterJsonObj));
            }
        }
        // The chapters are added in the order the response listed them.
        splitDirInfo.getData().addAll(chapterList);
        return splitDirInfo;
    }

}
