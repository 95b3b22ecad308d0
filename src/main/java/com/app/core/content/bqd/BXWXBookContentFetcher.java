/*
 * Scrapes one novel website through its configured base URLs and turns its pages into the app's
 * book records. doSearch posts a keyword form, or follows a paging URL, and turns the result list
 * into ListBook entries. getBook reads a book's detail page into BookData and stores it and its
 * related recommendations in the local database. getSplitDirectoryFromNetSync reads the whole
 * chapter list from one page, and getChapterContentFromNetAndSaveSync downloads one chapter and
 * hands it to the base class to parse and cache. Book ids are built as getType() + "__" + the
 * site's numeric id; the fetch methods pass stored ids through getSourceBookId and trim slashes
 * before building URLs.
 */
package com.app.core.content.bqd;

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
import com.app.core.utils.TimeUtil;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BXWXBookContentFetcher extends BaseBookContentFetcher<String> {

    /**
     * Matches detail-page paths such as "/book/123.html"; the substring offsets 6 and 5 used with
     * it are the lengths of "/book/" and ".html".
     */
    Pattern bookUrlPattern = Pattern.compile("/book/\\d+.html");
    /**
     * Matches reading-page paths such as "/read/159252/"; used as a fallback when a link is not a
     * detail-page link.
     */
    Pattern readUrlPattern = Pattern.compile("/read/\\d+/");

    /**
     * SimpleDateFormat is not thread-safe, so every parse on this shared instance runs inside
     * synchronized (updateDateFormat).
     */
    private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public BXWXBookContentFetcher() {
        super(6);
    }

    @Override
    public ListBookMsg doSearch(String kw, String startUrl, int limit) throws NetErrorTimeoutException {

        // With no usable base URL the search gives up and returns an empty ListBookMsg instead of
        // throwing.
        String baseUrl = "";
        try {
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return new ListBookMsg();
        }
        String url = TextUtils.isEmpty(startUrl) ? parser.getSearchUrl() : startUrl;

        // A relative search or paging path is joined to the base URL, adding a "/" only when the
        // path lacks one.
        url = url.startsWith("/") ? (baseUrl + url) : (baseUrl + "/" + url);
        String html = "";
        // An empty startUrl means the first page, which is a form POST; any later page is a plain
        // GET of the "next" URL returned by an earlier call.
        if (TextUtils.isEmpty(startUrl)) {
            try {
                Map<String, Object> params = new HashMap<>();
                try {
                    // Form values are URL-encoded by hand; if encoding fails the error is only
                    // logged and the POST goes out with the remaining parameters.
                    params.put("searchkey", URLEncoder.encode(kw, "utf-8"));
                    params.put("searchtype", "all");
                    params.put("submit", URLEncoder.encode("搜索", "utf-8"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                html = NetWorkUtil.postNetString(url, "application/x-www-form-urlencoded", params);

            } catch (NetErrorResourceNotFoundException e) {
                return new ListBookMsg();
            }

        } else {
            try {
                html = NetWorkUtil.getNetString(url);
            } catch (NetErrorResourceNotFoundException ex) {
                return new ListBookMsg();
            }
        }

        ListBookMsg listBookMsg = new ListBookMsg();

        try {
            Document document = Jsoup.parse(html);
            // Each dl inside the div with id sitembox is one search result.
            Elements bookItemElements = document.select("div[id=sitembox]").select("dl");

            List<ListBook> resList = new ArrayList<>();
            for (Element bookItem : bookItemElements) {
                Element bookDt = bookItem.selectFirst("dt");

                String src_u = bookDt.select("a").attr("href");

                // Absolute links are reduced to site paths by deleting every configured base URL,
                // so the id patterns below match whichever mirror served the page.
                if(src_u.startsWith("http")) {
                    for(String cur_baseurl : parser.getBaseUrl()) {
                        src_u = src_u.replace(cur_baseurl,"");
                    }
                }

                Matcher bookMatcher = bookUrlPattern.matcher(src_u);
                String book_id = null;


                if (bookMatcher.find()) {
                   // Example: "/book/123.html" gives start+6 and end-5 around "123", so book_id is
                   // "123".
                   book_id =  src_u.substring(bookMatcher.start() + 6, bookMatcher.end() - 5);
                }else {// /read/159252/1071243.html
                    Matcher readMatcher = readUrlPattern.matcher(src_u);
                    if(readMatcher.find()) {
                        // Example: "/read/159252/1071243.html" matches "/read/159252/", and
                        // removing "/read/" and "/" leaves "159252". Links that match neither
                        // pattern are skipped.
                        book_id =  src_u.substring(readMatcher.start(),readMatcher.end()).replace("/read/","").replace("/","");
                    }else {
                        continue;
                    }
                }


                Elements coverElements = bookDt.select("img");
                String bookName = coverElements.attr("alt");
                String bookCoverUrl = coverElements.attr("src");

                Element bookDd = bookItem.selectFirst("dd[class=book_other]");
                // The spans are read by position: 0 is author, 1 is status, 2 is category. A
                // missing status or category span is read as empty text.
                Elements bookSpans = bookDd.select("span");
                String author = bookSpans.get(0).text();
                String typeName = bookSpans.size() > 2 ? bookSpans.get(2).text() : "";
                String status = bookSpans.size() > 1 ? bookSpans.get(1).text() : "";
                // A book counts as finished unless its status text contains "连载".
                int finished = 1;
                if (status.contains("连载")) {
                    finished = 0;
                }
                Element bookLastchapter = bookItem.select("dd[class=book_other]").get(1);
                Element bookLastchapterUrl = bookLastchapter.selectFirst("a");
                String lastestChapter_u = bookLastchapterUrl.attr("href");

                // Unlike the book link, only the first base URL is removed from the latest-chapter
                // link.
                lastestChapter_u = lastestChapter_u.replace(getFirstBaseUrl(), "");
                String lastestChapter_name = bookLastchapterUrl.text();

                // Falls back to the current time when the update time cannot be read or parsed; it
                // is converted from milliseconds to seconds further down.
                long lastTime = System.currentTimeMillis();
                try {
                    String uptimeString = bookItem.select("dd[class=book_other]").get(1).selectFirst("span").text();
                    synchronized (updateDateFormat) {
                        lastTime = updateDateFormat.parse(uptimeString).getTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String brief = bookItem.selectFirst("dd[class=book_des]").text();


                ListBook listBook = new ListBook();
                listBook.setCover(bookCoverUrl);
                listBook.setBookid(getType() + "__" + book_id);
                listBook.setAuthor(author);
                listBook.setFinished(finished == 1);
                listBook.setTitle(bookName);
                listBook.setSrc_type(getType());
                listBook.setCateName(typeName);

                Chapter toc = new Chapter();
                toc.setName(lastestChapter_name);
                toc.setId(lastestChapter_u);
                toc.setUrl(lastestChapter_u);

                listBook.setLastestChapter(toc);

                listBook.setLastUpdateTime(lastTime / 1000);
                listBook.setBrief(brief);

                resList.add(listBook);
            }

            int total = -1;
            String next = "";

            try {
                // The total comes from the em element containing "共有": the first number in double
                // quotes is taken without its quotes, so text with "25" gives 25; otherwise total
                // stays -1.
                Elements totalEl = document.select("em:matchesOwn(共有)");
                String totalText = totalEl.text();
                Pattern totalNumPattern = Pattern.compile("\"\\d+\"");
                Matcher totalMatcher = totalNumPattern.matcher(totalText);
                if (totalMatcher.find()) {

                    total = Integer.parseInt(totalText.substring(totalMatcher.start() + 1, totalMatcher.end() - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The "下一页" link becomes the next-page key, reduced to a site path like the book
            // links; an empty value means there are no more pages.
            Elements nextEl = document.select("a:matchesOwn(下一页)");
            next = nextEl.attr("href");
            if (!TextUtils.isEmpty(next)) {
                if(next.startsWith("http")) {
                    for(String cur_baseurl : parser.getBaseUrl()) {
                        next = next.replace(cur_baseurl,"");
                    }
                }

            }

            listBookMsg.setTotal(total);
            listBookMsg.setNext(next);
            listBookMsg.setData(resList);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Only on the first page, if the first result has no cover, a cover is looked up first in
        // the local book saved under prefixedShortId(title, author), then by fetching the book's
        // detail page.
        if(TextUtils.isEmpty(startUrl)) {  // 只对第一页 做了优化
            String coverUrl = "";
            ListBook tempListBook = null;
            if(listBookMsg.hasData()) {
                tempListBook = listBookMsg.getData().get(0);
            }
            if(tempListBook != null && TextUtils.isEmpty(tempListBook.getCover())) { //搜索页面未能匹配到图片地址时
                // 本地已保存的内容做为匹配，替换掉图片
                BookData retBookData = App.INSTANCE.dbHelper.bookDataDao().getBookByDBId(NodeIdUtil.prefixedShortId(tempListBook.getTitle(),tempListBook.getAuthor()));
                if(retBookData != null){
                    coverUrl = retBookData.getCover();
                }
                if(!TextUtils.isEmpty(coverUrl)) {
                    tempListBook.setCover(coverUrl);
                } else {   //以上都匹配不到
                    try {
                        // getBook makes another network request, so this path is slower; its
                        // exceptions are only logged.
                        BookData bookData = getBook(tempListBook.getBookid());
                        if (bookData != null) {
                            App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
                            tempListBook.setCover(bookData.getCover());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return listBookMsg;

    }

    @Override
    protected String getNextPageKey(ReadDirInfo readDirInfo) {
        String key = null;
        if (readDirInfo != null) {
            key = readDirInfo.getNextSplitDir();
        }
        return key;
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo readDirInfo) {
        // This source has no previous-page or per-chapter paging key, so null is returned.
        return null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        // Returns true without any check.
        return true;
    }

    @Override
    public BookData getBook(String src_bookid) throws NetErrorTimeoutException, BookOffLineException,
            BookParamErrorException, FormatUnsupportedException {

        String srcBookId = getSourceBookId(src_bookid);
        // Example: "/123/" becomes "123", so the detail URL is base + "/book/123.html".
        if (srcBookId.startsWith("/")) {
            srcBookId = srcBookId.replaceFirst("/", "");
        }

        if (srcBookId.endsWith("/")) {
            srcBookId = srcBookId.substring(0, srcBookId.length() - 1);
        }

        String url = getFirstBaseUrl() + "/book/" + srcBookId + ".html";
        String html = "";
        try {
            html = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            // A missing page is reported as the book being offline.
            throw new BookOffLineException(src_bookid);
        }

        Document document = null;
        try {
            document = Jsoup.parse(html);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (document == null) {
            throw new BookOffLineException(src_bookid);
        }

        String coverUrl = "";
        String name = null;
        String author = null;
        String cateName = "";
        boolean finished = false;
        long words = 0;
        // Defaults to the current time in seconds if the update time on the page cannot be parsed.
        long updateTime = TimeUtil.getTimeInSeconds();
        String brief = "";


        try {
            coverUrl = document.select("div[id=bookimg]").select("img").attr("src");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Relative cover paths are made absolute. An empty cover stays empty.
        if (!TextUtils.isEmpty(coverUrl) && !coverUrl.toLowerCase().startsWith("http")) {
            if (!coverUrl.startsWith("/")) {
                coverUrl = "/" + coverUrl;
            }
            coverUrl = getFirstBaseUrl() + coverUrl;
        }


        // If this block throws, author is set to null while name keeps whatever was already read.
        try {
            name = document.select("div[class=booktitle]").select("h1").text();
            author = document.select("span[id=author]").select("a").text();
        } catch (Exception e) {
            author = null;
        }

        try {
            cateName = document.select("div[class=tabstit]").select("a").get(1).text();
        } catch (Exception e) {
        }
        try {
            // The book counts as finished only when the status list item contains "完结"; otherwise
            // it stays false.
            finished = document.select("li:matches(状 态：\\S+)").text().contains("完结");
        } catch (Exception e) {
        }
        try {

            // Reads the number after "字 数：" and multiplies it by 10000, so "字 数：35" gives 350000;
            // any parse failure sets words to 0.
            String wordsText = document.select("li:matches(字 数：\\d+)").text();

            Pattern wordNumPattern = Pattern.compile("字 数："+"\\d+");
            Matcher wordsMatcher = wordNumPattern.matcher(wordsText);
            if(wordsMatcher.find()) {
                wordsText = wordsText.substring(wordsMatcher.start(),wordsMatcher.end());
                wordsText = wordsText.replace("字 数：", "");
            }
            words = Integer.parseInt(wordsText) * 10000;
        } catch (Exception e) {
            words = 0;
        }

        try {
            Date now = new Date();
            // The "最后更新：" prefix is removed before parsing, and the result is stored in seconds.
            String timeStr = document.select("span[class=uptime]").text().replace("最后更新：", "");
            synchronized (updateDateFormat) {
                updateTime = updateDateFormat.parse(timeStr).getTime() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            brief = document.select("div[id=bookintro]").text().trim();
            brief = brief.replace("简介：", "");
        } catch (Exception e) {
            // A fixed placeholder brief is used only when reading the intro throws; an empty intro
            // stays empty.
            brief = "作者太懒了，连简介都懒得写哟!";
        }


        BookData bookData = new BookData();
        bookData.setSrc_type(getType());
        bookData.setSrcId(src_bookid);
        bookData.setAuthor(author);
        bookData.setBrief(formatBrief(brief));
        bookData.setCateName(cateName);
        bookData.setCover(coverUrl);
        bookData.setTitle(name);
        bookData.setWords((int) words);
        bookData.setDirId(null);
        bookData.setLastUpdateTime(updateTime);
        bookData.setLastSyncTime(System.currentTimeMillis()/1000);

        bookData.setFinished(finished);
        //  更新我们发现的混合推荐
        //   更新综合推荐

        Elements relateElements = document.select("div[id=product]").select("ul").select("li");
        for (Element element : relateElements) {
            Elements elements_a = element.select("a");
            String title_sim =  elements_a.attr("href");

            String cover_sim =  elements_a.select("img").attr("src");

            if(title_sim.startsWith("http")) {
                for(String cur_baseurl : parser.getBaseUrl()) {
                    title_sim = title_sim.replace(cur_baseurl,"");
                }
            }

            Matcher bookMatcher = bookUrlPattern.matcher(title_sim);
            String srcId = null;


            if (bookMatcher.find()) {
                srcId =  title_sim.substring(bookMatcher.start() + 6, bookMatcher.end() - 5);
            }else {// /read/159252/1071243.html
                Matcher readMatcher = readUrlPattern.matcher(title_sim);
                if(readMatcher.find()) {
                    srcId =  title_sim.substring(readMatcher.start(),readMatcher.end()).replace("/read/","").replace("/","");
                }else {
                    continue;
                }
            }



            if(!TextUtils.isEmpty(srcId)) {
                RecommendBook recommendBook = new RecommendBook();
                srcId = getType() + "__" + srcId;
                recommendBook.setAuthor("");
                recommendBook.setBrief("");
                recommendBook.setCateName("");
                recommendBook.setCover(cover_sim);
                recommendBook.setSrcId(srcId);
                // Each recommendation is tied to this book through bookData.getDbIdSafty(), read
                // before bookData itself is stored.
                recommendBook.setrId(bookData.getDbIdSafty());
                recommendBook.setName(elements_a.select("h3").text());
                // Style 0 marks these as the combined recommendations.
                recommendBook.setStyle(0);// 综合推荐
                App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(recommendBook);
            }

        }

        // The book record is stored after its recommendations and is returned whether or not any
        // were found.
        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);


        return bookData;
    }



    @Override
    public void getChapterContentFromNetAndSaveSync(BookData curBookData, Chapter curChapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {

        String srcBookId = getSourceBookId(curBookData.getSrcId());

        if (srcBookId.startsWith("/")) {
            srcBookId = srcBookId.replaceFirst("/", "");
        }

        if (srcBookId.endsWith("/")) {
            srcBookId = srcBookId.substring(0, srcBookId.length() - 1);
        }

        String curBaseUrl = getFirstBaseUrl();

        String chapterUrl = curChapter.getUrl();

        // An empty chapter URL fails straight away without a network call.
        if (chapterUrl.isEmpty()) {
            throw new ChapterContentErrorException(curChapter);
        }


        // The leading slash is removed so that joining with "/" gives a single slash after the
        // base URL.
        chapterUrl = chapterUrl.startsWith("/") ? chapterUrl.substring(1) : chapterUrl;

        String url = curBaseUrl + "/" + chapterUrl;
        String html = "";
        try {
            html = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(curChapter);
        }


        // The downloaded page is turned into chapter text by the base class's parseChapterContent
        // and then cached with saveCache.
        String newChapter = parseChapterContent(srcBookId, curChapter, html, curBookData.getTitle());

        saveCache(curBookData, curChapter, newChapter);

    }


    @Override
    protected boolean preParseChapterContent(String html, Document document) throws BookOffLineException {
        // Returns false when the page title contains "404 Not Found" and true for any other page.
        String errorTitle = "404 Not Found";
        String title = document.select("title").text();
        if (!title.contains(errorTitle)) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData curBookData, String splitDirPageId) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {

        String srcId = curBookData.getSrcId();

        String srcBookId = getSourceBookId(srcId);

        if (srcBookId.startsWith("/")) {
            srcBookId = srcBookId.replaceFirst("/", "");
        }

        if (srcBookId.endsWith("/")) {
            srcBookId = srcBookId.substring(0, srcBookId.length() - 1);
        }

        String curBaseUrl = getFirstBaseUrl();

        // The whole chapter list is on one page, base + "/read/<id>/", so the result never has
        // next or previous keys.
        String url = curBaseUrl + "/read/" + srcBookId + "/";

        String html = "";
        try {
            html = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(srcId);
        }

        Document document = null;
        try {
            document = Jsoup.parse(html);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (document == null) {
            throw new DirectoryNotFoundException(srcId);
        }
        List<Chapter> chapters = new ArrayList<>();

        try {

            Elements listElements = document.select("div[id=list]").select("dd");

            for (Element item : listElements) {
                try {
                    Elements itemA = item.select("a");
                    String itemUrl = itemA.attr("href");

                    String itemName = itemA.text().trim();

                    // List entries with no link or no text are skipped.
                    if(TextUtils.isEmpty(itemUrl) || TextUtils.isEmpty(itemName)) {
                        continue;
                    }

                    Chapter tempChapter = new Chapter();
                    tempChapter.name = itemName;

                    for(String cur_baseurl : parser.getBaseUrl()) {
                        itemUrl = itemUrl.replace(cur_baseurl,"");
                    }


                    tempChapter.setUrl(itemUrl);

                    // The chapter id is the text between the last "/" and the last ".", so
                    // "/read/159252/1071243.html" gives "1071243".
                    tempChapter.id = itemUrl.substring(itemUrl.lastIndexOf("/") + 1,itemUrl.lastIndexOf("."));

                    chapters.add(tempChapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // 去重操作，首尾有重复字段
            int dd = 0;
            // Counts how many chapters at the front match, by Chapter.equals, their mirror
            // positions from the end: for [X, Y, c1, c2, Y, X], dd reaches 2 and stops at c1
            // against c2.
            for (; dd < chapters.size() / 2; dd++) {
                if (chapters.get(dd).equals(chapters.get(chapters.size() - 1 - dd))) {

                } else {
                    break;
                }
            }

            // That many chapters are removed from the front, so the example becomes [c1, c2, Y,
            // X].
            for (int start = 0; start < dd; start++) {
                chapters.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SplitDirInfo res = new SplitDirInfo(curBookData.getSrcId());
        res.getData().addAll(chapters);
        res.setNext("");
        res.setPrev("");

        return res;
    }


    @Override
    public boolean checkBookMetaDataValided(BookData curLocalBookData) {
        // Always returns true; stored metadata is not checked for this source.
        return true;
    }

}
