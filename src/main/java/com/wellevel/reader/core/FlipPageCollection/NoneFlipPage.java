/*
 * Turns pages with no animation: onDraw always paints nextBitmap at the origin, and onUp at once
 * asks for a repaint and reports the turn over. Down, scroll, direction and auto-flip calls are
 * ignored, so a page change shows only on release.
 */
package com.wellevel.reader.core.FlipPageCollection;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * @Des 无动画效果
 */

public class NoneFlipPage extends FlipPage {

    @Override
    public void onDraw(Canvas canvas, Bitmap currentBitmap, Bitmap nextBitmap) {
        // nextBitmap has to be non-null here; currentBitmap is never used.
        canvas.drawBitmap(nextBitmap, 0, 0, null);
    }

    @Override
    public void onUp(float x, float y) {
        animating = false;
        if (callBack != null) {
            callBack.callBackRepaint();
            callBack.onAnimationOver();
        }
    }

    @Override
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    public void stopAnimation() {
        animating = false;
    }

    @Override
    public void setFlipNextPage(boolean next) {
    }

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onScroll(float x, float y) {

    }

    @Override
    public void autoFlipNextPage() {

    }

    @Override
    public void autoFlipBackPage() {

    }

}
