package com.wellevel.reader.core.FlipPageCollection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.widget.Scroller;

import com.app.core.PApp;

/**
 * Page-curl ("simulation") flip. A right-hand corner of the turning page is pulled toward a point:
 * the page folds along the perpendicular bisector of corner and point, the folded part shows the
 * back of the paper (page colour over the mirrored text) and uncovers the page beneath.
 * <p>
 * Flipping forward turns the current page away over the next one, the corner following the finger.
 * Flipping back lays the previous page down over the current one: its corner starts fully turned
 * at the left and moves right twice as fast as the finger. A touch in the top or bottom third
 * turns that corner; the middle third folds the page straight.
 */
public class CurlFlipPage extends FlipPage {

    private final int backColor;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path flatPath = new Path();
    private final Path foldedPath = new Path();
    private final Matrix reflect = new Matrix();
    private final float[] matrixValues = new float[9];

    /** y of the corner being turned (0 or screenHeight); its x is always screenWidth. */
    private float cornerY;
    /** true in the middle third: the corner moves only horizontally. */
    private boolean straight;
    private float startX;
    /** Where the turned corner is now. */
    private volatile float cornerToX;
    private volatile float cornerToY;
    /** Drag distance below which releasing cancels the flip. */
    private float flipPageMaxX;
    protected int animDuration = 600;

    Thread flipThread;
    Runnable flipNextRunnable = () -> animateTo(true);
    Runnable flipBackRunnable = () -> animateTo(false);

    public CurlFlipPage(int bgColor, int screenWidth, int screenHeight) {
        this.backColor = (bgColor & 0x00FFFFFF) | 0xE6000000;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.flipPageMaxX = screenWidth / 10;
        this.scroller = new Scroller(PApp.getApp().getApplicationContext());
    }

    @Override
    public void onDown(float x, float y) {
        dragging = false;
        animating = false;
        startX = x;
        straight = y >= screenHeight / 3f && y <= screenHeight * 2 / 3f;
        cornerY = y < screenHeight / 3f ? 0 : screenHeight;
        resetCorner();
        if (callBack != null) callBack.callBackRepaint();
    }

    @Override
    public void onScroll(float x, float y) {
        dragging = true;
        moveCorner(x, y);
        if (callBack != null) callBack.callBackRepaint();
    }

    @Override
    public void onUp(float x, float y) {
        if (!dragging) {
            // A tap: the corner starts from the touch point (forward) or fully turned (back).
            moveCorner(flipNextPage ? x : startX, y);
        }
        animating = true;
        if (dragging && Math.abs(x - startX) < flipPageMaxX) {
            // Released too early: the turn is undone.
            dragging = false;
            if (callBack != null) callBack.backPage();
            autoFlipBackPage();
        } else {
            autoFlipNextPage();
        }
    }

    @Override
    public void setFlipNextPage(boolean next) {
        this.flipNextPage = next;
        if (!dragging && !animating) resetCorner();
    }

