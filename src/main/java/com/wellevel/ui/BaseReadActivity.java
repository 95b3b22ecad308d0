/*
 * Hosts the book reader screen. It opens a book from the launching intent or from saved state,
 * builds the BookView page surface, and runs auto-read, text-to-speech pauses, bookmarks, the exit
 * shelf prompt and the menu. Banner, interstitial, reward and mid-page feed ads are created
 * together, follow the activity lifecycle, and appear at chapter ends and page turns, with reading
 * paused while an ad or dialog covers the page. Subclasses supply book opening, repainting, TTS
 * control, history saving and flip-type handling through the abstract methods. Shared reading
 * state lives in ReadHelper.INSTANCE and ReadSettings, and onPause adds each session's minutes to
 * a weekly reading-time total.
 */
package com.wellevel.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.BaseActivity;
import com.app.core.PApp;
import com.app.core.TipDialogUtil;
import com.app.core.content.ShelfDataHelper;
import com.app.core.dialog.ConfirmDialog;
import com.app.core.js.UriHelper;
import com.app.core.qmui.QMUIStatusBarHelper;
import com.app.core.rom.AndroidP;
import com.app.core.rx2.EmptyObserver;
import com.app.core.rx2.RxUtil;
import com.app.core.utils.DateHelper;
import com.aws.dao.BookErrorDao;
import com.aws.ddb.DDBUtil;
import com.biko.reader.R;
import com.wellevel.ad.AdHelper;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.db.BookData;
import com.wellevel.db.FavBook;
import com.wellevel.reader.ReadThemeStyle;
import com.wellevel.reader.core.ReadSettings;
import com.wellevel.reader.core.Tools;
import com.wellevel.reader.core.model.ReadStartData;
import com.wellevel.reader.core.model.setting.FlipType;
import com.wellevel.reader.core.model.setting.ReadTheme;
import com.wellevel.reader.core.view.BookView;
import com.wellevel.reader.core.view.ReadHelper;
import com.wellevel.reader.core.view.ReaderNodePageView;
import com.wellevel.service.help.ReadAloud;
import com.wellevel.ui.open.OpenBookInfoActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.ui.open.chapterlist.OpenBookIndexActivity;
import com.wellevel.ui.reader.menu.ReadContextMenu;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.Task;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.mx.ad.v2.FeedMidAdView;
import org.mx.ad.v2.FeedTemplateAdView;
import org.mx.ad.v2.InterAdCallBack;
import org.mx.ad.v2.RewardAdCallback;
import org.mx.ad.v2.XFBannerV2;
import org.mx.ad.v2.XFInterAdV2;
import org.mx.ad.v2.XRewardAdV2;

/**
 * Implements both ad callback interfaces so the interstitial and reward ads created in initAdmobAD
 * report back here. onInterAdShow and onInterAdClose pause and resume reading, and onRewardSuccess
 * starts the ad-free period.
 */
public abstract class BaseReadActivity extends BaseActivity implements InterAdCallBack, RewardAdCallback {
    /**
     * Position codes for the mid-page ad. The same values appear as the literals passed to
     * readMidPage.addAdView (0 inside a chapter, 1 at a chapter end) and in the branches of
     * continueRead.
     */
    private static final int AD_POS_READ_END = 1;
    private static final int AD_POS_READ_MID = 0;
    /**
     * Key for the serialized ReadStartData. It names the intent extra read by receiveMessage and
     * the saved-state entry written by onSaveInstanceState and read by onRestore.
     */
    public static final String READ_START_KEY = "read_start_key";
    /**
     * Shared by every reader instance; cleared when new chapter content finishes opening and on
     * every pause.
     */
    public static volatile boolean isFlipChapter = false;

    @BindView(R.id.adView)
    XFBannerV2 bannerV2;

    private FeedMidAdView feedMidAdView;

    private XFInterAdV2 readInterAD;
    @BindView(R.id.ss_read_main_menu)
    public ReadContextMenu readMenuWidget;
    @BindView(R.id.read_mid_page)
    public ReadMidPage readMidPage;
    @BindView(R.id.read_root)
    View readRoot;
    @BindView(R.id.ll_ad)
    View rewardTip;

    private XRewardAdV2 rewardAdV2;

    /**
     * True only between onResume and onPause; the 2311 message handler shows the reward tip only
     * while it is set.
     */
    protected boolean pageLoaded = false;
    /**
     * autoPreload and keepScreenOn are seeded from ReadSettings in onCreate. Their apply setters
     * only change the field, so a new screen-on value takes effect at the next onResume.
     */
    protected boolean autoPreload = false;
    protected boolean keepScreenOn = false;
    /**
     * Armed each time chapter content opens and consumed by the next onReadPageAnimationOver, so
     * neighbouring chapters are preloaded once per opened chapter.
     */
    protected boolean pendingPreload = false;

    protected BookView bookView = null;
    protected Drawable bookCover = null;
    protected ReaderNodePageView nodePageView = null;
    /**
     * Flip type in effect before auto-read started; stopAutoRead and onDestroy restore it, falling
     * back to FlipType.none when it is null.
     */
    protected FlipType savedFlipType = null;

    /**
     * Set by onNewIntent so the next onResume reloads the banner for the new book.
     */
    protected boolean needBannerRefresh = false;

    /**
     * Start of the current reading session in milliseconds; 0 means no session is being timed, and
     * onPause then skips the weekly total.
     */
    long readStartTime = System.currentTimeMillis();

    /**
     * Set once chapter content has opened; doClose offers the add-to-shelf prompt only after that.
     */
    protected boolean contentLoaded = false;

    private void relayoutBookView() {
        if (this.bookView != null) {
            this.bookView.requestLayout();
        }
    }

    /**
     * Reached through runOnUiThread from onInterAdClose; the destroyed check stops a late ad
     * callback from touching views after teardown.
     */
    private void resumeAfterInterAdClose() {
        if (AndroidP.isActivityDestroyed(this)) {
            return;
        }
        resumeReading();
    }

