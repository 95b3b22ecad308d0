/*
 * Lets the user pick reading-interest tags, shown as chips in two flow layouts, and saves the
 * choice. initView binds the views and the confirm button. initData builds the chips from
 * AppConfigData defaults and restores the saved selection into bookTags. Both toggle handlers
 * change bookTags and then call updateTagUI, which redraws the chip states and the count subtitle
 * from that list alone. onConfirm requires 3 to 6 tags, stores them along with a derived user
 * style and home data id, and then moves the host pager on.
 */
package com.wellevel.ui.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.core.databrain.AppConfigData;
import com.app.core.databrain.BookTag;
import com.app.core.rom.AndroidP;
import com.aws.dao.xdata.XDataIDHelper;
import com.biko.reader.R;
import com.wellevel.databrain.fire.ContentPersonalizeHelper;
import com.wellevel.databrain.fire.UProperty;
import com.wellevel.ui.UserPerferencesActivity;
import com.wellevel.util.AppSettings;
import com.wellevel.util.ToastUtil;
import com.wellevel.widget.XMViewUtil;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AppIntroUserTagsFragment extends CardFragment {


    FlowLayout boyTagLayout;
    FlowLayout girlTagLayout;
    TextView subtitleView;
    boolean editFlag = false;

    /**
     * Both toggle methods enforce this cap; their toast text also has the number 6 written in
     * directly.
     */
    public static final int MAX_TAGS_SIZE = 6;

    /**
     * Holds the current selection in the order it was made; contains, remove and indexOf depend on
     * how BookTag defines equality.
     */
    private List<BookTag> bookTags = new ArrayList<>();

    public AppIntroUserTagsFragment() {
        super();
    }

    @Override
    public void initData() {
        boyTagLayout.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(context);

        // The default tag set depends on editFlag.
        AppConfigData configData = AppConfigData.defaults(editFlag);

        List<BookTag> boyTags = new ArrayList<>();
        boyTags.addAll(configData.getBoyTags());
        if (!boyTags.isEmpty()) {
            for (BookTag tag : boyTags) {
                ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each chip stores its BookTag as its view tag; the click handlers and updateTagUI
                // read it back from there.
                FrameLayout frameView = (FrameLayout) inflater.inflate(R.layout.ss_book_tag_view_item, null);
                TextView brdv = frameView.findViewById(R.id.txt_content);
                frameView.setTag(tag);
                XMViewUtil.setText(brdv, tag.getTagTitle());
                frameView.setOnClickListener(ev -> toggleTag(ev));
                boyTagLayout.addView(frameView, mParams);
            }

        }

        List<BookTag> girlTags = new ArrayList<>();
        girlTags.addAll(configData.getGirlTags());

        if (!girlTags.isEmpty()) {
            for (BookTag tag : girlTags) {
                ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                FrameLayout frameView = (FrameLayout) inflater.inflate(R.layout.ss_book_tag_view_item, null);
                TextView brdv = frameView.findViewById(R.id.txt_content);
                frameView.setTag(tag);
                XMViewUtil.setText(brdv, tag.getTagTitle());
                // Chips in the second group use toggleTagWithTip, which can also show the one-time
                // removal hint.
                frameView.setOnClickListener(ev -> toggleTagWithTip(ev));
                girlTagLayout.addView(frameView, mParams);
            }

        }

        // restore the previously saved tag selection
        List<Integer> tagus = AppSettings.getInstance().getUserBookTags();
        // One probe object is reused, with only its id changed. Saved ids are looked up in the
        // first group before the second, and ids found in neither group are dropped.
        BookTag find = new BookTag();
        for (Integer tes : tagus) {
            find.setTagId(tes);
            if (boyTags.contains(find)) {
                BookTag c = boyTags.get(boyTags.indexOf(find));
                bookTags.add(c);
            } else if (girlTags.contains(find)) {
                BookTag c = (BookTag) girlTags.get(girlTags.indexOf(find));
                bookTags.add(c);
            }
        }
        // Marks the restored chips as selected before the layouts are measured again.
        updateTagUI();
        boyTagLayout.requestLayout();
        girlTagLayout.requestLayout();

        // The subtitle string is formatted with the selected count and the maximum, for example 2
        // and 6.
        XMViewUtil.setText(subtitleView, AndroidP.fromHtml(XMViewUtil.localeString(String.format(
                getContext().getResources().getString(R.string.str_user_tag_tips_subtitle),
                bookTags.size(), MAX_TAGS_SIZE)))
        );
    }

    @Override
    public void initView() {
        editFlag = getArguments().getBoolean("editFlag", false);
        boyTagLayout = getCardView().findViewById(R.id.v_flowlayout);
        girlTagLayout = getCardView().findViewById(R.id.v_flowlayout2);
        subtitleView = getCardView().findViewById(R.id.txt_title2);

        getCardView().findViewById(R.id.btn_confirm).setOnClickListener(v -> onConfirm(v));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_intro_page_user_tags;
    }

    /**
     * A chip that is not selected is added if fewer than 6 are chosen; at 6, a toast is shown and
     * nothing changes. A chip that is already selected is removed.
     */
    private void toggleTag(View view) {
        BookTag bdt = (BookTag) view.getTag();

        if (!bookTags.contains(bdt)) {
            if (bookTags.size() >= MAX_TAGS_SIZE) {
                ToastUtil.showToast(getContext(),
                        AndroidP.fromHtml(XMViewUtil.localeString("标签最多选择<font color=\"#FA1102\">6</font>个"))
                );
            } else {
                bookTags.add(bdt);
            }
        } else {
            bookTags.remove(bdt);
        }
        updateTagUI();
    }

    private void toggleTagWithTip(View view) {
        BookTag bdt = (BookTag) view.getTag();
        if (!bookTags.contains(bdt)) {
            if (bookTags.size() >= MAX_TAGS_SIZE) {
                ToastUtil.showToast(getContext(),
                        AndroidP.fromHtml(XMViewUtil.localeString("标签最多选择<font color=\"#FA1102\">6</font>个"))
                );
            } else {
                // tagTipFlag is stored in AppSettings and cleared after the first hint, so the
                // hint appears at most once until that setting is reset.
                if (AppSettings.getInstance().tagTipFlag()) {
                    ToastUtil.showToast("再次点击即可删除该选项");
                    AppSettings.getInstance().setTagTipFlag(false);
                }
                bookTags.add(bdt);
            }
        } else {
            bookTags.remove(bdt);
        }
        updateTagUI();
    }

    /**
     * Selection and the delete-icon visibility are recomputed for every chip from bookTags, so the
     * chips cannot drift out of step with the list.
     */
    private void updateTagUI() {
        for (int i = 0; i < boyTagLayout.getChildCount(); i++) {
            View view = boyTagLayout.getChildAt(i);
            BookTag tag = (BookTag) view.getTag();
            view.setSelected(bookTags.contains(tag));
            view.findViewById(R.id.iv_delete_flag)
                    .setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < girlTagLayout.getChildCount(); i++) {
            View view = girlTagLayout.getChildAt(i);
            BookTag tag = (BookTag) view.getTag();
            view.setSelected(bookTags.contains(tag));
            view.findViewById(R.id.iv_delete_flag)
                    .setVisibility(view.isSelected() ? View.VISIBLE : View.GONE);
        }

        XMViewUtil.setText(subtitleView, AndroidP.fromHtml(XMViewUtil.localeString(String.format(
                getContext().getResources().getString(R.string.str_user_tag_tips_subtitle),
                bookTags.size(), MAX_TAGS_SIZE))));
    }

    private void onConfirm(View view) {
        // Together with the cap of 6, a valid selection has 3 to 6 tags.
        if (bookTags.size() < 3) {
            ToastUtil.showToast(getActivity(),
                    AndroidP.fromHtml(XMViewUtil.localeString("请至少选择<B><font color=\"#e03135\">3</font></B>个标签"))
            );
            return;
        }
        // The style is computed from the in-memory selection. Style 0 selects the boy home data
        // id, and any other value selects the girl one.
        int as = ContentPersonalizeHelper.generateUserStyle(bookTags);
        AppSettings.getInstance().saveUserBookTag(bookTags);

        //设置默认首页展示的内容
        // 0 - 男
        AppSettings.getInstance().setAppUserStyle(as);
        if (as == 0) {
            AppSettings.getInstance().setHomeDataId(XDataIDHelper.homeDataIdBoy());
        } else {
            AppSettings.getInstance().setHomeDataId(XDataIDHelper.homeDataIdGirl());
        }
        // Sends the tag ids read back from settings, meaning the list just saved, not bookTags
        // itself.
        UProperty.setUserTags(AppSettings.getInstance().getUserBookTags());

        goNextPage();
    }

    /**
     * Advances only while the host activity exists and is not destroyed; the host must be a
     * UserPerferencesActivity for the cast to work.
     */
    protected void goNextPage() {
        if (activity != null) {
            if (!AndroidP.isActivityDestroyed(activity)) {
                ((UserPerferencesActivity) activity).nextPage();
            }
        }
    }
}
