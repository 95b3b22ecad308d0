/*
 * Walks the store, finder and mine tabs of MainActivity and the screens they open. It checks the
 * featured home, its reload, categories, more links, rankings, galleries, favourites, history and
 * the channel feed. The helpers are shared: store switches to the store tab and waits for the
 * featured page, and viewOf finds a fragment's view by class through nested fragment managers.
 * rows waits for an adapter to hold enough items and lays out a list that has no children yet.
 * withText finds a view by its exact text, and text reads the text of a view by id. Run.next takes
 * the next screen started from a given activity.
 */
package com.wellevel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.js.UriHelper;
import com.aws.dao.fav.FavableDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.db.NovelReadRecord;
import com.wellevel.reader.node.NodeIdUtil;
import com.wellevel.store.vh.FeedViewVHType3;
import com.wellevel.ui.App;
import com.wellevel.ui.BookGalleryDetailActivity;
import com.wellevel.ui.BookListActivity;
import com.wellevel.ui.CateBookListActivity;
import com.wellevel.ui.FavListActivity;
import com.wellevel.ui.HistoryActivity;
import com.wellevel.ui.HistoryFragment;
import com.wellevel.ui.LoveChannelActivity;
import com.wellevel.ui.MainActivity;
import com.wellevel.ui.RankActivity;
import com.wellevel.ui.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J06-J09: store featured home, categories, book lists and rankings, finder and galleries; J22 history and favourites. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    @Test
    public void storeFeaturedHomeShowsBannerRanksAndSections() throws Exception {
        // store has already waited for the rank title, so these labels are read from a filled
        // page.
        View home = store(Run.main());
        assertEquals("排行榜", text(home, R.id.txt_rank_title));
        assertEquals("都市", text(home, R.id.txt_top1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.s_base_book_1).getVisibility());
        assertEquals("更多", text(home, R.id.txt_more_1));
    }

    /** The featured page's reload (its error view's retry) fetches the home data from the API and shows it. */
    @Test
    public void storeFeaturedHomeReloadsFromTheApi() throws Exception {
        View home = store(Run.main());
        // findFragment returns the fragment that owns the home view, and reload is called on it
        // directly rather than through the retry button.
        FragmentManager.<Tab2StoreTJFragment>findFragment(home).reload();
        assertTrue("loading ends", Run.until(() -> home.findViewById(R.id.loadView).getVisibility() != View.VISIBLE, 8000));
        // The error view staying hidden after loading ends shows that the fetch succeeded.
        assertTrue(home.findViewById(R.id.errorView).getVisibility() != View.VISIBLE);
        assertEquals("排行榜", text(home, R.id.txt_rank_title));
    }

    @Test
    public void categoryItemOpensItsBookList() throws Exception {
        MainActivity main = Run.main();
        store(main);
        // The tab label is searched through the whole window, because it lies outside the featured
        // page's view.
        withText(main.getWindow().getDecorView(), "分類").performClick();
        View cate = viewOf(main.getSupportFragmentManager(), CateFragment.class);
        RecyclerView items = cate.findViewById(R.id.rankcontent_recylerview);
        // Ensures at least one category row exists as a laid-out child, so the loop below can
        // click it.
        rows(items, 1);
        // Every row containing the matching text is clicked, not only the first.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (withText(items.getChildAt(i), "都市") != null) {
                items.getChildAt(i).performClick();
            }
        }
        CateBookListActivity list = Run.next(main, CateBookListActivity.class);
        RecyclerView books = list.findViewById(R.id.rankcontent_recylerview);
        // Item count is checked rather than child count, because the new screen's list may not be
        // laid out yet.
        assertTrue(Run.until(() -> books.getAdapter() != null && books.getAdapter().getItemCount() > 0, 10000));
    }

    @Test
    public void moreLinkOpensBookListAndRankUriOpensRankings() throws Exception {
        MainActivity main = Run.main();
        store(main).findViewById(R.id.txt_more_1).performClick();
        BookListActivity list = Run.next(main, BookListActivity.class);
        RecyclerView books = list.findViewById(R.id.recyle_view);
        assertTrue(Run.until(() -> books.getAdapter() != null && books.getAdapter().getItemCount() > 0, 10000));

        // The rank path of the app's deep link is routed to RankActivity.
        UriHelper.openUri(main, "bikoreader://open.reader-app.example/rank", "tj");
        RankActivity rank = Run.next(main, RankActivity.class);
        // The pager is looked up to wait for the ranking screen's content view before searching
        // its fragments.
        assertTrue(Run.until(() -> rank.findViewById(R.id.viewpager) != null, 100));
        View content = viewOf(rank.getSupportFragmentManager(), RankContentFragment.class);
        RecyclerView ranked = content.findViewById(R.id.rankcontent_recylerview);
        assertTrue(Run.until(() -> ranked.getChildCount() > 0, 10000)); // rows laid out by its layout manager
    }

    /**
     * rows waits for at least two galleries before the first one is opened; the favourite button's
     * label then changes to the txt_fav_2 string.
     */
    @Test
    public void finderListsGalleriesAndOneCanBeFavourited() throws Exception {
        MainActivity main = Run.main();
        main.findViewById(R.id.RadioButtonFinder).performClick();
        RecyclerView galleries = viewOf(main.getSupportFragmentManager(), Tab1FinderFragment.class).findViewById(R.id.recycler_view);
        rows(galleries, 2).getChildAt(0).performClick();
        BookGalleryDetailActivity gallery = Run.next(main, BookGalleryDetailActivity.class);
        // the newest gallery is the girls' one; its first books fill the header views
        View header = gallery.findViewById(R.id.bookview1).getRootView();
        assertTrue(Run.until(() -> withText(header, "Letters from Harbor Street") != null, 10000));
        gallery.findViewById(R.id.tv_addfav).performClick();
        // The expected label is read from resources, so the check holds in whatever locale the app
        // uses.
        String faved = gallery.getString(R.string.txt_fav_2);
        assertTrue(Run.until(() -> faved.equals(text(gallery.getWindow().getDecorView(), R.id.tv_addfav)), 10000));
    }

    /** J22: from the Mine tab, the reading history lists a read book and the favourites a favourite gallery. */
    @Test
    public void mineOpensReadingHistoryAndFavouriteGalleries() throws Exception {
        // Seeds one read record and one favourite gallery before the Mine tab opens, so its
        // history and favourites screens have something to list.
        MainActivity main = Run.main();
        NovelReadRecord read = new NovelReadRecord();
        // The record's db id is derived from book name and author, the same pair set below.
        read.dbId = NodeIdUtil.prefixedShortId("The Lighthouse Keeper's Star", "Mara Quill");
        read.srcId = "258__1004";
        read.bookName = "The Lighthouse Keeper's Star";
        read.author = "Mara Quill";
        App.INSTANCE.dbHelper.createOrUpdateReadRecord(read);
        // The loaded gallery is wrapped as a favourite and saved, so the favourites list shows it.
        DDBUtil.saveOrUpdateDDB(FavableDao.create(DDBUtil.loadBookGallery("gallery_sex1", "bookgallery", false)));
        main.findViewById(R.id.RadioButtonMine).performClick();
        Run.idle(200);
        // Clearing the starts made so far leaves only the ones this test triggers below.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.rl_read_record).performClick(); // started from the application
        // The history screen is started from the application, so the intent is read from the
        // application's shadow rather than from main's.
        Intent opened = shadowOf(App.INSTANCE).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), opened.getComponent().getClassName());
        HistoryActivity history = Run.open(HistoryActivity.class, opened);
        RecyclerView reads = rows(viewOf(history.getSupportFragmentManager(), HistoryFragment.class).findViewById(R.id.recyle_view), 1);
        assertEquals("The Lighthouse Keeper's Star", text(reads.getChildAt(0), R.id.txt_name));

        main.findViewById(R.id.rl_favlist).performClick();
        FavListActivity favs = Run.next(main, FavListActivity.class);
        RecyclerView galleries = rows(favs.findViewById(R.id.recycler_view), 1);
        // findContainingItemView climbs from the matched TextView to its row, and the row takes
        // the item click.
        galleries.findContainingItemView(withText(galleries, "男生書單")).performClick();
        BookGalleryDetailActivity gallery = Run.next(favs, BookGalleryDetailActivity.class);
        assertTrue(Run.until(() -> "男生書單".equals(text(gallery.getWindow().getDecorView(), R.id.tv_name)), 10000));
    }

    /** J08: with three rank entries the fourth rank slot is the boy/girl channel shortcut; the channel's feed shows, three-cover items too. */
    @Test
    public void fourthRankSlotOpensTheChannelAndItsFeed() throws Exception {
        // The fourth rank slot shows the channel label and opens LoveChannelActivity; its feed
        // must hold a view of type 22 bound by FeedViewVHType3.
        MainActivity main = Run.main();
        View home = store(main);
        assertEquals("女生", text(home, R.id.txt_top4));
        home.findViewById(R.id.v_rank_top4).performClick();
        LoveChannelActivity channel = Run.next(main, LoveChannelActivity.class);
        assertTrue(Run.until(() -> withText(channel.getWindow().getDecorView(), "推荐") != null, 10000));
        withText(channel.getWindow().getDecorView(), "推荐").performClick();
        RecyclerView feed = viewOf(channel.getSupportFragmentManager(), FeedsFragment.class).findViewById(R.id.recyclerView);
        assertTrue(Run.until(() -> feed.getAdapter().getItemCount() > 2, 10000));
        // A tall 720 by 8000 layout binds many positions at once; findViewHolderForAdapterPosition
        // returns a holder only for positions that are laid out.
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 8000);
        int three = 0;
        // Finds the first adapter position whose view type is 22.
        while (feed.getAdapter().getItemViewType(three) != 22) {
            three++;
        }
        assertTrue(feed.findViewHolderForAdapterPosition(three) instanceof FeedViewVHType3);
    }

    /** Opens the store tab and waits until its featured page is filled. */
    private static View store(MainActivity main) {
        main.findViewById(R.id.RadioButtonStore).performClick();
        View home = viewOf(main.getSupportFragmentManager(), Tab2StoreTJFragment.class);
        // A non-empty rank title signals that the featured data has been bound.
        assertTrue(Run.until(() -> text(home, R.id.txt_rank_title).length() > 0, 10000));
        return home;
    }

    /** Waits until the list holds {@code count} rows and lays them out. */
    private static RecyclerView rows(RecyclerView list, int count) {
        assertTrue(Run.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count, 10000));
        // Lists that already have children keep their own layout; an empty one gets a fixed 720 by
        // 1280 layout, so rows exist as child views.
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
        }
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the first fragment of {@code type}, searched through nested fragment managers. */
    private static View viewOf(FragmentManager fm, Class<? extends Fragment> type) {
        // Idling first lets pending fragment transactions commit before the fragments are listed.
        Run.idle(100);
        for (Fragment f : fm.getFragments()) {
            // A matching fragment that has no view yet is skipped, and the search goes on into its
            // children.
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
            // Only added fragments are searched inside, because getChildFragmentManager throws for
            // a fragment that is not attached.
            View inner = f.isAdded() ? viewOrNull(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    private static View viewOrNull(FragmentManager fm, Class<? extends Fragment> type) {
        try {
            return viewOf(fm, type);
        } catch (AssertionError e) {
            return null;
        }
    }

    private static View withText(View view, String text) {
        // contentEquals compares characters, so styled text with the same characters still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first and in child order: the first match wins, and null means no view in the tree
        // has that text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
