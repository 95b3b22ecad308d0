/*
 * Scrapes one web novel site with Jsoup to supply book metadata, the chapter directory, search
 * results and chapter text. getBook and getSplitDirectoryFromNetSync both go through doWorkInfo,
 * which downloads the book page and passes it to parseBookData. That method builds a BookData, can
 * fill a SplitDirInfo with the whole chapter list, and saves related books and the book itself to
 * the app database. doSearch reuses parseBookData when the site returns a detail page instead of a
 * result list. Chapter text is downloaded by URL and handed to the base class for parsing and
 * caching.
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

public class BQD520BookContentFetcher extends BaseBookContentFetcher<String> {
	private static final SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared by every instance, and SimpleDateFormat is not thread-safe, so parseBookData
	 * synchronizes on it while parsing.
	 */
	private static final SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Callers take the substring from start+1 to end-5 to get the numeric id: in
	 * "/book/12345.html" the match is "/12345.html", start+1 skips the slash and end-5 drops
	 * ".html", leaving "12345".
	 */
	Pattern bookUrlPattern = Pattern.compile("/\\d+.html");
	
	public BQD520BookContentFetcher() {
		super(34);
	}
	
	/**
	 * A page counts as a book detail page only if it has both a meta tag with content "novel" and
	 * an og:novel:read_url tag. Otherwise a div of class mySearch marks a search list, and
	 * anything else is Unknown.
	 */
	private XMBookContentFetcher.PageType checkPageType(Document doc){
		Elements es = doc.select("meta[content=novel]");
		if(!es.isEmpty()){
			es = doc.select("meta[property=og:novel:read_url]");
			if(!es.isEmpty())
				return XMBookContentFetcher.PageType.PageType_BookDetail;
		}
		
		es = doc.select("div[class=mySearch]");
		if(!es.isEmpty())
			return XMBookContentFetcher.PageType.PageType_SearchList;
		return XMBookContentFetcher.PageType.PageType_Unknown;
	}
	
	/**
	 * One leading and one trailing slash are stripped from the source id, so "/123/" becomes base
	 * + "/book/123.html". A 404 response or a parse failure is reported as
	 * DirectoryNotFoundException.
	 */
	private BookData doWorkInfo(String bookId, @Nullable SplitDirInfo dirInfo) throws BookParamErrorException, FormatUnsupportedException, NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException{
		String page;
		String book_id = getSourceBookId(bookId);
		if(book_id.startsWith("/"))
			book_id = book_id.replaceFirst("/", "");
		if(book_id.endsWith("/"))
			book_id = book_id.substring(0, book_id.length() - 1);
		String url = getFirstBaseUrl();
		url += "/book/"+book_id+".html";
		
		try {
			page = NetWorkUtil.getNetString(url);
		} catch (NetErrorResourceNotFoundException e1) {
			throw new DirectoryNotFoundException(bookId);
		}
		Document doc = null;
		
		try {
			 doc = Jsoup.parse(page);
		} catch(Exception e){
			e.printStackTrace();
			doc = null;
		}
		
		if(doc == null)
			throw new DirectoryNotFoundException(bookId);
		return parseBookData(doc, dirInfo);
	}
	
	/**
	 * The book id is read from the page's og:novel:read_url tag, not from the id that was
	 * requested, and base URLs are stripped only when that link is absolute. If no id is found,
	 * BookParamErrorException is thrown and nothing is saved.
	 */
	private BookData parseBookData(Document doc, @Nullable SplitDirInfo dirInfo) throws FormatUnsupportedException, BookParamErrorException{
		String book_id = null;
		String chapter_url = doc.select("meta[property=og:novel:read_url]").attr("content");
		String url = chapter_url;
		if(url.startsWith("http")){
			for(String base_url : parser.getBaseUrl()) {
				url = url.replace(base_url, "");
			}
		}
		Matcher matcher = bookUrlPattern.matcher(url);
		if(matcher.find()){
				url = url.substring(matcher.start()+1, matcher.end()-5);
				book_id = url;
		}
		if(TextUtils.isEmpty(book_id))
			throw new BookParamErrorException(book_id);
		final String srcId = getType()+"__"+book_id;
		
		
		String cover = "";
		
		try {
			cover = doc.select("meta[property=og:image]").attr("content");
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// A relative cover is made absolute against the first base URL. An empty cover stays
		// empty.
		if(!TextUtils.isEmpty(cover) && !cover.toLowerCase().startsWith("http")){
			cover = getFirstBaseUrl() +(cover.startsWith("/") ?cover :("/"+cover));
		}
		
		String title = null;
		String author = null;
		String cate = "";
		boolean finished = false;
		float words = 0.0f;
		
		try {
			title = doc.select("meta[property=og:title]").attr("content");
			author = doc.select("meta[property=og:novel:author]").attr("content");
		} catch (Exception e){
	 	}
		
		try {
			cate = doc.select("meta[property=og:novel:category]").attr("content");
		} catch (Exception e){

		}
		try{
			// Finished unless the status contains "连载" (serializing). A missing tag gives an empty
			// string, which counts as finished.
			finished = !doc.select("meta[property=og:novel:status]").attr("content").contains("连载");
		}catch (Exception e){

		}
		
		try {
			// Expects span text such as "字数：12345". If no span matches, or several spans join into
			// non-numeric text, parsing fails and words stays 0.
			words = Integer.parseInt( doc.select("span:matches(字数：\\d+)").text().replace("字数：",""));
		} catch (Exception e){
		}
		// Stays -1 when the update time tag is missing or does not fit "yyyy-MM-dd HH:mm".
		// Otherwise it holds seconds since the epoch.
		long lastUpdateTime = -1;
		Date d = new Date();
		
		try {
			String on = doc.select("meta[property=og:novel:update_time]").attr("content");
			synchronized (updateDateFormat) {
				d = updateDateFormat.parse(on);
			}
			lastUpdateTime = d.getTime() /1000L;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// The default is kept only if the select throws. A missing intro paragraph yields an empty
		// string.
		String brief = "作者太懒了，连简介都懒得写咯!";
		try {
			brief = doc.select("p[id=bookIntro]").text().trim().replace("简介：", "");
		} catch (Exception e){
			
		}
		
		BookData book = new BookData();
		book.setSrc_type(getType());
		book.setSrcId(srcId);
		book.setAuthor(author);
		book.setBrief(formatBrief(brief));
		book.setCateName(cate);
		book.setCover(cover);
		book.setTitle(title);
		book.setWords((int)words);
		book.setDirId(null);
		book.setLastUpdateTime(lastUpdateTime);
		book.setLastSyncTime( System.currentTimeMillis() /1000L);
		book.setFinished(finished);
		// Everything saved below, including both database writes, happens after the BookData is
		// built.
		System.gc();
		
		//start parse chapters
		List<Chapter> chapters = new ArrayList<Chapter>();
		try {
			// Each dd link with both an href and a name becomes a chapter whose id is the file
			// name: "/12/345.html" gives "345". An href without a dot makes substring throw, so
			// that entry is skipped.
			Elements listElement = doc.select("div[id=list-chapterAll]");
			Elements chaps = listElement.select("dl[class=panel-body panel-chapterlist]");
			Elements chapterElements = chaps.select("dd");
			for (Element element : chapterElements) {
				try {
					Elements as = element.select("a");
					String href = as.attr("href");
					String name = as.text().trim();
					if(TextUtils.isEmpty(href) || TextUtils.isEmpty(name))
						continue;
					Chapter chapter = new Chapter();
					chapter.name = name;
					
					for(String base_url : parser.getBaseUrl())
						href = href.replace(base_url, "");
					chapter.setUrl(href);
					
					try{
						chapter.id = href.substring(href.lastIndexOf("/")+1, href.lastIndexOf("."));
						chapters.add(chapter);
					}catch (Exception e){
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// drop leading entries that mirror the tail of the list
			int j = 0;
			// j counts leading entries that equal, by Chapter.equals, their mirror from the end,
			// stopping at the first mismatch or the midpoint. For A,B,X,Y,B,A the count is 2, so A
			// and B are removed from the front, leaving X,Y,B,A.
			for(j = 0; j < chapters.size()-1-j; j++) {
				if(chapters.get(j).equals(chapters.get(chapters.size()-1-j)))
					continue;
				else
					break;
			}
			
			for(int i = 0; i < j; i++) {
				chapters.remove(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		List<Chapter> lastestChapter  = new ArrayList<Chapter>();
		// Only i = size-1 passes the test, so this list holds just the final chapter, or nothing
		// when there are no chapters.
		for(int i = chapters.size()-1; i >= 0; i--) {
			if(i > chapters.size()-2)
				lastestChapter.add(chapters.get(i));
			else 
				break;
		}
		book.setLastestChapters(lastestChapter);
		
		// The whole directory arrives in one page, so next and prev are set empty and no further
		// split pages are requested.
		if(dirInfo != null){
			dirInfo.getData().addAll(chapters);
			dirInfo.setNext("");
			dirInfo.setPrev("");
			ReadDirInfo.fixedReadDirInfo(srcId, dirInfo.getData());
		}
		//end parse chapters
		Elements friends_element = doc.select("div[class=panel-body panel-friendlink]").select("a");
		for (Element element : friends_element) {
			String href = element.attr("href");
			if(href.startsWith("http"))
				for(String base_url : parser.getBaseUrl())
					href = href.replace(base_url, "");
			matcher = bookUrlPattern.matcher(href);
			if(matcher.find()){
				String rbookid = href.substring(matcher.start()+1, matcher.end()-5);
				if(TextUtils.isEmpty(rbookid))
					continue;
				RecommendBook rBook = new RecommendBook();
				String rSrcId = getType()+"__"+rbookid;
				
				rBook.setAuthor("");
				rBook.setBrief("");
				rBook.setCateName("");
				rBook.setCover("");
				rBook.setSrcId(rSrcId);
				rBook.setrId(book.getDbIdSafty());
				rBook.setName(element.text());
				rBook.setStyle(1);
				BookData localBook = App.INSTANCE.dbHelper.bookDataDao().getBook(rSrcId);
				if(localBook != null)
					rBook.setCover(localBook.getCover());
				App.INSTANCE.dbHelper.recommendBookDao().createOrUpdateRecommendBookData(rBook);
			}
		}
		
		// Saved on every parse, including when doSearch lands on a detail page.
		App.INSTANCE.dbHelper.bookDataDao().createOrUpdateBookData(book);
		return book;
	}
	
	@Override
	public ListBookMsg doSearch(String q, String next, int pageNum) throws NetErrorTimeoutException {
		String name = q;
		String baseUrl = null;
		
		try {
			baseUrl = getFirstBaseUrl();
		} catch (FormatUnsupportedException e1) {
			return new ListBookMsg();
		}
		
		String searchUrl;
		
		if(TextUtils.isEmpty(next)) {
			try {
				// The first page encodes the query as gb2312. If that encoding is unsupported, the
				// raw query is used. Later pages use the next value returned by the previous call.
				searchUrl = parser.getSearchUrl()+"?searchkey="+URLEncoder.encode(name, "gb2312")+"&page=1";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				searchUrl = parser.getSearchUrl()+"?searchkey="+name;
			}
		} else 
			searchUrl = next;
		
		// The request URL is always prefixed with the first base URL, inserting a slash when the
		// path lacks one.
		if(searchUrl.startsWith("/"))
			searchUrl = baseUrl + searchUrl;
		else 
			searchUrl = baseUrl + "/" + searchUrl;

		
		String page = null;
		try {
			page = NetWorkUtil.getNetString(searchUrl);
		} catch (NetErrorResourceNotFoundException e) {
			return new ListBookMsg();
		}
		
		ListBookMsg result = new ListBookMsg();
		try {
			Document doc = Jsoup.parse(page);
			XMBookContentFetcher.PageType type = checkPageType(doc);
			
			// A detail page is parsed and saved as a single result with a null next, which ends
			// paging.
			if(type == XMBookContentFetcher.PageType.PageType_BookDetail){
				BookData b = parseBookData(doc, null);
				if(b == null)
					throw new NetErrorTimeoutException();
				result = new ListBookMsg();
				result.getData().add(b.toListBook());
				result.setTotal(1);
				result.setNext(null);
				return result;
			}
			
			Elements elements = doc.select("div[class=mySearch]");
			// Jsoup includes the mySearch div itself in this selection, so the loop below starts
			// at index 1.
			elements = elements.select("div");
			
			List<ListBook> books = new ArrayList<ListBook>();
			ListBook book = null;
			Element bElement = null;
			String timeFormat = "yy-MM-dd";
			SimpleDateFormat df = new SimpleDateFormat(timeFormat);
			// Each result div's next sibling holds the fields as li items: 0 title link, 1 latest
			// chapter, 2 author, 4 update time, 5 status. Rows with fewer than six items are
			// skipped.
			for(int i = 1; i < elements.size(); i++) {
				ArrayList<Element> colElements = null;
				bElement = elements.get(i);
				colElements = bElement.nextElementSibling().select("li");
				if(colElements.size() < 6)
					continue;
				
				String url = colElements.get(0).select("a").attr("href");
				if(url.startsWith("http")){
					for(String base_url : parser.getBaseUrl())
						url = url.replace(base_url, "");
				}				
				Matcher matcher = bookUrlPattern.matcher(url);
				if(!matcher.find())
					continue;
				String nKey = url.substring(matcher.start()+1, matcher.end()-5);

				String cover = bElement.select("img").attr("src");
				if(!TextUtils.isEmpty(cover)) {
					if(!cover.toLowerCase().startsWith("http"))
						if(cover.startsWith("/"))
							cover = baseUrl+cover;
						else 
							cover = baseUrl+"/"+cover;
				}
				
				String bookName = colElements.get(0).select("a").text();
				String nBookKey = nKey+"";
				String bookAuthor = colElements.get(2).text().replace("作者：","");
				
				book = new ListBook();
				
				book.setAuthor(bookAuthor);
				book.setCover(cover);
				book.setBookid(getType()+"__"+nBookKey);
				book.setTitle(bookName);
				book.setSrc_type(getType());
				book.setCateName("");
				book.setFinished(colElements.get(5).text().contains("完成"));
				Date d = new Date();
				try{
					// Dates use the two-digit-year pattern "yy-MM-dd". If parsing fails, d keeps
					// the current time.
					d = df.parse(colElements.get(4).text().replace("更新时间：", ""));
				}catch (Exception e){
					e.printStackTrace();
				}
				book.setLastUpdateTime(d.getTime()/1000L);
				try{
					Chapter lastestChapter = new Chapter();
					book.setLastestChapter(lastestChapter);
					// The latest chapter's id is its URL with the first base URL removed, the same
					// value as its stored url.
					String cUror = colElements.get(1).select("a").attr("href").replace(getFirstBaseUrl(), "");
					String cTitle = colElements.get(1).select("a").text();
					lastestChapter.setUrl(cUror);
					lastestChapter.setId(cUror);
					lastestChapter.setName(cTitle);
				}catch (Exception e){
					
					e.printStackTrace();
				}
				
				book.setBrief("");
				books.add(book);
			}
			
			String nextUrl = null;
			Elements pageLink = doc.select("ul[id=pagelink]");
			Elements nextPage = pageLink.select("a[class=next]");
			nextUrl = nextPage.attr("href");
			// With no books on the page, next is cleared so callers stop paging. A page without a
			// next link already yields an empty href.
			if(books.isEmpty())
				nextUrl = null;
			result.setNext(nextUrl);
			result.setData(books);
		} catch (NetErrorTimeoutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected String getNextPageKey(ReadDirInfo readDirInfo) {
		if(readDirInfo == null)
			return null;
		else 
			return readDirInfo.getNextSplitDir();
	}


	@Override
	protected String getPrevPageKey(ReadDirInfo readDirInfo) {
		// Backward directory paging is not offered.
		return null;
	}

	@Override
	protected String getChapterPageKey(Chapter chapter) {
		// Chapter text needs no page key, so null is returned.
		return null;
	}

	@Override
	public BookData getBook(String bookId) throws NetErrorTimeoutException, BookOffLineException,
			BookParamErrorException, FormatUnsupportedException {
		try {
			return doWorkInfo(bookId, null);
		} catch (DirectoryNotFoundException e) {
			e.printStackTrace();
			throw new BookOffLineException(bookId);
		}
	}
	
	@Override
	protected boolean preParseChapterContent(String html, Document doc) throws BookOffLineException {
		String title = doc.select("title").text();
		return !title.contains("404 Not Found");
	}

	@Override
	public void getChapterContentFromNetAndSaveSync(BookData book,
			Chapter chapter) throws ChapterContentErrorException,
			NetErrorTimeoutException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException {
		// Slashes are stripped as in doWorkInfo, giving the key passed to parseChapterContent.
		String bookKey = getSourceBookId(book.getSrcId());
		if(bookKey.startsWith("/"))
			bookKey = bookKey.replaceFirst("/", "");
		if(bookKey.endsWith("/"))
			bookKey = bookKey.substring(0, bookKey.length() - 1);
		String baseUrl = getFirstBaseUrl();
		String chapterKey = chapter.getUrl();
		if(chapterKey.isEmpty())
			throw new ChapterContentErrorException(chapter);
		// Joined with exactly one slash, so the chapter url "/12/345.html" becomes base +
		// "/12/345.html". An empty url throws before any request is made.
		String url = baseUrl + "/" + (chapterKey.startsWith("/") ? chapterKey.substring(1): chapterKey);
		final String page;
		try {
			page = NetWorkUtil.getNetString(url);
		} catch (NetErrorResourceNotFoundException e) {
			throw new ChapterContentErrorException(chapter);
		}
		// A 404 raises ChapterContentErrorException. Otherwise the parsed content is written to
		// the cache through the base class.
		saveCache(book, chapter, parseChapterContent(bookKey, chapter, page, book.getTitle()));
	}

	@Override
	public SplitDirInfo getSplitDirectoryFromNetSync(@NonNull BookData book,
			@NonNull String dirKey) throws NetErrorTimeoutException,
			DirectoryNotFoundException, BookOffLineException,
			BookParamErrorException, FormatUnsupportedException{
		// dirKey is not used. The full book page is parsed again and its complete chapter list
		// fills the new SplitDirInfo.
		SplitDirInfo info = new SplitDirInfo(book.getSrcId());
		doWorkInfo(book.getSrcId(), info);
		return info;
	}

	@Override
	public boolean isSupportExchangeSourceCache() {
		return true;
	}

	@Override
	public boolean checkBookMetaDataValided(BookData book) {
		return true;
	}

}
