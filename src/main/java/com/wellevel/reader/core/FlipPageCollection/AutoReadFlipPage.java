/*
 * Scrolls or slides the reading view from the current page to the next on its own, at a pace taken
 * from ReadSettings. A main-looper Handler ticks about every 25 ms while animating is set, adds
 * speed_y to posY and asks the callback to repaint. Once posY passes screenHeight + 20 it reports
 * onAnimationOver instead. onDraw reads posY and the chosen style to draw currentBitmap and
 * nextBitmap, or only a top progress bar when there is no next page. start() resets posY to 0,
 * onResume() continues from the current posY, and stop(), onPause() and clear() cancel pending
 * ticks.
 */
package com.wellevel.reader.core.FlipPageCollection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellevel.reader.core.ReadSettings;
import com.wellevel.ui.App;

/**
 * @Des 自动阅读翻页
 */
public class AutoReadFlipPage extends FlipPage {

    /**
     * Pixels the animation has moved: 0 after start(), grown by speed_y on each accepted tick, and
     * clamped to screenHeight + 20 when the end is reported.
     */
    private float posY = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Header and footer heights stay 0 until setHeaderFooterHeight is called, so until then the
     * scroll style treats the whole screen as body.
     */
    private int headerHeight; //顶部高度
    private int footerHeight;//底部高度

