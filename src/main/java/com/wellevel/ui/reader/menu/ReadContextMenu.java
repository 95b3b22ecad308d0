/*
 * Slide-in reading menu overlay for the book reader, with a top bar (back, title, book info,
 * source change, report and a collapsible "more" panel) and a bottom row of action items built in
 * code. show() makes the overlay visible and slides both bars in from offsets measured once in
 * initView; hide() slides them out and, after ANIMATION_DURATION, a HideMenuRunnable sets the
 * overlay GONE and runs an optional follow-up action. Bottom items dispatch through
 * ItemClickListener on their action id, and the style, setting and auto-read actions open a
 * PopupWindow panel tracked in mShowingWidget, which a later hide() closes instead of sliding the
 * bars. The host activity is reached through a weak reference set by init(), which must run before
 * show() or any click, and most callbacks check that the activity is still alive before calling
 * it.
 */
package com.wellevel.ui.reader.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.core.rom.AndroidP;
import com.biko.reader.R;
import com.wellevel.db.BookData;
import com.wellevel.reader.ReadThemeStyle;
import com.wellevel.reader.core.ReadSettings;
import com.wellevel.ui.App;
import com.wellevel.ui.BaseReadActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.ui.view.readmenu.ReadAutoReadWidget;
import com.wellevel.ui.view.readmenu.ReadContextThemeLayout;
import com.wellevel.ui.view.readmenu.ReadProgressWidget;
import com.wellevel.ui.view.readmenu.ReadSettingWidget;
import com.wellevel.widget.XMViewUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout overlay that is also the click listener for its own back, book-info and
 * change-source views, dispatched by view id in onClick.
 */
public class ReadContextMenu extends FrameLayout implements View.OnClickListener {

    /**
     * In milliseconds, used both for every slide animation and as the delay before
     * HideMenuRunnable, so the overlay turns GONE just as the bars finish sliding out.
     */
    private static final int ANIMATION_DURATION = 200;
    /**
     * Action ids matched in the ItemClickListener switch; ACTION_DOWNLOAD also selects the
     * download row layout in initMainMenus and the DownloadMenuItemView cast.
     */
    private static final int ACTION_DIR = 0;
    private static final int ACTION_DAY2NIGHT = 1;
    private static final int ACTION_DOWNLOAD = 2;
    private static final int ACTION_STYLE = 3;
    private static final int ACTION_SETTING = 5;

    private View mTopMainView;//顶部栏
    private TextView mTitleView;//标题
    private TextView mBookInfo;
    private TextView mChangeSource;
    private LinearLayout mItemLayout;//底部栏

    private View mBottomLayout;

    /**
     * Measured once in initView after the item rows are added; it is the translationY at which the
     * bottom bar counts as hidden, e.g. a 300 px bar is hidden at 300 and shown at 0.
     */
    private int mBottomHeight;

    /**
     * Measured once in initView; the top bar is hidden at translationY -mTopHeight and shown at 0.
     */
    private int mTopHeight;

    private ReadSettingWidget mSettingWidget;
    private ReadContextThemeLayout mStyleWidget;
    private ReadAutoReadWidget mAutoReadWidget;

    /**
     * The single popup panel opened through showBottomPopuMenu, or null; cleared whenever
     * dismissShowingWidget closes it.
     */
    private PopupWindow mShowingWidget;

    /**
     * Weak so the overlay does not keep the activity alive; null until init() is called.
     */
    private WeakReference<OpenBookReadActivity> mWRActivity;

    private List<MenuItemView> mMainItems;
    private LayoutInflater mInflater;

    /**
     * Main-looper handler used only for the delayed HideMenuRunnable; show(), hide() and onDestroy
     * clear its queue so a pending hide cannot turn a just-shown menu GONE.
     */
    private Handler mMainHandler;

    private ReadProgressWidget mProgressWidget;

    private ReadTranslationWidget mLanConverterFloatWidget;

    /**
     * Every constructor ends in initView, so the layout, measurements and listeners exist once
     * construction returns.
     */
    public ReadContextMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReadContextMenu(Context context) {
        super(context);
        initView();
    }

