/*
 * A press is handled in onTouchEvent rather than through click listeners. ACTION_DOWN runs the
 * action once and schedules mRepeat. mRepeat keeps running the action and rescheduling itself
 * while the view stays pressed. UP, CANCEL and detaching each remove the pending callback.
 */
package com.wellevel.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.core.wr.WRRunnable;

/**
 * Step button (e.g. font size +/-): a press runs the action once, and holding the button repeats
 * it until release.
 */
public class FontSizeButton extends AppCompatTextView {

    private static final long REPEAT_DELAY_MS = 400;
    private static final long REPEAT_INTERVAL_MS = 100;

    private WRRunnable<?> mAction;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if the press was cleared without the callback being removed.
            if (mAction == null || !isPressed()) return;
            mAction.run();
            postDelayed(this, REPEAT_INTERVAL_MS);
        }
    };

    public FontSizeButton(Context context) {
        this(context, null);
    }

    public FontSizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setDoAction(WRRunnable<?> action) {
        mAction = action;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button gets default handling, so the action never runs.
        if (!isEnabled()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (mAction != null) mAction.run();
                // The first repeat comes 400 ms after the press, then one every 100 ms; holding
                // one second runs the action 8 times (at 0, 400, 500 … 1000 ms).
                postDelayed(mRepeat, REPEAT_DELAY_MS);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                removeCallbacks(mRepeat);
                return true;
            default:
                // Moves are consumed so the gesture stays with this view until release.
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mRepeat);
        super.onDetachedFromWindow();
    }
}
