/*
 * Scrapes one book website with Jsoup, turning its search pages, book detail pages, single-page
 * chapter directory and chapter pages into ListBook, BookData, SplitDirInfo and cached chapter
 * text. Each request builds a URL from getFirstBaseUrl() plus the source book id with its leading
 * and trailing slashes removed, then fetches HTML through NetWorkUtil.getNetString. A missing
 * resource becomes an empty result, BookOffLineException, DirectoryNotFoundException or
 * ChapterContentErrorException, depending on the call. A parse failure in getBook or the directory
 * becomes NetErrorTimeoutException. On a first search page, doSearch may call getBook to fill the
 * first result's cover and store that book in the database.
 */
package com.app.core.content.ewenxue;

import android.text.TextUtils;

import androidx.annotation.NonNull;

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
import com.app.core.vo.ListBook;
import com.app.core.vo.ListBookMsg;
import com.wellevel.db.BookData;
import com.wellevel.reader.node.NodeIdUtil;
import com.wellevel.ui.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class EWenxueBookContentFetcher extends BaseBookContentFetcher<String> {

    /**
     * SimpleDateFormat keeps mutable parse state, so getBook locks this shared instance while
     * parsing; doSearch creates its own formatter for each row instead.
     */
    static DateFormat updateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public EWenxueBookContentFetcher() {
        super(7);
    }

    /**
     * On a first page, the search URL comes from the parser's template with ${sk} replaced by the
     * UTF-8 URL-encoded keyword; later pages use nextPage as given. Timeouts propagate, while a
     * missing base URL or missing page gives an empty ListBookMsg. Next is always set to null, so
     * each search yields one page.
     */
    @Override
    public ListBookMsg doSearch(String sk, String nextPage, int page) throws NetErrorTimeoutException {
        List<Element> chapters = null;
        String baseUrl = "";

        try {
            baseUrl = this.getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }
        String searchUrl;
        if (TextUtils.isEmpty(nextPage)) {
            searchUrl = this.parser.getSearchUrl();
            try {
                // For example, the keyword "a b" is substituted as "a+b".
                searchUrl = searchUrl.replace("${sk}", URLEncoder.encode(sk, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            searchUrl = nextPage;
        }
        // The path is always appended to the base URL: "/s?k=x" becomes base + "/s?k=x", and
        // "s?k=x" becomes base + "/s?k=x".
        if (searchUrl.startsWith("/")) {
            searchUrl = baseUrl + searchUrl;
        } else {
            searchUrl = baseUrl + "/" + searchUrl;
        }
        String html;
        try {
            html = NetWorkUtil.getNetString(searchUrl);
        } catch (NetErrorResourceNotFoundException e) {
            return new ListBookMsg();
        }
        ListBookMsg msg = new ListBookMsg();
        try {
            // Jsoup's [class=...] compares the whole attribute string, so rows must carry exactly
            // "list-group-item clearfix" in that order.
            chapters = Jsoup.parse(html).select("li[class=list-group-item clearfix]");
            List<ListBook> books = new ArrayList<>();
            boolean f = true;
            for (Element el : chapters) {
                // The first matching row is skipped; only the rows after it become books.
                if (f) {
                    f = false;
                    continue;
                }
                String series_name = el.select("div[class=col-xs-1]").text();
                String name = el.select("div[class=col-xs-3]").text();
                String href = el.select("div[class=col-xs-3]").select("a").attr("href");
                String id = href;

                for (String e : this.parser.getBaseUrl()) {
                    id = id.replace(e, "");
                }
                if (id.endsWith("/")) id = id.substring(0, id.length() - 1);

                String time = el.select("span[class=time]").text();
                // If the time text does not parse, the update time stays at the current time.
                Date update_time = new Date();
                try {
                    update_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String title = el.select("div[class=col-xs-4]").select("a").text();
                String chapter_link = el.select("div[class=col-xs-4]").select("a").attr("href");
                String tag = el.select("div[class=col-xs-3]").text();
                String cover = "";

                ListBook listBook = new ListBook();
                listBook.setCover(cover);
                listBook.setBookid(getType() + "__" + id);
                listBook.setTitle(name);
                listBook.setSrc_type(getType());
                // Stored in seconds, not milliseconds.
                listBook.setLastUpdateTime(update_time.getTime() / 1000);
                listBook.setCateName(series_name);
                listBook.setAuthor(tag);
                Chapter chapter = new Chapter();
                listBook.setLastestChapter(chapter);
                chapter.setUrl(chapter_link.replace(this.getFirstBaseUrl(), ""));
                chapter.setName(title);
                chapter.setId(chapter_link);
                books.add(listBook);
            }
            msg.setNext(null);
            msg.setData(books);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();

        }
        // 检查书籍封面
        if (TextUtils.isEmpty(nextPage)) {
            // Only the first result of a first page is enriched, and its cover is always empty at
            // this point. The database is checked first by prefixedShortId(title, author), and a
            // network fetch through getBook is the fallback.
            ListBook book = msg.hasData() ? (ListBook) msg.getData().get(0) : null;
            if (book != null && TextUtils.isEmpty(book.getCover())) { // 书籍封面为空
                // 从数据库查询无封面
                BookData bookData = App.INSTANCE.dbHelper.bookDataDao().getBookByDBId(NodeIdUtil.prefixedShortId(book.getTitle(), book.getAuthor()));

                String cover = bookData != null ? bookData.getCover() : "";
                if (!TextUtils.isEmpty(cover)) book.setCover(cover);
                else {
                    // 从网络获取封面
                    try {
                        BookData detailBook = this.getBook(book.getBookid());
                        if (detailBook != null) {//保存
                            // The fetched BookData is persisted, so later searches can find the
                            // cover in the database without a network call.
                            App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(detailBook);
                            book.setCover(detailBook.getCover());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return msg;
    }

    /**
     * This path also serves as every previous-page key in getPrevPageKey.
     */
    protected String getDefaultDirPath() {
        return this.parser.getDefaultDirPath();
    }

    @Override
    protected String getNextPageKey(ReadDirInfo dir) {
        String key = null;
        // A null dir gives a null key.
        if (dir != null) key = dir.getNextSplitDir();
        return key;
    }

    @Override
    public BookData getBook(String srcId) throws NetErrorTimeoutException, BookOffLineException, FormatUnsupportedException {
        String bookid = this.getSourceBookId(srcId);
        if (bookid.startsWith("/")) bookid = bookid.replaceFirst("/", "");

        if (bookid.endsWith("/")) bookid = bookid.substring(0, bookid.length() - 1);

        String baseUrl = this.getFirstBaseUrl();
        String bookUrl = baseUrl + "/" + bookid + "/";
        String html;
        try {
            html = NetWorkUtil.getNetString(bookUrl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new BookOffLineException(srcId);
        }
        BookData book;
        try {
            Element doc = Jsoup.parse(html);
            String title = doc.select("ol[class=breadcrumb]").select("li[class=active]").text().trim();
            String tag = doc.select("small").text().trim().replace("作者：", "");
            // The info list items are read by position: 0 is the category, 1 is the status and 2
            // is the update time. Fewer than three items aborts the whole parse.
            String cateName = doc.select("li[class=col-xs-4 list-group-item no-border]").get(0).text().trim().replace("类别：", "");
            String bookStatus = doc.select("li[class=col-xs-4 list-group-item no-border]").get(1).text().trim();
            Element Link = null;
            try {
                // The latest chapter link is the first anchor in the second full-width item. If it
                // is absent, the failure is only logged and the chapter title and URL stay empty.
                Link = doc.select("li[class=col-xs-12 list-group-item no-border]").get(1).select("a").get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String lastestChapterTitle = "";
            String lastestChapterUrl = "";
            if (Link != null) {
                lastestChapterTitle = Link.text();
                lastestChapterUrl = Link.attr("href").replace(baseUrl, "");
            }
            String update_time = doc.select("li[class=col-xs-4 list-group-item no-border]").get(2).text().trim().replaceAll("更新时间：", "");

            // The brief falls back in order: first the full "all" paragraph with "[收起]" removed,
            // then the "shot" paragraph, then a fixed default text.
            String bookBrief = doc.select("div[class=panel panel-default mt20]").select("p[id=all]").text().trim().replace("[收起]", "");
            String cover = doc.select("img[class=img-thumbnail]").attr("src").trim();
            if (bookBrief == null || bookBrief.isEmpty()) {
                bookBrief = doc.select("div[class=panel panel-default mt20]").select("p[id=shot]").text().trim();
            }
            if (bookBrief == null || bookBrief.isEmpty()) {
                bookBrief = "大神作品、精彩呈现";
            }

            book = new BookData();
            book.setSrcId(srcId);
            book.setAuthor(tag);
            book.setBrief(formatBrief(bookBrief));
            book.setTitle(title);
            book.setCover(cover);
            book.setCateName(cateName);

            Chapter lastChapter = new Chapter();
            lastChapter.setId(lastestChapterUrl);
            lastChapter.setUrl(lastestChapterUrl);
            lastChapter.setName(lastestChapterTitle);
            List<Chapter> lastestChapters = new ArrayList<>();
            lastestChapters.add(lastChapter);
            book.setLastestChapters(lastestChapters);
            // Stays -1 when the time text does not match "yyyy-MM-dd HH:mm", for example when it
            // has seconds or is empty.
            long last_updatetime = -1;
            try {
                Date date;
                synchronized (updateTimeFormat) {
                    date = updateTimeFormat.parse(update_time);
                }
                last_updatetime = date != null ? date.getTime() / 1000 : -1;
            } catch (Exception e) {
            }
            book.setLastUpdateTime(last_updatetime);

            book.setCover(cover);
            // The book counts as finished when its status text contains 完本 or 完结.
            book.setFinished(bookStatus.contains("完本") || bookStatus.contains("完结"));
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }

        try {
            // The word count is an estimate: the chapter count times a random per-chapter figure
            // from 3000 to 4999. Any failure here leaves the words unset and still returns the
            // book.
            int wordcnt = new Random(System.currentTimeMillis()).nextInt(2000) + 3000;
            book.setWords(book.getChaptercount() * wordcnt);
        } catch (Exception e) {
        }
        return book;
    }

    /**
     * An empty chapter URL is rejected before any request. The page URL is base/bookid/chapterUrl
     * with one leading slash dropped, so bookid "123" and chapterUrl "/1.htm" give base +
     * "/123/1.htm". A missing page is reported as bad chapter content rather than an off-line
     * book.
     */
    @Override
    public void getChapterContentFromNetAndSaveSync(BookData book, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        String bookid = this.getSourceBookId(book.getSrcId());
        if (bookid.startsWith("/")) bookid = bookid.replaceFirst("/", "");
        if (bookid.endsWith("/")) bookid = bookid.substring(0, bookid.length() - 1);
        String SET_DOMAIN = this.getFirstBaseUrl();

        String chapterUrl = chapter.getUrl();
        if (chapterUrl.isEmpty()) {
            throw new ChapterContentErrorException(chapter);
        }
        String url = SET_DOMAIN + "/" + bookid + "/" + (chapterUrl.startsWith("/") ? chapterUrl.substring(1) : chapterUrl);
        String html;
        try {
            html = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }


        // Parsing goes through the base class's parseChapterContent, which calls
        // preParseChapterContent below, and the resulting text is cached for this book and
        // chapter.
        super.saveCache(book, chapter, this.parseChapterContent(bookid, chapter, html, book.getTitle()));
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo dir) {
        return this.getDefaultDirPath();
    }

    /**
     * The key is not used. The whole directory is read from path/mulu.htm in one request, and prev
     * and next are set to empty strings, so there is no further page.
     */
    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book, @NonNull String key) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, FormatUnsupportedException {
        List<Chapter> subDirs = new ArrayList<>();
        String path = this.getSourceBookId(book.getSrcId());
        if (path.startsWith("/")) path = path.replaceFirst("/", "");
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);

        String domain = this.getFirstBaseUrl();
        String url = domain + "/" + path + "/mulu.htm";
        String s;
        try {
            s = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(book.srcId);
        }
        try {
            Element doc = Jsoup.parse(s);

            List<Element> chapters = doc.select("ul[id=chapters-list]").select("li");
            for (Element el : chapters) {
                Chapter chapter = new Chapter();
                // A volume row gets a synthetic id, "volume" followed by its position, and volFlag
                // set. Volumes and chapters share the same running index, so idx always equals the
                // entry's position in the list.
                if (el.hasAttr("class") && el.attr("class").equals("volumn")) {
                    chapter.id = "volume" + subDirs.size();
                    chapter.name = el.text().trim();
                    chapter.volFlag = true;
                    chapter.setIdx(subDirs.size());
                } else {
                    // A row without a link gets an empty id and url, which
                    // getChapterContentFromNetAndSaveSync rejects with
                    // ChapterContentErrorException.
                    if (el.select("a") != null) {
                        chapter.id = el.select("a").attr("href").replace(this.getFirstBaseUrl(), "");
                        chapter.name = el.text().trim();
                        chapter.url = chapter.id;
                        chapter.setIdx(subDirs.size());
                    }
                }
                // Every li is added, whichever branch built it.
                subDirs.add(chapter);
            }
            SplitDirInfo dir = new SplitDirInfo(book.getSrcId());
            dir.getData().addAll(subDirs);
            dir.setPrev("");
            dir.setNext("");
            return dir;
        } catch (Exception e) {
            // Any parse error here is reported as a timeout rather than a missing directory.
            throw new NetErrorTimeoutException();
        }

    }

    /**
     * No off-line or error page check is made, so every fetched page goes on to be parsed.
     */
    @Override
    protected boolean preParseChapterContent(String html, Document doc) throws BookOffLineException {
        // 是否检查网页异常（比如已经下架）
        return true;
    }

    /**
     * Always reports the stored metadata as valid, so no staleness or off-line check happens here.
     */
    @Override
    public boolean checkBookMetaDataValided(BookData book) {
        // 主动检测是否下架，过时数据
        return true;
    }

    /**
     * Chapters carry no page key for this source.
     */
    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }

}
