/*
 * Shows a book's contents list and its bookmarks as two pages of a ViewPager, kept in step with a
 * TabLayout. Callers build the launch Intent with Instance or InstanceForTTS, and initView reads
 * the extras back, leaving at once when the book id is empty. The first tab carries a custom view
 * whose selected state records the contents order: reselecting it flips the order, selecting it
 * resets to the order labelled 正序, and onDirLoaded shows or hides its sort icon. The adapter and
 * the tab handlers share bookCategoryPageContentFragment, which stays null until page 0 has been
 * created, so every handler checks it.
 */
package com.wellevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.app.core.BaseFragment;
import com.app.core.BaseFragmentActivity;
import com.app.core.content.Chapter;
import com.app.core.utils.ContentUtils;
import com.biko.reader.R;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.google.android.material.tabs.TabLayout;

public class BookIndexActivity  extends BaseFragmentActivity {

    @BindView(R.id.sliding_tabs)
    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    public ViewPager viewPager;

    private SimpleFragmentPagerAdapter pagerAdapter;

    /**
     * Bundle key under which the selected tab index survives activity recreation.
     */
    private static final String POSITION = "tab_position";
    private String srcBookId;
    private String bookName;
    private BookIndexPageFragment bookCategoryPageContentFragment;
    private Chapter mReaderChapter;
    private String pathId;
    /**
     * Filled in initView before the adapter is built, because getCount returns this array's
     * length.
     */
    private String[] tabTitles = null;
    /**
     * Passed to the contents fragment so it can behave differently when opened through
     * InstanceForTTS.
     */
    private boolean ttsFlag = false;

    public static Intent Instance(Context context, String srcBookId, String bookName,Chapter chapter) {
        return newIntent(context,srcBookId,bookName,chapter,false);
    }
    public static Intent InstanceForTTS(Context context, String srcBookId, String bookName,Chapter chapter) {
        return newIntent(context,srcBookId,bookName,chapter,true);
    }


    private void onBackClick(View view) {
        finish();
    }