    public ReadContextMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns true only when a panel was actually on screen and has now been dismissed; hide()
     * uses this to close just the panel on that call and leave the bars alone.
     */
    private boolean dismissShowingWidget() {
        boolean res = false;
        if (mShowingWidget != null && mShowingWidget.isShowing()) {
            res = true;
            mShowingWidget.dismiss();
            mShowingWidget = null;
        }
        return res;
    }

    /**
     * The animation always starts from 0, not from the current offset; a duration of 0 (used in
     * initView) moves the bar off-screen at once.
     */
    private void hideBottom(long duration) {
        ObjectAnimator bottomAnim =
                ObjectAnimator.ofFloat(mBottomLayout, "translationY", 0, mBottomHeight);
        bottomAnim.setDuration(duration);
        bottomAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomAnim.start();
    }

    /**
     * Mirror of hideBottom for the top bar, sliding it upward by its measured height.
     */
    private void hideTopBar(long duration) {
        ObjectAnimator topAnim =
                ObjectAnimator.ofFloat(mTopMainView, "translationY", 0, -mTopHeight);
        topAnim.setDuration(duration);
        topAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        topAnim.start();
    }

    /**
     * Builds five items in the order directory, day/night, download, style, setting; each inflated
     * row is added with width 0 and weight 1, so the rows share the bottom bar's width equally.
     */
    private void initMainMenus() {
        mMainItems = new ArrayList<>();
        mMainItems.add(new MenuItemView(ACTION_DIR, App.INSTANCE.getResources()
                .getString(R.string.ss_read_menu_directory), R.drawable.ss_read_menu_i_dir_selector));

        mMainItems.add(new MenuItemView(ACTION_DAY2NIGHT, App.INSTANCE.getResources()
                .getString(R.string.ss_read_menu_day), R.drawable.ss_read_menu_i_daynight_selector));

        mMainItems.add(new DownloadMenuItemView());

        mMainItems.add(
                new MenuItemView(ACTION_STYLE, App.INSTANCE.getResources().getString(R.string.ss_read_menu_font),
                        R.drawable.ss_read_menu_i_font_selector));

        mMainItems.add(new MenuItemView(ACTION_SETTING, App.INSTANCE.getResources().getString(R.string.setting),
                R.drawable.ft_read_menu_i_settings_selector));

        for (MenuItemView item : mMainItems) {
            RelativeLayout view = null;
            // The download item uses its own layout, which also holds the txt_progress text read
            // into DownloadMenuItemView.
            if (item.actionId != ACTION_DOWNLOAD) {

                // Inflated without a parent, so the layout params come only from the addView call
                // below.
                view =
                        (RelativeLayout) mInflater.inflate(R.layout.ft_read_menu_gv_item, null);

                item.iconView = (ImageView) view.findViewById(R.id.item_image);
                item.iconView.setImageResource(item.imgResId);

                item.pointView = (ImageView) view.findViewById(R.id.iv_point);
                // The dot starts hidden; show() turns it on for the directory item when new
                // chapters are flagged.
                item.pointView.setVisibility(View.GONE);
                item.titleView = (TextView) view.findViewById(R.id.item_text);
                item.titleView.setText(item.title);

                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                mItemLayout.addView(view, mItemLayout.getChildCount(), lp);
            } else {
                view = (RelativeLayout) mInflater.inflate(R.layout.wm_read_menu_download_gv_item, null);

                item.iconView = (ImageView) view.findViewById(R.id.item_image);
                item.iconView.setImageResource(item.imgResId);

                item.pointView = (ImageView) view.findViewById(R.id.iv_point);
                item.pointView.setVisibility(View.GONE);
                item.titleView = (TextView) view.findViewById(R.id.item_text);
                item.titleView.setText(item.title);

                ((DownloadMenuItemView) item).txtProgress =
                        (TextView) view.findViewById(R.id.txt_progress);

                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                mItemLayout.addView(view, mItemLayout.getChildCount(), lp);

            }

            // Each row gets a listener bound to its own item, so the click handler knows the
            // action without looking at the view.
            view.setOnClickListener(new ItemClickListener(item));
        }
        // Measuring with 0, the UNSPECIFIED spec, sizes the rows to their content before any
        // layout pass.
        mItemLayout.measure(0, 0);
    }

