/*
 * Plain data holders with public fields describing pages, books, chapters, lists, H5 downloads and
 * purchase items. JsReadInfo turns its fields into a Chapter and a Book whose URL is the book ID
 * without its prefix. JsSkuItem reports whether its item type is in-app.
 */
package com.app.core.js;

import android.text.TextUtils;

import com.app.core.content.Chapter;

import io.allarix.biko.data.entities.Book;

import java.io.Serializable;

public class JsVo {

    public static class JSPageData implements Serializable {
        public String pagePath;
        public String title;
    }

    public static class JsReadInfo implements Serializable {
        public int hasDir;
        public String bookId;
        public String dirId;
        public String title;
        public String author;
        public int chapterCount;
        public String origin;
        public String chapterId;
        public String chapterName;
        public String chapterUrl;
        public int chapterIdx = 0;

        /**
         * Volume flags are off and the parent ID is empty; chapterIdx falls back to 0 when never
         * set.
         */
        public Chapter getReadChapter() {
            Chapter chapter = new Chapter();
            chapter.setId(chapterId);
            chapter.srcBookId = bookId;
            chapter.volFlag = false;
            chapter.isVol = false;
            chapter.p_id = "";
            chapter.setName(chapterName);
            chapter.setUrl(chapterUrl);
            chapter.setIdx(chapterIdx);
            return chapter;
        }

        /**
         * bookId must not be null, since startsWith is called on it directly. A null or empty
         * origin becomes an empty string.
         */
        public Book toBook() {
            Book book = new Book();
            book.setTocUrl("");
            book.setName(title);
            book.setAuthor(author);
            if (TextUtils.isEmpty(origin)) {
                book.setOrigin("");
            } else {
                book.setOrigin(origin);
            }
            book.setTocUrl("");
            // strip the js-book id prefix
            if (bookId.startsWith("260__")) {
                // e.g. "260__123" becomes "123". IDs without the prefix are used as the URL
                // unchanged.
                book.setBookUrl(bookId.replace("260__", ""));
            } else {
                book.setBookUrl(bookId);
            }
            return book;
        }

    }

    public static class JsDLReadBook implements Serializable {
        public String bookId;
        public String title;
        public Chapter chapter;
    }

    public static class JsBookInfo implements Serializable {
        public int hasDir;
        public String dirId;
        public String bookId;
        public String title;
        public String author;
        public int chapterCount;
        public String origin;
    }

    public static class JsListInfo implements Serializable {
        public String id;
        public int urlType = 0;
        public String ltype;
        public String title;
    }

    public static class JsDLH5 implements Serializable {
        public String h5;
        public String title;
    }

    public static class JsRewardItem implements Serializable {
        public int price;
        public String sku;
        public String payload;
    }

    public static class JsSkuItem implements Serializable {
        public int price;
        public String sku;
        /**
         * Defaults to "inapp", so an item that never sets skuType counts as in-app.
         */
        public String skuType = "inapp";
        public String payload;

        public boolean isInAppType() {
            // Compares against the constant first, so a null skuType gives false instead of
            // throwing.
            return "inapp".equals(skuType);
        }
    }
}
