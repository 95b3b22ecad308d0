/*
 * Room entity for the t_cachebook table that caches one book's metadata, and also the adapter that
 * lets that cached row act as a BaseBook. Factory methods build a row from BookDataDao or S3Book,
 * toBookDataDao writes it back, and toBook and toListBook project it into a Book and a list item.
 * srcId is the key and also carries the book URL: setBookUrl adds a "260__" prefix, which
 * getBookUrl, toBook and getOriginOrder strip or test. dbId is derived from title and author
 * through NodeIdUtil, and is filled lazily when missing.
 */
package com.wellevel.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.app.core.content.Chapter;
import com.app.core.js.UriHelper;
import com.app.core.utils.TimeUtil;
import com.app.core.vo.ListBook;
import com.app.core.vo.S3Book;
import com.app.core.vo.SectionInfo;
import com.aws.dao.BookDataDao;
import com.wellevel.reader.node.NodeIdUtil;

import io.allarix.biko.data.entities.BaseBook;
import io.allarix.biko.data.entities.Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Non-primitive columns (section and chapter lists, single chapters) are stored through the
 * converter classes listed here. Room cannot build the schema for a field whose type has no
 * matching converter.
 */
@Entity(tableName = "t_cachebook")
@TypeConverters({ArrayConverters.class, ChapterConverters.class, ChapterListConverters.class, SectionArrayConverters.class})
public class BookData implements Serializable, BaseBook {

    // Primary key and book URL in one: for BaseBook access it holds the URL with the "260__"
    // prefix that setBookUrl adds. It has no initial value, so it must be set before the row is
    // inserted and before getBookUrl, getOriginOrder or toBook run, since those dereference it.
    @NonNull
    @PrimaryKey
    public String srcId;

    @ColumnInfo
    public String title;

    @ColumnInfo
    public String brief;

    @ColumnInfo
    public String author;

    /**
     * 数据库ID
     */
    @ColumnInfo
    public String dbId;

    @ColumnInfo
    public String tocUrl = "";

    @ColumnInfo
    public String cover = "";
    @ColumnInfo
    public  boolean hasDir;

    @ColumnInfo
    public String retention;
    @ColumnInfo
    public int newChapterCount;
    @ColumnInfo
    public long lastUpdateTime;
    @ColumnInfo
    public String cateName;
    @ColumnInfo
    public boolean finished;
    @ColumnInfo
    public int chaptercount;
    @ColumnInfo
    public int words;
    @ColumnInfo
    public int src_type;
    @ColumnInfo
    public String downloadUrl;
    @ColumnInfo
    public String infoUrl;

    @ColumnInfo
    public String infoHtml = "";

    @ColumnInfo
    public String tocHtml = "";
    @ColumnInfo
    public String dirUrl;
    @ColumnInfo
    public String dirId;

    // Starts at -1. fromS3Book never sets it, so rows built from an S3Book keep -1, while
    // fromBookDao copies the DAO's value.
    @NonNull
    @ColumnInfo
    public int tagId = -1;

    @ColumnInfo
    public int sortid;

    @ColumnInfo
    public int usercount;

    @ColumnInfo
    public String score;

    @ColumnInfo
    public int type = 0;

    @ColumnInfo
    public String origin = "";

    @ColumnInfo
    public long lastSyncTime = 0;

    // Starts as an empty list. fromBookDao keeps that list when the DAO has no section info, but
    // fromS3Book assigns whatever getSection_info returns.
    @ColumnInfo
    public List<SectionInfo> sections = new ArrayList<>();

    @ColumnInfo
    public String authorId = "";

    // toListBook uses only its first element. None of the conversion methods fill it, so it is set
    // only through setLastestChapters.
    @ColumnInfo
    public List<Chapter> lastestChapters = new ArrayList<>();

    @ColumnInfo
    public Chapter first_chapter;

    @ColumnInfo
    public Chapter last_chapter;
    @ColumnInfo
    public String first_dir = "";
    @ColumnInfo
    public String last_dir = "";