    /**
     * Inflates the layout into this view, wires all listeners, measures both bars and places them
     * off-screen, leaving the overlay ready for show().
     */
    private void initView() {
        mMainHandler = new Handler(Looper.getMainLooper());

        this.setOnClickListener(this);
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.ss_read_context_menu_layout, this);

        View mBackView = findViewById(R.id.btn_back);
        mBackView.setOnClickListener(this);
        mChangeSource = findViewById(R.id.txt_change_source);
        mChangeSource.setOnClickListener(this);
        mBookInfo = findViewById(R.id.txt_book_info);
        mBookInfo.setOnClickListener(this);

        mTitleView = (TextView) findViewById(R.id.txt_title);

        mBottomLayout = findViewById(R.id.menu_main_bottom_layout);
        mItemLayout = ((LinearLayout) findViewById(R.id.menu_main_item_layout));
        mTopMainView = findViewById(R.id.ss_read_top_main);
        mTopMainView.setOnClickListener(this);

        final View txtMore = findViewById(R.id.txt_more);
        final View menuMore = findViewById(R.id.v_read_menu_more);
        // Forwards the report tap to the activity only while it is still alive.
        findViewById(R.id.txt_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBookReadActivity activty = null;
                if (mWRActivity != null) {
                    activty = mWRActivity.get();
                }
                if (activty == null || AndroidP.isActivityDestroyed(activty)) {
                    return;
                }
                activty.showReadBookReportDialog();
            }
        });
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state of the "more" text is the open/closed flag for the "more"
                // panel: selected means open.
                txtMore.setSelected(!txtMore.isSelected());
                if (txtMore.isSelected()) {
                    // A close slide still running leaves the menu visible but shifted, so it
                    // slides in again.
                    if (menuMore.getVisibility() != View.VISIBLE || menuMore.getTranslationY() != 0) {
                        menuMore.setVisibility(View.VISIBLE);
                        // Slides the panel down from one measured height above its place to its
                        // resting position at 0.
                        ObjectAnimator bottomAnim =
                                ObjectAnimator
                                        .ofFloat(
                                                menuMore,
                                                "translationY",
                                                -menuMore.getMeasuredHeight(),
                                                0);
                        bottomAnim.setDuration(ANIMATION_DURATION);
                        bottomAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                        bottomAnim.start();
                    }
                } else {
                    if (menuMore.getVisibility() != View.GONE) {
                        // Closing slides the panel down by its height and only then makes it GONE.
                        ObjectAnimator bottomAnim =
                                ObjectAnimator
                                        .ofFloat(menuMore, "translationY", 0,
                                                menuMore.getMeasuredHeight());
                        bottomAnim.setDuration(ANIMATION_DURATION);
                        bottomAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                        bottomAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Re-checks the flag so a reopen tapped during the close slide is
                                // not hidden when this animation ends.
                                if (!txtMore.isSelected()) {
                                    menuMore.setVisibility(View.GONE);
                                }
                            }
                        });
                        bottomAnim.start();
                    }
                }
            }
        });

        // The top bar must be measured before its height is read, since no layout pass has run
        // yet.
        mTopMainView.measure(0, 0);
        mTopHeight = mTopMainView.getMeasuredHeight();

        mLanConverterFloatWidget =
                (ReadTranslationWidget) this.findViewById(R.id.ss_menu_main_lanmode_trans_float_layout);
        mProgressWidget = (ReadProgressWidget) findViewById(R.id.ss_menu_main_progess_layout);

        // Items are added before the bottom bar is measured so mBottomHeight includes the item
        // row.
        initMainMenus();

        mBottomLayout.measure(0, 0);
        mBottomHeight = mBottomLayout.getMeasuredHeight();
        // Zero-duration hides put both bars off-screen immediately; the overlay's own visibility
        // is not changed here.
        hideBottom(0);
        hideTopBar(0);

        // Tapping empty overlay space asks the activity to close its popups; this dereferences
        // mWRActivity directly, so init() must already have run.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenBookReadActivity activty = mWRActivity.get();
                if (activty == null || AndroidP.isActivityDestroyed(activty)) {
                    return;
                }

                activty.closePopDialog();
            }

        });
    }

    /**
     * Creates the settings panel on first use only, with a dismiss listener that shows the banner
     * again; hide(null) then closes any open panel, or slides the bars out, before the settings
     * panel is shown.
     */
    private final Runnable showSettingMenu = new Runnable() {

        @Override
        public void run() {
            if (mSettingWidget == null) {
                mSettingWidget = new ReadSettingWidget(mWRActivity.get());
                mSettingWidget.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        showBanner();
                    }
                });
            }
            hide(null);
            showBottomPopuMenu(mSettingWidget);
        }

    };

    /**
     * Same lazy pattern as showSettingMenu, for the theme and font panel opened by ACTION_STYLE.
     */
    private Runnable showStyleMenu = new Runnable() {

        @Override
        public void run() {
            if (mStyleWidget == null) {
                mStyleWidget = new ReadContextThemeLayout(mWRActivity.get());
                mStyleWidget.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        showBanner();
                    }
                });
            }
            hide(null);
            showBottomPopuMenu(mStyleWidget);
        }

    };

    /**
     * Opened through doShowAutoRead rather than a bottom item; the panel is created once and
     * reused.
     */
    private Runnable showAutoReadMenu = new Runnable() {
        // On dismiss the banner returns, and auto-read resumes only if the activity is alive and
        // still in auto-read mode.
        private void resumeAutoReadIfActive() {
            showBanner();
            BaseReadActivity activity = mWRActivity != null ? mWRActivity.get() : null;
            if (activity != null && !AndroidP.isActivityDestroyed(activity) && activity.isAutoReadMode()) {
                activity.resumeAutoRead();
            }
        }

        @Override
        public void run() {
            if (mAutoReadWidget == null) {
                mAutoReadWidget = new ReadAutoReadWidget(mWRActivity.get());
                mAutoReadWidget.setOnDismissListener(() -> resumeAutoReadIfActive());
            }
            hide(null);
            showBottomPopuMenu(mAutoReadWidget);

        }
    };

    private Runnable showTTSReadMenu = () -> {
    };

    /**
     * Opens the chapter list on the activity and then hides the menu; it runs as the end action of
     * the directory item, after the slide-out.
     */
    private Runnable toCataLogRunnable = new Runnable() {

        @Override
        public void run() {
            OpenBookReadActivity activty = null;
            if (mWRActivity != null) {
                activty = mWRActivity.get();
            }
            if (activty != null && !AndroidP.isActivityDestroyed(activty)) {
                activty.showCategory();
            }
            hide(null);
        }
    };

    /**
     * Closes the reader through the activity; posted as the back button's end action, so it runs
     * only after the bars have slid away.
     */
    private Runnable finishRunnable = new Runnable() {

        @Override
        public void run() {
            OpenBookReadActivity activty = null;
            if (mWRActivity != null) {
                activty = mWRActivity.get();
            }
            if (activty == null || AndroidP.isActivityDestroyed(activty)) {
                return;
            }
            activty.doClose();
        }
    };

    /**
     * Click handler bound to one MenuItemView; directory, style and setting taps pass their
     * follow-up to hide(), so it runs after the slide-out, while day/night and download act at
     * once.
     */
    class ItemClickListener implements OnClickListener {

        private MenuItemView mItem;

        public ItemClickListener(MenuItemView item) {
            this.mItem = item;
        }

        @Override
        public void onClick(View v) {
            switch (mItem.actionId) {
                case ACTION_DIR: {
                    hide(toCataLogRunnable);
                    return;
                }
                case ACTION_DAY2NIGHT: {
                    // Flips the stored night flag; the theme then resolves to NIGHT when night
                    // mode is on and to the saved read theme otherwise, e.g. day to night gives
                    // NIGHT.
                    boolean isNightModel = !ReadSettings.getInstance().isNightMode();
                    ReadSettings.getInstance().setNightMode(isNightModel);
                    ReadThemeStyle style =
                            ReadSettings.getInstance().isNightMode() ? ReadThemeStyle.NIGHT
                                    : ReadSettings.getInstance().getReadTheme();
                    BaseReadActivity activty = null;
                    if (mWRActivity != null) {
                        activty = mWRActivity.get();
                    }
                    if (activty != null && !AndroidP.isActivityDestroyed(activty)) {
                        activty.applyReadTheme(style);
                        activty.repaintForcely();
                    }

                    // The item's label and icon are refreshed even when the activity is gone, so
                    // they follow the stored setting.
                    mItem.updateUI();
                    break;
                }
                case ACTION_DOWNLOAD: {
                    DownloadMenuItemView downloadView = (DownloadMenuItemView) mItem;
                    // Toggles on the item's local flag, which init() reads from the activity each
                    // time the menu is shown.
                    if (downloadView.isDownloading) {
                        downloadView.stopDownload();
                    } else {
                        downloadView.startDownload();
                    }
                    break;
                }
                case ACTION_STYLE: {

                    // If a panel is already open, hide() only dismisses it and this runnable is
                    // never run, so the tap closes the panel instead of opening another.
                    hide(showStyleMenu);
                    break;
                }
                case ACTION_SETTING: {
                    hide(showSettingMenu);
                    break;
                }
            }
        }
    }

    /**
     * Asks the activity to show its banner view, or does nothing if the activity is gone or
     * destroyed.
     */
    private void showBanner() {
        BaseReadActivity activty = null;
        if (mWRActivity != null) {
            activty = mWRActivity.get();
        }
        if (activty == null || AndroidP.isActivityDestroyed(activty)) {
            return;
        }
        activty.showBannerAdView();
    }

    public void doShowAutoRead() {
        showAutoReadMenu.run();
    }

    public void doShowTTSMenu() {
        showTTSReadMenu.run();
    }

    /**
     * Order: an open panel is closed and nothing else happens; otherwise both bars slide out, any
     * earlier pending hide is dropped, and a new HideMenuRunnable runs endAction after
     * ANIMATION_DURATION. Two quick hides therefore run only the second end action.
     */
    public void hide(Runnable endAction) {
        boolean ret = dismissShowingWidget();
        if (ret) {
            return;
        }
        hideBottom(ANIMATION_DURATION);
        hideTopBar(ANIMATION_DURATION);
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(new HideMenuRunnable(endAction), ANIMATION_DURATION);
    }

    /**
     * Stores the activity weakly and hands it to the translation and progress widgets; must come
     * before show() and any click.
     */
    public void init(OpenBookReadActivity activty) {
        mWRActivity = new WeakReference<OpenBookReadActivity>(activty);
        mLanConverterFloatWidget.init(mWRActivity.get());
        mProgressWidget.init(mWRActivity.get());
    }

    /**
     * True while the overlay is visible or while the style or auto-read panel is on screen.
     */
    public boolean isShowing() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mStyleWidget != null && mStyleWidget.isShowing()) {
            return true;
        }
        if (mAutoReadWidget != null && mAutoReadWidget.isShowing()) {
            return true;
        }

        return false;
    }

    /**
     * Back closes the reader only after the slide-out; book info and source change call the
     * activity at once and then hide the menu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                hide(finishRunnable);
                break;
            }
            case R.id.txt_book_info:
                OpenBookReadActivity activty = null;
                if (mWRActivity != null) {
                    activty = mWRActivity.get();
                }
                if (activty != null && !AndroidP.isActivityDestroyed(activty)) {
                    activty.gotoNovelDetailActivity();
                }
                hide(null);
                break;
            case R.id.txt_change_source:
                activty = null;
                if (mWRActivity != null) {
                    activty = mWRActivity.get();
                }
                if (activty != null && !AndroidP.isActivityDestroyed(activty)) {
                    activty.doChangeSourceDialog();
                }
                hide(null);
                break;
            default:
                break;
        }
    }

    /**
     * Drops pending hides, destroys the translation widget and closes any open panel; mMainHandler
     * is null afterwards, so show() and hide() must not be called again.
     */
    public void onDestroy() {
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        mMainHandler = null;

        if (mLanConverterFloatWidget != null) {
            mLanConverterFloatWidget.onDestroy();
        }
        mLanConverterFloatWidget = null;

        dismissShowingWidget();
        mStyleWidget = null;
        mShowingWidget = null;

        mInflater = null;
    }

    /**
     * Cancels any pending hide first, so a hide that is still in progress cannot make the menu
     * GONE after it reappears.
     */
    public void show(BookData workFavBook, boolean isShowNewIcon, boolean isTTSFree) {
        mMainHandler.removeCallbacksAndMessages(null);
        // A null book skips the per-book updates (new-chapter dot, download state, title), but the
        // menu is still shown.
        if (workFavBook != null) {
            for (MenuItemView item : mMainItems) {
                if (item.actionId == ACTION_DIR) {
                    /*新增章节标记*/
                    if (isShowNewIcon) {
                        item.pointView.setVisibility(View.VISIBLE);
                    } else {
                        item.pointView.setVisibility(View.GONE);
                    }
                } else if (item.actionId == ACTION_DOWNLOAD) {
                    ((DownloadMenuItemView) item).init(workFavBook);

                }
            }
            mTitleView.setText(workFavBook.getTitle());

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitleView.getLayoutParams();
            // The title is capped at half the screen width, e.g. 540 px on a 1080 px screen.
            lp.width = App.INSTANCE.getScreenWidth() / 2;

            mTitleView.setLayoutParams(lp);

        }
        // The overlay is made visible before the slide-in so the bars animate in view.
        this.setVisibility(View.VISIBLE);
        updateMenuItemUI();
        showDefaultLayout();
        mProgressWidget.initProgress();

        showBottom(ANIMATION_DURATION);
        showTopBar(ANIMATION_DURATION);
    }

    /**
     * Slides the bottom bar up from its hidden offset to 0, regardless of where it currently is.
     */
    private void showBottom(long duration) {
        ObjectAnimator bottomAnim =
                ObjectAnimator.ofFloat(mBottomLayout, "translationY", mBottomHeight, 0);
        bottomAnim.setDuration(duration);
        bottomAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomAnim.start();
    }

    /**
     * Acts as a toggle: when the given panel is already showing it is dismissed through
     * mShowingWidget; otherwise any other panel is closed and this one is shown at the bottom of
     * the activity window. The context must be an Activity for the cast.
     */
    private void showBottomPopuMenu(PopupWindow popuMenu) {
        if (popuMenu.isShowing()) {
            dismissShowingWidget();
        } else {
            dismissShowingWidget();
            popuMenu.showAtLocation(((Activity) getContext()).getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
            mShowingWidget = popuMenu;
        }
    }

    /**
     * Only the translation widget is reset to visible when the menu opens.
     */
    private void showDefaultLayout() {
        mLanConverterFloatWidget.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the top bar down from above the screen edge to its resting position at 0.
     */
    private void showTopBar(long duration) {
        ObjectAnimator topAnim =
                ObjectAnimator.ofFloat(mTopMainView, "translationY", -mTopHeight, 0);
        topAnim.setDuration(duration);
        topAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        topAnim.start();
    }

    /**
     * Resets the download item to its idle look; its isDownloading flag is left unchanged until
     * the next init().
     */
    public void updateBookDownloadFinishedUI() {
        for (MenuItemView item : mMainItems) {
            if (item instanceof DownloadMenuItemView) {
                ((DownloadMenuItemView) item).updateDownloadFinished();
            }
        }
    }

    public void updateMenuItemUI() {
        for (MenuItemView item : mMainItems) {
            item.updateUI();
        }
    }

    /**
     * Holds an item's action, label and icon, plus the row views that initMainMenus assigns to it.
     */
    public static class MenuItemView {
        public int actionId;
        public String title;
        public int imgResId;
        public ImageView iconView;
        public ImageView pointView;
        public boolean checked;
        public TextView titleView;

        public MenuItemView(int actionId, String title, int imgResId) {
            this.actionId = actionId;
            this.title = title;
            this.imgResId = imgResId;
        }

        /**
         * The base item needs no book data; only the download item overrides this.
         */
        public void init(BookData workFavBook) {

        }

        /**
         * Only the day/night item reacts, switching its label and selected icon to the current
         * night flag; every other base item does nothing here.
         */
        public void updateUI() {
            if (actionId == ACTION_DAY2NIGHT) {
                boolean isNight = ReadSettings.getInstance().isNightMode();
                String txt =
                        App.INSTANCE.getResources().getString(
                                isNight ? R.string.ss_read_menu_night : R.string.ss_read_menu_day);
                titleView.setText(txt);
                iconView.setSelected(isNight);
                return;
            }
        }
    }

    /**
     * Inner, not static, so it can reach mWRActivity and hide() of the enclosing menu.
     */
    public class DownloadMenuItemView extends MenuItemView {
        private TextView txtProgress;
        private boolean isDownloading = false;
        private BookData workFavBook;

        public DownloadMenuItemView() {
            super(ACTION_DOWNLOAD, App.INSTANCE.getResources().getString(R.string.download),
                    R.drawable.ss_ic_read_item_download_default);
        }

        /**
         * Stores the book and reads the download state from the activity, treating a missing or
         * destroyed activity as not downloading, then redraws.
         */
        @Override
        public void init(BookData workFavBook) {
            if (workFavBook == null) {
                return;
            }
            this.workFavBook = workFavBook;
            BaseReadActivity activty = null;
            if (mWRActivity != null) {
                activty = mWRActivity.get();
            }
            if (activty == null || AndroidP.isActivityDestroyed(activty)) {
                isDownloading = false;
            } else {
                isDownloading = activty.isDownloadingBook();
            }
            updateUI();
        }

        /**
         * Hides the menu before asking the activity to start; the local flag is not set here and
         * is refreshed from the activity on the next show().
         */
        public void startDownload() {
            BaseReadActivity activty = null;
            if (mWRActivity != null) {
                activty = mWRActivity.get();
            }
            if (activty == null || AndroidP.isActivityDestroyed(activty)) {
                return;
            }

            hide(null);
            activty.startDownloadBook();
        }

        /**
         * Does nothing until init() has stored a book; otherwise the flag is cleared and the item
         * redrawn even when the activity is gone.
         */
        public void stopDownload() {
            if (workFavBook == null) {
                return;
            }
            BaseReadActivity activty = null;
            if (mWRActivity != null) {
                activty = mWRActivity.get();
            }
            if (activty != null && !AndroidP.isActivityDestroyed(activty)) {
                activty.stopDownloadBook();
            }

            isDownloading = false;

            updateUI();
        }

        public void updateDownloadFinished() {
            txtProgress.setVisibility(View.GONE);
            iconView.clearAnimation();
            iconView.setImageResource(imgResId);

            titleView.setText(this.title);
        }

        /**
         * While downloading, a negative progress shows "..", otherwise the fraction times 100 with
         * at most two decimals, e.g. 0.4567 gives "45.67%" and 0.5 gives "50%".
         */
        @Override
        public void updateUI() {

            OpenBookReadActivity activity = mWRActivity.get();

            if (isDownloading) {
                if (activity != null && !AndroidP.isActivityDestroyed(activity)) {
                    if (activity.downloadProgress() < 0) {
                        txtProgress.setText("..");
                    } else {
                        txtProgress.setText(new DecimalFormat("0.##").format(activity
                                .downloadProgress() * 100) + "%");

                    }
                }
                txtProgress.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.ic_read_menu_item_downloading);
                // The infinite rotation is reloaded and restarted on each call; the idle branch
                // clears it.
                Animation operatingAnim =
                        AnimationUtils.loadAnimation(App.INSTANCE.getApplicationContext(),
                                R.anim.anim_full_rotation_infinitely);
                iconView.startAnimation(operatingAnim);
                // The label is replaced with a fixed string while downloading, and the idle branch
                // restores the item title.
                XMViewUtil.setText(this.titleView, "暂停");
            } else {
                txtProgress.setVisibility(View.GONE);
                iconView.clearAnimation();
                iconView.setImageResource(imgResId);
                titleView.setText(this.title);
            }
        }

    }

    /**
     * Posted by hide() after the slide duration: it makes the overlay GONE first and then runs the
     * follow-up action.
     */
    class HideMenuRunnable implements Runnable {

        private Runnable mRunnable;

        public HideMenuRunnable(Runnable runnable) {
            this.mRunnable = runnable;
        }

        @Override
        public void run() {
            setVisibility(View.GONE);

            if (mRunnable != null) {
                mRunnable.run();
                // Cleared after running so the action runs at most once per instance.
                mRunnable = null;
            }
        }

    }
}