    @Override
    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        this.flipPageMaxX = width / 10;
    }

    @Override
    public void stopAnimation() {
        animating = false;
    }

    @Override
    public void autoFlipNextPage() {
        startThread(flipNextRunnable);
    }

    @Override
    public void autoFlipBackPage() {
        startThread(flipBackRunnable);
    }

    private void startThread(Runnable runnable) {
        if (runnable == null) return;
        Thread t;
        // Waits at most 3 ms for the previous animation thread, as the other flip pages do.
        if ((t = flipThread) != null && t.isAlive()) {
            try {
                t.join(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        flipThread = new Thread(runnable);
        flipThread.start();
    }

    @Override
    public void clear() {
        super.clear();
        Thread t;
        if ((t = flipThread) != null && t.isAlive()) {
            try {
                t.join(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        flipThread = null;
        flipNextRunnable = null;
        flipBackRunnable = null;
    }

    /** Flat page of this flip's direction: forward the corner rests at the right, back it is fully turned. */
    private void resetCorner() {
        cornerToX = flipNextPage ? screenWidth : -screenWidth;
        cornerToY = cornerY;
    }

    private void moveCorner(float x, float y) {
        float tx = flipNextPage ? x : -screenWidth + 2 * (x - startX);
        setCorner(tx, straight ? cornerY : y);
    }

    /**
     * Keeps the corner where a page fixed at its left edge can take it: no farther than the page
     * width from the spine point (0, cornerY), and not right of the page.
     */
    private void setCorner(float x, float y) {
        x = Math.min(x, screenWidth);
        float dx = x;
        float dy = y - cornerY;
        float dist = (float) Math.hypot(dx, dy);
        if (dist > screenWidth) {
            x = dx * screenWidth / dist;
            y = cornerY + dy * screenWidth / dist;
        }
        cornerToX = x;
        cornerToY = y;
    }

    /** complete: the flip finishes; otherwise the page returns to where it was. */
    private void animateTo(boolean complete) {
        try {
            // Forward completes fully turned (-width) and cancels flat (+width); back the reverse.
            float endX = complete == flipNextPage ? -screenWidth : screenWidth;
            Scroller s = scroller;
            if (s != null) {
                s.abortAnimation();
                s.startScroll((int) cornerToX, (int) cornerToY,
                        (int) (endX - cornerToX), (int) (cornerY - cornerToY), animDuration);
            }
            while (animating && s != null && s.computeScrollOffset()) {
                setCorner(s.getCurrX(), s.getCurrY());
                if (callBack != null) callBack.callBackRepaint();
                Thread.sleep(1);
            }
            if (s != null) s.abortAnimation();
            if (animating) animating = false;
            if (callBack != null) callBack.onAnimationOver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas, Bitmap currentBitmap, Bitmap nextBitmap) {
        // At rest only the target page is shown.
        if (!animating && !dragging) {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            return;
        }
        Bitmap turning = flipNextPage ? currentBitmap : nextBitmap;
        Bitmap beneath = flipNextPage ? nextBitmap : currentBitmap;

        float cx = screenWidth;
        float cy = cornerY;
        float tx = cornerToX;
        float ty = cornerToY;
        float len = (float) Math.hypot(tx - cx, ty - cy);
        if (len < 1f) {
            canvas.drawBitmap(turning, 0, 0, null);
            return;
        }
        // Fold line: through the midpoint m, with unit normal n pointing from the corner to t.
        float nx = (tx - cx) / len;
        float ny = (ty - cy) / len;
        float mx = (cx + tx) / 2;
        float my = (cy + ty) / 2;
        clipPage(flatPath, mx, my, nx, ny);
        clipPage(foldedPath, mx, my, -nx, -ny);
        float shadow = Math.min(len / 3, screenWidth / 12f);

        canvas.drawBitmap(beneath, 0, 0, null);

        // The part of the turning page that still lies flat.
        canvas.save();
        canvas.clipPath(flatPath);
        canvas.drawBitmap(turning, 0, 0, bitmapPaint);
        canvas.restore();

        // Shade on the uncovered page along the fold.
        canvas.save();
        canvas.clipPath(foldedPath);
        shadowPaint.setShader(new LinearGradient(mx, my, mx - nx * shadow, my - ny * shadow,
                0x66000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawPaint(shadowPaint);
        canvas.restore();

        // The folded part, mirrored across the fold line: the back of the paper.
        float d = mx * nx + my * ny;
        matrixValues[0] = 1 - 2 * nx * nx;
        matrixValues[1] = -2 * nx * ny;
        matrixValues[2] = 2 * d * nx;
        matrixValues[3] = -2 * nx * ny;
        matrixValues[4] = 1 - 2 * ny * ny;
        matrixValues[5] = 2 * d * ny;
        matrixValues[6] = 0;
        matrixValues[7] = 0;
        matrixValues[8] = 1;
        reflect.setValues(matrixValues);
        canvas.save();
        canvas.concat(reflect);
        canvas.clipPath(foldedPath);
        canvas.drawBitmap(turning, 0, 0, bitmapPaint);
        canvas.drawColor(backColor);
        shadowPaint.setShader(new LinearGradient(mx, my, mx - nx * shadow, my - ny * shadow,
                0x44000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawPaint(shadowPaint);
        canvas.restore();
    }

    /** Sets path to the part of the page on the side of the line (m, n) that n points to. */
    private void clipPage(Path path, float mx, float my, float nx, float ny) {
        float[] xs = {0, screenWidth, screenWidth, 0};
        float[] ys = {0, 0, screenHeight, screenHeight};
        path.reset();
        boolean empty = true;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float di = (xs[i] - mx) * nx + (ys[i] - my) * ny;
            float dj = (xs[j] - mx) * nx + (ys[j] - my) * ny;
            if (di >= 0) {
                empty = addPoint(path, empty, xs[i], ys[i]);
            }
            if ((di >= 0) != (dj >= 0)) {
                float t = di / (di - dj);
                empty = addPoint(path, empty, xs[i] + t * (xs[j] - xs[i]), ys[i] + t * (ys[j] - ys[i]));
            }
        }
        path.close();
    }

    private static boolean addPoint(Path path, boolean empty, float x, float y) {
        if (empty) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        return false;
    }
}
