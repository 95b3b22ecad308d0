/*
 * A title bar that hosts a search box and a left-hand image. After inflating its layout and taking
 * its background colour from the theme, it binds its views through ButterKnife. Tapping the search
 * box tries to open the URI of the tag last passed to setSearchHint. If that URI is not handled,
 * it opens a search screen keyed on the tag's title; with no tag, it opens a plain search screen.
 * showLeftBack turns the image into a back button with the caller's click listener.
 */
package com.wellevel.store;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.core.js.UriHelper;
import com.aws.dao.doc.TagDoc;
import com.biko.reader.R;
import com.wellevel.ui.App;
import com.wellevel.ui.SearchActivity;
import com.wellevel.widget.XMViewUtil;
import com.library.radiusview.RadiusImageView;
import com.library.radiusview.RadiusTextView;
import com.mario.MarioResourceHelper;

public class MainTitleBarWithSearchBox extends ConstraintLayout {

    private TagDoc searchTag;

    public MainTitleBarWithSearchBox(Context context) {
        super(context,null);
        LayoutInflater.from(context).inflate(R.layout.layout_main_title_bar_with_search_box,this);
        setBackgroundColor(MarioResourceHelper.getInstance(getContext())
                .getColorByAttr(R.attr.custom_attr_primary_color_dark));
        // Binding must come after the inflate above, because the required lookups for R.id.head
        // and R.id.search fail if those views are not yet children of this layout.
        ButterKnife.bind(this,this);
    }
    public MainTitleBarWithSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_main_title_bar_with_search_box,this);

        setBackgroundColor(MarioResourceHelper.getInstance(getContext())
                .getColorByAttr(R.attr.custom_attr_primary_color_dark));

        ButterKnife.bind(this,this);
    }
    @OnClick(R.id.search)
    public void search(){

        // searchTag stays null until setSearchHint runs, so early taps take the plain search
        // branch.
        if( null != searchTag ) {
            Uri uri = Uri.parse(searchTag.getUri_data());
            // A true result means the URI was handled, so no search screen is started.
            if( UriHelper.openUri(App.INSTANCE,uri,"home_search") ) {
                return;
            }else{
                // The tag's URI could not be opened, so search for its title instead
                getContext().startActivity(SearchActivity.InstanceWithKey(getContext(),searchTag.getTitle()));
            }

        }else {
            // With no hint tag there is no keyword to carry, so the search screen opens empty.
            getContext().startActivity(SearchActivity.Instance(getContext()));
        }


    }
    @BindView(R.id.head)
    RadiusImageView mHead;
    @BindView(R.id.search)
    RadiusTextView mSearch;

    /**
     * The doc is kept for search() and its title shown as the hint; a null doc throws on getTitle.
     */
    public void setSearchHint(TagDoc doc){
        searchTag = doc;
        XMViewUtil.setText(mSearch,doc.getTitle());
    }
    /**
     * This drops the circular crop and both border widths so the back icon draws plainly, and
     * clicks on the image now go to backListener.
     */
    public void showLeftBack(View.OnClickListener backListener) {
        mHead.setCircle(false);
        mHead.setBorderWidth(0);
        mHead.setSelectedBorderWidth(0);
        mHead.setImageResource(R.drawable.ic_nav_bar_back);
        mHead.setOnClickListener(backListener);
    }
}
