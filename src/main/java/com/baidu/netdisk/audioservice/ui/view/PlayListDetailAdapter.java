/*
 * Binds rows from a cursor of playlist files into a RecyclerView, one item_filelist row per cursor
 * row, reading the file_name, size and modify_time columns. Browse or multi-select mode and
 * per-row selection are not held here. Each bind asks the owning PlayListDetailActivity whether it
 * is in view mode and whether the row's position is selected. Taps, long presses and edit-button
 * clicks are forwarded to the IPlayListDetailItemClickListener given to setItemClickListener;
 * while it is unset, nothing happens for them.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.ui.IPlayListDetailItemClickListener;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.adapter.CursorRecyclerAdapter;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 播单详情的播单内的文件列表适配器
 *
 */
public class PlayListDetailAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;

    private final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    /**
     * May stay null; every forwarding callback checks it before use.
     */
    IPlayListDetailItemClickListener itemClickListener;

    /**
     * Source of the view mode and per-position selection consulted on each bind.
     */
    private PlayListDetailActivity activity;

    PlayListDetailAdapter(PlayListDetailActivity activity) {
        // Passes null so the adapter starts without a cursor and shows no rows until one is
        // supplied through the base adapter.
        super(null);
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    protected void setItemClickListener(IPlayListDetailItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Cursor cursor) {
        DetailViewHolder viewHolder = (DetailViewHolder) holder;
        // The cursor position at bind time is the row index used for the selection lookup, and all
        // three listeners below capture it. A click therefore reports the position the row had
        // when it was last bound.
        final int position = cursor.getPosition();
        boolean isViewMode = activity.isViewMode();
        boolean isSelected = activity.isSelected(position);
        // 0 为浏览模式，2 为多选模式
        viewHolder.checkableLayout.setChoiceMode(isViewMode
                ? 0
                : 2);
        // Checked state is reapplied on every bind because recycled holders keep the previous
        // row's state.
        viewHolder.checkableLayout.setChecked(isSelected);
        viewHolder.checkableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Returns true to consume the long press only when a listener exists; otherwise false lets
        // the event fall through.
        viewHolder.checkableLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(position);
                    return true;
                }
                return false;
            }
        });

        // onEditClick receives only the view, so the position stored in its tag is how the
        // listener can tell which row the button belongs to.
        viewHolder.editButton.setTag(position);
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onEditClick(v);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // 加载文件 icon
        ImageLoader.getInstance().displayResource(R.drawable.fitype_icon_tsbg_music,
                viewHolder.cover);

        // 标题
        String fileName =
                cursor.getString(cursor.getColumnIndex("file_name"));
        viewHolder.fileName.setText(fileName);

        // 设置文件大小
        String size = cursor.getString(cursor.getColumnIndex("size"));
        // The size column is read as text and parsed with Long.valueOf, so a non-empty value must
        // be a decimal number or the parse throws NumberFormatException. An empty or null value
        // hides the size view instead.
        if (!TextUtils.isEmpty(size)) {
            viewHolder.fileSize.setVisibility(View.VISIBLE);
            viewHolder.fileSize.setText(FileSizeUtils.
                    formatFileSize(Long.valueOf(size).longValue()));
        } else {
            viewHolder.fileSize.setVisibility(View.GONE);
            // The text is cleared as well so a recycled holder does not keep an old size.
            viewHolder.fileSize.setText(null);
        }

        // 最后修改时间
        long modifyTime = cursor.getLong(cursor.getColumnIndex("modify_time"));
        // modify_time is in seconds and Date takes milliseconds, hence the multiplication by 1000:
        // for example, 90 becomes 90000 ms. Zero or negative values leave the time blank.
        if (modifyTime > 0){
            viewHolder.modifiedTime.setText(sDateFormat.format(new Date(modifyTime * 1000)));
        } else {
            viewHolder.modifiedTime.setText(null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout regardless of viewType.
        View itemView = mLayoutInflater.inflate(R.layout.item_filelist,
                parent, false);
        return new DetailViewHolder(itemView);
    }

    @Override
    public ImageView getCoverView(RecyclerView.ViewHolder viewHolder) {
        // Returns null for every holder, so no cover view is handed to the base adapter.
        return null;
    }

    /**
     * Looks up the row views once per inflated layout. The edit button uses the platform id
     * android.R.id.button1 rather than an app id.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView fileName;
        CheckableItemLayout checkableLayout;
        TextView modifiedTime;
        TextView fileSize;
        ImageButton editButton;

        DetailViewHolder(View itemView) {
            super(itemView);
            checkableLayout = itemView
                    .findViewById(R.id.checkable_layout);
            cover = itemView.findViewById(R.id.image1);
            fileName = itemView.findViewById(R.id.text1);
            modifiedTime = itemView.findViewById(R.id.server_mtime);
            editButton = itemView.findViewById(android.R.id.button1);
            fileSize = itemView.findViewById(R.id.filesize);
        }
    }
}
