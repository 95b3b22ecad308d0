/*
 * Maps the integer type code at the start of a source id (the digits before "__") to a content
 * fetcher class and to that source's parser configuration, and manages the per-book chapter cache
 * on disk. The static block registers the classes and then calls Init, which fills the
 * configuration map from a cached config, then the bundled asset, then the built-in defaults.
 * getContentFetcher creates a fresh fetcher on every call and initializes it with the matching
 * configuration; cache naming, network fetching, search and book lookups all go through it.
 * Network fetch methods delegate to the fetcher and then judge success only by whether the
 * chapter's ".cc" file now exists with more than one byte.
 */
package com.app.core.content;

import android.text.TextUtils;

import com.app.core.IDUtil;
import com.app.core.content.blnovel.BLNovelBookContentFetcher;
import com.app.core.content.bqd.BQD520BookContentFetcher;
import com.app.core.content.bqd.BQDBookContentFetcher;
import com.app.core.content.bqd.BXWXBookContentFetcher;
import com.app.core.content.bqd.XMBookContentFetcher;
import com.app.core.content.bqg.BQGBookContentFetcher;
import com.app.core.content.bqg3.BQG3BookContentFetcher;
import com.app.core.content.bxg.BXGBookContentFetcher;
import com.app.core.content.d1d.Du1DuBookContentFetcher;
import com.app.core.content.dingd.BQXSBookContentFetcher;
import com.app.core.content.dingd.DingDBookContentFetcher;
import com.app.core.content.ewenxue.EWenxueBookContentFetcher;
import com.app.core.content.jj.JJBookContentFetcher;
import com.app.core.content.qiushu.XQiushuBookContentFetcher;
import com.app.core.content.s3.S3SplitBookContentFetcher;
import com.app.core.content.s3.S3SplitBookContentFetcher2;
import com.app.core.content.tl.TLBookContentFetcher;
import com.app.core.content.xbqg.XBQGBookContentFetcher;
import com.app.core.content.xquge.XQuGeContentFetcher;
import com.app.core.content.zssq.ApiBookContentFetcher;
import com.app.core.content.zssq.api.bean.ChapterUrl;
import com.app.core.content.zssq.api.msg.ChapterContentMsg;
import com.app.core.exception.BookOffLineException;
import com.app.core.exception.BookParamErrorException;
import com.app.core.exception.ChapterContentErrorException;
import com.app.core.exception.DirectoryNotFoundException;
import com.app.core.exception.FormatUnsupportedException;
import com.app.core.exception.NetErrorResourceNotFoundException;
import com.app.core.exception.NetErrorServerBusyException;
import com.app.core.exception.NetErrorTimeoutException;
import com.app.core.libs.exception.BikooServerBusyException;
import com.app.core.utils.ContentUtils;
import com.app.core.utils.FileHelper;
import com.app.core.vo.ListBookMsg;
import com.aws.dao.doc.DataParserDoc;
import com.aws.dao.doc.StringKVDoc;
import com.wellevel.db.BookData;
import com.wellevel.reader.core.model.ReadStartData;
import com.wellevel.reader.node.BaseNode;
import com.wellevel.reader.node.ImageNode;
import com.wellevel.ui.App;
import com.wellevel.util.CacheHelper;
import com.wellevel.util.PathUtil;
import com.wellevel.service.WellevelRepo;
import com.wellevel.widget.XMViewUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 书籍内容获取的集合类
 */
public final class BookContentFetcherCollection {

	/**
	 * Parser configuration per source type code, filled once by Init; the synchronized wrapper
	 * guards individual calls only, and LinkedHashMap keeps insertion order.
	 */
	private static Map<Integer, DataParserDoc> parserMap = Collections.synchronizedMap(new LinkedHashMap<Integer, DataParserDoc>());

	/**
	 * Fetcher class per source type code; a type resolves only when it has an entry here and in
	 * parserMap.
	 */
	private static Map<Integer, Class<? extends BaseBookContentFetcher>> parserClazzes = Collections.synchronizedMap(new LinkedHashMap<>());

