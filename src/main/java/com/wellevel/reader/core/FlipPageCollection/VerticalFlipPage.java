/*
 * Animates a vertical page turn in which the current and adjacent page bitmaps scroll together
 * along Y, split by a line in the font color. The touch callbacks set the shared offset posY and
 * the dragging and animating flags that onDraw reads. onUp then completes or undoes the turn on a
 * new thread that steps a Scroller and asks the callback to repaint.
 */
package com.wellevel.reader.core.FlipPageCollection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Scroller;

import com.app.core.PApp;

/**
 * 翻页动画类。
 */
public class VerticalFlipPage extends FlipPage {

	private float posY = 0;// Y轴滚动量
	private float startPosY = 0;
	/**
	 * Release threshold: a tenth of the screen width in integer division, so a width of 1080 gives
	 * 108.
	 */
	private float flipPageMaxY = 0;
	protected int animDuration = 1000;
	private Paint paint;
	private int fontColor;


	public VerticalFlipPage(int pageIndex, int fontColor, int screenWidth, int screenHeight) {
		this.pageIndex = pageIndex;
		this.fontColor = fontColor;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.flipPageMaxY = screenWidth / 10;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.scroller = new Scroller(PApp.getApp().getApplicationContext());
	}

	private void animateFlipBack() {
		try {
			if (scroller != null) {
				scroller.abortAnimation();
				// setFinalY(0) sets the target back to the origin
				scroller.startScroll(0, (int) posY, 0, 0, animDuration);
				scroller.setFinalY(0);
			}

			while (animating && scroller != null && scroller.computeScrollOffset()) {
				posY = scroller.getCurrY();
				if (callBack != null) callBack.callBackRepaint();
				Thread.sleep(1);
			}
			if (scroller != null) {
				scroller.abortAnimation();
			}
			if (animating) animating = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void animateFlipNext() {
		try {
			int dy = flipNextPage ? -screenHeight : screenHeight;
			if (scroller != null) {
				scroller.abortAnimation();
				scroller.startScroll(0, (int) posY, 0, dy, animDuration);
				// setFinalY makes the end an absolute ±screenHeight, so the page leaves the screen
				// exactly, whatever posY was at release.
				scroller.setFinalY(dy);
			}

			// Stops early when onDown or stopAnimation clears animating; otherwise it polls every
			// millisecond and repaints.
			while (animating && scroller != null && scroller.computeScrollOffset()) {
				posY = scroller.getCurrY();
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

	@Override
	public void autoFlipBackPage() {
		if(flipBackRunnable != null) {
			Thread t;
			// Waits at most 3 ms for a previous animation thread and ignores any exception before
			// starting the new one.
			if ((t = flipThread) != null && t.isAlive()) {
				try {
					t.join(3);
				} catch (Exception e) {
				}
			}
			flipThread = null;
			flipThread = new Thread(flipBackRunnable);
			flipThread.start();
		}
	}

	@Override
	public void autoFlipNextPage() {
		if(flipNextRunnable != null) {
			Thread t;
			if ((t = flipThread) != null && t.isAlive()) {
				try {
					t.join(3);
				} catch (Exception e) {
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
		// Nulling both runnables makes later auto-flip calls start nothing.
		flipNextRunnable = null;
		flipBackRunnable = null;
	}

	@Override
	public void onDown(float x, float y) {
		dragging = false;
		animating = false;
		posY = 0;
		startPosY = y;
		if (callBack != null) {
			callBack.callBackRepaint();
		}
	}


	@Override
	public void onDraw(Canvas canvas, Bitmap currentViewBitmap, Bitmap nextViewBitmap) {

		// At rest only the next page is drawn, at the origin.
		if (!animating && !dragging) {
			canvas.drawBitmap(nextViewBitmap, 0, 0, null);
			return;
		}

		float pointY = posY;
		// Forward, both pages move up together, with the next page directly below the current one.
		// With height 1920 and posY -500, the boundary is at 1420 and the line at 1419.
		if (flipNextPage) {
			//画当前页
			canvas.drawBitmap(currentViewBitmap, 0, pointY, paint);

			//画下页
			canvas.drawBitmap(nextViewBitmap, 0, screenHeight + pointY, paint);

			paint.setColor(fontColor);
			canvas.drawLine(0, screenHeight + pointY - 1, screenWidth, pointY + screenHeight - 1, paint);
		} else {

			//画当前页
			canvas.drawBitmap(currentViewBitmap, 0, pointY, paint);
			//画下页
			canvas.drawBitmap(nextViewBitmap, 0, pointY - screenHeight, paint);

			paint.setColor(fontColor);
			// Backward, the previous page sits above at pointY - screenHeight, and the line is
			// drawn just below their boundary.
			canvas.drawLine(0, pointY + 1, screenWidth, pointY + 1, paint);
		}
	}

	@Override
	public void onScroll(float x, float y) {
		dragging = true;
		posY = y - startPosY;

		// A forward drag is clamped to upward movement and a backward drag to downward; the wrong
		// direction pins posY at 0.
		if(flipNextPage) {
			if (posY > 0)
				posY = 0;
		}else{
			if (posY < 0)
				posY = 0;
		}
		if (callBack != null) {
			callBack.callBackRepaint();
		}

	}


	@Override
	public void onUp(float x, float y) {
		animating = true;
		// posY is taken again from the release point without onScroll's clamp, so the threshold
		// test uses the raw distance.
		posY = y - startPosY;
		// A tap leaves dragging false, so it completes the turn.
		if (dragging && Math.abs(posY) < flipPageMaxY) {// 如果已经进入滚动模式，却又松开回退翻页，表示取录此次翻页动作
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
		// The threshold follows the width, not the height.
		this.flipPageMaxY = width / 10;
	}

	Runnable flipNextRunnable = () -> {
		animateFlipNext();
	};
	Runnable flipBackRunnable = () -> {
		animateFlipBack();
	};

	Thread flipThread;
}
