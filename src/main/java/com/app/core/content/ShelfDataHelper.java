/*
 * Keeps the user's shelf in step between the local database, reached through
 * App.INSTANCE.dbHelper, and the remote shelf store, reached through DDBUtil. Writes and deletes
 * go to the local database first and then to the remote store. The single-book save and both
 * delete paths skip the remote store for visitor accounts, and the remote failures they catch are
 * printed rather than rethrown. checkBookUpdateInfo refreshes latest-chapter data for shelf books
 * from two sources, marks changed books through the read flag and saves them in batches through
 * createOrUpdateFavBooks. downLoadShelfV2 and upLoadShelfV2 sort records newest-read first with
 * ShelfBookComparator, rewrite the local shelf and post a message on the EventBus.
 */
package com.app.core.content;

import android.text.TextUtils;

import com.app.core.XMessage;
import com.app.core.exception.AWSClientException;
import com.app.core.exception.AWSInitException;
import com.app.core.exception.BookOffLineException;
import com.app.core.exception.BookParamErrorException;
import com.app.core.exception.FormatUnsupportedException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.vo.ListBook;
import com.aws.dao.ShelfBookDaoV2;
import com.aws.ddb.DDBUtil;
import com.wellevel.db.BookData;
import com.wellevel.db.FavBook;
import com.wellevel.db.dao.FavBookDao;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.reader.node.NodeIdUtil;
import com.wellevel.service.WellevelRepo;
import com.wellevel.ui.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShelfDataHelper {

    public static final int PAGE_SIZE = 20;

    /**
     * Refreshes update info for the current user's shelf. Books with the "258__" prefix are all
     * queried, other books only while unfinished. Matched books go into updateBooks and are saved
     * locally and uploaded, once after each source.
     */
    public static void checkBookUpdateInfo() throws BikooServerBusyException {
        final String uid = AccountSyncService.getCurrentUserID();
        final List<FavBook> books = getAllShelfBooks(uid);
        final List<BookData> dataList = new ArrayList<>();
        final List<FavBook> bicooBooks = new ArrayList<>();
        for (FavBook book : books) {
            // Books with the "258__" prefix are looked up in batches through WellevelRepo; all others
            // go one by one through BookContentFetcherCollection below.
            if (book.getSrcId().startsWith("258__")) {
                bicooBooks.add(book);
            }
        }
        final List<FavBook> updateBooks = new LinkedList<>();
        final WellevelRepo wellevelRepo = WellevelRepo.getWorkingWellevelRepo();
        if (!bicooBooks.isEmpty()) {
            List<ListBook> coreBooks = new ArrayList<>();
            List<String> bids = new ArrayList<>();
            // Ids are sent in groups of five with the prefix stripped. For 12 such books the loop
            // sends ids 1–5 and 6–10, and the remaining 2 go out in the call after the loop.
            for (int i = 0; i < bicooBooks.size(); i++) {
                bids.add(bicooBooks.get(i).getSrcId().replace("258__", ""));
                if (bids.size() >= 5) {
                    try {
                        List<ListBook> result = wellevelRepo.bookInfoList(bids).getData();
                        coreBooks.addAll(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NetErrorResourceNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The list is cleared whether the request succeeded or not, so the books of a
                    // failed group are not retried and simply get no update.
                    bids.clear();
                }
            }
            if (!bids.isEmpty()) {
                try {
                    List<ListBook> result = wellevelRepo.bookInfoList(bids).getData();
                    coreBooks.addAll(result);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NetErrorResourceNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (!coreBooks.isEmpty()) {
                FavBook requestBook = new FavBook();
                requestBook.setUid(AccountSyncService.getCurrentUserID());
                for (ListBook item : coreBooks) {
                    // The probe holds only uid and a dbId derived from title and author. indexOf
                    // finds the shelf book through FavBook.equals against this probe.
                    requestBook.setDbId(NodeIdUtil.prefixedShortId(item.getTitle(), item.getAuthor()));
                    int index = books.indexOf(requestBook);
                    if (index >= 0) {
                        FavBook favBook = books.get(index);
                        favBook.setReadTime(favBook.getReadTime());
                        favBook.setReadChapterId(favBook.getReadChapterId());
                        favBook.setReadChapterName(favBook.getReadChapterName());
                        favBook.setReadChapterUrl(favBook.getReadChapterUrl());
                        favBook.setReadOffset(favBook.getReadOffset());
                        // A missing latest chapter clears the stored latest-chapter fields to
                        // empty strings.
                        Chapter lastestChapter = item.getLastestChapter();
                        if (lastestChapter != null) {
                            favBook.setLatestChapterId(lastestChapter.getId());
                            favBook.setLatestChapterName(lastestChapter.getName());
                        } else {
                            favBook.setLatestChapterId("");
                            favBook.setLatestChapterName("");
                        }
                        // Any change of update time, earlier or later, sets readFlag to 1. An
                        // equal time resets it to 0, even if an earlier check had set it.
                        if (favBook.getUpdateTime() != item.getLastUpdateTime()) {
                            favBook.setReadFlag(1);
                        } else {
                            favBook.setReadFlag(0);
                        }
                        favBook.setUpdateTime(item.getLastUpdateTime());
                        updateBooks.add(favBook);
                    }
                }
                // Saves this source's matches before the per-book lookups start.
                createOrUpdateFavBooks(updateBooks);
            }
        }

        // the "258__" books were handled above
        books.removeAll(bicooBooks);
        for (FavBook book : books) {
            if (!book.isFinished()) {
                try {
                    BookData bookInfo = BookContentFetcherCollection.getServerBook(book.getSrcId());
                    if (bookInfo != null) {
                        dataList.add(bookInfo);
                    }
                } catch (BookParamErrorException e) {
                    e.printStackTrace();
                } catch (FormatUnsupportedException e) {
                    e.printStackTrace();
                } catch (NetErrorTimeoutException e) {
                    e.printStackTrace();
                } catch (BookOffLineException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A fresh probe, matched the same way as above, now against the books left after the
        // "258__" entries were removed.
        FavBook requestBook = new FavBook();
        requestBook.setUid(AccountSyncService.getCurrentUserID());
        for (BookData data : dataList) {
            requestBook.setDbId(NodeIdUtil.prefixedShortId(data.getTitle(), data.getAuthor()));
            int index = books.indexOf(requestBook);
            if (index >= 0) {
                FavBook favBook = books.get(index);
                // The new record is built from server data, then the reading position (time,
                // chapter id, name, url, index, chapter book id, offset) is copied from the stored
                // book so the refresh keeps the user's place.
                FavBook newBook = FavBook.createFromFullBook(data);
                newBook.setReadTime(favBook.getReadTime());
                newBook.setReadChapterId(favBook.getReadChapterId());
                newBook.setReadChapterName(favBook.getReadChapterName());
                newBook.setReadChapterUrl(favBook.getReadChapterUrl());
                newBook.readChapterIdx = favBook.readChapterIdx;
                newBook.readChapterBookId = favBook.readChapterBookId;
                newBook.setReadOffset(favBook.getReadOffset());
                newBook.setUpdateTime(data.getLastUpdateTime());
                // The latest chapter id comes from the first entry of getLastestChapters. A null
                // list, an empty list or a null id all become "", so the equals check below cannot
                // throw.
                String newChapterId = "";
                if (data.getLastestChapters() != null && !data.getLastestChapters().isEmpty()) {
                    newChapterId = data.getLastestChapters().get(0).getId();
                }
                if (newChapterId == null) {
                    newChapterId = "";
                }
                // The flag stays 1 if it was already set; otherwise it turns 1 when the update
                // time or the latest chapter id differs. Example: stored flag 0, same time, stored
                // chapter "a" against new "b" gives 1.
                if (favBook.getReadFlag() == 1 || data.getLastUpdateTime() != favBook.getUpdateTime() ||
                        !newChapterId.equals(favBook.getLatestChapterId())) {
                    newBook.setReadFlag(1);
                } else {
                    newBook.setReadFlag(0);
                }
                newBook.setLatestChapterId(newChapterId);
                updateBooks.add(newBook);
            }
        }
        // updateBooks still holds the matches saved above, so those are written and uploaded again
        // together with the new entries.
        createOrUpdateFavBooks(updateBooks);
    }

    /**
     * Saves one book locally and copies customCoverUrl from the stored record with the same dbId,
     * so a cover set on this device is kept. It then uploads the book unless the account is a
     * visitor. A null book is ignored. Upload failures are printed, and the local save stays.
     */
    public static final void createOrUpdateFavBook(FavBook favBook) {
        if (favBook != null) {
            String dbId = favBook.getDbId();
            FavBook local = App.INSTANCE.dbHelper.getShelfBookById(dbId);
            if (local != null) {
                favBook.customCoverUrl = local.customCoverUrl;
                App.INSTANCE.dbHelper.createOrUpdateFavBook(favBook);
            } else {
                App.INSTANCE.dbHelper.createOrUpdateFavBook(favBook);
            }
            if (!AccountSyncService.isVisitor()) {
                try {
                    DDBUtil.saveOrUpdateDDB(FavBook.toServerShelfBook(favBook));
                } catch (NetErrorTimeoutException e) {
                    e.printStackTrace();
                } catch (AWSInitException e) {
                    e.printStackTrace();
                } catch (NetErrorResourceNotFoundException e) {
                    e.printStackTrace();
                } catch (AWSClientException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the batch locally, then uploads it. Returns true for null or empty input and when the
     * upload succeeds, and false when one of the four caught errors occurs. The local write is
     * kept either way. Other exception types are not caught here and reach the caller.
     */
    public static final boolean createOrUpdateFavBooks(List<FavBook> books) {
        if (books != null && !books.isEmpty()) {
            App.INSTANCE.dbHelper.insertOrUpdateFavBookBatch(books);
            List<ShelfBookDaoV2> daoBooks = new ArrayList<>();
            for (FavBook book : books) {
                daoBooks.add(FavBook.toServerShelfBook(book));
            }
            try {
                DDBUtil.batchUploadShelf(daoBooks);
                return true;
            } catch (NetErrorResourceNotFoundException e) {
                e.printStackTrace();
            } catch (NetErrorTimeoutException e) {
                e.printStackTrace();
            } catch (AWSInitException e) {
                e.printStackTrace();
            } catch (AWSClientException e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true when there is nothing to delete remotely (empty id or visitor account) or when
     * the remote delete succeeds, and false when it throws. The local row is removed before the
     * remote attempt, so it is gone even on false.
     */
    public static final boolean deleteBook(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return true;
        }
        String uid = AccountSyncService.getCurrentUserID();
        App.INSTANCE.dbHelper.deleteFavBookByDBId(uid, bookId);
        if (AccountSyncService.isVisitor()) {
            return true;
        }
        try {
            // A record carrying just dbId and userId is passed as the item to delete.
            ShelfBookDaoV2 book = new ShelfBookDaoV2();
            book.setDbId(bookId);
            book.setUserId(uid);
            DDBUtil.delete(book);
            return true;
        } catch (NetErrorResourceNotFoundException e) {
            e.printStackTrace();
        } catch (NetErrorTimeoutException e) {
            e.printStackTrace();
        } catch (AWSInitException e) {
            e.printStackTrace();
        } catch (AWSClientException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the given books locally, then removes their remote records in one batch for
     * non-visitor accounts. Errors are printed, and the local deletion is not undone.
     */
    public static final void deleteBooks(List<FavBook> deleted) {
        if (deleted != null && !deleted.isEmpty()) {
            App.INSTANCE.dbHelper.deleteFavBooks(deleted);
            if (!AccountSyncService.isVisitor()) {
                try {
                    List<ShelfBookDaoV2> daoBooks = new ArrayList<>();
                    for (FavBook book : deleted) {
                        daoBooks.add(FavBook.toServerShelfBook(book));
                    }
                    DDBUtil.batchDeleteShelf(daoBooks);
                } catch (NetErrorResourceNotFoundException e) {
                    e.printStackTrace();
                } catch (NetErrorTimeoutException e) {
                    e.printStackTrace();
                } catch (AWSInitException e) {
                    e.printStackTrace();
                } catch (AWSClientException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 下载书架数据，不可在UI主线程执行
     * @return success?true:false
     */
    public static boolean downLoadShelfV2(String uid) {
        // An empty uid counts as success, with nothing downloaded and no message posted.
        if (TextUtils.isEmpty(uid)) {
            return true;
        }
        List<ShelfBookDaoV2> retList = new ArrayList<>();
        boolean success = true;
        try {
            List<ShelfBookDaoV2> result = DDBUtil.downloadShelfV2(uid);
            retList.addAll(result);
            sortShelfDataV2(retList);
        } catch (NetErrorResourceNotFoundException e) {
            success = false;
            e.printStackTrace();
        } catch (NetErrorTimeoutException e) {
            success = false;
            e.printStackTrace();
        } catch (AWSInitException e) {
            success = false;
            e.printStackTrace();
        } catch (AWSClientException e) {
            success = false;
            e.printStackTrace();
        }

        // After a failed download retList is still empty, so the local shelf is left unchanged,
        // but the message below is still posted.
        if (!retList.isEmpty()) {
            List<FavBook> favBooks = new ArrayList<>();
            for (ShelfBookDaoV2 dao : retList) {
                FavBook book = FavBook.createFromServerShelfDao(dao);
                favBooks.add(book);
            }
            App.INSTANCE.dbHelper.insertOrUpdateFavBookBatch(favBooks);
        }
        // Posted on every path past the uid check, success or not.
        EventBus.getDefault().post(XMessage.obtain(261));
        return success;
    }

    public static FavBookDao downloadFavBook(String uid, String bookId) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(bookId)) {
            try {
                DDBUtil.downloadFavBook(uid, bookId);
            } catch (NetErrorResourceNotFoundException e) {
                e.printStackTrace();
            } catch (NetErrorTimeoutException e) {
                e.printStackTrace();
            } catch (AWSInitException e) {
                e.printStackTrace();
            } catch (AWSClientException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static List<String> getAllShelfBookIds(String uid) {
        return App.INSTANCE.dbHelper.getAllShelfBookIds(uid);
    }

    public static List<FavBook> getAllShelfBooks(String uid) {
        return App.INSTANCE.dbHelper.getAllShelfBooks(uid);
    }

    /**
     * An empty id returns null without a database query.
     */
    public static final FavBook getFavBookById(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        return App.INSTANCE.dbHelper.getShelfBookById(bookId);
    }

    public static final List<FavBook> getShelfBooksFrom(String uid, int offset, int pageSize) {
        return App.INSTANCE.dbHelper.getShelfBooksFrom(uid, offset, pageSize);
    }

    /**
     * An empty id is never reported as on the shelf.
     */
    public static boolean isFavBook(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        return App.INSTANCE.dbHelper.isFavBook(bookId);
    }

    /**
     * Sorts in place by descending last-read time; null or empty lists are left unchanged.
     */
    private static void sortShelfDataV2(List<ShelfBookDaoV2> dataList) {
        // 按照阅读时间排序
        if (dataList != null && !dataList.isEmpty()) {
            Collections.sort(dataList, ShelfBookComparator.INSTANCE);
        }
    }

    /**
     * Uploads every local shelf book, then writes the same records back locally through the
     * server-record form, sorted newest-read first. The uid argument only gates the call: the
     * books read are those of AccountSyncService.getCurrentUserID().
     */
    public static boolean upLoadShelfV2(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return true;
        }
        List<ShelfBookDaoV2> retList = new ArrayList<>();
        boolean success = true;
        try {
            List<FavBook> favBooks = App.INSTANCE.dbHelper.getAllShelfBooks(AccountSyncService.getCurrentUserID());
            for (FavBook book : favBooks) {
                ShelfBookDaoV2 daoV2 = FavBook.toServerShelfBook(book);
                retList.add(daoV2);
            }
            // retList is filled before the upload. If the upload throws, the sort is skipped but
            // the local rewrite below still runs, unsorted, and the method returns false.
            DDBUtil.batchUploadShelf(retList);
            sortShelfDataV2(retList);
        } catch (NetErrorResourceNotFoundException e) {
            success = false;
            e.printStackTrace();
        } catch (NetErrorTimeoutException e) {
            success = false;
            e.printStackTrace();
        } catch (AWSInitException e) {
            success = false;
            e.printStackTrace();
        } catch (AWSClientException e) {
            success = false;
            e.printStackTrace();
        }

        if (!retList.isEmpty()) {
            List<FavBook> favBooks = new ArrayList<>();
            for (ShelfBookDaoV2 dao : retList) {
                FavBook book = FavBook.createFromServerShelfDao(dao);
                favBooks.add(book);
            }
            App.INSTANCE.dbHelper.insertOrUpdateFavBookBatch(favBooks);
        }
        EventBus.getDefault().post(XMessage.obtain(261));
        return success;
    }

    /**
     * An empty id is ignored.
     */
    public static final void updateFavBookChapterCount(String bookId, int newChapterCount) {
        if (!TextUtils.isEmpty(bookId)) {
            App.INSTANCE.dbHelper.favBookDao().updateChapterCount(bookId, newChapterCount);
        }
    }

    /**
     * Does nothing unless both the id and the cover are non-empty.
     */
    public static final void updateFavBookCover(String bookId, String cover) {
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(cover)) {
            App.INSTANCE.dbHelper.updateFavBookCover(bookId, cover);
        }
    }
}