	static {
		// Each class registered here also has a built-in default configuration in Init, but a
		// loaded config lacking one of these codes leaves that type unsupported.
		parserClazzes.put(258,        ApiBookContentFetcher.class);
		parserClazzes.put(3 ,        Du1DuBookContentFetcher.class);
		parserClazzes.put(4 ,        BXGBookContentFetcher.class);
		parserClazzes.put(7 ,        EWenxueBookContentFetcher.class);
		parserClazzes.put(9 ,        JJBookContentFetcher.class);
		parserClazzes.put(16,        BLNovelBookContentFetcher.class);
		parserClazzes.put(19,        XQiushuBookContentFetcher.class);
		parserClazzes.put(23,        XQuGeContentFetcher.class);

		parserClazzes.put(259,        S3SplitBookContentFetcher2.class);
		parserClazzes.put(257,        S3SplitBookContentFetcher.class);

		parserClazzes.put(25,         BQG3BookContentFetcher.class); //笔趣阁3
		parserClazzes.put(26,         BQGBookContentFetcher.class); // 笔趣阁
		parserClazzes.put(27,         BQDBookContentFetcher.class); // 笔趣读
		parserClazzes.put(28,         DingDBookContentFetcher.class); // 顶点小说
		parserClazzes.put(29,         TLBookContentFetcher.class); // 天籁小说
		parserClazzes.put(30,         XBQGBookContentFetcher.class);//新笔趣阁
		parserClazzes.put(32,         BQXSBookContentFetcher.class); // 笔趣下书
		parserClazzes.put(31,         XMBookContentFetcher.class); // 米小说
		parserClazzes.put(6,          BXWXBookContentFetcher.class); // 笔下文学
		parserClazzes.put(34,         BQD520BookContentFetcher.class); // 笔趣读520
		// Init relies on parserMap already existing, which holds because its field initializer
		// comes earlier in the text than this block.
		Init();
	}