    /**
     * The chapter extra is written only when non-null, so initView reads it back as null for
     * callers that pass none.
     */
    public static Intent newIntent(Context context, String srcBookId,String bookName,Chapter chapter,boolean forTTS) {
        Intent intent = new Intent(context, BookIndexActivity.class);
        intent.putExtra("srcBookId", srcBookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("tts", forTTS);
        if(chapter!=null){
            intent.putExtra("read_chapter", chapter);
        }
        return intent;
    }

    @Override
    public void initView() {

        tabTitles = new String[]{"目录","书签"};

        Intent intent = getIntent();
        srcBookId = (String) intent.getSerializableExtra("srcBookId");//书籍id
        bookName = (String) intent.getSerializableExtra("bookName");
        mReaderChapter = (Chapter) intent.getSerializableExtra("read_chapter");//阅读的章节
        pathId = intent.getStringExtra("pathId");
        ttsFlag  = intent.getBooleanExtra("tts",false);
        // Without a book id neither page can load. The early return also skips all view wiring for
        // an activity that is already finishing.
        if (TextUtils.isEmpty(srcBookId)) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }
        mTitleBar.setLeftImageViewOnClickListener((v) -> onBackClick(v));
        mTitleBar.hideRightView();
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(),this);
        // There are only two pages, so a limit of 2 keeps both fragments alive and switching tabs
        // never recreates the contents page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Only the first tab inflates a custom layout, which holds the title and the sort icon.
        // The bookmark tab below is plain text.
        TabLayout.Tab tab = tabLayout.newTab();
        View tabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ss_read_index_tab_1, null);
        tab.setCustomView(tabView);
        TextView txtTabTile = tabView.findViewById(R.id.txt_title);
        XMViewUtil.setText(txtTabTile,"目录");
        tabLayout.addTab(tab);
        tabLayout.addTab(tabLayout.newTab().setText(XMViewUtil.localeString("书签")));
        // Moves the tab indicator when the user swipes between pages, the reverse direction of the
        // listener below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
        });
        // This listener drives the pager from tab taps, and it also keeps the contents order in
        // step with the first tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0 && bookCategoryPageContentFragment!=null ){
                    View tabCustomView = tab.getCustomView();
                    TextView txtTabTile = tabCustomView.findViewById(R.id.txt_title);
                    ImageView iv_sort = tabCustomView.findViewById(R.id.iv_sort);
                    // The order changes only once the contents have loaded or a previous split
                    // directory exists. Otherwise the tab shows the plain title and nothing is
                    // refreshed.
                    if(bookCategoryPageContentFragment.isDirLoaded() || bookCategoryPageContentFragment.hasLastSplitDir()){
                        // toggle between ascending and descending order
                        boolean bIsForward = !tabCustomView.isSelected();
                        tabCustomView.setSelected(bIsForward);
                        iv_sort.setSelected(bIsForward);
                        XMViewUtil.setText(txtTabTile,bIsForward?"目录(倒序)":"目录(正序)");
                        bookCategoryPageContentFragment.doRefresh(bIsForward);
                    }else {
                        XMViewUtil.setText(txtTabTile,"目录");
                    }
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if(tab.getPosition() == 0 && bookCategoryPageContentFragment!=null ){
                    View tabCustomView = tab.getCustomView();
                    TextView txtTabTile = tabCustomView.findViewById(R.id.txt_title);
                    if(bookCategoryPageContentFragment.isDirLoaded() || bookCategoryPageContentFragment.hasLastSplitDir()){
                        // Selecting the tab, as opposed to reselecting it, always returns to the
                        // order labelled 正序, whatever order was shown last.
                        boolean bIsForward = false;
                        tabCustomView.setSelected(bIsForward);
                        XMViewUtil.setText(txtTabTile,"目录(正序)");
                        bookCategoryPageContentFragment.doRefresh(bIsForward);
                    }else {
                        XMViewUtil.setText(txtTabTile,"目录");
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        // onResume sets the middle text again, to the book name or a fallback, so this value is
        // short-lived.
        mTitleBar.setMiddleText(tabTitles[0]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Tab 0 always reports position 0, so the guard here effectively only checks that the contents
     * fragment exists yet.
     */
    public void onDirLoaded(){
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if(tab.getPosition() == 0 && bookCategoryPageContentFragment!=null ){
            View tabCustomView = tab.getCustomView();
            TextView txtTabTile = tabCustomView.findViewById(R.id.txt_title);
            // When loaded, the sort icon appears and the order is reset to unselected. When not
            // loaded, INVISIBLE hides the icon but keeps its space, so the tab does not change
            // width.
            if(bookCategoryPageContentFragment.isDirLoaded()){
                ImageView iv_sort = tabCustomView.findViewById(R.id.iv_sort);
                iv_sort.setVisibility(View.VISIBLE);
                tabCustomView.setSelected(false);
                // selected was set false on the line above, so this always picks the 正序 label.
                XMViewUtil.setText(txtTabTile,tabCustomView.isSelected()?"目录(倒序)":"目录(正序)");

            }else {
                ImageView iv_sort = tabCustomView.findViewById(R.id.iv_sort);
                iv_sort.setVisibility(View.INVISIBLE);
                XMViewUtil.setText(txtTabTile,"目录");
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is missing, so a state saved without a tab index reopens
        // on the contents page.
        int tabPosition = savedInstanceState.getInt(POSITION);
        viewPager.setCurrentItem(tabPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(bookName)){
            mTitleBar.setMiddleText(bookName);
        }else{
            mTitleBar.setMiddleText("目录/书签");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, tabLayout.getSelectedTabPosition());
    }

    @Override
    public int getViewResId() {
        return R.layout.ss_book_index_act;
    }


    @Override
    public void initData() {

    }

    /**
     * Builds the two pages on demand. Position 0 also records the contents fragment in the
     * activity's shared field.
     */
    public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public SimpleFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);

        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 return a fragment, which matches the two-entry tabTitles.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // This field is set here and in instantiateItem. Until page 0 exists it stays
                    // null, which is why every tab handler checks it.
                    bookCategoryPageContentFragment = BookIndexPageFragment.Instance(srcBookId, mReaderChapter,ttsFlag);
                    fragment = bookCategoryPageContentFragment;
                    break;
                case 1:
                    fragment = BookmarkPageFragment.Instance(srcBookId);
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, FragmentStatePagerAdapter restores saved fragments without calling
            // getItem, so the reference is captured here as well. Without this the field would
            // stay null and the sort handling would stop working.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof BookIndexPageFragment) {
                bookCategoryPageContentFragment = (BookIndexPageFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each title is converted to traditional or simplified characters depending on the
            // app's language-mode setting.
            return AppSettings.getInstance().isTransLanMode()?ContentUtils.s2t(tabTitles[position]):ContentUtils.t2s(tabTitles[position]);
        }
    }
}
