/*
 * Fetches a book's details, chapter list, chapter text and search results from a web source by
 * downloading HTML pages and reading them with Jsoup. getBook and getSplitDirectoryFromNetSync
 * both run doWorkInfo. It loads the book page, builds a BookData from its info block, collects the
 * chapter list and saves recommended books to the database. Only the directory call keeps the
 * chapters, in the SplitDirInfo it passes in. Chapter text comes from the first base URL joined
 * with a chapter's stored relative URL; it is parsed by the inherited parseChapterContent and then
 * cached. doSearch reads the result list and may fill the first result's cover from the database
 * or from a full getBook call.
 */
package com.app.core.content.bqg;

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
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BQGBookContentFetcher extends BaseBookContentFetcher<String> {
    /**
     * Static, so all instances share it; SimpleDateFormat keeps state while parsing, so the parse
     * below holds a lock on this object.
     */
    private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Finds "book/" followed by digits in a recommendation link, e.g. "/book/456/" gives the match
     * "book/456".
     */
    Pattern bookPattern = Pattern.compile("book/\\d+");

    public BQGBookContentFetcher() {
        super(26);
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo content) {
        return null;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo content) {
        return content == null ? null : content.getNextSplitDir();
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    protected boolean preParseChapterContent(String content, Document doc) throws BookOffLineException {
        return true;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData data) {
        return true;
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }

    @Override
    public BookData getBook(String src_book_id) throws NetErrorTimeoutException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        try {
            return doWorkInfo(src_book_id, null);
        } catch (DirectoryNotFoundException e) {
            e.printStackTrace();
            throw new BookOffLineException(src_book_id);
        }
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData data, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        // Strips one leading and one trailing slash, e.g. "/123/" becomes "123"; the trimmed id is
        // used only when parsing the chapter text.
        String src_book_id = getSourceBookId(data.getSrcId());
        if (src_book_id.startsWith("/")) {
            src_book_id = src_book_id.replaceFirst("/", "");
        }
        if (src_book_id.endsWith("/")) {
            src_book_id = src_book_id.substring(0, src_book_id.length() - 1);
        }

        String baseUrl = getFirstBaseUrl();
        String chapterUrl = chapter.getUrl();
        // An empty URL is rejected before any network call, as a chapter error.
        if (chapterUrl.isEmpty()) {
            throw new ChapterContentErrorException(chapter);
        }
        //已经包含了路径，这里拼一下网址就行了。
        String url = baseUrl + "/" + (chapterUrl.startsWith("/") ? chapterUrl.substring(1) : chapterUrl);
        String baseChaterContent;
        try {
            // Only a not-found response becomes a chapter error; a timeout propagates as
            // NetErrorTimeoutException.
            baseChaterContent = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        String content = parseChapterContent(src_book_id, chapter, baseChaterContent, data.getTitle());
        BaseBookContentFetcher.saveCache(data, chapter, content);

    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData pageBook, @NonNull String nextDir) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        // doWorkInfo fills this object's chapter list; the BookData it returns is dropped here.
        SplitDirInfo splitDirInfo = new SplitDirInfo(pageBook.getSrcId());
        doWorkInfo(pageBook.getSrcId(), splitDirInfo);
        return splitDirInfo;
    }

    private BookData doWorkInfo(String srcBookId, @Nullable SplitDirInfo splitDirInfo) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException {
        // Same slash trimming as for chapters; the untrimmed srcBookId is what gets stored on
        // BookData and put in exceptions.
        String book_id = getSourceBookId(srcBookId);
        if (book_id.startsWith("/")) {
            book_id = book_id.replaceFirst("/", "");
        }
        if (book_id.endsWith("/")) {
            book_id = book_id.substring(0, book_id.length() - 1);
        }

        String baseUrl = getFirstBaseUrl();
        // For example, id "123" gives baseUrl + "/book/123/".
        String url = baseUrl + "/book/" + book_id + "/";
        String baseBookContent;

        try {
            baseBookContent = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e) {
            // getBook turns this into BookOffLineException; the directory call lets it propagate.
            throw new DirectoryNotFoundException(srcBookId);
        }

        Document docBook = null;
        try {
            docBook = Jsoup.parse(baseBookContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // docBook stays null only when Jsoup.parse threw above.
        if (docBook == null) {
            throw new DirectoryNotFoundException(srcBookId);
        }
        //第一块 书基本信息
        //书名
        String title = null;
        //作者
        String author = null;
        String cover;
        //分类名字
        String cateName = "";
        //是否完结
        boolean isFinished = false;
        //书字数
        int words = 0;
        //最后更新时间
        long lastUpdateTime = -1;
        // Replaced at the intro step unless that step throws; when there is no intro block,
        // Jsoup's text() yields an empty string, not this text.
        String brief = "作者太懒了，连简介都懒得写咯!";
        // Every metadata field below is read from the div whose class attribute equals "info";
        // each field has its own try block, so one failure leaves the rest intact.
        Elements attr = docBook.select("div[class=info]");
        try {
            // Jsoup's attr gives the first matching image's src, or an empty string when there is
            // none.
            cover = attr.select("div[class=cover]").select("img").attr("src");
        } catch (Exception e) {
            cover = "";
            e.printStackTrace();
        }
        // The check ignores case and also matches "https". A relative cover gets the first base
        // URL in front of it, with exactly one "/" between; an empty cover stays empty.
        if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")) {
            cover = getFirstBaseUrl() + (cover.startsWith("/") ? "" : "/") + cover;
        }
        try {
            title = attr.select("h2").text();
            //作者：……
            author = attr.select("span:matches(作者：\\S+)").text();
            try {
                //去除前面的作者：
                author = author.replace("作者：", "");
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        try {
            //分类：……
            cateName = attr.select("span:matches(分类：\\S+)").text();
            cateName = cateName.replace("分类：", "");
        } catch (Exception e) {
        }
        try {
            //状态：已完结
            isFinished = !attr.select("span:matches(状态：\\S+)").text().contains("连载");
        } catch (Exception e) {
        }


        try {
            //字数：13845
            words = (int) Integer.parseInt(attr.select("span:matches(字数：\\d+)").text().replace("字数：", ""));

        } catch (Exception e) {
        }
        try {
            //更新时间：yyyy-MM-dd HH:mm:ss
            new Date();
            // Seconds since the epoch; stays -1 when the span is missing or the text does not fit
            // the yyyy-MM-dd HH:mm:ss pattern.
            String timeStr = attr.select("span:matches(更新时间：\\S+)").text().trim().replace("更新时间：", "");
            synchronized (webDateFormat) {
                lastUpdateTime = webDateFormat.parse(timeStr).getTime() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            brief = attr.select("div[class=intro]").text().trim().replace("简介：", "");
        } catch (Exception e) {
        }


        BookData bookData = new BookData();
        bookData.setSrc_type(getType());
        bookData.setSrcId(srcBookId);
        bookData.setAuthor(author);
        String briefStr = BaseBookContentFetcher.formatBrief(brief);
        bookData.setBrief(briefStr);
        bookData.setCateName(cateName);
        bookData.setCover(cover);
        bookData.setTitle(title);
        bookData.setWords(words);
        bookData.setDirId(null); //bqg 没有多目录页（这个是分卷用的） 肯定为空。
        bookData.setLastUpdateTime(lastUpdateTime);
        // Also in seconds, matching lastUpdateTime.
        bookData.setLastSyncTime(System.currentTimeMillis() / 1000);
        bookData.setFinished(isFinished);
        Document doc = docBook;
        System.gc();


        List<Chapter> totalChapters = new ArrayList<>();
        try {
            // Chapters come from the dd entries of the listmain div, kept in page order.
            Elements files = doc.select("div[class=listmain]").select("dd");
            Iterator<Element> it = files.iterator();
            while (it.hasNext()) {
                Element file = it.next();
                try {
                    Elements elements = file.select("a");
                    String url_chapter = elements.attr("href");
                    String chapter_name = elements.text().trim();
                    // Entries lacking a link or a visible name are skipped.
                    if (TextUtils.isEmpty(url_chapter) || TextUtils.isEmpty(chapter_name)) {
                        continue;
                    }
                    Chapter chapter = new Chapter();
                    chapter.name = chapter_name;

                    for (String bakBaseUrl : parser.getBaseUrl()) {
                        url_chapter = url_chapter.replace(bakBaseUrl, "");
                    }
                    chapter.setUrl(url_chapter);

                    try {
                        // The id is the text between the last "/" and the last ".", e.g.
                        // "/book/1/2.html" gives "2"; with no "." the end index is -1, substring
                        // throws, and the chapter is left out.
                        String id = url_chapter.substring(url_chapter.lastIndexOf("/") + 1, url_chapter.lastIndexOf("."));
                        chapter.id = id;
                        totalChapters.add(chapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //首尾对称相同的章节数，从头部去掉
            int countd = 0;
            // Counts how many chapters at the head match, by Chapter.equals, the mirrored chapters
            // at the tail (index 0 with the last, 1 with the second-to-last, and so on), then
            // drops that many from the head. For example, [9, 8, 1, 2, 8, 9] gives countd 2 and
            // keeps [1, 2, 8, 9]. Only pairs with distinct positions are compared, so countd
            // never exceeds half of size().
            while (countd < totalChapters.size() / 2) {
                Chapter head = totalChapters.get(countd);
                Chapter tail = totalChapters.get(totalChapters.size() - 1 - countd);
                if (head.equals(tail)) {
                    countd++;
                } else {
                    break;
                }
            }
            // Each removal shifts the list, so removing index 0 countd times drops exactly the
            // matched head entries.
            for (int i = 0; i < countd; i++) {
                totalChapters.remove(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set only on the directory path: chapters are appended to the existing data, and next and
        // prev become empty strings.
        if (splitDirInfo != null) {
            splitDirInfo.getData().addAll(totalChapters);
            splitDirInfo.setNext("");
            splitDirInfo.setPrev("");
        }
        //加入推荐
        Elements tmpElements = doc.select("div[class=link]").select("span").select("a");
        for (Element ele : tmpElements) {
            String ref = ele.attr("href");
            for (String bakBaseUrl : parser.getBaseUrl()) {
                ref = ref.replace(bakBaseUrl, "");
            }
            Matcher m = bookPattern.matcher(ref);
            if (m.find()) {
                // For example, the match "book/456" becomes target "456", stored as getType() +
                // "__456", the same id form search results use.
                String target = ref.substring(m.start(), m.end());
                target = target.replace("book/", "");
                if (!TextUtils.isEmpty(target)) {
                    RecommendBook rBook = new RecommendBook();
                    String bookId = getType() + "__" + target;
                    rBook.setAuthor("");
                    rBook.setBrief("");
                    rBook.setCateName("");
                    rBook.setCover("");
                    rBook.setSrcId(bookId);
                    // Ties each recommendation to the book parsed here, through its database id.
                    rBook.setrId(bookData.getDbIdSafty());
                    rBook.setName(ele.text());
                    rBook.setStyle(1);
                    // Written to the database right away, so every getBook call, directory fetch
                    // and doSearch cover fallback updates recommendations.
                    App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(rBook);
                }
            }
        }


        return bookData;
    }


    @Override
    public ListBookMsg doSearch(String keyword, String firstPageDOmParameter, int nextPageParameter) throws NetErrorTimeoutException {
        // Search uses parser.getBakBaseUrl rather than the first base URL; the path is joined with
        // exactly one slash.
        String baseUrl = parser.getBakBaseUrl();
        String url = parser.getSearchUrl();
        if (url.startsWith("/")) {
            url = baseUrl + url;
        } else {
            url = baseUrl + "/" + url;
        }
        String baseSearchContent;

        String urlSearch;
        try {
            try {
                // The keyword is percent-encoded as GB2312; if that charset is unavailable, the
                // raw keyword is appended instead.
                urlSearch = url + "&s=&q=" + URLEncoder.encode(keyword, "gb2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                urlSearch = url + "&s=&q=" + keyword;
            }

            baseSearchContent = NetWorkUtil.getNetString(urlSearch);


        } catch (NetErrorResourceNotFoundException e) {
            // A not-found response gives an empty result; a timeout propagates to the caller.
            return new ListBookMsg();
        }


        ListBookMsg listBookMsg = new ListBookMsg();
        try {
            Document doc = Jsoup.parse(baseSearchContent);
            List<ListBook> list = new ArrayList<>();
            Elements elementsList = doc.select("div[class=search-list]").select("ul").select("li");

            // Starts at 1, so the first li of the list is never turned into a result, e.g. four li
            // entries give three books.
            for (int i = 1; i < elementsList.size(); i++) {
                Element e = elementsList.get(i);
                String title = e.select("a").text();
                String link = e.select("a").attr("href");
                // The id is everything after the last "/", e.g. "/book/123" gives "123"; a link
                // ending in "/" gives an empty id.
                String id = link.substring(link.lastIndexOf("/") + 1);
                String author = e.select("span[class=s4]").text();
                String cover = "";
                ListBook listBook = new ListBook();
                listBook.setCover(cover);
                listBook.setBookid(getType() + "__" + id);
                listBook.setTitle(title);
                listBook.setSrc_type(getType());
                listBook.setCateName("");
                listBook.setAuthor(author);
                list.add(listBook);
            }
            // setData runs only after the loop, so an exception during parsing leaves the message
            // with no data.
            listBookMsg.setNext(null);
            listBookMsg.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }

        ListBook listBook = null;
        // Only the first result gets a cover lookup; since every cover is set to "" above, the
        // check below passes for any first result.
        if (listBookMsg.hasData()) {
            listBook = listBookMsg.getData().get(0);
        }
        if (listBook != null && TextUtils.isEmpty(listBook.getCover())) {
            String cover = "";
            // The stored book is looked up by a short id built from the result's title and author.
            BookData dbBook = App.INSTANCE.dbHelper.bookDataDao().getBookByDBId(NodeIdUtil.prefixedShortId(listBook.getTitle(), listBook.getAuthor()));
            if (dbBook != null) {
                cover = dbBook.getCover();
            }
            if (!TextUtils.isEmpty(cover)) {
                listBook.setCover(cover);
            } else {
                try {
                    // Fallback: a full network fetch of the book, which also writes its
                    // recommendations, then saves it; any failure is caught and the cover stays
                    // empty.
                    BookData bookData = getBook(listBook.getBookid());
                    if (bookData != null) {
                        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
                        listBook.setCover(bookData.getCover());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return listBookMsg;
    }

}
