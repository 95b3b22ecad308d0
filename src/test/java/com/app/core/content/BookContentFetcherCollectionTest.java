package com.app.core.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.app.core.content.bqd.BQD520BookContentFetcher;
import com.app.core.content.d1d.Du1DuBookContentFetcher;
import com.app.core.content.dingd.BQXSBookContentFetcher;
import com.app.core.content.s3.SplitDirInfo;
import com.app.core.content.zssq.ApiBookContentFetcher;
import com.app.core.exception.BookParamErrorException;
import com.app.core.exception.FormatUnsupportedException;
import com.app.core.vo.ListBook;
import com.app.core.vo.ListBookMsg;
import com.wellevel.db.BookData;
import com.wellevel.db.RecommendBook;
import com.wellevel.service.AppRepo;
import com.wellevel.ui.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fetcher choice by book id, and one scraping fetcher over the local site (stubs/server/sites.js). */
@RunWith(RobolectricTestRunner.class)
public class BookContentFetcherCollectionTest {

    @Test
    public void fetcherIsChosenByTheIdPrefix() throws Exception {
        assertTrue(BookContentFetcherCollection.getContentFetcher("258__1002") instanceof ApiBookContentFetcher);
        assertTrue(BookContentFetcherCollection.getContentFetcher("32__1002") instanceof BQXSBookContentFetcher);
        try {
            BookContentFetcherCollection.getContentFetcher("1002");
            fail();
        } catch (BookParamErrorException expected) {
        }
        try {
            BookContentFetcherCollection.getContentFetcher("999__1002");
            fail();
        } catch (FormatUnsupportedException expected) {
        }
    }

    /** Site 32's fetcher, configured by the parser config the app downloads (pointing it at the local site). */
    @Test
    public void scrapingFetcherParsesSearchBookDirectoryAndChapterPages() throws Exception {
        BQXSBookContentFetcher fetcher = new BQXSBookContentFetcher();
        fetcher.init(new AppRepo().parserConfig().getParserMap().get(32));
        ListBook hit = fetcher.doSearch("云海", null, 1).getData().get(0);
        assertEquals("云海剑歌", hit.getTitle());
        BookData book = fetcher.getBook(hit.getBookid());
        assertEquals("沈孤鸿", book.getAuthor());
        SplitDirInfo dir = fetcher.getSplitDirectoryFromNetSync(book, null);
        assertEquals(4, dir.getData().size());
        assertEquals("第一章 断剑", dir.getData().get(0).getName());
        fetcher.getChapterContentFromNetAndSaveSync(book, dir.getData().get(0));
        String text = BookContentFetcherCollection.loadChapterContentFromCache(book, dir.getData().get(0)).chaptercontent;
        assertTrue(text, text.length() > 20);
    }

    /** Site 3 marks a book finished unless its status says 连载 (still running). */
    @Test
    public void scrapingFetcherReadsTheFinishedStatus() throws Exception {
        Du1DuBookContentFetcher fetcher = new Du1DuBookContentFetcher();
        fetcher.init(new AppRepo().parserConfig().getParserMap().get(3));
        assertFalse(fetcher.getBook(fetcher.doSearch("青石巷", null, 1).getData().get(0).getBookid()).isFinished());
        assertTrue(fetcher.getBook(fetcher.doSearch("云海", null, 1).getData().get(0).getBookid()).isFinished());
    }

    /** Site 34's book page links other books: a link takes the cover of its own book when that book is stored. */
    @Test
    public void friendLinkTakesItsOwnBooksStoredCover() throws Exception {
        BQD520BookContentFetcher fetcher = new BQD520BookContentFetcher();
        fetcher.init(new AppRepo().parserConfig().getParserMap().get(34));
        BookData linked = fetcher.getBook("34__1001");
        BookData book = fetcher.getBook(fetcher.doSearch("云海", null, 1).getData().get(0).getBookid()); // its page links 1001
        String cover = null;
        for (RecommendBook link : App.INSTANCE.dbHelper.recommendBookDao().queryRecommendBooksByDBIdWithTextTag(book.getDbIdSafty())) {
            cover = link.getSrcId().equals(linked.getSrcId()) ? link.getCover() : cover;
        }
        assertEquals(linked.getCover(), cover);
    }

    /** Source 258 (the book API) asks the API for the caller's page: page 1 is the first page. */
    @Test
    public void apiSourceSearchGetsTheFirstPage() throws Exception {
        ListBookMsg found = BookContentFetcherCollection.doSearch(258, "云海", null, 1);
        assertEquals("云海剑歌", found.getData().get(0).getTitle());
    }
}
