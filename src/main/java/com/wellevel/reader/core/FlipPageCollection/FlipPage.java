/*
 * Base for the page-turn effects. It keeps the state they share (page index, screen size,
 * direction, animating and dragging flags, an optional Scroller) and the callback an effect uses
 * to ask for repaints and report a finished turn. Subclasses implement touch handling, automatic
 * flips and drawing.
 */
package com.wellevel.reader.core.FlipPageCollection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

public abstract class FlipPage {

    protected FlipPageCallBack callBack;
    protected int pageIndex = -1;
    protected boolean flipNextPage = true;
    protected boolean animating = false;
    protected boolean dragging = false;
    protected int screenWidth;
    protected int screenHeight;
    protected Scroller scroller;

    /**
     * Aborts any scroll and drops the callback; the subclasses shown check both for null, so
     * afterwards they stop reporting.
     */
    public void clear() {
        if (scroller != null) {
            scroller.abortAnimation();
        }
        scroller = null;
        callBack = null;
    }

    public void setCallBack(FlipPageCallBack callBack) {
        this.callBack = callBack;
    }

    public abstract void onDown(float x, float y);

    public abstract void onScroll(float x, float y);

    public abstract void onUp(float x, float y);

    public abstract void autoFlipNextPage();

    public abstract void autoFlipBackPage();

    public abstract void stopAnimation();

    public abstract void setFlipNextPage(boolean next);

    public abstract void setScreenSize(int width, int height);

    public abstract void onDraw(Canvas canvas, Bitmap currentBitmap, Bitmap nextBitmap);

}
