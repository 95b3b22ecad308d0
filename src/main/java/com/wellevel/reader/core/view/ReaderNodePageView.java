package com.wellevel.reader.core.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.js.UriHelper;
import com.app.core.rom.AndroidP;
import com.wellevel.reader.R;
import com.wellevel.reader.core.ReadSettings;
import com.wellevel.reader.node.BaseNode;
import com.wellevel.reader.node.CopyRightNode;
import com.wellevel.reader.node.ImageNode;
import com.wellevel.reader.node.TagListNode;
import com.wellevel.reader.node.TagUri;
import com.wellevel.reader.node.TextNode;
import com.wellevel.reader.node.TitleNode;
import com.wellevel.ui.App;
import com.wellevel.ui.open.OpenBookReadActivity;
import com.wellevel.widget.XMViewUtil;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ReaderNodePageView extends ConstraintLayout {

    RecyclerView recyclerView;
    /**
     * Host activity set by initActivity and cleared on detach; each bar click handler checks it
     * for null and for being destroyed before calling into it.
     */
    OpenBookReadActivity activity;
    private TextView txtTitle, txtNextChapter, txtPreChapter, txtDir;
    private View titleBar, bottomBar;
    private ImageView vBack;
    /**
     * The adapter reads this exact list object; setData refills it in place rather than replacing
     * it, so the adapter never needs a new reference.
     */
    private List<BaseNode> dataList = new ArrayList<>();
    ReadContentAdapter adapter = null;

    /**
     * The defaults, transparent and opaque black, apply only until setData picks the night or day
     * pair; text view holders read textColor each time a row binds.
     */
    private int bgColor = 0x00000000;
    private int textColor = 0xFF000000;

    public ReaderNodePageView(Context context) {
        super(context);
        init();
    }

    public ReaderNodePageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReaderNodePageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view and
     * findViewById can reach them directly. The list starts empty, so the first
     * notifyDataSetChanged draws no rows.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.read_content_image_layout, this, true);

        recyclerView = (RecyclerView) findViewById(R.id.main_view);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        titleBar = (View) findViewById(com.biko.reader.R.id.title_bar);
        bottomBar = (View) findViewById(R.id.bottom_bar);
        vBack = (ImageView) findViewById(R.id.btn_back);
        txtNextChapter = (TextView) findViewById(R.id.next_chapter);
        txtPreChapter = (TextView) findViewById(R.id.pre_chapter);
        txtDir = (TextView) findViewById(com.biko.reader.R.id.txt_dir);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReadContentAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the view into a 3 by 3 grid and reports whether the touch lands in the centre cell;
     * on a 900 by 1500 view a touch at (450, 700) gives xArea 1350 / 900 = 1 and yArea 2100 / 1500
     * = 1, so it returns true.
     */
    private boolean isMenuArea(MotionEvent event) {
        int xArea = (int) (event.getX() * 3) / getWidth();
        int yArea = (int) (event.getY() * 3) / getHeight();
        return yArea == 1 && xArea == 1;
    }

    public void initActivity(OpenBookReadActivity openBookReadActivity) {
        this.activity = openBookReadActivity;
    }

    /**
     * Once detached, clicks on the bars do nothing until initActivity attaches an activity again,
     * because every handler checks for null first.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dataList.clear();
        activity = null;
    }

    /**
     * Restyles the page for the current night-mode setting, sets the bar click handlers and
     * replaces the displayed nodes with the contents of nodes, then scrolls back to the top.
     * bookId becomes the title text and chapterId is not read; nodes must not be null because
     * addAll is called on it.
     */
    public void setData(String bookId, String chapterId, List<BaseNode> nodes) {

        // Night mode gives a dark background with grey text and day mode a near-white background
        // with dark text.
        boolean isNightMode = ReadSettings.getInstance().isNightMode();
        bgColor = isNightMode ? 0xFF212121 : 0xFFFAFAFA;
        textColor = isNightMode ? 0xFFA2A3A3 : 0xFF212121;
        titleBar.setBackgroundColor(bgColor);
        bottomBar.setBackgroundColor(bgColor);
        this.setBackgroundColor(bgColor);
        Drawable drawable = getResources().getDrawable(isNightMode ? R.drawable.ic_tale_pre_chapter_day : R.drawable.ic_tale_pre_chapter_dark);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's bounds
        // as they are, so they must be set to the intrinsic size or the icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        txtPreChapter.setCompoundDrawables(drawable, null, null, null);

        drawable = getResources().getDrawable(isNightMode ? R.drawable.ic_tale_next_chapter_day : R.drawable.ic_tale_next_chapter_dark);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        txtNextChapter.setCompoundDrawables(null, null, drawable, null);
        txtNextChapter.setTextColor(textColor);
        txtPreChapter.setTextColor(textColor);
        txtDir.setTextColor(textColor);
        // Handlers are set again on each setData call, replacing the earlier ones.
        vBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !AndroidP.isActivityDestroyed(activity))
                    activity.doClose();
            }
        });
        txtDir.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !AndroidP.isActivityDestroyed(activity))
                    activity.showCategory();
            }
        });
        txtNextChapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !AndroidP.isActivityDestroyed(activity))
                    activity.nextChapter();
            }
        });
        txtPreChapter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && !AndroidP.isActivityDestroyed(activity))
                    activity.previousChapter(true);
            }
        });
        vBack.setImageResource(isNightMode ? R.drawable.ic_tale_back_day : R.drawable.ic_tale_back_dark);
        XMViewUtil.setText(txtTitle, bookId);
        txtTitle.setTextColor(textColor);
        // Both dividers turn black at night and light grey by day.
        findViewById(R.id.v_top_divider).setBackgroundColor(isNightMode ? 0xFF000000 : 0xFFCCCCCC);
        findViewById(R.id.v_divider).setBackgroundColor(isNightMode ? 0xFF000000 : 0xFFCCCCCC);
        // Clearing and refilling keeps the adapter's list reference valid; notifyDataSetChanged
        // then rebinds every row so the new nodes and the new textColor both take effect.
        this.dataList.clear();
        this.dataList.addAll(nodes);
        recyclerView.scrollToPosition(0);
        adapter.notifyDataSetChanged();

    }

    /**
     * The node's type field doubles as the view type, so the type numbers in onCreateViewHolder
     * and the holder checks in onBindViewHolder must stay in step.
     */
    class ReadContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Any failure reading the list, such as a position out of range, is swallowed and reported
         * as -1, the same value returned for a null node.
         */
        @Override
        public int getItemViewType(int position) {
            BaseNode node = null;
            try {
                node = dataList.get(position);
            } catch (Exception e) {

            }
            return node != null ? node.type : -1;
        }

        /**
         * The branch is chosen by holder class, not by node class. A null node or one of type -1
         * keeps its row but turns it INVISIBLE, so the row still takes space. Every other branch
         * sets VISIBLE again, because a recycled holder may come from a hidden row.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BaseNode node = dataList.get(position);
            if (node == null || node.type == -1) {
                holder.itemView.setVisibility(INVISIBLE);
            } else if (holder instanceof ReadItemImageNodeViewHolder) {
                holder.itemView.setVisibility(VISIBLE);
                ReadItemImageNodeViewHolder viewHolder = (ReadItemImageNodeViewHolder) holder;
                // Types 1 and 5 both get an image holder, so the node is bound only when it really
                // is an ImageNode.
                if (node instanceof ImageNode) {
                    viewHolder.setData((ImageNode) node);
                }
            } else if (holder instanceof ReadItemTextNodeViewHolder) {
                holder.itemView.setVisibility(VISIBLE);
                ReadItemTextNodeViewHolder viewHolder = (ReadItemTextNodeViewHolder) holder;
                viewHolder.setData((TextNode) node);
            } else if (holder instanceof ReadItemTitleNodeViewHolder) {
                holder.itemView.setVisibility(VISIBLE);
                ReadItemTitleNodeViewHolder viewHolder = (ReadItemTitleNodeViewHolder) holder;
                viewHolder.setData((TitleNode) node);
            } else if (holder instanceof ReadItemCopyRightViewHolder) {
                holder.itemView.setVisibility(VISIBLE);
                ReadItemCopyRightViewHolder viewHolder = (ReadItemCopyRightViewHolder) holder;
                viewHolder.setData((CopyRightNode) node);
            } else if (holder instanceof ReadItemTagListViewHolder) {
                holder.itemView.setVisibility(VISIBLE);
                ReadItemTagListViewHolder tagListViewHolder = (ReadItemTagListViewHolder) holder;
                tagListViewHolder.setData((TagListNode) node);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1 || viewType == 5) {
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.reader_tale_image_node_item_layout, parent, false);
                ReadItemImageNodeViewHolder viewHolder = new ReadItemImageNodeViewHolder(convertView);
                return viewHolder;
            } else if (viewType == 2) {
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.reader_tale_title_node_item_layout, parent, false);
                ReadItemTitleNodeViewHolder viewHolder = new ReadItemTitleNodeViewHolder(convertView);
                return viewHolder;
            } else if (viewType == 3) {
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.reader_tale_copyright_node_item_layout, parent, false);
                ReadItemCopyRightViewHolder viewHolder = new ReadItemCopyRightViewHolder(convertView);
                return viewHolder;
            } else if (viewType == 0) {
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.reader_tale_text_node_item_layout, parent, false);
                // The text row's layout params are replaced with full width and wrap-content
                // height, overriding the ones set during inflation.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
                ReadItemTextNodeViewHolder viewHolder = new ReadItemTextNodeViewHolder(convertView);
                return viewHolder;
            } else if (viewType == 4) {
                View convertView = LayoutInflater.from(getContext()).inflate(R.layout.reader_tale_tags_list, parent, false);
                ReadItemTagListViewHolder viewHolder = new ReadItemTagListViewHolder(convertView);
                return viewHolder;
            }

            // unknown view types fall back to a text item
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.reader_tale_text_node_item_layout, parent, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(params);
            ReadItemTextNodeViewHolder viewHolder = new ReadItemTextNodeViewHolder(convertView);
            return viewHolder;
        }

    }

    /**
     * Caps the image at the screen width minus 80 pixels; adjustViewBounds lets it keep its aspect
     * ratio within that cap.
     */
    class ReadItemImageNodeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ReadItemImageNodeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_content);
            imageView.setMaxWidth(App.INSTANCE.getScreenWidth() - 80);
            imageView.setAdjustViewBounds(true);
        }

        public void setData(ImageNode node) {
            XMViewUtil.setImageDataWithPreloadable(imageView, node.uri, R.drawable.default_banner2);
        }
    }

    /**
     * The item view itself is the TextView, so no child lookup is needed.
     */
    class ReadItemTextNodeViewHolder extends RecyclerView.ViewHolder {

        public ReadItemTextNodeViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(TextNode node) {
            // Colour and typeface are set on every bind because a recycled holder may last have
            // shown a bold node or an older textColor.
            TextView textView = (TextView) itemView;
            textView.setTextColor(textColor);
            textView.getPaint();
            if (node.textBold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            XMViewUtil.setText(textView, node.content);
        }
    }

    /**
     * Author and publish-date lines show only when their text is non-empty and otherwise collapse
     * with GONE, so they take no space.
     */
    class ReadItemTitleNodeViewHolder extends RecyclerView.ViewHolder {
        TextView titleText,authorText, publishDateText;

        public ReadItemTitleNodeViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txt_content);
            authorText = itemView.findViewById(com.biko.reader.R.id.txt_author);
            publishDateText = itemView.findViewById(R.id.txt_publish_date);
            titleText.setTextColor(textColor);
        }

        public void hide() {
            itemView.setVisibility(GONE);
        }

        public void reset() {
            itemView.setVisibility(VISIBLE);
        }

        public void setData(TitleNode node) {
            XMViewUtil.setText(titleText, node.title);
            if (!TextUtils.isEmpty(node.author)) {
                authorText.setVisibility(VISIBLE);
                XMViewUtil.setText(authorText, node.author);
                // A fresh listener is set on each bind so that it captures the current node's
                // authorUri, not that of a node the holder showed earlier.
                authorText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UriHelper.openUri(getContext(), node.authorUri, "authordetail");
                    }
                });
            } else {
                authorText.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(node.publishDate)) {
                publishDateText.setVisibility(VISIBLE);
                XMViewUtil.setText(publishDateText, node.publishDate);
            } else {
                publishDateText.setVisibility(GONE);
            }
            // Set again on bind because textColor may have changed since the constructor ran.
            titleText.setTextColor(textColor);
        }
    }

    class ReadItemCopyRightViewHolder extends RecyclerView.ViewHolder {
        public ReadItemCopyRightViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.txt_content);
        }

        TextView contentText;

        public void setData(CopyRightNode node) {
            contentText.setTextColor(textColor);
            XMViewUtil.setText(contentText, node.copyRight);
        }
    }

    /**
     * The FlowLayout is the item view itself. setData reuses the tag TextViews already present by
     * index, inflates new ones only when the list is longer, and then removes the surplus. With 5
     * children and 3 tags, children 0 to 2 are rewritten and removeViews(3, 2) drops the last two.
     */
    class ReadItemTagListViewHolder extends RecyclerView.ViewHolder {
        FlowLayout tagLayout;

        public ReadItemTagListViewHolder(View itemView) {
            super(itemView);
            tagLayout = (FlowLayout) itemView;
        }

        public void setData(TagListNode node) {
            // One listener serves every tag view and reads the TagUri stored as the clicked view's
            // tag, so a reused view opens whichever tag it was bound to last.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof TagUri) {
                        TagUri tagUri = (TagUri) tag;
                        UriHelper.openUri(getContext(), tagUri.uri, "taledetail");
                    }
                }
            };
            List<TagUri> tagUriList = node.tagList;
            for (int i = 0; i < tagUriList.size(); i++) {
                TextView tagText = (TextView) tagLayout.getChildAt(i);
                if (tagText == null) {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    tagText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ss_tag_view_item, null);
                    tagLayout.addView(tagText, params);
                    // Only newly inflated views get the listener; reused views keep the one from
                    // their creation, which still works because it reads the tag at click time.
                    tagText.setOnClickListener(onClickListener);
                }
                TagUri tagUri = tagUriList.get(i);
                tagText.setTag(tagUri);
                // Tag text is always this fixed blue, whatever the night-mode setting.
                tagText.setTextColor(0xFF3B91F3);
                // Each tag title is shown between a pair of # signs.
                XMViewUtil.setText(tagText, "#" + tagUri.title + "#");
            }
            if (tagLayout.getChildCount() > tagUriList.size()) {
                tagLayout.removeViews(tagUriList.size(), tagLayout.getChildCount() - tagUriList.size());
            }
        }
    }


}
