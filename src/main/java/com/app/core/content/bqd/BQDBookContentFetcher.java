/*
 * Fetches book details, chapter directories, search results and chapter text from one novel
 * website by downloading HTML with NetWorkUtil and reading it with Jsoup selectors. doWorkInfo
 * downloads a book page and hands it to parseBookData, which reads Open Graph meta tags, the
 * chapter list and friend links, and writes the book and its recommendations to the app database.
 * getBook and getSplitDirectoryFromNetSync both take this path; the latter also fills a
 * SplitDirInfo with the parsed chapters. doSearch lists search rows, or reuses parseBookData when
 * the site answers with a book page. Book ids are getType(), two underscores and the site's
 * numeric id.
 */
package com.app.core.content.bqd;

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
import com.app.core.exception.NetErrorServerBusyException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.net.NetWorkUtil;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListBookMsg;
import com.wellevel.db.BookData;
import com.wellevel.db.RecommendBook;
import com.wellevel.ui.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class BQDBookContentFetcher extends BaseBookContentFetcher<String> {
    private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    // 匹配 "/{书籍id}.html"
    Pattern p = Pattern.compile("/\\d+.html");

    /**
     * The book-page test runs first and needs both a meta tag with content novel and an
     * og:novel:read_url tag. A page carrying both markers therefore counts as a book page, not a
     * search page.
     */
    private XMBookContentFetcher.PageType checkPageType(Document doc) {
        if (!doc.select("meta[content=novel]").isEmpty() && !doc.select("meta[property=og:novel:read_url]").isEmpty()) {
            return XMBookContentFetcher.PageType.PageType_BookDetail;
        } else if (!doc.select("div[class=mySearch]").isEmpty()) {
            return XMBookContentFetcher.PageType.PageType_SearchList;
        }

        return XMBookContentFetcher.PageType.PageType_Unknown;
    }

    public BQDBookContentFetcher() {
        super(27);
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }

    /**
     * Builds the book page URL from the source id and parses it; a dirInfo, when given, receives
     * the chapter list. A 404 and a parse that yields no document both become
     * DirectoryNotFoundException carrying the caller's id, which getBook turns into
     * BookOffLineException.
     */
    private BookData doWorkInfo(String id, @Nullable SplitDirInfo dirInfo) throws
            BookParamErrorException,
            FormatUnsupportedException,
            NetErrorTimeoutException,
            BookOffLineException,
            DirectoryNotFoundException {
        String internalId = this.getSourceBookId(id);

        // One leading and one trailing slash are stripped, so "/123/" becomes "123" and the URL is
        // the first base URL plus "/book/123.html".
        if (internalId.startsWith("/")) {
            internalId = internalId.replaceFirst("/", "");
        }
        if (internalId.endsWith("/")) {
            internalId = internalId.substring(0, internalId.length() - 1);
        }

        String url = this.getFirstBaseUrl() + "/book/" + internalId + ".html";
        String resultContent = null;
        try {
            resultContent = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(id);
        }
        Document doc = null;
        try {
            doc = Jsoup.parse(resultContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == doc) {
            throw new DirectoryNotFoundException(id);
        }

        return parseBookData(doc, dirInfo);
    }

    /**
     * Turns a book page into a BookData and saves it, together with recommendation rows built from
     * the friend-link panel. The only hard failure is a page whose read URL yields no id; every
     * other field falls back to a default when its selector or parse throws.
     */
    private BookData parseBookData(Document doc, @Nullable SplitDirInfo dirInfo) throws
            FormatUnsupportedException, BookParamErrorException {
        String fullBookUrl = doc.select("meta[property=og:novel:read_url]").attr("content");
        String internalBookId = null;
        // Absolute read URLs have every configured base URL removed before matching, so the
        // pattern sees a site-relative path.
        if (fullBookUrl.startsWith("http")) {
            for (String url : this.parser.getBaseUrl()) {
                fullBookUrl = fullBookUrl.replace(url, "");
            }
        }
        Matcher m = p.matcher(fullBookUrl);
        if (m.find()) {
            String matched = fullBookUrl.substring(m.start() + 1, m.end() - 5);
            internalBookId = matched;
        }

        // A read URL that does not match leaves the id null, and the exception is built with that
        // null.
        if (TextUtils.isEmpty(internalBookId)) {
            throw new BookParamErrorException(internalBookId);
        }

        String id = this.getType() + "__" + internalBookId;

        String cover = "";
        try {
            cover = doc.select("meta[property=og:image]").attr("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A relative cover is prefixed with the first base URL, with exactly one slash between
        // them; an empty cover stays empty.
        if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")) {
            cover = this.getFirstBaseUrl() + (cover.startsWith("/") ? cover : "/" + cover);
        }

        String name = null;
        String author = null;
        try {
            name = doc.select("meta[property=og:title]").attr("content");
            author = doc.select("meta[property=og:novel:author]").attr("content");
        } catch (Exception e) {

        }
        String cateName = "";
        try {
            cateName = doc.select("meta[property=og:novel:category]").attr("content");
        } catch (Exception e) {

        }

        boolean finished = false;
        try {
            // Any status text not containing 连载 (serialized) counts as finished, including the
            // empty attribute Jsoup returns when the tag is absent.
            finished = !doc.select("meta[property=og:novel:status]").attr("content").contains("连载");
        } catch (Exception e) {

        }

        float wordCounts = 0;
        try {
            // Text such as "字数：12345" loses its prefix and is parsed as an int; several matching
            // spans, a non-number or an overflow throws and leaves the count at 0.
            wordCounts = Integer.parseInt(doc.select("span:matches(字数：\\d+)").text().replace("字数：", ""));
        } catch (Exception e) {

        }

        long lastUpdateTime = -1;
        try {
            Date d = new Date();
            String timeString = doc.select("meta[property=og:novel:update_time]").attr("content");
            // The shared static formatter is locked because SimpleDateFormat is not thread-safe.
            // The time is read to the minute in the default time zone and stored in seconds; on
            // any failure lastUpdateTime stays -1.
            synchronized (updateDateFormat) {
                d = updateDateFormat.parse(timeString);
            }
            lastUpdateTime = d.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String brief = "作者太懒了，连简介都懒得写咯!";
        try {
            brief = doc.select("p[id=bookIntro]").text().trim().replace("简介：", "");
        } catch (Exception e) {
        }

        BookData book = new BookData();
        book.setSrc_type(this.getType());
        book.setSrcId(id);
        book.setAuthor(author);
        book.setBrief(formatBrief(brief));
        book.setCateName(cateName);
        book.setCover(cover);
        book.setTitle(name);
        book.setWords((int) wordCounts);
        book.setDirId(null);
        book.setLastUpdateTime(lastUpdateTime);
        // Sync time is stored in seconds, matching lastUpdateTime.
        book.setLastSyncTime(System.currentTimeMillis() / 1000);
        book.setFinished(finished);
        System.gc();

        //章节解析
        List<Chapter> chapters = new ArrayList<>();
        List<String> nextDirectories = new ArrayList<>();
        try {
            // Only dd entries inside the full chapter-list panel are read, and an entry needs both
            // a non-empty href and non-empty link text.
            Elements list = doc.select("div[id=list-chapterAll]").select("dl[class=panel-body panel-chapterlist]");
            Elements dds = list.select("dd");
            for (Element dd : dds) {
                try {
                    Elements links = dd.select("a");
                    String href = links.attr("href");
                    String text = links.text().trim();
                    if (!TextUtils.isEmpty(href) && !TextUtils.isEmpty(text)) {
                        Chapter c = new Chapter();
                        c.name = text;

                        for (String url : this.parser.getBaseUrl()) {
                            href = href.replace(url, "");
                        }

                        c.setUrl(href);
                        try {
                            // The id is the text between the last slash and the last dot, e.g.
                            // "/book/123/456.html" gives "456"; an href without a dot makes
                            // substring throw, and that chapter is skipped.
                            c.id = href.substring(href.lastIndexOf("/") + 1, href.lastIndexOf("."));
                            chapters.add(c);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //去除最后某些章节的重复截取
            int len = 0;
            // Counts mirrored pairs from both ends that Chapter.equals reports equal, stopping at
            // the first mismatch. For [D, C, A, B, C, D] the pairs D/D and C/C match and A/B does
            // not, so len is 2 and the list becomes [A, B, C, D].
            for (; len < chapters.size() / 2; len++) {
                Chapter head = chapters.get(len);
                Chapter tail = chapters.get(chapters.size() - 1 - len);
                if (!head.equals(tail)) {
                    break;
                }
            }
            // Removes len chapters from the front. Only pairs before the middle are compared, so a
            // single chapter is kept. An empty list leaves len at 0.
            for (int i = 0; i < len; i++) {
                chapters.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole directory sits on one page, so prev and next are set to empty strings and the
        // parsed chapters are appended to the SplitDirInfo's data before
        // ReadDirInfo.fixedReadDirInfo is applied to it.
        if (null != dirInfo) {
            dirInfo.getData().addAll(chapters);
            dirInfo.setPrev("");
            dirInfo.setNext("");
            ReadDirInfo.fixedReadDirInfo(dirInfo.getBookId(), dirInfo.getData());
        }

        List<Chapter> sub = new ArrayList<>();
        // The bound i > size - 2 allows only i = size - 1, so the latest-chapter list holds just
        // the last chapter, or nothing when no chapter was parsed.
        for (int i = chapters.size() - 1; i >= 0 && i > (chapters.size() - 2); i--) {
            sub.add(chapters.get(i));
        }
        book.setLastestChapters(sub);

        // Each friend link whose path yields a book id becomes a RecommendBook of style 1 with rId
        // from book.getDbIdSafty(); only id and name come from the page, and the cover is copied
        // from a stored BookData with the same id when one exists. Links without a match are
        // ignored.
        Elements linkElements = doc.select("div[class=panel-body panel-friendlink]").select("a");
        for (Element link : linkElements) {
            String href = link.attr("href");

            if (href.startsWith("http")) {
                for (String url : this.parser.getBaseUrl()) {
                    href = href.replace(url, "");
                }
            }
            m = p.matcher(href);
            if (m.find()) {
                String matched = href.substring(m.start() + 1, m.end() - 5);

                if (!TextUtils.isEmpty(matched)) {
                    RecommendBook recommendBook = new RecommendBook();
                    String recommandId = this.getType() + "__" + matched;

                    recommendBook.setAuthor("");
                    recommendBook.setBrief("");
                    recommendBook.setCateName("");
                    recommendBook.setCover("");
                    recommendBook.setSrcId(recommandId);
                    recommendBook.setrId(book.getDbIdSafty());
                    recommendBook.setName(link.text());
                    recommendBook.setStyle(1);
                    BookData recommendBookEn = App.INSTANCE.dbHelper.
                            bookDataDao().getBook(recommandId);
                    if (null != recommendBookEn) {
                        recommendBook.setCover(recommendBookEn.getCover());
                    }
                    App.INSTANCE.dbHelper.
                            recommendBookDao().createOrUpdateRecommendBookData(recommendBook);
                }
            }
        }

        //更新书籍数据到数据库中
        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(book);
        return book;
    }

    /**
     * Returns one page of search results. An empty url means the first page for keywords; a
     * non-empty url, such as an earlier result's next link, is fetched after the base URL is
     * prefixed. Timeouts and server-busy pages propagate, while a 404, a missing base URL or other
     * failures give an empty ListBookMsg.
     */
    @Override
    public ListBookMsg doSearch(String keywords, String url, int page) throws
            NetErrorTimeoutException,
            NetErrorServerBusyException {
        String baseUrl = null;
        try {
            baseUrl = this.getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }
        if (TextUtils.isEmpty(url)) {
            try {
                // Keywords are percent-encoded as GB2312 bytes; if that charset is unavailable,
                // the raw keywords are appended unencoded.
                url = this.parser.getSearchUrl() + "?searchkey=" +
                        URLEncoder.encode(keywords, "gb2312") + "&page=1";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = this.parser.getSearchUrl() + "?searchkey=" + keywords;
            }
        }

        // Joins with one slash: "search.php?searchkey=x" becomes base plus
        // "/search.php?searchkey=x", while a url already starting with "/" is appended directly.
        url = (url.startsWith("/") ? baseUrl : (baseUrl + "/")) + url;

        ListBookMsg result = new ListBookMsg();
        String resultContent = null;
        try {
            resultContent = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            return result;
        }

        Document doc = null;
        try {
            doc = Jsoup.parse(resultContent);
            XMBookContentFetcher.PageType pageType = checkPageType(doc);
            // The site can answer a search with a book page, so that page becomes a single result
            // with total 1 and no next page; parseBookData also stores it in the database.
            if (pageType == XMBookContentFetcher.PageType.PageType_BookDetail) {
                BookData book = parseBookData(doc, null);
                if (null == book) {
                    throw new NetErrorTimeoutException();
                }
                ListBookMsg r = new ListBookMsg();

                r.getData().add(book.toListBook());
                r.setTotal(1);
                r.setNext(null);

                return r;
            } else if (doc.select("title").text().contains("错误！")) {
                throw new NetErrorServerBusyException();
            }
        } catch (NetErrorServerBusyException | NetErrorTimeoutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        // Index 0 of the matched divs is skipped. Each row div supplies the cover image, and its
        // next sibling supplies li cells: 0 title link, 1 latest chapter link, 2 author with a 作者：
        // prefix, 4 update time with a 更新时间： prefix, 5 status. Rows with fewer than six cells or
        // no id in the title link are skipped.
        Elements trs = doc.select("div[class=mySearch]").select("div");
        List<ListBook> books = new ArrayList<>();
        // Local to this call, so unlike the static formatters it needs no lock.
        SimpleDateFormat sf = new SimpleDateFormat("yy-MM-dd");
        try {
            for (int rowIndex = 1; rowIndex < trs.size(); rowIndex++) {
                Element tr = trs.get(rowIndex);
                Elements tds = tr.nextElementSibling().select("li");
                if (tds.size() < 6) {
                    continue;
                }

                String href = tds.get(0).select("a").attr("href");
                if (href.startsWith("http")) {
                    for (String baseUrlElt : this.parser.getBaseUrl()) {
                        href = href.replace(baseUrlElt, "");
                    }
                }

                String bookId = null;
                Matcher m = p.matcher(href);
                if (m.find()) {
                    String matched = href.substring(m.start() + 1, m.end() - 5);
                    bookId = matched;
                } else {
                    continue;
                }

                String coverUrl = "";

                coverUrl = tr.select("img").attr("src");
                if (!TextUtils.isEmpty(coverUrl) && !coverUrl.toLowerCase().startsWith("http")) {
                    coverUrl = coverUrl.startsWith("/") ? (baseUrl + coverUrl) : (baseUrl + "/" + coverUrl);
                }

                String bookName = tds.get(0).select("a").text();
                String author = tds.get(2).text().replace("作者：", "");
                ListBook book = new ListBook();
                book.setAuthor(author);
                book.setCover(coverUrl);
                book.setBookid(this.getType() + "__" + bookId);
                book.setTitle(bookName);
                book.setSrc_type(this.getType());
                book.setCateName("");
                // Status text containing 完成 (complete) marks the book finished.
                book.setFinished(tds.get(5).text().contains("完成"));
                // If the update cell does not parse, the row keeps the current time instead of
                // failing.
                Date d = new Date();
                try {
                    d = sf.parse(tds.get(4).text().replace("更新时间：", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                book.setLastUpdateTime(d.getTime() / 1000);
                try {
                    Chapter chapter = new Chapter();
                    chapter.setName(tds.get(1).select("a").text());
                    // The latest chapter uses the link minus the first base URL as both id and
                    // url; if this block throws, the row is still added without a latest chapter.
                    chapter.setId(tds.get(1).select("a").attr("href").replace(this.getFirstBaseUrl(), ""));
                    chapter.setUrl(chapter.getId());
                    book.setLastestChapter(chapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                book.setBrief("");

                books.add(book);
            }

            // The next link is dropped when the page gave no books, so paging stops at an empty
            // page. An exception in the row loop skips both setters, leaving result with its
            // defaults.
            String nextPageUrl = doc.select("ul[id=pagelink]").select("a[class=next]").attr("href");
            if (books.isEmpty()) {
                nextPageUrl = null;
            }
            result.setNext(nextPageUrl);
            result.setData(books);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData book) {
        return true;
    }

    /**
     * Backward paging is never offered; getNextPageKey follows the dirInfo's next split key, which
     * parseBookData sets to an empty string.
     */
    @Override
    protected String getPrevPageKey(ReadDirInfo dirInfo) {
        return null;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo dirInfo) {
        return dirInfo != null ? dirInfo.getNextSplitDir() : null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    /**
     * Loads book details without a directory; a missing book page is reported as the book being
     * offline.
     */
    @Override
    public BookData getBook(String id) throws
            NetErrorTimeoutException,
            BookOffLineException,
            BookParamErrorException,
            FormatUnsupportedException {
        try {
            return this.doWorkInfo(id, null);
        } catch (DirectoryNotFoundException e) {
            e.printStackTrace();
            throw new BookOffLineException(id);
        }
    }

    @Override
    protected boolean preParseChapterContent(String internalBookId, Document doctree) throws
            BookOffLineException {
        String msg = doctree.select("title").text();
        //页面不存在即下线
        if (msg.contains("404 - 笔趣读小说网")) {
            return false;
        }

        return true;
    }

    /**
     * Fetches one chapter page from the chapter's stored url, passes the HTML with the normalized
     * book id and the book title to the inherited parseChapterContent, and caches the returned
     * text. An empty chapter url or a 404 throws ChapterContentErrorException before anything is
     * saved.
     */
    @Override
    public void getChapterContentFromNetAndSaveSync(BookData book, Chapter chapter) throws
            ChapterContentErrorException,
            NetErrorTimeoutException,
            BookOffLineException,
            DirectoryNotFoundException, FormatUnsupportedException {
        String internalBookId = this.getSourceBookId(book.getSrcId());
        if (internalBookId.startsWith("/")) {
            internalBookId = internalBookId.replaceFirst("/", "");
        }
        if (internalBookId.endsWith("/")) {
            internalBookId = internalBookId.substring(0, internalBookId.length() - 1);
        }
        String baseUrl = this.getFirstBaseUrl();
        String internalChapterId = chapter.getUrl();
        if (internalChapterId.isEmpty()) {
            throw new ChapterContentErrorException(chapter);
        }
        // One slash joins base and path: "/book/1/2.html" and "book/1/2.html" both give base plus
        // "/book/1/2.html".
        String url = baseUrl + "/" + (internalChapterId.startsWith("/") ?
                internalChapterId.substring(1) : internalChapterId);

        String resultContent = null;
        try {
            resultContent = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        String data = parseChapterContent(internalBookId, chapter, resultContent, book.getTitle());
        saveCache(book, chapter, data);
    }

    /**
     * Loads the full directory by reparsing the book page into a fresh SplitDirInfo; the book and
     * its recommendations are saved again along the way.
     */
    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book, String directoryId) throws
            NetErrorTimeoutException,
            DirectoryNotFoundException,
            BookOffLineException,
            BookParamErrorException,
            FormatUnsupportedException {
        SplitDirInfo dirInfo = new SplitDirInfo();

        this.doWorkInfo(book.getSrcId(), dirInfo);

        return dirInfo;
    }
}
