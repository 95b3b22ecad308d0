/*
 * Scrapes one book website for search results, book details, chapter lists and chapter text,
 * passing 28 to the base constructor. doSearch builds a GB2312-encoded query URL and turns each
 * result box into a ListBook keyed by a "/html/digits/digits/" path. getBook and
 * getSplitDirectoryFromNetSync both go through doWorkInfo, which fetches the book page, fills a
 * BookData from its meta tags, collects the chapter list and writes recommended books and the book
 * itself to the database. getChapterContentFromNetAndSaveSync downloads one chapter page, parses
 * it with the inherited parseChapterContent and caches the text.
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

public class DingDBookContentFetcher extends BaseBookContentFetcher<String> {

    private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Shared by every instance; SimpleDateFormat is not thread-safe, so doWorkInfo parses under a
     * lock on this object, and the value must carry hours and minutes but no seconds.
     */
    private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        /**
         * Finds the first "/html/<digits>/<digits>/" run in a link; for "/html/12/345/index" the
         * match is "/html/12/345/" and, with "/html" removed, the id key is "/12/345/".
         */
        Pattern bookPathPattern = Pattern.compile("/html/\\d+/\\d+/");

    public DingDBookContentFetcher() {
        super(28);
    }

    @Override
    protected boolean preParseChapterContent(String bookId, Document doc) throws BookOffLineException {
        return true;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo pre)
    {
        // Paging forward only follows the next split key stored on the previous directory info,
        // and yields null when there is none.
        return null != pre ? pre.getNextSplitDir() : null;
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo pre) {
        return null;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData book)
    {
        return true;
    }

    @Override
    protected String getChapterPageKey(Chapter chp) {
        return null;
    }

    @Override
    public ListBookMsg doSearch(String keyword, String dirId, int pagePos) throws NetErrorTimeoutException {
        // Without a usable base URL the search gives an empty ListBookMsg instead of failing.
        String base;
        try {
            base = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }
        String urlStr;

        try {
            // The keyword is percent-encoded in the GB2312 charset; if that charset is unavailable
            // the raw keyword is appended unencoded.
            urlStr = parser.getSearchUrl() + "&q=" + URLEncoder.encode(keyword, "gb2312");
        } catch (UnsupportedEncodingException e) {
            urlStr = parser.getSearchUrl() + "&q=" + keyword;
        }

        // Joins base and path with exactly one slash, whether or not the configured search path
        // starts with one.
        if (urlStr.startsWith("/"))
        {
            urlStr = base + urlStr;
        } else {
            urlStr = base + "/" + urlStr;
        }

        String content;
        try {
            // A missing resource gives an empty result, while a timeout still propagates to the
            // caller.
            content = NetWorkUtil.getNetString(urlStr);
        } catch (NetErrorResourceNotFoundException e) {
            return new ListBookMsg();
        }
        ListBookMsg result = new ListBookMsg();
        // Any parsing failure is only logged, so the caller then gets a ListBookMsg whose data was
        // never set.
        try {

            Document doc = Jsoup.parse(content);

            Elements synopsisArea = doc.select("div[class=so_list bookcase]");

            ArrayList<Element> bookElements = synopsisArea.select("div[class=bookbox]");

            List<ListBook> list = new ArrayList<>();

            SimpleDateFormat dateFormatter = new SimpleDateFormat("yy-MM-dd");
            for (Element bookE : bookElements) {

                // Relative cover paths are made absolute against the base URL, and a site
                // placeholder image containing "nocover." is turned into an empty cover.
                String cover = bookE.select("div[class=bookimg]").select("img").attr("src");
                if (!TextUtils.isEmpty(cover)) {
                    if (!cover.toLowerCase().startsWith("http"))
                    {
                        if (cover.startsWith("/"))
                        {
                            cover = base + cover;

                        } else {
                            cover = base + "/" + cover;
                        }
                    }
                    if (cover.contains("nocover.")) {
                        cover = "";
                    }
                }
                String name = bookE.select("h4[class=bookname]").text();
                String url = bookE.select("h4[class=bookname]").select("a").attr("href");

                // Absolute links have every configured base URL removed so that only the
                // site-relative path stays, which the book path pattern then searches.
                if (url.startsWith("http"))
                {
                    for (String s: parser.getBaseUrl())
                    {
                        url = url.replace(s, "");
                    }
                }

                Matcher matcher = bookPathPattern.matcher(url);
                boolean isValid = matcher.find();
                // Result boxes whose link holds no book path are skipped and never reach the list.
                if (!isValid) {
                    continue;
                }
                String idKey = url.substring(matcher.start(), matcher.end()).replace("/html", "");
                String author = bookE.select("div[class=author]").text();
                // Drops the label prefix so only the author name stays; the category below is
                // handled the same way.
                author = author.replace("作者：", "");

                String cate = bookE.select("div[class=cat]").text();
                cate = cate.replace("分类：", "");

                ListBook lb = new ListBook();

                String lastName = "";
                String lastUrl = "";

                Elements updateDivs = bookE.select("div[class=update]");


                try {
                    lastName = updateDivs.select("a").text();
                    lastUrl = updateDivs.select("a").attr("href");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (lastUrl.startsWith("http"))
                {
                    for (String s: parser.getBaseUrl())
                    {
                        lastUrl = lastUrl.replace(s, "");
                    }
                }

                lb.setAuthor(author);
                lb.setCover(cover);
                // The book id joins the source type and the id key with "__", e.g.
                // "<type>__/12/345/", and doWorkInfo later recovers the key through
                // getSourceBookId.
                lb.setBookid(getType() + "__" + idKey);
                lb.setTitle(name);
                lb.setSrc_type(getType());
                lb.setCateName(cate);

                Chapter lc = new Chapter();
                lb.setLastestChapter(lc);
                lc.setName(lastName);
                lc.setUrl(lastUrl);
                // The latest chapter uses its relative URL as its id as well.
                lc.setId(lastUrl);

                // No update time is read from the search page, so 0 is stored.
                lb.setLastUpdateTime(0);
                String intro = bookE.select("p").text();
                lb.setBrief(intro);
                list.add(lb);

            }
            // Search results are treated as one page with no further page to request.
            result.setNext(null);
            result.setData(list);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isSupportExchangeSourceCache()
    {
        return true;
    }
    @Override
    public BookData getBook(String lid) throws NetErrorTimeoutException, BookOffLineException,
            BookParamErrorException, FormatUnsupportedException {
        try {
            // A missing book page is reported to callers as the book being offline.
            return doWorkInfo(lid, null);
        } catch (DirectoryNotFoundException e) {
            e.printStackTrace();
            throw new BookOffLineException(lid);
        }
    }

    private BookData doWorkInfo(String bid, @Nullable SplitDirInfo splitDir) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException {
        // Strips one leading and one trailing slash, so "/12/345/" becomes "12/345" and the page
        // URL becomes base + "/html/12/345/".
        String idstr = getSourceBookId(bid);

        if (idstr.startsWith("/"))
        {
            idstr = idstr.replaceFirst("/","");
        }
        if (idstr.endsWith("/"))
        {
            idstr = idstr.substring(0, idstr.length() - 1);
        }

        String base = getFirstBaseUrl();
        String urlStr = base + "/html/" + idstr + "/";

        String content;
        try {
            content = NetWorkUtil.getNetString(urlStr);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(bid);
        }

        Document doc = null;
        try {
            doc = Jsoup.parse(content);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // doc stays null only when Jsoup threw, and that case is treated like a missing page.
        if (null == doc)
        {
            throw new DirectoryNotFoundException(bid);
        }

        String cover = "";
        try {
            cover = doc.select("meta[property=og:image]").attr("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Relative covers are made absolute. An empty cover stays empty.
        if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http"))
        {
            if (!cover.startsWith("/"))
            {
                cover = "/" + cover;
            }
            cover = base + cover;
        }


        String title = null;
        String author = null;
        try {
            title = doc.select("meta[property=og:title]").attr("content");
            author = doc.select("meta[property=og:novel:author]").attr("content");
        } catch (Exception e) {

        }
        String type = "";
        try {
            type = doc.select("meta[property=og:novel:category]").attr("content");
        } catch (Exception e) {

        }
        boolean isFinish = false;
        try {
            // The book counts as finished whenever the status text lacks the serialising marker
            // "连载", which includes a missing status tag, since attr then gives an empty string.
            isFinish = !doc.select("meta[property=og:novel:status]").attr("content").contains("连载");
        } catch (Exception e)
        {

        }
        // Stays -1 when the update-time tag is missing or unparsable; otherwise it holds seconds
        // since the epoch.
        long lastupdate = -1;
        try {
            Date attr = new Date();
            synchronized (updateDateFormat) {
                attr = updateDateFormat.parse(doc.select("meta[property=og:novel:update_time]").attr("content"));
            }
            lastupdate = attr.getTime() / 1000;
        } catch (Exception e) {

            e.printStackTrace();
        }
        String brief = "作者太懒了，连简介都懒得写咯!";

        try {
            // text() gives an empty string when no intro div exists, so the default brief above
            // survives only if this call throws.
            brief = doc.select("div[id=intro]").text().trim().replace("简介：", "");
        } catch (Exception e) {

        }

        BookData bookInfo = null;

        bookInfo = new BookData();
        bookInfo.setSrc_type(getType());
        bookInfo.setSrcId(bid);
        bookInfo.setAuthor(author);
        bookInfo.setBrief(BaseBookContentFetcher.formatBrief(brief));
        bookInfo.setCateName(type);
        bookInfo.setCover(cover);
        bookInfo.setTitle(title);
        bookInfo.setWords((int) 0F);
        bookInfo.setDirId(null);
        bookInfo.setLastUpdateTime(lastupdate);
        // Sync time is stored in seconds, matching the unit of the update time.
        bookInfo.setLastSyncTime(System.currentTimeMillis() / 1000);
        bookInfo.setFinished(isFinish);



        System.gc();

        List<Chapter> output = new ArrayList<>();
        List<SplitDirInfo.SplitDirItem> splits  = new ArrayList<>();
        try
        {
            Elements chapatersE = doc.select("div[class=listmain]");
            ArrayList<Element> allChaptersE = chapatersE.select("dd");


            for (Element aChaptersE : allChaptersE) {
                try {
                    Elements chapterE = aChaptersE.select("a");
                    String chapterUrl = chapterE.attr("href");

                    String chapterName = chapterE.text();
                    chapterName = chapterName.trim();

                    // Entries without a link or a visible name are skipped.
                    if (TextUtils.isEmpty(chapterUrl) || TextUtils.isEmpty(chapterName)) {
                        continue;
                    }

                    Chapter chp = new Chapter();
                    chp.name = chapterName;

                    // Every configured base URL is removed so chapter URLs are stored
                    // site-relative, which the chapter download later joins back onto the first
                    // base URL.
                    for (String s: parser.getBaseUrl())
                    {
                        chapterUrl = chapterUrl.replace(s, "");
                    }

                    chp.setUrl(chapterUrl);
                    // The chapter id is the file name between the last slash and the last dot, so
                    // "/12/345/678.html" gives "678"; a URL with no dot makes substring throw, and
                    // the chapter is skipped before it is added.
                    chp.id = chapterUrl.substring(chapterUrl.lastIndexOf("/") + 1, chapterUrl.lastIndexOf("."));
                    output.add(chp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //按逻辑来说应该跳过的内容

            int i = 0;
            // Counts how many head entries equal their mirror entries at the tail, as judged by
            // Chapter.equals, stopping at the first mismatch or at half the list.
            for (; i< output.size() / 2; i++)
            {
                Chapter first = output.get(i);
                Chapter last = output.get(output.size() - 1 - i);

                if (!first.equals(last))
                {
                    break;
                }
            }

            // Drops the i counted entries from the head, so [X, Y, C1, C2, Y, X] becomes [C1, C2,
            // Y, X]. The count stops at half the size, so at least half of the list is kept.
            for (int j=0;j<i;j++)
            {
                output.remove(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the split-directory path receives the chapters; empty prev and next keys mark the
        // whole list as a single split.
        if (null != splitDir) {
            splitDir.getData().addAll(output);
            splitDir.setPrev("");
            splitDir.setNext("");
        }

        // Book links in the page's link area are saved as recommendations tied to this book
        // through getDbIdSafty, with only the name and source id filled in.
        Elements libIdE = doc.select("div[class=link]");
        Elements aLinks = libIdE.select("a");
        for (Element aLink: aLinks)
        {
            String url = aLink.attr("href");
            if (url.startsWith("http"))
            {
                for (String s: parser.getBaseUrl())
                {
                    url = url.replace(s, "");
                }
            }
            Matcher matcher = bookPathPattern.matcher(url);

            boolean isValid = matcher.find();
            if (!isValid) {
                continue;
            }
            String idKey = url.substring(matcher.start(), matcher.end()).replace("/html", "");

            // A matched book path always leaves at least "/digits/digits/", so this check only
            // guards against an empty key.
            if (TextUtils.isEmpty(idKey)) continue;
            RecommendBook other = new RecommendBook();
            String idKeyS = getType() + "__" + idKey;
            other.setAuthor("");
            other.setBrief("");
            other.setCateName("");
            other.setCover("");
            other.setSrcId(idKeyS);
            other.setrId(bookInfo.getDbIdSafty());
            other.setName(aLink.text());
            other.setStyle(1);
            App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(other);
        }
        // The book row is written on every call, so both getBook and a split-directory refresh
        // update the database.
        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookInfo);
        return bookInfo;

    }



    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book, @NonNull String splitIndex) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        // The split index is not used; the whole book page is fetched again and all its chapters
        // go into one SplitDirInfo.
        SplitDirInfo splitDir = new SplitDirInfo(book.getSrcId());
        doWorkInfo(book.getSrcId(), splitDir);
        return splitDir;
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData book,
                                                    Chapter chapter)
            throws ChapterContentErrorException, NetErrorTimeoutException,
            BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        String idstr = DingDBookContentFetcher.this.getSourceBookId(book.getSrcId());
        if (idstr.startsWith("/"))
        {
            idstr = idstr.replaceFirst("/","");
        }
        if (idstr.endsWith("/"))
        {
            idstr = idstr.substring(0, idstr.length() - 1);
        }

        String baseUrl = getFirstBaseUrl();

        String getUrlPath = chapter.getUrl();
        // Chapters without a URL cannot be fetched, so they fail at once as content errors.
        if (getUrlPath.isEmpty()) {
            throw new ChapterContentErrorException(chapter);
        }

        // Removing one leading slash keeps the join to a single slash, e.g. "/12/345/678.html"
        // becomes base + "/12/345/678.html".
        if (getUrlPath.startsWith("/")) {
            getUrlPath = getUrlPath.substring(1);
        }
        String url = baseUrl + "/" + getUrlPath;

        String content;
        try {
            content = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        // The parser gets the raw source id from getSourceBookId, not the slash-trimmed form,
        // together with the chapter and the book title.
        String text = parseChapterContent(getSourceBookId(book.getSrcId()), chapter, content, book.getTitle());

        // The parsed text is cached only after the download and the parse have both succeeded.
        saveCache(book, chapter, text);
    }
}
