/*
 * Serves book metadata, split directory pages and chapter text for one content source. Metadata
 * comes from DDBUtil and directory splits and chapter batches come from AppRepo, while text goes
 * into the base class cache. A chapter request first finds the chapter in the cached directory
 * page, then fetches every chapter of that chapter's split in one batch. Each chapter in the batch
 * is decrypted when its mode is non-zero, using a key from AppSettings or DDBUtil, and then saved.
 * Chapters are tied to their split through P_id, which getChapterPageKey returns; next and
 * previous pages come from ReadDirInfo.
 */
package com.app.core.content.s3;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.content.BaseBookContentFetcher;
import com.app.core.content.BookContentFetcherCollection;
import com.app.core.content.Chapter;
import com.app.core.content.ReadDirInfo;
import com.app.core.exception.AWSInitException;
import com.app.core.exception.BookOffLineException;
import com.app.core.exception.BookParamErrorException;
import com.app.core.exception.ChapterContentErrorException;
import com.app.core.exception.DirectoryNotFoundException;
import com.app.core.exception.FormatUnsupportedException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorServerBusyException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.vo.ListBookMsg;
import com.app.core.vo.ListMsg;
import com.aws.dao.BookDataDao;
import com.aws.dao.xdata.XKeyDao;
import com.aws.ddb.DDBUtil;
import com.wellevel.db.BookData;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.service.AppRepo;
import com.wellevel.util.AppSettings;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;

public class S3SplitBookContentFetcher extends BaseBookContentFetcher<String> {

    public S3SplitBookContentFetcher() {
        super(257);
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return false;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        return true;
    }

