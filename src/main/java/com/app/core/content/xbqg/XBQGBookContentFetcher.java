/*
 * Scrapes one novel site and stores what it finds. doWorkInfo is the shared path for getBook and
 * getSplitDirectoryFromNetSync: it downloads a book's table-of-contents page, reads metadata from
 * og: meta tags, builds a site-relative chapter list, saves recommended books and the book record
 * to the app database, and hands the chapters to an optional SplitDirInfo. doSearch turns a search
 * results page into ListBook entries and a next-page link. getChapterContentFromNetAndSaveSync
 * rebuilds a chapter URL from the relative path saved earlier, then passes the page to the base
 * class for parsing and caching.
 */
package com.app.core.content.xbqg;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.content.BaseBookContentFetcher;
import com.app.core.content.Chapter;
import com.app.core.content.ReadDirInfo;
import com.app.core.content.s3.SplitDirInfo;
import com.app.core.exception.BookOffLineException;
import com.app.core.exception.BookParamErrorException;
import com.app.core.exception.ChapterContentErrorException;
import com.app.core.exception.DirectoryNotFoundException;
import com.app.core.exception.FormatUnsupportedException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.net.NetWorkUtil;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListBookMsg;
import com.wellevel.db.BookData;
import com.wellevel.db.RecommendBook;
import com.wellevel.ui.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XBQGBookContentFetcher extends BaseBookContentFetcher<String> {

    /**
     * SimpleDateFormat keeps mutable parse state, so this shared static instance is only used
     * inside a block synchronized on it.
     */
    private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    /**
     * Finds a slash-wrapped pair of digit groups anywhere in a link, so "/a/12_34/index.html"
     * yields "/12_34/"; search and recommendation parsing use it to reduce full links to a book
     * id.
     */
    Pattern bookIdPattern = Pattern.compile("/\\d+_\\d+/");

    public XBQGBookContentFetcher() {
        super(30);
    }


    /**
     * Throws DirectoryNotFoundException when the page is missing (404) or cannot be parsed; a
     * timeout propagates as NetErrorTimeoutException. Metadata lookups that fail fall back to
     * defaults instead of aborting.
     */
    private BookData doWorkInfo(String bookId, @Nullable SplitDirInfo splitDirInfo)
            throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException {
        String sourceBookId = getSourceBookId(bookId);

        // eg: /xxxx/ -> xxxx
        if (sourceBookId.startsWith("/")) {
            sourceBookId = sourceBookId.replaceFirst("/", "");
        }
        if (sourceBookId.endsWith("/")) {
            sourceBookId = sourceBookId.substring(0, sourceBookId.length() - 1);
        }

        String finalBookTOCUrl = getFirstBaseUrl() + "/" + sourceBookId + "/";
        Document doc = null;
        String finalBookTOCUrl_raw = null;
        try {
            finalBookTOCUrl_raw = NetWorkUtil.getNetString(finalBookTOCUrl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(bookId);
        }
        try {
            // A parse failure only logs and leaves doc null, which the check below turns into
            // DirectoryNotFoundException.
            doc = Jsoup.parse(finalBookTOCUrl_raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == doc) {
            throw new DirectoryNotFoundException(bookId);
        }

        String cover = "";
        try {
            Elements metadata = doc.select("meta[property=og:image]");
            cover = metadata.attr("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // eg: /files/article/image/97/97204/97204s.jpg
        if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")) {
            // Relative covers are made absolute, e.g. "img/a.jpg" becomes base + "/img/a.jpg";
            // values that already start with http are left as they are.
            cover = getFirstBaseUrl() + (cover.startsWith("/") ? cover : ("/" + cover));
        }


        String title = null;
        String author = null;
        try {
            // Jsoup's attr returns an empty string when nothing matches, so a missing tag gives an
            // empty title or author rather than null.
            title = doc.select("meta[property=og:novel:book_name]").attr("content");
            author = doc.select("meta[property=og:novel:author]").attr("content");
        } catch (Exception e) {
        }

        String cateName = "";
        try {
            cateName = doc.select("meta[property=og:novel:category]").attr("content");
        } catch (Exception e) {
        }

        boolean finished;
        try {
            // A book counts as finished unless the status contains "连载". A missing status tag
            // yields an empty string, so it is also treated as finished.
            finished = !doc.select("meta[property=og:novel:status]").attr("content").contains("连载");

        } catch (Exception e) {
            finished = false;
        }


        // Stays -1 when the update tag is missing or does not match the minute-precision pattern;
        // a parsed value is divided by 1000 to give seconds.
        long lastUpdateTime = -1;
        try {
            Date nowDate = new Date();
            String dateString = doc.select("meta[property=og:novel:update_time]").attr("content");
            synchronized (updateDateFormat) {
                lastUpdateTime = updateDateFormat.parse(dateString).getTime() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String brief = "作者太懒了，连简介都懒得写咯!";
        try {
            // text() returns an empty string when there is no intro div, so the default text above
            // only remains if this lookup throws.
            brief = doc.select("div[id=intro]").text().trim();
        } catch (Exception e) {
        }


        BookData bookData = new BookData();
        bookData.setSrc_type(getType());
        bookData.setSrcId(bookId);
        bookData.setAuthor(author);
        bookData.setBrief(formatBrief(brief));
        bookData.setCateName(cateName);
        bookData.setCover(cover);
        bookData.setTitle(title);
        bookData.setWords(((int) 0.0f));
        bookData.setDirId((String) null);
        bookData.setLastUpdateTime(lastUpdateTime);
        // Stored in seconds, like lastUpdateTime.
        bookData.setLastSyncTime(System.currentTimeMillis() / 1000);
        bookData.setFinished(finished);
        System.gc();

        List<Chapter> chapters = new ArrayList<>();
        List<Chapter> prevChapters = new ArrayList<>();

        try {
            // Chapters are read from the links inside the list block, in page order.
            Elements chapters_elements = doc.select("div[class=box_con]").select("div[id=list]").select("a");
            for (Element e : chapters_elements) {
                try {
                    String url = e.attr("href");
                    String name = e.text().trim();
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
                        continue;
                    }
                    Chapter c = new Chapter();
                    c.name = name;

                    // Removes every configured base URL so the stored chapter URL is
                    // site-relative; getChapterContentFromNetAndSaveSync adds the first base back.
                    for (String base : parser.getBaseUrl()) {
                        url = url.replace(base, "");
                    }
                    c.setUrl(url);
                    // The id is the file name without its extension, e.g. "/12_34/5678.html" gives
                    // "5678". A URL with no dot makes substring throw, and that one link is
                    // skipped by the inner catch.
                    c.id = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                    chapters.add(c);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // 这个网站有时候有两个最新章节模块   需要删除重复部分。
            int i = 0;
            // Compares entries pairwise from both ends, as judged by Chapter.equals. For [C9, C8,
            // C1 … C8, C9], positions 0 and 1 match their mirrors, position 2 (C1 against C7) does
            // not, so i is 2. The bound of half the size keeps the count below the list length.
            while (i < chapters.size() / 2) {
                if (chapters.get(i).equals(chapters.get(chapters.size() - 1 - i))) {
                    i++;
                } else {
                    break;
                }
            }
            // Drops the i mirrored entries from the front, leaving the full list in order.
            for (int idx = 0; idx < i; idx++) {
                chapters.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole directory goes into one split, and empty next and prev keys mark it as the
        // only one.
        if (null != splitDirInfo) {
            splitDirInfo.getData().addAll(chapters);
            splitDirInfo.setNext("");
            splitDirInfo.setPrev("");
        }


        // Each recommended link is stripped of any base URL and reduced to its id segment. Links
        // with no id segment are skipped, and each remaining link is written to the database
        // linked to this book through rId.
        Elements listtjs = doc.select("div[id=listtj]").select("a");
        for (Element e : listtjs) {
            String url_book = e.attr("href");
            if (url_book.startsWith("http")) {
                for (String base : parser.getBaseUrl()) {
                    url_book = url_book.replace(base, "");
                }
            }

            Matcher matcher = bookIdPattern.matcher(url_book);
            if (!matcher.find()) {
                continue;
            }
            url_book = url_book.substring(matcher.start(), matcher.end());// eg: /1440_2160/

            if (!TextUtils.isEmpty(url_book)) {
                RecommendBook b = new RecommendBook();
                // Ids take the form type + "__" + "/12_34/", the same form doSearch produces;
                // doWorkInfo strips the slashes again when it fetches the book.
                String srcId = getType() + "__" + url_book;

                b.setAuthor("");
                b.setBrief("");
                b.setCateName("");
                b.setCover("");
                b.setSrcId(srcId);
                b.setrId(bookData.getDbIdSafty());
                b.setName(e.text());
                b.setStyle(1);
                App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(b);
            }
        }


        // Only the book record is saved here; the chapters reach callers through splitDirInfo.
        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
        return bookData;
    }


    @Override
    public ListBookMsg doSearch(String keyword, String url, int page) throws NetErrorTimeoutException {
        String baseUrl;
        try {
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }

        if (TextUtils.isEmpty(url)) {
            url = parser.getSearchUrl() + "?keyword=" + Uri.encode(keyword);
        }
        // Joins a relative path to the base with a single slash, so "/s?keyword=x" and
        // "s?keyword=x" give the same URL.
        url = (url.startsWith("/") ? (baseUrl + url) : (baseUrl + "/" + url));

        String rs = null;
        try {
            rs = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            return new ListBookMsg();
        }


        ListBookMsg getData = new ListBookMsg();

        try {
            Document doc = Jsoup.parse(rs);
            Elements result_items = doc.select("div[class=result-list]").select("div[class=result-item result-game-item]");

            List<ListBook> bookList = new ArrayList<>();

            // Created for each call, so unlike the shared formatter above it needs no locking.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < result_items.size(); i++) {
                Element e_result_item = result_items.get(i);


                Elements h3 = e_result_item.select("a[class=result-game-item-title-link]");
                String book_url = h3.attr("href");
                if (book_url.startsWith("http")) {
                    for (String base : parser.getBaseUrl()) {
                        book_url = book_url.replace(base, "");
                    }
                }

                Matcher matcher = bookIdPattern.matcher(book_url);
                if (!matcher.find()) {
                    continue;
                }
                book_url = book_url.substring(matcher.start(), matcher.end());// eg: /1440_2160/


                String book_cover = e_result_item.select("img[class=result-game-item-pic-link-img]").attr("src");
                if (!TextUtils.isEmpty(book_cover) && !book_cover.toLowerCase().startsWith("http")) {
                    book_cover = (book_cover.startsWith("/") ? (baseUrl + book_cover) : (baseUrl + "/" + book_cover));
                }
                // Drops the site's placeholder image so callers get an empty cover.
                if (book_cover.contains("nocover.")) {
                    book_cover = "";
                }

                String book_title = h3.attr("title");

                // :matches filters paragraphs by a regex over their text; the label is then
                // removed to keep only the value.
                String author = e_result_item.select("p:matches(作者：)").text().replace("作者：", "");


                String brief = e_result_item.select("p[class=result-game-item-desc]").text();
                String cates_names = e_result_item.select("p:matches(类型：)").text().replace("类型：", "");

                ListBook listBook = new ListBook();
                listBook.setAuthor(author);
                listBook.setCover(book_cover);
                listBook.setBookid(
                        getType() + "__" + book_url
                );
                listBook.setTitle(book_title);
                listBook.setSrc_type(getType());
                listBook.setCateName(cates_names);


                listBook.setBrief(e_result_item.select("p[class=result-game-item-desc]").text());

                // Falls back to the current time when the update date is missing or unparsable.
                Date date = new Date();
                try {
                    date = simpleDateFormat.parse(
                            e_result_item.select("p:matches(更新时间：)").text().replace("更新时间：", "")
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listBook.setLastUpdateTime(date.getTime() / 1000);

                Chapter lastestChapter = new Chapter();
                try {
                    lastestChapter.setName(e_result_item.select("a[cpos=newchapter]").text());
                    // Stored relative to the first base URL, like the chapter URLs in doWorkInfo.
                    lastestChapter.setUrl(e_result_item.select("a[cpos=newchapter]").attr("href").replace(getFirstBaseUrl(), ""));

                    listBook.setLastestChapter(lastestChapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                listBook.setBrief(brief);

                bookList.add(listBook);
            }


            // An empty href means there is no next link, which ends paging. If an exception occurs
            // before setData, the message is returned without data.
            getData.setNext(
                    doc.select("div[class=search-result-page-main]").select("a:matchesOwn(下一页)").attr("href")
            );
            getData.setData(bookList);


        } catch (Exception e) {
            e.printStackTrace();
        }


        return getData;
    }


    @Override
    protected boolean preParseChapterContent(String html, Document document) throws BookOffLineException {
        // Accepts every chapter page without checking it.
        return true;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        // Every book record passes this check.
        return true;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo readDirInfo) {
        // Paging forward relies only on the directory info; a null input gives null.
        return null != readDirInfo ? readDirInfo.getNextSplitDir() : null;
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo readDirInfo) {
        // No previous-page key is offered.
        return null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        // Chapters carry no page key of their own.
        return null;
    }


    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }


    @Override
    public BookData getBook(String bookId) throws NetErrorTimeoutException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        try {
            // Passing no SplitDirInfo refreshes and saves only the metadata and recommendations; a
            // missing directory is reported as the book being offline.
            return doWorkInfo(bookId, null);
        } catch (DirectoryNotFoundException e) {
            e.printStackTrace();
            throw new BookOffLineException(bookId);
        }
    }


    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookData, Chapter chapter)
            throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        String sourceBookId = getSourceBookId(bookData.getSrcId());
        if (sourceBookId.startsWith("/")) {
            sourceBookId = sourceBookId.replaceFirst("/", "");
        }
        if (sourceBookId.endsWith("/")) {
            sourceBookId = sourceBookId.substring(0, sourceBookId.length() - 1);
        }

        String baseUrl = this.getFirstBaseUrl();
        String chapterIdStr = chapter.getUrl();
        // An empty path is rejected before any request is made.
        if (chapterIdStr.isEmpty()) {
            throw new ChapterContentErrorException(chapter);
        }
        // "/12_34/5678.html" becomes base + "/12_34/5678.html", with exactly one slash after the
        // base.
        String chapter_detail_url = baseUrl + "/" + (chapterIdStr.startsWith("/") ? chapterIdStr.substring(1) : chapterIdStr);

        String rs = null;
        try {
            rs = NetWorkUtil.getNetString(chapter_detail_url);
        } catch (NetErrorResourceNotFoundException e) {
            // A 404 for a chapter page becomes a chapter content error, while timeouts propagate
            // unchanged.
            throw new ChapterContentErrorException(chapter);
        }

        // The base class extracts the text, and the result is cached for the book and chapter.
        String waitParse = parseChapterContent(getSourceBookId(bookData.getSrcId()), chapter, rs, bookData.getTitle());

        saveCache(bookData, chapter, waitParse);
    }


    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookData, @NonNull String preSplitDir) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        // A fresh SplitDirInfo is filled by doWorkInfo with the whole chapter list, which also
        // refreshes the stored book record.
        SplitDirInfo splitDirectory = new SplitDirInfo(bookData.getSrcId());

        doWorkInfo(bookData.getSrcId(), splitDirectory);

        return splitDirectory;
    }


}
