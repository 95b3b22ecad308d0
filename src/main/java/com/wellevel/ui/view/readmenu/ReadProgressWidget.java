/*
 * Bottom jump bar of the reader menu: a seek bar over reading progress with a percent label,
 * previous and next chapter buttons, an auto-read button and a TTS button. init stores the
 * activity weakly and must run before any click or seek, because those handlers call
 * mWRActivity.get() directly; destroy clears the reference. initProgress loads the activity's
 * progress pair into the seek bar, and after that each seek move is sent to
 * gotoPercentlyPositionInSameChapter. Each action first checks that the activity is still alive.
 */
package com.wellevel.ui.view.readmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.core.rom.AndroidP;
import com.biko.reader.R;
import com.wellevel.ui.BaseReadActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.widget.XMViewUtil;

import java.lang.ref.WeakReference;

/**
 * @title 跳转控件
 */
public class ReadProgressWidget extends ConstraintLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private View mJumpLayout;
    private SeekBar mSeekBar;
    private TextView txtProgress;
    private Handler mMainHandler;
    private WeakReference<OpenBookReadActivity> mWRActivity;
    private TextView txtNextChapter;
    private TextView txtPreChapter;

    public ReadProgressWidget(Context context) {
        super(context);
        initViews(context);
    }

    public ReadProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReadProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this view itself, then wires the buttons; auto-read uses a lambda
     * and the others go through onClick.
     */
    private void initViews(final Context context) {
        mMainHandler = new Handler(Looper.getMainLooper());
        LayoutInflater.from(context).inflate(R.layout.ss_read_menu_jump, this);
        findViewById(R.id.txt_auto_read).setOnClickListener(v -> onAutoReadClick(v));
        this.txtProgress = (TextView) this.findViewById(R.id.tv_mark);
        mSeekBar = (SeekBar) this.findViewById(R.id.seekbar);
        txtPreChapter = (TextView) this.findViewById(R.id.btn_pre_chapter);
        txtPreChapter.setOnClickListener(this);
        txtNextChapter = (TextView) this.findViewById(R.id.btn_next_chapter);
        txtNextChapter.setOnClickListener(this);
        findViewById(R.id.txt_tts).setOnClickListener(this);
        mJumpLayout = findViewById(R.id.read_menu_jump_bottom_layout);
        // A MeasureSpec of 0 means UNSPECIFIED with size 0, so this works out the bottom layout's
        // natural size before any layout pass.
        mJumpLayout.measure(0, 0);
    }

    /**
     * Removes pending main-thread callbacks and drops the activity reference; the handlers that
     * read mWRActivity must not run after this.
     */
    public void destroy() {
        if (null != mMainHandler) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        mMainHandler = null;
        mWRActivity = null;
    }

    public void init(OpenBookReadActivity activity) {
        mWRActivity = new WeakReference(activity);
    }

    /**
     * Returns false, changing nothing, when the activity is gone or destroyed.
     */
    public boolean initProgress() {
        OpenBookReadActivity activity = mWRActivity != null ? mWRActivity.get() : null;
        if (null == activity || AndroidP.isActivityDestroyed(activity)) {
            return false;
        }
        if (activity.enabledTTS()) {
            this.findViewById(R.id.txt_tts).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.txt_tts).setVisibility(View.GONE);
        }
        mSeekBar.setEnabled(true);
        // The listener is detached while max and progress are set, so these changes made in code
        // do not trigger a jump in onProgressChanged; it is reattached afterwards.
        mSeekBar.setOnSeekBarChangeListener(null);
        Pair<Float, Float> progress = activity.getReadProgress();
        // Both parts are rounded up, chapters is floored at 0 and orderId is capped at chapters.
        // Example: (3.2, 10.0) gives orderId 4 and max 10, shown as 40.00%; (12.0, 10.0) gives 10,
        // shown as 100.00%.
        int orderId = (int) Math.ceil(progress.first);
        int chapters = (int) Math.ceil(progress.second);
        chapters = chapters >= 0 ? chapters : 0;
        orderId = (orderId > chapters) ? chapters : orderId;
        mSeekBar.setMax(chapters);
        mSeekBar.setProgress(orderId);
        setPercent(orderId);
        mSeekBar.setOnSeekBarChangeListener(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_chapter:
                gotoChapter(true);
                break;
            case R.id.btn_pre_chapter:
                gotoChapter(false);
                break;
            case R.id.txt_tts:
                openTTS();
                break;
            default:
                break;
        }
    }

    private void openTTS() {
        OpenBookReadActivity activity = mWRActivity.get();
        if (null == activity || AndroidP.isActivityDestroyed(activity)) {
            return;
        }
        activity.openTTS();
    }

    private void autoRead() {
        BaseReadActivity activity = mWRActivity.get();
        if (null == activity || AndroidP.isActivityDestroyed(activity)) {
            return;
        }
        activity.doStartAutoRead();
    }

    /**
     * After the chapter changes, the menu is toggled through triggleMenu.
     */
    private void gotoChapter(boolean next) {
        if (next) {
            OpenBookReadActivity activity = mWRActivity.get();
            if (null == activity || AndroidP.isActivityDestroyed(activity)) {
                return;
            }
            activity.nextChapter();
            activity.triggleMenu();
        } else {

            OpenBookReadActivity activity = mWRActivity.get();
            if (null == activity || AndroidP.isActivityDestroyed(activity)) {
                return;
            }
            activity.previousChapter(false);
            activity.triggleMenu();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setPercent(progress);
        BaseReadActivity activity = mWRActivity.get();
        if (null == activity || AndroidP.isActivityDestroyed(activity)) {
            return;
        }
        activity.gotoPercentlyPositionInSameChapter(mSeekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Sends the final position once more when the drag ends.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stopped();
    }

    private void stopped() {
        BaseReadActivity activity = mWRActivity.get();
        if (null == activity || AndroidP.isActivityDestroyed(activity)) {
            return;
        }
        activity.gotoPercentlyPositionInSameChapter(mSeekBar.getProgress());
    }

    /**
     * Percent of max with two decimals: progress 1 of max 3 shows 33.33%, and a max of 0 shows
     * 0.00%.
     */
    private void setPercent(int progress) {
        float maxValue = mSeekBar.getMax();
        float value = maxValue > 0 ? progress * 100.0F / maxValue : 0F;
        String text = String.format("%1$.2f%%", value);
        XMViewUtil.setText(txtProgress, text);
    }

    private void onAutoReadClick(View v) {
        autoRead();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
