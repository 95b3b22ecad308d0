/*
 * Scrapes one book site's HTML pages with Jsoup to supply search results, book details, chapter
 * directories and chapter text to the base fetcher. Absolute links are cut down to site-relative
 * paths by removing each base URL the parser lists, then rebuilt on the first base URL, so stored
 * ids and paths do not depend on which host served the page. getBook fills the dirUrl that
 * checkBookMetaDataValided requires and that getSplitDirectoryFromNetSync later fetches, and the
 * chapter URLs it returns feed getChapterContentFromNetAndSaveSync. Book ids take the form type +
 * "__" + the digits of a book/<digits>.html path, and getBook also writes book and recommendation
 * rows to the app database.
 */
package com.app.core.content.xquge;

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
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class XQuGeContentFetcher extends BaseBookContentFetcher<String> {

    /**
     * Finds the book/<digits>.html segment anywhere in a link; the matched span is cut out so
     * leading paths and trailing query text are dropped.
     */
    Pattern bookUrlPattern = Pattern.compile("book/\\d+.html");

    public XQuGeContentFetcher() {
        super(23);
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        // Only dirUrl is checked, because the directory fetch builds its request from it and
        // nothing else.
        return bookData != null && !TextUtils.isEmpty(bookData.dirUrl);
    }

    @Override
    public ListBookMsg doSearch(String key, String nextFlag, int searchType) throws NetErrorTimeoutException {
        String baseUrl = null;
        try {
            // If no base URL can be resolved, the search returns an empty result instead of
            // throwing.
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }
        // The search path from the parser is joined to the base URL with exactly one slash.
        String url = this.parser.getSearchUrl();
        if (url.startsWith("/")) {
            url = baseUrl + url;
        } else {
            url = baseUrl + "/" + url;
        }
        String urlstr = null;
        try {
            try {
                // The key is URL-encoded as UTF-8. A not-found response yields an empty result,
                // while timeouts propagate to the caller.
                urlstr = NetWorkUtil.getNetString(url + "?key=" + URLEncoder.encode(key, "utf-8") + "&p_reload=1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (NetErrorResourceNotFoundException e) {
            return new ListBookMsg();
        }
        ListBookMsg bookItems = new ListBookMsg();
        // Any failure while parsing ends the loop early and is swallowed; total and data are then
        // left unset on the returned object.
        try {
            Element doc = Jsoup.parse(urlstr);
            List<ListBook> listBooks = new ArrayList<>();
            Elements result = doc.select("div[id=search-result-container]");
            for (Element node : result.select("div[class=item]")) {
                String url_book = node.select("a[class=link]").attr("href");
                // Removes the author label prefix so only the name remains.
                String author = node.select("div[class=author]").text().replace("作者：", "");
                String name = node.select("div[class=title]").text();
                String brief = node.select("div[class=text]").text();
                if (url_book.startsWith("http")) {
                    for (String baseurl : this.parser.getBaseUrl()) {
                        url_book = url_book.replace(baseurl, "");
                    }
                }
                Matcher bookurlmatcher = bookUrlPattern.matcher(url_book);
                if (bookurlmatcher.find()) {
                    url_book = url_book.substring(bookurlmatcher.start(), bookurlmatcher.end());
                } else {
                    continue;
                }

                String id = url_book.replace("book/", "").replace(".html", "");
                String cover = node.select("div[class=cover]").select("img").attr("src");
                // Protocol-relative covers get an https scheme; other non-empty covers are
                // re-rooted on the first base URL; an empty cover stays empty.
                if (cover.startsWith("//")) {
                    cover = "https:" + cover;
                } else if (!TextUtils.isEmpty(cover)) {
                    for (String baseurl : this.parser.getBaseUrl()) {
                        cover = cover.replace(baseurl, "");
                    }
                    cover = getFirstBaseUrl() + (cover.startsWith("/") ? cover : "/" + cover);
                }
                long currentTime = System.currentTimeMillis();
                ListBook book = new ListBook();
                book.setCover(cover);
                book.setBookid(this.getType() + "__" + id);
                book.setTitle(name);
                book.setAuthor(author);
                book.setSrc_type(this.getType());
                book.setCateName("");
                // With no cover on the page, a stored book with the same title-and-author key
                // lends its cover.
                if (TextUtils.isEmpty(cover)) {
                    BookData bookData = App.INSTANCE.dbHelper.bookDataDao().getBookByDBId(NodeIdUtil.prefixedShortId(book.getTitle(), book.getAuthor()));
                    if (bookData != null) {
                        book.setCover(bookData.getCover());
                    }
                }
                // Stored in seconds, stamped with the search time rather than any date from the
                // page.
                book.setLastUpdateTime(currentTime / 1000);
                book.setBrief(brief);
                listBooks.add(book);
            }
            // Total counts only this page's items, and next is null, so the search never pages
            // further.
            bookItems.setTotal(listBooks.size());
            bookItems.setNext(null);
            bookItems.setData(listBooks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookItems;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo readDirInfo) {
        // Forward paging follows the directory's next split key; previous and per-chapter keys are
        // always null.
        return readDirInfo != null ? readDirInfo.getNextSplitDir() : null;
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
    protected boolean preParseChapterContent(String sid, Document doc) throws BookOffLineException {
        // Every chapter page is accepted with no pre-check.
        return true;
    }

    /**
     * Parses minute-resolution timestamps from the book page; the instance is shared by every call
     * to getBook.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public BookData getBook(String id) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException {
        String sid = this.getSourceBookId(id);

        // Strips at most one leading and one trailing slash, e.g. "/123/" becomes "123"; a lone
        // "/" is left as is.
        if (sid.length() > 1) {
            if (sid.startsWith("/")) {
                sid = sid.substring(1);
            }
            if (sid.endsWith("/")) {
                sid = sid.substring(0, sid.length() - 1);
            }
        }
        String url = getFirstBaseUrl();
        String urlstr = null;
        String bookInfoUrl = url + "/book/" + sid + ".html";
        try {
            urlstr = NetWorkUtil.getNetString(bookInfoUrl);
        } catch (NetErrorResourceNotFoundException e) {
            // A not-found book page is reported as offline under the caller's original id.
            throw new BookOffLineException(id);
        }
        Element doc = null;
        try {
            doc = Jsoup.parse(urlstr);
            // Each field comes from an li whose text matches its label, with the label removed;
            // category uses :matches, which also reads descendant text, while the others read only
            // the li's own text.
            String author = doc.select("li:matchesOwn(作者：[\\s\\S]+)").text().replace("作者：", "");
            String shelfNo = doc.select("li:matches(类别：[\\s\\S]+)").text().replace("类别：", "");
            // Finished is true when the status text contains the completed marker.
            boolean finished = doc.select("li:matchesOwn(状态：[\\s\\S]+)").text().contains("完结");
            String lastUpdateTime = doc.select("li:matchesOwn(最后更新时间：[\\s\\S]+)").text().replace("最后更新时间：", "");
            // Stays -1 when the date is missing or cannot be parsed.
            long updateTime = -1;
            try {
                updateTime = dateFormat.parse(lastUpdateTime).getTime() / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String brief = doc.select("article[class=article]").select("div[class=body]").text();
            String name = doc.select("div[class=cover-box]").select("h1[class=title]").text();

            String image = doc.select("div[class=bookinfo]").select("img").attr("src");
            if (image.startsWith("//")) {
                image = "https:" + image;
            } else {
                for (String baseurl : this.parser.getBaseUrl()) {
                    image = image.replace(baseurl, "");
                }
                image = getFirstBaseUrl() + (image.startsWith("/") ? image : "/" + image);
            }

            BookData bookData = new BookData();
            bookData.srcId = id;
            bookData.title = name;
            bookData.author = author;
            bookData.cover = image;
            bookData.brief = brief;
            bookData.downloadUrl = "";
            bookData.finished = finished;
            bookData.src_type = this.getType();

            // Word and chapter counts are unknown at this point, so -1 marks them unset.
            bookData.words = -1;
            bookData.chaptercount = -1;
            bookData.dirId = "";
            // The directory link is the anchor whose own text starts with the directory label; it
            // is stored relative, and when absent it is empty, which makes
            // checkBookMetaDataValided reject the book.
            String dirUrl = doc.select("a:matchesOwn(目录[\\s\\S]*?)").attr("href");
            for (String baseurl : this.parser.getBaseUrl()) {
                dirUrl = dirUrl.replace(baseurl, "");
            }
            bookData.dirUrl = dirUrl;
            bookData.setLastUpdateTime(updateTime);
            bookData.cateName = shelfNo;
            bookData.lastSyncTime = System.currentTimeMillis() / 1000;
            // Same title-and-author key the search uses for its cover fallback.
            bookData.dbId = NodeIdUtil.prefixedShortId(name, author);
            bookData.hasDir = false;
            bookData.newChapterCount = 0;

            // Each recommended item is parsed in its own try, so one bad item is skipped without
            // losing the rest; rows link back to this book through its dbId.
            Elements recommendBooks = doc.select("div[class=books-row]").select("div[class=item]");
            for (Element node : recommendBooks) {
                try {
                    Elements links = node.select("a");
                    String url_book = links.attr("href");
                    if (url_book.startsWith("http")) {
                        for (String baseurl : this.parser.getBaseUrl()) {
                            url_book = url_book.replace(baseurl, "");
                        }
                    }
                    Matcher bookurlmatcher = bookUrlPattern.matcher(url_book);
                    if (bookurlmatcher.find()) {
                        url_book = url_book.substring(bookurlmatcher.start(), bookurlmatcher.end());
                    } else {
                        continue;
                    }
                    String bookId = url_book.replace("book/", "").replace(".html", "");
                    String srcId = this.getType() + "__" + bookId;

                    Elements img = node.select("img");
                    String cover = img.attr("src");

                    if (cover.startsWith("//")) {
                        cover = "https:" + cover;
                    } else if (!TextUtils.isEmpty(cover)) {
                        for (String baseurl : this.parser.getBaseUrl()) {
                            cover = cover.replace(baseurl, "");
                        }
                        cover = getFirstBaseUrl() + (cover.startsWith("/") ? cover : "/" + cover);
                    }
                    String recommendName = links.select("div[class=title]").text();

                    RecommendBook book = new RecommendBook();
                    book.setAuthor("");
                    book.setBrief("");
                    book.setCateName("");
                    book.setCover(cover);
                    book.setSrcId(srcId);
                    book.setrId(bookData.getDbIdSafty());
                    book.setName(recommendName);
                    book.setStyle(0);

                    App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(book);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The book row is written after its recommendations; any failure in the parse above
            // surfaces as a timeout.
            App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
            return bookData;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetErrorTimeoutException();
        }
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookData, @NonNull Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        // Removes the first base URL, then re-joins with a single slash, e.g. "/read/9.html"
        // becomes base + "/read/9.html".
        String baseUrl = getFirstBaseUrl();
        String url = chapter.getUrl();

        url = url.replace(baseUrl, "");
        if (!url.startsWith("/")) {
            url = baseUrl + "/" + url;
        } else {
            url = baseUrl + url;
        }
        try {
            String urlstr = NetWorkUtil.getNetString(url);
            // The base class turns the page into chapter text, which is written to the cache
            // before returning.
            String resultChapter = parseChapterContent(getSourceBookId(bookData.getSrcId()), chapter, urlstr, bookData.getTitle());
            BaseBookContentFetcher.saveCache(bookData, chapter, resultChapter);
            System.gc();
        } catch (BookOffLineException e) {
            throw e;
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        } catch (NetErrorTimeoutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ChapterContentErrorException(chapter);
        }
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookData, @NonNull String dirId) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, FormatUnsupportedException {
        List<Chapter> data = new ArrayList<>();
        String baseUrl = getFirstBaseUrl();
        // The stored dirUrl is forced to start with a slash before joining to the base URL.
        String rurl = bookData.getDirUrl().startsWith("/") ? bookData.getDirUrl() : "/" + bookData.getDirUrl();
        String url = baseUrl + rurl;
        String urlstr = null;
        try {
            urlstr = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(bookData.getSrcId());
        }
        try {
            Element doc = Jsoup.parse(urlstr);
            // One chapter per li in the catalog list, kept in page order.
            Elements elements = doc.select("ul[class=catalog_ls]").select("li");
            for (Element element : elements) {
                Elements links = element.select("a");
                if (links == null) {
                    continue;
                }
                try {
                    Chapter chapter = new Chapter();
                    String link = links.attr("href");

                    for (String url_host : this.parser.getBaseUrl())
                        link = link.replace(url_host, "");
                    // The id is the text between the last slash and the last dot, e.g.
                    // "/read/55/1234.html" gives "1234"; a link without a dot throws and that item
                    // is skipped by the catch below.
                    chapter.id = link.substring(link.lastIndexOf("/") + 1, link.lastIndexOf("."));
                    chapter.setUrl(link);
                    // The chapter name is the whole li text, trimmed.
                    chapter.name = element.text().trim();
                    data.add(chapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The whole directory is one split, so next and prev are empty strings, and
            // fixedReadDirInfo receives the full chapter list for the book.
            SplitDirInfo splitDirInfo = new SplitDirInfo(bookData.getSrcId());
            splitDirInfo.getData().addAll(data);
            splitDirInfo.setNext("");
            splitDirInfo.setPrev("");
            ReadDirInfo.fixedReadDirInfo(splitDirInfo.getBookId(), splitDirInfo.getData());
            return splitDirInfo;
        } catch (Exception e) {
            // Any parse failure is reported as a missing directory for this book.
            throw new DirectoryNotFoundException(bookData.getSrcId());
        }
    }

}
