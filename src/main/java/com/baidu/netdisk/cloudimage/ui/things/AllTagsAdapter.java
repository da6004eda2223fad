/*
 * Displays a flat list of image tags in a grid, where TagTitleItem entries act as group headers
 * and every other ImageTag is a selectable tag cell. getItemViewType separates the two kinds, and
 * onCreateViewHolder and onBindViewHolder branch on the same codes. getSpanSize lets a
 * GridLayoutManager give headers a full row. A tag cell's selected state is read from
 * IModifyTagsView.findSelectedTag on every bind. Taps are passed to the registered
 * OnRecyclerItemClickListener, so the adapter itself never changes any selection.
 */
package com.baidu.netdisk.cloudimage.ui.things;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.io.model.ImageTag;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

public class AllTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored as is, not copied, so later changes to it show after a notify
     * call. Headers and tags appear in the order they sit in the list.
     */
    private ArrayList<ImageTag> mItems;

    private OnRecyclerItemClickListener onItemClickListener;

    /**
     * Queried on every bind so a cell's selected state follows whatever the view currently holds;
     * the adapter keeps no selection of its own.
     */
    private IModifyTagsView modifyTagsView;

    public AllTagsAdapter(ArrayList<ImageTag> items, IModifyTagsView view) {
        mItems = items;
        modifyTagsView = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Logger2.d("AllTagsAdapter", "onCreateViewHolder");
        // Code 0 gets the group-title layout and code 1 the tag-cell layout; these codes must
        // match what getItemViewType returns.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_tag_group, parent, false);
                return new TitleViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modify_tag_name, parent, false);
                return new TagViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImageTag tag = mItems.get(position);
        switch (getItemViewType(position)) {
            case 0:
                TitleViewHolder item = (TitleViewHolder) holder;
                // This cast holds because getItemViewType returns 0 only for TagTitleItem
                // instances.
                String name = ((TagTitleItem) tag).typeName;
                item.title.setText(name);
                break;
            case 1:
                TagViewHolder tagViewHolder = (TagViewHolder) holder;
                // A cell is marked selected when findSelectedTag finds its tagId, so after any
                // selection change a plain notifyDataSetChanged redraws the state.
                tagViewHolder.itemView.setSelected(modifyTagsView.findSelectedTag(tag.tagId) == null ? false : true);
                tagViewHolder.tagNameView.setText(tag.tagName);
                // A new listener is set on each bind so that it captures the tag now at this
                // position. Taps do nothing while no listener is registered.
                tagViewHolder.tagNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        XrayTraceInstrument.enterViewOnClick(this, view);
                        if (onItemClickListener != null) {
                            onItemClickListener.onRecyclerItemClick(tag, view);
                        }
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        ImageTag tag = mItems.get(position);
        if (tag instanceof TagTitleItem) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Titles take 4 spans and tags 1. In a 4-column grid each title fills its own row and the tags
     * below it sit four per row.
     */
    public int getSpanSize(int position) {
        switch (getItemViewType(position)) {
            case 1:
                return 1;
            default:
                return 4;
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_text);
        }
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagNameView;

        private TagViewHolder(View itemView) {
            super(itemView);
            tagNameView = (TextView) itemView.findViewById(R.id.edit_photo_item_tv);
        }
    }

    public void setOnItemClickListener(AllTagsAdapter.OnRecyclerItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(ImageTag tag, View view);
    }

}
