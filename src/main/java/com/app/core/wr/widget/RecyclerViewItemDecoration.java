/*
 * Draws a full-width solid bar below each visible RecyclerView child and reserves the same height
 * as that child's bottom offset. Static factories supply size and color; the default ones pick the
 * day or night divider color by comparing the app theme id with "night".
 */
package com.app.core.wr.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.util.AppSettings;

/**
 * item VIEW分割线
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    int dividerSize = 0x10;
    ColorDrawable divider;

    /**
     * Only constructor, and private, so instances come from the static factories.
     */
    private RecyclerViewItemDecoration(int size, int color) {
        dividerSize = size;
        divider = new ColorDrawable(color);
    }

    public static RecyclerViewItemDecoration instance(int size, int color) {
        return new RecyclerViewItemDecoration(size, color);
    }

    /**
     * Height 2 with the theme color; AppSettings and App.INSTANCE must already be initialized.
     */
    public static RecyclerViewItemDecoration instanceForDefault() {
        boolean nightModel = false;
        nightModel = AppSettings.getInstance().appThemeId().equals("night");
        RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration(
                2, App.INSTANCE.getResources().getColor(
                nightModel ? R.color.custom_color_app_content_layout_div_color_night : R.color.custom_color_app_content_layout_div_color_day));
        return itemDecoration;
    }

    /**
     * Same theme color choice as instanceForDefault, but with a caller-chosen height.
     */
    public static RecyclerViewItemDecoration instanceForDividerSizeWidthDefaultColor(int size) {
        boolean nightModel = false;
        nightModel = AppSettings.getInstance().appThemeId().equals("night");
        RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration(
                size, App.INSTANCE.getResources().getColor(
                nightModel ? R.color.custom_color_app_content_layout_div_color_night : R.color.custom_color_app_content_layout_div_color_day));
        return itemDecoration;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets exactly dividerSize at the bottom and nothing on the other sides,
        // overriding the superclass result; onDraw paints into this gap.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = 0;
        // The bar spans the whole canvas width and ignores the parent's padding.
        int right = c.getWidth();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The bar starts below the child's bottom margin: with bottom 200, margin 8 and size 2
            // it covers 208 to 210.
            int top = view.getBottom() + params.bottomMargin;
            divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, dividerSize + top);
            divider.draw(c);
        }
    }
}
