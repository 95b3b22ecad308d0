/*
 * Builds the reader's settings popup for bold or normal text, reading theme, font size and line
 * spacing. Each control first writes its new value to the ReadSettings singleton. Then, if the
 * weakly held OpenBookReadActivity is still alive, it applies the value there and calls
 * repaintForcely; with no live activity the setting is saved without a repaint. The theme row is a
 * horizontal RecyclerView over the themes list, sorted by order and filtered against a night
 * probe. The size buttons reach resetFontSize and resetLineSpacingSize through small runnables
 * that step the stored value by one.
 */
package com.wellevel.ui.view.readmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.core.PApp;
import com.app.core.rom.AndroidP;
import com.app.core.wr.WRRunnable;
import com.biko.reader.R;
import com.wellevel.databrain.fire.UEvt;
import com.wellevel.reader.ReadThemeStyle;
import com.wellevel.reader.core.ReadSettings;
import com.wellevel.reader.core.model.setting.ReadTheme;
import com.wellevel.ui.App;
import com.wellevel.ui.BaseReadActivity;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.ui.widget.FontSizeButton;
import com.wellevel.widget.XMViewUtil;
import com.library.radiusview.RadiusImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @title: 阅读选择主题
 */
public class ReadContextThemeLayout extends ReadMenuBasePopupWindow {
    private TextView txtReadTextStyleBold;
    private TextView txtReadTextStyleNormal;
    /**
     * Themes in display order; the adapter reads this list by position, so changing it needs a
     * notify on themeAdapter.
     */
    private List<ReadTheme> themes = new ArrayList();
    private ReadThemeAdapter themeAdapter;
    private RecyclerView recyclerView;
    private TextView mValueView;
    private TextView mRowPadingValueView;
    private FontSizeButton mBtnIncrease;
    private FontSizeButton mBtnDecrease;
    private FontSizeButton mBtnPowPaddingIncrease;
    private FontSizeButton mBtnPowPaddingDecrease;

    public ReadContextThemeLayout(OpenBookReadActivity readerActivity) {
        super(readerActivity);
        final View contentView = LayoutInflater.from(readerActivity).inflate(R.layout.ss_read_theme_layout, null);
        setContentView(contentView);
        initView(readerActivity);
    }

