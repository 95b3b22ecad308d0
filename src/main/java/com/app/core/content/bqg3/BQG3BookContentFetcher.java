/*
 * Scrapes one novel website with Jsoup to supply book details, chapter lists, search results and
 * chapter text. getBook and getSplitDirectoryFromNetSync both go through doWorkInfo, which builds
 * the book's directory URL from the first base URL and the source book id, downloads it and hands
 * the document to parseBookData. parseBookData extracts the fields, optionally fills a
 * SplitDirInfo with every chapter, and writes recommended books and the BookData to the app
 * database. doSearch pages through search results, and returns a single book when the site answers
 * with a detail page. Chapter text is fetched from a URL built the same way, then parsed and
 * cached by inherited methods.
 */
package com.app.core.content.bqg3;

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
import com.wellevel.util.PathUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The String type argument is the page-key type, which is why getNextPageKey, getPrevPageKey and
 * getChapterPageKey return String.
 */
public class BQG3BookContentFetcher extends BaseBookContentFetcher<String>
{

    /**
     * checkPageType only ever returns BookDetail, SearchList or Unknown; the other constants are
     * never produced in this class.
     */
    enum PageType
    {
        PageType_BookDetail,//书籍详情页
        PageType_SearchList,//搜索页
        PageType_TopList,//排行榜列表
        PageType_Home,//首页
        PageType_CommonList,//通用列表页
        PageType_Unknown,//未知页面类型
    }

    /**
     * Shared by all instances; SimpleDateFormat keeps mutable parse state, so parseBookData
     * synchronizes on it around each parse.
     */
    private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Matches a book path segment such as "/12_345/"; callers strip the slashes, so that match
     * yields the id "12_345".
     */
    Pattern bookPathPattern = Pattern.compile("/\\d+_\\d+/");

    public BQG3BookContentFetcher()
    {
        super(25);
    }

    /**
     * A detail page needs both the novel meta tag and an og:novel:read_url meta tag. Failing that,
     * a page whose title lacks "搜索" but has div#hotcontent counts as a search list.
     */
    private PageType checkPageType(Document document)
    {
        //小说详情页
        Elements select = document.select("meta[content=novel]");
        if (!select.isEmpty())
        {
            Elements readUrl = document.select("meta[property=og:novel:read_url]");
            if (!readUrl.isEmpty())
            {
                return PageType.PageType_BookDetail;
            }
        }

        //搜索列表
        String title = document.select("title").text();

        //没有书籍详情页的特征，但有搜索结果排行列表
        if (!title.contains("搜索"))
        {
            Elements div_hotcontent = document.select("div[id=hotcontent]");
            if (!div_hotcontent.isEmpty())
            {
                return PageType.PageType_SearchList;
            }
        }

        return PageType.PageType_Unknown;
    }

