/*
 * Scrapes one novel website with Jsoup and turns its HTML into the app's book records. `getBook`
 * and `getSplitDirectoryFromNetSync` both go through `doWorkInfo`, which downloads a book page and
 * reads metadata, the chapter list and recommended books. It writes the recommendations and the
 * book to the app database before returning. `doSearch` parses a result page into `ListBook`
 * entries plus the href of the next page. `getChapterContentFromNetAndSaveSync` downloads one
 * chapter page, hands it to `parseChapterContent` and stores the result with `saveCache`. The
 * shared `updateDateFormat` is used only under a lock.
 */
package com.app.core.content.tl;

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

/**
 * Works on raw HTML strings, and the directory is never paged. The previous-page and chapter-page
 * keys are always null, and every chapter comes from the single book page.
 */
public class TLBookContentFetcher extends BaseBookContentFetcher<String> {

    /**
     * Both `doWorkInfo` and `doSearch` cut an href down to this match and drop its fixed prefix,
     * so "/files/article/html/12/345/index.html" becomes "/12/345/", which is the form used in
     * source ids.
     */
    Pattern bookUrlPattern = Pattern.compile("/files/article/html/\\d+/\\d+/");
    /**
     * `SimpleDateFormat` keeps mutable parse state and this instance is static, so the `parse`
     * call below holds a lock on it.
     */
    private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TLBookContentFetcher() {
        super(29);
    }

