/*
 * Drives the search journeys through the real screens, starting each test from a fresh
 * MainActivity built by Run. The search helper types a keyword into SearchActivity and submits it.
 * Each test then follows the started intents screen by screen with Run.next or started. The list
 * is laid out with rows and the visible texts are polled with shows until the expected book,
 * author or chapter appears. The busy-line test also reads and replaces the working line in
 * WellevelRepo, which other code shares.
 */
package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.content.zssq.api.bean.ApiConfig;
import com.app.core.js.UriHelper;
import com.biko.reader.R;
import com.wellevel.service.WellevelRepo;
import com.wellevel.ui.open.OpenBookInfoActivity;
import com.wellevel.ui.open.chapterlist.OpenBookIndexActivity;
import com.wellevel.ui.search.OpenSearchResultActivity;
import com.wellevel.widget.XMViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10-J14: search screen, built-in and web-source search, book detail and chapter list; J18 switching a busy API line. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** The shelf tab's search icon opens the search screen, where a keyword is typed and searched. */
    private static SearchActivity search(String key, int siteId) throws Exception {
        // Run.main runs the app's base init again, so each search begins on a newly built main
        // screen.
        MainActivity main = Run.main();
        main.findViewById(R.id.search).performClick();
        // started is used rather than Run.next because other intents may already be queued on the
        // main screen ahead of SearchActivity.
        SearchActivity search = Run.open(SearchActivity.class, started(main, SearchActivity.class));
        EditText input = search.findViewById(R.id.edit_input);
        // The site choice is polled for up to 5 s because it becomes visible only after the screen
        // sets itself up; the test fails if it never shows.
        assertTrue(Run.until(() -> search.findViewById(R.id.rg_choose_site).isShown(), 5000));
        // siteId picks the search source: the tests below pass rb_1 for built-in results and rb_3
        // for web-source results.
        search.findViewById(siteId).performClick();
        input.setText(key);
        search.findViewById(R.id.iv_search).performClick();
        return search;
    }

    /** The intent {@code from} started for {@code type}, passing over others started before it (dialogs, services). */
    private static Intent started(Activity from, Class<?> type) {
        // A one-element array lets the lambda keep the match across polls, since a lambda cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        assertTrue(type.getName() + " not started", Run.until(() -> {
            // Drains the queue of started intents until a match turns up or the queue is empty;
            // any intent for another screen, or one with no component, is consumed and dropped, so
            // a later Run.next will not see it.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            // Returning false makes Run.until idle 50 ms and poll again, for up to 5 s in all.
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    private static RecyclerView rows(Activity activity, int id, int atLeast) {
        RecyclerView list = activity.findViewById(id);
        // Waits up to 10 s for the adapter to hold at least atLeast items, whether they arrive
        // from the main thread or a worker.
        assertTrue(Run.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast, 10000));
        // RecyclerView creates view holders only after layout, so it is measured and laid out in a
        // fixed 1000 by 4000 box; without this, findViewHolderForAdapterPosition(0) would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Whether the screen shows {@code text} (as given, or as the app's locale writes it), within 10 s. */
    private static boolean shows(Activity activity, String text) {
        return Run.until(() -> {
            String all = texts(activity.getWindow().getDecorView());
            // Both forms are checked because the app may show the text after converting it for its
            // locale.
            return all.contains(text) || all.contains(XMViewUtil.localeString(text));
        }, 10000);
    }

    private static String texts(View view) {
        // A view that is not VISIBLE adds nothing, and neither does its subtree, so only text a
        // user could see is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each TextView's text ends with "|", so the texts "a" and "b" give "a|b|" and never join
        // into a false match such as "ab".
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void searchScreenKeepsKeywordInHistoryAndOpensBuiltInResults() throws Exception {
        SearchActivity search = search("云海", R.id.rb_1);
        SearchResultListActivity results = Run.next(search, SearchResultListActivity.class);
        assertEquals("云海", results.getIntent().getStringExtra("searchKey"));
        // The intent must carry 258 as the search type; getIntExtra falls back to 0 if the extra
        // is missing.
        assertEquals(258, results.getIntent().getIntExtra("searchType", 0));
        // The history list belongs to the search screen, which still holds the keyword after the
        // result screen has opened.
        RecyclerView history = rows(search, R.id.v_flowlayout, 1);
        assertEquals(XMViewUtil.localeString("云海"), ((TextView) history.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    @Test
    public void builtInSearchListsMatchingBooksAndOpensDetailAndChapters() throws Exception {
        SearchActivity search = search("云海", R.id.rb_1);
        SearchResultListActivity results = Run.next(search, SearchResultListActivity.class);
        RecyclerView list = rows(results, R.id.recyle_view, 1);
        assertTrue(shows(results, "云海剑歌"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NovelDetailActivity detail = Run.next(results, NovelDetailActivity.class);
        assertTrue(shows(detail, "沈孤鸿"));
        detail.findViewById(R.id.txt_dir).performClick();
        BookIndexActivity index = Run.next(detail, BookIndexActivity.class);
        assertTrue(shows(index, "第四章 问剑"));
    }

    /**
     * J18: the book API answers busy on the app's line (stubs/server: a key ending in "!busy"); the result
     * screen offers the other lines the start-up config listed, and the search runs again on the one chosen.
     */
    @Test
    public void busyApiLineOffersOtherLinesAndRetriesOnTheChosenOne() throws Exception {
        MainActivity main = Run.main();
        // The start-up config must list more than one line, or there would be no other line to
        // switch to.
        assertTrue("lines fetched at start", Run.until(() -> App.INSTANCE.loadCacheApiConfig().getConfigList().size() > 1, 10000));
        assertTrue("asked for over https", App.INSTANCE.loadCacheApiConfig().getConfigList().get(0).configapi.startsWith("https://"));
        WellevelRepo.Init(App.INSTANCE.loadCacheApiConfig().getConfigList()); // as App.onCreate builds them at the next start
        UriHelper.openUri(main, "bikoreader://open.reader-app.example/searchlist?qt=258&qk=" + Uri.encode("云海!busy"), "test");
        SearchResultListActivity results = Run.next(main, SearchResultListActivity.class);
        assertTrue("lines offered", Run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog lines = ShadowDialog.getLatestDialog();
        // The line in use when the dialog shows is kept, so that a different one can be picked.
        ApiConfig busy = WellevelRepo.getWorkingWellevelRepo().getApiConfig();
        RadioButton other = null;
        // Picks the first visible radio button whose tag, an ApiConfig compared with equals,
        // differs from the busy line.
        for (int id : new int[]{R.id.rg_server1, R.id.rg_server2, R.id.rg_server3, R.id.rg_server4}) {
            RadioButton line = lines.findViewById(id);
            if (other == null && line.getVisibility() == View.VISIBLE && !busy.equals(line.getTag())) {
                other = line;
            }
        }
        assertTrue("another line listed", other != null);
        other.performClick();
        // txt_vip confirms the choice; after the click, the working repo must carry the chosen
        // line's config.
        lines.findViewById(R.id.txt_vip).performClick();
        assertEquals(other.getTag(), WellevelRepo.getWorkingWellevelRepo().getApiConfig());
        assertTrue(shows(results, "云海剑歌"));
    }

    @Test
    public void webSourceSearchListsBooksAndOpensInfoAndChapters() throws Exception {
        SearchActivity search = search("云海", R.id.rb_3);
        OpenSearchResultActivity results = Run.next(search, OpenSearchResultActivity.class);
        RecyclerView list = rows(results, R.id.recycler_view, 1);
        assertTrue(shows(results, "笔趣下书（规则源）"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // looks the book up off the main thread
        // The row click looks the book up off the main thread, so started polls for the intent
        // instead of reading it at once.
        OpenBookInfoActivity info = Run.open(OpenBookInfoActivity.class, started(results, OpenBookInfoActivity.class));
        assertTrue(shows(info, "沈孤鸿"));
        info.findViewById(R.id.txt_dir).performClick();
        OpenBookIndexActivity index = Run.next(info, OpenBookIndexActivity.class);
        assertTrue(shows(index, "第四章 问剑"));
        // The book is described as JSON and URI-encoded into the detail link.
        String book = "{\"bookId\":\"260__http://s32.sites.example/1002/\",\"title\":\"云海剑歌\",\"author\":\"沈孤鸿\",\"origin\":\"http://s32.sites.example\"}";
        UriHelper.openUri(index, "bikoreader://open.reader-app.example/detail?book=" + Uri.encode(book), "test"); // as a web page links it
        // The intro is expected only on the detail screen this link starts, not on the chapter
        // list.
        assertTrue(shows(Run.next(index, OpenBookInfoActivity.class), "少年陆迟")); // the intro, fetched from the source
    }
}
