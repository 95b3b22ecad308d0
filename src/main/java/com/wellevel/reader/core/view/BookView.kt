/*
 * Draws the reading pages of a book on a SurfaceView and turns touch and key input into page
 * turns, chapter changes, menu toggles and bookmark actions. Each page is first drawn off screen:
 * background, then either the BookBodyView text with a bookmark icon or a chapter start tip. The
 * result goes into currentBitmap, and during a flip the target page goes into nextBitmap. paint()
 * either copies currentBitmap to the surface or, while isFlipPageAnimation is set, passes both
 * bitmaps to the FlipPage animator that initSetting built for the current FlipType. Gestures pass
 * through onDown, onScroll and onUp to flipPage(x, y), which picks a direction and calls
 * createFlipPageBitmap once per gesture. Finished animations post run2, or run3 in auto-read mode,
 * to the main-looper handler, and a BACK press posts run1 to close the activity.
 */
package com.wellevel.reader.core.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView

import androidx.annotation.UiThread

import com.app.core.PApp
import com.app.core.rom.AndroidP
import com.wellevel.db.BookMarkInfo
import com.wellevel.reader.R
import com.wellevel.reader.ReadBgFillMode
import com.wellevel.reader.core.FlipPageCollection.AutoReadFlipPage
import com.wellevel.reader.core.FlipPageCollection.CurlFlipPage
import com.wellevel.reader.core.FlipPageCollection.FlipPage
import com.wellevel.reader.core.FlipPageCollection.FlipPageCallBack
import com.wellevel.reader.core.FlipPageCollection.HorizontalFlipPage
import com.wellevel.reader.core.FlipPageCollection.NoneFlipPage
import com.wellevel.reader.core.FlipPageCollection.OverlapFlipPage
import com.wellevel.reader.core.FlipPageCollection.VerticalFlipPage
import com.wellevel.reader.core.ReadSettings
import com.wellevel.reader.core.Tools
import com.wellevel.reader.core.model.setting.FlipType
import com.wellevel.reader.core.model.setting.ReadTheme
import com.wellevel.reader.ReadThemeStyle
import com.wellevel.ui.App
import com.wellevel.ui.BaseReadActivity
import com.wellevel.ui.open.OpenBookReadActivity
import com.wellevel.widget.XMViewUtil

import io.legado.app.help.coroutine.Coroutine
import io.reactivex.disposables.CompositeDisposable

import java.io.Serializable

import kotlin.jvm.JvmField
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.hypot
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope

/**
 * Constructed with the reading activity, which receives chapter changes, menu toggles and
 * animation-over notices; the init block at the end of the class wires up settings, the body view
 * and the surface callback.
 */
class BookView(context: OpenBookReadActivity?) : SurfaceView(context), SurfaceHolder.Callback, Serializable {
    private  var compositeDisposable: CompositeDisposable = CompositeDisposable();
    /**
     * Main-looper handler that runs run1, run2 and run3. Every post first removes all three, so at
     * most one of them is pending at a time; onDestroy sets it to null so later callbacks skip
     * posting.
     */
    private  var mainHandler:Handler? = Handler(Looper.getMainLooper());
    /**
     * Closes the reading activity unless it is already destroyed; a BACK key release posts it with
     * a 50 ms delay.
     */
    private  var run1: Runnable? = object : Runnable {
        override fun run() {
            val baseReadActivity = bookActivity
            if (baseReadActivity != null && !AndroidP.isActivityDestroyed(baseReadActivity)) {
                baseReadActivity.doClose()
            }
        }
    }
    /**
     * True from ACTION_DOWN until ACTION_UP (or onSetContentFinished); while it is set, onKey
     * consumes key events without acting on them.
     */
    private  var isOnDown: Boolean = false
    /**
     * Point of the last onDown; scroll thresholds and drag direction are measured from here, and a
     * plain tap is replayed at this point on release.
     */
    private  var startX = 0f
    private  var startY = 0f
    /**
     * Set when a touch starts on the drawn bookmark icon; a move farther than scrollMin cancels
     * it, so only a tap deletes the bookmark.
     */
    internal var isTouchBookMark = false

    /**
     * Top y of the bookmark icon, used both for drawing it and for its touch area.
     */
    internal var bookMarkY = 0
    /**
     * Set when a touch starts in the centre cell of the 3x3 grid; a move farther than scrollMin
     * turns it back into a normal page gesture.
     */
    private  var isTounchMenu: Boolean = false

   /**
    * Chooses the paint() mode: when true the flip animator draws from currentBitmap and
    * nextBitmap, otherwise the current page is redrawn and copied as a still image.
    */
   @JvmField
   var isFlipPageAnimation = false
   /**
    * Set once createFlipPageBitmap has moved the page for the current gesture and cleared in
    * onDown, so repeated onScroll and onUp calls in one gesture do not move the page again.
    */
   private var isCreatBitmap = false

   /**
    * Direction of the last failed page flip; onUp uses it to pick the next or the previous
    * chapter.
    */
   private var isFlipNextChapter: Boolean = false

   /**
    * Holder taken in init and set to null in onDestroy; after that, repaint fails inside its try
    * and only prints the error.
    */
   private var surfaceHolder: SurfaceHolder? =
        null
        /**
         * Font file path passed to the body view by initSetting.
         */
        private var readFontPath = ""
        /**
         * Text sizes for the book name and chapter name on the chapter start tip; load() reads
         * them again from resources.
         */
        private var chapterTipBookNameFontSize = App.INSTANCE.resources
            .getDimensionPixelSize(R.dimen.read_title_textsize).toFloat()
        private var chapterTipChapternameFontSize = App.INSTANCE.resources
            .getDimensionPixelSize(R.dimen.read_chapter_name_textsize).toFloat()
        /**
         * Stays at 1.0 here; it scales scrollMin and the key-flip offset.
         */
        private var scale = 1.0f
        private var flipType: FlipType? =null
        private var readTheme: ReadTheme? = null
        private var readFontSize: Int = 0
        private var readFontBold = false
        /**
         * Whether the volume keys turn pages; onKey also returns it on ACTION_DOWN, so the key is
         * consumed only when page turning by volume key is on.
         */
        private var volumenFlipType = false
        private var readLineSpacingSize: Int = 0
        /**
         * Off-screen image of the visible page; it is reallocated whenever its size no longer
         * matches the view.
         */
        private var currentBitmap: Bitmap? = null
        /**
         * Off-screen image of the target page during a flip; it is reallocated on size change like
         * currentBitmap.
         */
        private var nextBitmap: Bitmap? = null

       /**
        * Set once a drag passes scrollMin along the axis of the flip type; on release it decides
        * whether onUp gets the real finger position or the start point.
        */
       private var isScroll: Boolean = false
        /**
         * bgPic of the background now loaded into bgTileBmp; recycleBitmap clears it so the next
         * initBgBitmap decodes the image again.
         */
        private var currentThemeName: String? = null
       private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Start offset of the page shown before the last flip; a flip animator that reports
         * backPage restores ReadHelper to it.
         */
        private var currentPagePos = -1
        /**
         * 3% of the screen width, capped at 50 px; a 1080 px screen gives 32.
         */
        private var margin = 0
    /**
     * Cached surface size. Both stay zero until the first repaint or onSizeChanged, and repaint
     * treats zero as the signal to lay out the page for the first time.
     */
    private var lheight = 0
    private var lwdith = 0
      /**
       * Pixel distance that separates a tap from a drag; init sets it to 10 * scale.
       */
      private  var scrollMin = 10
    private var bookName = ""
    private var chapterName = ""

    /**
     * Bookmark icon, decoded on first use by bookmarkDrawable and released by recycleBitmap.
     */
    private var mBookmarkBmp: Bitmap? = null
      /**
       * While true, onTouchEvent drops every page touch.
       */
      internal var isBookMarkAnimation = false

    /**
     * Set by drawBookMark when the last page it drew showed a bookmark; it enables the bookmark
     * touch area and the fast path in hasBookmark.
     */
    private var isDrawBookMark = false

    /**
     * Animator built by initSetting for the current flipType; it stays null for types with no
     * branch there.
     */
    private var flipPage: FlipPage? = null

