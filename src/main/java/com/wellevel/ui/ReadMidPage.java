/*
 * Shows an ad between reading pages with a countdown button that unlocks further reading.
 * addAdView puts a loaded ad in the container and starts a main-looper handler that rewrites the
 * button text every 300 ms until maxColdTime seconds have passed, then enables the button; a click
 * calls continueRead on the reading activity with adPos. onDestroy drops the activity, the ad
 * views and pending ticks, and sets the handler to null, so addAdView must not run after it.
 */
package com.wellevel.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.biko.reader.R;
import com.wellevel.widget.XMViewUtil;

import org.mx.ad.v2.FeedTemplateAdView;

public class ReadMidPage extends FrameLayout {


    public ReadMidPage(@NonNull Context context) {
        super(context);
        init();
    }

    public ReadMidPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReadMidPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private FrameLayout adContainer;
    private TextView tvContinueRead;

    private BaseReadActivity readActivity;
    private int adPos;

    /**
     * With no reading activity, before addAdView or after onDestroy, a click does nothing.
     */
    private void onContinueClick(View view) {
        if (this.readActivity != null) {
            this.readActivity.continueRead(adPos);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.reading_loading_layout, this);
        this.adContainer = findViewById(R.id.ad_container);
        tvContinueRead = findViewById(R.id.tv_continue);
        tvContinueRead.setOnClickListener(view -> onContinueClick(view));
    }

    public void addAdView(BaseReadActivity readActivity, FeedTemplateAdView adView, int chapterPos, int backgroundColor, int maxColdTime) {
        this.readActivity = readActivity;

        // The chapter position becomes the view's tag even when the ad has not loaded; all later
        // steps run only for a loaded ad.
        setTag(chapterPos);
        if (adView.hasLoaded()) {
            this.maxColdTime = maxColdTime;
            // Ticks left over from an earlier ad are dropped so two countdowns never run at once.
            this.handler.removeCallbacksAndMessages(null);

            // A view can have only one parent, so the ad is detached from any earlier container
            // before it is added here.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            adView.render();
            adContainer.addView(adView, layoutParams);
            setBackgroundColor(backgroundColor);
            tvContinueRead.setEnabled(false);
            // The first tick comes after 300 ms with what 0, which restarts the count; until then
            // the text shows the full maxColdTime with one dot.
            handler.sendEmptyMessageDelayed(0, 300);
            XMViewUtil.setText(tvContinueRead, "载入中(" + maxColdTime + ")秒.");
        }
    }

    public void onDestroy() {
        readActivity = null;
        adContainer.removeAllViews();
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
    }

    /**
     * Set in addAdView for a loaded ad and read by the handler on each tick.
     */
    private int maxColdTime;
    // Ticks every 300 ms, updating the countdown text until maxColdTime seconds have passed.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        private int timeCount = 0;
        private long tickTime = System.currentTimeMillis();

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A new countdown starts from the beginning.
                timeCount = 0;
            }
            if (timeCount == 0) {
                // tickTime is moved 300 ms back because the first tick arrives 300 ms after
                // addAdView, so the elapsed time counts from when the ad was shown.
                tickTime = System.currentTimeMillis() - 300;
            }
            removeCallbacksAndMessages(null);
            timeCount++;

            // timeCount cycles the trailing dots through two, three and one; e.g. with maxColdTime
            // 5 the first tick shows 4, since (5000 - 300) / 1000 is 4, and the shown seconds
            // never fall below 1.
            int type = timeCount % 3;
            long time = Math.max(1, (maxColdTime * 1000 - (System.currentTimeMillis() - tickTime)) / 1000);
            switch (type) {
                case 0:
                    XMViewUtil.setText(tvContinueRead, "载入中(" + time + ")秒.");
                    break;
                case 1:
                    XMViewUtil.setText(tvContinueRead, "载入中(" + time + ")秒..");
                    break;
                case 2:
                    XMViewUtil.setText(tvContinueRead, "载入中(" + time + ")秒...");
                    break;
            }
            // Once the elapsed time reaches maxColdTime seconds the counters reset and the button
            // is enabled; otherwise a what 1 tick continues the count. With maxColdTime 0 the
            // first tick already enables it.
            if (System.currentTimeMillis() - tickTime >= maxColdTime * 1000) {
                timeCount = 0;
                tickTime = 0;
                XMViewUtil.setText(tvContinueRead, "继续阅读");
                tvContinueRead.setEnabled(true);
            } else {
                sendEmptyMessageDelayed(1, 300);
            }
        }
    };
}
