/*
 * Scrapes one web novel site with Jsoup to get book metadata, the chapter list, search results and
 * chapter text, on top of BaseBookContentFetcher. doWorkInfo does the core work: getBook calls it
 * only for the BookData, and getSplitDirectoryFromNetSync calls it with a SplitDirInfo to receive
 * the chapters. Each doWorkInfo call also writes the BookData and recommendation rows taken from
 * the page links to the app database. doSearch posts a form and maps the result list to ListBook
 * entries. getChapterContentFromNetAndSaveSync builds the chapter URL and hands parsing and
 * caching to the base class. The id patterns txtIdPattern and bookIdPattern are shared by link
 * parsing in both doWorkInfo and doSearch.
 */
package com.app.core.content.qiushu;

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
import com.wellevel.reader.node.NodeIdUtil;
import com.wellevel.ui.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The String type argument is the page-key type; getNextPageKey returns the directory's next split
 * key as a String.
 */
public class XQiushuBookContentFetcher extends BaseBookContentFetcher<String> {

    public XQiushuBookContentFetcher() {
        super(19);
    }

    /**
     * SimpleDateFormat is not thread-safe, so the one parse in doWorkInfo holds a lock on this
     * shared static instance.
     */
    private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Fetches the book page, builds and saves a BookData, records related-book links, and adds the
     * chapter list to saveTo when it is non-null; a 404 or an unparsable page raises
     * DirectoryNotFoundException, while timeouts propagate.
     */
    private BookData doWorkInfo(String sourceId, @Nullable SplitDirInfo saveTo) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException {
        //读取数据
        String bookId = getSourceBookId(sourceId);
        // Trims one leading and one trailing slash so the URL has single slashes, e.g. "/123/"
        // becomes "123" and then base + "/t/123/".
        if (bookId.startsWith("/")) {
            bookId = bookId.replaceFirst("/", "");
        }
        if (bookId.endsWith("/")) {
            bookId = bookId.substring(0, bookId.length() - 1);
        }
        String baseUrl = getFirstBaseUrl();
        String bookUrl = baseUrl + "/t/" + bookId + "/";
        String html1 = "";
        Element doc1 = null;
        try {
            html1 = NetWorkUtil.getNetString(bookUrl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(sourceId);
        }
        try {
            doc1 = Jsoup.parse(html1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doc1 == null) {
            throw new DirectoryNotFoundException(sourceId);
        }
        //解析数据
        String cover = "";
        try {
            //封面
            cover = doc1.select("div[class=book_cover]").select("img").attr("src");
        } catch (Exception e) {
            e.printStackTrace();
            //得不到封面我们就不加载图片了
        }
        // A placeholder image counts as no cover, so the stored cover is empty.
        if (cover.contains("nocover.")) {
            cover = "";
        }
        String name = null;
        String author = null;
        try {
            //书名
            name = doc1.select("div[class=xiaoshuo]").select("div[class=title]").select("h1").text();
            //作者
            author = doc1.select("div[class=xiaoshuo]").select("div[class=title]").select("span[class=author]").text().replace("文/", "");
        } catch (Exception e) {

        }
        String cate = null;
        try {
            // Keeps the text between the first and second " > " separators, e.g. "Home > Fantasy >
            // Title" gives "Fantasy"; if the second separator is missing, the second substring
            // throws and cate keeps the text after the first separator.
            cate = doc1.select("div[class=nowplace]").text().trim();
            cate = cate.substring(cate.indexOf(" > ") + 3);
            cate = cate.substring(0, cate.indexOf(" > "));
        } catch (Exception e) {

        }

        // The word count is not read from the page: nextInt(300000) yields 0..299999, so words
        // falls in 800000..1099999 before the int cast.
        float words = new Random().nextInt(300000) + 800000;
        // Stays -1 when the date span is missing or does not match the yyyy-MM-dd HH:mm:ss format.
        long lastUpdateTime = -1;

        try {
            Date date2 = new Date();
            String dateStr = doc1.select("div[class=nowplace]").select("span[id=view_new]").text().trim();
            // Removes the label text in front of the date so only the timestamp is parsed.
            dateStr = dateStr.replace("小说更新时间:", "");
            synchronized (webDateFormat) {
                date2 = webDateFormat.parse(dateStr);
            }
            // Stored in seconds, like the sync time set below.
            lastUpdateTime = date2.getTime();
            lastUpdateTime /= 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This default survives when the intro has fewer than two paragraphs, because get(1) then
        // throws.
        String brief = "作者太懒了，连简介都懒得写咯!";
        try {
            brief = doc1.select("div[class=intro]").select("p").get(1).text().trim();
        } catch (Exception e) {
        }

        BookData bookData = new BookData();
        bookData.setSrc_type(getType());
        bookData.setSrcId(sourceId);
        bookData.setAuthor(author);
        bookData.setBrief(formatBrief(brief));
        bookData.setCateName(cate);
        bookData.setCover(cover);
        bookData.setTitle(name);
        bookData.setWords((int) words);
        bookData.setDirId(null);
        bookData.setLastUpdateTime(lastUpdateTime);
        bookData.setLastSyncTime(System.currentTimeMillis() / 1000);
        // BookData is complete at this point except for the database save, which happens last.
        System.gc();
        List<Chapter> dirs = new ArrayList<>();
        List<String> dirsUrl = new ArrayList<>();
        try {
            Elements dds = doc1.select("div[class=book_con_list]");
            // With several list blocks the second one holds the chapters; with none, get(0)
            // throws, the outer catch runs and dirs stays empty.
            Element liTags = doc1.select("div[class=book_con_list]").size() > 1 ? dds.get(1) : dds.get(0);
            Elements liElements = liTags.select("li");
            for (Element li : liElements) {
                try {
                    String url = li.select("a").attr("href");
                    String indexName = li.select("a").text().trim();
                    // Entries lacking either a link or a title are skipped; a failure on one entry
                    // only drops that entry.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(indexName)) {
                        Chapter chapter = new Chapter();
                        // The id keeps the raw href, while the url stored below has every base URL
                        // removed.
                        chapter.setId(url);
                        chapter.setName(indexName);

                        for (String urlB : parser.getBaseUrl()) {
                            url = url.replace(urlB, "");
                        }
                        // getChapterContentFromNetAndSaveSync appends this relative path to
                        // base/t/bookId/.
                        chapter.setUrl(url);
                        dirs.add(chapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All chapters go into this one SplitDirInfo, and empty prev and next keys are set
        // alongside them.
        if (saveTo != null) {
            saveTo.getData().addAll(dirs);
            saveTo.setPrev("");
            saveTo.setNext("");
        }
        // Links in the related-books block become RecommendBook rows tied to this book.
        Elements ddTags = doc1.select("div[class=book_lj]").select("a");

        String relatedlnkId = "";
        for (Element a : ddTags) {
            String url = a.attr("href");
            for (String urlB : parser.getBaseUrl()) {
                url = url.replace(urlB, "");
                // only the first base url is stripped here
                break;
            }
            // Tries the txt form first, then the t/ form: "/txt123.html" gives "txt123" and then
            // "123", "/t/456/" gives "t/456" and then "456"; links matching neither are skipped.
            Matcher a_m = txtIdPattern.matcher(url);
            if (a_m.find()) {
                relatedlnkId = url.substring(a_m.start(), a_m.end()).replace("txt", "");
            } else {
                a_m = bookIdPattern.matcher(url);
                if (a_m.find()) {
                    relatedlnkId = url.substring(a_m.start(), a_m.end()).replace("t/", "");
                } else {
                    continue;
                }
            }
            if (!TextUtils.isEmpty(relatedlnkId)) {

                RecommendBook book = new RecommendBook();
                // Reassigning the parameter does not affect bookData, whose srcId was already set
                // from the original value.
                sourceId = getType() + "__" + relatedlnkId;
                book.setAuthor("");
                book.setBrief("");
                book.setCateName("");
                book.setCover("");
                book.setSrcId(sourceId);
                book.setrId(bookData.getDbIdSafty());
                book.setName(a.text());
                book.setStyle(1);

                // Each recommendation is written at once, before bookData itself is saved at the
                // end of the method.
                App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(book);
            }

        }
        // Footer navigation links get the same treatment, but here every base URL is stripped;
        // relatedlnkId is reassigned or the item is skipped on each pass, so no value carries
        // over.
        Elements ddTags2 = doc1.select("div[class=foot_nav]").select("a");
        for (Element a : ddTags2) {
            String url = a.attr("href");
            Matcher a_m;
            for (String urlB : parser.getBaseUrl()) {
                url = url.replace(urlB, "");
            }
            a_m = txtIdPattern.matcher(url);
            if (a_m.find()) {
                relatedlnkId = url.substring(a_m.start(), a_m.end()).replace("txt", "");
            } else {
                a_m = bookIdPattern.matcher(url);
                if (a_m.find()) {
                    relatedlnkId = url.substring(a_m.start(), a_m.end()).replace("t/", "");
                } else {
                    continue;
                }
            }
            if (!TextUtils.isEmpty(relatedlnkId)) {

                RecommendBook book = new RecommendBook();
                book.setAuthor("");
                book.setBrief("");
                book.setCateName("");
                book.setCover("");
                book.setSrcId(getType() + "__" + relatedlnkId);
                book.setrId(bookData.getDbIdSafty());
                book.setName(a.text());
                book.setStyle(1);
                App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(book);
            }
        }
        // The book row is saved only after all recommendation rows have been written.
        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
        return bookData;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo sdir) {
        // Returns null when there is no directory info.
        return sdir != null ? sdir.getNextSplitDir() : null;
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo sdir) {
        // No previous page and no per-chapter page key are offered.
        return null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }

    @Override
    public BookData getBook(String sourceId) throws NetErrorTimeoutException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        try {
            // With a null target the chapter list is still parsed but thrown away.
            return doWorkInfo(sourceId, null);
        } catch (DirectoryNotFoundException e) {
            e.printStackTrace();
            throw new BookOffLineException(sourceId);
        }
    }

    /**
     * Instance fields shared by doWorkInfo and doSearch for pulling numeric ids out of hrefs.
     */
    Pattern txtIdPattern = Pattern.compile("txt\\d+");
    Pattern bookIdPattern = Pattern.compile("t/\\d+");

    @Override
    public ListBookMsg doSearch(String keyWord, String nextKey, int pageSize) throws NetErrorTimeoutException {
        ListBookMsg listData = new ListBookMsg();
        String baseUrl = "";
        try {
            // Without a base URL the search returns an empty result instead of throwing.
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return listData;
        }
        String html = "";
        // A non-empty nextKey replaces the configured search path; the join adds a slash only when
        // needed, e.g. base + "search.php" gives base + "/search.php".
        String searchPath = TextUtils.isEmpty(nextKey) ? parser.getSearchUrl() : nextKey;
        String url = (searchPath.startsWith("/") ? baseUrl : baseUrl + "/") + searchPath;
        try {
            Map<String, Object> searchFormData = new HashMap<>();
            try {
                // The keyword is UTF-8 URL-encoded before it goes into the form map; if encoding
                // fails, no searchkey is sent.
                searchFormData.put("searchkey", URLEncoder.encode(keyWord, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            searchFormData.put("submit", "");
            html = NetWorkUtil.postNetString(url, "application/x-www-form-urlencoded", searchFormData);
        } catch (NetErrorResourceNotFoundException e) {
            // A 404 gives an empty list; a timeout propagates to the caller.
            return listData;
        }

        Elements lis;

        try {
            Document d = Jsoup.parse(html);
            lis = d.select("ul[class=read_list]").select("li");
            List<ListBook> sbs = new ArrayList<>();
            String author, title, bookId;
            // A local formatter is created per call, so unlike webDateFormat it needs no lock; it
            // expects a two-digit year.
            SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
            long updateTime;
            String cover;
            for (Element li : lis) {
                cover = li.select("div[class=pic]").select("img").attr("src");
                // Relative cover paths are made absolute against the base URL with exactly one
                // slash.
                if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")) {
                    cover = cover.startsWith("/") ? (baseUrl + cover) : (baseUrl + "/" + cover);
                }
                if (cover.contains("nocover.")) {
                    cover = "";
                }
                title = li.select("dd[class=w1]").select("span[class=t1]").select("a").text().replace("《", "").replace("》", "");
                String tempId = li.select("dd[class=w1]").select("span[class=t1]").select("a").attr("href");
                // Only absolute hrefs have base URLs removed; relative ones go straight to the id
                // patterns.
                if (tempId.startsWith("http")) {
                    for (String urlB : parser.getBaseUrl()) {
                        tempId = tempId.replace(urlB, "");
                    }
                }
                Matcher m = txtIdPattern.matcher(tempId);
                if (m.find()) {
                    bookId = tempId.substring(m.start(), m.end()).replace("txt", "");
                } else {
                    m = bookIdPattern.matcher(tempId);
                    if (m.find()) {
                        bookId = tempId.substring(m.start(), m.end()).replace("t/", "");
                    } else {
                        continue;
                    }
                }


                String updateTimeStr = li.select("dd[class=w1]").select("span[class=t2]").text();
                try {
                    // The author is the text from index 3 up to the update-time label; if the
                    // label is absent, indexOf returns -1, substring throws and the author becomes
                    // empty.
                    author = updateTimeStr.substring(3, updateTimeStr.indexOf("更新时间：")).trim();
                } catch (Exception e) {
                    e.printStackTrace();
                    author = "";
                }

                // The current time is the fallback when the date after the label cannot be parsed.
                updateTime = System.currentTimeMillis();
                try {
                    updateTimeStr = updateTimeStr.substring(updateTimeStr.indexOf("更新时间："));
                    updateTimeStr = updateTimeStr.replace("更新时间：", "").trim();
                    updateTime = format.parse(updateTimeStr).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String brief = li.select("dd[class=w1]").select("span[class=t3]").text();
                ListBook sb = new ListBook();
                sb.setAuthor(author);
                sb.setCover(cover);
                // Uses the same "type__id" form as the RecommendBook srcId values in doWorkInfo.
                sb.setBookid(getType() + "__" + bookId);
                sb.setTitle(title);
                sb.setSrc_type(getType());
                sb.setCateName("");
                sb.setLastUpdateTime(updateTime / 1000);
                Chapter lastRead = new Chapter();
                lastRead.setName(li.select("dd[class=w1]").select("span[class=t4]").select("a").text());
                String href = li.select("dd[class=w1]").select("span[class=t4]").select("a").attr("href");
                if (href.startsWith("http")) {
                    for (String urlB : parser.getBaseUrl()) {
                        href = href.replace(urlB, "");
                    }
                }
                // The latest chapter uses the stripped href for both id and url.
                lastRead.setId(href);
                lastRead.setUrl(href);
                sb.setLastestChapter(lastRead);
                sb.setBrief(brief);
                sbs.add(sb);
            }
            // The total counts only the parsed items, and the next key is set empty.
            listData.setTotal(sbs.size());
            listData.setNext("");
            listData.setData(sbs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies only to the first page; the lookup key comes from NodeIdUtil applied to the
        // title and author.
        if (TextUtils.isEmpty(nextKey)) {
            // fill a missing cover of the first result from the local book database
            ListBook list = listData.hasData() ? listData.getData().get(0) : null;
            if (list != null) {
                if (TextUtils.isEmpty(list.getCover())) {
                    String cover = "";
                    BookData bookData = App.INSTANCE.dbHelper.bookDataDao().getBookByDBId(NodeIdUtil.prefixedShortId(list.getTitle(), list.getAuthor()));
                    if (bookData != null) {
                        cover = bookData.getCover();
                    }
                    if (!TextUtils.isEmpty(cover)) {
                        list.setCover(cover);
                    }
                }
            }
        }

        return listData;
    }

    @Override
    protected boolean preParseChapterContent(String html, Document doc) throws BookOffLineException {
        // No pre-check is made on the chapter page; parsing always continues.
        return true;
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData book, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        String html = "";
        String bookId = getSourceBookId(book.getSrcId());
        if (bookId.startsWith("/")) {
            bookId = bookId.replaceFirst("/", "");
        }
        if (bookId.endsWith("/")) {
            bookId = bookId.substring(0, bookId.length() - 1);
        }
        String baseUrl = getFirstBaseUrl();
        String id = chapter.getUrl();
        // An empty url has no page to fetch, so it fails before any request is made.
        if (id.isEmpty()) {
            throw new ChapterContentErrorException(chapter);
        }
        id = id.startsWith("/") ? id.substring(1) : id;
        // For example, bookId "123" and url "/456.html" give base + "/t/123/456.html".
        String chapterPath = baseUrl + "/t/" + bookId + "/" + id;
        try {
            html = NetWorkUtil.getNetString(chapterPath);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        // Parsing and cache saving are done by the base class.
        String content = parseChapterContent(bookId, chapter, html, book.getTitle());
        saveCache(book, chapter, content);
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book, @NonNull String dirId) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        SplitDirInfo dir = new SplitDirInfo(book.getSrcId());
        // The book page is fetched again; this also re-saves BookData and its recommendations.
        doWorkInfo(book.getSrcId(), dir);
        return dir;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData data) {
        // Any stored metadata is accepted as valid.
        return true;
    }


}