    /**
     * Posted when a flip animation other than auto-read ends: it leaves animation mode, redraws
     * the page still and tells the activity.
     */
    private var run2: Runnable? = object : Runnable {
        override fun run() {
            isFlipPageAnimation = false
            repaint()
            if (bookActivity != null) {
                bookActivity!!.onReadPageAnimationOver()
            }
        }
    }
    /**
     * Paint used only by drawChapterStartTip, which sets every property it needs and resets it at
     * the end.
     */
    private val startTipPaint = Paint()

      /**
       * When true, rendered pages show the chapter start tip (cover, chapter name, book name)
       * instead of body text. It is volatile so a value written on one thread is seen by the
       * others.
       */
      @Volatile
      private  var bDrawChapterStartTip = false


      /**
       * Right edge shadow strip, decoded in init and drawn repeatedly down the right side of every
       * background. mRightShadowWidth is its width plus 3 px and keeps the bookmark icon clear of
       * it.
       */
      private var readBgRightShadowBg: Bitmap? = null
      private var mRightShadowWidth = 0

      /**
       * Theme background image; while it is null or recycled the background is a flat fill of the
       * theme bgColor.
       */
      private var bgTileBmp :Bitmap? = null
        /**
         * Bookmarks of the loaded content, replaced in onSetContentFinished. A bookmark belongs to
         * a page when its readoffset lies in the page's [start, end) range.
         */
        internal val bookmarkUiList: MutableList<BookMarkInfo> =
        ArrayList()

    /**
     * Set by BACK ACTION_DOWN; the BACK ACTION_UP branch acts only when it is set, so a release
     * without a matching press does nothing.
     */
    private var isBack = false

