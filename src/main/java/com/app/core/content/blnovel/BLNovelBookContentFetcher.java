/*
 * Scrapes one HTML page per book to build both its metadata record and its full chapter list, and
 * fetches chapter pages relative to that book's URL. doWork is the shared path. getBook calls it
 * with no directory holder and only stores metadata, while getSplitDirectoryFromNetSync passes a
 * SplitDirInfo that doWork fills with every chapter at once. Chapter URLs saved there are later
 * joined onto the book URL by getChapterContentFromNetAndSaveSync, which parses the response and
 * writes it to the cache.
 */
package com.app.core.content.blnovel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.content.BaseBookContentFetcher;
import com.app.core.content.Chapter;
import com.app.core.content.ReadDirInfo;
import com.app.core.content.s3.SplitDirInfo;
import com.app.core.exception.BookOffLineException;
import com.app.core.exception.ChapterContentErrorException;
import com.app.core.exception.DirectoryNotFoundException;
import com.app.core.exception.FormatUnsupportedException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.net.NetWorkUtil;
import com.wellevel.db.BookData;
import com.wellevel.ui.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BLNovelBookContentFetcher extends BaseBookContentFetcher<String> {
    /**
     * Shared by all instances and threads, so parsing runs inside a synchronized block on it.
     */
    private static DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BLNovelBookContentFetcher() {
        super(16);
    }

    /**
     * Downloads and parses the book page, saves the resulting BookData to the database and returns
     * it; when splitDirInfo is non-null it also receives the chapters. A not-found page becomes
     * BookOffLineException, and parse or build failures after the download surface as
     * NetErrorTimeoutException.
     */
    private BookData doWork(String bookName, @Nullable SplitDirInfo splitDirInfo) throws NetErrorTimeoutException, BookOffLineException, FormatUnsupportedException {
        String srcBookId = getSourceBookId(bookName);
        // Joins with exactly one slash whether or not the source id already starts with one.
        String bookUrl = getFirstBaseUrl() + (srcBookId.startsWith("/") ? srcBookId : "/" + srcBookId);
        String htmlString;
        try {
            htmlString = NetWorkUtil.getNetString(bookUrl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new BookOffLineException(bookName);
        }

        Element document;
        String name; // 书名
        String cover; // 封面图片地址
        String digest; // 简介
        String author; // 作者
        int words; // 总字数
        boolean isFinished; // 是否已完结
        long lastUpdateTime; // 最后一次更新时间

        try {
            document = Jsoup.parse(htmlString);

            name = document.select("div[class=mulus]").select("h1").text().trim();
            cover = document.select("div[class=mulus]").select("div[class=ycimg]").select("img").attr("src").trim();

            try {
                digest = document.select("div[class=art_intro]").text().trim().replace("作品简介：", "");
            } catch (Exception ignored) {
                ignored.printStackTrace();
                digest = "作者忙着搞基，连个简介都没写";
            }
            digest = BaseBookContentFetcher.formatBrief(digest);

            author = "搞基达人";
            try {
                author = document.select("div[class=art_info]").get(0).select("span").get(0).text().trim();
            } catch (Exception ignored) {
            }

            // Seeds a value from 50000 to 149999, kept only if the page's word count is missing or
            // not an integer.
            words = new Random(System.currentTimeMillis()).nextInt(100000) + 50000;
            try {
                words = Integer.parseInt(document.select("div[class=art_info]").get(0).select("span").get(1).text().trim());
            } catch (Exception ignored) {
            }

            try {
                // Defaults to false when the second info block or its first span is missing.
                isFinished = document.select("div[class=art_info]").get(1).select("span").get(0).text().trim().contains("完结");
            } catch (Exception ignored) {
                isFinished = false;
            }

            try {
                // The page gives only a date, so a fixed time is appended to fit the yyyy-MM-dd
                // HH:mm pattern; the result is stored in epoch seconds, with -1 when absent or
                // unparsable.
                String updateTimeStr = document.select("div[class=art_info]").get(1).select("span").get(1).text().trim() + " 12:00";
                Date date;
                synchronized (simpleDateFormat) {
                    date = simpleDateFormat.parse(updateTimeStr);
                }
                lastUpdateTime = date.getTime() / 1000;
            } catch (Exception ignored) {
                lastUpdateTime = -1;
            }
        } catch (Exception ignored) {
            throw new NetErrorTimeoutException();
        }

        try {
            BookData bookData = new BookData();
            bookData.setSrcId(bookName);
            bookData.setBrief(digest);
            bookData.setFinished(isFinished);
            bookData.setLastUpdateTime(lastUpdateTime);
            bookData.setSrc_type(getType());
            bookData.setWords(words);
            bookData.setTitle(name);
            bookData.setAuthor(author);
            bookData.setCateName("耽美");

            // Strips every known base URL so absolute and relative covers end up alike, then
            // rebuilds on the first base URL: base B and cover B/img/c.jpg give /img/c.jpg and
            // then B/img/c.jpg, while an empty cover stays empty.
            for (String baseUrl : parser.getBaseUrl()) {
                cover = cover.replace(baseUrl, "");
            }
            bookData.setCover(cover.isEmpty() ? "" : getFirstBaseUrl() + (cover.startsWith("/") ? cover : "/" + cover));

            Elements chapterElements = document.select("td[class=ccss]");
            List<Chapter> chapters = new ArrayList<>();

            // Cells without a link are skipped, so numbering counts only kept chapters: the third
            // linked cell is named with 3 even if unlinked cells came before it.
            for (Element chapterElement : chapterElements) {
                Elements a = chapterElement.select("a");
                if (!a.isEmpty()) {
                    Chapter chapter = new Chapter();
                    // The id is the href with .html removed, while the url keeps the extension and
                    // only loses the first base URL.
                    chapter.id = a.attr("href").replace(".html", "");
                    chapter.name = "第" + (chapters.size() + 1) + "章 " + a.text().trim();
                    chapter.setUrl(a.attr("href").replace(getFirstBaseUrl(), ""));
                    chapters.add(chapter);
                }
            }

            // The whole directory comes from one page, so empty next and prev keys end paging
            // after this call, and the sync time is set only on this directory path.
            if (splitDirInfo != null) {
                splitDirInfo.getData().addAll(chapters);
                splitDirInfo.setNext("");
                splitDirInfo.setPrev("");
                bookData.setLastSyncTime(System.currentTimeMillis() / 1000);
            }
            // Runs on every call, so getBook also overwrites the stored record.
            App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);

            return bookData;
        } catch (Exception ignored) {
            throw new NetErrorTimeoutException();
        }
    }

    @Override
    protected String getNextPageKey(ReadDirInfo readDirInfo) {
        // Null input gives null; previous-page and chapter keys are always null because everything
        // arrives in one page.
        return readDirInfo == null ? null : readDirInfo.getNextSplitDir();
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo readDirInfo) {
        return null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    public BookData getBook(String bookId) throws NetErrorTimeoutException, BookOffLineException, FormatUnsupportedException {
        return doWork(bookId, null);
    }

    @Override
    protected boolean preParseChapterContent(String url, Document document) throws BookOffLineException {
        return true;
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookData, Chapter chapter) throws NetErrorTimeoutException, ChapterContentErrorException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        String url = chapter.getUrl();
        if (url.isEmpty()) throw new ChapterContentErrorException(chapter);

        String srcBookId = getSourceBookId(bookData.getSrcId());
        String originBaseUrl = getFirstBaseUrl() + (srcBookId.startsWith("/") ? srcBookId : "/" + srcBookId);
        if (originBaseUrl.endsWith("/"))
            originBaseUrl = originBaseUrl.substring(0, originBaseUrl.length() - 1);

        String reqUrl = originBaseUrl + (url.startsWith("/") ? url : ("/" + url));
        String rspStr;
        try {
            rspStr = NetWorkUtil.getNetString(reqUrl);
        } catch (NetErrorResourceNotFoundException e) {
            // A not-found chapter page is treated as a content error for that chapter, not as the
            // book going offline.
            throw new ChapterContentErrorException(chapter);
        }

        String ret = parseChapterContent(srcBookId, chapter, rspStr, bookData.getTitle());
        saveCache(bookData, chapter, ret);
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookData, @NonNull String pageKey) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, FormatUnsupportedException {
        // pageKey is ignored; each call re-downloads the book page and returns a fresh holder with
        // the complete chapter list.
        SplitDirInfo splitDirInfo = new SplitDirInfo(bookData.getSrcId());
        doWork(bookData.getSrcId(), splitDirInfo);
        return splitDirInfo;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        return true;
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return false;
    }
}
