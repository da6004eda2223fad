package com.baidu.netdisk.recent.ui.adapter;

import android.view.View;

import com.baidu.netdisk.kernel.util.TimeUtil;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;

/**
 * A record row of the recent list: a tap opens the record (or, while records are picked, picks
 * it), a long press starts picking.
 */
public class BaseRecentItemHolder extends BaseRecentViewHolder<RecentFileGroupItem> {

    /** The record's texts as the row shows them. */
    protected static class RecentItem {
        final String from;
        private final long opTime;

        RecentItem(RecentFileGroupItem item) {
            from = item.title;
            opTime = item.opTime;
        }

        String getTime() {
            return TimeUtil.formatTime(opTime);
        }
    }

    protected RecentFileGroupItem mItem;

    protected RecentItem mRecentItem;

    public BaseRecentItemHolder(View itemView, RecentAdapter recentAdapter) {
        super(itemView, recentAdapter);
    }

    @Override
    public void bind(RecentFileGroupItem data, int position) {
        mItem = data;
        mRecentItem = new RecentItem(data);
        if (itemView instanceof CheckableItemLayout) {
            CheckableItemLayout layout = (CheckableItemLayout) itemView;
            layout.setChoiceMode(mRecentAdapter.getChoiceMode());
            layout.setChecked(mRecentAdapter.getSelectedItems().contains(data.recordId));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecentAdapter.getChoiceMode() == 2) {
                    onItemLongClick();
                } else {
                    onSingleItemClick();
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick();
            }
        });
        showItem();
    }

    /** Picks or unpicks the record; false when the row can't be picked. */
    protected boolean onItemLongClick() {
        if (!(itemView instanceof CheckableItemLayout) || mItem == null) {
            return false;
        }
        mRecentAdapter.toggleItemSelection((CheckableItemLayout) itemView, mItem);
        return true;
    }

    /** Opens the record's one file, or the page of all its files. */
    protected void onSingleItemClick() {
        if (mItem.files != null && mItem.files.size() == 1) {
            mRecentAdapter.openFile(mItem.files.get(0), mItem);
        } else {
            mRecentAdapter.reportMoreClick(mItem);
            mRecentAdapter.showMoreRecent(mItem);
        }
    }
}