    /**
     * Normalizes the id by dropping one leading and one trailing slash, e.g. "/12_345/" becomes
     * "12_345" and the URL becomes base + "/12_345/". A 404 becomes DirectoryNotFoundException,
     * and so does a parse that yields no document.
     */
    private BookData doWorkInfo(String srcId, @Nullable SplitDirInfo splitDirInfo) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException
    {
        String sourceBookId = getSourceBookId(srcId);
        if (sourceBookId.startsWith("/"))
        {
            // The startsWith check guarantees that the first "/" is the leading one, so only that
            // character is removed.
            sourceBookId = sourceBookId.replaceFirst("/", "");
        }
        if (sourceBookId.endsWith("/"))
        {
            sourceBookId = sourceBookId.substring(0, sourceBookId.length() - 1);
        }

        String baseUrl = getFirstBaseUrl();
        String readUrl = new StringBuilder()
                .append(baseUrl)
                .append("/")
                .append(sourceBookId)
                .append("/")
                .toString();
        String htmlStr = null;
        try
        {
            htmlStr = NetWorkUtil.getNetString(readUrl);
        } catch (NetErrorResourceNotFoundException e)
        {
            throw new DirectoryNotFoundException(srcId);
        }

        Document document = null;
        try
        {
            document = Jsoup.parse(htmlStr);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (document != null)
        {
            return parseBookData(document, splitDirInfo);
        }
        throw new DirectoryNotFoundException(srcId);
    }

    /**
     * The stored id is read from the page's og:novel:read_url, not from the requested id. Each
     * configured base URL is removed from an absolute link before bookPathPattern is applied, and
     * no match throws BookParamErrorException.
     */
    private BookData parseBookData(Document document, @Nullable SplitDirInfo splitDirInfo) throws FormatUnsupportedException, BookParamErrorException
    {
        BookData bookData = null;
        String href = document.select("meta[property=og:novel:read_url]").attr("content");
        if (href.startsWith("http"))
        {
            for (String pat : parser.getBaseUrl())
            {
                href = href.replace(pat, "");
            }
        }
        String id = null;
        Matcher destinationBookMatcher = bookPathPattern.matcher(href);
        if (destinationBookMatcher.find())
        {
            int start = destinationBookMatcher.start();
            int end = destinationBookMatcher.end();
             id = href.substring(start, end).replace("/", "");
        }
        if (!TextUtils.isEmpty(id))
        {

            // Prefixing with the source type keeps ids unique across sources, e.g. type 7 and
            // "12_345" give "7__12_345".
            id = getType() + "__" + id;
        } else
        {
            throw new BookParamErrorException(id);
        }
        int src_type = getType();
        String cover;
        try
        {
            cover = document.select("div[id=fmimg]").select("img").attr("src");
        } catch (Exception e)
        {
            cover = "";
            e.printStackTrace();
        }
        // Relative covers are made absolute with exactly one slash: both "img/a.jpg" and
        // "/img/a.jpg" become base + "/img/a.jpg".
        if (!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http"))
        {
            cover = getFirstBaseUrl() + (cover.startsWith("/") ? cover : ("/" + cover));
        }
        String title;
        String author;
        try
        {
            Elements div_info = document.select("div[id=info]");
            title = div_info.select("h1").text();
            try
            {
                // Takes the paragraph matching 作…者： and keeps the text after the first full-width
                // colon. If no colon is found, indexOf gives -1, so the substring starts at 0 and
                // the whole text is kept.
                author = div_info.select("p:matches(作[\\S\\s]*?者：)").text();
                author = author.substring(author.indexOf("：") + 1);
            } catch (Exception e)
            {
                author = null;
            }

        } catch (Exception e)
        {
            title = null;
            author = null;
        }
        String typeName;
        try
        {
            // The category is the second ">"-separated breadcrumb segment, untrimmed, e.g. "Home >
            // Fantasy > Book" gives " Fantasy ". A breadcrumb with no ">" throws
            // ArrayIndexOutOfBounds, which is caught and gives null.
            typeName = document.select("div[class=con_top]").text().split(">")[1];
        } catch (Exception e)
        {
            typeName = null;
        }
        // The word count is not scraped: nextInt(300000) returns 0 to 299999, so the value falls
        // between 800000 and 1099999.
        float words = new Random().nextInt(300000) + 800000;
        long updateTime;
        try
        {
            Date lastUpdateTime = new Date();
            updateTime = -1;
            // Reads the text after the "最后更新：" label and parses it as yyyy-MM-dd HH:mm:ss. Any
            // failure leaves updateTime at -1; success stores epoch seconds.
            String date = document.select("*:matchesOwn(最后更新：\\S+)").text().trim().replace("最后更新：", "");
            synchronized (webDateFormat) {
                lastUpdateTime = webDateFormat.parse(date);
            }
            updateTime = lastUpdateTime.getTime() / 1000;//毫秒化成秒
        } catch (Exception e)
        {
            updateTime = -1;
            e.printStackTrace();
        }
        String brief;
        try
        {
            // In Jsoup, a missing div yields an empty string rather than an exception, so the
            // fallback brief applies only if select itself throws.
            brief = document.select("div[id=intro]").text().trim();
        } catch (Exception e)
        {
            brief = "作者太懒了，连简介都懒得写咯!";
        }
        bookData = new BookData();
        bookData.setSrc_type(src_type);
        bookData.setSrcId(id);
        bookData.setAuthor(author);
        bookData.setBrief(formatBrief(brief));
        bookData.setCateName(typeName);
        bookData.setCover(cover);
        bookData.setTitle(title);
        bookData.setWords((int) words);
        bookData.setDirId(null);
        bookData.setLastUpdateTime(updateTime);
        bookData.setLastSyncTime(System.currentTimeMillis() / 1000);
        bookData.setFinished(false);
        System.gc();

        List<Chapter> list = new ArrayList<>();
        List<Chapter> ex_volume = new ArrayList<>();

        try
        {
            // Chapters come from the dd links inside div#list in div.box_con. Entries missing an
            // href or a name are skipped, and each entry has its own try so one bad entry does not
            // stop the rest.
            Elements dls = document.select("div[class=box_con]").select("div[id=list]").select("dd");
            for (Element dd : dls)
            {
                try
                {
                    Elements a = dd.select("a");
                    String url = a.attr("href");
                    String name = a.text().trim();
                    if (!TextUtils.isEmpty(url)
                            && !TextUtils.isEmpty(name))
                    {
                        Chapter chapter = new Chapter();
                        // The id is derived from the href before base URLs are stripped, while the
                        // stored URL is the stripped one.
                        chapter.id = PathUtil.formatStringForPath(url);
                        chapter.name = name;
                        try
                        {
                            for (String replace : parser.getBaseUrl())
                            {
                                url = url.replace(replace, "");
                            }
                            chapter.setUrl(url);
                            list.add(chapter);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // When a split is requested, the whole chapter list goes into that one split and both prev
        // and next are set to empty strings.
        if (splitDirInfo != null)
        {
            splitDirInfo.getData().addAll(list);
            splitDirInfo.setPrev("");
            splitDirInfo.setNext("");
        }

        // Each link in div#listtj whose href contains a book path is saved as a style-1
        // RecommendBook, keyed to this book through getDbIdSafty. These are written before the
        // BookData itself is saved below.
        Elements aLinks = document.select("div[id=listtj]").select("a");
        for (Element link : aLinks)
        {
            String href1 = link.attr("href");
            if (href1.startsWith("http"))
            {
                for (String pat : parser.getBaseUrl())
                {
                    href1 = href1.replace(pat, "");
                }
            }
            String id1 = null;
            Matcher bookRecommendMatcher = bookPathPattern.matcher(href1);
            if (bookRecommendMatcher.find())
            {
                int start = bookRecommendMatcher.start();
                int end = bookRecommendMatcher.end();
                id1 = href1.substring(start, end).replace("/", "");
            }
            if (!TextUtils.isEmpty(id1))
            {
                RecommendBook recommendBook = new RecommendBook();
                id1 = getType() + "__" + id1;
                recommendBook.setAuthor("");
                recommendBook.setBrief("");
                recommendBook.setCateName("");
                recommendBook.setCover("");
                recommendBook.setSrcId(id1);
                recommendBook.setrId(bookData.getDbIdSafty());
                recommendBook.setName(link.text());
                recommendBook.setStyle(1);
                App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(recommendBook);
            }
        }

        // Saving here means getBook, directory fetches and detail-page search hits all persist the
        // book before returning it.
        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);
        return bookData;
    }

    /**
     * The first page URL is the search URL plus "&key=" with the UTF-8 encoded term and "&page=1".
     * A later page reads its number from the text after the last "=", so "...&page=3" gives
     * nextIndex 3. That parse sits outside the try, so a non-numeric tail throws
     * NumberFormatException to the caller.
     */
    @Override
    public ListBookMsg doSearch(String search, String next, int pageSize) throws NetErrorTimeoutException
    {
        String siteURL = null;
        String content = null;
        Document document;
        ListBookMsg res = new ListBookMsg();
        try
        {
            siteURL = getFirstBaseUrl();
        } catch (FormatUnsupportedException e)
        {
            // Without a base URL, an empty result is returned instead of an error.
            return res;
        }
        int nextIndex = 1;
        if (TextUtils.isEmpty(next))
        {
            try
            {
                next = parser.getSearchUrl() + "&key=" + URLEncoder.encode(search, "utf-8")
                        + "&page=1";
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        } else
        {
            String indexStr = next.substring(next.lastIndexOf("=") + 1);
            nextIndex = Integer.parseInt(indexStr);
        }
        // Joins the site URL and the page path with exactly one slash, whether or not next starts
        // with "/".
        String url = new StringBuilder().append(next.startsWith("/") ? siteURL : (siteURL + "/")).append(next).toString();
        try
        {
            content = NetWorkUtil.getNetString(url);
        } catch (NetErrorResourceNotFoundException e)
        {
            return res;
        }
        try
        {
            document = Jsoup.parse(content);
            PageType pageType = checkPageType(document);
            // The site can answer a search with a book's detail page; that book is returned as a
            // one-item list with total 1 and no next page.
            if (pageType == PageType.PageType_BookDetail)
            {
                BookData bookData = parseBookData(document, null);
                if (bookData == null)
                {
                    throw new NetErrorTimeoutException();
                }
                ListBookMsg listBookMsg = new ListBookMsg();
                listBookMsg.getData().add(bookData.toListBook());
                listBookMsg.setTotal(1);
                listBookMsg.setNext(null);
                return listBookMsg;
            }

            // Each div.item in div.ll is one hit. The cover is made absolute, a "nopic."
            // placeholder is cleared, and an item without a book path in its link is skipped.
            Elements ths = document.select("div[class=ll]").select("div[class=item]");
            List<ListBook> bookList = new ArrayList<>();

            SimpleDateFormat inputFormat = new SimpleDateFormat("yy-MM-dd");
            for (Element tr : ths)
            {
                Elements tds = tr.select("div[class=image]").select("a");
                String image = tds.select("img").attr("src");
                if (!TextUtils.isEmpty(image))
                {
                    if (!image.toLowerCase().startsWith("http"))
                    {
                        image = image.startsWith("/") ? (siteURL + image) : (siteURL + "/" + image);
                    }
                }

                if (image.contains("nopic."))
                {
                    image = "";
                }

                String title = tds.select("img").attr("alt");
                String src = tds.attr("href");
                if (src.startsWith("http"))
                {
                    for (String replace : parser.getBaseUrl())
                    {
                        src = src.replace(replace, "");
                    }
                }
                String id1 = null;
                Matcher bookRecommendMatcher = bookPathPattern.matcher(src);
                if (bookRecommendMatcher.find())
                {
                    int start = bookRecommendMatcher.start();
                    int end = bookRecommendMatcher.end();
                    id1 = src.substring(start, end).replace("/", "");
                }
                if (id1 == null)
                {
                    continue;
                }


                Elements tds2 = tr.select("dl");
                String author = tds2.select("dt").select("span").text();
                String brief = tds2.select("dd").text();

                String cateName = "";
                ListBook bookELment = new ListBook();

                bookELment.setAuthor(author);
                bookELment.setCover(image);
                bookELment.setBookid(getType() + "__" + id1);
                bookELment.setTitle(title);
                bookELment.setSrc_type(getType());
                bookELment.setCateName(cateName);
                bookELment.setLastUpdateTime(System.currentTimeMillis() / 1000);
                bookELment.setBrief(brief);
                bookList.add(bookELment);
            }
            // A next page is offered only when this page produced at least one book; an empty page
            // returns a null next, which ends paging. Page 3 leads to "&page=4".
            String nextUrl = (bookList.isEmpty() ? null : (parser.getSearchUrl() + "&key=" + URLEncoder.encode(search, "utf-8")
                    + "&page=" + (nextIndex + 1)));
            res.setNext(nextUrl);
            res.setData(bookList);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected String getNextPageKey(ReadDirInfo baseInfo)
    {
        // Only forward paging is keyed, through ReadDirInfo.getNextSplitDir; the previous-page and
        // chapter keys are always null.
        return baseInfo != null ? baseInfo.getNextSplitDir() : null;
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo baseInfo)
    {
        return null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter)
    {
        return null;
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData)
    {
        // No metadata check is done: every BookData is accepted.
        return true;
    }

    @Override
    public BookData getBook(String srcId) throws NetErrorTimeoutException, BookOffLineException, BookParamErrorException, FormatUnsupportedException
    {
        try
        {
            // A missing directory page is reported to callers as the book being offline.
            return doWorkInfo(srcId, null);
        } catch (DirectoryNotFoundException e)
        {
            e.printStackTrace();
            throw new BookOffLineException(srcId);
        }
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData bookData, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException
    {
        // The id is normalized the same way as in doWorkInfo. With id "12_345" and path
        // "/678.html", the URL becomes base + "/12_345/678.html".
        String sourceBookId = getSourceBookId(bookData.getSrcId());
        if (sourceBookId.startsWith("/"))
        {
            sourceBookId = sourceBookId.replaceFirst("/", "");
        }
        if (sourceBookId.endsWith("/"))
        {
            sourceBookId = sourceBookId.substring(0, sourceBookId.length() - 1);
        }

        String baseUrl = getFirstBaseUrl();

        String chapterPath = chapter.getUrl();
        // An empty chapter path cannot form a URL, so it is rejected before any network call.
        if (chapterPath.isEmpty())
        {
            throw new ChapterContentErrorException(chapter);
        }

        String readUrl = new StringBuilder()
                .append(baseUrl)
                .append("/")
                .append(sourceBookId)
                .append("/")
                .append(chapterPath.startsWith("/") ? chapterPath.substring(1) : chapterPath)
                .toString();
        String htmlStr = null;
        try
        {
            htmlStr = NetWorkUtil.getNetString(readUrl);
        } catch (NetErrorResourceNotFoundException e)
        {
            throw new ChapterContentErrorException(chapter);
        }
        // The inherited parseChapterContent extracts the text, and saveCache then stores it for
        // this book and chapter.
        String contentString = parseChapterContent(sourceBookId, chapter, htmlStr, bookData.getTitle());
        saveCache(bookData, chapter, contentString);
    }


    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book, @NonNull String splitDirId) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException
    {
        // splitDirId is not used: the whole directory page is fetched again, and doWorkInfo puts
        // all chapters into this one split.
        SplitDirInfo splitDirInfo = new SplitDirInfo(book.getSrcId());
        doWorkInfo(book.getSrcId(), splitDirInfo);
        return splitDirInfo;
    }

    @Override
    protected boolean preParseChapterContent(String sourceBookId, Document document) throws BookOffLineException
    {
        // Every page is accepted before parsing; no page is rejected as offline here.
        return true;
    }

    @Override
    public boolean isSupportExchangeSourceCache()
    {
        return true;
    }
}
