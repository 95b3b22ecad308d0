/*
 * Serves book metadata, split directories and chapter text for a source where each chapter is
 * requested on its own. A directory split is read from a local Gson file cache keyed by book and
 * path. When it is absent, the split is fetched through AppRepo, each chapter is tagged with the
 * split id as its P_id, and the result is saved back to that cache. Chapter text is fetched per
 * chapter id and decrypted when its mode and contentMode call for it. The text is then handed with
 * its contentMode to the base class's saveCache, and getChapterPageKey maps a chapter back to its
 * split through P_id.
 */
package com.app.core.content.s3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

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
import com.aws.dao.BookDataDao;
import com.aws.dao.xdata.XKeyDao;
import com.aws.ddb.DDBUtil;
import com.wellevel.db.BookData;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.service.AppRepo;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;
import com.wellevel.util.CacheHelper;

import java.security.InvalidKeyException;

import org.jsoup.nodes.Document;

public class S3SplitBookContentFetcher2 extends BaseBookContentFetcher<String> {

    public S3SplitBookContentFetcher2() {
        super(259);
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return false;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        return true;
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(BookData bookData, @NonNull String path) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, FormatUnsupportedException {
        // Unlike the first fetcher, an empty path is an error here, reported as a timeout.
        if (TextUtils.isEmpty(path))
            throw new NetErrorTimeoutException();
        //首先从文件缓存里先拿
        String cacheId = "splitdir_" + bookData.getSrcId() + "_" + path;
        // Example: srcId b7 with path dir.s gives the cache id splitdir_b7_dir.s, so each book and
        // path pair has its own cache entry.
        SplitDirInfo dirInfo = CacheHelper.loadGsonCache(App.INSTANCE, cacheId, SplitDirInfo.class);
        //如果文件缓存里没，再从网络拿
        if (dirInfo == null) {
            AppRepo repo = new AppRepo();
            try {
                // The path dir.s_l0 is requested as dir.s but still cached under its own name. The
                // repository gets the source book id, not srcId.
                dirInfo = repo.s3BookDirInfo(BookContentFetcherCollection.getSourceBookId(bookData.srcId), path.equalsIgnoreCase("dir.s_l0") ? "dir.s" : path);
            } catch (BookParamErrorException e) {
                e.printStackTrace();
            }
            if (dirInfo != null) {
                //设置P_id，用来分割目录
                for (Chapter dir : dirInfo.getData()) {
                    dir.setP_id(dirInfo.getId());
                }
                //原Id保存在bookId里面
                dirInfo.setBookId(bookData.getSrcId());
                //缓存到文件中去
                cacheSplitDirInfo(cacheId, dirInfo);
            }
        }
        if (null == dirInfo) throw new DirectoryNotFoundException(bookData.srcId);
        return dirInfo;
    }

    /**
     * 保存可分割目录
     */
    private void cacheSplitDirInfo(String cacheId, SplitDirInfo dirInfo) {
        // Null is ignored rather than written to the cache.
        if (dirInfo == null) return;
        CacheHelper.saveGsonCache(App.INSTANCE, cacheId, dirInfo, Integer.MAX_VALUE);
    }

    protected String getDefaultDirPath() {
        // Delegates to the inherited parser, so the default page is not a fixed name as in the
        // first fetcher.
        return parser.getDefaultDirPath();
    }

    @Override
    protected boolean preParseChapterContent(String contentPage, Document document) throws BookOffLineException {
        return true;
    }

    /**
     * 搜索
     *
     * @return 搜索到的书本
     */
    @Override
    public ListBookMsg doSearch(String keywords, String host, 
            int fromChannel
             ) throws NetErrorTimeoutException, FormatUnsupportedException, NetErrorServerBusyException {
        // Without a signed-in user the search runs at view level 0; otherwise the user's level is
        // used.
        int viewLevel = AccountSyncService.getCurrentUser() != null ? AccountSyncService.getCurrentUser().getUlevel() : 0;
        return new AppRepo().searchSyncly(keywords, 0, viewLevel);
    }

    @Override
    protected String getNextPageKey(ReadDirInfo chapterList) {
        // Null-safe: a missing page yields no neighbour key.
        return chapterList != null ? chapterList.getNextSplitDir() : null;
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo chapterList) {
        return chapterList != null ? chapterList.getPrevSplitDir() : null;
    }

    @Override
    public BookData getBook(String bookId) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException {
        try {
            BookDataDao bookDataDao = DDBUtil.loadBookData(bookId);
            if (bookDataDao != null) {
                // No metadata validity check is made here, so any loaded record is returned.
                BookData bookData = BookData.fromBookDao(bookDataDao);
                return bookData;
            } else {
                throw new BookOffLineException(bookId);
            }
        } catch (NetErrorResourceNotFoundException e) {
            throw new BookOffLineException(bookId);
        } catch (BookOffLineException e) {
            throw e;
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    private void saveChapterCache(BookData bookData, Chapter chapter, S3ChapterContent chapterContent) throws NetErrorTimeoutException, ChapterContentErrorException {
        String xKey = chapterContent.getContent();
        int mode = chapterContent.getMode();
        // Mode 0 is decrypted here, unlike in the first fetcher. Example: mode 2 with contentMode
        // 0 is decrypted, while mode -1 or contentMode 1 is cached as received.
        if (mode != -1 && chapterContent.getContentMode() == 0) {
            // The key lookup matches the first fetcher: the local setting first, then DDBUtil. A
            // missing record is raised as a timeout, and other failures leave key empty and end in
            // ChapterContentErrorException.
            String key = AppSettings.getInstance().getXModeKey(mode);
            if (TextUtils.isEmpty(key)) {
                try {
                    XKeyDao xKeyDao = DDBUtil.loadXKeyForMode(chapterContent.getMode());
                    if (xKeyDao == null) {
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
            if (TextUtils.isEmpty(key)) throw new ChapterContentErrorException(chapter);
            try {
                xKey = XS.decrypt(key, xKey);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                throw new ChapterContentErrorException(chapter);
            }
        }
        if (!TextUtils.isEmpty(xKey)) {
            // contentMode is passed to saveCache together with the text.
            saveCache(chapterContent.getContentMode(), bookData, chapter, xKey);
        } else {
            throw new ChapterContentErrorException(chapter);
        }
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookData, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, BookParamErrorException, FormatUnsupportedException, NetErrorResourceNotFoundException, BikooServerBusyException {
        if (chapter == null || TextUtils.isEmpty(chapter.getId())) {
            throw new ChapterContentErrorException(chapter);
        }
        AppRepo repo = new AppRepo();
        // The chapter is fetched by the source book id, resolved through
        // BookContentFetcherCollection, plus the chapter's own id; no directory page is consulted.
        String srcId = BookContentFetcherCollection.getSourceBookId(bookData.getSrcId());
        String chapterId = chapter.id;
        S3ChapterContent s3Content = repo.s3ChapterContent(srcId, chapterId);
        // Empty content is rejected before decryption, so XS is never given an empty body on this
        // path.
        if (s3Content == null || TextUtils.isEmpty(s3Content.getContent())) {
            throw new ChapterContentErrorException(chapter);
        }
        saveChapterCache(bookData, chapter, s3Content);
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        // A null chapter or an empty P_id falls back to the parser's default path.
        String pid = chapter != null ? chapter.getP_id() : "";
        return TextUtils.isEmpty(pid) ? getDefaultDirPath() : pid;
    }

}