    @Nullable
    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookData, @Nullable String path)
            throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, BikooServerBusyException {
        // An empty path yields null rather than an error, so callers must handle a missing split.
        // A non-empty path that the repository cannot resolve throws DirectoryNotFoundException.
        if (!TextUtils.isEmpty(path)) {
            AppRepo repo = new AppRepo();
            SplitDirInfo dirInfo = repo.splitDirInfo(bookData.getSrcId(), path);
            if (null == dirInfo) throw new DirectoryNotFoundException(bookData.getSrcId());
            return dirInfo;
        }
        return null;
    }

    /**
     * Page key used when a chapter has no P_id; see getChapterPageKey.
     */
    protected String getDefaultDirPath() {
        return "dir.info";
    }

    @Override
    protected boolean preParseChapterContent(String contentPage, Document document) throws BookOffLineException {
        return true;
    }

    @Override
    public boolean searchEnabled() {
        return false;
    }

    public ListBookMsg doSearch(String keywords, String host) throws NetErrorTimeoutException, FormatUnsupportedException, NetErrorServerBusyException {
        // Without a signed-in user the search runs at view level 0; otherwise the user's level is
        // passed to the repository.
        int viewLevel = AccountSyncService.getCurrentUser() != null ? AccountSyncService.getCurrentUser().getUlevel() : 0;
        return new AppRepo().searchSyncly(keywords, 0, viewLevel);
    }

    @Override
    protected String getNextPageKey(@NonNull ReadDirInfo chapterList) {
        // Assumes a non-null page, unlike the null checks in the second fetcher.
        return chapterList.getNextSplitDir();
    }

    @Override
    protected String getPrevPageKey(@NonNull ReadDirInfo chapterList) {
        return chapterList.getPrevSplitDir();
    }

    @Override
    public BookData getBook(String bookId) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException {
        try {
            BookDataDao bookDataDao = DDBUtil.loadBookData(bookId);
            if (bookDataDao != null) {
                BookData bookData = BookData.fromBookDao(bookDataDao);
                // Books that fail the collection-wide metadata check are reported offline, even
                // though this fetcher's own checkBookMetaDataValided accepts everything.
                if (!BookContentFetcherCollection.checkBookMetaValided(bookData))
                    throw new BookOffLineException(bookId);
                return bookData;
            } else {
                throw new BookOffLineException(bookId);
            }
        } catch (NetErrorResourceNotFoundException e) {
            throw new BookParamErrorException(bookId);
        } catch (BookParamErrorException e) {
            throw new BookParamErrorException(bookId);
        } catch (BookOffLineException e) {
            throw e;
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    private void saveChapterCache(BookData bookData, Chapter chapter, S3ChapterContent chapterContent) throws NetErrorTimeoutException, ChapterContentErrorException {
        // Holds the raw content first and, after decryption, the plain text that gets cached.
        String xKey = chapterContent.getContent();
        int mode = chapterContent.getMode();
        // Mode 0 means the text is stored as it arrives; any other mode selects a decryption key.
        if (mode != 0) {
            // The locally stored key for this mode is tried first, so DDBUtil is queried only when
            // that key is missing or empty.
            String key = AppSettings.getInstance().getXModeKey(mode);
            if (TextUtils.isEmpty(key)) {
                try {
                    XKeyDao xKeyDao = DDBUtil.loadXKeyForMode(chapterContent.getMode());
                    if (xKeyDao == null) {
                        // A missing key record counts as a timeout and is rethrown below. AWS init
                        // failures and other errors are only logged and leave key empty.
                        throw new NetErrorTimeoutException();
                    }
                    key = xKeyDao.getXdata();
                } catch (AWSInitException e) {
                    e.printStackTrace();
                } catch (NetErrorTimeoutException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached with an empty key when the lookup failed quietly; the chapter is then
            // treated as bad content.
            if (TextUtils.isEmpty(key)) throw new ChapterContentErrorException(chapter);
            try {
                // XS reports every decryption failure as InvalidKeyException, which becomes
                // ChapterContentErrorException here.
                xKey = XS.decrypt(key, xKey);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                throw new ChapterContentErrorException(chapter);
            }
        }
        // Empty text is never cached, whether it arrived empty or trimmed to nothing after
        // decryption.
        if (!TextUtils.isEmpty(xKey)) {
            saveCache(bookData, chapter, xKey);
        } else {
            throw new ChapterContentErrorException(chapter);
        }
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookData, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, BookParamErrorException, FormatUnsupportedException, BikooServerBusyException {
        // A chapter without an id cannot be matched in the page or the batch, so it is rejected
        // before any lookup.
        if (chapter == null || TextUtils.isEmpty(chapter.getId())) {
            throw new ChapterContentErrorException(chapter);
        }
        String chapterId = chapter.getId();
        Chapter targetChapter = null;
        // The page is read from the primary cache with a null page key, and the requested chapter
        // is looked up in it only to learn its P_id.
        ReadDirInfo pageData = getDirectoryFromPrimaryCacheSync(bookData, null);
        List<Chapter> chapterList = pageData.getChapterList();
        for (Chapter item : chapterList) {
            if (chapterId.equals(item.id)) {
                targetChapter = item;
                break;
            }
        }
        // An empty page ends here. A chapter missing from a non-empty page falls back to the
        // page's first chapter, so that chapter's split is fetched instead.
        if (pageData.getChapterList().isEmpty()) throw new ChapterContentErrorException(targetChapter);
        if (targetChapter == null) {
            targetChapter = pageData.getChapterList().get(0);
        }
        AppRepo repo = new AppRepo();
        // One request returns every chapter of the split named by the target's P_id.
        ListMsg<S3ChapterContent> batchRsp = repo.batchChapterContent(bookData.getSrcId(), targetChapter.p_id);
        if (batchRsp == null || batchRsp.getData() == null)
            throw new ChapterContentErrorException(targetChapter);

        List<S3ChapterContent> timeOutContentList = batchRsp.getList();
        List<Object[]> errorChapterQueue = new ArrayList<>();
        //先保存当前章节及其后的章节，之前的章节排队稍后保存
        boolean findSameChapter = false;
        // Example: for a batch c1, c2, c3 with c2 requested, this loop saves c2 and c3 and the
        // next loop saves c1. If the requested id is absent from the batch, every item is queued
        // and saved in batch order.
        for (S3ChapterContent chapterContent : timeOutContentList) {
            // Each cached chapter is rebuilt from the response rather than taken from the
            // directory page, with an empty URL and both volume flags cleared.
            Chapter targetResult = new Chapter();
            targetResult.setName(chapterContent.getTitle());
            targetResult.setId(chapterContent.getChapterId());
            targetResult.setVol(false);
            targetResult.setVolFlag(false);
            targetResult.setUrl("");
            if (targetResult.getId().equals(chapterId)) {
                findSameChapter = true;
            }
            if (!findSameChapter) {
                errorChapterQueue.add(new Object[]{chapterContent, targetResult});
            } else {
                saveChapterCache(bookData, targetResult, chapterContent);
            }
        }
        // Any save failure throws out of the method, so the chapters after the failing one stay
        // uncached, including queued earlier ones.
        for (Object[] objects : errorChapterQueue) {
            S3ChapterContent chapterContent = (S3ChapterContent) objects[0];
            Chapter targetResult = (Chapter) objects[1];
            {
                saveChapterCache(bookData, targetResult, chapterContent);
            }
        }
    }


    @Override
    protected String getChapterPageKey(Chapter chapter) {
        // A null chapter or an empty P_id maps to dir.info, the default page.
        String pid = chapter != null ? chapter.getP_id() : "";
        return TextUtils.isEmpty(pid) ? getDefaultDirPath() : pid;
    }

}
