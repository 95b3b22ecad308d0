/*
 * Scrapes one book website with Jsoup, turning its HTML into search results, book details, a
 * chapter list and cached chapter text. A search posts a form and reads each hit, and for the
 * first page it may call getBook to find a cover. getBook parses the detail page into BookData and
 * stores its recommendations, and the dirId it finds is what the directory code needs, so
 * getSplitDirectoryFromNetSync calls getBook first when dirId is empty. Links are made relative by
 * stripping every parser base URL and later rejoined with the first base URL. The static date
 * formatter is shared and locked around every parse.
 */
package com.app.core.content.jj;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Uses String page keys; the constructor only passes 9 to the base class.
 */
public class JJBookContentFetcher extends BaseBookContentFetcher<String> {
    public JJBookContentFetcher() {
        super(9);
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookMeta) {
        // A book counts as usable only when it is non-null and has a non-empty dirId, because the
        // directory URLs are built from that id.
        return bookMeta != null && (!TextUtils.isEmpty(bookMeta.dirId));
    }

    @Override
    public ListBookMsg doSearch(String key, String nextUrl, int page) throws NetErrorTimeoutException {
        ListBookMsg vo = new ListBookMsg();
        String baseUrl;
        try {
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return vo;
        }

        String extra = TextUtils.isEmpty(nextUrl) ? parser.getSearchUrl() : nextUrl;
        // The path is joined with or without an added slash, so "s.php" and "/s.php" both give the
        // base URL plus "/s.php".
        String submitUrl = extra.startsWith("/") ? (baseUrl + extra) : baseUrl + "/" + extra;
        String data;
        try {
            Map<String, Object> headParams = new HashMap<>();
            // The three text fields are percent-encoded here while classid is sent as is; UTF-8 is
            // always supported by Java, so the catch is not expected to run.
            try {
                headParams.put("keyboard", URLEncoder.encode(key, "utf-8"));
                headParams.put("show", URLEncoder.encode("title,writer", "utf-8"));
                headParams.put("Submit22", URLEncoder.encode("搜索", "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            headParams.put("classid", "0");
            data = NetWorkUtil.postNetString(submitUrl, "application/x-www-form-urlencoded", headParams);
        } catch (NetErrorResourceNotFoundException e) {
            return vo;
        }

        Document doc;
        List<ListBook> listBooks;
        int total = -1;
        try {
            doc = Jsoup.parse(data);
            //书籍列表
            Elements listofbooks = doc.select("div[class=searchTopic]");
            listBooks = new ArrayList<>();
            for (Element bookEle : listofbooks) {
                Element nextEleSibling = bookEle.nextElementSibling();
                if (nextEleSibling == null) {
                    continue;
                }

                nextEleSibling = nextEleSibling.nextElementSibling();
                if (nextEleSibling == null) {
                    continue;
                }

                String name = bookEle.select("a").text();
                String txt = bookEle.text();
                // The author is the text after the last "作者：" marker, and the +3 skips the
                // marker's three characters, so "… 作者：abc" gives "abc"; without a marker it is
                // empty.
                String author = txt.contains("作者：") ? txt.substring(txt.lastIndexOf("作者：") + 3) : "";

                String bookId = bookEle.select("a").attr("href");
                for (String urlblock : parser.getBaseUrl()) {
                    bookId = bookId.replace(urlblock, "");
                }

                // Keeps the text between the last "/" and the last ".", so "/txt/12345.htm" gives
                // "12345". A hit whose link has no "." after the last "/" is skipped.
                if (bookId.lastIndexOf(".") <= bookId.lastIndexOf("/")) {
                    continue;
                }
                bookId = bookId.substring(bookId.lastIndexOf("/") + 1, bookId.lastIndexOf("."));

                Elements t = nextEleSibling.select("a");
                // The category is the text of the second link, with a fixed default category when
                // fewer than two links exist.
                String cateName = t.size() > 1 ? t.get(1).text() : "言情";

                // Defaults to the current time when the date span is missing or unparseable; the
                // lock is needed because SimpleDateFormat is not thread-safe and this instance is
                // static.
                long lastUpdateTime = System.currentTimeMillis();
                try {
                    String dateStr = nextEleSibling.select("span[class=oldDate]").text();
                    synchronized (webDateFormat) {
                        lastUpdateTime = webDateFormat.parse(dateStr).getTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String summary = bookEle.nextElementSibling().text();
                ListBook listBook = new ListBook();
                listBook.setCover("");
                // Ids are the source type, "__", then the site id, the same form getSourceBookId
                // later takes apart.
                listBook.setBookid(getType() + "__" + bookId);
                listBook.setTitle(name);
                listBook.setAuthor(author);
                listBook.setSrc_type(getType());
                listBook.setCateName(cateName);
                // The time is stored in seconds, not milliseconds.
                listBook.setLastUpdateTime(lastUpdateTime / 1000);
                listBook.setBrief(summary);
                listBooks.add(listBook);
            }

            try {
                // The total is read from the third span of the heading containing "相关记录约有" and
                // stays -1 if that span is absent or not a number.
                Elements allnums = doc.select("h1:matches(相关记录约有)");
                String allnum = allnums.select("span").get(2).text();
                total = Integer.parseInt(allnum);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //下一页
            String nextPage = doc.select("a:matches(下一页)").attr("href");
            if (!TextUtils.isEmpty(nextPage)) {
                for (String urlblock : parser.getBaseUrl()) {
                    nextPage = nextPage.replace(urlblock, "");
                }
            }

            vo.setTotal(total);
            vo.setNext(nextPage);
            vo.setData(listBooks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //处理没有封面的书籍
        if (TextUtils.isEmpty(nextUrl)) {
            ListBook book = vo.hasData() ? (ListBook) vo.getData().get(0) : null;
            if (book != null && TextUtils.isEmpty(book.getCover())) {
                String dbbookId = NodeIdUtil.prefixedShortId(book.getTitle(), book.getAuthor());
                BookData data1 = App.INSTANCE.dbHelper.bookDataDao().getBookByDBId(dbbookId);
                String cover = data1 == null ? "" : data1.getCover();
                if (!TextUtils.isEmpty(cover)) {
                    book.setCover(cover);
                } else {
                    try {
                        BookData book1 = getBook(book.getBookid());
                        if (book1 != null) {
                            App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(book1);
                            book.setCover(book1.getCover());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return vo;
    }


    private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public BookData getBook(String bookId) throws NetErrorTimeoutException, BookOffLineException, FormatUnsupportedException {
        // "txt" and "/" are stripped from the source id, so id "12345" gives the URL base +
        // "/txt/12345.htm".
        String netBookId = getSourceBookId(bookId).replace("txt", "").replace("/", "");
        String url = getFirstBaseUrl() + "/txt";
        url = netBookId.startsWith("/") ? (url + netBookId) : (url + "/" + netBookId);
        if (!url.endsWith(".htm") && !url.endsWith(".html")) {
            url += ".htm";
        }
        String data;
        try {
            data = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            // A missing detail page is reported as the book being offline.
            throw new BookOffLineException(bookId, "");
        }

        Document doc;
        try {
            doc = Jsoup.parse(data);

            //非书籍信息页面。
            if (!preParseChapterContent(netBookId, doc)) return null;

            Elements saomiaos = doc.select("div[class=downInfoRowL]");
            String author = saomiaos.select("li[class=zuozhe]").select("a").text().trim();
            Elements pic = saomiaos.select("span[class=img]").select("img");
            String cover = pic.attr("src");
            String title = pic.attr("alt").trim().replace("《", "").replace("》", "");
			// List items are read by fixed position: 1 category, 2 size, 5 status, 7 last update.
			// A missing item 1 throws and ends as NetErrorTimeoutException; the others are
			// guarded.
			Elements infos = doc.select("div[class=downInfoRowL]").select("li");

			//分类
			String cateName = infos.get(1).text().trim().replace("书籍分类：","");
			

            boolean isfinish = false;
            try{
				isfinish = infos.get(5).text().trim().contains("完结");
			}catch(Exception e){
				e.printStackTrace();
			}

            // 字数，取不到时使用随机值
            float words = 300000f + new Random().nextInt(300000);
            try {
                String size = infos.get(2).text().trim().replace("书籍大小：","");
                if (size.endsWith("MB")) {
                    float sFloat = Float.valueOf(size.replace("MB", "").replaceAll(" ", ""));
                    words = sFloat * 1000 * 1000 / 1.85f;
                } else if (size.endsWith("KB")) {
                    float sFloat = Float.valueOf(size.replace("KB", "").replaceAll(" ", ""));
                    words = sFloat * 1000 / 1.85f;
                } else {
                    try {
                        float sFloat = Float.valueOf(size.replace(" ", ""));
                        words = sFloat / 1.85f;
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            //最后更新时间
            long updateTime = -1;
            try {
                Date now = new Date();
				String tmpstr = infos.get(7).text().trim().replace("最后更新：", "");
                synchronized (webDateFormat) {
                    updateTime = webDateFormat.parse(tmpstr).getTime()/1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //简介
            String html = doc.select("div[id=mainSoftIntro]").html();
			// Script and style blocks are removed and p and br tags become line breaks before the
			// catch-all tag strip, so script text is not left behind and paragraphs survive;
			// repeated breaks are then collapsed and formatBrief is applied last.
			html = html.replaceAll("<script[^>]*?>[\\s\\S]*?<[\\s\\S]*?/script>", "") //过滤script标签
					.replaceAll("<p[^>]*?>", "\n\r") //替换P标签为换行+回车
					.replaceAll("<br[^>]*?>", "\n")
					.replaceAll("<style[^>]*?>[\\s\\S]*?</style>", "") //过滤style标签
					.replaceAll("<[^>]+>", "") //过滤html标签
					.replaceAll("\r+", "\r")
					.replaceAll("\t+", "\n")
					.replace("&nbsp;", " ").replaceAll("\n+", "\n");
			html = formatBrief(html);

            // The dirId is the read link without its base URL, cut at the last "/", so
            // "/book/12345/1.html" gives "/book/12345"; a link without "/" makes substring throw,
            // and the catch below turns that into NetErrorTimeoutException.
            String last = doc.select("li[class=yuedu]").select("a").attr("href");
            for (String urlblock : parser.getBaseUrl()) {
                last = last.replace(urlblock, "");
            }
            last = last.substring(0, last.lastIndexOf("/"));

            BookData bookData = new BookData();
            bookData.setSrcId(bookId);
            bookData.setCateName(cateName);
            bookData.setSrc_type(getType());
            bookData.setAuthor(author);
            bookData.setBrief(html);
            bookData.setCover(cover);
            bookData.setTitle(title);
            bookData.setWords((int) words);
            bookData.setDirId(last);
            bookData.setLastUpdateTime(updateTime);
            bookData.setFinished(isfinish);
            //同步时间
            bookData.lastSyncTime = System.currentTimeMillis() / 1000;

            //推荐
            Elements recs = doc.select("div[class=tuiPic]")
                    .select("li");
            if (recs != null) {
                for (Element ele : recs) {
                    try {
                        String id = ele.select("a").attr("href");
                        for (String urlblock : parser.getBaseUrl()) {
                            id = id.replace(urlblock, "");
                        }
                        id = getType() + "__" + id.substring(id.lastIndexOf("/") + 1, id.lastIndexOf("."));

                        Elements reccimg = ele.select("img");
                        String src = reccimg.attr("src");
                        String name = ele.select("a").attr("title");
                        RecommendBook rb = new RecommendBook();
                        rb.setAuthor("");
                        rb.setBrief("");
                        rb.setCateName("");
                        rb.setCover(src);
                        rb.setSrcId(id);
                        rb.setrId(bookData.getDbIdSafty());
                        rb.setName(name);
                        rb.setStyle(0);
                        App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(rb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.gc();
            }

            return bookData;
        } catch (BookOffLineException e) {
            throw e;
        } catch (Exception e) {
            throw new NetErrorTimeoutException();
        }
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookMeta, Chapter chapter) throws BookParamErrorException, ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        String host = getFirstBaseUrl();
        String contentUrl = chapter.getUrl();
        // Chapter URLs are relative to the site and joined with the first base URL.
        contentUrl = contentUrl.startsWith("/") ? (host + contentUrl) : (host + "/" + contentUrl);
        String data;
        try {
            data = NetWorkUtil.getNetString(contentUrl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        String netbookId = getSourceBookId(bookMeta.getSrcId()).replace("txt", "").replace("/", "");

        String content = "";
        try {
            // A parse exception or empty text both end in ChapterContentErrorException, so only
            // non-empty content reaches the cache.
            content = parseChapterContent(netbookId, chapter, data, bookMeta.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(content)) {
            throw new ChapterContentErrorException(chapter);
        }

        saveCache(bookMeta, chapter, content);
        System.gc();
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData bookMeta, @NonNull String splitPageId) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, FormatUnsupportedException {
        //准备dirid
        if (TextUtils.isEmpty(bookMeta.getDirId())) {
            bookMeta = getBook(bookMeta.getSrcId());
        }
        String dirId = bookMeta.getDirId();
        if (TextUtils.isEmpty(dirId)) {
            throw new BookOffLineException(bookMeta.getSrcId());
        }
        String host = getFirstBaseUrl();
        for (String urlblock : parser.getBaseUrl()) {
            dirId = dirId.replace(urlblock, "");
        }
        String tmp = dirId.startsWith("/") ? (host + dirId) : (host + "/" + dirId);
        // tmp is a String, so "+ 1" appends the digit: "/book/12345" gives host +
        // "/book/12345/1.html".
        tmp = tmp.endsWith("/") ? (tmp + 1 + ".html") : (tmp + "/" + 1 + ".html");
        String data;
        try {
            data = NetWorkUtil.getNetString(tmp);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(bookMeta.getSrcId());
        }

        String netbookId = getSourceBookId(bookMeta.getSrcId()).replace("txt", "").replace("/", "");

        int chapterNum = 1;
        try {
            Document doc = Jsoup.parse(data);
            // The chapter count is the file name of the last-page link, so ".../37.html" gives 37;
            // it stays 1 when that link is missing or not a number.
            String nextChapter = doc.select("div[class=view_page]").select("a:matches(尾页)").attr("href");
            if (nextChapter.endsWith(".html")) {
                try {
                    chapterNum = Integer.parseInt(nextChapter.substring(nextChapter.lastIndexOf("/") + 1,
                            nextChapter.length() - 5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Chapters are made up rather than read: ids "1" to n, names "第n章", and URLs built from
        // the unstripped dirId, which getChapterContentFromNetAndSaveSync later joins with the
        // host.
        List<Chapter> chapters = new ArrayList<>();
        for (int i = 0; i < chapterNum; i++) {
            Chapter chapter = new Chapter();
            chapter.setId((i + 1) + "");
            chapter.setName("第" + (i + 1) + "章");
            if (bookMeta.dirId.endsWith("/")) {
                chapter.setUrl(bookMeta.getDirId() + (i + 1) + ".html");
            } else {
                chapter.setUrl(bookMeta.getDirId() + "/" + (i + 1) + ".html");
            }
            chapters.add(chapter);
        }
        //缓存第一章。
        try {
            Chapter chapter = chapters.get(0);
            String content = parseChapterContent(netbookId, chapter, data, bookMeta.getTitle());
            if (!TextUtils.isEmpty(content)) {
                saveCache(bookMeta, chapter, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole directory is returned as one split with empty next and prev links.
        SplitDirInfo splitDirInfo = new SplitDirInfo(bookMeta.getSrcId());
        splitDirInfo.getData().addAll(chapters);
        splitDirInfo.setNext("");
        splitDirInfo.setPrev("");

        return splitDirInfo;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo readDirInfo) {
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
    public boolean isSupportExchangeSourceCache() {
        return false;
    }

    @Override
    public boolean preParseChapterContent(String bookId, Document doc) throws BookOffLineException {
        // Returns true when the container div is empty or holds neither not-found phrase;
        // otherwise it throws BookOffLineException with contentType and the id.
        String info = doc.select("div[class=container]").text();
        if (TextUtils.isEmpty(info) || (!info.contains("此信息不存在") && !info.contains("如您的浏览器未自动跳转，请点击返回"))) {
            return true;
        }
        throw new BookOffLineException(contentType, bookId);
    }
}
