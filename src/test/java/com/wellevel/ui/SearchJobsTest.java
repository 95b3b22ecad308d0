package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biko.reader.R;
import com.wellevel.ui.open.OpenBookInfoActivity;
import com.wellevel.ui.open.chapterlist.OpenBookIndexActivity;
import com.wellevel.ui.search.OpenSearchResultActivity;
import com.wellevel.widget.XMViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10-J14: search screen, built-in and web-source search, book detail and chapter list. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /** The shelf tab's search icon opens the search screen, where a keyword is typed and searched. */
    private static SearchActivity search(String key, int siteId) throws Exception {
        MainActivity main = Run.main();
        main.findViewById(R.id.search).performClick();
        SearchActivity search = Run.open(SearchActivity.class, started(main, SearchActivity.class));
        EditText input = search.findViewById(R.id.edit_input);
        assertTrue(Run.until(() -> search.findViewById(R.id.rg_choose_site).isShown(), 5000));
        search.findViewById(siteId).performClick();
        input.setText(key);
        search.findViewById(R.id.iv_search).performClick();
        return search;
    }

    /** The intent {@code from} started for {@code type}, passing over others started before it (dialogs, services). */
    private static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        assertTrue(type.getName() + " not started", Run.until(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    private static RecyclerView rows(Activity activity, int id, int atLeast) {
        RecyclerView list = activity.findViewById(id);
        assertTrue(Run.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast, 10000));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Whether the screen shows {@code text} (as given, or as the app's locale writes it), within 10 s. */
    private static boolean shows(Activity activity, String text) {
        return Run.until(() -> {
            String all = texts(activity.getWindow().getDecorView());
            return all.contains(text) || all.contains(XMViewUtil.localeString(text));
        }, 10000);
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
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
        assertEquals(258, results.getIntent().getIntExtra("searchType", 0));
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

    @Test
    public void webSourceSearchListsBooksAndOpensInfoAndChapters() throws Exception {
        SearchActivity search = search("云海", R.id.rb_3);
        OpenSearchResultActivity results = Run.next(search, OpenSearchResultActivity.class);
        RecyclerView list = rows(results, R.id.recycler_view, 1);
        assertTrue(shows(results, "笔趣下书（规则源）"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // looks the book up off the main thread
        OpenBookInfoActivity info = Run.open(OpenBookInfoActivity.class, started(results, OpenBookInfoActivity.class));
        assertTrue(shows(info, "沈孤鸿"));
        info.findViewById(R.id.txt_dir).performClick();
        OpenBookIndexActivity index = Run.next(info, OpenBookIndexActivity.class);
        assertTrue(shows(index, "第四章 问剑"));
    }
}