    // Copies a BookDataDao into a new row. lastSyncTime is reset to 0, and dbId is computed from
    // title and author rather than read. authorId, tocUrl and the HTML fields keep their initial
    // values, and sections keeps its initial list when the DAO has none.
    public static BookData fromBookDao(BookDataDao dao) {
        BookData res = new BookData();
        res.srcId = dao.getBookid();
        res.title = dao.getTitle();
        res.cover = dao.getCover();
        res.brief = dao.getBrief();
        res.downloadUrl = dao.getDownloadUrl();
        res.finished = dao.isFinished();
        res.author = dao.getAuthor();
        res.src_type = dao.getSrc_type();
        res.tagId = dao.getTagId();
        res.words = dao.getWords();
        res.chaptercount = dao.getChaptercount();
        res.dirId = dao.getDirId();
        res.lastUpdateTime = dao.getLastUpdateTime();
        res.cateName = dao.getCateName();
        res.lastSyncTime = 0;
        res.dbId = NodeIdUtil.prefixedShortId(dao.getTitle(), dao.getAuthor());
        res.hasDir = dao.isHasDir();
        res.newChapterCount = dao.getNewChapterCount();
        res.infoUrl = dao.getInfoUrl();
        if (dao.getSection_info() != null) {
            res.setSections(dao.getSection_info());
        }
        res.first_chapter = dao.first_chapter;
        res.last_chapter = dao.last_chapter;
        res.first_dir = dao.first_dir;
        res.last_dir = dao.last_dir;
        res.origin = dao.origin;
        return res;
    }

    // Builds a row from an S3Book. Several fields are fixed rather than read from the source:
    // downloadUrl and infoUrl become empty, hasDir becomes true and newChapterCount becomes 0.
    // This is the only factory that fills authorId.
    public static BookData fromS3Book(final S3Book book) {
        BookData res = new BookData();
        res.srcId = book.getBookid();
        res.title = book.getTitle();
        res.cover = book.getCover();
        res.brief = book.getBrief();
        res.downloadUrl = "";
        res.finished = book.isFinished();
        res.author = book.getAuthor();
        res.src_type = book.getSrc_type();
        res.words = book.getWords();
        res.chaptercount = book.getChaptercount();
        res.dirId = book.getDirId();
        res.lastUpdateTime = book.getLastUpdateTime();
        res.cateName = book.getCatename();
        res.lastSyncTime = 0;
        res.dbId = NodeIdUtil.prefixedShortId(book.getTitle(), book.getAuthor());
        res.hasDir = true;
        res.newChapterCount = 0;
        res.infoUrl = "";
        res.setAuthorId(book.getAuthor_id());
        res.setSections(book.getSection_info());
        res.first_chapter = book.getFirst_chapter();
        res.last_chapter = book.getLast_chapter();
        res.first_dir = book.getFirst_dir();
        res.last_dir = book.getLast_dir();
        res.origin = book.getOrigin();
        return res;
    }

