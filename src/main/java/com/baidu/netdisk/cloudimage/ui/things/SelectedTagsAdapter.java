/*
 * Shows the tags that IModifyTagsView reports as chosen, one item each, and reports a tap on one
 * to OnItemClickListener. It keeps no list of its own: getItemCount and onBindViewHolder read
 * getSelectedTags each time. Because of that, changes to the view's list must be followed by the
 * adapter's notify calls.
 */
package com.baidu.netdisk.cloudimage.ui.things;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.io.model.ImageTag;

/**
 * The tags chosen for the photo (asked of the view on each bind), in a row; a tap on one takes it
 * off.
 */
public class SelectedTagsAdapter extends RecyclerView.Adapter<SelectedTagsAdapter.SelectedTagViewHolder> {

    /** A tap on a chosen tag. */
    public interface OnItemClickListener {

        void onItemClick(ImageTag tag);
    }

    private final IModifyTagsView mView;

    private OnItemClickListener mListener;

    public SelectedTagsAdapter(IModifyTagsView view) {
        mView = view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public SelectedTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_tag, parent, false);
        return new SelectedTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedTagViewHolder holder, int position) {
        // position must lie within the view's current list of chosen tags.
        final ImageTag tag = mView.getSelectedTags().get(position);
        holder.tagNameView.setText(tag.tagName);
        // Every item is drawn in its selected state, since each one shown is a chosen tag.
        holder.itemView.setSelected(true);
        // The listener is read at tap time, so one set after binding is still used; with none set,
        // a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mView.getSelectedTags().size();
    }

    static class SelectedTagViewHolder extends RecyclerView.ViewHolder {

        final TextView tagNameView;

        SelectedTagViewHolder(View itemView) {
            super(itemView);
            tagNameView = (TextView) itemView.findViewById(R.id.selected_tag_name);
        }
    }
}
