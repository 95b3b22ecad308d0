// Stand-in for the radius view library (com.library.radiusview): an ImageView with rounded or round corners and a border.
package com.library.radiusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class RadiusImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF box = new RectF();
    private boolean circle;
    private float cornerRadius;
    private int borderWidth, selectedBorderWidth, borderColor = 0xFFDDDDDD, selectedBorderColor;

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 4 * density;
        selectedBorderWidth = (int) (2 * density);
        TypedValue accent = new TypedValue();
        selectedBorderColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF1E88E5;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setSelectedBorderWidth(int selectedBorderWidth) {
        this.selectedBorderWidth = selectedBorderWidth;
        invalidate();
    }

    /** Shows a plain colour in place of an image. */
    public void setImageColor(int color) {
        setImageDrawable(new ColorDrawable(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        box.set(0, 0, getWidth(), getHeight());
        float radius = circle ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
        clip.reset();
        clip.addRoundRect(box, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        int width = isSelected() ? selectedBorderWidth : borderWidth;
        if (width > 0) {
            borderPaint.setStrokeWidth(width);
            borderPaint.setColor(isSelected() ? selectedBorderColor : borderColor);
            box.inset(width / 2f, width / 2f);
            canvas.drawRoundRect(box, radius, radius, borderPaint);
        }
    }
}
