/*
 * Fetches book details, chapter lists, chapter text and search results from a website by
 * downloading its HTML pages and parsing them with Jsoup. getBook and getSplitDirectoryFromNetSync
 * both go through doWorkInfo, which builds the book page URL from the source id, downloads the
 * page and passes the parsed document to parseBookData. parseBookData reads the page's og meta
 * tags, chapter list and recommendation links, writes the book and its recommendations to the app
 * database, and can also fill a SplitDirInfo with the chapters. doSearch downloads a search page
 * and either walks its result blocks or, if the site answered with a book page, reuses
 * parseBookData.
 */
package com.app.core.content.bqd;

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

public class XMBookContentFetcher extends BaseBookContentFetcher<String>
{
    private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Matches "shu_", digits, any one character, then "html"; callers cut the last five characters
     * off the match to get the id, so "/shu_123.html" gives "shu_123".
     */
    Pattern bookPagePattern = Pattern.compile("shu_\\d+.html");

    public XMBookContentFetcher()
    {
        super(31);
    }

    enum PageType
    {
        PageType_BookDetail,
        PageType_SearchList,
        PageType_TopList,
        PageType_Home,
        PageType_CommonList,
        PageType_Unknown
    }
    /**
     * The book-detail check runs first, so a page carrying both the novel meta tags and a mySearch
     * block is treated as a book page.
     */
    private PageType checkPageType(Document doc)
    {
        Elements elements;
        elements = doc.select("meta[content=novel]");
        boolean isBookDetailPage = (!elements.isEmpty() && !doc.select("meta[property=og:novel:read_url]").isEmpty());
        if(isBookDetailPage)
        {
            return PageType.PageType_BookDetail;
        }
        elements = doc.select("div[class=mySearch]");
        boolean isSearchListPage = !elements.isEmpty();
        if(isSearchListPage)
        {
            return PageType.PageType_SearchList;
        }
        return PageType.PageType_Unknown;
    }
    /**
     * Strips at most one leading and one trailing slash before building the page URL, so a source
     * id of "/shu_12/" requests the base URL plus "/shu_12.html".
     */
    private BookData doWorkInfo(String srcid, @Nullable SplitDirInfo outSplitDir) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException {
        String bookId = getSourceBookId(srcid);
        if(bookId.startsWith("/"))
        {
            bookId = bookId.replaceFirst("/","");
        }
        if(bookId.endsWith("/"))
        {
            bookId = bookId.substring(0,bookId.length()-1);
        }
        String baseUrl = getFirstBaseUrl();
        String dirUrl = baseUrl + "/" + bookId + ".html";
        //下载目录页面
        String dirPageHtml = null;
        try {
            // A 404 becomes DirectoryNotFoundException; timeouts and other declared network errors
            // pass through unchanged.
            dirPageHtml = NetWorkUtil.getNetString(dirUrl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new DirectoryNotFoundException(srcid);
        }
        Document parseDoc = null;
        try
        {
            parseDoc = Jsoup.parse(dirPageHtml);

        }catch (Exception parseExcp)
        {
            parseExcp.printStackTrace();
        }
        // A parse failure is only logged above, so a null document is reported here as a missing
        // directory.
        if(parseDoc == null)
        {
            throw new DirectoryNotFoundException(srcid);
        }
        // May return null when the page's read URL does not match bookPagePattern; callers must
        // handle that.
        return parseBookData(parseDoc,outSplitDir);
    }

    private BookData parseBookData(Document parseDoc,@Nullable SplitDirInfo outSplitDir) throws FormatUnsupportedException {
        Elements elements;
        // An absolute read URL is made relative by removing every occurrence of each configured
        // base URL, so the id match below works for both forms.
        String bookPageUrl = parseDoc.select("meta[property=og:novel:read_url]").attr("content");
        if(bookPageUrl.startsWith("http"))
        {
            for(String baseUrl:this.parser.getBaseUrl())
            {
                bookPageUrl = bookPageUrl.replace(baseUrl,"");
            }
        }
        String bookID = null;
        Matcher matcher = bookPagePattern.matcher(bookPageUrl);
        // Returns before anything is written to the database when no id can be found.
        if(!matcher.find())
        {
            return null;
        }else{
            bookID = bookPageUrl.substring(matcher.start(),matcher.end() - 5);
        }
        String bookCover = "";
        try
        {
            bookCover = parseDoc.select("meta[property=og:image]").attr("content");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // An empty cover skips this branch and stays empty. The check for
        // "nocover" runs after this, on the absolute form.
        if(!bookCover.isEmpty() && !bookCover.toLowerCase().startsWith("http"))
        {
            // Makes a relative cover absolute under the first base URL, adding a slash only when
            // missing, so "img/a.jpg" becomes base + "/img/a.jpg".
            StringBuilder sb = new StringBuilder();
            sb.append(getFirstBaseUrl());
            if(!bookCover.startsWith("/"))
            {
                sb.append("/");
            }
            sb.append(bookCover);
            bookCover = sb.toString();
        }

        String bookTitle = null;
        String bookAuthor = null;
        try
        {
            elements = parseDoc.select("meta[property=og:title]");
            bookTitle = elements.attr("content");
            elements = parseDoc.select("meta[property=og:novel:author]");
            bookAuthor = elements.attr("content");
        }catch (Exception e)
        {
        }

        String bookCategoryName = "";
        try
        {
            elements = parseDoc.select("meta[property=og:novel:category]");
            bookCategoryName= elements.attr("content");
        }catch (Exception e)
        {

        }
        boolean isFinish = false;
        try
        {
            elements = parseDoc.select("meta[property=og:novel:status]");
            // Any status not containing the serializing marker counts as finished, including a
            // missing tag, because attr on an empty selection yields an empty string.
            isFinish= !elements.attr("content").contains("连载");
        }catch (Exception e)
        {
        }
        float wordCount = 0;
        try
        {
            // Reads the digits after the word-count label; if none or several spans match,
            // parseInt throws and the count stays 0.
            String countString = parseDoc.select("span:matches(字数：\\d+)").text();
            countString = countString.replace("字数：","");
            wordCount = Integer.parseInt(countString);
        }catch (Exception e)
        {
        }
        // Here a placeholder cover is cleared to an empty string, whereas doSearch replaces it
        // with the literal "nocover".
        if(bookCover.contains("nocover"))
        {
            bookCover = "";
        }
        // Stored in seconds, and left at -1 when the tag is missing or unparsable.
        long lastUpdateMS = -1;
        try
        {
            Date date=new Date();
            elements = parseDoc.select("meta[property=og:novel:update_time]");
            String updateTime=elements.attr("content");
            // The format is a shared static and SimpleDateFormat is not thread-safe, so parsing is
            // serialized on it; parse(String) ignores any text after the minutes.
            synchronized (updateDateFormat) {
                date=updateDateFormat.parse(updateTime);
            }
            lastUpdateMS = date.getTime()/1000L;
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        String brief = null;
        try {
            // A missing intro element yields an empty brief; the fallback text below is used only
            // if the selection itself throws.
            elements = parseDoc.select("p[id=bookIntro]");
            String tmp = elements.text().trim();
            tmp = tmp.replace("简介：", "");
            brief = tmp;

        }catch (Exception e)
        {
            brief = "作者太懒了，连简介都懒得写哟!";
        }
        BookData bookData = new BookData();
        bookData.setSrc_type(this.getType());
        // Source ids have the form "<type>__<id>", the same form doSearch and the recommendation
        // links use.
        bookData.setSrcId(getType()+"__" + bookID);
        bookData.setAuthor(bookAuthor);
        bookData.setBrief(BaseBookContentFetcher.formatBrief(brief));
        bookData.setCateName(bookCategoryName);
        bookData.setCover(bookCover);
        bookData.setTitle(bookTitle);
        bookData.setWords((int)wordCount);
        bookData.setDirId(null);
        bookData.setLastUpdateTime(lastUpdateMS);
        bookData.setLastSyncTime(System.currentTimeMillis()/1000L);
        bookData.setFinished(isFinish);

        System.gc();

        List<Chapter> chapterList = new ArrayList<>();
        List<String> chapterUrlList = new ArrayList<>();
        try
        {
            // Each dd under the chapter-list panel gives one chapter; entries without a link or a
            // name are skipped.
            elements = parseDoc.select("div[id=list-chapterAll]");
            elements = elements.select("dl[class=panel-body panel-chapterlist]");
            elements = elements.select("dd");
            for(Element element : elements)
            {
                try
                {
                    Elements aElement = element.select("a");
                    String chapterUrl = aElement.attr("href");
                    String chapterName = aElement.text().trim();
                    if(TextUtils.isEmpty(chapterUrl) || TextUtils.isEmpty(chapterName))
                        continue;

                    Chapter chapter = new Chapter();
                    chapter.name = chapterName;
                    if(chapterUrl.startsWith("http"))
                    {
                        for(String baseUrl:this.parser.getBaseUrl())
                        {
                            chapterUrl = chapterUrl.replace(baseUrl,"");
                        }
                    }
                    chapter.setUrl(chapterUrl);
                    // The id is the text between the last slash and the last dot, so
                    // "/shu_1/456.html" gives "456"; a URL without a dot throws and only that
                    // entry is dropped.
                    chapter.id = chapterUrl.substring(chapterUrl.lastIndexOf("/")+1,chapterUrl.lastIndexOf("."));
                    chapterList.add(chapter);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            int startIndex = 0;
            // Counts how many leading chapters equal, by Chapter.equals, the chapter at the
            // mirrored position from the end, then drops that many from the front. For example,
            // with five chapters where the first equals the fifth and the second does not equal
            // the fourth, one chapter is removed. The comparison stops before the middle, so a
            // chapter is never compared with itself.
            for(;startIndex<chapterList.size()-1-startIndex && chapterList.get(startIndex).equals(chapterList.get(chapterList.size()-1-startIndex));++startIndex);

            // Removes from the front one at a time, so the chapters left keep their page order.
            for(int i=0;i<startIndex;++i)
            {
                chapterList.remove(0);
            }
            
           
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // The whole chapter list goes into one split directory with empty next and prev keys,
        // which leaves no further pages to load.
        if(outSplitDir != null)
        {
            outSplitDir.getData().addAll(chapterList);
            outSplitDir.setNext("");
            outSplitDir.setPrev("");
            ReadDirInfo.fixedReadDirInfo(outSplitDir.getBookId(),outSplitDir.getData());
        }

        List<Chapter> chapterTmpList = new ArrayList<>();
        // The loop condition allows only z equal to size minus 1, so at most the last chapter is
        // stored; with ten chapters it keeps chapter ten, and with none the list stays empty.
        int z = chapterList.size() - 1;
        while(z >= 0 && z > chapterList.size()-2)
        {
            chapterTmpList.add(chapterList.get(z));
            --z;
        }
        bookData.setLastestChapters(chapterTmpList);

        {
            // Each friend link whose URL matches bookPagePattern is stored as a recommendation of
            // style 1, tied to the value getDbIdSafty returns for this book at this point; other
            // links are skipped.
            Elements friendElements = parseDoc.select("div[class=panel-body panel-friendlink]").select("a");
            for(Element href:friendElements)
            {
                String url = href.attr("href");
                String idx = null;
                if(url.startsWith("http"))
                {
                    for(String baseUrl:this.parser.getBaseUrl())
                    {
                        url = url.replace(baseUrl,"");
                    }
                }
                Matcher m = bookPagePattern.matcher(url);
                if(!m.find())
                {
                    continue;
                }else{
                    idx = url.substring(m.start(),m.end() - 5);
                    if(TextUtils.isEmpty(idx))
                        continue;
                    RecommendBook recommendBook = new RecommendBook();
                    String linkId = getType()+"__"+idx;
                    recommendBook.setAuthor("");
                    recommendBook.setBrief("");
                    recommendBook.setCateName("");
                    recommendBook.setCover("");
                    recommendBook.setSrcId(linkId);
                    recommendBook.setrId(bookData.getDbIdSafty());
                    recommendBook.setName(href.text());
                    recommendBook.setStyle(1);
                    App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(recommendBook);
                }
            }
        }

        // The book record is written after its recommendations, and only on the successful path
        // that reaches here.
        App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(bookData);

        return bookData;
    }


    @Override
    protected boolean preParseChapterContent(String chapterHtml,Document chapterDoc) throws BookOffLineException {
        // A page whose title contains "404 Not Found" is rejected by returning false; any other
        // page passes.
        Elements titleElements = chapterDoc.select("title");
        String title = titleElements.text();
        if(title.contains("404 Not Found"))
        {
            return false;
        }
        return true;
    }

    @Override
    public BookData getBook(String srcid) throws NetErrorTimeoutException, BookOffLineException, BookParamErrorException, FormatUnsupportedException
    {
        // A missing book page is reported to callers as an offline book instead of a missing
        // directory.
        try {
            return doWorkInfo(srcid,null);
        } catch (DirectoryNotFoundException e) {
            e.printStackTrace();
            throw new BookOffLineException(srcid);
        }
        
    }

    @Override
    protected String getNextPageKey(ReadDirInfo info)
    {
        // Only a next key is offered; the previous and chapter page keys below are always null.
        if(info == null)
            return null;
        return info.getNextSplitDir();
    }

    @Override
    protected String getPrevPageKey(ReadDirInfo info) {
        return null;
    }

    @Override
    protected String getChapterPageKey(Chapter chapter) {
        return null;
    }

    @Override
    public void getChapterContentFromNetAndSaveSync(BookData book, Chapter chapter) throws ChapterContentErrorException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
        // The trimmed source id is used only for parseChapterContent; the download URL comes from
        // the chapter's own stored URL.
        String srcid = getSourceBookId(book.getSrcId());
        if(srcid.startsWith("/"))
        {
            srcid = srcid.replaceFirst("/","");
        }
        if(srcid.endsWith("/"))
        {
            srcid = srcid.substring(0,srcid.length()-1);
        }
        String baseUrl = getFirstBaseUrl();
       
        
        String chapterUrl = chapter.getUrl();
        // An empty stored URL cannot be fetched, so it fails at once as a chapter content error.
        if(chapterUrl.isEmpty())
        {
            throw new ChapterContentErrorException(chapter);
        }
        String chapterHtml = null;
        if(chapterUrl.startsWith("/"))
        {
            chapterUrl = chapterUrl.substring(1);
        }
        // One leading slash is removed before joining, so "/shu_1/456.html" and "shu_1/456.html"
        // both become base + "/shu_1/456.html".
        chapterUrl = baseUrl + "/" + chapterUrl;
        try {
            chapterHtml = NetWorkUtil.getNetString(chapterUrl);
        } catch (NetErrorResourceNotFoundException e) {
            throw new ChapterContentErrorException(chapter);
        }
        // The downloaded HTML is parsed by the base class and the result cached for this book and
        // chapter.
        saveCache(book,chapter,parseChapterContent(srcid,chapter,chapterHtml,book.getTitle()));
    }

    @Override
    public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book,String url) throws NetErrorTimeoutException, DirectoryNotFoundException, BookOffLineException, BookParamErrorException, FormatUnsupportedException {
        // The url argument is ignored; the book page is downloaded again and its full chapter list
        // becomes this single split directory.
        SplitDirInfo ret = new SplitDirInfo();
        String srcid = book.getSrcId();
        ret.setBookId(srcid);
        doWorkInfo(srcid,ret);
        return ret;
        
    }

    @Override
    public boolean checkBookMetaDataValided(BookData bookData) {
        return true;
    }

    @Override
    public boolean isSupportExchangeSourceCache() {
        return true;
    }

    @Override
    public ListBookMsg doSearch(String keyWord, String index, int pageIndex) throws NetErrorTimeoutException
    {
        // With no base URL available an empty result is returned instead of an error.
        ListBookMsg ret = new ListBookMsg();
        String baseUrl = null;
        try {
            baseUrl = getFirstBaseUrl();
        } catch (FormatUnsupportedException e) {
            return ret;
        }
        
        // A first search has no page key, so one is built from the search URL with the keyword
        // encoded as GB2312 and page 1; if that charset is unavailable the raw keyword is used.
        if(TextUtils.isEmpty(index))
        {
            try {
                index = parser.getSearchUrl() + "?searchkey="+ URLEncoder.encode(keyWord, "gb2312") +"&page=1";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                index = parser.getSearchUrl() + "?searchkey="+keyWord;
            }
        }
        // Page keys are site-relative, so they are joined to the base URL with exactly one slash.
        if(index.startsWith("/"))
        {
            index = baseUrl+index;
        }else{
            index = baseUrl+"/"+index;
        }
        String html = null;
        try {
            html = NetWorkUtil.getNetString(index);
        } catch (NetErrorResourceNotFoundException e) {
            return ret;
        }
        Document parseDoc = null;
        try
        {
            parseDoc = Jsoup.parse(html);
            // The site can answer a search with a single book page; that book is parsed and
            // returned as the only result with no next page.
            if(checkPageType(parseDoc) == PageType.PageType_BookDetail)
            {
                BookData book = parseBookData(parseDoc,null);
                if(book == null)
                {
                    // Thrown inside the try so that the matching catch below rethrows it instead
                    // of swallowing it.
                    throw new NetErrorTimeoutException();
                }
                ListBookMsg tmp = new ListBookMsg();
                tmp.getData().add(book.toListBook());
                tmp.setTotal(1);
                tmp.setNext(null);
                return tmp;
            }
            // The selection includes the mySearch container itself at index 0, so results start at
            // index 1 and a size of 1 means nothing was found.
            Elements booksListElements = parseDoc.select("div[class=mySearch]").select("div");
            List<ListBook> books = new ArrayList<>();
            // A per-call format with a two-digit year, so it needs no locking.
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            //长度1的时候，说明没有查到书
            for(int i = 1;i<booksListElements.size();++i)
            {
                Element element = booksListElements.get(i);
                // The result's details sit in li items of the next sibling: 0 title link, 1 latest
                // chapter link, 2 author, 4 update time, 5 status; blocks with fewer than six
                // items are skipped.
                Elements siblingEle = element.nextElementSibling().select("li");
                if(siblingEle.size() < 6)
                    continue;
                String bookUrl = siblingEle.get(0).select("a").attr("href");
                if(bookUrl.startsWith("http")){
                    for(String baseUrlEle:parser.getBaseUrl())
                    {
                        bookUrl = bookUrl.replace(baseUrlEle,"");
                    }
                }
                String bookID;
                Matcher m = bookPagePattern.matcher(bookUrl);
                if(!m.find())
                {
                    continue;
                }else
                {
                    bookID = bookUrl.substring(m.start(),m.end() - 5);
                }
                String cover = element.select("img").attr("src");
                if(!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http"))
                {
                    if(cover.startsWith("/"))
                    {
                        cover = baseUrl + cover;
                    }else{
                        cover = baseUrl + "/"+ cover;
                    }
                }

                // Any placeholder cover URL is replaced with the literal "nocover".
                if(cover.contains("nocover"))
                {
                    cover = "nocover";
                }
                String title = siblingEle.get(0).select("a").text();
                String author = siblingEle.get(2).text().replace("作者：", "");


                ListBook book = new ListBook();
                book.setAuthor(author);
                book.setCover(cover);
                book.setBookid(getType()+"__"+bookID);
                book.setTitle(title);
                book.setSrc_type(this.getType());
                book.setCateName("");
                book.setFinished(siblingEle.get(5).text().contains("完成"));


                // If the update time cannot be parsed, the current time is kept as the book's
                // update time.
                Date date=new Date();
                try {
                    String updateTime = siblingEle.get(4).text().replace("更新时间：", "");;
                    date=sdf.parse(updateTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                book.setLastUpdateTime(date.getTime()/1000L);




                try
                {
                    Chapter chapter = new Chapter();
                    chapter.setName(siblingEle.get(1).select("a").text());
                    String chapterUrl = siblingEle.get(1).select("a").attr("href");
                    if(chapterUrl.startsWith("http"))
                    {
                        for(String baseUrlEle:parser.getBaseUrl())
                        {
                            chapterUrl = chapterUrl.replace(baseUrlEle,"");
                        }
                    }
                    chapter.id = chapterUrl.substring(chapterUrl.lastIndexOf("/")+1,chapterUrl.lastIndexOf("."));
                    // Chapter links under "files/article/html" are rewritten to
                    // "/<bookID>/<chapter id>.html", so with book "shu_1" and id "456" the URL
                    // becomes "/shu_1/456.html".
                    if(chapterUrl.contains("files/article/html"))
                    {
                        chapterUrl = "/"+bookID+"/"+chapter.id+".html";
                    }
                    chapter.setUrl(chapterUrl);
                    book.setLastestChapter(chapter);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                book.setBrief("");


                books.add(book);
            }
            // The next-page link becomes the next key; it is cleared when no books were parsed,
            // which ends paging.
            String nextIndex = parseDoc.select("ul[id=pagelink]").select("a[class=next]").attr("href");
            if(books.isEmpty())
            {
                nextIndex = null;
            }
            ret.setNext(nextIndex);
            ret.setData(books);
        }catch (NetErrorTimeoutException e)
        {
            throw e;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
        
    }
}