    /**
     * Auto-read takes priority. Only when it is off and ReadHelper reports playback does the TTS
     * path run, through stopTTSByTurnPage.
     */
    private void pauseForInterAd() {
        if (AndroidP.isActivityDestroyed(this)) {
            return;
        }
        if (this.bookView != null) {
            if (this.bookView.isAutoReadMode()) {
                this.bookView.pauseAutoReading();
            } else if (ReadHelper.INSTANCE.isPlaying()) {
                stopTTSByTurnPage();
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Sets the banner background to the page background of the given theme, so the ad strip
     * matches the text area.
     */
    private final void applyReadBannerStyle(ReadThemeStyle readThemeStyle) {
        if (bannerV2 != null) {
            bannerV2.setBackgroundColor(ReadTheme.getReadTheme(readThemeStyle).bgColor);
        }
    }

    /**
     * Called after chapter content opens and after the chapter-end ad page closes. It restarts
     * whichever mode is active, then copies the BookView offset into both ReadHelper and the
     * ReadStartData so that saveBookHistoryAndShelf records the current spot.
     */
    private void doReadContentRenderOk() {
        if (bookView == null) {
            return;
        }
        if (isAutoReadMode()) {
            bookView.doInitAutoRead();
        } else {
            ReadHelper readHelper = ReadHelper.INSTANCE;
            if (readHelper.isPlaying()) {
                restartTTS();
            } else {
                bookView.repaint();
            }
        }
        ReadHelper readHelper2 = ReadHelper.INSTANCE;
        ReadStartData readStartData = readHelper2.getReadStartData();
        if (readStartData != null) {
            if (bookView != null) {
                int offset = bookView.getOffset();
                readHelper2.setPosition(offset);
                readStartData.setOffset(offset);
            }
        }
        saveBookHistoryAndShelf();
    }

    /**
     * Used whenever an ad, dialog or mid page covers the text: stops auto-read and lets the
     * subclass pause TTS.
     */
    private void doReadOnPause() {
        if (bookView != null) {
            bookView.pauseAutoReading();
        }
        pauseTTSPlayback();
    }

    /**
     * Returns true only when the reward tip dialog opens, which also pauses reading. If the ad is
     * loaded but the dialog is not allowed, or the tip, the mid page or another dialog is already
     * up, only the floating tip is shown. An unloaded ad is asked to load and the tip keeps its
     * state. With rewards off or no ad object, the tip is hidden.
     */
    private boolean doShowRewardAd() {
        final XRewardAdV2 xRewardAdV2 = rewardAdV2;
        if (AdHelper.Instance().isShowReadReward() && xRewardAdV2 != null) {
            if (xRewardAdV2.isLoaded()) {
                if (rewardTip.getVisibility() != 0 && !isShowingDialog() && readMidPage.getVisibility() != 0) {
                    if (AdHelper.Instance().isShowReadRewardDilaog()) {
                        TipDialogUtil.showRewardTipDialog(this, xRewardAdV2, new TipDialogUtil.AlertDialogListener() {

                            @Override
                            public void onCancel() {
                                resumeReading();
                                if (AdHelper.Instance().isShowReadReward() && rewardAdV2 != null && rewardAdV2.isLoaded()) {
                                    rewardTip.startAnimation(AnimationUtils.loadAnimation(BaseReadActivity.this, R.anim.fui_slide_in_right));
                                    rewardTip.setVisibility(View.VISIBLE);
                                } else {
                                    rewardTip.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onOk() {
                                showReward();
                            }
                        });
                        doReadOnPause();
                        return true;
                    }
                }
                rewardTip.setVisibility(View.VISIBLE);
            } else {
                xRewardAdV2.loadAd();
            }
        } else {
            rewardTip.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * A null bundle means a fresh start or a new intent, so the book comes from the intent extra;
     * otherwise it comes from saved state.
     */
    private void handleReadBookAction(Bundle bundle) {
        if (bundle == null) {
            receiveMessage();
        } else {
            onRestore(bundle);
        }
    }

    /**
     * Called from initView and again on message 2311. Each ad object is created once and reused,
     * but a load is requested on every call, so repeated calls only refresh content. The banner
     * takes the night theme in night mode and the saved theme otherwise.
     */
    private void initAdmobAD() {
        if (!AdHelper.Instance().isShowReadBannerAd()) {
            bannerV2.setVisibility(View.GONE);
        } else {
            bannerV2.setVisibility(View.VISIBLE);
            bannerV2.loadData();
        }
        applyReadBannerStyle(ReadSettings.getInstance().isNightMode() ? ReadThemeStyle.NIGHT : ReadSettings.getInstance().getReadTheme());
        if (AdHelper.Instance().isShowReadReward()) {
            if (rewardAdV2 == null) {
                rewardAdV2 = XRewardAdV2.create(this, App.INSTANCE.getResources().getString(R.string.reward_read_v2));
                rewardAdV2.addCallBack(this);
            }
            rewardAdV2.loadAd();
        }
        if (AdHelper.Instance().isShowReadInterADWithConfg()) {
            if (readInterAD == null) {
                readInterAD = new XFInterAdV2(this, App.INSTANCE.getResources().getString(R.string.inter_read_v2));
                readInterAD.addInterAdCallBack(this);
            }
            readInterAD.loadAdData();
        }
        if (AdHelper.Instance().isShowReadEndMidAdConfig()) {
            if (feedMidAdView == null) {
                feedMidAdView = new FeedMidAdView(this, App.INSTANCE.getResources().getString(R.string.feed_big_read_v2));
            }
            feedMidAdView.loadAd();
        }
    }

    /**
     * RIGHT saves the book off the main thread, then runs runnable; a failed save shows a failure
     * toast first. LEFT runs runnable without saving. Any other button runs nothing.
     */
    private void addBookToShelf(final FavBook obj, final Runnable runnable, ConfirmDialog.ConfirmDialogClickedBtn confirmDialogClickedBtn) {
        switch (confirmDialogClickedBtn) {
            case RIGHT:
                RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {

                    @Override
                    public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                        // A failed save is reported through onError, so the success toast only
                        // shows after a successful save.
                        try {
                            obj.setReadTime(System.currentTimeMillis());
                            obj.setReadFlag(0);
                            ShelfDataHelper.createOrUpdateFavBook(obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            observableEmitter.onError(e);
                            return;
                        }
                        observableEmitter.onNext(Boolean.TRUE);
                    }
                }).subscribe(new EmptyObserver<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showLoading(R.string.txt_loading, disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingSafe();
                        ToastUtil.showToast("加入书架失败");
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    public void onNext(Boolean bool) {
                        dismissLoading();
                        ToastUtil.showToast("《" + obj.getBookName() + "》" + getResources().getString(R.string.hint_shelf_add_book_success));
                        // Message 257 goes out only after a successful save, and the runnable
                        // still runs afterwards.
                        EventBus.getDefault().post(Message.obtain(null, 257));
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
                return;
            case LEFT:
                break;
            default:
                return;
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Each review callback logs its own event. Failure, completion and success resume reading, and
     * success also stores the rate-us flag in AppSettings.
     */
    private void onReviewFailed(Exception exc) {
        UEvt.logEvent("reviewapi_failed");
        resumeReading();
        exc.printStackTrace();
    }

    private void onReviewInfoSuccess(ReviewInfo reviewInfo) {
        UEvt.logEvent("reviewapi_info_success");
    }

    private void onReviewComplete(Task task) {
        UEvt.logEvent("reviewapi_complete");
        resumeReading();
    }

    private void onReviewSuccess(Void voidR) {
        UEvt.logEvent("reviewapi_success");
        AppSettings.getInstance().setRateUs(true);
        resumeReading();
    }

    /**
     * Dismisses the error dialog, opens the recommendation screen for this book when start data
     * exists, and closes the reader either way.
     */
    private void onReportErrorOk(Dialog dialog, ReadStartData readStartData, BookData bookData, View view) {
        dialog.dismiss();
        if (readStartData != null) {
            startActivity(ReadRecommendActivity.Instance(getApplicationContext(), bookData.getDbIdSafty(), readStartData.getSrcBookId(), bookData.getCateName(), bookData.isFinished()));
        }
        finish();
    }

    /**
     * readStartData must be non-null. The error record takes the book id and the start chapter id,
     * or the text "null" when there is no start chapter, and is saved off the main thread. The
     * loading indicator is given showFeedbackThanks, which toasts and finishes the reader.
     */
    private void onReportErrorSubmit(Dialog dialog, ReadStartData readStartData, View view) {
        dialog.dismiss();
        BookErrorDao createWithErrorContent = BookErrorDao.createWithErrorContent(readStartData.getSrcBookId(), readStartData.getStartChapter() != null ? readStartData.getStartChapter().id : "null", "", "");
        final Disposable subscribe = RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                DDBUtil.saveOrUpdateDDB(createWithErrorContent);
                observableEmitter.onNext(Boolean.TRUE);
            }
        }).subscribe(this::dismissLoadingIfAlive, this::handleLoadError);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOperatingLoading(subscribe);
            }
        });
    }

    /**
     * Fires when the banner's bounds change, for example when it is shown or hidden, and posts a
     * bookView relayout 20 ms later on the bookView's queue.
     */
    private void relayoutOnLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (bookView != null) {
            bookView.postDelayed(() -> relayoutBookView(), 20L);
        }
    }

    /**
     * Restores after recreation from the ReadStartData written by onSaveInstanceState, whose
     * offset holds the last page position. Missing data shows an error toast and closes the
     * reader.
     */
    private void onRestore(@NonNull Bundle bundle) {
        ReadStartData readStartData = (ReadStartData) bundle.getSerializable(READ_START_KEY);
        if (readStartData != null) {
            ReadHelper.INSTANCE.reset(readStartData.getSrcBookId());
            openBook(readStartData);
            return;
        }
        ToastUtil.showToast("发生异常，阅读器退出");
        finish();
    }

    private void dismissLoadingIfAlive(Boolean obj) throws Exception {
        if (AndroidP.isActivityDestroyed(this)) {
            return;
        }
        dismissLoading();
    }

    /**
     * Same flow as onRestore but reads the intent. onNewIntent calls it after setIntent, so it
     * sees the newest extra.
     */
    private void receiveMessage() {
        ReadStartData readStartData = (ReadStartData) getIntent().getSerializableExtra(READ_START_KEY);
        if (readStartData != null) {
            ReadHelper.INSTANCE.reset(readStartData.getSrcBookId());
            openBook(readStartData);
            return;
        }
        ToastUtil.showToast("发生异常，阅读器退出");
        finish();
    }

    private void removeBookMark() {
        if (ReadHelper.INSTANCE.getReadStartData() != null && bookView != null) {
            bookView.deleteBookMark();
        }
    }

    private void dismissLoadingSafe() {
        if (AndroidP.isActivityDestroyed(this)) {
            return;
        }
        dismissLoading();
    }

    /**
     * Adds or clears window flag 128. onResume adds the same flag when keepScreenOn is set, and
     * onPause always clears it.
     */
    private void setKeepScreenOn(boolean z) {
        if (z) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
    }

    /**
     * Returns true only when rewards are enabled and the ad object reports that it showed; every
     * other case toasts that the video expired and returns false.
     */
    private boolean showReward() {
        if (AdHelper.Instance().isShowReadReward()) {
            if (rewardAdV2 != null && rewardAdV2.showReward()) {
                return true;
            }
        }
        ToastUtil.showToast("抱歉，视频已过期");
        return false;
    }

    private void handleLoadError(Throwable th) throws Exception {
        runOnUiThread(() -> dismissLoadingSafe());
    }

    private void showFeedbackThanks() {
        ToastUtil.showToast("非常感谢！\r\n您的反馈让我们变得更好!");
        finish();
    }

    private void showOperatingLoading(Disposable disposable) {
        showLoading("操作中...", disposable, () -> showFeedbackThanks());
    }

    /**
     * Loads only when no cover is cached and book data exists, and onNewIntent clears the cache so
     * a new book gets its own cover. Glide hands the error drawable to the target's failure
     * callback, which this target does not override, so a failed load leaves bookCover null and a
     * later call retries.
     */
    protected void loadBookCover() {
        BookData readBookData = ReadHelper.INSTANCE.getReadBookData();
        if (bookCover == null && readBookData != null) {
            Glide.with(this).load(UriHelper.formatUrl(UriHelper.formatImageUrl(readBookData.getCover()))).error(R.drawable.ic_default_cover).into(new SimpleTarget<Drawable>() {

                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    bookCover = drawable;
                }
            });
        }
    }

    /**
     * Shows title, an optional subtitle, an optional secondary button otherText and the OK button
     * okText; empty optional texts hide their views. showClose shows the close icon. Each button
     * dismisses the dialog before calling its listener, which may be null.
     */
    public void showAlertDialog(String title, String subtitle, String otherText, String okText, View.OnClickListener onOtherClick, View.OnClickListener onOkClick, boolean showClose, View.OnClickListener onCloseClick) {
        final Dialog dialog = new Dialog(this, R.style.dialog_noboder);
        View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_alert_dialog, null);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        XMViewUtil.setText((TextView) inflate.findViewById(R.id.btn_see_other), otherText);
        if (TextUtils.isEmpty(otherText)) {
            inflate.findViewById(R.id.btn_see_other).setVisibility(View.GONE);
        } else {
            inflate.findViewById(R.id.btn_see_other).setOnClickListener(view -> {

                dialog.dismiss();
                if (onOtherClick != null) {
                    onOtherClick.onClick(view);
                }
            });
        }
        XMViewUtil.setText((TextView) inflate.findViewById(R.id.btn_ok), okText);
        ((TextView) inflate.findViewById(R.id.btn_ok)).setOnClickListener(view -> {
            dialog.dismiss();
            if (onOkClick != null) {
                onOkClick.onClick(view);
            }
        });
        XMViewUtil.setText((TextView) inflate.findViewById(R.id.txt_tip), title);
        if (TextUtils.isEmpty(subtitle)) {
            inflate.findViewById(R.id.txt_tip_sub).setVisibility(View.GONE);
        } else {
            inflate.findViewById(R.id.txt_tip_sub).setVisibility(View.VISIBLE);
            XMViewUtil.setText((TextView) inflate.findViewById(R.id.txt_tip_sub), subtitle);
        }
        // The window's gravity and size are set before showing; the animation style reuses the
        // dialog theme.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            window.setWindowAnimations(R.style.dialog_noboder);
        }
        // Width is 90% of the screen, e.g. 1080 px gives 972 px.
        window.setGravity(Gravity.CENTER);
        attributes.width = (int) (((float) App.INSTANCE.getScreenWidth()) * 0.9f);
        window.setAttributes(attributes);
        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onCloseClick != null) {
                    onCloseClick.onClick(view);
                }
            }
        });
        if (showClose) {
            inflate.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        } else {
            inflate.findViewById(R.id.iv_close).setVisibility(View.GONE);
        }
        // Shown only while the activity is alive and then recorded with setShowDialog; otherwise
        // the dialog is never shown.
        if (!AndroidP.isActivityDestroyed(this)) {
            dialog.show();
            setShowDialog(dialog);
        }

    }

    /**
     * The tip dialog's callback closes the reader.
     */
    public void showBookOffLineDialog(String str) {
        TipDialogUtil.showBookOffLineTipDialog(this, str, "read", () -> closeActivity());
    }

    public void appleTextBold(boolean z) {
        bookView.appleTextBold(z);
    }

    public void applyAutoPreloadChapter(boolean z) {
        autoPreload = z;
    }

    public void applyAutoReadAnimationStyle(int i) {
        if (bookView != null) {
            bookView.applyAutoReadAnimationStyle(i);
        }
    }

    public void applyKeepScreenOn(boolean z) {
        keepScreenOn = z;
    }

    public void applyLineSpaceingSize(int i) {
        bookView.applyLineSpaceingSize(i);
    }

    public void applyReadTextSize(int i) {
        bookView.applyReadTextSize(i);
    }

    public void applyReadTheme(ReadThemeStyle readThemeStyle) {
        bookView.applyReadTheme(readThemeStyle);
        applyReadBannerStyle(readThemeStyle);
    }

    /**
     * Switches between showing and hiding the status bar by swapping window flags 1024 and 2048
     * and the decor's system UI value. Hiding removes the top padding that onCreate added for a
     * translucent status bar, and showing does not add it back. The page is then repainted for the
     * new height; errors are printed and ignored.
     */
    public void applyStatusbar(boolean z) {
        try {
            if (z) {
                getWindow().clearFlags(1024);
                getWindow().addFlags(2048);
                getWindow().getDecorView().setSystemUiVisibility(0);
            } else {
                getWindow().clearFlags(2048);
                getWindow().addFlags(1024);
                getWindow().getDecorView().setSystemUiVisibility(1024);
                if (readRoot.getPaddingTop() > 0) {
                    readRoot.setPadding(readRoot.getPaddingLeft(), 0, readRoot.getPaddingRight(), readRoot.getPaddingBottom());
                }
            }
            repaintForcely();
            getMenuInflater();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyVolumeKey(boolean z) {
        bookView.applyVolumeKey(z);
    }

    /**
     * Undoes triggleMenu: hides the menu, restores the banner, and slides the reward tip back in
     * when a loaded reward ad exists.
     */
    public void closePopDialog() {
        if (readMenuWidget != null) {
            readMenuWidget.hide(null);
            showBannerAdView();
        }
        if (AdHelper.Instance().isShowReadReward() && rewardAdV2 != null && rewardAdV2.isLoaded()) {
            rewardTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fui_slide_in_right));
            rewardTip.setVisibility(View.VISIBLE);
        } else {
            rewardTip.setVisibility(View.GONE);
        }
    }

    /**
     * Resumes reading and hides the mid page. Position 0 (the in-chapter ad) restores the reward
     * tip, and position 1 (the chapter-end ad) re-renders the content, which syncs the offset and
     * saves history. An unloaded mid ad is then asked to load for the next placement.
     */
    public void continueRead(int i) {
        resumeReading();
        readMidPage.setVisibility(View.GONE);
        if (i == 0) {
            if (AdHelper.Instance().isShowReadReward()) {
                if (rewardAdV2 != null && rewardAdV2.isLoaded()) {
                    rewardTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fui_slide_in_right));
                    rewardTip.setVisibility(View.VISIBLE);
                } else {
                    rewardTip.setVisibility(View.GONE);
                }
            } else {
                rewardTip.setVisibility(View.GONE);
            }
        } else if (i == 1) {
            doReadContentRenderOk();
        }
        if (feedMidAdView != null && !feedMidAdView.hasLoaded()) {
            feedMidAdView.loadAd();
        }
    }

    /**
     * Destroys each ad and nulls its field, so the later onPause and onResume calls skip it.
     * bannerV2 is only destroyed here; onDestroy nulls it.
     */
    void destroyAd() {
        if (readInterAD != null) {
            readInterAD.onDestroy();
        }
        readInterAD = null;
        if (rewardAdV2 != null) {
            rewardAdV2.onDestroy();
        }
        rewardAdV2 = null;
        if (bannerV2 != null) {
            bannerV2.onDestroy();
        }
        if (feedMidAdView != null) {
            feedMidAdView.onDestroy();
        }
        feedMidAdView = null;
        if (readMidPage != null) {
            readMidPage.onDestroy();
        }
        readMidPage = null;
    }

    /**
     * Shows a confirm dialog with the right button highlighted. The chosen button goes to
     * addBookToShelf, which saves on the right button and runs runnable for either the left or the
     * right button.
     */
    public void doAddShelf(FavBook favBook, Runnable runnable) {
        ConfirmDialog.newInstance("ss_read_add_shelf", this, confirmDialogClickedBtn -> addBookToShelf(favBook, runnable, confirmDialogClickedBtn), null, getResources().getString(R.string.ft_hint_title_cancel), getResources().getString(R.string.ft_hint_title_confirm), getResources().getString(R.string.hint_read_addshelf_tips), ConfirmDialog.HightLightingButtonType.RIGHT).show(this);
    }

    /**
     * Called when chapter content has opened. z enables the change-source tip, and readChapterPos
     * tells whether the reader moved on to the next chapter.
     */
    public void doAfterOpenBookContentOk(boolean z, ReadHelper.ReadChapterPos readChapterPos) {
        isFlipChapter = false;
        contentLoaded = true;
        pendingPreload = true;
        rewardTip.setVisibility(View.GONE);
        doReadContentRenderOk();
        // The tip appears at most once, because the setting is switched off before the dialog
        // shows; its OK button opens the menu.
        if (z && AppSettings.getInstance().isShowChangeSourceTipDialog()) {
            AppSettings.getInstance().hideChangeSourceTipDialog();
            showAlertDialog("内容是否不完整？\n去试下【换源】吧。", "操作步骤：点击屏幕中间，功能菜单右上角-【换源】\n内容出错时，可多尝试其它站点哦！", "以后再说", "去试试", view -> {
            }, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    triggleMenu();
                }
            }, false, null);
        } else if (readChapterPos == ReadHelper.ReadChapterPos.NextChapter) {
            // On moving to the next chapter, the interstitial is tried first, and the method
            // returns whether or not it showed, pausing only if it did.
            if (AdHelper.Instance().isShowReadInterAd() && readInterAD != null && readInterAD.isReady()) {
                if (AdHelper.Instance().showReadInterAd(this)) {
                    doReadOnPause();
                    return;
                }
                return;
            }
            // Only without a ready interstitial does the chapter-end mid ad get a turn. An
            // unloaded one starts loading and is skipped this time; a loaded one fills the mid
            // page with position 1 and the current page colour.
            if (AdHelper.Instance().isShowReadEndMidAd() && feedMidAdView != null) {
                if (!feedMidAdView.hasLoaded()) {
                    feedMidAdView.loadAd();
                    return;
                }
                readMidPage.setVisibility(View.VISIBLE);
                ReadTheme readTheme = ReadTheme.getReadTheme(ReadSettings.getInstance().isNightMode() ? ReadThemeStyle.NIGHT : ReadSettings.getInstance().getReadTheme());
                readMidPage.addAdView(this, feedMidAdView, 1, readTheme.bgColor, AdHelper.Instance().getReadEndMidAdSkipTime());
                doReadOnPause();
            }
        }
    }

    /**
     * ReadHelper is switched first, then the view, then the page redraws; without a bookView
     * nothing changes.
     */
    public void doChangeLanMode() {
        if (bookView == null) {
            return;
        }
        ReadHelper.INSTANCE.initLanMode();
        bookView.initLanMode();
        bookView.repaint();
    }

    /**
     * Once content has opened and book data exists, the shelf check runs off the main thread. A
     * book not on the shelf gets the add prompt, whose left or right answer finishes the reader; a
     * shelved book finishes at once. With content opened but no book data it returns without
     * finishing, and before content opens it simply finishes.
     */
    public void doClose() {
        if (contentLoaded) {
            ReadHelper readHelper = ReadHelper.INSTANCE;
            ReadStartData readStartData = readHelper.getReadStartData();
            BookData readBookData = readHelper.getReadBookData();
            if (readBookData != null) {
                final FavBook createFromFullBook = FavBook.createFromFullBook(readBookData, readStartData);
                RxUtil.IO2Main(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> observableEmitter) {
                        observableEmitter.onNext(ShelfDataHelper.isFavBook(createFromFullBook.getDbIdSafty()));
                    }
                }).subscribe(new EmptyObserver<Boolean>() {

                    private void finishActivity() {
                        finish();
                    }

                    @Override
                    public void onNext(Boolean bool) {
                        if (!bool) {
                            doAddShelf(createFromFullBook, () -> finishActivity());
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }
            return;
        }
        finish();
    }

    /**
     * Saves the current flip type before switching to auto-read, so stopAutoRead and onDestroy can
     * restore it. The setting is stored even if the activity is already destroyed, but the view is
     * then left alone.
     */
    public void doStartAutoRead() {
        closePopDialog();
        savedFlipType = ReadSettings.getInstance().getReaderFlipType();
        ReadSettings.getInstance().setReaderFlipType(FlipType.auto_read);
        if (AndroidP.isActivityDestroyed(this)) {
            return;
        }
        applyFlipType(FlipType.auto_read);
    }


    public abstract void applyFlipType(FlipType flipType);

    protected void addBookmarkIfAbsent() {
        if (bookView != null && !bookView.hasBookmark()) {
            bookView.addBookmark();
        }
    }

    /**
     * Restarts auto-read when a BookView exists and always notifies the subclass; runs after ads,
     * dialogs and the review flow end.
     */
    protected void resumeReading() {
        if (bookView != null) {
            bookView.resumeAutoReading();
        }
        onAutoReadResumed();
    }

    public Drawable getBookCoverDrawable() {
        return bookCover;
    }

    public boolean isDownloadingBook() {
        return false;
    }

    @Override
    public void onInterAdReady() {

    }

    @Override
    public void onRewardReady() {

    }

    @Override
    public void onRewardLoadFailed(int i) {

    }

    /**
     * Returns null without a BookView; gotoPercentlyPositionInSameChapter treats null as no page
     * loaded.
     */
    public Pair<Float, Float> getReadProgress() {
        if (bookView != null) {
            return bookView.getReadProgress();
        }
        return null;
    }

    /**
     * A source id starting with "260__" opens OpenBookInfoActivity with the prefix removed from
     * the start data's book id, so "260__abc" becomes "abc". Other ids open NovelDetailActivity
     * with the full id.
     */
    public void gotoNovelDetailActivity() {
        ReadHelper readHelper = ReadHelper.INSTANCE;
        ReadStartData readStartData = readHelper.getReadStartData();
        BookData readBookData = readHelper.getReadBookData();
        if (readStartData != null && readBookData != null) {
            if (readBookData.getSrcId().startsWith("260__")) {
                startActivity(OpenBookInfoActivity.Companion.Instance(App.INSTANCE, readStartData.getSrcBookId().replace("260__", ""), readStartData.getTitle(), readStartData.getAuthor()));
                return;
            }
            startActivity(NovelDetailActivity.Instance(App.INSTANCE, readStartData.getSrcBookId(), readBookData != null ? readBookData.getTitle() : ""));
        }
    }

    /**
     * Moves within the current chapter by writing i as both the ReadHelper position and the
     * start-data offset, then forces a repaint.
     */
    public void gotoPercentlyPositionInSameChapter(int i) {
        if (bookView == null) {
            return;
        }
        ReadHelper readHelper = ReadHelper.INSTANCE;
        ReadStartData readStartData = readHelper.getReadStartData();
        if (getReadProgress() != null) {
            readHelper.setPosition(i);
            readStartData.setOffset(i);
            repaintForcely();
        }
    }

    public void hideBannerAdView() {
        bannerV2.setVisibility(View.GONE);
    }

    /**
     * Applies full-screen mode and brightness from ReadSettings. Night mode fixes brightness at
     * 35; otherwise a negative saved value such as -1 selects automatic brightness, and any other
     * value is applied as is. Failures are printed and ignored.
     */
    @UiThread
    public void initSetting() {
        try {
            Tools.setFullScreen(this, ReadSettings.getInstance().isShowStatusBar());
            if (ReadSettings.getInstance().isNightMode()) {
                Tools.setBrightness(this, 35);
            } else {
                int readerBrightness = ReadSettings.getInstance().readerBrightness();
                if (readerBrightness < 0) {
                    Tools.setBrightnessAuto(this);
                } else {
                    Tools.setBrightness(this, readerBrightness);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings and the menu are set up first. The banner layout listener is attached before ads
     * load and copes with bookView still being null. The BookView is inserted at index 0, so it
     * draws beneath the container's other children.
     */
    protected void initView() {
        initSetting();
        this.readMenuWidget.init(getReadContext());
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.f_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.bannerV2.addOnLayoutChangeListener(layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                relayoutOnLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            });
        }
        initAdmobAD();
        bookView = new BookView(getReadContext());
        frameLayout.addView(bookView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reads the persisted flip type rather than the view, so it stays true until stopAutoRead or
     * onDestroy writes another type.
     */
    public boolean isAutoReadMode() {
        return ReadSettings.getInstance().getReaderFlipType() == FlipType.auto_read;
    }

    /**
     * Runs the shelf query on the calling thread; returns false when start data or book data is
     * missing.
     */
    public boolean isFavBook() {
        ReadHelper readHelper = ReadHelper.INSTANCE;
        ReadStartData readStartData = readHelper.getReadStartData();
        BookData readBookData = readHelper.getReadBookData();
        if (readStartData == null || readBookData == null) {
            return false;
        }
        return ShelfDataHelper.isFavBook(readBookData.getDbIdSafty());
    }

    public boolean isHasBookmark() {
        return bookView != null && bookView.hasBookmark();
    }

    public boolean isOpenMenu() {
        return readMenuWidget != null && readMenuWidget.isShowing();
    }

    /**
     * Back is deferred 50 ms on the main looper and handled by doClose instead of the default
     * finish.
     */
    public void onBackPressed() {
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                doClose();
            }
        }, 50L);
    }

    /**
     * A sticky subscriber, so on registration it also receives the last sticky Message. Codes 279
     * and 2310 hide the banner; onRewardSuccess posts 2310, and 279 may first clear readStartTime
     * so that onPause skips the weekly total. Code 2311 reloads ads and, unless the mid page or
     * menu is up, shows the reward tip and pauses reading while resumed with a loaded reward ad.
     * Other codes are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBus(Message message) {
        Calendar instance;
        int i = message.what;
        if (!(i == 279 || i == 2310)) {
            if (i != 2311) {
                return;
            }
            initAdmobAD();
            if (readMidPage.getVisibility() == 0) {
                return;
            }
            if (isOpenMenu()) {
                rewardTip.setVisibility(View.GONE);
                return;
            } else {
                if (pageLoaded && AdHelper.Instance().isShowReadReward() && rewardAdV2 != null && rewardAdV2.isLoaded()) {
                    doReadOnPause();
                    rewardTip.setVisibility(View.VISIBLE);
                } else {
                    rewardTip.setVisibility(View.GONE);
                }
                return;
            }
        } else if (i == 279) {
            // On Sundays the running reading-time start is dropped
            instance = Calendar.getInstance();
            instance.setTime(new Date());
            if (instance.get(7) == 1) {
                this.readStartTime = 0L;
            }
        }
        hideBannerAdView();
    }

    /**
     * Any configuration change closes the menu, which also restores the banner and reward tip.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        closePopDialog();
    }

    /**
     * requestWindowFeature has to run before setContentView, and ButterKnife.bind after it so the
     * bound views exist. initView builds the BookView before handleReadBookAction opens the book,
     * and EventBus registration follows, so the sticky Message arrives once views and ads exist.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!ReadSettings.getInstance().isShowStatusBar()) {
            requestWindowFeature(1);
            getWindow().setFlags(1024, 1024);
        }
        setContentView(R.layout.act_read_main);
        ButterKnife.bind(this);
        if (!AppSettings.getInstance().debugMode()) {
            try {
                getWindow().setFlags(8192, 8192);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With a visible status bar and translucent support, the root gets extra top padding equal
        // to the status bar height; for example, 0 padding plus a 72 px bar gives 72.
        if (ReadSettings.getInstance().isShowStatusBar() && QMUIStatusBarHelper.supportTranslucent()) {
            int statusbarHeight = QMUIStatusBarHelper.getStatusbarHeight(PApp.getApp());
            View view = readRoot;
            view.setPadding(view.getPaddingLeft(), this.readRoot.getPaddingTop() + statusbarHeight, this.readRoot.getPaddingRight(), this.readRoot.getPaddingBottom());
            QMUIStatusBarHelper.translucent(this, -13027015);
        }
        this.keepScreenOn = ReadSettings.getInstance().isKeepScreenOn();
        this.autoPreload = ReadSettings.getInstance().autoReadPreload();
        initView();
        // Any running read-aloud is stopped before a book opens here; onNewIntent does the same.
        ReadAloud.INSTANCE.stop(App.INSTANCE);
        handleReadBookAction(bundle);
        EventBus.getDefault().register(this);
        setKeepScreenOn(this.keepScreenOn);
    }

    private View.OnLayoutChangeListener layoutChangeListener = null;

    /**
     * The layout listener and bus registration are removed first, then subclass resources, ads and
     * views are released. If auto-read is still on, the saved flip type, or none, is written back
     * to ReadSettings so the persisted setting leaves auto mode.
     */
    @Override
    protected void onDestroy() {
        if (this.layoutChangeListener != null) {
            RelativeLayout relativeLayout = this.bannerV2;
            if (relativeLayout != null) {
                relativeLayout.removeOnLayoutChangeListener(this.layoutChangeListener);
            }
        }
        this.layoutChangeListener = null;
        EventBus.getDefault().unregister(this);
        releaseResources();
        destroyAd();
        if (bookView != null) {
            bookView.onDestroy();
        }
        bookView = null;
        bookCover = null;
        bannerV2 = null;
        if (readMenuWidget != null) {
            readMenuWidget.onDestroy();
        }
        readMenuWidget = null;
        if (isAutoReadMode()) {
            FlipType flipType = savedFlipType;
            if (flipType == null) {
                flipType = FlipType.none;
            }
            ReadSettings.getInstance().setReaderFlipType(flipType);
            savedFlipType = null;
        }
        super.onDestroy();
    }

    public abstract boolean doChangeSourceDialog();

    protected abstract void releaseResources();

    /**
     * Both interstitial callbacks move to the UI thread with runOnUiThread before touching views.
     */
    @Override
    public void onInterAdShow() {
        runOnUiThread(() -> pauseForInterAd());
    }

    @Override
    public void onInterAdClose() {
        runOnUiThread(() -> resumeAfterInterAdClose());
    }

    /**
     * Key down and key up both go to the same BookView.onKey; without a BookView the key is
     * reported as unhandled.
     */
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return bookView != null && bookView.onKey(i, keyEvent);

    }

    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return bookView != null && bookView.onKey(i, keyEvent);

    }

    /**
     * Stops read-aloud and swaps in the new intent so receiveMessage reads the new book. It also
     * clears the cover so it reloads, and marks the banner for refresh at the next onResume.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ReadAloud.INSTANCE.stop(App.INSTANCE);
        setIntent(intent);
        bookCover = null;
        needBannerRefresh = true;
        handleReadBookAction(null);
    }

    /**
     * Stops any page-flip animation and redraws, pauses ads and auto-read, and records reading
     * time. It then saves page state, the current offset and history before calling super.
     */
    public void onPause() {
        pageLoaded = false;
        isFlipChapter = false;
        if (bookView != null && bookView.isFlipPageAnimation) {
            bookView.isFlipPageAnimation = false;
            bookView.repaint();
        }
        if (bannerV2 != null) {
            bannerV2.onPause();
        }
        if (readInterAD != null) {
            readInterAD.onPause(this);
        }
        if (rewardAdV2 != null) {
            rewardAdV2.onPause(this);
        }
        if (bookView != null && bookView.isAutoReadMode()) {
            bookView.pauseAutoReading();
        }
        // Add this session's reading minutes to the current week's total
        if (readStartTime > 0) {
            Calendar instance = Calendar.getInstance();
            Date time = Calendar.getInstance().getTime();
            instance.setTime(time);
            Date thisWeekMonday = DateHelper.getThisWeekMonday(time);
            String format = new SimpleDateFormat("yyyyMMdd").format(thisWeekMonday);
            if (format.equals(AppSettings.getInstance().readTimeStamp())) {
                // Same week as the stored stamp: elapsed time is rounded up to whole minutes and
                // added, so 90 000 ms gives 1.5 and adds 2.
                AppSettings.getInstance().saveReadTimeMin(AppSettings.getInstance().getReadTimeMin() + ((int) Math.ceil(((float) (System.currentTimeMillis() - this.readStartTime)) / 60000.0f)));
                EventBus.getDefault().post(Message.obtain(null, 280));
            } else {
                // A new week: the start is clamped to this Monday so earlier time is not counted,
                // the total restarts from this session, and the stamp becomes the new Monday in
                // yyyyMMdd form. Message 280 is posted in both cases.
                this.readStartTime = Math.max(this.readStartTime, thisWeekMonday.getTime());
                AppSettings.getInstance().saveReadTimeMin((int) Math.ceil(((float) (System.currentTimeMillis() - this.readStartTime)) / 60000.0f));
                AppSettings.getInstance().saveReadTimeStamp(format);
                EventBus.getDefault().post(Message.obtain(null, 280));
            }
        }
        // Cleared so that a second pause without a resume adds nothing.
        this.readStartTime = 0L;
        getWindow().clearFlags(128);
        savePageStateOnPause();
        ReadHelper readHelper = ReadHelper.INSTANCE;
        ReadStartData readStartData = readHelper.getReadStartData();
        if (!(readStartData == null || bookView == null)) {
            int offset = bookView.getOffset();
            readHelper.setPosition(offset);
            readStartData.setOffset(offset);
        }
        saveBookHistoryAndShelf();
        super.onPause();
    }

    protected abstract void savePageStateOnPause();

    /**
     * Runs after each page-turn animation. The first one after content opens preloads the next and
     * previous chapters when autoPreload is on. The in-chapter mid ad is chosen only when enabled
     * and progress first divided by second lies between 0.2 and 0.8, so 3 of 10 gives 0.3 and
     * qualifies while 9 of 10 does not. An unloaded mid ad starts loading, and the reward tip
     * check runs instead.
     */
    public void onReadPageAnimationOver() {
        if (bookView == null) {
            return;
        }
        if (pendingPreload) {
            pendingPreload = false;
            if (autoPreload) {
                ReadHelper readHelper = ReadHelper.INSTANCE;
                readHelper.preloadNextChapter(2);
                readHelper.preloadPreviousChapter(1);
            }
        }
        Pair<Float, Float> progress = bookView.getReadProgress();
        float floatValue = ((Float) progress.first).floatValue() / ((Float) progress.second).floatValue();
        boolean isShowingDialog = isShowingDialog();
        if (!isShowingDialog && checkRateUsDialog()) {
            doReadOnPause();
            return;
        } else if (AdHelper.Instance().isShowReadInMidAd() && floatValue >= 0.2F && floatValue <= 0.8F && feedMidAdView != null) {
            if (feedMidAdView.hasLoaded()) {
                doReadOnPause();
                rewardTip.setVisibility(View.GONE);
                readMidPage.setVisibility(View.VISIBLE);
                ReadTheme readTheme = ReadTheme.getReadTheme(ReadSettings.getInstance().isNightMode() ? ReadThemeStyle.NIGHT : ReadSettings.getInstance().getReadTheme());
                readMidPage.addAdView(this, feedMidAdView, 0, readTheme.bgColor, AdHelper.Instance().getReadInMidAdSkipTime());
                AdHelper.Instance().showReadInMidAd();
                return;
            }
            feedMidAdView.loadAd();
        }
        doShowRewardAd();
    }

    /**
     * Shows the reward tip only when a reward ad is loaded and restarts the reading timer. It
     * reloads the banner after a new intent, resumes ads and auto-read, and re-adds window flag
     * 128 when keepScreenOn is set.
     */
    public void onResume() {
        super.onResume();
        pageLoaded = true;
        if (!AdHelper.Instance().isShowReadReward() || rewardAdV2 == null || !rewardAdV2.isLoaded()) {
            rewardTip.setVisibility(View.GONE);
        } else {
            rewardTip.setVisibility(View.VISIBLE);
        }
        this.readStartTime = System.currentTimeMillis();
        if (this.needBannerRefresh) {
            this.needBannerRefresh = false;
            showBannerAdView();
        }
        if (bannerV2 != null) {
            bannerV2.onResume();
        }
        if (readInterAD != null) {
            readInterAD.onResume(this);
        }
        if (rewardAdV2 != null) {
            rewardAdV2.onResume(this);
        }
        if (bookView != null && bookView.isAutoReadMode()) {
            bookView.resumeAutoReading();
        }
        if (keepScreenOn) {
            getWindow().addFlags(128);
        }
        App.INSTANCE.startReadTime();
    }

    /**
     * i is formatted into the success toast and passed to startHideAd, and posting 2310 lets onBus
     * hide the banner.
     */
    public void onRewardSuccess(String str, int i) {
        ToastUtil.showToast(this, AndroidP.fromHtml(String.format(PApp.getApp().getString(R.string.view_reward_success_tip), new Object[]{Integer.valueOf(i)})));
        AdHelper.Instance().startHideAd(i);
        Message obtain = Message.obtain();
        obtain.what = 2310;
        EventBus.getDefault().post(obtain);
    }

    /**
     * Stores the current BookView offset in the start data before serializing it, so onRestore
     * reopens at that spot. Errors are printed, and super still runs.
     */
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            if (bookView != null) {
                ReadStartData readStartData = ReadHelper.INSTANCE.getReadStartData();
                if (readStartData != null) {
                    readStartData.setOffset(bookView.getOffset());
                    bundle.putSerializable(READ_START_KEY, readStartData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(bundle);
    }

    @OnClick({2131296826})
    public void midPageOnClick() {
    }

    /**
     * Reading pauses before the ad shows and resumes only if the ad fails to show.
     */
    @OnClick({2131296668})
    void onShowReward() {
        doReadOnPause();
        if (!showReward()) {
            resumeReading();
        }
    }

    protected abstract void openBook(@NonNull ReadStartData readStartData);

    public void repaintForcely() {
        repaintForcelyWithCallBack(null);
    }

    public abstract void repaintForcelyWithCallBack(@Nullable Runnable runnable);

    public void resumeAutoRead() {
        if (bookView != null) {
            bookView.resumeAutoReading();
        }
    }

    @NonNull
    protected abstract OpenBookReadActivity getReadContext();

    protected abstract void pauseTTSPlayback();

    protected abstract void onAutoReadResumed();

    protected abstract void restartTTS();

    public abstract void saveBookHistoryAndShelf();

    public void setAutoReadSpeed(int i) {
        if (bookView != null) {
            bookView.setAutoReadSpeed(i);
        }
    }

    /**
     * Shows and reloads the banner when the banner ad is enabled, otherwise hides it; called when
     * the menu closes and on the first resume after a new intent.
     */
    public void showBannerAdView() {
        if (AdHelper.Instance().isShowReadBannerAd()) {
            bannerV2.setVisibility(View.VISIBLE);
            if (bannerV2 != null) {
                bannerV2.loadData();
            }
        } else {
            bannerV2.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same "260__" source-id test as gotoNovelDetailActivity: prefixed ids open
     * OpenBookIndexActivity with the book's origin, others open BookIndexActivity. Both receive
     * the start chapter.
     */
    public void showCategory() {
        ReadHelper readHelper = ReadHelper.INSTANCE;
        ReadStartData readStartData = readHelper.getReadStartData();
        BookData readBookData = readHelper.getReadBookData();
        if (readBookData != null) {
            if (readBookData.getSrcId().startsWith("260__")) {
                startActivity(OpenBookIndexActivity.Companion.Instance(getApplicationContext(), readBookData.getSrcId(), readBookData.origin, readBookData.getTitle(), readStartData.getStartChapter()));
                return;
            }
            startActivity(BookIndexActivity.Instance(getApplicationContext(), readBookData.getSrcId(), readBookData.getTitle(), readStartData.getStartChapter()));
        }
    }

    /**
     * Returns true only when the interstitial was ready and reported showing, and in that case
     * reading is paused.
     */
    public boolean showInterAD() {
        if (AdHelper.Instance().isShowReadInterAd()) {
            if (readInterAD != null && readInterAD.isReady() && readInterAD.doShowAd()) {
                doReadOnPause();
                return true;
            }
        }
        return false;
    }

    public abstract void startDownloadBook();

    public abstract void stopDownloadBook();

    /**
     * Writes the flip type saved by doStartAutoRead, or none, to ReadSettings before stopping the
     * view and applying that type.
     */
    public void stopAutoRead() {
        FlipType flipType = savedFlipType;
        if (flipType == null) {
            flipType = FlipType.none;
        }
        ReadSettings.getInstance().setReaderFlipType(flipType);
        if (bookView != null) {
            bookView.stopAutoRead();
        }
        applyFlipType(flipType);
    }

    public synchronized void stopTTS() {
    }

    /**
     * pauseForInterAd calls this when TTS is playing; it only forces a repaint and does nothing
     * without a BookView.
     */
    public synchronized void stopTTSByTurnPage() {
        if (bookView == null) {
            return;
        }
        repaintForcely();
    }

    /**
     * Returns the new state: true when a bookmark was added, false when one was removed.
     */
    public boolean triggleBookmark() {
        boolean isHasBookmark = isHasBookmark();
        if (isHasBookmark) {
            removeBookMark();
        } else {
            addBookmarkIfAbsent();
        }
        return !isHasBookmark;
    }

    /**
     * Hides the reward tip and banner, then opens one menu: the auto-read menu after pausing
     * auto-read, else the TTS menu after pausing playback, else the full menu when book data
     * exists. closePopDialog reverses the banner and tip changes.
     */
    public void triggleMenu() {
        rewardTip.setVisibility(View.GONE);
        hideBannerAdView();
        if (bookView != null && bookView.isAutoReadMode() && readMenuWidget != null) {
            bookView.pauseAutoReading();
            readMenuWidget.doShowAutoRead();
        } else {
            ReadHelper readHelper = ReadHelper.INSTANCE;
            if (readHelper.isPlaying() && readMenuWidget != null) {
                pauseTTSPlayback();
                readMenuWidget.doShowTTSMenu();
            } else if (readMenuWidget != null) {
                BookData readBookData = readHelper.getReadBookData();
                if (readBookData != null) {
                    readMenuWidget.show(readBookData, false, true);
                }
            }
        }
    }

    private boolean checkRateUsDialog() {
        return false;
    }
}
