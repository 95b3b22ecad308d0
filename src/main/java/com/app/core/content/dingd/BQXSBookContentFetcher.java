/*
 * Scrapes one book site's HTML pages with Jsoup to supply book metadata, a chapter directory,
 * chapter text and search results to the shared fetcher framework. Both getBook and
 * getSplitDirectoryFromNetSync route through doWorkInfo, which downloads the book's index page
 * once and builds the BookData, the full chapter list and the recommended-book links from it.
 * doWorkInfo also writes the book and its recommendations to the app database. Chapter URLs are
 * stored relative to the site by stripping every configured base URL, and
 * getChapterContentFromNetAndSaveSync later re-joins them with the first base URL. Search parses a
 * single result page and never reports a next page.
 */
package com.app.core.content.dingd;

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

public class BQXSBookContentFetcher extends BaseBookContentFetcher<String> {
    /**
     * Matches a slash-delimited run of digits such as "/12345/". A link is treated as a book link
     * only if it contains such a run.
     */
    Pattern bookIdPattern =   Pattern.compile("/\\d+/");

    public BQXSBookContentFetcher() {
        super(32);
    }

    /**
     * When splitDirInfo is non-null, the parsed chapters are appended to it. Otherwise only the
     * book and its recommendations are built and saved. A 404 or an unparsable page becomes
     * DirectoryNotFoundException.
     */
    private BookData doWorkInfo(String srcId,@Nullable SplitDirInfo splitDirInfo) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException {

        String sourceBookId = getSourceBookId(srcId);

        // One leading and one trailing slash are removed so the URL gets exactly one separator on
        // each side, e.g. "/123/" becomes "123" and the request goes to base + "/123/".
        if (sourceBookId.startsWith("/")) {
            sourceBookId = sourceBookId.replaceFirst("/", "");
        }
        if (sourceBookId.endsWith("/")) {
            sourceBookId = sourceBookId.substring(0, sourceBookId.length() - 1);
        }
        String url = getFirstBaseUrl() + "/" + sourceBookId + "/";
        String body = null;
        try {
            body = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(srcId);
        }
        Element document = null;
        try {
            document = Jsoup.parse(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (document == null) {
            throw new DirectoryNotFoundException(srcId);
        }
        String cover = "";
        try {
            cover = document.select("div[class=cover]").select("img").attr("src");;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Relative covers are made absolute; an empty src stays empty.
        if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")) {
            cover = getFirstBaseUrl() + (cover.startsWith("/") ? "" : "/") + cover;
        }
        String name  = null;
        String author  = null;
        try {
            // Jsoup's attr returns an empty string when the meta tag is absent, so a missing title
            // or author yields "" rather than null.
            name = document.select("meta[property=og:title]").attr("content");
            author = document.select("meta[property=og:novel:author]").attr("content");
        } catch (Exception e) {

        }
        String cateName = "";
        try {
            cateName = document.select("meta[property=og:novel:category]").attr("content");
        } catch (Exception ignored) {

        }

        boolean finished = false;
        try {
            String status = document.select("meta[property=og:novel:status]").attr("content");
            // Any status without the ongoing-serial marker counts as finished, including an empty
            // status when the meta tag is missing. Only an exception here leaves finished false.
            finished = !status.contains("连载");
        } catch (Exception ignored) {

        }
        long updateTime = -1L;
        String upDateStr = null;
        try {
            Date nowDate = new Date();
            upDateStr = document.select("meta[property=og:novel:update_time]").attr("content");
            // updateDateFormat is a shared static SimpleDateFormat, which is not thread-safe, so
            // parsing is serialized on it. The result is converted to seconds. If the text is
            // missing or does not match "yyyy-MM-dd HH:mm", the exception is caught and updateTime
            // stays -1.
            synchronized (updateDateFormat) {
                updateTime = updateDateFormat.parse(upDateStr).getTime() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String brief = "作者太懒了，连简介都懒得写咯!";
        try {
            // The label prefix is stripped from the intro text. The placeholder brief set above
            // survives only if this selection throws.
            brief = document.select("div[class=intro]").text().trim().replace("简介：", "");
        } catch (Exception ignored) {
        }
        BookData b = new BookData();
        b.setSrc_type(getType());
        b.setSrcId(srcId);
        b.setAuthor(author);
        b.setBrief(BaseBookContentFetcher.formatBrief(brief));
        b.setCateName(cateName);
        b.setCover(cover);
        b.setTitle(name);
        b.setWords((int) 0);
        b.setDirId(null);
        b.setLastUpdateTime(updateTime);
        // Sync time is stored in seconds, matching the unit of lastUpdateTime.
        b.setLastSyncTime(System.currentTimeMillis() / 1000);
        b.setFinished(finished);
        System.gc();
        List<Chapter> chapterList = new ArrayList<>();
        List<Element> chapterElements = new ArrayList<>();
        try {
            chapterElements = document.select("div[class=listmain]").select("dd");
            for (Element chapterElement : chapterElements) {
                try {
                    Elements chapterInfo = chapterElement.select("a");

                    String href = chapterInfo.attr("href");
                    String chapterName = chapterInfo.text().trim();
                    // Entries without a link or a visible name are skipped instead of producing
                    // blank chapters.
                    if (TextUtils.isEmpty(href) || TextUtils.isEmpty(chapterName)) {
                        continue;
                    }
                    Chapter c = new Chapter();
                    c.name = chapterName;
                    // Removing each configured base URL turns absolute links into site-relative
                    // ones, which is the form the chapter download later joins back onto
                    // getFirstBaseUrl.
                    for (String s: parser.getBaseUrl()) {
                        href = href.replace(s,"");
                    }
                    c.setUrl(href);
                    // The id is the last path segment without its extension, e.g. "/123/4567.html"
                    // gives "4567". A href with no "." makes substring throw, and the per-entry
                    // catch drops only that chapter.
                    c.id = href.substring(href.lastIndexOf("/")+1,href.lastIndexOf("."));
                    chapterList.add(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // drop the leading block that mirrors the end of the list
            int offset = 0;
            int last = chapterList.size() - 1;
            // Compares positions from both ends using Chapter.equals. For [Z, Y, A, …, Y, Z],
            // offsets 0 and 1 match and offset 2 does not, so the first two entries are removed.
            // The strict less-than stops before the pointers meet, and a list of zero or one
            // chapters is left untouched.
            while (offset < last - offset) {
                if (chapterList.get(offset).equals(chapterList.get(last - offset))) {
                    offset++;
                } else {
                    break;
                }
            }
            for (int i = 0; i < offset; i++) {
                // Removing index 0 repeatedly shifts the list left, so offset removals delete
                // exactly the leading mirrored block.
                chapterList.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (splitDirInfo != null) {
            splitDirInfo.getData().addAll(chapterList);
            // The whole directory comes from one page, so empty next/prev keys signal that there
            // are no further split pages.
            splitDirInfo.setNext("");
            splitDirInfo.setPrev("");
        }

        Elements rids = document.select("div[class=link]").select("a");
        for (Element rid : rids) {
            String rUrl = rid.attr("href");
            for (String s: parser.getBaseUrl()) {
                rUrl = rUrl.replace(s,"");
            }
            Matcher matcher = bookIdPattern.matcher(rUrl);
            if (matcher.find()) {
                // All slashes are removed from the stripped link to get the bare id, e.g. "/123/"
                // becomes "123". It is then prefixed with the source type and "__" to form a srcId
                // in the same format search results use.
                String id = rUrl.replace("/","");
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                RecommendBook recommendBook = new RecommendBook();
                String rsrId =  (getType() + "__" + id);
                recommendBook.setAuthor("");
                recommendBook.setBrief("");
                recommendBook.setCateName("");
                recommendBook.setCover("");
                recommendBook.setSrcId(rsrId);
                // Each recommendation is linked to this book through its database id. Each one is
                // saved before the book itself is saved below.
                recommendBook.setrId(b.getDbIdSafty());
                recommendBook.setName(rid.text());
                recommendBook.setStyle(1);
                App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(recommendBook);
            }
        }

        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(b);
        return b;
    }

    @Override
    protected boolean preParseChapterContent(String body, Document document) throws BookOffLineException {
        // Accepts every chapter page as-is. No offline or error page is detected before content
        // parsing.
        return true;
    }

    @Override
    public ListBookMsg doSearch(String keyword,String sort,int page) throws NetErrorTimeoutException {
        String baseUrl = null;
        try {
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }
        String encodedKeyword = keyword;
        try {
            encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        // The encoded keyword is appended as a query parameter to the configured search URL. The
        // next line joins it to the base with exactly one slash.
        String newUrl = parser.getSearchUrl()+"&searchkey="+encodedKeyword;
        String url = newUrl.startsWith("/") ? (baseUrl + (newUrl)) : (baseUrl + "/" +newUrl);
        String body = null;
        try {
            body = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            return new ListBookMsg();
        }

        ListBookMsg msg = new ListBookMsg();
        try {
            final Document document = Jsoup.parse(body);
            ArrayList<Element> elements = document.select("div[class=so_list bookcase]")
                    .select("div[class=bookbox]");
            ListBook b = null;
            List<ListBook> data = new ArrayList<>();
            SimpleDateFormat updateTimeFormat = new SimpleDateFormat("yy-MM-dd");
            for (Element element : elements) {

                String cover = element.select("div[class=bookimg]").select("img").attr("src");
                if (!TextUtils.isEmpty(cover)) {
                    if (!cover.toLowerCase().startsWith("http")) {
                        cover = cover.startsWith("/") ? (baseUrl + cover) : (baseUrl + "/" +cover);
                    }
                }
                // Results whose image is the site's no-cover placeholder get an empty cover, so
                // callers can fall back to their own default.
                if (cover.contains("nocover.")) {
                    cover = "";
                }
                String bookName = element.select("h4[class=bookname]").text();
                String href = element.select("h4[class=bookname]").select("a").attr("href");
                // Only absolute links are stripped of base URLs. Relative links are already in the
                // form the digit pattern and id extraction expect.
                if (href.startsWith("http")) {
                    for (String s: parser.getBaseUrl()) {
                        href = href.replace(s,"");
                    }
                }
                Matcher matcher = bookIdPattern.matcher(href);
                if (matcher.find()) {
                    String id = href.replace("/","");
                    String author = element.select("div[class=author]").text().replace("作者：","");

                    String cate = element.select("div[class=cat]").text().replace("分类：","");
                    String lastChapterName = "";
                    String lastChapterUrl = "";
                    b = new ListBook();
                    Elements chapterElements = element.select("div[class=update]");
                    try {
                        lastChapterName = chapterElements.select("a").text();
                        lastChapterUrl = chapterElements.select("a").attr("href");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (lastChapterUrl.startsWith("http")) {
                        for (String s : parser.getBaseUrl()) {
                            lastChapterUrl = lastChapterUrl.replace(s, "");
                        }
                    }
                    b.setAuthor(author);
                    b.setCover(cover);
                    b.setBookid(getType() + "__" + id);
                    b.setTitle(bookName);
                    b.setSrc_type(getType());
                    b.setCateName(cate);
                    Chapter chapter = new Chapter();
                    b.setLastestChapter(chapter);
                    // The latest chapter's id is its relative URL, not the numeric segment used
                    // for directory chapters.
                    chapter.setId(lastChapterUrl);
                    chapter.setUrl(lastChapterUrl);
                    chapter.setName(lastChapterName);
                    // Search results carry no parsable update time, so 0 is stored.
                    b.setLastUpdateTime(0L);
                    b.setBrief(element.select("p").text());
                    data.add(b);
                }
            }
            // A null next key marks the results as a single page with no further paging.
            msg.setNext(null);
            msg.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo readDirInfo) {
        // Paging only goes forward, using the split-directory key held by the read state. A null
        // read state means no next page.
        return readDirInfo != null ? readDirInfo.getNextSplitDir() : null;
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo readDirInfo) {
        // Backward paging and per-chapter page keys are not used because the directory always
        // arrives in one piece.
        return null;
    }
    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    public BookData getBook(String bookId) throws NetErrorTimeoutException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        try {
            return doWorkInfo(bookId,null);
        } catch (DirectoryNotFoundException e) {
            e.printStackTrace();
            // A book whose index page is missing or unparsable is reported to callers as offline.
            throw new BookOffLineException(bookId);
        }
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookData, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {

        String sourceBookId = getSourceBookId(bookData.getSrcId());
        if (sourceBookId.startsWith("/")) {
            sourceBookId = sourceBookId.replaceFirst("/", "");
        }
        if (sourceBookId.endsWith("/")) {
            sourceBookId = sourceBookId.substring(0, sourceBookId.length() - 1);
        }

        String baseUrl = getFirstBaseUrl();
        String chapterId = chapter.getUrl();
        // An empty stored URL cannot form a request, so the chapter is rejected before any network
        // call.
        if (chapterId.isEmpty()) {
            throw new ChapterContentErrorException(chapter);
        }
        // One leading slash is dropped so the join has a single separator, e.g. "/123/4567.html"
        // gives base + "/123/4567.html".
        String url = baseUrl + "/" + (chapterId.startsWith("/") ? chapterId.substring(1) : chapterId);
        String body = null;
        try {
            body = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        // The downloaded page is parsed by the base class's parseChapterContent, and the result is
        // written to the chapter cache for this book.
        BaseBookContentFetcher.saveCache(bookData, chapter, parseChapterContent(getSourceBookId(bookData.getSrcId()), chapter, body, bookData.getTitle()));
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book, @NonNull String dirId) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        // dirId is not consulted. The whole book page is fetched again, which also refreshes the
        // stored BookData and recommendations as a side effect.
        SplitDirInfo splitDirInfo = new SplitDirInfo(book.getSrcId());
        doWorkInfo(book.getSrcId(),splitDirInfo);
        return splitDirInfo;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        // Reports every book's metadata as valid, so stored metadata is never rejected here.
        return true;
    }
    /**
     * Shared by all instances and threads, which is why doWorkInfo synchronizes on it while
     * parsing.
     */
    private static final SimpleDateFormat  updateDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