	public static void Init() {
		// Once filled, the map is never reloaded here, so later calls to Init do nothing.
		if (parserMap != null && !parserMap.isEmpty()) {
			return;
		}

		// Lookup order: the cached "parser_config" entry first, then the bundled "parser.json"
		// asset; an empty or missing map in both falls through to the defaults below.
		ParserConfig parserConfig = CacheHelper.loadGsonCache(App.INSTANCE, "parser_config", ParserConfig.class);

		if (parserConfig == null) {
			parserConfig = CacheHelper.readAssetGsonCache(App.INSTANCE, "parser.json", ParserConfig.class);
		}

		if (parserConfig == null || parserConfig.getParserMap() == null || parserConfig.getParserMap().isEmpty()) {
			List<DataParserDoc> configs        = new ArrayList<>();
			List<StringKVDoc>   extraTipInfos  = new ArrayList<>();

			// The arguments follow one order throughout: type code, list of base URLs, a host
			// string, a search path, a directory file name, a CSS-style content selector, a list
			// of key/value text entries, a flag, and a display name.
			parserMap.put(258,
					new DataParserDoc(258, new ArrayList<String>(), "", "", "", "",
							extraTipInfos, true, "默认引擎"));

			// Several defaults have an empty host string and an empty directory file name; those
			// fields are left for the fetcher to interpret.
			List<String> codes = Arrays.asList("http://m.du1du.org","http://m.duyidu.net");
			parserMap.put(3, new DataParserDoc(3, codes, "http://duyidu.net", "search.htm?keyword=${sk}", "mulu.htm", "div[id=cContent]", extraTipInfos, true, "读一读"));

			//E文学
			List<StringKVDoc> extraInfos =new ArrayList<>();
			parserMap.put(7,new DataParserDoc(7,Arrays.asList("http://ewenxue.org","https://ewenxue.net"),"","search.htm?keyword=${sk}","","div[id=cContent]",extraInfos,true,"E文学"));


			//笔仙阁
			List<StringKVDoc>extraInfos2=new ArrayList<>();
			parserMap.put(4,new DataParserDoc(4,Arrays.asList("http://www.bixiange.me","http://bixiange.me"),"","e/search/index.php","","div[id=mycontent]",extraInfos2,true,"笔仙阁"));



			List<StringKVDoc>extraInfos3=new ArrayList<>();
			parserMap.put(9,new DataParserDoc(9,Arrays.asList("https://www.jjxsw.la","https://jjxsw.la","http://www.jjxsw.com","http://jjxsw.com","http://jjxsw.la","http://www.jjxsw.la"),"","/e/search/index_ys.php","","div[id=view_content_txt]",extraInfos3,true,"JJ言情文学"));

			List<StringKVDoc>extraInfos4=new ArrayList<>();
			extraInfos4.add(new StringKVDoc("更多原创耽美小说尽在耽美中文网", ""));
			extraInfos4.add(new StringKVDoc("如果您喜欢本作品，请记得点下方的“投它一票”，以及多发表评论，这是对作者最好的鼓励!", ""));
			extraInfos4.add(new StringKVDoc("http://www.blnovel.com", ""));
			extraInfos4.add(new StringKVDoc("http://www.196105.com", ""));
			// Among the defaults, only type 16 passes false for the flag.
			parserMap.put(16,new DataParserDoc(16,Arrays.asList("http://www.196105.com"),"","","","div[id=content]",extraInfos4,false,"耽美小说"));

			//求书网
			List<StringKVDoc>extraInfos5=new ArrayList<>();
			extraInfos5.add(new StringKVDoc("[棉花糖小说网Mianhuatang.cc更新快，网站页面清爽，广告少，无弹窗，最喜欢这种网站了，一定要好评]",""));
			extraInfos5.add(new StringKVDoc("最新网址：www.xqiushu.com", ""));
			extraInfos5.add(new StringKVDoc("txt下载地址：", ""));
			extraInfos5.add(new StringKVDoc("http://www.xqiushu.com/txt$bookId$/", ""));
			extraInfos5.add(new StringKVDoc("http://m.xqiushu.com/$bookId$/", ""));
			extraInfos5.add(new StringKVDoc("手机阅读：", ""));
			extraInfos5.add(new StringKVDoc("为了方便下次阅读，你可以在顶部\"加入书签\"记录本次（$chapterName$）的阅读记录，下次打开书架即可看到！请向你的朋友（QQ、博客、微信等方式）推荐本书，阿梅谢谢您的支持！！", ""));
			parserMap.put(19,new DataParserDoc(19,Arrays.asList("http://www.xqiushu.com"),"","search.php","","div[class=book_content]",extraInfos5,true,"求书网"));

			//新趣阁
			List<StringKVDoc>extraInfos6=new ArrayList<>();
			// The selector holds a $chapterId$ token kept literally here, like the $bookId$ and
			// $chapterName$ tokens in other entries' text lists.
			parserMap.put(23,new DataParserDoc(23,Arrays.asList("https://m.xquge.com"),"","/book/search.html","","section[data-chapter-id=$chapterId$]",extraInfos6,true,"新趣阁"));

			//小道书轩
			List<StringKVDoc>extraInfos7=new ArrayList<>();
			// Types 259 and 257 share a display name and differ in the directory file name
			// ("dir.s" against "dir.info").
			parserMap.put(259,new DataParserDoc(259,new ArrayList<String>(),"","","dir.s","",extraInfos7,true,"小道书轩"));
			List<StringKVDoc>extraInfos8=new ArrayList<>();
			parserMap.put(257,new DataParserDoc(257,new ArrayList<String>(),"","","dir.info","",extraInfos8,true,"小道书轩"));



			List<StringKVDoc>extraInfos9=new ArrayList<>();
			extraInfos9.add(new StringKVDoc("手机站全新改版升级地址：https://m.biqusan.com，数据和书签与电脑站同步，无广告清新阅读！", ""));
			parserMap.put(25,new DataParserDoc(25,Arrays.asList("https://www.biqusan.com","https://biqusan.com"),"","/index.php?r=book/search","","div[id=content]",extraInfos9,true,"笔趣阁3"));

			//笔趣阁

			List<StringKVDoc>extraInfos10=new ArrayList<>();
			extraInfos10.add(new StringKVDoc("本书最新章节内容未完，更多精彩内容手机请扫描下方二维码下载app。小说更全更新更快。百万小说免费阅读。网上找不到的内涵小说这里都有哦！", ""));
			extraInfos10.add(new StringKVDoc("章节错误,点此举报(免注册)我们会尽快处理.举报后请耐心等待,并刷新页面", ""));
			extraInfos10.add(new StringKVDoc("请记住本书首发域名：biqiuge.com。笔趣阁手机版阅读网址：wap.biqiuge.com", ""));
			extraInfos10.add(new StringKVDoc("https://www.biqiuge.com/book/$bookId$/$chapterId$.html", ""));
			parserMap.put(26,new DataParserDoc(26,Arrays.asList("https://www.biqiuge.com","https://www.biqiuge.com"),"https://so.biqusoso.com","/s.php?ie=gbk&siteid=biqiuge.com","","div[id=content]",extraInfos10,true,"笔趣阁"));


			//笔趣读
			List<StringKVDoc> extraInfos11 = new ArrayList<>();
			extraInfos11.add(new StringKVDoc("收藏【笔趣读小说www.biqudu.cc】，无弹窗免费网络小说阅读网！", ""));
			extraInfos11.add(new StringKVDoc("正文", ""));
			extraInfos11.add(new StringKVDoc("一秒記住『趣÷阁♂趣÷读→』為您提供精彩小說閱讀。", ""));
			extraInfos11.add(new StringKVDoc("手机用户请浏览M.BiquDU.Tv阅读，更优质的阅读体验。", ""));
			parserMap.put(27, new DataParserDoc(27, Arrays.asList("https://www.biqudu.cc"), "", "/modules/article/search.php", "", "div[id=htmlContent]", extraInfos11, true, "笔趣读"));

			//顶点小说
			List<StringKVDoc>extraInfos12=new ArrayList<>();
			extraInfos12.add(new StringKVDoc("https://www.23us.us/html$bookId$$chapterId$.html", ""));
			extraInfos12.add(new StringKVDoc("天才一秒记住本站地址：www.23us.us。顶点小说网手机版阅读网址：m.23us.us", ""));
			parserMap.put(28,new DataParserDoc(28,Arrays.asList("https://www.23us.us"),"","/s.php?ie=gbk","","div[id=content]",extraInfos12,true,"顶点小说"));

			//天籁小说
			List<StringKVDoc>extraInfos13=new ArrayList<>();
			parserMap.put(29,new DataParserDoc(29,Arrays.asList("https://www.23txt.com"),"","/search.php","","div[id=content]",extraInfos13,true,"天籁小说"));

			//新笔趣阁
			List<StringKVDoc>extraInfos14=new ArrayList<>();
			extraInfos14.add(new StringKVDoc("章节错误,点此举报(免注册)5分钟内会处理,", ""));
			extraInfos14.add(new StringKVDoc(" 举报后请耐心等待,并刷新页面。", ""));
			parserMap.put(30,new DataParserDoc(30,Arrays.asList("https://www.xsbiquge.com"),"","search.php","","div[id=content]",extraInfos14,true,"新笔趣阁"));


			List<StringKVDoc>extraInfos15=new ArrayList<>();
			parserMap.put(32,new DataParserDoc(32,Arrays.asList("https://www.biquxiashu.com"),"","/search.html?searchtype=novelname","","div[id=chaptercontent]",extraInfos15,true,"笔趣下书"));

			List<StringKVDoc>extraInfos16=new ArrayList<>();
			extraInfos16.add(new StringKVDoc("收藏【小米小说www.xiaomixiaoshuo.com】，热门网络小说无弹窗免费阅读！", ""));
			parserMap.put(31,new DataParserDoc(31,Arrays.asList("https://www.xiaomixiaoshuo.com"),"","/modules/article/search.php","","div[id=htmlContent]",extraInfos16,true,"米小说"));


			List<StringKVDoc>extraInfos17=new ArrayList<>();
			extraInfos17.add(new StringKVDoc("因某些原因，今天突然出现大量用户无法打开网页访问本站，请各位书友牢记本站域名www.bxwxorg.com(笔下文学首字母+org点com，bxwxorg.com)找到回家的路！",""));
			extraInfos17.add(new StringKVDoc("喜欢$bookName$请大家收藏：(www.bxwxorg.com)$bookName$笔下文学更新速度最快。",""));
			parserMap.put(6,new DataParserDoc(6,Arrays.asList("https://www.bxwxorg.com"),"","/search.html","","div[id=content]",extraInfos17,true,"笔下文学"));

			List<StringKVDoc> extraInfos18 = new ArrayList<>();
			extraInfos18.add(new StringKVDoc("收藏【笔趣读小说www.biqudu520.com】，无弹窗免费网络小说阅读网！", ""));
			extraInfos18.add(new StringKVDoc("正文", ""));
			extraInfos18.add(new StringKVDoc("一秒記住『趣÷阁♂趣÷读→』為您提供精彩小說閱讀。", ""));
			extraInfos18.add(new StringKVDoc("手机用户请浏览M.BiquDU.Tv阅读，更优质的阅读体验。", ""));
			parserMap.put(34, new DataParserDoc(34,
					Arrays.asList("https://www.biqudu520.com"), "",
					"/modules/article/search.php", "", "div[id=htmlContent]",
					extraInfos18, true, "笔趣读"));
			new ParserConfig(parserMap);
		} else {
			// When a config is loaded, only its entries are used; none of the built-in defaults
			// are merged in.
			parserMap.putAll(parserConfig.getParserMap());
		}
	}

