/*
 * Lets the user write a comment on one book, named by the bookId extra that Instance sets. submit
 * checks the text, then builds and saves a CommentDao in the background through RxUtil and DDBUtil
 * while a loading dialog shows. On success it posts to the default EventBus, toasts and closes; on
 * failure it toasts and keeps the screen open.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.app.core.BaseFragmentActivity;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.TimeUtil;
import com.aws.dao.AppUserDao;
import com.aws.dao.business.CommentDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.firebase.AccountSyncService;
import com.wellevel.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

/**
 * Writes a comment on a book: title and text are saved under the book's comment thread with the
 * current user's name and avatar; message 285 with the book id then makes the open lists reload.
 */
public class NewCommentActivity extends BaseFragmentActivity {

    private String bookId;
    private EditText editTitle;
    private EditText editContent;

    public static Intent Instance(Context context, String bookId) {
        Intent intent = new Intent(context, NewCommentActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    public int getViewResId() {
        return R.layout.act_new_comment;
    }

    @Override
    public void initView() {
        bookId = getIntent().getStringExtra("bookId");
        editTitle = findViewById(R.id.edit_title);
        editContent = findViewById(R.id.edit_content);
        mTitleBar.setMiddleText(R.string.comment_new_title);
        mTitleBar.setLeftImageViewOnClickListener(v -> finish());
        mTitleBar.setRightText(getString(R.string.comment_submit));
        mTitleBar.setRightTextViewOnClickListener(v -> submit());
    }

    @Override
    public void initData() {
    }

    private void submit() {
        final String title = editTitle.getText().toString().trim();
        final String content = editContent.getText().toString().trim();
        // Only the body is required, and after trim a whitespace-only body counts as empty; an
        // empty title is saved as an empty string.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getString(R.string.comment_empty_tip));
            return;
        }
        RxUtil.<Object>IO2Main(emitter -> {
            AppUserDao user = AccountSyncService.getCurrentUser();
            long now = TimeUtil.getTimeInSeconds();
            CommentDao comment = CommentDao.create(bookId);
            // The id joins the user id and the post time in seconds, for example user "u1" at 1000
            // seconds gives "u1_1000".
            comment.setDataid(user.getUserID() + "_" + now);
            comment.setTitle(title);
            comment.setContent(content);
            comment.setAuthor(user.getName());
            comment.setUserimage(user.getAvatar());
            // Post and update time share one reading of the clock, so a new comment carries equal
            // values.
            comment.setPosttime(now);
            comment.setUpdatetime(now);
            DDBUtil.saveOrUpdateDDB(comment);
            emitter.onNext(comment);
            emitter.onComplete();
        }).subscribe(new EmptyObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoading(getString(R.string.comment_submitting), d);
            }

            @Override
            public void onNext(Object o) {
                dismissLoading();
                EventBus.getDefault().post(Message.obtain(null, 285, bookId));
                ToastUtil.showToast(getString(R.string.comment_success));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                // The screen stays open with the text kept, so submit can be tried again.
                ToastUtil.showToast(getString(R.string.comment_failed));
            }
        });
    }
}
