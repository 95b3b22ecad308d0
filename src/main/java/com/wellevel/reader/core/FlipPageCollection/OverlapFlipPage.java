/*
 * Animates an overlapping page turn along the X axis. onDown, onScroll and onUp set the shared
 * offset posX and the dragging and animating flags, and onDraw paints the current and next page
 * bitmaps from them. On release, the turn is either completed or undone on a new thread. That
 * thread steps a Scroller, writes posX and asks the callback to repaint until the scroll ends or
 * animating is cleared.
 */
package com.wellevel.reader.core.FlipPageCollection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Scroller;

import com.app.core.PApp;
import com.wellevel.reader.core.view.BookView;

/**
 * 翻页动画类。
 */
public class OverlapFlipPage extends FlipPage {

	private float posX = 0;// posX < 0 is next page
	private float startPosX = 0;
	/**
	 * Drag distance below which a release undoes the turn. It is a tenth of the width in integer
	 * division, so a width of 1080 gives 108.
	 */
	private float flipPageMaxX = 0;
	protected int animDuration = 1000;

	public OverlapFlipPage(int pageIndex, int fontColor, int screenWidth, int screenHeight) {
		this.pageIndex = pageIndex;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.flipPageMaxX = screenWidth / 10;
		this.scroller = new Scroller(PApp.getApp().getApplicationContext());
	}