    /**
     * `splitDirInfo` is null when called from `getBook` and non-null from
     * `getSplitDirectoryFromNetSync`. A 404 or an unparseable page becomes
     * `DirectoryNotFoundException`, while timeouts propagate unchanged. Each call also writes
     * recommendations and the book row to the database.
     */
    private BookData doWorkInfo(String bookid, @Nullable SplitDirInfo splitDirInfo) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException {
        // Removes one leading and one trailing slash so the URL below has exactly one slash on
        // each side, for example "/12/345/" becomes "12/345".
        String src_bookid = getSourceBookId(bookid);
        if (src_bookid.startsWith("/")) {
            src_bookid = src_bookid.replaceFirst("/", "");
        }
        if (src_bookid.endsWith("/")) {
            src_bookid = src_bookid.substring(0, src_bookid.length() - 1);
        }
        String url = getFirstBaseUrl() + "/files/article/html/" + src_bookid + "/";
        String src;
        try {
            // Only a 404 is mapped here; `NetErrorTimeoutException` passes straight to the caller.
            src = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(bookid);
        }
        Element doc = null;
        try {
            doc = Jsoup.parse(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doc == null) throw new DirectoryNotFoundException(bookid);
        String cover = "";
        try {
            cover = doc.select("meta[property=og:image]").attr("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A relative cover path is made absolute against the first base URL. A missing og:image
        // gives "", which stays empty.
        if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")) {
            cover = getFirstBaseUrl() + (cover.startsWith("/") ? cover : ("/" + cover));
        }
        String title = null;
        String author = null;
        // `attr` on a Jsoup selection returns an empty string when nothing matches. Title and
        // author stay null only if the select itself throws.
        try {
            title = doc.select("meta[property=og:novel:book_name]").attr("content");
            author = doc.select("meta[property=og:novel:author]").attr("content");
        } catch (Exception e) {

        }
        String cateName = "";
        try {
            cateName = doc.select("meta[property=og:novel:category]").attr("content");
        } catch (Exception e) {

        }
        boolean isFinished = false;
        try {
            String status = doc.select("meta[property=og:novel:status]").attr("content");
            // Any status text without the serial marker 连载 counts as finished, so a page without
            // the status meta is marked finished.
            isFinished = !status.contains("连载");
        } catch (Exception e) {

        }
        // Stays -1 when the update_time meta is missing or does not fit the minute-precision
        // pattern. Otherwise the value is the parsed time in seconds.
        long lastSyncTime = -1;
        try {
            Date lastUpdate = new Date();
            String updateTime = doc.select("meta[property=og:novel:update_time]").attr("content");
            synchronized (updateDateFormat) {
                lastSyncTime = updateDateFormat.parse(updateTime).getTime() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default text only survives if `select` throws; a page without the intro div yields
        // an empty brief instead.
        String brief = "作者太懒了，连简介都懒得写咯!";
        try {
            brief = doc.select("div[id=intro]").text().trim();
        } catch (Exception e) {

        }
        BookData bookData = new BookData();
        bookData.setSrc_type(getType());
        bookData.setSrcId(bookid);
        bookData.setAuthor(author);
        bookData.setBrief(BaseBookContentFetcher.formatBrief(brief));
        bookData.setCateName(cateName);
        bookData.setCover(cover);
        bookData.setTitle(title);
        bookData.setWords(0);
        bookData.setDirId(null);
        bookData.setLastUpdateTime(lastSyncTime);
        // Sync time is the local clock in seconds, while the last update time above comes from the
        // page.
        bookData.setLastSyncTime(System.currentTimeMillis() / 1000);
        bookData.setFinished(isFinished);
        System.gc();
        List<Chapter> chapters = new ArrayList<>();
        List<Element> chapterElements = new ArrayList<>();
        try {
            // Chapter links come from anchors inside the list div of the box_con container.
            // Anchors with an empty href or an empty text are skipped.
            Elements ddElements = doc.select("div[class=box_con]").select("div[id=list]").select("a");
            for (Element ddElement : ddElements) {
                try {
                    String dir_url = ddElement.attr("href");
                    String dir_name = ddElement.text().trim();
                    if (TextUtils.isEmpty(dir_url) || TextUtils.isEmpty(dir_name)) {
                        continue;
                    }
                    Chapter chapter = new Chapter();
                    chapter.name = dir_name;
                    // Every configured base URL is removed so the stored chapter URL is
                    // site-relative. `getChapterContentFromNetAndSaveSync` later re-prefixes it
                    // with the first base URL.
                    for (String s : parser.getBaseUrl()) {
                        dir_url = dir_url.replace(s, "");
                    }
                    chapter.setUrl(dir_url);
                    // The id is the last path segment without its extension, so
                    // "/12/345/6789.html" gives "6789". A URL with no dot after its last slash
                    // throws here, and the catch below drops just that entry.
                    chapter.id = dir_url.substring(dir_url.lastIndexOf("/") + 1, dir_url.lastIndexOf("."));
                    chapters.add(chapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // drop leading chapters that equal their mirror entry from the end of the list
            int startIndexToRemove = 0;
            // The loop stops at the first index whose entry differs from its mirror. If every
            // entry in the first half matches, the count reaches half the list size.
            while (startIndexToRemove < chapters.size() / 2) {
                if (chapters.get(startIndexToRemove).equals(chapters.get(chapters.size() - 1 - startIndexToRemove))) {
                    startIndexToRemove++;
                    continue;
                }
                break;
            }
            // Worked case for a list of five chapters a,b,x,b,a. Index 0 matches index 4 and index
            // 1 matches index 3, the loop stops at size/2 = 2, and removing index 0 twice leaves
            // x,b,a. Whether two chapters match depends on `Chapter.equals`.
            for (int i = 0; i < startIndexToRemove; i++) {
                chapters.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole list goes into one split; empty next and prev values mean no neighbouring
        // pages.
        if (splitDirInfo != null) {
            splitDirInfo.getData().addAll(chapters);
            splitDirInfo.setNext("");
            splitDirInfo.setPrev("");
        }
        // Recommendation links are normalised like search results: absolute links lose their base
        // URLs, then the book path is cut out. Links not matching the book pattern are skipped.
        Elements recommendElements = doc.select("div[id=listtj]").select("a");
        for (Element recommendElement : recommendElements) {
            String href = recommendElement.attr("href");
            if (href.startsWith("http")) {
                for (String s : parser.getBaseUrl()) {
                    href = href.replace(s, "");
                }
            }
            Matcher matcher = bookUrlPattern.matcher(href);
            if (!matcher.find()) {
                continue;
            }
            href = href.substring(matcher.start(), matcher.end()).replace("/files/article/html", "");
            if (!TextUtils.isEmpty(href)) {
                {
                    RecommendBook recommendBook = new RecommendBook();
                    // Source ids join the fetcher type and the relative path with a double
                    // underscore, the same form `doSearch` uses for `bookid`.
                    String _srcId = getType() + "__" + href;
                    recommendBook.setAuthor("");
                    recommendBook.setBrief("");
                    recommendBook.setCateName("");
                    recommendBook.setCover("");
                    recommendBook.setSrcId(_srcId);
                    recommendBook.setrId(bookData.getDbIdSafty());
                    recommendBook.setName(recommendElement.text());
                    recommendBook.setStyle(1);
                    App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(recommendBook);
                }
            }
        }
        // The book row is written after the recommendations, even when the directory yielded no
        // chapters.
        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
        return bookData;
    }

    @Override
    public ListBookMsg doSearch(String keyword, String splitUrl, int page) throws NetErrorTimeoutException {
        // Without a configured base URL, or on a 404, the method returns an empty `ListBookMsg`
        // instead of throwing. Timeouts still propagate.
        String baseUrl = null;
        try {
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }
        // The first page is the search URL with the URL-encoded keyword. Later pages reuse the
        // next-page href returned by an earlier call, passed back as `splitUrl`. Both are joined
        // to the base URL with a single slash.
        String url = TextUtils.isEmpty(splitUrl) ? (parser.getSearchUrl() + "?keyword=" + Uri.encode(keyword)) : splitUrl;
        if (url.startsWith("/")) {
            url = baseUrl + url;
        } else {
            url = baseUrl + "/" + url;
        }
        String src = null;
        try {
            src = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            return new ListBookMsg();
        }
        Element doc = null;
        try {
            doc = Jsoup.parse(src);
            Elements li_items = doc.select("div[class=result-list]").select("div[class=result-item result-game-item]");
            ListBook listBook = null;
            List<ListBook> books = new ArrayList<>();
            // A local formatter, so unlike `updateDateFormat` it needs no lock.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < li_items.size(); i++) {
                Element liItem = li_items.get(i);
                Elements h2 = liItem.select("a[class=result-game-item-title-link]");
                String href = h2.attr("href");
                if (href.startsWith("http")) {
                    for (String s : parser.getBaseUrl()) {
                        href = href.replace(s, "");
                    }
                }
                Matcher matcher = bookUrlPattern.matcher(href);
                if (matcher.find()) {
                    href = href.substring(matcher.start(), matcher.end()).replace("/files/article/html", "");
                    String cover = liItem.select("img[class=result-game-item-pic-link-img]").attr("src");
                    if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")) {
                        cover = cover.startsWith("/") ? (baseUrl + cover) : (baseUrl + "/" + cover);
                    }
                    // A cover URL containing "nocover." is the site's placeholder image and is
                    // cleared so callers see no cover.
                    if (cover.contains("nocover.")) {
                        cover = "";
                    }
                    String title = h2.attr("title");
                    // `:matches` tests the paragraph text as a regex. The label is then removed,
                    // leaving just the value.
                    String bookedBy = liItem.select("p:matches(作者：)").text().replace("作者：", "");
                    listBook = new ListBook();
                    listBook.setAuthor(bookedBy);
                    listBook.setCover(cover);
                    listBook.setBookid(getType() + "__" + href);
                    listBook.setTitle(title);
                    listBook.setSrc_type(getType());
                    String tags = liItem.select("p:matches(类型：)").text().replace("类型：", "");
                    listBook.setCateName(tags);
                    String brief = liItem.select("p[class=result-game-item-desc]").text();
                    listBook.setBrief(brief);
                    try {
                        // A missing or malformed update date only leaves the update time unset;
                        // the book is still added.
                        Date updeteTime = sdf1.parse(liItem.select("p:matches(更新时间：)").text().replace("更新时间：", ""));
                        listBook.setLastUpdateTime(updeteTime.getTime() / 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Chapter lastestChapter = new Chapter();
                        listBook.setLastestChapter(lastestChapter);
                        lastestChapter.setName(liItem.select("a[cpos=newchapter]").text());
                        // The first base URL is removed from the latest-chapter link. That
                        // relative path serves as both its URL and its id.
                        String _href = liItem.select("a[cpos=newchapter]").attr("href").replace(getFirstBaseUrl(), "");
                        lastestChapter.setUrl(_href);
                        lastestChapter.setId(_href);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String brief_ = brief;
                    listBook.setBrief(brief_);
                    books.add(listBook);
                }
            }
            // An empty string when there is no next-page link, which tells the caller the search
            // has no more pages.
            Elements nextLiElement = doc.select("div[class=search-result-page-main]").select("a:matchesOwn(下一页)");
            String search_split_next = nextLiElement.attr("href");
            ListBookMsg listBookMsg = new ListBookMsg();
            listBookMsg.setNext(search_split_next);
            listBookMsg.setData(books);
            return listBookMsg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ListBookMsg();
    }

    @Override
    protected String getNextPageKey(ReadDirInfo current) {
        // Paging forward relies only on the `ReadDirInfo` passed in; a null `current` yields null.
        return current != null ? current.getNextSplitDir() : null;
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo current) {
        return null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    protected boolean preParseChapterContent(String srcContentData, Document document) throws BookOffLineException {
        return true;
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        return true;
    }

    @Override
    public BookData getBook(String bookid) throws NetErrorTimeoutException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        try {
            return doWorkInfo(bookid, null);
        } catch (DirectoryNotFoundException e) {
            e.printStackTrace();
            throw new BookOffLineException(bookid);
        }
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookData, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        String src_bookid = getSourceBookId(bookData.getSrcId());
        if (src_bookid.startsWith("/")) {
            src_bookid = src_bookid.replaceFirst("/", "");
        }
        if (src_bookid.endsWith("/")) {
            src_bookid = src_bookid.substring(0, src_bookid.length() - 1);
        }
        String baseUrl = getFirstBaseUrl();
        String content_url = chapter.getUrl();
        // An empty chapter URL fails before any request. A 404 below raises the same exception.
        if (content_url.isEmpty()) throw new ChapterContentErrorException(chapter);
        // Drops one leading slash so the joined URL has exactly one slash after the base.
        content_url = baseUrl + "/" + (content_url.startsWith("/") ? content_url.substring(1) : content_url);
        String src;
        try {
            src = NetWorkUtil.getNetString(content_url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        // The parsed text is cached only after parsing succeeds, so a parse exception leaves no
        // cache entry.
        String result = parseChapterContent(getSourceBookId(bookData.getSrcId()), chapter, src, bookData.getTitle());
        saveCache(bookData, chapter, result);
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookData, @NonNull String splitKey) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        SplitDirInfo result = new SplitDirInfo(bookData.getSrcId());
        doWorkInfo(bookData.getSrcId(), result);
        return result;
    }
}