	public synchronized static void ClearCache() {
		
	}

	/**
	 * 书籍缓存目录路径
	 */
	public static String bookCachePath(String dbId, String srcId) {
		// The source id takes part in the directory name, so two sources of the same book in the
		// database get separate cache directories.
		return PathUtil.INSTANCE.BookCachePathSafty(App.INSTANCE) + "/" + dbId + "x" + IDUtil.shortID(srcId);
	}

	public static String bookImageCachePath(String dbId, String srcId) {
		// Images of a book are kept in an "img" folder inside that book's cache directory.
		return PathUtil.INSTANCE.BookCachePathSafty(App.INSTANCE) + "/" + dbId + "x" + IDUtil.shortID(srcId) + "/img";
	}

	public static String chapterCacheName(String srcId, String chapterId) {
		// Type 260 has no registered fetcher class, so the lookup below would also end in the
		// "un_" name; this prefix check only skips that lookup. A null srcId throws here.
		if (srcId.startsWith("260__")) {
			return "un_" + PathUtil.formatStringForPath(chapterId) + ".cc";
		} else {
			try {
				// Builds and initializes a full fetcher just to read its type; for a srcId such as
				// "26__abc" and chapter "100" the name becomes the fetcher's type, "_", the
				// path-formatted "100" and ".cc".
				BaseBookContentFetcher fetcher = getContentFetcher(srcId);
				return fetcher.getType() + "_" + PathUtil.formatStringForPath(chapterId) + ".cc";
			} catch (BookParamErrorException | FormatUnsupportedException e) {
				// Malformed or unsupported source ids still get a usable name, so cache paths
				// never fail on them.
				return "un_" + PathUtil.formatStringForPath(chapterId) + ".cc";
			}
		}
	}