    /**
     * Static, so every instance shares it; the style 1 branch sets its bounds right before each
     * draw.
     */
    private final static GradientDrawable mEdgeBTShadowDrawable = new GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            new int[]{0xffffffff, 0x33ffffff}); // 阴影颜色

    private final static GradientDrawable mEdgeTBShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x88333333, 0x00ffffff}); // 阴影颜色

    /**
     * Style and speed are read from ReadSettings once here; later the style is reread in onResume
     * and the speed changes only through setAutoReadSpeed.
     */
    public AutoReadFlipPage(int pageIndex, int fontColor, int screenWidth, int screenHeight) {

        this.pageIndex = pageIndex;
        this.fontColor = fontColor;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        style = ReadSettings.getInstance().getAutoReadAnimationType();
        updateYSpeed(ReadSettings.getInstance().getAutoReadSpeed());
    }

    /**
     * Clamps speed (negative becomes 1, 100 or more becomes 99, 0 passes through) and turns it
     * into pixels per tick as App's screen height / ((100 - speed) * 12), never below 1. It uses
     * App.INSTANCE's height, not the screenHeight field. Example with height 1200: speed 50 gives
     * 1200 / 600 = 2, speed 99 gives 1200 / 12 = 100, speed 0 gives 1200 / 1200 = 1.
     */
    private void updateYSpeed(int speed) {
        if (speed < 0) speed = 1;
        else if (speed >= 100) speed = 99;

        // 将速度值换算为每次刷新的位移像素，最小为1
        float kv = App.INSTANCE.getScreenHeight() / ((100 - speed) * 30000f / 2500f);
        speed_y = (kv < 1) ? 1 : kv;

    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Dropping every queued message first keeps at most one tick pending.
            removeCallbacksAndMessages(null);
            if (msg.what == msg_upate_ui) {
                long cur = System.currentTimeMillis();
                // A tick that comes less than 23 ms after the last accepted one only reschedules.
                // lastDrawTime starts at 0, so the first tick always passes.
                if (cur - lastDrawTime >= 23) {
                    try {
                        // Past the end, the offset is clamped and onAnimationOver is reported
                        // instead of a repaint. speed_y is still added below, so posY stays above
                        // the limit and every later tick reports the end again while animating
                        // stays true.
                        if (posY > (screenHeight + 20)) {
                            posY = screenHeight + 20;
                            if (callBack != null) {
                                callBack.onAnimationOver();
                            }
                        } else {
                            if (callBack != null) {
                                callBack.callBackRepaint();
                            }
                        }

                        posY += speed_y;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lastDrawTime = cur;
                }

                // Ticking continues only while animating is true; stop, onPause and clear end it.
                if (animating) {
                    sendEmptyMessageDelayed(msg_upate_ui, msg_interval);
                }
            }

        }
    };

    public boolean isAtLastPage() {
        return isAtLastPage;
    }

    public void setAtLastPage(boolean atLastPage) {
        isAtLastPage = atLastPage;
    }

    /**
     * When set, styles 0 and 1 draw only the current page with the progress bar, even if
     * nextBitmap is given.
     */
    private boolean isAtLastPage;
    private static final int msg_upate_ui = 4096;
    private final int msg_interval = 25;
    private float speed_y = 4;
    /**
     * 0 scrolls the page, 1 slides the next page down over the current one, and any other value
     * shows only the progress bar. applyAutoAnimationType overrides it until the next onResume.
     */
    private int style = 0;
    private int fontColor;
    private long lastDrawTime = 0;

    public void applyAutoAnimationType(int style) {
        this.style = style;
    }

    /**
     * Cancels pending ticks and drops the handler, so later start or onResume calls no longer
     * schedule anything for this instance.
     */
    @Override
    public synchronized void clear() {
        super.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas, Bitmap currentBitmap, Bitmap nextBitmap) {

        if (animating) {
            if (style == 0) {
                /** 滚动动画 */
                float pX1 = posY;
                if (nextBitmap != null && !isAtLastPage) {
                    // The current page shifts up by pX1 inside the body area, and the next page
                    // fills a band of height pX1 just above the footer. nextBitmap is offset by
                    // -headerHeight so that its body, not its header, enters the band. Example:
                    // screenHeight 1000, header 50, footer 50, pX1 100: the current page is
                    // clipped to 50..850 and drawn at -100; the next is clipped to 850..950 and
                    // drawn at 800, so its row 50 lands at 850.
                    int realHeight = screenHeight - footerHeight - headerHeight;
                    try {
                        canvas.save();
                        canvas.clipRect(0, headerHeight, screenWidth, headerHeight + (realHeight - pX1));
                        canvas.drawBitmap(currentBitmap, 0, -pX1, paint);
                        canvas.restore();

                        canvas.save();
                        canvas.clipRect(0, screenHeight - footerHeight - pX1, screenWidth, screenHeight - footerHeight);
                        canvas.drawBitmap(nextBitmap, 0, screenHeight - footerHeight - pX1 - headerHeight, paint);
                        canvas.restore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //上边截取
                    canvas.save();
                    // Header and footer are drawn last at fixed positions, from the current and
                    // next bitmap respectively, so they do not scroll.
                    canvas.clipRect(0, 0, screenWidth, headerHeight);
                    canvas.drawBitmap(currentBitmap, 0, 0, paint);
                    canvas.restore();

                    //下边截取
                    canvas.save();
                    canvas.clipRect(0, screenHeight - footerHeight, screenWidth, screenHeight);
                    canvas.drawBitmap(nextBitmap, 0, 0, paint);
                    canvas.restore();

                } else {
                    try {

                        // The bar fill width is posY as a share of the body height, scaled to the
                        // screen width. Example: width 720, posY 450, body 900 gives 360, and the
                        // rest of the bar is drawn in the second colour.
                        int pX = (int) (screenWidth * pX1 / (screenHeight - footerHeight - headerHeight)); //计算滑动百分比
                        canvas.save();
                        canvas.clipRect(0, 0, canvas.getWidth(), screenHeight);
                        canvas.drawBitmap(currentBitmap, 0, 0, paint);//绘制前景

                        Paint p = new Paint();
                        p.setColor(0xffcccccc);
                        p.setStyle(Paint.Style.FILL);
                        canvas.drawRect(0, 0, pX, 10, p);

                        p.setColor(0xFF202340);
                        canvas.drawRect(pX, 0, screenWidth, 10, p);
                        canvas.restore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (style == 1) {

                /** 上下滑动动画 */
                float pX1 = posY;
                if (nextBitmap != null && !isAtLastPage) {
                    //上边截取
                    canvas.save();
                    // The next page is revealed from the top down to pX1 while the current page
                    // stays fixed below it.
                    canvas.clipRect(0, 0, screenWidth, pX1);
                    canvas.drawBitmap(nextBitmap, 0, 0, paint);
                    canvas.restore();

                    //下边截取
                    canvas.save();
                    canvas.clipRect(0, pX1, canvas.getWidth(), screenHeight);
                    canvas.drawBitmap(currentBitmap, 0, 0, paint);
                    canvas.restore();

                    //阴影
                    canvas.save();
                    // Shadow strips 10 px above and 15 px below the moving edge, then a
                    // translucent fill from 8 px under the edge to the bottom over the current
                    // page.
                    mEdgeBTShadowDrawable.setBounds(0, (int) (pX1 - 10), canvas.getWidth(), (int) pX1);
                    mEdgeBTShadowDrawable.draw(canvas);
                    mEdgeTBShadowDrawable.setBounds(0, (int) (pX1), canvas.getWidth(), (int) (pX1 + 15));
                    mEdgeTBShadowDrawable.draw(canvas);
                    canvas.restore();

                    //下方半透明遮罩
                    canvas.save();
                    Paint p3 = new Paint();
                    p3.setColor(0x22ffffff);
                    p3.setStyle(Paint.Style.FILL);
                    canvas.drawRect(0, pX1 + 8, canvas.getWidth(), screenHeight, p3);
                    canvas.restore();

                } else {
                    try {

                        int pX = (int) (screenWidth * pX1 / (screenHeight - footerHeight - headerHeight)); //计算滑动百分比

                        canvas.save();
                        canvas.clipRect(0, 0, canvas.getWidth(), screenHeight);
                        canvas.drawBitmap(currentBitmap, 0, 0, paint);//绘制前景

                        Paint p = new Paint();
                        p.setColor(0xffcccccc);
                        p.setStyle(Paint.Style.FILL);
                        canvas.drawRect(0, 0, pX, 10, p);

                        p.setColor(0xFF202340);
                        canvas.drawRect(pX, 0, screenWidth, 10, p);
                        canvas.restore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                try {
                    // Styles other than 0 and 1 never show the next page, only the current one
                    // with the progress bar.
                    int pX = (int) (screenWidth * posY / (screenHeight - footerHeight - headerHeight)); //计算滑动百分比

                    canvas.save();
                    canvas.clipRect(0, 0, canvas.getWidth(), screenHeight);
                    canvas.drawBitmap(currentBitmap, 0, 0, paint);//绘制前景

                    Paint p = new Paint();
                    p.setColor(0xffe54b43);
                    p.setStyle(Paint.Style.FILL);
                    canvas.drawRect(0, 0, pX, 10, p);

                    p.setColor(0xFF202340);
                    canvas.drawRect(pX, 0, screenWidth, 10, p);
                    canvas.restore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When not animating, the next page is drawn whole, or the current page if there is no
            // next page.
            canvas.drawBitmap(nextBitmap != null ? nextBitmap : currentBitmap, 0, 0, null);
        }
    }

    /**
     * Same as stop(): ticking ends but posY is kept, so onResume continues from the same offset.
     */
    public void onPause() {
        animating = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Rereads the style and sends a tick at once without resetting posY, unlike start(), which
     * restarts at 0 after one interval.
     */
    public void onResume() {
        animating = true;
        style = ReadSettings.getInstance().getAutoReadAnimationType();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessage(msg_upate_ui);
        }
    }

    /**
     * Direction has no effect on this effect.
     */
    @Override
    public void setFlipNextPage(boolean flipNextPage) {
    }

    public void setAutoReadSpeed(int speed) {
        updateYSpeed(speed);
    }

    public void setHeaderFooterHeight(int headerHeight, int footerHeight) {
        this.headerHeight = headerHeight;
        this.footerHeight = footerHeight;
    }

    /**
     * The touch and auto-flip hooks do nothing; this effect moves only through the handler ticks
     * begun in start and onResume.
     */
    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onScroll(float x, float y) {

    }

    @Override
    public void onUp(float x, float y) {

    }

    @Override
    public void autoFlipNextPage() {

    }

    @Override
    public void autoFlipBackPage() {

    }

    @Override
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public void stopAnimation() {

    }

    /**
     * 开始滚动
     */
    public void start() {
        // Resets posY to 0 and schedules the first tick one interval later.
        animating = true;
        posY = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg_upate_ui, msg_interval);
        }
    }

    /**
     * 停止滚动
     */
    public void stop() {
        animating = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
