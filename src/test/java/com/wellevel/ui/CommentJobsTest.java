/*
 * Opens a book's detail screen through a deep link, then its comment list from there. Tapping new
 * comment as the visitor shows a dialog asking to bind an account. The editor is then opened
 * directly with the intent a signed-in user gets, and a submitted comment must appear at the top
 * of the list.
 */
package com.wellevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.js.UriHelper;
import com.biko.reader.R;
import com.wellevel.widget.XMViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J29 book comments: list and write. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    /** From a book's detail: the comment list; a visitor is asked to bind; a written comment is listed. */
    @Test
    public void commentIsWrittenAndListed() throws Exception {
        MainActivity main = Run.main();
        shadowOf(main).clearNextStartedActivities();
        // The JSON parameter is URI-encoded, so its quotes and braces survive in the query.
        String book = Uri.encode("{\"bookId\":\"257__1002\",\"title\":\"b\"}");
        UriHelper.openUri(main, "bikoreader://open.reader-app.example/detail?book=" + book, "test");
        NovelDetailActivity detail = Run.next(main, NovelDetailActivity.class);
        detail.findViewById(R.id.more_comments).performClick();
        CommentsListActivity list = Run.next(detail, CommentsListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyle_view);

        list.findViewById(R.id.v_newcomment).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        // localeString turns the expected tip into the app's current locale before the comparison.
        assertEquals(XMViewUtil.localeString("发表评论前，请您先绑定云帐户"),
                ((TextView) bind.findViewById(R.id.txt_tip)).getText().toString());
        bind.dismiss();

        // a signed-in user gets the editor (the intent the list sends for a non-visitor)
        NewCommentActivity write = Run.open(NewCommentActivity.class, NewCommentActivity.Instance(list, "257__1002"));
        ((EditText) write.findViewById(R.id.edit_title)).setText("Good book");
        ((EditText) write.findViewById(R.id.edit_content)).setText("The lamp chapter is the best.");
        write.findViewById(R.id.txt_title_right).performClick();
        // The editor closes itself after sending, and only then is the list expected to fill.
        assertTrue(Run.until(write::isFinishing, 5000));
        assertTrue(Run.until(() -> rows.getAdapter().getItemCount() > 0, 5000));
        // Measure specs of 0 are unspecified with size 0; the fixed layout that follows creates
        // the row views read below.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Good book", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
