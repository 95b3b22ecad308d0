/*
 * Four loaders return a book's BookData, taking the locally cached database record when it is
 * still fresh and otherwise fetching from the server. A cached record is used only if
 * checkBookMetaValided accepts it and the book is finished or was last synced within the loader's
 * window: 18 hours for a change of source, 48 for detail, 4 for download and 12 for reading. A
 * server result that is null or fails the same check raises BookOffLineException. A valid result
 * is stamped with the current sync time, merged and written back. mergeBookData overlays cover,
 * brief, finished, title and author from a PrimerBook record, so those values take precedence over
 * both the cache and the server.
 */
package com.app.core.content;

import com.app.core.exception.BookOffLineException;
import com.app.core.exception.BookParamErrorException;
import com.app.core.exception.FormatUnsupportedException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.utils.TimeUtil;
import com.wellevel.db.BookData;
import com.wellevel.db.PrimerBook;
import com.wellevel.ui.App;

import java.util.List;

public class BookUtil {
  /**
   * After deletion the cache lookup finds nothing, so the next call to any loader goes to the
   * server.
   */
  public static void clearBookCache(String bookId) {
    App.INSTANCE.dbHelper.deleteBookData(bookId);
  }

  private static BookData getBookFromCache(String bookId) {
    return App.INSTANCE.dbHelper.getBookDataById(bookId);
  }

  /**
   * In addition to the usual checks, the cached record must have a non-empty lastestChapters list,
   * so a cached copy without chapters is always fetched again. The window is 3600 * 18 = 64800
   * seconds; for example, an unfinished book synced 20 hours ago is fetched again.
   */
  public static BookData loadBookForChangeSource(String bookId) throws NetErrorTimeoutException, BookParamErrorException, FormatUnsupportedException, BookOffLineException, BikooServerBusyException {
    BookData bookData = getBookFromCache(bookId);
    // Measured in seconds, the same unit getLastSyncTime is compared in and setLastSyncTime
    // stores.
    long now = TimeUtil.getTimeInSeconds();
    if (bookData != null) {
      List<Chapter> lst = bookData.lastestChapters;
      if (lst != null && !lst.isEmpty()) {
        if (BookContentFetcherCollection.checkBookMetaValided(bookData)
            && (bookData.isFinished() || (now - bookData.getLastSyncTime()) < 3600 * 18)) {
          mergeBookData(bookData);
          return bookData;
        }
      }
    }

    bookData = BookContentFetcherCollection.getServerBook(bookId);
    if (bookData == null || !BookContentFetcherCollection.checkBookMetaValided(bookData)) {
      // The exception carries the server title when a record came back but failed validation, and
      // an empty string when nothing came back.
      throw new BookOffLineException(bookId, bookData != null ? bookData.getTitle() : "");
    }
    //缓存章节列表
    bookData.setLastSyncTime(TimeUtil.getTimeInSeconds());
    mergeBookData(bookData);
    App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
    return bookData;
  }
  //获取详情时从数据库读取-改变规则介绍
  public static BookData loadBookForDetail(String bookId) throws NetErrorTimeoutException, BookParamErrorException, FormatUnsupportedException, BookOffLineException, BikooServerBusyException {
    BookData bookData = getBookFromCache(bookId);
    long now = TimeUtil.getTimeInSeconds();
    if (bookData != null && BookContentFetcherCollection.checkBookMetaValided(bookData)
        && (bookData.isFinished() || (now - bookData.getLastSyncTime()) < 3600 * 48)) {
      mergeBookData(bookData);
      return bookData;
    }
    bookData = BookContentFetcherCollection.getServerBook(bookId);
    if (bookData == null || !BookContentFetcherCollection.checkBookMetaValided(bookData)) {
      throw new BookOffLineException(bookId, bookData != null ? bookData.getTitle() : "");
    }
    //缓存章节列表
    bookData.setLastSyncTime(TimeUtil.getTimeInSeconds());
    mergeBookData(bookData);
    App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
    return bookData;
  }

  public static BookData loadBookForDownload(String bookId, String src) throws BookOffLineException, NetErrorTimeoutException, BookParamErrorException, FormatUnsupportedException, BikooServerBusyException {
    BookData bookData = getBookFromCache(bookId);
    // Seconds from currentTimeMillis. The comparison is inclusive: a record exactly 4 * 3600 =
    // 14400 seconds old is still taken from the cache.
    long now = System.currentTimeMillis() / 1000;
    if (bookData != null && BookContentFetcherCollection.checkBookMetaValided(bookData)
        && (bookData.isFinished() || (now - bookData.getLastSyncTime()) <= 4 * 3600)) {
      mergeBookData(bookData);
      return bookData;
    }
    bookData = BookContentFetcherCollection.getServerBook(bookId);
    if (bookData == null || !BookContentFetcherCollection.checkBookMetaValided(bookData)) {
      // Unlike the detail and change-source loaders, the exception always gets an empty title
      // here.
      throw new BookOffLineException(bookId, "");
    }
    //缓存章节列表
    bookData.setLastSyncTime(now);
    mergeBookData(bookData);
    App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);

    return bookData;
  }

  public static BookData loadBookForRead(String bookId) throws BookParamErrorException, FormatUnsupportedException, BookOffLineException, NetErrorTimeoutException, BikooServerBusyException {
    BookData bookData = getBookFromCache(bookId);
    long now = System.currentTimeMillis() / 1000;
    // The inclusive window is 12 * 3600 = 43200 seconds.
    if (bookData != null && BookContentFetcherCollection.checkBookMetaValided(bookData) && (bookData.isFinished() || (now - bookData.getLastSyncTime()) <= 12 * 3600)) {
      mergeBookData(bookData);
      return bookData;
    }
    bookData = BookContentFetcherCollection.getServerBook(bookId);
    if (bookData == null || !BookContentFetcherCollection.checkBookMetaValided(bookData)) {
      throw new BookOffLineException(bookId, "");
    }
    //缓存章节列表
    bookData.setLastSyncTime(now);
    mergeBookData(bookData);
    App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);

    return bookData;
  }

  /**
   * Changes only the in-memory object. On the cache path nothing is written back, so the overlay
   * is reapplied on every load. Any exception from the lookup is printed and swallowed, leaving
   * bookData unchanged and letting the loader still return it.
   */
  private static void mergeBookData(BookData bookData) {
    if (bookData == null) return;
    try {
      PrimerBook pb = App.INSTANCE.dbHelper.queryPrimerBookByDBId(bookData.getDbIdSafty());
      if (pb != null) {
        bookData.setCover(pb.getCover());
        bookData.setBrief(pb.getBrief());
        bookData.setFinished(pb.isFinished());
        bookData.setTitle(pb.getTitle());
        bookData.setAuthor(pb.getAuthor());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
