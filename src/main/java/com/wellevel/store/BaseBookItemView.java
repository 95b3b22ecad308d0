/*
 * A constraint layout that shows one book row: name, author, category, brief, cover, a score line
 * and a reader count. It is filled from either a ListBook or a ListBookDoc. Tapping the row opens
 * the novel detail screen using the id and title saved by the last setData, so those are null
 * before the first setData. As a theme observer, it recolours its texts and divider from theme
 * attributes when asked.
 */
package com.wellevel.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.core.PApp;
import com.app.core.content.BaseBookContentFetcher;
import com.app.core.rom.AndroidP;
import com.app.core.utils.ContentUtils;
import com.app.core.vo.ListBook;
import com.aws.dao.doc.ListBookDoc;
import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.ui.NovelDetailActivity;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;
import com.mario.ThemeChangeObserver;

import java.util.Random;

public class BaseBookItemView extends ConstraintLayout implements ThemeChangeObserver {

    private TextView txtName;
    private TextView txtAuthor;
    private TextView txtBrief;
    private TextView txtCategory;
    private ImageView ivCover;
    private View vDivder;
    private TextView tvHot;
    private TextView tvUserCount;
    private TextView tvHintUserCount;

    /**
     * Written by setData and read by openNovelDetail when the row is tapped.
     */
    String bookId;
    String title;

    public BaseBookItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BaseBookItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseBookItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this. Inflating with attachToRoot true adds the layout to this view,
     * and the click listener covers the whole row.
     */
    private void initView() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ss_base_book_item_view, this, true);
        setOnClickListener(v -> openNovelDetail(v));
        txtName = view.findViewById(R.id.txt_name);
        txtAuthor = view.findViewById(R.id.txt_author);
        txtBrief = view.findViewById(R.id.txt_brief);
        txtCategory = view.findViewById(R.id.txt_category);
        ivCover = view.findViewById(R.id.iv_cover);
        vDivder = view.findViewById(R.id.v_divider);
        tvHot = view.findViewById(R.id.tv_hot);
        tvUserCount = view.findViewById(R.id.tv_usercount);
        tvHintUserCount = view.findViewById(R.id.tv_hint_usercount);
    }

    private void openNovelDetail(View v) {
        // The intent is built with the application object but started from the view's own context.
        getContext().startActivity(NovelDetailActivity.Instance(PApp.getApp(), bookId, title));
    }

    /**
     * Category text and cover are not recoloured.
     */
    @Override
    public void loadingCurrentTheme() {
        MarioResourceHelper helper = MarioResourceHelper.getInstance(getContext());
        helper.setTextColorByAttr(txtName, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(txtAuthor, R.attr.custom_attr_sub_text_color);
        helper.setTextColorByAttr(txtBrief, R.attr.custom_attr_sub_text_color);
        helper.setBackgroundColorByAttr(vDivder, R.attr.custom_attr_app_content_layout_div_color);
        helper.setTextColorByAttr(tvHot, R.attr.custom_attr_main_text_color);
        helper.setTextColorByAttr(tvUserCount, R.attr.custom_attr_sub_text_color);
        helper.setTextColorByAttr(tvHintUserCount, R.attr.custom_attr_main_text_color);
    }

    @Override
    public void notifyByThemeChanged() {

    }

    public void setData(ListBook data) {
        bookId = data.getBookid();
        title = data.getTitle();
        XMViewUtil.setText(txtName, data.getTitle());
        XMViewUtil.setText(txtAuthor, data.getAuthor());
        XMViewUtil.setText(txtCategory, data.getCateName());
        XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(data.getBrief()));
        XMViewUtil.setCoverData(ivCover, data.getCover(), R.drawable.ic_default_cover);
        // The cast truncates, so a score of 2.9 becomes 2 and is replaced, while 3.0 is kept. The
        // replacement is written back through setScore, so binding the same object again keeps it.
        if((int)data.getScore()<3){
            // Seeded with the current time. nextFloat lies in [0,1), so a draw of 0.5 gives
            // 0.5*3+7 = 8.5.
            Random random = new Random(System.currentTimeMillis());
            data.setScore((float) random.nextFloat() * 3f + 7);//set random [7-10].
        }
        // The score fills the resource format string, which is then localised and parsed as HTML
        // before display.
        XMViewUtil.setText(tvHot, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot), data.getScore()))));
        // A count below 1 is replaced by the current millis modulo 1000 plus 2, giving 2 to 1001.
        // For example, millis ending in 537 shows 539.
        if(data.getUsercount()<1){
            XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber((int)(System.currentTimeMillis()%1000 + 2)));
        }else{
            XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber(data.getUsercount()));
        }
    }

    /**
     * Unlike the ListBook overload, this one never reads a score or reader count from the data. It
     * always shows a random score in [7,10) and the time-derived count.
     */
    public void setData(ListBookDoc data) {
        bookId = data.getBookid();
        title = data.getTitle();
        XMViewUtil.setText(txtName, data.getTitle());
        XMViewUtil.setText(txtAuthor, data.getAuthor());
        XMViewUtil.setText(txtCategory, data.getCateName());
        XMViewUtil.setText(txtBrief, BaseBookContentFetcher.formatBrief(data.getBrief()));
        XMViewUtil.setCoverData(ivCover, data.getCover(), R.drawable.ic_default_cover);
        Random random = new Random(System.currentTimeMillis());
        float score = (float) random.nextFloat() * 3f + 7;
        XMViewUtil.setText(tvHot, AndroidP.fromHtml(XMViewUtil.localeString(String.format(App.INSTANCE.getResources().getString(R.string.ss_book_status_hot), score))));
        XMViewUtil.setText(tvUserCount, ContentUtils.formatNumber((int)(System.currentTimeMillis()%1000 + 2)));
    }
}