	private void animateFlipNext() {
		try {
			// The target is one full width off screen: to the left when turning forward, to the
			// right otherwise.
			int dx = flipNextPage ? -screenWidth : screenWidth;
			if (scroller != null) {
				scroller.abortAnimation();
				scroller.startScroll((int) posX, 0, dx, 0, animDuration);
				// setFinalX makes the end absolute. With posX -100 and width 1080, the page would
				// otherwise stop at -1180; it now stops at -1080.
				scroller.setFinalX(dx);
			}

			// Runs on the worker thread and polls the Scroller every millisecond, repainting each
			// step. The loop ends early when onDown or stopAnimation clears animating.
			while (animating && scroller != null && scroller.computeScrollOffset()) {

				posX = scroller.getCurrX();
				if (callBack != null) callBack.callBackRepaint();
				Thread.sleep(1);
			}
			if (scroller != null) {
				scroller.abortAnimation();
			}
			if (animating) animating = false;
			if (this.callBack != null) this.callBack.onAnimationOver();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void animateFlipBack() {
		try {
			if (scroller != null) {
				scroller.abortAnimation();
				// setFinalX(0) sets the target back to the origin
				scroller.startScroll((int) posX, 0, 0, 0, animDuration);
				scroller.setFinalX(0);
			}

			while (animating && scroller != null && scroller.computeScrollOffset()) {
				scroller.computeScrollOffset();
				posX = scroller.getCurrX();
				if (callBack != null) callBack.callBackRepaint();
				Thread.sleep(1);
			}
			if (scroller != null) {
				scroller.abortAnimation();
			}
			if (animating) animating = false;
			if (this.callBack != null) this.callBack.onAnimationOver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 绘制左边一个半透明的分隔阴影线
	 */
	private void drawEdge(Canvas canvas, int x) {
		canvas.save();
		int left = x;
		// A negative x counts from the right edge, so -20 on a 1080-wide canvas draws the 15-pixel
		// shadow strip at 1060.
		if (left < 0) left = left + canvas.getWidth();
		int top = 0;
		int right = left + 15;
		int bottom = canvas.getHeight();
		BookView.edgeLRShadowDrawable.setBounds(left, top, right, bottom);
		BookView.edgeLRShadowDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public void autoFlipBackPage() {
		if(flipBackRunnable != null) {
			Thread t;
			// Waits at most 3 ms for a running animation thread, then starts the new one whether
			// or not the old one has ended.
			if ((t = flipThread) != null && t.isAlive()) {
				try {
					t.join(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			flipThread = null;
			flipThread = new Thread(flipBackRunnable);
			flipThread.start();
		}
	}

	Runnable flipNextRunnable = () -> {
		animateFlipNext();
	};
	Runnable flipBackRunnable = () -> {
		animateFlipBack();
	};

	Thread flipThread;

	@Override
	public void autoFlipNextPage() {
		if(flipNextRunnable != null) {
			Thread t;
			if ((t = flipThread) != null && t.isAlive()) {
				try {
					t.join(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			flipThread = null;
			flipThread = new Thread(flipNextRunnable);
			flipThread.start();
		}
	}


	@Override
	public void clear() {
		super.clear();
		Thread t;
		if ((t = flipThread) != null && t.isAlive()) {
			try {
				t.join(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		flipThread = null;
		// With both runnables null, autoFlipNextPage and autoFlipBackPage start no thread.
		flipNextRunnable = null;
		flipBackRunnable = null;
	}

	@Override
	public void onDown(float x, float y) {
		dragging = false;
		animating = false;
		posX = 0;
		startPosX = x;
		if (callBack != null) {
			callBack.callBackRepaint();
		}
	}


	@Override
	public void onDraw(Canvas canvas, Bitmap currentViewBitmap, Bitmap nextViewBitmap) {

		// At rest only the next page is shown, with its shadow at the left edge.
		if (!animating && !dragging) {
			canvas.drawBitmap(nextViewBitmap, 0, 0, null);
			drawEdge(canvas, 0);
			return;
		}

		float pointX = posX;

		if (flipNextPage) {
			canvas.save();
			// Only the strip to the right of the sliding page shows the next page. With width 1080
			// and posX -300, that strip runs from 780 to 1080, and the current page covers -300 to
			// 780.
			canvas.clipRect(pointX + screenWidth, 0, screenWidth, screenHeight);
			canvas.drawBitmap(nextViewBitmap, 0, 0, null);
			canvas.restore();

			//绘制当前页
			canvas.drawBitmap(currentViewBitmap, posX, 0, null);

			if (screenWidth + pointX > 15)//绘制当前页左边阴影
				drawEdge(canvas, (int) (screenWidth + pointX));
		} else {
			canvas.save();
			// Going back, the current page stays in place to the right of pointX while the
			// previous page slides in from the left. With posX 300, the previous page spans -780
			// to 300.
			canvas.clipRect(pointX, 0, screenWidth, screenHeight);
			canvas.drawBitmap(currentViewBitmap, 0, 0, null);
			canvas.restore();

			//绘制下页
			canvas.drawBitmap(nextViewBitmap, pointX - screenWidth, 0, null);

			if (pointX > 15)//绘制下页右边阴影
				drawEdge(canvas, (int) (pointX));
		}
	}

	@Override
	public void onScroll(float x, float y) {
		dragging = true;
		posX = x - startPosX;
		// A forward drag can only move the page left and a backward drag only right; dragging the
		// wrong way pins posX at 0.
		if(flipNextPage) {
			if (posX > 0)
				posX = 0;
		}else{
			if (posX < 0)
				posX = 0;
		}

		if (callBack != null) {
			callBack.callBackRepaint();
		}
	}


	@Override
	public void onUp(float x, float y) {
		// Setting animating first keeps onDraw in the moving branch until the worker thread clears
		// it. A tap with no onScroll leaves dragging false, so it completes the turn.
		animating = true;
		// 如果已经进入滚动模式，却又松开回退翻页，表示取录此次翻页动作
		if (dragging && Math.abs(posX) < flipPageMaxX) {
			dragging = false;
			if (callBack != null) {
				callBack.backPage();
			}
			autoFlipBackPage();
		} else {
			autoFlipNextPage();
		}
	}

	@Override
	public void setFlipNextPage(boolean flipNextPage) {
		this.flipNextPage = flipNextPage;
	}

	@Override
	public void stopAnimation() {
		animating = false;
	}

	@Override
	public void setScreenSize(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
		this.flipPageMaxX = width / 10;
	}
}
