package com.app.core.content;

public class BOOKTYPE {
  /**
   * The prefix starts with 260, the same number as BOOK_SRC_OPEN.
   */
  public static final String OPEN_BOOK_PREFIX = "260__";

  /**
   * Source codes are neither contiguous nor in order, and several sites share a label, so each new
   * code must differ from every value here.
   */
  public static final int BOOK_SRC_du1du = 3;//读嘟嘟
  public static final int BOOK_SRC_bixiange = 4;//笔下文学移动版
  public static final int BOOK_SRC_BLNovel = 16;//小说网
  public static final int BOOK_SRC_bxwx = 6;//笔下文学橙色版
  public static final int BOOK_SRC_ewenxue = 7;//E文学
  public static final int BOOK_SRC_bqg3 = 25;//笔趣阁
  public static final int BOOK_SRC_bqg = 26;//笔趣阁
  public static final int BOOK_SRC_bqd = 27;//顶点小说
  public static final int BOOK_SRC_dingd = 28;//顶点小说
  public static final int BOOK_SRC_tl = 29;//笔趣阁
  public static final int BOOK_SRC_xbqg = 30;
  public static final int BOOK_SRC_xiaomi = 31;
  public static final int BOOK_SRC_bqxs = 32;//笔趣阁

  public static final int BOOK_SRC_xdingd = 33;//笔趣阁 xdingd
  public static final int BOOK_SRC_bqd520 = 34;//笔趣阁 bqd520


  public static final int BOOK_SRC_xqiuShu = 19;//新求书
  public static final int BOOK_SRC_xquge = 23;//新求书 xquge
  public static final int BOOK_SRC_JJ = 9;//JJ 晋江文学

  /**
   * Codes from 257 up are kept apart from the site codes below 100.
   */
  public static final int BOOK_SRC_S3_SPLIT = 257;//S3上的分片书籍
  public static final int BOOK_SRC_S3_SPLIT_2 = 259;//S3上的分片书籍
  public static final int BOOK_SRC_API = 258;//都要接口调用来实现书籍内容的书籍。这部分必须要提供uri
  public static final int BOOK_SRC_OPEN = 260;//分潤書
}
