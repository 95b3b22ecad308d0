/*
 * Glide loads the cover into the view itself, while onDraw paints the name and author over
 * whatever drawable is shown whenever mShowTitle is set. load() records the text and raises
 * mShowTitle before anything else. It then either shows the default drawable directly (empty url)
 * or starts a request. That request's listener lowers mShowTitle once a picture is ready and
 * raises it again on failure. onDraw draws the image through super first, then lays the text over
 * it, sized from the view width.
 */
package com.wellevel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.biko.reader.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Book cover. While there is no cover picture (no url, still loading, or the load failed) it shows
 * the default cover with the book's name and author written on it.
 */
public class CoverImageView extends AppCompatImageView {

    private final TextPaint mNamePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint mAuthorPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String mName;
    private String mAuthor;
    /**
     * True from each load() until Glide reports a ready picture; onDraw draws no text while it is
     * false.
     */
    private boolean mShowTitle;

    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        mNamePaint.setColor(Color.WHITE);
        mNamePaint.setFakeBoldText(true);
        mAuthorPaint.setColor(0xDDFFFFFF);
    }

    public void load(String url, String name, String author) {
        mName = name;
        mAuthor = author;
        // Raised before the request starts, so the text appears over the placeholder during
        // loading; invalidate redraws the new name even when the drawable stays the same.
        mShowTitle = true;
        invalidate();
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any earlier request aimed at this view, so a late picture from a
            // previous url cannot replace the default cover.
            Glide.with(getContext().getApplicationContext()).clear(this);
            setImageResource(R.drawable.ic_default_cover);
            return;
        }
        try {
            Glide.with(getContext())
                    .load(url)
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_default_cover).error(R.drawable.ic_default_cover))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            mShowTitle = true;
                            invalidate();
                            // Returning false lets Glide still put the error drawable into the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // Only a real picture hides the text; the placeholder and error
                            // drawables keep it.
                            mShowTitle = false;
                            invalidate();
                            return false;
                        }
                    })
                    .into(this);
        } catch (Exception e) {
            // The hosting activity is already destroyed.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No name, or no layout yet (width 0), means no text at all; an author without a name is
        // never drawn.
        if (!mShowTitle || TextUtils.isEmpty(mName) || getWidth() == 0) return;
        int width = getWidth();
        // Example: width 240 px gives a 192 px text box, a name size of max(sp(10), 30) px and an
        // author size of max(sp(8), 20) px; the sp floors only matter on narrow views.
        int textWidth = (int) (width * 0.8f);
        mNamePaint.setTextSize(Math.max(sp(10), width / 8f));
        mAuthorPaint.setTextSize(Math.max(sp(8), width / 12f));
        float left = (width - textWidth) / 2f;

        // StaticLayout wraps the name into centered lines no wider than textWidth.
        StaticLayout name = new StaticLayout(mName, mNamePaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(left, getHeight() * 0.2f);
        // The name block starts at 20% of the height and is clipped 55% below that, ending at 75%,
        // so long names are cut before the author baseline at 85%.
        canvas.clipRect(0, 0, textWidth, getHeight() * 0.55f);
        name.draw(canvas);
        canvas.restore();

        if (!TextUtils.isEmpty(mAuthor)) {
            // The author stays on one line, cut with an ellipsis to the text width, then centered
            // by its measured width.
            CharSequence author = TextUtils.ellipsize(mAuthor, mAuthorPaint, textWidth, TextUtils.TruncateAt.END);
            float x = (width - mAuthorPaint.measureText(author, 0, author.length())) / 2f;
            canvas.drawText(author, 0, author.length(), x, getHeight() * 0.85f, mAuthorPaint);
        }
    }

    private float sp(float value) {
        // Converts sp to pixels with the display metrics, so the minimum sizes follow the user's
        // font scale.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