    private void initView(BaseReadActivity activity) {
        txtReadTextStyleBold = (TextView) findViewById(R.id.txt_text_style_bold);
        txtReadTextStyleNormal = (TextView) findViewById(R.id.txt_text_style_normal);
        // Seed the pair from the saved flag so exactly one label is selected when the popup opens.
        if (ReadSettings.getInstance().readTextBold()) {
            txtReadTextStyleBold.setSelected(true);
            txtReadTextStyleNormal.setSelected(false);
        } else {
            txtReadTextStyleBold.setSelected(false);
            txtReadTextStyleNormal.setSelected(true);
        }
        txtReadTextStyleBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtReadTextStyleBold.setSelected(true);
                txtReadTextStyleNormal.setSelected(false);
                ReadSettings.getInstance().setReadTextBold(true);
                // activityRef is the base popup's weak reference; the activity may be collected or
                // destroyed while the popup is still open.
                OpenBookReadActivity activity = activityRef != null ? activityRef.get() : null;
                if (null != activity && !AndroidP.isActivityDestroyed(activity)) {
                    activity.appleTextBold(true);
                    activity.repaintForcely();
                }
            }
        });
        txtReadTextStyleNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtReadTextStyleBold.setSelected(false);
                txtReadTextStyleNormal.setSelected(true);
                ReadSettings.getInstance().setReadTextBold(false);
                OpenBookReadActivity activity = activityRef != null ? activityRef.get() : null;
                if (null != activity && !AndroidP.isActivityDestroyed(activity)) {
                    activity.appleTextBold(false);
                    activity.repaintForcely();
                }
            }
        });
        // The values of ReadTheme.THEMELIST are copied in whatever order they come, because the
        // next line sorts them.
        themes.addAll(ReadTheme.THEMELIST.values());
        // ascending by theme order
        Collections.sort(themes, (first, second) -> Integer.compare(first.order, second.order));
        // List.remove(Object) drops the first entry that ReadTheme.equals counts equal to this
        // probe, which has only its id set to NIGHT; whether an entry goes depends on how equals
        // treats a theme with just an id.
        ReadTheme night = new ReadTheme();
        night.id = ReadThemeStyle.NIGHT;
        themes.remove(night);
        themeAdapter = new ReadThemeAdapter();
        recyclerView = (RecyclerView) findViewById(R.id.readstyle_recylceview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(themeAdapter);
        themeAdapter.notifyDataSetChanged();

        this.mValueView = (TextView) this.findViewById(R.id.txt_font_tip);
        this.mBtnIncrease = (FontSizeButton) this.findViewById(R.id.txt_textsize_increase);
        this.mBtnDecrease = (FontSizeButton) this.findViewById(R.id.txt_textsize_decrease);
        // Each runnable carries a fixed step of +1 or -1 and calls back into this layout when run.
        this.mBtnIncrease.setDoAction(new SetFontSizeRunnable(this, 1));
        this.mBtnDecrease.setDoAction(new SetFontSizeRunnable(this, -1));
        this.mRowPadingValueView = (TextView) this.findViewById(R.id.txt_rowpadding_tip);
        this.mBtnPowPaddingIncrease = (FontSizeButton) this.findViewById(R.id.txt_rowpadding_increase);
        this.mBtnPowPaddingDecrease = (FontSizeButton) this.findViewById(R.id.txt_rowpadding_decrease);
        this.mBtnPowPaddingIncrease.setDoAction(new SetRowpaddingSizeRunnable(this, 1));
        this.mBtnPowPaddingDecrease.setDoAction(new SetRowpaddingSizeRunnable(this, -1));
        // Show the saved values on open; both labels display the stored size divided by 3.
        setFontSizeText(ReadSettings.getInstance().readTextSize());
        setLineSpacingSizeText(ReadSettings.getInstance().readLineSpaceingSize());
    }

    /**
     * Steps the stored text size by direct and applies it. The bounds come from dimension
     * resources but are raised to at least 210 (max) and 15 (min). Example: at 15, direct -1
     * returns at once; at 100, direct +1 stores 101, which is shown as 33.
     */
    private void resetFontSize(int direct) {
        int currentSize = ReadSettings.getInstance().readTextSize();

        int max = App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_para_textsize_max);
        max = max < 210 ? 210 : max;
        int min = App.INSTANCE.getResources().getDimensionPixelSize(R.dimen.read_para_textsize_min);
        min = min < 15 ? 15 : min;

        // Already at or past the bound in the step's direction: nothing is stored or repainted.
        if (direct < 0 && currentSize <= min) {
            return;
        }
        if (direct > 0 && currentSize >= max) {
            return;
        }
        // The clamp stops a step larger than the remaining room from crossing a bound; for
        // example, 208 + 5 becomes 210 when max is 210.
        int newSize = currentSize + direct;
        if (direct < 0) {
            if (newSize < min) {
                newSize = min;
            }
        } else if (direct > 0) {
            if (newSize > max) {
                newSize = max;
            }
        }
        // The label is updated first, then storage, then the live reader; with no live activity
        // the new size still persists.
        setFontSizeText(newSize);
        ReadSettings.getInstance().setReadTextSize(newSize);
        OpenBookReadActivity activity = activityRef != null ? activityRef.get() : null;
        if (null != activity && !AndroidP.isActivityDestroyed(activity)) {
            activity.applyReadTextSize(newSize);
            activity.repaintForcely();
        }
    }

    /**
     * Same stepping as resetFontSize, but with fixed bounds 15 and 150. The early returns test for
     * equality, so they fire only on an exact bound: 150 with +1 returns, and 149 with +1 stores
     * 150.
     */
    private void resetLineSpacingSize(int direct) {
        int currentSize = ReadSettings.getInstance().readLineSpaceingSize();
        if (direct < 0 && currentSize == 15) {
            return;
        }
        if (direct > 0 && currentSize == 150) {
            return;
        }
        int newSize = currentSize + direct;
        if (direct < 0) {
            if (newSize < 15) {
                newSize = 15;
            }
        } else if (direct > 0) {
            if (newSize > 150) {
                newSize = 150;
            }
        }
        setLineSpacingSizeText(newSize);
        ReadSettings.getInstance().setReadLineSpaceingSize(newSize);
        OpenBookReadActivity activity = activityRef != null ? activityRef.get() : null;
        if (null != activity && !AndroidP.isActivityDestroyed(activity)) {
            activity.applyLineSpaceingSize(newSize);
            activity.repaintForcely();
        }
    }

    /**
     * Integer division: stored sizes 45, 46 and 47 all show as 15.
     */
    private void setFontSizeText(int newSize) {
        mValueView.setText("" + newSize / 3);
    }

    /**
     * Line spacing is shown on the same divide-by-3 scale.
     */
    private void setLineSpacingSizeText(int newSize) {
        mRowPadingValueView.setText("" + newSize / 3);
    }

    /**
     * Row for one theme; theme holds the entry last passed to setData, and that is the entry a
     * click applies.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {
        ReadTheme theme;
        @BindView(R.id.iv_cover)
        RadiusImageView ivCover;
        @BindView(R.id.txt_name)
        TextView txtTitle;

        public ThemeViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, itemView);
            // The listener is set once per holder and reads theme at click time, so a recycled
            // holder applies the theme it was last bound to.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadSettings.getInstance().setReadTheme(theme.id);
                    OpenBookReadActivity activity = activityRef != null ? activityRef.get() : null;
                    if (null != activity && !AndroidP.isActivityDestroyed(activity)) {
                        activity.applyReadTheme(theme.id);
                        activity.repaintForcely();
                    }
                    // Reports the chosen theme under the evt_reader_ui event, using the name() of
                    // its id.
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("theme", theme.id.name());
                    UEvt.logEvent("evt_reader_ui", maps);
                    // Rebinds every row so that setData recomputes the selected cover from the
                    // newly saved theme.
                    themeAdapter.notifyDataSetChanged();
                }
            });
        }

        public void setData(ReadTheme themeItem) {
            // Selection is not kept in the adapter; it is recomputed from ReadSettings on each
            // bind, comparing ids with ==.
            boolean selected = ReadSettings.getInstance().getReadTheme() == themeItem.id;
            this.theme = themeItem;
            txtTitle.setTextColor(themeItem.textFontColor);
            XMViewUtil.setText(txtTitle, themeItem.title);
            ivCover.setImageColor(themeItem.bgColor);
            ivCover.setSelected(selected);
        }
    }

    private class ReadThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        @Override
        public int getItemCount() {
            return themes.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            holder.setData(themes.get(position));
        }

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PApp.getApp()).inflate(R.layout.ss_read_theme_item_layout, null);
            return new ThemeViewHolder(view);
        }
    }

    public void destroy() {
    }

    /**
     * Runnable for the line-spacing buttons; run resolves the layout through getWRObj and does
     * nothing when that returns null.
     */
    private static class SetRowpaddingSizeRunnable extends WRRunnable<ReadContextThemeLayout> {

        int step = 0;

        public SetRowpaddingSizeRunnable(ReadContextThemeLayout obj, int step) {
            super(obj);
            this.step = step;
        }

        @Override
        public void run() {
            ReadContextThemeLayout ctx = getWRObj();
            if (null != ctx) {
                ctx.resetLineSpacingSize(this.step);
            }
        }
    }

    /**
     * Font-size counterpart of SetRowpaddingSizeRunnable; it passes its step to resetFontSize.
     */
    private static class SetFontSizeRunnable extends WRRunnable<ReadContextThemeLayout> {

        int step = 0;

        public SetFontSizeRunnable(ReadContextThemeLayout obj, int step) {
            super(obj);
            this.step = step;
        }

        @Override
        public void run() {
            ReadContextThemeLayout ctx = getWRObj();
            if (null != ctx) {
                ctx.resetFontSize(this.step);
            }
        }
    }

}
