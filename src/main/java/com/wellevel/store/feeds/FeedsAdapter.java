/*
 * Feeds a RecyclerView from a list of XDataNode items, choosing a view holder by each node's
 * data_type and binding that node's payload into it. getItemViewType returns data_type,
 * onCreateViewHolder turns that code into a holder class, and onBindViewHolder checks the holder's
 * class to decide which payload type to cast to. Codes 20 to 23 get the four feed holders, 2 gets
 * TopicNaviViewVH, and every other code, including unlisted ones, gets LinearVH. The list is the
 * caller's own object, so both the caller and clear() change what the adapter shows.
 */
package com.wellevel.store.feeds;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.api.XDataNode;
import com.app.core.api.XNodeData;
import com.wellevel.store.vh.FeedViewVHType1;
import com.wellevel.store.vh.FeedViewVHType2;
import com.wellevel.store.vh.FeedViewVHType3;
import com.wellevel.store.vh.FeedViewVHType4;
import com.wellevel.store.vh.LinearVH;
import com.wellevel.store.vh.TopicNaviViewVH;

import java.util.ArrayList;
import java.util.List;

public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The initializer is replaced by the constructor argument, so this is the caller's list, not a
     * copy, and it must be non-null or getItemCount throws.
     */
    private List<XDataNode> dataList = new ArrayList<>();

    public FeedsAdapter(Context context, List<XDataNode> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Empties the shared list in place without a notify call, so the caller must notify the
     * adapter afterwards for the view to change.
     */
    public void clear() {
        dataList.clear();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getData_type();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // The node is read at the holder's adapter position, not pos. Each branch casts the
        // payload to the class its holder expects, so a node whose data_type is 20 must carry
        // NodeData_FeedType1, 21 FeedType2, 22 FeedType3, 23 FeedType4 and 2 NodeData_Topic, or
        // the cast throws; a null payload just skips binding.
        int adp_pos = holder.getAdapterPosition();
        if (holder instanceof LinearVH) {
            LinearVH linearVH = (LinearVH) holder;
            XNodeData.BaseNodeData vh_nd = dataList.get(adp_pos).getNodeData();
            if (vh_nd != null) {
                linearVH.bindData(vh_nd);
            }
        } else if (holder instanceof FeedViewVHType1) {
            FeedViewVHType1 vt1 = (FeedViewVHType1) holder;
            XNodeData.NodeData_FeedType1 vh_nd = (XNodeData.NodeData_FeedType1) dataList.get(adp_pos).getNodeData();
            if (vh_nd != null) {
                vt1.bindData(vh_nd);
            }
        } else if (holder instanceof FeedViewVHType2) {
            FeedViewVHType2 vt1 = (FeedViewVHType2) holder;
            XNodeData.NodeData_FeedType2 vh_nd = (XNodeData.NodeData_FeedType2) dataList.get(adp_pos).getNodeData();
            if (vh_nd != null) {
                vt1.bindData(vh_nd);
            }
        } else if (holder instanceof FeedViewVHType3) {
            FeedViewVHType3 vt3 = (FeedViewVHType3) holder;
            XNodeData.NodeData_FeedType3 vh_nd = (XNodeData.NodeData_FeedType3) dataList.get(adp_pos).getNodeData();
            if (vh_nd != null) {
                vt3.bindData(vh_nd);
            }
        } else if (holder instanceof FeedViewVHType4) {
            FeedViewVHType4 vt4 = (FeedViewVHType4) holder;
            XNodeData.NodeData_FeedType4 vh_nd = (XNodeData.NodeData_FeedType4) dataList.get(adp_pos).getNodeData();
            if (vh_nd != null) {
                vt4.bindData(vh_nd);
            }
        } else if (holder instanceof TopicNaviViewVH) {
            TopicNaviViewVH vh = (TopicNaviViewVH) holder;
            XNodeData.NodeData_Topic vh_nd = (XNodeData.NodeData_Topic) dataList.get(adp_pos).getNodeData();
            if (vh_nd != null) {
                vh.bindData(vh_nd);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cases 1, 3 and 4 to 19 all build LinearVH, the same as the fallback after the switch;
        // for example code 21 gives FeedViewVHType2 and code 99 gives LinearVH.
        switch (viewType) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return new LinearVH(context, parent);
            case 2:
                return new TopicNaviViewVH(context, parent);
            case 3:
                return new LinearVH(context, parent);
            case 20: {
                return new FeedViewVHType1(context, parent);
            }
            case 21: {
                return new FeedViewVHType2(context, parent);
            }
            case 22: {
                return new FeedViewVHType3(context, parent);
            }
            case 23: {
                return new FeedViewVHType4(context, parent);
            }
        }
        return new LinearVH(context, parent);
    }
}
