/*
 * Scrapes one book website's HTML pages with Jsoup to supply book metadata, chapter lists, search
 * results and chapter text to the base fetcher. doWorkInfo downloads a book page once and both
 * builds a BookData and, when given a SplitDirInfo, fills it with the chapters, so getBook and
 * getSplitDirectoryFromNetSync share one parse path. doWorkInfo also stores the page's recommended
 * books in the database. doSearch posts a form to the search URL or to the next-page key and maps
 * each list item to a ListBook. Chapter text is downloaded from the chapter's relative URL joined
 * to the first base URL, then handed to the base class's parseChapterContent and saveCache. Links
 * are made site-relative by removing each configured base URL, so stored ids and page keys never
 * carry a host.
 */
package com.app.core.content.bxg;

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
import com.wellevel.util.PathUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BXGBookContentFetcher extends BaseBookContentFetcher<String> {
    public BXGBookContentFetcher() {
        // Passes source type 4, the same value doWorkInfo writes into each BookData with
        // setSrc_type(4).
        super(4);
    }

    /**
     * SimpleDateFormat is not thread-safe, so every parse below locks on this shared instance.
     */
    private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * A 404 on the book page becomes BookOffLineException. Any exception while parsing, such as a
     * missing category or size span making tiplems.get(0) or get(1) throw, is rethrown as
     * NetErrorTimeoutException.
     */
    private BookData doWorkInfo(String book_uuid, @Nullable SplitDirInfo outSplit) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException {
        String inSrcBookid = getSourceBookId(book_uuid);
        // Removes one leading and one trailing slash, so "/book/123/" becomes "book/123" and the
        // join below has exactly one separator.
        if (inSrcBookid.startsWith("/")) {
            inSrcBookid = inSrcBookid.replaceFirst("/", "");
        }
        if (inSrcBookid.endsWith("/")) {
            inSrcBookid = inSrcBookid.substring(0, inSrcBookid.length() - 1);
        }
        String baseUrl = getFirstBaseUrl();
        String bookurl = baseUrl + "/" + inSrcBookid;
        String bookInfoHtml = null;
        try {
            bookInfoHtml = NetWorkUtil.getNetString(bookurl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new BookOffLineException(book_uuid);
        }
        try {
            Document doc = Jsoup.parse(bookInfoHtml);
            Elements coverelem = doc.select("div[class=info-left]").select("div[class=cover]");
            String title = coverelem.select("img").attr("alt");
            String cover = coverelem.select("img").attr("src");
            // Makes relative cover links absolute: "/img/a.jpg" and "img/a.jpg" both become
            // baseUrl + "/img/a.jpg". An empty src stays empty.
            if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")) {
                if (cover.startsWith("/")) {
                    cover = baseUrl + cover;
                } else {
                    cover = baseUrl + "/" + cover;
                }
            }
            Elements rightelem = doc.select("div[class=info-right]").select("div[class=desc]");
            String brief = rightelem.select("div[class=descInfo]").text().trim();
            Elements tiplems = rightelem.select("div[class=descTip]").select("span");
            String cateName = tiplems.get(0).text().trim().replace("分类：", "");
            // 根据大小估算字数
            String sMB = tiplems.get(1).text().trim().replace("大小：", "");
            // The random default of 10000 to 10999 words survives only when the size text has no
            // MB or KB suffix and is not a plain number.
            Random random = new Random();
            int count = random.nextInt(1000);
            float words = count + 10000;
            // The suffix checks are case-sensitive. Example: "1.2 MB" gives 1.2 * 1000 = 1200,
            // then 1200 * 1000 / 3, about 400000 words. "300KB" gives 100000. A bare "5000" gives
            // 2500.
            if (sMB.endsWith("MB")) {
                words = Float.valueOf(sMB.replace("MB", "").replaceAll(" ", "")) * 1000;
                words = words * 1000 / 3;
            } else if (sMB.endsWith("KB")) {
                words = Float.valueOf(sMB.replace("KB", "").replaceAll(" ", ""));
                words = words * 1000 / 3;
            } else {
                try {
                    words = Float.valueOf(sMB.replace(" ", ""));
                    words = words / 2;
                } catch (Exception ignore) {
                }
            }
            // The author span is optional. If it is missing, author stays null and the book is
            // still built.
            String author = null;
            try {
                author = tiplems.get(2).text().trim().replace("作者：", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // lastUpdate is in seconds since the epoch. It stays -1 when the date span is missing
            // or is not in yyyy-MM-dd form.
            long lastUpdate = -1;
            try {
                Date now = new Date();
                String lastDate = tiplems.get(3).text().trim()
                        .replace("时间：", "");
                synchronized (webDateFormat) {
                    lastUpdate = webDateFormat.parse(lastDate).getTime() / 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each li in the catalog list is one chapter, so the chapter count is taken from this
            // list and not from the page text.
            Elements chapterElems = doc.select("div[class=catalog]").select("ul[class=clearfix]").select("li");
            int chapterCount = chapterElems.size();
            BookData bookData = new BookData();
            bookData.setSrcId(book_uuid);
            bookData.setSrc_type(4);
            bookData.setAuthor(author);
            bookData.setBrief(brief);
            bookData.setCover(cover);
            bookData.setTitle(title);
            bookData.setCateName(cateName);
            bookData.setChaptercount(chapterCount);
            bookData.setWords((int) words);
            bookData.setLastUpdateTime(lastUpdate);
            List<Chapter> chapterList = new ArrayList<>();
            for (Element elem : chapterElems) {
                Chapter info = new Chapter();
                String childUrl = elem.select("a").attr("href");
                // Removes every configured base URL from the href, so both absolute and relative
                // links end up as the same site-relative path.
                for (String _baseUrl : parser.getBaseUrl()) {
                    childUrl = childUrl.replace(_baseUrl, "");
                }
                // The chapter id is derived from the relative path, so the same chapter link
                // always maps to the same id.
                info.id = PathUtil.formatStringForPath(childUrl);
                info.url = childUrl;
                info.name = elem.select("a").text();
                chapterList.add(info);
            }
            // Chapters are collected only when a caller passes a SplitDirInfo. getBook passes null
            // and gets metadata alone.
            if (null != outSplit) {
                outSplit.getData().addAll(chapterList);
            }

            // 获取推荐的数据
            Elements recommends = doc.select("div[class=recommend]").select("li");
            for (Element elem : recommends) {
                String childUrl = elem.select("a").attr("href");
                for (String _baseUrl : parser.getBaseUrl()) {
                    childUrl = childUrl.replace(_baseUrl, "");
                }
                // Builds the id as type + "__" + relative path, the same format doSearch uses for
                // book ids, so a recommendation can be opened like a search hit.
                String srcId = getType() + "__" + childUrl;
                String bName = elem.select("a").text();
                RecommendBook book = new RecommendBook();
                book.setSrcId(srcId);
                // Links each recommendation to this book through its database id. The write
                // happens on every page fetch, so the DAO must tolerate repeats.
                book.setrId(bookData.getDbIdSafty());
                book.setName(bName);
                book.setStyle(1);
                App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(book);
            }
            return bookData;
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }


    @Override
    public ListBookMsg doSearch(String key, String nextPageKey, int page) throws NetErrorTimeoutException {
        String coverUrl = "";
        String baseUrl = "";
        try {
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }
        String url;
        // The first page uses the parser's search URL. Later pages use the site-relative next-page
        // href returned by the previous call.
        if (TextUtils.isEmpty(nextPageKey)) {
            url = parser.getSearchUrl();
        } else {
            url = nextPageKey;
        }
        if (url.startsWith("/")) {
            url = baseUrl + url;
        } else {
            url = baseUrl + "/" + url;
        }
        String contentHtml = null;
        try {
            Map<String, Object> params = new HashMap<>();
            // The keyword is encoded as GB2312. If that charset were unavailable, the keyboard
            // parameter would simply be left out of the post.
            try {
                params.put("keyboard", URLEncoder.encode(key, "gb2312"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("show", "title");
            params.put("classid", "0");
            contentHtml = NetWorkUtil.postNetString(url, "application/x-www-form-urlencoded", params);
        } catch (NetErrorResourceNotFoundException e) {
            return new ListBookMsg();
        }
        ListBookMsg listBookMsg = new ListBookMsg();
        try {
            Document doc = Jsoup.parse(contentHtml);
            Elements dataItems = doc.select("div[class=list]").select("li");
            List<ListBook> result = new ArrayList<>();
            for (Element elem : dataItems) {
                coverUrl = elem.select("div[class=cover]").select("img").attr("src");
                // The site's placeholder image counts as no cover, which lets the first-page
                // fallback below look up a stored cover.
                if (coverUrl.contains("notimg.gif")) {
                    coverUrl = "";
                } else if (!TextUtils.isEmpty(coverUrl) && !coverUrl.toLowerCase().startsWith("http")) {
                    if (coverUrl.startsWith("/")) {
                        coverUrl = baseUrl + coverUrl;
                    } else {
                        coverUrl = baseUrl + "/" + coverUrl;
                    }
                }
                Elements bookElem = elem.select("div[class=title]").select("strong").select("a");
                // Defaults to the current time in milliseconds. Both this default and the parsed
                // date are divided by 1000 when stored, so the item always carries seconds.
                long upTime = System.currentTimeMillis();
                try {
                    String spanTime = elem.select("div[class=tips]").select("span:matches(时间：)").text();
                    spanTime = spanTime.replace("时间：", "");
                    synchronized (webDateFormat) {
                        upTime = webDateFormat.parse(spanTime).getTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String title = bookElem.text();
                String childUrl = bookElem.attr("href");
                for (String _baseUrl : parser.getBaseUrl()) {
                    childUrl = childUrl.replace(_baseUrl, "");
                }
                String book_uuid = getType() + "__" + childUrl;
                String brief = elem.select("div[class=descript]").text();
                ListBook obj = new ListBook();
                obj.setCover(coverUrl);
                obj.setBookid(book_uuid);
                obj.setTitle(title);
                obj.setSrc_type(getType());
                obj.setCateName("");
                obj.setLastUpdateTime(upTime / 1000);
                obj.setBrief(brief);
                result.add(obj);
            }
            // total stays -1 when the count link is absent or its bold text is not an integer.
            int total = -1;
            try {
                total = Integer.parseInt(doc.select("a:matches(总数)").select("b").text());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Jsoup's attr returns an empty string when there is no next-page link, so next is ""
            // on the last page.
            String next = doc.select("a:matches(下一页)").attr("href");
            for (String _baseUrl : parser.getBaseUrl()) {
                next = next.replace(_baseUrl, "");
            }
            listBookMsg.setTotal(total);
            listBookMsg.setNext(next);
            listBookMsg.setData(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 首页结果没有封面时，尝试使用本地书库中的封面
        if (TextUtils.isEmpty(nextPageKey)) {
            ListBook book = null;
            if (listBookMsg.hasData()) {
                book = listBookMsg.getData().get(0);
            }
            if (null != book && TextUtils.isEmpty(book.getCover())) {
                String bookId = NodeIdUtil.prefixedShortId(book.getTitle(), book.getAuthor());
                BookData bookData = App.INSTANCE.dbHelper.bookDataDao().getBookByDBId(bookId);
                String cover = null != bookData ? bookData.getCover() : null;
                if (!TextUtils.isEmpty(cover)) {
                    book.setCover(cover);
                }
            }
        }
        return listBookMsg;
    }


    /**
     * Paging follows the split's next-directory key. There is no backward or per-chapter paging
     * for this source.
     */
    @Override
    protected String getNextPageKey(ReadDirInfo split) {
        return null == split ? null : split.getNextSplitDir();
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo split) {
        return null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    /**
     * Returns false, so this source does not share its cache with other sources.
     */
    @Override
    public boolean isSupportExchangeSourceCache() {
        return false;
    }

    /**
     * Accepts every page without checking it first, leaving all validation to content parsing.
     */
    @Override
    public boolean preParseChapterContent(String key, Document document) throws BookOffLineException {
        return true;
    }

    @Override
    public BookData getBook(String book_uuid) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException {
        return doWorkInfo(book_uuid, null);
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData book, Chapter chapterInfo) throws ChapterContentErrorException, NetErrorTimeoutException, FormatUnsupportedException, BookOffLineException, DirectoryNotFoundException {
        String bookInfoUrl = getSourceBookId(book.getSrcId());
        if (bookInfoUrl.startsWith("/")) {
            bookInfoUrl = bookInfoUrl.replaceFirst("/", "");
        }
        if (bookInfoUrl.endsWith("/")) {
            bookInfoUrl = bookInfoUrl.substring(0, bookInfoUrl.length() - 1);
        }
        String baseUrl = getFirstBaseUrl();
        String chapterUrl = chapterInfo.getUrl();
        if (chapterUrl.isEmpty()) {
            throw new ChapterContentErrorException(chapterInfo);
        }
        // Removes one leading slash so that "/c/1.html" and "c/1.html" both become baseUrl +
        // "/c/1.html".
        if (chapterUrl.startsWith("/")) {
            chapterUrl = chapterUrl.substring(1);
        }
        chapterUrl = baseUrl + "/" + chapterUrl;
        String contentHtml = null;
        try {
            contentHtml = NetWorkUtil.getNetString(chapterUrl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapterInfo);
        }
        // The content is cached only after parsing returns. An exception from parseChapterContent
        // skips saveCache.
        String content = parseChapterContent(bookInfoUrl, chapterInfo, contentHtml, book.getTitle());
        BaseBookContentFetcher.saveCache(book, chapterInfo, content);
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book, @NonNull String dirUrl) throws NetErrorTimeoutException, DirectoryNotFoundException, FormatUnsupportedException, BookOffLineException, BookParamErrorException {
        SplitDirInfo info = new SplitDirInfo(book.getSrcId());
        doWorkInfo(book.getSrcId(), info);
        return info;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData book) {
        return null != book;
    }
}
