/*
 * Scrapes one web novel site by fetching HTML pages through NetWorkUtil, parsing them with Jsoup
 * and turning search results, book pages, chapter lists and chapter pages into ListBook, BookData,
 * SplitDirInfo and cached chapter text. Book ids have the form getType() + "__" + a site-relative
 * path; getSourceBookId from the base class recovers that path, which is trimmed of slashes and
 * joined to getFirstBaseUrl() or parser.getBakBaseUrl(). All URL templates and host lists come
 * from the inherited parser. doSearch can call getBook to fill in the first result's cover, and
 * both methods write to App.INSTANCE.dbHelper: getBook saves recommended books, and doSearch saves
 * the fetched book.
 */
package com.app.core.content.d1d;

import android.text.TextUtils;

import androidx.annotation.NonNull;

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
import com.app.core.utils.DateFormatUtil;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListBookMsg;
import com.wellevel.db.BookData;
import com.wellevel.db.RecommendBook;
import com.wellevel.reader.node.NodeIdUtil;
import com.wellevel.ui.App;
import com.wellevel.util.PathUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Du1DuBookContentFetcher extends BaseBookContentFetcher<String> {
    public Du1DuBookContentFetcher() {
        super(3);
    }

    /**
     * Builds the search URL, fetches and parses it, then on the first page only tries to fill in
     * the first result's cover. It returns an empty ListBookMsg when no base URL is available or
     * the page is not found. If an exception is thrown while parsing, it is caught, so the result
     * may have a total but no data or next link.
     */
    @Override
    public ListBookMsg doSearch(final String sk, String nextPageUrl, int p) throws NetErrorTimeoutException {
        String hUrl = null;
        try {
            // If getFirstBaseUrl throws FormatUnsupportedException, the caller gets an empty
            // result rather than an exception.
            hUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            ListBookMsg listBookMsg = new ListBookMsg();
            return listBookMsg;
        }
        String url;
        // An empty nextPageUrl means a first search, built from the parser's template with ${sk}
        // replaced by the UTF-8 URL-encoded keyword. Later pages reuse the relative next link that
        // an earlier call returned.
        if (TextUtils.isEmpty(nextPageUrl)) {
            url = parser.getSearchUrl();
            try {
                url = url.replace("${sk}",URLEncoder.encode(sk,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            url = nextPageUrl;
        }
        String searchUrl = null;
        // Joins the host and path with exactly one slash, e.g. "/s?q=x" gives host + "/s?q=x" and
        // "s?q=x" gives host + "/s?q=x".
        if (url.startsWith("/")) {
            searchUrl = hUrl + url;
        } else {
            searchUrl = hUrl + "/" + url;
        }
        String html = null;
        try {
            html = NetWorkUtil.getNetString(searchUrl);
        } catch (NetErrorResourceNotFoundException e) {
            ListBookMsg listBookMsg = new ListBookMsg();
            return listBookMsg;
        }
        ListBookMsg listBookMsg = new ListBookMsg();
        try {
            Element doc = Jsoup.parse(html);
            String totalStr = doc.select("section[class=search_result mod_tab]").select("div:matches(找到\\d*本)").text();
            String findFido = "找到\\d+本";
            Matcher matcher = Pattern.compile(findFido).matcher(totalStr);
            // Cuts the digits out of the result-count text, e.g. "...找到25本..." becomes "25". With
            // no match, the whole text stays; parseInt then fails and the error is caught, so the
            // total is left unset.
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String totalSubStr = totalStr.substring(start, end);
                totalStr = totalSubStr.replace("找到", "").replace("本", "");
            }
            if (!TextUtils.isEmpty(totalStr)) {
                try {
                    listBookMsg.setTotal(Integer.parseInt(totalStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // In each result row, the first link is the book and the second is its latest chapter.
            // A row with fewer than two links throws; the outer catch then drops every row,
            // because setData is never reached.
            ArrayList<Element> lists = doc.select("ul[class=book_textList2 bd]").select("li");
            List<ListBook> listBooks = new ArrayList<ListBook>();
            for (Element e : lists) {
                String style = e.select("i").text();
                String bTitle = e.select("a").get(0).text();
                String bidUrl = e.select("a").get(0).attr("href");
                // Removing every known host and the trailing slash leaves a relative path such as
                // "/book/12", which becomes the book id's suffix. getBook turns that id back into
                // a URL.
                for (String h : parser.getBaseUrl()) {
                    bidUrl = bidUrl.replace(h, "");
                }
                if (bidUrl.endsWith("/")) {
                    bidUrl = bidUrl.substring(0, bidUrl.length() - 1);
                }
                // The author is the text node right after the title link, with the separator
                // removed. Its last character is cut off when it is at least two characters long.
                String bAuthor = e.select("a").get(0).nextSibling().toString().replace("　/　", "");
                if (bAuthor.length() >= 2) {
                    bAuthor = bAuthor.substring(0, bAuthor.length() - 1);
                }
                String newTitle = e.select("a").get(1).text();
                String newTitleUrl = e.select("a").get(1).attr("href");
                String updateTime = e.select("span[class=time]").text();
                // The latest-chapter link is stripped of hosts only when it is absolute; relative
                // links are kept as they are.
                if (newTitleUrl.startsWith("http")) {
                    for (String h : parser.getBaseUrl()) {
                        newTitleUrl = newTitleUrl.replace(h, "");
                    }
                }
                Date d = new Date();
                try {
                    // The row shows only month, day and time, so the current year is prefixed. If
                    // the result lies in the future (e.g. "12-31 23:00" read in January), it is
                    // moved back one year. If parsing fails, d stays at the current time.
                    d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(DateFormatUtil.year() + "-" + updateTime);
                    if (d.after(new Date())) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
                        d = c.getTime();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                ListBook book = new ListBook();
                book.setCover("");
                book.setBookid(getType() + "__" + bidUrl);
                book.setTitle(bTitle);
                book.setSrc_type(getType());
                book.setCateName(style);
                book.setAuthor(bAuthor);
                // ListBook stores the update time in seconds, not milliseconds.
                book.setLastUpdateTime(d.getTime() / 1000);

                Chapter chapter = new Chapter();
                book.setLastestChapter(chapter);
                chapter.setUrl(newTitleUrl);
                chapter.setName(newTitle);
                chapter.setId(newTitleUrl);
                listBooks.add(book);
            }
            // The next-page link is reduced to a relative path. It is empty when there is no next
            // link, since jsoup's attr returns "" for a missing attribute.
            String nb = doc.select("section[class=search_result mod_tab]").select("a[class=next]").attr("href");
            for (String h : parser.getBaseUrl()) {
                nb = nb.replace(h, "");
            }
            listBookMsg.setNext(nb);
            listBookMsg.setData(listBooks);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
        // Runs only for the first page. Every row's cover was set to "", so the first result
        // always goes through this lookup: first the database, keyed by prefixedShortId(title,
        // author), which is the same key getBook assigns. On a miss, it fetches the book page and
        // stores the result. Failures here are only printed.
        if (TextUtils.isEmpty(nextPageUrl)) {
            ListBook first = null;
            if (listBookMsg.hasData()) {
                first = listBookMsg.getData().get(0);
            }
            if (first != null && TextUtils.isEmpty(first.getCover())) {
                BookData bookData = App.INSTANCE.dbHelper.bookDataDao().getBookByDBId(NodeIdUtil.prefixedShortId(first.getTitle(), first.getAuthor()));
                String cover = "";
                if (bookData != null) {
                    cover = bookData.getCover();
                }
                if (!TextUtils.isEmpty(cover)) {
                    first.setCover(cover);
                } else {
                    try {
                        bookData = getBook(first.getBookid());
                        if (bookData != null) {
                            App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
                            first.setCover(bookData.getCover());
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

            }
        }
        return listBookMsg;
    }

    protected String getDefaultDirPath() {
        return parser.getDefaultDirPath();
    }

    /**
     * The directory paging key comes from the loaded ReadDirInfo's next split dir, or null when
     * there is no content.
     */
    @Override
    protected String getNextPageKey(ReadDirInfo content) {
        return content != null ? content.getNextSplitDir() : null;
    }

    /**
     * There is no backward paging: the previous key is always null.
     */
    @Override
    protected String getPrevPageKey(ReadDirInfo content) {
        return null;
    }

    /**
     * Every stored book's metadata is accepted as valid without checks.
     */
    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        return true;
    }

    /**
     * Fetches the book page and builds a BookData, saving the page's recommended books as a side
     * effect. A 404 becomes BookOffLineException. Any parsing failure is reported as
     * NetErrorTimeoutException.
     */
    @Override
    public BookData getBook(String bookId) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException {
        String sourceBookId = getSourceBookId(bookId);
        int srcType = getType();
        String path = null;
        // Removes one leading and one trailing slash, e.g. "/book/12/" becomes "book/12", which is
        // fetched as host + "/book/12/". Ids of length one are left untouched.
        if (sourceBookId.length() > 1) {
            if (sourceBookId.startsWith("/")) {
                sourceBookId = sourceBookId.substring(1, sourceBookId.length());
            }
            if (sourceBookId.endsWith("/")) {
                sourceBookId = sourceBookId.substring(0, sourceBookId.length() - 1);
            }
        }

        String hUrl = getFirstBaseUrl();
        path = hUrl + "/" + sourceBookId + "/";
        String html = null;
        try {
            html = NetWorkUtil.getNetString(path);
        } catch (NetErrorResourceNotFoundException e) {
            throw new BookOffLineException(bookId);
        }
        try {
            Element doc = Jsoup.parse(html);
            String coverImgUrl = doc.select("div[class=novel-cover]").select("img").attr("src");
            // The brief is taken from the second summary paragraph when there are several, and
            // from the first otherwise. With no summary paragraph, get(0) throws, which ends up as
            // NetErrorTimeoutException.
            ArrayList<Element> bookInfo = doc.select("div[class=novel-desc]").select("p[class=summary]");
            String origBrief = "";
            if (bookInfo != null) {
                if (bookInfo.size() > 1) {
                    origBrief = bookInfo.get(1).text();
                } else {
                    origBrief = bookInfo.get(0).text();
                }
            }
            String brief = origBrief;
            if (!TextUtils.isEmpty(origBrief)) {
                // Strips the expand and collapse link labels and the brief prefix from the text.
                brief = origBrief.replaceAll("\\[收起\\]|\\[展开\\]|简介：", "");
            }
            String bookName = doc.select("div[class=novel-cover]").select("span[class=space]").text();
            String author = doc.select("div[class=novel-cover]").select("p:matchesOwn(作者：[\\s\\S]+)").text().replace("作者：", "");
            String cateName = doc.select("div[class=novel-cover]").select("p:matches(分类：[\\s\\S]+)").text().replace("分类：", "");
            String finishStatus = doc.select("div[class=novel-cover]").select("p:matches(状态：[\\s\\S]+)").text();
            // A book counts as finished unless its status text contains the serializing marker 连载.
            boolean finish = !finishStatus.contains("连载");
            BookData bookData = new BookData();
            bookData.setSrcId(bookId);
            bookData.setTitle(bookName);
            bookData.setAuthor(author);
            bookData.setCover(coverImgUrl);
            bookData.setBrief(brief);
            bookData.setDownloadUrl("");
            bookData.setFinished(finish);
            bookData.setSrc_type(srcType);
            // The latest chapter link keeps its path only after the first host is removed, which
            // matches how getChapterContentFromNetAndSaveSync joins it back to getFirstBaseUrl().
            Elements lastUpdateElments = doc.select("div[class=novel-cover]").select("p:matches(最新章节：[\\s\\S]+)");
            if (lastUpdateElments != null) {
                Elements elements = lastUpdateElments.select("a");
                if (elements != null && !elements.isEmpty()) {
                    Chapter chapter = new Chapter();
                    String lastUpdateChapterUrl = elements.attr("href").replace(getFirstBaseUrl(), "");
                    chapter.setUrl(lastUpdateChapterUrl);
                    chapter.setId(chapter.getUrl());
                    chapter.setName(elements.text());

                    List<Chapter> lastUpdateChapters = new ArrayList<>();
                    lastUpdateChapters.add(chapter);

                    bookData.setLastestChapters(lastUpdateChapters);
                }
            }
            bookData.setWords(-1);
            bookData.setChaptercount(-1);
            bookData.setDirId("");
            bookData.setLastUpdateTime(-1);
            bookData.setCateName(cateName);
            bookData.setLastSyncTime(System.currentTimeMillis() / 1000);
            // This dbId is the key doSearch uses to find a stored cover for a search result.
            bookData.setDbId(NodeIdUtil.prefixedShortId(bookName, author));

            bookData.setHasDir(false);
            bookData.setNewChapterCount(0);
            // Each recommendation block is saved right away, linked to this book through setrId.
            // This happens even if the caller never stores the returned BookData.
            ArrayList<Element> commends = doc.select("div[class=module-body media-list]");
            if (commends == null) {
                return bookData;
            }
            for (Element commend : commends) {
                // A recommendation is only saved when every field was parsed
                try {
                    Elements titleLink = commend.select("div[class=media-body]").select("div[class=title]").select("a");
                    String commendUrl = titleLink.attr("href");
                    for (String h : parser.getBaseUrl()) {
                        commendUrl = commendUrl.replace(h, "");
                    }
                    if (commendUrl.endsWith("/")) {
                        commendUrl = commendUrl.substring(0, commendUrl.length() - 1);
                    }
                    // Gives the recommended book an id in the same getType() + "__" + path form as
                    // search results, so getBook can open it.
                    commendUrl = getType() + "__" + commendUrl;

                    String commendCover = commend.select("div[class=media-img]").select("img").attr("src");
                    String commendName = titleLink.text();
                    String commendBrief = commend.select("div[class=media-body]").select("p[class=summary]").text();

                    // The info line is split on spaces, e.g. "Author Fantasy" gives author
                    // "Author" and category "Fantasy". A single word leaves the category empty.
                    String authorBrief = commend.select("div[class=media-body]").select("div[class=b-info]").text();
                    authorBrief = authorBrief.replaceAll(" +", " ");
                    String s[] = authorBrief.split(" ");
                    String commendCate = "";
                    if (s.length > 1) {
                        commendCate = s[1];
                    }
                    String commendAuthor = s[0];

                    RecommendBook recommendBook = new RecommendBook();
                    recommendBook.setAuthor(commendAuthor);
                    recommendBook.setBrief(commendBrief);
                    recommendBook.setCateName(commendCate);
                    recommendBook.setCover(commendCover);
                    recommendBook.setSrcId(commendUrl);
                    recommendBook.setrId(bookData.getDbIdSafty());
                    recommendBook.setName(commendName);
                    recommendBook.setStyle(0);
                    App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(recommendBook);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return bookData;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetErrorTimeoutException();
        }
    }

    /**
     * Resolves the chapter URL against the first host, downloads it, and passes the HTML with the
     * trimmed book id and title to the inherited parseChapterContent. The text is cached only
     * after parsing succeeds. An empty URL, such as a volume header's, and a 404 both raise
     * ChapterContentErrorException.
     */
    @Override
    public void getChapterContentFromNetAndSaveSync(BookData book, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, FormatUnsupportedException, BookOffLineException, DirectoryNotFoundException {
        String bookId = getSourceBookId(book.getSrcId());
        if (bookId.startsWith("/")) {
            bookId = bookId.replaceFirst("/", "");
        }
        if (bookId.endsWith("/")) {
            bookId = bookId.substring(0, bookId.length() - 1);
        }

        String hUrl = getFirstBaseUrl();
        String chapterPath = chapter.getUrl();
        if(chapterPath.isEmpty()){
            //目录错误（跳转到错误）
            throw new ChapterContentErrorException(chapter);
        }
        // Both forms give one slash, e.g. "/12/345.html" or "12/345.html" becomes host +
        // "/12/345.html".
        if (chapterPath.startsWith("/")) {
            chapterPath = hUrl + "/" + chapterPath.substring(1, chapterPath.length());
        } else {
            chapterPath = hUrl + "/" + chapterPath;
        }
        String html = null;
        try {
            html = NetWorkUtil.getNetString(chapterPath);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        String content = parseChapterContent(bookId, chapter, html, book.getTitle());
        saveCache(book, chapter, content);
    }

    /**
     * Every chapter is cached under the same key, the parser's default directory path.
     */
    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return getDefaultDirPath();
    }

    /**
     * Loads the whole chapter list from a single page under the backup host, so next and previous
     * are set empty. An empty path returns null. A 404 or any parsing failure raises
     * DirectoryNotFoundException.
     */
    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookData, @NonNull String path) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException {
        List<Chapter> chapters = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String bookId = getSourceBookId(bookData.getSrcId());
        if (bookId.startsWith("/")) {
            bookId = bookId.replaceFirst("/", "");
        }
        if (bookId.endsWith("/")) {
            bookId = bookId.substring(0, bookId.length() - 1);
        }
        // e.g. book id "book/12" and path "/list" give bak + "/book/12/list".
        String url = parser.getBakBaseUrl() + "/" + bookId + "/" + (path.startsWith("/") ? path.substring(1) : path);
        String html = null;
        try {
            html = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(bookData.getSrcId());
        }
        try {
            Element doc = Jsoup.parse(html);
            ArrayList<Element> liList = doc.select("ul[id=chapters-list]").select("li");
            for (Element item : liList) {
                Chapter chapter = new Chapter();
                // A volume header gets the id "volume" + its position and an empty URL. Chapters
                // and volumes share one index sequence taken from the list size, so idx always
                // matches the list position.
                if (item.hasAttr("class") && item.attr("class").equals("volumn")) {//volume
                    chapter.setId("volume" + chapters.size());
                    chapter.setVolFlag(true);
                    chapter.setUrl("");
                    chapter.setIdx(chapters.size());
                    chapter.setName(item.text().trim());
                } else {
                    Elements links = item.select("a");
                    if (links != null) {
                        // Chapter links are stripped of both the main hosts and the backup host.
                        // The id is derived from the remaining path through
                        // PathUtil.formatStringForPath.
                        String chapterUrl = links.attr("href");
                        for (String h : parser.getBaseUrl()) {
                            chapterUrl = chapterUrl.replace(h, "");
                        }
                        chapterUrl = chapterUrl.replace(parser.getBakBaseUrl(), "");
                        chapter.setId(PathUtil.formatStringForPath(chapterUrl));
                        chapter.setName(item.text());
                        chapter.setUrl(chapterUrl);
                        chapter.setIdx(chapters.size());
                    }
                }
                chapters.add(chapter);
            }
            SplitDirInfo splitDirInfo = new SplitDirInfo(bookData.getSrcId());
            splitDirInfo.setNext("");
            splitDirInfo.setPrev("");
            splitDirInfo.getData().addAll(chapters);

            return splitDirInfo;
        } catch (Exception e) {
            throw new DirectoryNotFoundException(bookData.getSrcId());
        }
    }


    /**
     * Every fetched chapter page is accepted before content parsing.
     */
    @Override
    protected boolean preParseChapterContent(String s, Document chapterDoc) throws BookOffLineException {
        return true;
    }

    /**
     * This source does not take part in exchanging cached content with other sources.
     */
    @Override
    public boolean isSupportExchangeSourceCache() {
        return false;
    }
}
