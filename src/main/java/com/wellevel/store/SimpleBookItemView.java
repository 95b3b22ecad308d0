/*
 * A clickable book tile that shows a title and a cover. It can be filled from any of three book
 * types, and a tap opens the detail screen for the stored book id. As a theme observer it applies
 * the main text colour in loadingCurrentTheme and does nothing in notifyByThemeChanged.
 */
package com.wellevel.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.core.vo.ListBook;
import com.aws.dao.business.GalleryBookDao;
import com.aws.dao.doc.ListBookDoc;
import com.biko.reader.R;
import com.wellevel.ui.NovelDetailActivity;
import com.wellevel.widget.XMViewUtil;
import com.mario.MarioResourceHelper;
import com.mario.ThemeChangeObserver;

public class SimpleBookItemView extends ConstraintLayout implements ThemeChangeObserver {
    /**
     * Set only by the setData overloads; both stay null until one of them runs.
     */
    String bookId;
    String bookTitle;
    private TextView txtBookName;
    private ImageView ivCover;

    public SimpleBookItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SimpleBookItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleBookItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's children sit directly under this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.ss_simple_book_item_view, this, true);
        txtBookName = findViewById(R.id.txt_name);
        ivCover = findViewById(R.id.iv_cover);
        // The listener is registered once and reads bookId only at tap time, so later setData
        // calls retarget it without re-registering.
        setOnClickListener(view -> {
            openNovelDetail(view);
        });
    }

    private void openNovelDetail(View view) {
        // A null or empty bookId, as before any setData call, makes the tap do nothing.
        if (!TextUtils.isEmpty(bookId)) {
            getContext().startActivity(NovelDetailActivity.Instance(getContext(), bookId, bookTitle));
        }
    }

    @Override
    public void notifyByThemeChanged() {
    }

    @Override
    public void loadingCurrentTheme() {
        MarioResourceHelper.getInstance(getContext()).setTextColorByAttr(txtBookName, R.attr.custom_attr_main_text_color);
    }

    public void setBookNameSize(float size) {
        // TextView.setTextSize(float) takes scaled-pixel (sp) units.
        txtBookName.setTextSize(size);
    }

    /**
     * Every overload stores the id and title used by the tap handler, then shows the title and
     * passes the cover along with R.drawable.ic_default_cover.
     */
    public void setData(ListBook book) {
        bookId = book.getBookid();
        bookTitle = book.getTitle();
        XMViewUtil.setText(txtBookName, book.getTitle());
        XMViewUtil.setCoverData(ivCover, book.getCover(), R.drawable.ic_default_cover);
    }

    public void setData(GalleryBookDao newInfo) {
        // For this type the id comes from getDataid rather than getBookid.
        bookId = newInfo.getDataid();
        bookTitle = newInfo.getTitle();
        XMViewUtil.setText(txtBookName, newInfo.getTitle());
        XMViewUtil.setCoverData(ivCover, newInfo.getCover(), R.drawable.ic_default_cover);
    }

    public void setData(ListBookDoc newInfo) {
        bookId = newInfo.getBookid();
        bookTitle = newInfo.getTitle();
        XMViewUtil.setText(txtBookName, newInfo.getTitle());
        XMViewUtil.setCoverData(ivCover, newInfo.getCover(), R.drawable.ic_default_cover);
    }
}