    // Writes the row back into a BookDataDao. lastUpdateTime and lastSyncTime are stamped with the
    // current time rather than copied, hasDir is forced to true and newChapterCount to 0.
    // sections, authorId, dbId and lastestChapters are not carried over.
    public static BookDataDao toBookDataDao(BookData data) {
        BookDataDao res = new BookDataDao();
        res.setBookid(data.getSrcId());
        res.setTitle(data.getTitle());
        res.setCover(data.getCover());
        res.setBrief(data.getBrief());
        res.setDownloadUrl(data.getDownloadUrl());
        res.setFinished(data.isFinished());
        res.setAuthor(data.getAuthor());
        res.setSrc_type(data.getSrc_type());
        res.setTagId(data.getTagId());
        res.setWords(data.getWords());
        res.setChaptercount(data.getChaptercount());
        res.setDirId(data.getDirId());
        res.setLastUpdateTime(TimeUtil.getTimeInSeconds());
        res.setCateName(data.getCateName());
        res.setLastSyncTime(TimeUtil.getTimeInSeconds());
        res.setHasDir(true);
        res.setNewChapterCount(0);
        res.setInfoUrl(data.getInfoUrl());
        res.first_chapter = data.first_chapter;
        res.last_chapter = data.last_chapter;
        res.first_dir = data.first_dir;
        res.last_dir = data.last_dir;
        res.origin = data.origin;
        return res;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    @NotNull
    @Override
    public String getBookUrl() {
        // Strips the prefix that setBookUrl adds, so srcId "260__abc" gives "abc". String.replace
        // removes every occurrence, not only a leading one, and a srcId without the prefix comes
        // back unchanged.
        return srcId.replace("260__", "");
    }

    public String getBrief() {
        return brief;
    }

    public String getCateName() {
        return cateName;
    }

    public int getChaptercount() {
        return chaptercount;
    }

    public String getCover() {
        // Runs the stored cover through formatImageUrl and then formatUrl, while getCoverUrl
        // applies only formatImageUrl. toListBook uses this double-formatted form, and toBook
        // passes the raw field.
        return UriHelper.formatUrl(UriHelper.formatImageUrl(cover));
    }

    @Nullable
    @Override
    public String getCoverUrl() {
        return UriHelper.formatImageUrl(cover);
    }

    public String getDbId() {
        return getDbIdSafty();
    }

    // Lazily derives dbId from title and author when it is null or empty, then keeps it. Later
    // calls return that same value even if title or author change. synchronized stops two threads
    // from computing and writing it at once; getDbId simply delegates here.
    @Override
    public synchronized String getDbIdSafty() {
        if(TextUtils.isEmpty(dbId)) {
            dbId = NodeIdUtil.prefixedShortId(title, author);
        }
        return dbId;
    }

    public String getDirId() {
        return dirId;
    }

    public String getDirUrl() {
        return dirUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Chapter getFirst_chapter() {
        return first_chapter;
    }

    public String getFirst_dir() {
        return first_dir;
    }

    @Nullable
    @Override
    public String getInfoHtml() {
        return infoHtml;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    @Nullable
    @Override
    public String getKind() {
        return cateName;
    }

    // These BaseBook members have no column behind them. getKindList and getVariableMap return a
    // new empty collection on each call, getWordCount returns an empty string, and putVariable,
    // setWordCount and setOriginOrder discard their input.
    @NotNull
    @Override
    public List<String> getKindList() {
        return new ArrayList<>();
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Chapter getLast_chapter() {
        return last_chapter;
    }

    public String getLast_dir() {
        return last_dir;
    }

    public List<Chapter> getLastestChapters() {
        return lastestChapters;
    }

    // BaseBook name maps onto the title column, just as kind maps onto cateName and coverUrl onto
    // cover. The BaseBook setters and the column setters therefore edit the same fields.
    @NotNull
    @Override
    public String getName() {
        return title;
    }

    public int getNewChapterCount() {
        return newChapterCount;
    }

    public String getOrigin() {
        // Turns a null origin into an empty string, so toBook never passes null here.
        return TextUtils.isEmpty(origin) ? "" : origin;
    }

    @Override
    public int getOriginOrder() {
        // Order depends only on the srcId prefix: "260__abc" gives 0, and any other srcId gives
        // -1.
        if (!srcId.startsWith("260__")) {
            return -1;
        }
        return 0;
    }

    public String getRetention() {
        return retention;
    }

    public String getScore() {
        return score;
    }

    public List<SectionInfo> getSections() {
        return sections;
    }

    public int getSortid() {
        return sortid;
    }

    @NonNull
    public String getSrcId() {
        return srcId;
    }

    public int getSrc_type() {
        return src_type;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getTocHtml() {
        return tocHtml;
    }

    public String getTocUrl() {
        return tocUrl;
    }

    public int getType() {
        return type;
    }

    public int getUsercount() {
        return usercount;
    }

    @NotNull
    @Override
    public HashMap<String, String> getVariableMap() {
        return new HashMap<>();
    }

    @Nullable
    @Override
    public String getWordCount() {
        return "";
    }

    public int getWords() {
        return words;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isHasDir() {
        return hasDir;
    }

    public boolean isUpdate() {
        // A book counts as updated only when it has new chapters and is not finished. A count of 3
        // with finished false gives true, a count of 3 with finished true gives false, and a count
        // of 0 gives false. resetUpdateFlag clears this by zeroing the count; a negative count
        // also counts as updated, since the test is != 0.
        if(newChapterCount != 0 && !finished) {
            return true;
        } else {
            return false;
        }
    }

    public void resetUpdateFlag() {
        newChapterCount = 0;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.author = authorName;
    }

    @Override
    public void setBookUrl(@NotNull String bookUrl) {
        // Stores the URL as srcId with the "260__" prefix, which makes getOriginOrder return 0;
        // getBookUrl and toBook strip the prefix again. This changes the primary key, so Room
        // treats the object as a different row.
        this.srcId = "260__" + bookUrl;
    }

    public BookData setBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public BookData setChaptercount(int chaptercount) {
        this.chaptercount = chaptercount;
        return this;
    }

    public BookData setCover(String cover) {
        this.cover = cover;
        return this;
    }

    @Override
    public void setCoverUrl(@Nullable String coverUrl) {
        this.cover = coverUrl;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public BookData setDirId(String dirId) {
        this.dirId = dirId;
        return this;
    }

    public void setDirUrl(String dirUrl) {
        this.dirUrl = dirUrl;
    }

    public BookData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setFirst_chapter(Chapter first_chapter) {
        this.first_chapter = first_chapter;
    }

    public void setFirst_dir(String first_dir) {
        this.first_dir = first_dir;
    }

    public BookData setHasDir(boolean hasDir) {
        this.hasDir = hasDir;
        return this;
    }

    @Override
    public void setInfoHtml(@Nullable String infoHtml) {
        this.infoHtml = infoHtml;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    @Override
    public void setKind(@Nullable String kind) {
        this.cateName = kind;
    }

    public BookData setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    public BookData setLastUpdateTime(long updated) {
        this.lastUpdateTime = updated;
        return this;
    }

    public void setLast_chapter(Chapter last_chapter) {
        this.last_chapter = last_chapter;
    }

    public void setLast_dir(String last_dir) {
        this.last_dir = last_dir;
    }

    public void setLastestChapters(List<Chapter> lastestChapters) {
        this.lastestChapters = lastestChapters;
    }

    @Override
    public void setName(@NotNull String name) {
        this.title = name;
    }

    public BookData setNewChapterCount(int newChapterCount) {
        this.newChapterCount = newChapterCount;
        return this;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public void setOriginOrder(int order) {}

    public void setRetention(String retention) {
        this.retention = retention;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSections(List<SectionInfo> sections) {
        this.sections = sections;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    public void setSrcId(@NonNull String srcId) {
        this.srcId = srcId;
    }

    public BookData setSrc_type(int src_type) {
        this.src_type = src_type;
        return this;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public BookData setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void setTocHtml(@Nullable String tocHtml) {
        this.tocHtml = tocHtml;
    }

    public void setTocUrl(String tocUrl) {
        this.tocUrl = tocUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    @Override
    public void putVariable(@NotNull  String key, @NotNull String value) {

    }

    public BookData setWords(int words) {
        this.words = words;
        return this;
    }

    @Override
    public void setWordCount(@Nullable String wordCount) {

    }

    public Book toBook() {
        // Projects the row into a Book. The URL loses its "260__" prefix, origin and the toc/info
        // fields turn null or empty into empty strings, and the cover goes in unformatted.
        Book book = new Book();
        book.setAuthor(author);
        book.setName(title);
        book.setBookUrl(srcId.replace("260__", ""));
        book.setOrigin(getOrigin());
        book.setCoverUrl(cover);
        book.setIntro(brief);
        book.setTocUrl(TextUtils.isEmpty(tocUrl) ? "" : tocUrl);
        book.setTocHtml(TextUtils.isEmpty(tocHtml) ? "" : tocHtml);
        book.setInfoHtml(TextUtils.isEmpty(infoHtml) ? "" : infoHtml);
        book.setIntro(brief);
        book.setKind(cateName);
        return book;
    }

    public ListBook toListBook() {
        ListBook listBook = new ListBook();
        listBook.setLastUpdateTime(getLastUpdateTime());
        listBook.setAuthor(getAuthor());
        listBook.setFinished(isFinished());
        listBook.setBrief(getBrief());
        List<Chapter> chapters = getLastestChapters();
        // Only the first chapter of lastestChapters becomes the item's latest chapter; a null or
        // empty list leaves it unset.
        if(chapters != null && !chapters.isEmpty()) {
            listBook.setLastestChapter(chapters.get(0));
        }
        listBook.setCover(getCover());
        listBook.setSrc_type(getSrc_type());
        listBook.setCateName(getCateName());
        listBook.setChaptercount(getChaptercount());
        listBook.setTitle(getTitle());
        // ListBook takes hasDir as a number: true becomes 1 and false becomes 0.
        listBook.setHasDir(hasDir ? 1 :0);
        listBook.setWords(getWords());
        listBook.setBookid(getSrcId());
        return listBook;
    }
}