	public static String chapterCachePath(String dbId, String srcId, String chapterId) {
		return bookCachePath(dbId, srcId) + "/" + chapterCacheName(srcId, chapterId);
	}

	public static boolean checkBookMetaValided(BookData bd) throws BookParamErrorException,
			FormatUnsupportedException {
		// getContentFetcher throws instead of returning null, so the false return is reached only
		// through the fetcher's own check.
		BaseBookContentFetcher fetcher = getContentFetcher(bd.getSrcId());
		if (fetcher != null) {
			return fetcher.checkBookMetaDataValided(bd);
		}
		return false;
	}

	/**
	 * A null book counts as not cached; a null chapter is not guarded and throws.
	 */
	public static boolean hasChapterCached(BookData bd, Chapter chapter) {
		if (bd == null)
			return false;

		File f = new File(chapterCachePath(bd.getDbIdSafty(), bd.getSrcId(), chapter.getId()));
		// A file of zero or one byte is treated as absent, so an empty or truncated write does not
		// count as a cached chapter.
		return f.exists() && f.length() > 1;
	}

	/**
	 * 从缓存读取章节内容
	 * @param bd
	 * @param chapter
	 * @throws ChapterContentErrorException
	 */
	public static ChapterContentCache loadChapterContentFromCache(BookData bd, Chapter chapter) throws ChapterContentErrorException {
		// Checked first so a missing file yields the same exception as a bad read below.
		if (!hasChapterCached(bd, chapter)) {
			throw new ChapterContentErrorException(chapter);
		}

		ChapterContentCache temp = null;

		try {
			String cache = FileHelper.readFiletoString(chapterCachePath(bd.getDbIdSafty(), bd.getSrcId(), chapter.getId()), "utf-8");
			temp = new Gson().fromJson(cache, ChapterContentCache.class);
			// The chapter passed in is attached to the parsed object after Gson fills the stored
			// fields.
			temp.chapterBean = chapter;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ChapterContentErrorException(chapter);
		}

		// A read or Gson failure is reported as ChapterContentErrorException, the same as a
		// missing file.
		if (temp != null && temp.contentMode == 1) {
			// Content mode 1 means chaptercontent holds a JSON array of nodes instead of plain
			// text.
			List<BaseNode> ns = new ArrayList<BaseNode>();
			try {
				// Two ideographic spaces are not skipped as whitespace by JSONArray, so their
				// first occurrence is removed before parsing; the text is also trimmed.
				JSONArray jnodes = new JSONArray(temp.chaptercontent.trim().replaceFirst("　　", ""));

				for (int i = 0; i < jnodes.length(); i++) {
					// Entries that BaseNode.from turns into null are dropped instead of failing
					// the chapter.
					BaseNode node = BaseNode.from(jnodes.optJSONObject(i));
					if (node != null) {
						ns.add(node);
					}
				}
				temp.addData(ns);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return temp;
	}
	
	/**
	 * 把图片节点加载出来，以便滑动的时候好看 此处的结构会变化呢，用的是一个副本
	 * @param cc
	 */
	public static void preload(ChapterContentCache cc) {
		// Works on a copy of the node list so the iteration is not disturbed if cc.nodes changes
		// while images are requested.
		if (cc != null && cc.contentMode == 1 && cc.nodes != null) {
			BaseNode bn;
			ArrayList<BaseNode> nodes = new ArrayList<BaseNode>(cc.nodes);
			Iterator<BaseNode> iterator = nodes.iterator();
			while (iterator.hasNext()) {
				bn = iterator.next();
				
				// Type 1 nodes are treated as images; the cast depends on that pairing.
				if (bn.type == 1) {
					XMViewUtil.preloadImage(App.INSTANCE, ((ImageNode)bn).uri);
				}
			}
		}
	}
	
	/**
	 * Writes each char as two bytes, low byte first, i.e. UTF-16LE without a byte order mark: 'A'
	 * (0x0041) gives 0x41, 0x00. A null input throws inside the try and yields an empty array.
	 */
	public static byte[] convertChapterContent(String s) {
		byte[] ret = new byte[0];
		try {
			ret = new byte[s.length() * 2];
	        for (int i = 0; i < s.length(); i++) {
	            char x = s.charAt(i);
	            ret[i * 2 + 0] = (byte) (x & 0xFF);
	            ret[i * 2 + 1] = (byte) ((x >> 8) & 0xFF);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return ret;
    }

	/**
	 * 从网络获取章节内容
	 * @param bd
	 * @param chapter
	 * @throws NetErrorTimeoutException
	 * @throws ChapterContentErrorException
	 * @throws BookOffLineException
	 * @throws DirectoryNotFoundException
	 * @throws FormatUnsupportedException
	 * @throws BookParamErrorException
	 * @throws BikooServerBusyException
	 */
	public static void getChapterContentFromNetSync(BookData bd, Chapter chapter) throws NetErrorTimeoutException,
			ChapterContentErrorException, BookOffLineException, DirectoryNotFoundException, FormatUnsupportedException,
			BookParamErrorException, BikooServerBusyException {
		// An already cached chapter is returned without any network call.
		if (hasChapterCached(bd, chapter)) {
			return;
		}

		BaseBookContentFetcher fetcher = getContentFetcher(bd.getSrcId());
		if (fetcher != null) {
			try {
				fetcher.getChapterContentFromNetAndSaveSync(bd, chapter);
			} catch (NetErrorResourceNotFoundException e) {
				// A missing resource is reported as bad chapter content, the same as every other
				// failure of this method.
				throw new ChapterContentErrorException(chapter);
			}
			System.gc();
		}

		// Success is judged by the cache file, not by the fetcher returning normally: a fetch that
		// writes nothing usable still throws.
		if (!hasChapterCached(bd, chapter)) {
			throw new ChapterContentErrorException(chapter);
		}

	}

	/**
	 * 批量下载用
	 * @param bd
	 * @param chapter
	 * @throws NetErrorTimeoutException
	 * @throws ChapterContentErrorException
	 * @throws BookOffLineException
	 * @throws DirectoryNotFoundException
	 * @throws FormatUnsupportedException
	 * @throws BookParamErrorException
	 * @throws BikooServerBusyException
	 */
	public static void getChapterContentFromNetSyncForBatchDownload(BookData bd, Chapter chapter)
			throws NetErrorTimeoutException, ChapterContentErrorException, BookOffLineException,
			DirectoryNotFoundException, FormatUnsupportedException, BookParamErrorException, BikooServerBusyException {
		// Same flow as getChapterContentFromNetSync, but calls the fetcher's batch-download
		// variant.
		if (hasChapterCached(bd, chapter)) {
			return;
		}
		BaseBookContentFetcher dpis = getContentFetcher(bd.getSrcId());
		if (dpis != null) {
			try {
				dpis.getChapterContentFromNetSyncForBatchDownload(bd, chapter);
			} catch (NetErrorResourceNotFoundException e) {
				throw new ChapterContentErrorException(chapter);
			}
			System.gc();
		}

		if (!hasChapterCached(bd, chapter)) {
			throw new ChapterContentErrorException(chapter);
		}

	}

	/**
	 * 获取书籍的目录文件名
	 * @param dbId
	 * @param srcId
	 */
	public static String dirCachePath(String dbId, String srcId) {
		// The chapter directory lives as "dir.txt" inside the book's cache directory.
		return bookCachePath(dbId, srcId) + "/dir.txt";
	}

	/**
	 * 获取章节列表的缓存
	 * @param dbId
	 * @param srcId
	 */
	public static List<String> listAllChapterCacheFileNames(String dbId, String srcId) {
		// Only chapter cache files (".cc") are listed; the image folder and "dir.txt" are
		// excluded.
		String[] f = new File(bookCachePath(dbId, srcId)).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(".cc");
			}
		});

		// list returns null when the directory does not exist or cannot be read, which becomes an
		// empty list.
		if (f != null) {
			// The result of Arrays.asList is fixed-size, so callers cannot add or remove from it.
			return Arrays.asList(f);
		} else {
			return new ArrayList<String>();
		}
	}

	/**
	 * 获取书籍信息
	 * @param bookId
	 * @throws BookParamErrorException
	 * @throws FormatUnsupportedException
	 * @throws NetErrorTimeoutException
	 * @throws BookOffLineException
	 * @throws BikooServerBusyException
	 */
	public static BookData getServerBook(String bookId) throws BookParamErrorException, FormatUnsupportedException,
			NetErrorTimeoutException, BookOffLineException, BikooServerBusyException {
		// The id must carry the "type__" prefix; otherwise getContentFetcher throws before any
		// network call.
		BookData _ret = null;
		BaseBookContentFetcher dpis = getContentFetcher(bookId);
		if (dpis != null) {
			_ret = dpis.getBook(bookId);
		}
		return _ret;
	}

	/**
	 * 获取源书籍id
	 * @param dbId
	 * @throws BookParamErrorException
	 * @throws FormatUnsupportedException
	 */
	public static String getSourceBookId(String dbId) throws BookParamErrorException,
			FormatUnsupportedException {
		// Resolves the fetcher from the id's type prefix and lets it extract the source's own book
		// id.
		BaseBookContentFetcher dpis = getContentFetcher(dbId);
		if (dpis == null) {
			throw new BookParamErrorException(dbId);
		}
		return dpis.getSourceBookId(dbId);
	}

	/**
	 * 保存章节缓存
	 * @param chapterContent
	 */
	public static boolean saveChapterContentCache(ChapterContentCache chapterContent) {

		try {
			// The file path comes from dbId, srcbookid and chapterid, so the loader must use the
			// same source id to find it, since that id also picks the type prefix of the file
			// name.
			String json = new Gson().toJson(chapterContent);
			byte[] b = json.getBytes("utf-8");
			FileHelper.writeFromBuffer(chapterCachePath(chapterContent.dbId, chapterContent.srcbookid, chapterContent.chapterid), b);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * A negative type cannot come from getBookType, whose pattern accepts only digits before "__",
	 * so bad ids fail inside getBookType itself.
	 */
	public static BaseBookContentFetcher getContentFetcher(String url) throws BookParamErrorException, FormatUnsupportedException {
		int bookType = BookContentFetcherCollection.getBookType(url);
		if (bookType < 0) {
			throw new BookParamErrorException(url);
		}

		return getContentFetcher(bookType);
	}


	/**
	 * 根据解析线程获取适合解析器（策略模式）
	 * @param bookType
	 * @throws FormatUnsupportedException
	 */
	public static BaseBookContentFetcher getContentFetcher(int bookType) throws FormatUnsupportedException {
		// Every call creates a new instance by reflection, so fetchers share no state between
		// calls; the class needs an accessible no-argument constructor.
		Class<? extends BaseBookContentFetcher> _type = parserClazzes.get(bookType);
		if (_type != null) {
			BaseBookContentFetcher ret = null;
			try {
				ret = _type.newInstance();
			} catch (IllegalAccessException e) {
				// A failed instantiation leaves ret null and ends in FormatUnsupportedException
				// below, like an unregistered type.
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			DataParserDoc conf = null;
			conf = parserMap.get(bookType);

			// A registered class without a configuration entry is also reported as unsupported.
			if (conf != null) {
				if (ret != null) {
					ret.init(conf);

					return ret;
				}
			}
		}
		throw new FormatUnsupportedException(bookType);
	}

	/**
	 * Shape of the cached and bundled parser config read through Gson; the field starts as an
	 * empty map, so input without a parserMap field makes Init fall back to the defaults.
	 */
	public static final class ParserConfig implements Serializable {
		Map<Integer, DataParserDoc> parserMap = new LinkedHashMap<>();

		public Map<Integer, DataParserDoc> getParserMap() {
			return parserMap;
		}

		public void setParserMap(Map<Integer, DataParserDoc> parserMap) {
			this.parserMap = parserMap;
		}

		public ParserConfig() {

		}

		public ParserConfig(Map<Integer, DataParserDoc> parserMap) {
			this.parserMap = parserMap;
		}

	}

	/**
	 * 获取书籍内部的
	 * @param url
	 * @return 其实是一个 doc.key int的code值
	 * @throws BookParamErrorException
	 */
	public static int getBookType(String url) throws BookParamErrorException {
		// The id must be digits, "__", then at least one more character: "26__12345" gives 26, and
		// "26__a__b" also gives 26 since the first "__" ends the prefix.
		if (!TextUtils.isEmpty(url) && url.matches("\\d+__[\\s\\S]+")) {
			try {
				return Integer.parseInt(url.substring(0, url.indexOf("__")));
			} catch (Exception e) {
				throw new BookParamErrorException(url);
			}
		} else {
			throw new BookParamErrorException(url);
		}
	}

	public static ListBookMsg doSearch(int threadId, String key, String prevKey, int page) throws FormatUnsupportedException, NetErrorTimeoutException, NetErrorServerBusyException, NetErrorResourceNotFoundException, BikooServerBusyException {
		ListBookMsg ret = null;
		BaseBookContentFetcher decoder = BookContentFetcherCollection.getContentFetcher(threadId);
		// A source with search disabled gets an empty result instead of an exception.
		if (decoder.searchEnabled()) {
			ret = decoder.doSearch(key, prevKey, page);
		} else {
			ret = new ListBookMsg();
		}
		return ret;
	}

	/**
	 * The chapter the reader is on (startData's chapter), fetched from the book's source and read
	 * back from the cache. With useCache a chapter already cached is not fetched again; without it
	 * the fetch always runs and its result replaces the cached copy.
	 */
	public static ChapterContentCache getReadingChapterContentFromNet(BookData bd, ReadStartData startData, boolean useCache)
			throws NetErrorTimeoutException, ChapterContentErrorException, BookOffLineException, DirectoryNotFoundException,
			FormatUnsupportedException, BookParamErrorException, BikooServerBusyException {
		// A null startData leads to the exception with a null chapter.
		Chapter chapter = startData != null ? startData.getStartChapter() : null;
		if (bd == null || chapter == null) {
			throw new ChapterContentErrorException(chapter);
		}
		if (useCache) {
			getChapterContentFromNetSync(bd, chapter);
		} else {
			try {
				// This path skips the cached check and always fetches; if nothing is written,
				// loadChapterContentFromCache below throws.
				getContentFetcher(bd.getSrcId()).getChapterContentFromNetAndSaveSync(bd, chapter);
			} catch (NetErrorResourceNotFoundException e) {
				throw new ChapterContentErrorException(chapter);
			}
		}
		return loadChapterContentFromCache(bd, chapter);
	}

	/**
	 * API-source books (258) only: the reading chapter's text as the site behind url has it. It is
	 * saved as the chapter's cache, so it replaces the text shown before.
	 */
	public static ChapterContentCache tryGetChapterContentFromChapterUrl(ReadStartData startData, ChapterUrl url, String bookId)
			throws NetErrorTimeoutException, ChapterContentErrorException, NetErrorResourceNotFoundException,
			BikooServerBusyException, BookParamErrorException, FormatUnsupportedException {
		Chapter chapter = startData != null ? startData.getStartChapter() : null;
		if (chapter == null || url == null) {
			throw new ChapterContentErrorException(chapter);
		}
		ChapterContentMsg msg;
		try {
			// The book id is turned into the source's own id before the request; an I/O failure is
			// reported as a timeout.
			msg = WellevelRepo.getWorkingWellevelRepo().chapterContentWithUrl(getSourceBookId(bookId), chapter.getId(), url.getChapterurl());
		} catch (IOException e) {
			throw new NetErrorTimeoutException();
		}
		// Only a reply with success equal to 1 and chapter info counts as a result.
		if (msg == null || msg.success != 1 || msg.chapterinfo == null) {
			throw new ChapterContentErrorException(chapter);
		}
		ChapterContentCache cache = new ChapterContentCache();
		// dbId and bookId here must match what the reader later passes to
		// loadChapterContentFromCache, or the saved file will not be found.
		cache.dbId = startData.getDbId();
		cache.srcbookid = bookId;
		cache.chapterid = chapter.getId();
		cache.chaptername = msg.chapterinfo.chaptername;
		// The raw text is run through ContentUtils.formatParagraph before it is stored.
		cache.chaptercontent = ContentUtils.formatParagraph(msg.chapterinfo.chaptercontent);
		cache.chapterurl = url.getChapterurl();
		cache.currentchapterurl = msg.chapterinfo.currentchapterurl;
		if (msg.chapterinfo.chapterurllist != null) {
			cache.chapterurllist.addAll(msg.chapterinfo.chapterurllist);
		}
		saveChapterContentCache(cache);
		return cache;
	}

	public static long getCallbackIntervalTime(String dbId) {
		try {
			return BookContentFetcherCollection.getContentFetcher(dbId).getCallbackIntervalTime();
		} catch (BookParamErrorException e) {
			e.printStackTrace();
		} catch (FormatUnsupportedException e) {
			e.printStackTrace();
		}
		// Falls back to 2 when the id has no resolvable fetcher; the unit is whatever the
		// fetchers' getCallbackIntervalTime uses.
		return 2;
	}
}