    private var bookActivity: OpenBookReadActivity? = null
    private var bookBodyView: BookBodyView? = null
    /**
     * Set when a flip runs past the chapter edge. While it is set, onScroll and onUp skip page
     * flipping and onUp switches chapter instead; onDown clears it.
     */
    var isChapterEnd : Boolean = false
    /**
     * Locks the surface canvas, draws a frame and always unlocks a canvas it locked. On the first
     * call the size is still unknown, so it takes the canvas size, applies settings, lays out the
     * page, sizes the animator and draws only the background. Errors are printed, not thrown.
     */
    @UiThread
    fun repaint() {
        var canvas: Canvas? = null
        try {
            canvas = surfaceHolder!!.lockCanvas()
            if (canvas != null) {
                // Zero cached size means layout has not run yet for this surface.
                if (lwdith > 0 && lheight > 0) {
                    paint(canvas)
                } else {
                    try {
                        lwdith = canvas.width
                        lheight = canvas.height
                        initSetting()
                        bookBodyView!!.initPage(lwdith, lheight)
                        // The animator works on the width without the body view's side margin,
                        // matching how initSetting sizes it.
                        flipPage?.setScreenSize(lwdith - bookBodyView!!.sideMargin, lheight)
                        drawBodyBackground(canvas)
                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    }
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } finally {
            try {
                // Unlocking in finally keeps the surface usable even when drawing threw.
                if (canvas != null) surfaceHolder!!.unlockCanvasAndPost(canvas)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }


    }
     /**
      * Passes the book name and chapter name through XMViewUtil.ReadLocaleString and lets the body
      * view convert its own text the same way.
      */
     fun initLanMode() {
        setBookName(XMViewUtil.ReadLocaleString(getBookName()))
        setChapterName(XMViewUtil.ReadLocaleString(getChapterName()))
        if (bookBodyView != null) bookBodyView!!.initLanMode()
    }

    /**
     * Copies reader settings from ReadSettings into fields; night mode replaces the chosen theme
     * with the NIGHT style. It does not rebuild the animator or layout, which initSetting and
     * initBgBitmap do.
     */
    private fun load() {
        val style = if (ReadSettings.getInstance().isNightMode) {
            ReadThemeStyle.NIGHT
        } else {
            ReadSettings.getInstance().readTheme
        }
        readTheme = ReadTheme.getReadTheme(style)
        flipType = ReadSettings.getInstance().readerFlipType
        volumenFlipType = ReadSettings.getInstance().readVolumeKey()
        margin = min((App.INSTANCE.screenWidth * 0.03f).toInt(), 50)
        readLineSpacingSize = ReadSettings.getInstance().readLineSpaceingSize()
        readFontSize = ReadSettings.getInstance().readTextSize()
        readFontBold = ReadSettings.getInstance().readTextBold()
        readFontPath = ReadSettings.getInstance().readFontPath()
        chapterTipBookNameFontSize = App.INSTANCE.resources.getDimensionPixelSize(R.dimen.read_title_textsize).toFloat()
        chapterTipChapternameFontSize = App.INSTANCE.resources.getDimensionPixelSize(R.dimen.read_chapter_name_textsize).toFloat()
    }

    /**
     * Picks the flip direction from the gesture and prepares both page bitmaps. It returns false
     * only when createFlipPageBitmap fails, and then records the direction in isFlipNextChapter
     * for onUp. It returns true when bitmaps are already prepared for this gesture, for types
     * without a branch, and when an exception is caught.
     */
    private fun flipPage(x: Float, y: Float): Boolean {
        try {
            if (isCreatBitmap) return true
            when (flipType) {
                FlipType.curl -> {
                    // pw is 0 for the left half and 1 for the right half; with width 1080, x = 700
                    // gives 1400 / 1080 = 1. A touch exactly at x = width gives 2, which matches
                    // no branch.
                    val pw = (x * 2).toInt() / width
                    when (pw) {
                        0 -> if (x - startX > scrollMin) { //往回翻页
                            if (!this.createFlipPageBitmap(false)) {
                                isFlipNextChapter = false
                                return false
                            }
                        } else if (x - startX < -scrollMin) { //往后翻页
                            if (!this.createFlipPageBitmap(true)) {
                                isFlipNextChapter = true
                                return false
                            }
                        } else {
                            if (!this.createFlipPageBitmap(false)) {
                                isFlipNextChapter = false
                                return false
                            }
                        }
                        // Curl in the right half always goes forward, whatever the drag direction.
                        1 ->
                            if (!this.createFlipPageBitmap(true)) {
                                isFlipNextChapter = true
                                return false
                            }
                    }
                }
                // For overLap and slide a drag beyond scrollMin decides the direction; a shorter
                // movement falls back to the tapped half.
                FlipType.overLap -> if (x - startX > scrollMin) {
                    if (!this.createFlipPageBitmap(false)) {
                        isFlipNextChapter = false
                        return false
                    }
                } else if (x - startX < -scrollMin) {
                    if (!this.createFlipPageBitmap(true)) {
                        isFlipNextChapter = true
                        return false
                    }
                } else {
                    val pw = (x * 2).toInt() / width
                    when (pw) {
                        0 -> if (!this.createFlipPageBitmap(false)) {
                            isFlipNextChapter = false
                            return false
                        }
                        1 -> if (!this.createFlipPageBitmap(true)) {
                            isFlipNextChapter = true
                            return false
                        }
                    }
                }
                // With no animation only the tapped half counts: left goes back, right goes
                // forward.
                FlipType.none -> {
                    val pw = (x * 2).toInt() / width
                    when (pw) {
                        0 -> if (!this.createFlipPageBitmap(false)) {
                            isFlipNextChapter = false
                            return false
                        }
                        1 -> if (!this.createFlipPageBitmap(true)) {
                            isFlipNextChapter = true
                            return false
                        }
                    }
                }
                FlipType.slide -> if (x - startX > scrollMin) { //往回翻页
                    if (!this.createFlipPageBitmap(false)) {
                        isFlipNextChapter = false
                        return false
                    }
                } else if (x - startX < -scrollMin) { //往后翻页
                    if (!this.createFlipPageBitmap(true)) {
                        isFlipNextChapter = true
                        return false
                    }
                } else {

                    val pw = (x * 2).toInt() / width
                    when (pw) {
                        0 -> if (!this.createFlipPageBitmap(false)) {
                            isFlipNextChapter = false
                            return false
                        }
                        1 -> if (!this.createFlipPageBitmap(true)) {
                            isFlipNextChapter = true
                            return false
                        }
                    }
                }
                // Vertical flipping splits by height instead: the top half goes back, the bottom
                // half goes forward.
                FlipType.vertical -> {
                    val ph = (y * 2).toInt() / height
                    when (ph) {
                        0 -> if (!this.createFlipPageBitmap(false)) {
                            isFlipNextChapter = false
                            return false
                        }
                        1 -> if (!this.createFlipPageBitmap(true)) {
                            isFlipNextChapter = true
                            return false
                        }
                    }
                }
                else -> {}
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return true
        }
        return true
    }

    /**
     * Releases every bitmap this view owns and clears currentThemeName, so a later initBgBitmap
     * has to decode the background again. onDestroy calls it last.
     */
    @Synchronized
    private fun recycleBitmap() {
        recycleReaderBitmap()
        try {
            if (readBgRightShadowBg != null && !readBgRightShadowBg!!.isRecycled) readBgRightShadowBg!!.recycle()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } finally {
            readBgRightShadowBg = null
        }
        try {
            if (bgTileBmp != null && !bgTileBmp!!.isRecycled) bgTileBmp!!.recycle()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } finally {
            bgTileBmp = null
        }
        try {
            if (mBookmarkBmp != null && !mBookmarkBmp!!.isRecycled) mBookmarkBmp!!.recycle()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } finally {
            mBookmarkBmp = null
        }
        System.gc()
        System.gc()
        currentThemeName = null
    }

    @Synchronized
    private fun initBgBitmap() {
        val bg = readTheme!!.bgPic
        if (TextUtils.isEmpty(currentThemeName) || currentThemeName != bg) {
            try {
                if (bgTileBmp != null && !bgTileBmp!!.isRecycled) bgTileBmp!!.recycle()
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            } finally {
                bgTileBmp = null
            }
        }
        try {
            currentThemeName = bg
            if (!TextUtils.isEmpty(bg)) {
                if (bgTileBmp == null) bgTileBmp = if (bg.startsWith("assets://")) {
                    Tools.createBitmapFormAssets(App.INSTANCE.applicationContext, currentThemeName!!.replace("assets://", ""))
                } else {
                    Tools.createBitmapFormSdcardOrData(App.INSTANCE.applicationContext, currentThemeName)
                }
            } else {
                if (bgTileBmp != null && !bgTileBmp!!.isRecycled) bgTileBmp!!.recycle()
                bgTileBmp = null
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }


    /**
     * Frees both page bitmaps; the next saveCurrentBitmap or createNextBitmap allocates new ones
     * at the current view size.
     */
    @Synchronized
    private fun recycleReaderBitmap() {
        try {
            if (currentBitmap != null && !currentBitmap!!.isRecycled) currentBitmap!!.recycle()
            System.gc()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } finally {
            currentBitmap = null
        }
        try {
            if (nextBitmap != null && !nextBitmap!!.isRecycled) nextBitmap!!.recycle()
            System.gc()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } finally {
            nextBitmap = null
        }
    }
    /**
     * Draws the visible page into currentBitmap, first reallocating it when its size differs from
     * the view. The order is clear, background, then either the chapter start tip or the body text
     * with its bookmark icon. With no body view only the background is drawn.
     */
    private fun saveCurrentBitmap(isDrawBg: Boolean) {
        if (currentBitmap != null) {
            if (currentBitmap!!.height != height || currentBitmap!!.width != width) {
                try {
                    if (!currentBitmap!!.isRecycled) {
                        currentBitmap!!.recycle()
                    }
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
                finally {
                    currentBitmap = null
                }
            }
        }
        if (currentBitmap == null) {
            try {
                currentBitmap = Bitmap.createBitmap(
                    width, height, Bitmap.Config.ARGB_4444
                )
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
        // An allocation that threw leaves currentBitmap null, and the method draws nothing.
        if (currentBitmap == null) return
        val canvas = Canvas(currentBitmap!!)
        try {
            // Clearing first stops parts of the previous page from showing through a background or
            // tip that does not cover every pixel.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        if (bookBodyView == null) {
            try {

                drawBodyBackground(canvas)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
            return
        }
        if (this.bDrawChapterStartTip) {
            try {

                drawBodyBackground(canvas)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
            drawChapterStartTip(canvas)
            return
        }
        try {
            drawBodyBackground(canvas)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        try {
                bookBodyView!!.draw(canvas)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        drawBookMark(canvas)
    }
    val isAutoReadMode: Boolean
        get() = flipType == FlipType.auto_read

    /**
     * Turns the page from a key press by replaying a tap (onDown then onUp at the same point), so
     * flipPage applies its usual half-of-screen rule. The point depends on the flip type; for curl
     * going forward on 1080x1920 it is (1080 - 96, 1920 - 48) = (984, 1872), which is in the right
     * half. Because start and end match, the drag distance is 0 and only the tapped half decides.
     */
    private fun onKeyFlip(isNext: Boolean) {
        try {
            val lFlipOffset = 48f * scale
            var sx = 0f
            var sy = 0f
            when (flipType) {
                FlipType.curl -> {
                    if (isNext) {
                        sx = width - 2 * lFlipOffset
                        sy = height - lFlipOffset
                    } else {
                        sx = 2 * lFlipOffset
                        sy = height - lFlipOffset
                    }
                }
                FlipType.overLap -> {
                    if (isNext) {
                        // 0.75 of the width lies in the right half (forward) and 0.20 in the left
                        // half (back).
                        sx = 0.75f * width
                        sy = height.toFloat() / 2
                    } else {
                        sx = 0.20f * width
                        sy = height.toFloat() / 2
                    }
                }
                FlipType.slide, FlipType.none -> {
                    sx = 0f
                    sy = height.toFloat() / 2
                    if (isNext) sx = width - lFlipOffset else sx = lFlipOffset
                }
                FlipType.vertical -> {
                    sx = width.toFloat() / 2
                    sy = 0f
                    if (isNext) sy = height - lFlipOffset else sy = lFlipOffset
                }
                else -> {}
            }
            onDown(sx, sy)
            onUp(sx, sy)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Moves the body view one page forward or back and draws the target page into nextBitmap,
     * after keeping the current page in currentBitmap. Vertical and auto_read skip that first
     * snapshot, and auto_read draws neither bitmap here. It returns false at a chapter edge: going
     * forward past the last page, or going back while the start tip already shows. In that case it
     * sets isChapterEnd and leaves animation mode.
     */
    private fun createFlipPageBitmap(isFlipNextPage: Boolean): Boolean {
        try {
            // Saved so the backPage callback can return ReadHelper to this page.
            currentPagePos = offset
            when (flipType) {
                FlipType.curl -> saveCurrentBitmap(true)
                FlipType.slide -> saveCurrentBitmap(false)
                FlipType.overLap -> saveCurrentBitmap(false)
                FlipType.none -> saveCurrentBitmap(false)
                else -> {}
            }
            if (isFlipNextPage) {
                // Going forward from the start tip only hides the tip; the body view stays put, so
                // the chapter's first page is shown next.
                if (bDrawChapterStartTip) {
                    setBDrawChapterStartTip(false)
                } else if (bookBodyView != null) {
                    val hasNext = bookBodyView!!.nextPage()
                    if (!hasNext) {
                        setBDrawChapterStartTip(false)
                        isChapterEnd = true
                        isFlipPageAnimation = false
                        return false
                    }
                }
            } else {
                if (bDrawChapterStartTip) {
                    setBDrawChapterStartTip(false)
                    isChapterEnd = true
                    isFlipPageAnimation = false
                    return false
                }
                if (bookBodyView != null) {
                    val hasBack = bookBodyView!!.backPage()
                    // Going back from the first page shows the start tip instead of failing, so
                    // the tip acts as one extra page before the chapter.
                    if (!hasBack) {
                        //翻到章节首部
                        if (!bDrawChapterStartTip) {
                            setBDrawChapterStartTip(true)
                        }
                    }
                }
            }

            when (flipType) {
                FlipType.curl -> createNextBitmap(true)
                FlipType.slide -> createNextBitmap(false)
                FlipType.vertical -> createNextBitmap(false)
                FlipType.overLap -> createNextBitmap(false)
                FlipType.none -> createNextBitmap(false)
                else -> {}
            }
            // Marks the bitmaps as prepared for this gesture so later scroll and up events do not
            // move the page again.
            isCreatBitmap = true
            flipPage?.setFlipNextPage(isFlipNextPage)
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Starts auto-read again after a relayout, when auto-read is the flip type.
     */
    fun restoreAutoRead() {
        if (this.isAutoReadMode) {
            doInitAutoRead()
        }
    }

    /**
     * Draws the chapter start page: an optional cover, up to three lines of chapter name, up to
     * three lines of book name, and two frames. Each text's characters per line is (width - 200) /
     * fontSize. With width 1080 and a 60 px chapter font that is 880 / 60 = 14, so a 30-character
     * name needs ceil(30 / 14) = 3 lines of 80 px each. Characters beyond three lines are not
     * drawn.
     */
    fun drawChapterStartTip(canvas: Canvas) {
        if (bookBodyView == null) return

        if (this.bookActivity == null) return

        val cover = this.bookActivity!!.getBookCoverDrawable()

        // Cover width is 42% of the canvas capped at 600 px and kept 120 px clear of each side;
        // its height follows a 1.34 ratio, so a 1080 px width gives 453 x 607.
        val img_width = min(canvas.width * 0.42f, 600f).toInt()
        val max_width: Int = min(canvas.width - (2 * 120), img_width)
        val img_height: Int = (max_width * 1.34f).toInt()

        // chapter name: characters per line, lines (at most 3) and line height
        var chapter_font_height: Int = ceil(chapterTipChapternameFontSize.toDouble()).toInt()
        val chapter_line_chars = (width - 100 * 2) / chapter_font_height
        val chapterNameLine = ceil(getChapterName().length.toFloat().toDouble() / chapter_line_chars).toInt()
        chapter_font_height += 20
        val chapterNameLineNum = if (chapterNameLine > 3) 3 else chapterNameLine
        val title_pos = 0
        // 2 * 20 adds padding around the chapter lines; with three 80 px lines this gives 280.
        val chapter_height = chapter_font_height * chapterNameLineNum + title_pos + 2 * 20

        // book name: characters per line, lines (at most 3) and line height
        var book_font_height: Int = ceil(chapterTipBookNameFontSize.toDouble()).toInt()
        val book_line_chars = (width - 100 * 2) / book_font_height
        val bookNameLine = ceil(getBookName().length.toFloat().toDouble() / book_line_chars).toInt()
        var bookNameLineNum = 3
        if (bookNameLine <= 3) {
            bookNameLineNum = bookNameLine
        }
        book_font_height += 20
        val text_height = chapter_height + book_font_height * bookNameLineNum

        // Centres the cover and text in the height left after 260 px of frame margins. With height
        // 1920, text 348 and cover 607: (1920 - 260 - (348 + 60 + 607)) / 2 = 322.
        var img_top: Int = ((getHeight() - (120 + 140) - (text_height + (2 * 30) + img_height)) / 2)
        // without room for the cover only the text is centered
        val showCover: Boolean
        // A negative result means the cover does not fit; only the text is centred and the cover
        // is skipped.
        if (img_top < 0) {
            img_top = ((getHeight() - (120 + 140) - text_height) / 2)
            showCover = false
        } else {
            showCover = true
        }
        // Text baselines start 130 px below img_top; in the 1920 example the first line is at 452.
        var draw_top = img_top + 130

        if (showCover) {
            if (cover != null) {
                val src = Rect()
                src.set((canvas.width - max_width) / 2,
                    draw_top,
                    (canvas.width + max_width) / 2,
                    draw_top + img_height)
                cover.bounds = src
                cover.draw(canvas)
            }
            // Moves below the cover plus 80 px; with a 607 px cover the chapter name starts 687 px
            // lower.
            draw_top += (2 * 40) + img_height
        }

        startTipPaint.isAntiAlias = true
        startTipPaint.isDither = true
        startTipPaint.style = Paint.Style.FILL_AND_STROKE
        startTipPaint.typeface = Typeface.DEFAULT_BOLD

        startTipPaint.textAlign = Paint.Align.CENTER
        startTipPaint.textSize = chapterTipChapternameFontSize
        startTipPaint.color = readTheme!!.textFontColor
        for (i in 0 until chapterNameLineNum) {
            val start = chapter_line_chars * i
            var end = start + chapter_line_chars
            // The last line may be shorter than chapter_line_chars; the end is clamped to the name
            // length.
            if (end > getChapterName().length) end = getChapterName().length

            val draw_name = getChapterName().substring(start, end)

            canvas.drawText(draw_name, width.toFloat() / 2, draw_top.toFloat(), startTipPaint)
            draw_top += chapter_font_height
        }

        draw_top += 40

        startTipPaint.textSize = chapterTipBookNameFontSize
        startTipPaint.color = readTheme!!.textFontColor
        for (i in 0 until bookNameLineNum) {
            val start = book_line_chars * i
            var end = start + book_line_chars
            if (end > getBookName().length) end = getBookName().length

            val draw_name = getBookName().substring(start, end)

            canvas.drawText(draw_name, width.toFloat() / 2, draw_top.toFloat(), startTipPaint)
            draw_top += book_font_height
        }

        startTipPaint.style = Paint.Style.STROKE
        startTipPaint.strokeWidth = 5f
        // Outer frame inset 80 px horizontally and 110 px vertically, inner frame 20 px further
        // in, both drawn as 5 px strokes in the text colour.
        val rect = Rect(80, 110, canvas.width - 80, canvas.height - 110)
        canvas.drawRect(rect, startTipPaint)
        val rect2 = Rect(100, 130, canvas.width - 100, canvas.height - 130)
        canvas.drawRect(rect2, startTipPaint)
        // Reset so properties set here do not carry over into the next call.
        startTipPaint.reset()
    }

    /**
     * Switching chapters is left to the activity; previousChapter is passed true.
     */
    private fun flipChapter(isFlipNext: Boolean) {
        if (isFlipNext) bookActivity?.nextChapter() else bookActivity?.previousChapter(true)
    }

    /**
     * Applies settings, reloads the background and lays the page out at the current view size.
     */
    fun initReadSetting() {
        initSetting()
        initBgBitmap()
        bookBodyView!!.initPage(width, height)
        flipPage?.setScreenSize(getWidth() - bookBodyView!!.sideMargin, height)
    }

    /**
     * Pushes text layout settings into the body view and replaces the animator with a new one for
     * flipType, clearing the old one first. Its size is the view width minus the body view's side
     * margin. The auto-read callback posts run3 when an animation ends; the others post run2 and
     * also return ReadHelper to currentPagePos on backPage. In init the view may still have zero
     * size, so repaint's first-frame path calls this again with the real size.
     */
    @UiThread
    fun initSetting() {
        try {

            bookBodyView!!.setSetting(margin,
                readLineSpacingSize,
                readFontSize,
                readTheme!!.textFontColor,
                readFontBold,
                readFontPath)
            flipPage?.clear()
            flipPage = null
            when (flipType) {
                FlipType.curl -> flipPage = CurlFlipPage(readTheme!!.bgColor,
                    width - bookBodyView!!.sideMargin, height)
                FlipType.slide -> flipPage = HorizontalFlipPage(readTheme!!.bgColor, readTheme!!.textFontColor, width - bookBodyView!!.sideMargin, height)
                FlipType.vertical -> flipPage = VerticalFlipPage(readTheme!!.bgColor, readTheme!!.textFontColor, width - bookBodyView!!.sideMargin, height)
                FlipType.overLap -> flipPage = OverlapFlipPage(readTheme!!.bgColor, readTheme!!.textFontColor, width - bookBodyView!!.sideMargin, height)
                FlipType.none -> flipPage = NoneFlipPage()
                FlipType.auto_read -> flipPage = AutoReadFlipPage(readTheme!!.bgColor, readTheme!!.textFontColor, width - bookBodyView!!.sideMargin, height)
                else -> {}
            }
            // Auto-read also needs the header and footer heights (footer plus 10 px), which the
            // other animators are not given here.
            if (flipPage is AutoReadFlipPage) {
                (flipPage as AutoReadFlipPage).setCallBack(object : FlipPageCallBack {
                    override fun callBackRepaint() {
                        repaint()
                    }

                    override fun onAnimationOver() {
                        // Removing all three runnables before posting keeps one animation-over
                        // action pending at most.
                        if (mainHandler != null) {
                            run1?.let {
                                mainHandler!!.removeCallbacks(it)
                            }
                            run2?.let {
                                mainHandler!!.removeCallbacks(it)
                            }
                            run3?.let {
                                mainHandler!!.removeCallbacks(it)
                            }
                            mainHandler!!.post(run3!!)
                        }
                    }

                    override fun backPage() {
                    }
                })
                (flipPage as AutoReadFlipPage).setHeaderFooterHeight(
                    bookBodyView!!.getHeaderHeight(),
                    bookBodyView!!.getFooterHeight() + 10
                )
            } else {
                flipPage!!.setCallBack(object : FlipPageCallBack {
                    override fun backPage() {
                        ReadHelper.setPositionAndLayout(currentPagePos)
                    }
                    override fun callBackRepaint() {
                        repaint()
                    }
                    override fun onAnimationOver() {
                        mainHandler?.let {
                            run1?.let {
                                mainHandler!!.removeCallbacks(it)
                            }
                            run2?.let {
                                mainHandler!!.removeCallbacks(it)
                            }
                            run3?.let {
                                mainHandler!!.removeCallbacks(it)
                            }
                            mainHandler!!.post(run2!!)
                        }
                    }
                })
            }
            System.gc()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Draws one bookmark icon at the top right, left of the right shadow, when any bookmark's
     * readoffset lies in the page's [start, end) range. isDrawBookMark is cleared first so a page
     * without a mark leaves it false. The return inside forEach leaves the method, so at most one
     * icon is drawn.
     */
    private fun drawBookMark(canvas: Canvas) {
        try {
            isDrawBookMark = false
            val firstPos = bookBodyView!!.getStartPosition()
            val lastPos = bookBodyView!!.getEndPosition()
            val bookmarkBmp = bookmarkDrawable()
            val bookmarkWidth = bookmarkBmp!!.width
            val x = width - bookmarkWidth - mRightShadowWidth
            bookmarkUiList.forEach()
            {

                if (it.readoffset >= firstPos && it.readoffset < lastPos) {
                    val p = Paint(Paint.ANTI_ALIAS_FLAG)
                    canvas.drawBitmap(mBookmarkBmp!!, x.toFloat(), bookMarkY.toFloat(), p)
                    isDrawBookMark = true
                    return
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * In animation mode the animator needs currentBitmap, and every animator except None and
     * AutoRead also needs nextBitmap; if one is missing or recycled, animation mode ends and the
     * frame is skipped. The background is drawn first because the animator may not cover the whole
     * canvas. Otherwise the current page is drawn again and copied to the surface.
     */
    private fun paint(canvas: Canvas) {
        try {
            if (isFlipPageAnimation) {
                if (currentBitmap == null || currentBitmap!!.isRecycled) {
                    isFlipPageAnimation = false
                    return
                }
                if (flipPage == null) {
                    isFlipPageAnimation = false
                    return
                }
                if (flipPage !is NoneFlipPage && flipPage !is AutoReadFlipPage) {

                    if (nextBitmap == null || nextBitmap!!.isRecycled) {
                        isFlipPageAnimation = false
                        return
                    }
                }


                drawBodyBackground(canvas)
                flipPage!!.onDraw(canvas, currentBitmap, nextBitmap)
            } else {
                saveCurrentBitmap(true)
                canvas?.let { cvs ->
                    if (currentBitmap != null && !currentBitmap!!.isRecycled) {
                       cvs.drawBitmap(currentBitmap!!, 0.0f, 0.0f, null)
                    }
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            // Any drawing failure ends animation mode so the next repaint draws the page still.
            if (isFlipPageAnimation) isFlipPageAnimation = false
            return
        }
    }
    /**
     * Draws the target page into nextBitmap with the same steps as saveCurrentBitmap. With no body
     * view it keeps the bitmap without drawing into it.
     */
    private fun createNextBitmap(isDrawBg: Boolean) {
        if (nextBitmap != null) {
            if (nextBitmap!!.width != width || nextBitmap!!.height != height) {
                try {
                    if (!nextBitmap!!.isRecycled) {
                        nextBitmap!!.recycle()
                    }
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
                finally {
                    nextBitmap = null
                }
            }
        }

        if (nextBitmap == null) {
            try {
                nextBitmap = Bitmap.createBitmap(
                    width, height, Bitmap.Config.ARGB_4444
                )
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
        if (nextBitmap == null) return
        val canvas = Canvas(nextBitmap!!)

        if (bookBodyView == null) return
        if (this.bDrawChapterStartTip) {
            try {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
            try {
                drawBodyBackground(canvas)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
            drawChapterStartTip(canvas)
        } else {
            try {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
            drawBodyBackground(canvas)
            bookBodyView!!.draw(canvas)
            drawBookMark(canvas)
        }
    }
    /**
     * Fills the canvas with the theme background, then draws a 15 px left edge shadow and the
     * right shadow strip. stretch scales each axis on its own to the view size. fullscreen scales
     * both axes by the larger factor so the image covers the view and centres the overflow. tile
     * and tileMirror both draw repeated copies from the top left corner.
     */
    private fun drawBodyBackground(canvas: Canvas) {
        try {
            if (bgTileBmp == null || bgTileBmp!!.isRecycled) {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.textAlign = Paint.Align.LEFT
                paint.color = readTheme!!.bgColor
                paint.style = Paint.Style.FILL
                canvas.drawRect(
                    0f, 0f, width.toFloat(), height.toFloat(), paint,
                )
            } else {
                val bgWidth = bgTileBmp!!.width
                val bgHeight = bgTileBmp!!.height
                when (readTheme!!.bgFillMode) {
                    ReadBgFillMode.stretch -> {
                        val matrix = Matrix()
                        matrix.preScale(
                            width.toFloat() / bgWidth,
                            height.toFloat() / bgHeight,
                        )
                        matrix.postTranslate(0f, 0f)
                        canvas.drawBitmap(bgTileBmp!!, matrix, paint)
                    }
                    ReadBgFillMode.fullscreen -> {
                        val matrix = Matrix()
                        var scaleX = width.toFloat() / bgWidth
                        val scaleY = height.toFloat() / bgHeight
                        var offsetX = 0f
                        var offsetY = 0f
                        // Example: view 1080x1920 and image 1000x1000 give scaleX 1.08 and scaleY
                        // 1.92. The larger value 1.92 is used, and offsetX = (1920 - 1080) / 2 =
                        // 420 shifts the image to centre it horizontally.
                        if (scaleX < scaleY) {
                            scaleX = scaleY
                            offsetX = (bgWidth * scaleX - width) / 2
                        } else {
                            // Here scaleX is the larger factor, so the extra height is split
                            // evenly above and below.
                            offsetY = (bgHeight * scaleX - height) / 2
                        }

                        matrix.preScale(scaleX, scaleX)
                        matrix.postTranslate(-offsetX, -offsetY)
                        canvas.drawBitmap(bgTileBmp!!, matrix, paint)
                    }
                    ReadBgFillMode.tile, ReadBgFillMode.tileMirror -> {
                        // Both offsets are always 0, so tiling starts at the top left corner.
                        val offsetX = 0 % bgWidth
                        val offsetY = 0 % bgHeight
                        val right = width + offsetX
                        val bottom = height + offsetY
                        var i = 0
                        while (i < right) {
                            var j = 0
                            while (j < bottom) {
                                canvas.drawBitmap(
                                    bgTileBmp!!,
                                    (i - offsetX).toFloat(),
                                    (j - offsetY).toFloat(),
                                    paint
                                )
                                j += bgHeight
                            }
                            i += bgWidth
                        }
                    }
                    else -> {}
                }
            }

            leftEdgeLRShadowDrawable.setBounds(0, 0, 15, canvas.height)
            leftEdgeLRShadowDrawable.draw(canvas)

            if (readBgRightShadowBg != null) {
                val currentHeight: Int = readBgRightShadowBg!!.height
                // One extra strip covers the remainder; a 100 px strip on a 1920 px view gives
                // 1920 / 100 + 1 = 20 strips, reaching 2000 px.
                val itemCount: Int = this.height / currentHeight + 1
                for (index in 0 until itemCount) {
                    canvas.drawBitmap(
                        readBgRightShadowBg!!,
                        getWidth() - readBgRightShadowBg!!.width.toFloat(),
                        currentHeight.toFloat() * index,
                        null
                    )
                }
            }
            System.gc()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Draws the background with the rightmost mRightShadowWidth pixels clipped out; save and
     * restore keep the clip from reaching later drawing.
     */
    private fun drawBodyBackgroundWithoutRightShadow(canvas: Canvas) {
        canvas.save()
        AndroidP.clipRect(Rect(0, 0, canvas.width - mRightShadowWidth, canvas.height), canvas)
        drawBodyBackground(canvas)
        canvas.restore()
    }

    /**
     * Enters animation mode, moves the body view one page forward and starts the auto-read
     * animator; it does nothing unless auto-read is the flip type and an animator exists.
     */
    fun doInitAutoRead() {
        if (this.isAutoReadMode) {
            flipPage ?: return
            isFlipPageAnimation = true

            val f = flipPage as AutoReadFlipPage ?: return
            createFlipPageBitmap(true)
            f.start()
        }
    }

    /**
     * Leaves animation mode even when the animator is not an auto-read one.
     */
    fun stopAutoRead() {
        isFlipPageAnimation = false
        if (flipPage is AutoReadFlipPage) {
            val autoRead = flipPage as AutoReadFlipPage
            autoRead.stop()
        }
    }

    /**
     * Pause, resume and speed only act when the current animator is the auto-read one.
     */
    fun pauseAutoReading() {
        if (flipPage is AutoReadFlipPage) {
            val autoRead = flipPage as AutoReadFlipPage
            autoRead.onPause()
        }
    }

    fun resumeAutoReading() {
        if (flipPage is AutoReadFlipPage) {
            val autoRead = flipPage as AutoReadFlipPage
            autoRead.onResume()
        }
    }

    fun setAutoReadSpeed(speed: Int) {
        if (flipPage is AutoReadFlipPage) {
            val autoRead = flipPage as AutoReadFlipPage
            autoRead.setAutoReadSpeed(speed)
        }
    }

    /**
     * Runs after each auto-read animation. If the previous step already hit the chapter end, it
     * stops, redraws the page still and opens the next chapter. Otherwise it moves one page; a
     * failed move sets isAtLastPage, so the last page still gets one full animation before the
     * chapter changes.
     */
    private var run3: Runnable? = object : Runnable {
        override fun run() {

            val autoRead = flipPage as AutoReadFlipPage
            if (autoRead.isAtLastPage) {
                autoRead.isAtLastPage = false
                autoRead.stop()
                isFlipPageAnimation = false
                repaint()
                flipChapter(true)
                return
            }

            if (!createFlipPageBitmap(true)) {
                autoRead.isAtLastPage = true
            }
            isFlipPageAnimation = true
            autoRead.start()

            if (bookActivity != null) {
                bookActivity!!.onReadPageAnimationOver()
            }
        }
    }

    /**
     * Tears the view down in order: stop auto-read, clear the animator, detach the surface
     * callback, cancel pending runnables, drop references, destroy the body view, then free
     * bitmaps. Once it has run, repaint and the handler callbacks find null fields and do nothing.
     */
    @UiThread
    @Synchronized
    fun onDestroy() {
        stopAutoRead()
        if (flipPage != null) {
            flipPage!!.clear()
        }
        flipPage = null
        try {
            surfaceHolder!!.removeCallback(this)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } finally {
            surfaceHolder = null
        }
        if (mainHandler != null) {
            run1?.let {
                mainHandler!!.removeCallbacks(run1!!)
            }
            run2?.let {
                mainHandler!!.removeCallbacks(run2!!)
            }
            run3?.let {
                mainHandler!!.removeCallbacks(run3!!)
            }
        }
        run1 = null
        run2 = null
        run3 = null
        mainHandler = null
        bookActivity = null
        if (bookBodyView != null) {
            bookBodyView!!.destroy()
        }
        bookBodyView = null
        recycleBitmap()
    }

    /**
     * The apply and set methods below only store values; they take effect on the next initSetting,
     * initBgBitmap or repaintForcely.
     */
    fun applyReadTheme(value: ReadThemeStyle?) {
        readTheme = ReadTheme.getReadTheme(value)
    }

    fun applyFlipType(value: FlipType?) {
        flipType = value
    }

    /**
     * Casts the current animator to AutoReadFlipPage whenever one exists.
     */
    fun applyAutoReadAnimationStyle(value: Int) {
        if (flipPage != null) {
            val flip = flipPage as AutoReadFlipPage
            flip.applyAutoAnimationType(value)
        }
    }

    fun applyVolumeKey(value: Boolean) {
        volumenFlipType = value
    }

    fun applyReadTextSize(value: Int) {
        readFontSize = value
    }

    fun appleTextBold(value: Boolean) {
        readFontBold = value
    }

    fun applyLineSpaceingSize(value: Int) {
        readLineSpacingSize = value
    }

    fun getReadFontBold(): Boolean {
        return readFontBold
    }

    fun getReadFontPath(): String {
        return readFontPath
    }

    fun getCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    fun setCompositeDisposable(compositeDisposable: CompositeDisposable) {
        this.compositeDisposable = compositeDisposable
    }

    /**
     * Decodes the bookmark icon once; the second null check inside the lock stops two threads from
     * both decoding it.
     */
    fun bookmarkDrawable(): Bitmap? {
        if (mBookmarkBmp == null) {
            synchronized(this) {
                if (mBookmarkBmp == null) {
                    mBookmarkBmp = BitmapFactory.decodeResource(
                        PApp.getApp().resources,
                        R.drawable.ft_read_top_add_bookmark
                    )
                }
            }
        }
        return mBookmarkBmp
    }

    @Synchronized
    @UiThread
    fun clearBookmarks() {
        bookmarkUiList.clear()
    }


    /**
     * Clears bookmarks and ReadHelper's read cache when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearBookmarks()
        ReadHelper.clearReadCache()
    }

    /**
     * Settings are loaded before the body view is created and before initSetting, which read them.
     * The surface callback is registered here so surfaceCreated triggers the first repaint. The
     * background and animator are prepared last.
     */
    init {
        load()
        bookBodyView = BookBodyView(this@BookView)
        readBgRightShadowBg = BitmapFactory.decodeResource(App.INSTANCE.resources, R.drawable.ft_read_bg_right)
        if (readBgRightShadowBg != null) {
            // The extra 3 px keep the bookmark icon clear of the shadow strip.
            mRightShadowWidth = readBgRightShadowBg!!.width + 3
        }
        setWillNotDraw(true)
        bookActivity = context
        scale = 1.0f
        scrollMin = (10 * scale).toInt()
        surfaceHolder = holder
        if (surfaceHolder != null) {
            surfaceHolder!!.addCallback(this)
        }
        setWillNotDraw(false)
        initBgBitmap()
        initSetting()
    }
    /**
     * Creating or resizing the surface both trigger a full repaint; repaint handles the
     * first-frame layout itself.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {

        repaint()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        repaint()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

    /**
     * Prepares the flip on the first qualifying move and then passes the move to the animator. A
     * failed prepare leaves animation mode unchanged. It always reports the event as handled.
     */
    fun onScroll(x: Float, y: Float): Boolean {
        if (!isChapterEnd) {
            if (flipPage(x, y) == true) {
                isFlipPageAnimation = true
                flipPage?.onScroll(x, y)
            }
        }
        return true
    }

    /**
     * When the page can turn, the release goes to the animator. Otherwise, at a chapter end or
     * after a failed prepare, it switches chapter in the recorded direction.
     */
    fun onUp(x: Float, y: Float): Boolean {
        if (!isChapterEnd && flipPage(x, y)) {
            isFlipPageAnimation = true
            flipPage?.onUp(x, y)
        }
        else flipChapter(isFlipNextChapter)
        return true
    }

    /**
     * Resets per-gesture state so each touch or key flip prepares its bitmaps afresh.
     */
    fun onDown(x: Float, y: Float): Boolean {
        isFlipPageAnimation = false
        startX = x
        startY = y
        isCreatBitmap = false
        isChapterEnd = false
        if (flipPage != null) flipPage!!.onDown(x, y)
        return true
    }

    /**
     * Builds a bookmark for the current page and saves it through addBookmarkLambda on the IO
     * dispatcher. Nothing happens when ReadHelper has no book data.
     */
    fun addBookmark() {
        val bookmarkInfo = createBookMark()
        if (bookmarkInfo != null) {
           Coroutine.async(
                MainScope(),Dispatchers.IO,block = addBookmarkLambda(bookmarkInfo, this@BookView)
            )
        }
    }

    /**
     * Acts only when the size differs from the cached one. It stops auto-read, drops the page
     * bitmaps so they are reallocated at the new size, and asks the activity to repaint; the
     * callback then restarts auto-read when that mode is active.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        try {
            if (w != lwdith || h != lheight) {
                lwdith = w
                lheight = h
                if (isAutoReadMode) {
                    stopAutoRead()
                }
                recycleReaderBitmap()
                if (bookBodyView != null) {
                    isFlipPageAnimation=false;
                    if (bookActivity != null) bookActivity!!.repaintForcelyWithCallBack( {
                        restoreAutoRead()
                    })
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Called with the bookmarks of newly set content; it ends any animation and touch state and
     * replaces the bookmark list. marks must not be null.
     */
    fun onSetContentFinished(marks: List<BookMarkInfo>?) {
        isFlipPageAnimation = false
        isOnDown = false
        bookmarkUiList.clear()
        bookmarkUiList.addAll(marks!!)
    }

    /**
     * Deletes the bookmark of the current page through deleteBookMarkLambda on the IO dispatcher.
     */
    fun deleteBookMark() {
        if (bookBodyView != null) Coroutine.async(
            MainScope(),Dispatchers.IO,block = deleteBookMarkLambda(bookBodyView!!,
                thisRef = this@BookView))
    }

    fun getVolumenFlipType(): Boolean {
        return volumenFlipType
    }

    fun getReadFontSize(): Int {
        return readFontSize
    }

    fun getMainHandler(): Handler? {
        return mainHandler
    }

    fun getRun1(): Runnable? {
        return run1
    }

    fun getRun2(): Runnable? {
        return run2
    }

    fun getRun3(): Runnable? {
        return run3
    }
    /**
     * A return of true consumes the key and false lets the activity or system handle it. Volume
     * keys act on release: up goes back and down goes forward, but only when volume flipping is
     * on, and an open menu is closed instead. BACK first closes an open menu, then ends text
     * selection, and otherwise posts run1 to close the activity.
     */
    fun onKey(keyCode: Int, event: KeyEvent): Boolean {
        try {
            if (isOnDown) //事件重入，忽略直接消费
                return true
            // BACK or MENU during an animation stops it at once and redraws the page still before
            // the key is handled.
            val autoRead = flipPage
            if (autoRead != null && isFlipPageAnimation) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                    flipPage!!.stopAnimation()
                    isFlipPageAnimation = false
                    repaint()
                }
            }

            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_VOLUME_UP -> return volumenFlipType
                    KeyEvent.KEYCODE_VOLUME_DOWN -> return volumenFlipType
                    KeyEvent.KEYCODE_BACK -> isBack = true
                }
            } else if (event.action == KeyEvent.ACTION_UP) {
                when (keyCode) {
                    KeyEvent.KEYCODE_VOLUME_UP -> {
                        if (bookBodyView != null && bookBodyView!!.isSelectText) {
                            this.bookBodyView!!.menuSelectText()
                        }
                        if (volumenFlipType) {
                            if (bookActivity == null) return true
                            if (bookActivity!!.isOpenMenu) {
                                bookActivity!!.closePopDialog()
                                return true
                            }

                            onKeyFlip(false)
                            return true
                        }
                        return false
                    }
                    KeyEvent.KEYCODE_VOLUME_DOWN -> {
                        if (bookBodyView != null && bookBodyView!!.isSelectText) {
                            this.bookBodyView!!.menuSelectText()
                        }
                        if (volumenFlipType) {
                            if (bookActivity == null) return true
                            if (bookActivity!!.isOpenMenu) {
                                bookActivity!!.closePopDialog()
                                return true
                            }

                            onKeyFlip(true)
                            return true
                        }
                        return false
                    }
                    KeyEvent.KEYCODE_MENU -> {

                        if (bookBodyView != null && bookBodyView!!.isSelectText) {
                            this.bookBodyView!!.menuSelectText()
                        }
                        bookActivity?.triggleMenu()
                        return false
                    }
                    KeyEvent.KEYCODE_BACK -> {
                        if (isBack) {
                            if (bookActivity != null) {
                                if (bookActivity!!.isOpenMenu) {
                                    bookActivity!!.closePopDialog()
                                    return true
                                }
                            }
                            if (bookBodyView != null && bookBodyView!!.isSelectText) {
                                this.bookBodyView!!.menuSelectText()
                            } else {
                                if (mainHandler != null) {
                                    run1?.let {
                                        mainHandler!!.removeCallbacks(run1!!)
                                    }
                                    run2?.let {
                                        mainHandler!!.removeCallbacks(run2!!)
                                    }
                                    run3?.let {
                                        mainHandler!!.removeCallbacks(run3!!)
                                    }
                                    // The 50 ms delay lets the key event finish before the
                                    // activity closes; false passes BACK on.
                                    mainHandler!!.postDelayed(run1!!, 50)
                                }
                                return false
                            }
                        }
                        isBack = false
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return true
        }
        return true
    }

    /**
     * Checks its gates in order: chapter switching, auto-read or TTS (a press toggles the menu),
     * open menu (a release closes it), text selection (all events go to the body view), then
     * bookmark animation. Only after that is a gesture classified as a menu tap, a bookmark tap or
     * a page gesture. Every event is consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            if(BaseReadActivity.isFlipChapter) // 正在翻章节，不响应触摸事件
                return true
            if (isAutoReadMode || isTTSPlayingState) { // 如果正在自动翻页或正在朗读，只处理点击，弹出菜单
                if (event.action == MotionEvent.ACTION_DOWN) bookActivity?.triggleMenu()
                return true
            }

            // 为了防止与弹出的menu重合，防止触发翻页
            if (bookActivity != null && bookActivity!!.isOpenMenu) {
                if (event.action == MotionEvent.ACTION_UP) bookActivity!!.closePopDialog()
                return true
            }

            // 如果当前正在选择文本，将事件全部丢入文本选择事件进行处理，不进行左右上下区域划分
            if (bookBodyView != null) {
                if (bookBodyView!!.isSelectText) {
                    bookBodyView!!.onTouchEvent(event)
                    return true
                }
            }

            if (isBookMarkAnimation) return true
            when (event.action) {
                // Every press calls onDown, even in the menu or bookmark area, so a tap that
                // becomes a drag can still flip from the right start point.
                MotionEvent.ACTION_DOWN -> {
                    isOnDown = true
                    when {
                        isMenuArea(event) -> {
                            isTounchMenu = true
                            onDown(event.x, event.y)
                        }
                        isBookMarkArea(event) -> {
                            isTouchBookMark = true
                            onDown(event.x, event.y)
                        }
                        else -> {
                            onDown(event.x, event.y)
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    when {
                        // Moving farther than scrollMin from the start cancels the menu tap; later
                        // moves in the same gesture reach the page branch below and may start a
                        // scroll.
                        isTounchMenu -> {
                            if (hypot(event.x - startX, event.y - startY) > scrollMin) isTounchMenu = false
                        }
                        isTouchBookMark -> {
                            if (hypot(event.x - startX, event.y - startY) > scrollMin) isTouchBookMark = false
                        }
                        isOnDown -> {
                            if (!isScroll) {
                                // The scroll axis follows the flip type: horizontal for curl,
                                // overLap and slide, vertical for vertical. Moves are ignored for
                                // none, so that type flips only on release.
                                when (flipType) {
                                    FlipType.curl -> {
                                        if (abs(event.x - startX) > scrollMin) {
                                            isScroll = true
                                            onScroll(event.x, event.y)
                                        }
                                    }
                                    FlipType.none -> {
                                        //do nothing
                                    }
                                    FlipType.vertical -> {
                                        if (abs(event.y - startY) > scrollMin) {
                                            isScroll = true
                                            onScroll(event.x, event.y)
                                        }
                                    }
                                    FlipType.overLap -> {
                                        if (abs(event.x - startX) > scrollMin) {
                                            isScroll = true
                                            onScroll(event.x, event.y)
                                        }
                                    }
                                    FlipType.slide -> {
                                        if (abs(event.x - startX) > scrollMin) {
                                            isScroll = true
                                            onScroll(event.x, event.y)
                                        }
                                    }
                                    else -> {}
                                }
                            } else {
                                onScroll(event.x, event.y)
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (isOnDown) {
                        isOnDown = false
                        when {
                            isTounchMenu -> {
                                isTounchMenu = false
                                bookActivity?.triggleMenu()
                            }
                            isTouchBookMark -> {
                                isTouchBookMark = false
                                deleteBookMark()
                            }
                            isScroll -> {
                                onUp(event.x, event.y)
                            }
                            else -> {
                                // A tap replays at the press point, so the half of the screen that
                                // was pressed decides the direction.
                                onUp(startX, startY)
                            }
                        }
                        isScroll = false
                    }
                }
                else -> {
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return true
    }

    /**
     * The touch area exists only while an icon is drawn. It is the icon rectangle widened by 30 px
     * on each side and extended 50 px below; the indexed assignment calls Rect.set(left, top,
     * right, bottom).
     */
    private fun isBookMarkArea(event: MotionEvent): Boolean {
        if (isDrawBookMark) {
            val x = event.x
            val y = event.y
            val bookmark = bookmarkDrawable()
            val bookmarkWidth = bookmark!!.width
            val bookmarkHeight = bookmark.height
            val markX = width - bookmarkWidth - mRightShadowWidth
            val rectBookMark = Rect(markX, bookMarkY, markX + bookmarkWidth, bookMarkY + bookmarkHeight)
            rectBookMark[rectBookMark.left - 30, rectBookMark.top, rectBookMark.right + 30] =
                rectBookMark.bottom + 50
            return rectBookMark.contains(x.toInt(), y.toInt())
        }
        return false
    }

    /**
     * Divides the view into a 3x3 grid and matches only the centre cell; with width 1080, x from
     * 360 to 719 gives column 1.
     */
    private fun isMenuArea(event: MotionEvent): Boolean {
        val listRectWidth = (event.x * 3).toInt() / width
        val listRectHeight = (event.y * 3).toInt() / height
        return listRectHeight == 1 && listRectWidth == 1
    }

    val isTTSPlayingState: Boolean
        get() = bookActivity != null && ReadHelper.isPlaying()

    /**
     * Hides the start tip, moves ReadHelper to the offset and lets the activity force a full
     * repaint.
     */
    fun gotoPosition(readOffset: Int) {
        if (bookBodyView == null) return
        setBDrawChapterStartTip(false)
        ReadHelper.setPosition(readOffset)
        if (bookActivity != null) {
            bookActivity!!.repaintForcely()
        }
    }

    /**
     * Rebuilds the animator and background, lays the page out again and asks ReadHelper to
     * relayout. It repaints even when relayout throws.
     */
    fun repaintForcely() {
        initSetting()
        initBgBitmap()
        if (bookBodyView != null) {
            bookBodyView!!.initPage(width, height)
        }
        flipPage?.setScreenSize(width - bookBodyView!!.sideMargin, height)
        try {
            ReadHelper.relayout()
        } catch (ignored: Exception) {
            // a failed relayout still repaints the current state
        } finally {
            repaint()
        }
    }

    /**
     * Falls back to Pair(0, 1) when there is no body view or it returns no progress.
     */
    val readProgress: Pair<Float, Float>
        get() = if (bookBodyView != null) {
            val result = bookBodyView!!.getReadProgress()
            result?: Pair(0.0f, 1.0f)
        } else {
            Pair(0.0f, 1.0f)
        }

    /**
     * Start offset of the visible page, or -1 with no body view; createBookMark and
     * createFlipPageBitmap read it.
     */
    val offset: Int
        get() = if (bookBodyView != null) bookBodyView!!.getStartPosition() else -1

    val firstLine: String
        get() = if (bookBodyView != null) bookBodyView!!.getFirstLine() else ""

    fun getBDrawChapterStartTip(): Boolean {
        return bDrawChapterStartTip
    }

    /**
     * Uses the result of the last drawBookMark when it drew an icon; otherwise it scans the list
     * with the same [start, end) test. Any exception gives false.
     */
    fun hasBookmark(): Boolean {
        return if (isDrawBookMark) {
            true
        } else try {
            val pos1 = bookBodyView!!.getStartPosition()
            val pos2 = bookBodyView!!.getEndPosition()
            bookmarkDrawable()
            val count = bookmarkUiList.size
            var ba = false
            for (i in 0 until count) {
                val r: Int = bookmarkUiList[i].readoffset
                if (r >= pos1 && r < pos2) {
                    ba = true
                    break
                }
            }
            ba
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            false
        }
    }

    /**
     * Returns null unless ReadHelper has both start data and book data. The bookmark records the
     * chapter of the start data, the current page start offset, the first line and the current
     * time.
     */
    fun createBookMark(): BookMarkInfo? {
        val startData = ReadHelper.readStartData
        val readData = ReadHelper.readBookData
        return if (startData == null || readData == null) {
            null
        } else {
            val chapter = startData.startChapter
            val bookMark = BookMarkInfo()
            bookMark.setBookName(startData.title.toString())
            bookMark.setAuthor(startData.author.toString())
            bookMark.setChapterId(chapter!!.id)
            bookMark.setChapterName(chapter.name)
            bookMark.setChapterUrl(chapter.url)
            bookMark.setDbId(readData.dbIdSafty)
            bookMark.setReadoffset(offset)
            bookMark.setSrcId(readData.srcId)
            bookMark.setFirstLine(firstLine)
            bookMark.setChapterIdx(chapter.idx)
            bookMark.setBookOrigin(readData.origin)
            bookMark.setReadTime(System.currentTimeMillis())
            bookMark
        }
    }

    /**
     * Moves the body view forward without drawing; false when there is no body view or no next
     * page.
     */
    fun nextPage(): Boolean {
        return bookBodyView?.nextPage() == true
    }

    fun onStartSpeak() {
    }

    fun setBDrawChapterStartTip(value: Boolean) {
        this.bDrawChapterStartTip = value
    }

    fun getBookName(): String {
        return if (bookName.isEmpty()) "" else bookName
    }

    fun setBookName(bookName: String) {
        this.bookName = if (bookName.isEmpty()) "" else bookName
    }

    fun getChapterName(): String {
        return if (chapterName.isEmpty()) "" else chapterName
    }

    fun setChapterName(chapterName: String) {
        this.chapterName = if (chapterName.isEmpty()) "" else chapterName
    }

    fun getReadLineSpacingSize(): Int {
        return readLineSpacingSize
    }

    fun getReadTheme(): ReadTheme? {
        return readTheme
    }

    fun getFlipType(): FlipType? {
        return flipType
    }

    /**
     * Passes header and footer text to the body view for drawing.
     */
    fun setHeaderAndFooterContent(header: String, footer: String) {
        if (bookBodyView != null) bookBodyView!!.setContent(header, footer)
    }

    fun getChapterTipBookNameFontSize(): Float {
        return chapterTipBookNameFontSize
    }

    fun setChapterTipBookNameFontSize(chapterTipBookNameFontSize: Float) {
        this.chapterTipBookNameFontSize = chapterTipBookNameFontSize
    }

    fun getChapterTipChapternameFontSize(): Float {
        return chapterTipChapternameFontSize
    }

    fun setChapterTipChapternameFontSize(chapterTipChapternameFontSize: Float) {
        this.chapterTipChapternameFontSize = chapterTipChapternameFontSize
    }

    fun getMargin(): Int {
        return margin
    }

    fun setMargin(margin: Int) {
        this.margin = margin
    }

    /**
     * Writing zero to either cached size makes the next repaint run its first-frame layout.
     */
    fun getLwdith(): Int {
        return lwdith
    }

    fun setLwdith(lwdith: Int) {
        this.lwdith = lwdith
    }

    fun getLheight(): Int {
        return lheight
    }

    fun setLheight(lheight: Int) {
        this.lheight = lheight
    }

    fun setRun1(run1: Runnable?) {
        this.run1 = run1
    }

    fun setRun2(run2: Runnable?) {
        this.run2 = run2
    }

    fun setRun3(run3: Runnable?) {
        this.run3 = run3
    }

    fun setMainHandler(mainHandler: Handler?) {
        this.mainHandler = mainHandler
    }

    fun setFlipType(flipType: FlipType?) {
        this.flipType = flipType
    }

    fun setReadTheme(readTheme: ReadTheme?) {
        this.readTheme = readTheme
    }

    fun setVolumenFlipType(volumenFlipType: Boolean) {
        this.volumenFlipType = volumenFlipType
    }

    fun setReadFontSize(readFontSize: Int) {
        this.readFontSize = readFontSize
    }

    fun setReadFontBold(readFontBold: Boolean) {
        this.readFontBold = readFontBold
    }

    fun setReadFontPath(readFontPath: String) {
        this.readFontPath = readFontPath
    }

    fun setReadLineSpacingSize(readLineSpacingSize: Int) {
        this.readLineSpacingSize = readLineSpacingSize
    }

    /**
     * Shadows are shared by every BookView; drawBodyBackground sets the left shadow's bounds
     * before each draw.
     */
    companion object {
         @JvmField
         var edgeLRShadowDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0x55000000, 0)
        )

        /**
         * LEFT_RIGHT gradient between its two colours, drawn as the 15 px left page edge.
         */
        var leftEdgeLRShadowDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0x45000000, 0))

    }
}
