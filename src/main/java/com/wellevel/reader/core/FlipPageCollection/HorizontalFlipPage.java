/*
 * Slides pages sideways, either under the finger or automatically. onDown resets the offset,
 * onScroll moves posX with the finger but only in the current direction, and onUp either completes
 * the turn or returns to the start, depending on the drag distance. Each completion or return runs
 * on a new background thread that steps the Scroller, sets posX and asks the callback to repaint,
 * then reports onAnimationOver. onDraw places the current and adjacent bitmaps at posX, so it
 * reads state that the animation thread writes.
 */
package com.wellevel.reader.core.FlipPageCollection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.widget.Scroller;

import com.app.core.PApp;
import com.app.core.rom.AndroidP;

public class HorizontalFlipPage extends FlipPage {

    private float posX = 0.0f;
    private float startPosX = 0.0f;
    /**
     * Drag distance at or beyond which releasing completes the turn: one tenth of the screen
     * width, by integer division.
     */
    private float flipPageMaxX = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fontColor;
    Thread animThread;
    protected int scrollDuration = 1000;
    static final PathEffect dashEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);

    /**
     * Both run on animThread. clear() nulls them, and threads created after that are given no
     * task.
     */
    Runnable flipNextRunnable = () -> animateFlipNext();
    Runnable flipBackRunnable = () -> animateFlipBack();

    public HorizontalFlipPage(int index, int fontColor, int screenWidth, int screenHeight) {
        this.pageIndex = index;
        this.fontColor = fontColor;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        flipPageMaxX = screenWidth / 10;
        scroller = new Scroller(PApp.getApp().getApplicationContext());
    }

    private void animateFlipNext() {
        try {

            // The target is one screen width to the left for a forward turn or to the right for a
            // backward one; setFinalX makes it the end point whatever startScroll computed.
            // Example: width 720, posX -200, forward: posX runs from -200 to -720 over
            // scrollDuration ms.
            int dest = -screenWidth;
            if (!flipNextPage) {
                dest = screenWidth;
            }

            if (scroller != null) {
                scroller.abortAnimation();
                scroller.startScroll((int) posX, 0, dest, 0, scrollDuration);
                scroller.setFinalX(dest);
            }

            Scroller mScroller = scroller;
            // The loop ends when the scroll finishes or when stopAnimation or onDown clears
            // animating; either way the end is still reported below.
            while (animating) {
                if (mScroller != null && mScroller.computeScrollOffset()) {
                    posX = mScroller.getCurrX();
                    if (callBack != null) {
                        callBack.callBackRepaint();
                    }
                    Thread.sleep(1);
                } else {
                    break;
                }
            }

            if (mScroller != null) mScroller.abortAnimation();
            if (animating) animating = false;
            if (callBack != null) callBack.onAnimationOver();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateFlipBack() {
        try {

            if (scroller != null) {
                scroller.abortAnimation();
                // dx 0 plus setFinalX(0) makes the scroll run from posX back to 0.
                scroller.startScroll((int) posX, 0, 0, 0, scrollDuration);
                scroller.setFinalX(0);
            }

            Scroller mScroller = scroller;
            while (animating) {

                if (mScroller != null && mScroller.computeScrollOffset()) {
                    mScroller.computeScrollOffset();
                    posX = mScroller.getCurrX();
                    if (callBack != null) {
                        callBack.callBackRepaint();
                    }
                    Thread.sleep(1);
                } else {
                    break;
                }

                // Rereads the field on each step, so once clear() nulls scroller the loop stops.
                mScroller = scroller;
            }

            if (mScroller != null) mScroller.abortAnimation();
            if (animating) animating = false;
            if (callBack != null) callBack.onAnimationOver();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void autoFlipBackPage() {
        // Waits at most 3 ms for a running flip, then starts a new thread whether or not the old
        // one has ended.
        if (animThread != null && animThread.isAlive()) {
            try {
                animThread.join(3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        animThread = null;

        animThread = new Thread(flipBackRunnable);
        animThread.start();
    }

    @Override
    public void autoFlipNextPage() {
        if (animThread != null && animThread.isAlive()) {
            try {
                animThread.join(3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        animThread = null;

        animThread = new Thread(flipNextRunnable);
        animThread.start();
    }

    @Override
    public void clear() {
        super.clear();
        if (animThread != null && animThread.isAlive()) {
            try {
                animThread.join(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        animThread = null;
        flipNextRunnable = null;
        flipBackRunnable = null;
    }

    @Override
    public void onDown(float x, float y) {
        // Clearing animating makes a running flip thread leave its loop.
        dragging = false;
        animating = false;
        posX = 0;
        startPosX = x;

        if (callBack != null) callBack.callBackRepaint();
    }

    @Override
    public void onDraw(Canvas canvas, Bitmap currentBitmap, Bitmap nextBitmap) {
        if (animating || dragging) {

            float px = posX;

            // Forward: the next page sits to the right of the current one, with a dashed line on
            // its left edge. Example: width 720 and px -300 put the current page at -300, the next
            // at 420 and the line at 419.
            if (flipNextPage) {
                canvas.drawBitmap(currentBitmap, px, 0, null);
                canvas.drawBitmap(nextBitmap, screenWidth + px, 0, null);
                paint.setColor(fontColor);
                paint.setPathEffect(dashEffect);

                canvas.drawLine(screenWidth + px - 1, 0, screenWidth + px - 1, screenHeight, paint);
            } else {
                // Backward: the other page sits one width to the left, with the line just right of
                // its edge.
                canvas.drawBitmap(currentBitmap, px, 0, null);
                canvas.drawBitmap(nextBitmap, px - screenWidth, 0, null);
                paint.setColor(fontColor);
                paint.setPathEffect(dashEffect);

                canvas.drawLine(px + 1, 0, px + 1, screenHeight, paint);
            }

        } else {
            // At rest, nextBitmap is drawn whole, so the caller must pass the page to show here.
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        }

        Path path = new Path();//屏幕区域
        path.reset();

        path.moveTo(0, 0);
        path.lineTo(screenWidth, 0);
        path.lineTo(screenWidth, screenHeight);
        path.lineTo(0, screenHeight);
        path.close();

        canvas.save();
        AndroidP.clipPathDIFFERENCE(path, canvas);//裁剪区域
        canvas.restore();
    }

    @Override
    public void onScroll(float x, float y) {
        dragging = true;

        // The offset follows the finger from the onDown position and is clamped to 0 against the
        // direction: forward allows only values of 0 or less, backward only 0 or more. Example:
        // down at 600 and now at 450 gives -150 forward and 0 backward.
        posX = x - startPosX;
        if (flipNextPage) {
            if (posX > 0) {
                posX = 0;
            }
        } else {
            if (posX < 0) {
                posX = 0;
            }
        }

        if (callBack != null) {
            callBack.callBackRepaint();
        }
    }

    @Override
    public void onUp(float x, float y) {
        animating = true;
        // A tap with no drag, or a drag of at least flipPageMaxX, completes the turn; a shorter
        // drag calls backPage and slides back. Example: width 720 gives a 72 px threshold.
        if (!dragging || Math.abs(posX) >= flipPageMaxX) {
            autoFlipNextPage();
        } else {
            dragging = false;
            if (callBack != null) callBack.backPage();
            autoFlipBackPage();
        }
    }

    @Override
    public void setFlipNextPage(boolean next) {
        flipNextPage = next;
    }

    @Override
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        flipPageMaxX = screenWidth / 10;
    }

    @Override
    public void stopAnimation() {
        // The flip thread sees this, ends its loop and still calls onAnimationOver.
        animating = false;
    }
}
