/*
 * Lists the detail entries of a smart-organized directory in the same file-list row layout as the
 * directory adapter, but with no selection. Each row shows the display name, the formatted size, a
 * non-folder icon and the server modification time. The action button is hidden and the choice
 * mode is always 0. Row taps and long taps go to OnItemClickListener with the bound position.
 * setDirectories replaces the data and appendDirectories adds rows at the end.
 */
package com.baidu.netdisk.ui.xpan.classification.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.netdisk.ui.widget.roundedimageview.RoundedImageView;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryDetail;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 智能整理目录详情adapter
 */
public class SmartXDirectoryDetailAdapter extends RecyclerView.Adapter {

    /**
     * Per-adapter formatter used only while binding rows; the pattern puts two spaces between the
     * date and the time.
     */
    @SuppressLint("SimpleDateFormat")
    protected final SimpleDateFormat sDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd  HH:mm");
    private Context mContext;
    /**
     * Starts as the adapter's own list, but setDirectories may replace it with the caller's list
     * by reference.
     */
    private List<SmartDirectoryDetail> directories = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public SmartXDirectoryDetailAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDirectoryDetail((DirectoryDetailViewHolder) holder, position);
    }

    @NonNull
    public DirectoryDetailViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_filelist, parent, false);
        return new DirectoryDetailViewHolder(itemView);
    }

    /**
     * Every view state is set on each bind, because recycled holders keep what their previous row
     * showed.
     */
    public void bindDirectoryDetail(@NonNull DirectoryDetailViewHolder holder, final int position) {
        final SmartDirectoryDetail o = directories.get(position);
        // The full path feeds only the icon lookup, which treats every entry as a file, not a
        // folder. The size text comes from FileSizeUtils.formatFileSize on the entry's size.
        final String path = CloudFileUtils.buildFilePath(o.path, o.serverFileName);

        // name
        holder.title.setText(getName(o.path, o.serverFileName));
        // size
        holder.fileSize.setText(FileSizeUtils.formatFileSize(o.size));
        // has new

        holder.newChangeIndicator.setVisibility(View.GONE);
        // thumbnail

        int fileIco = CloudFileUtils.getFileIconResId(o.serverFileName, false,
                path, 0, false);

        ImageLoader.getInstance().displayImage(fileIco, holder.thumbnail);
        // mtime
        if (o.serverMTime > 0L) {
            // serverMTime is in seconds, so 1500 becomes 1 500 000 ms before formatting; zero or a
            // negative value clears the text so a recycled row shows no stale time.
            holder.mtimeText.setText(sDateFormat.format(new Date(TimeUnit.SECONDS.toMillis(o.serverMTime))));
        } else {
            holder.mtimeText.setText(null);
        }

        // The shared row layout has an action button, but this list offers no row actions, so it
        // is hidden.
        holder.actionButton.setVisibility(View.GONE);

        // Resetting the choice mode to 0 on each bind keeps the check UI off for every row.
        holder.checkableLayout.setChoiceMode(0);

        // Positions are captured at bind time; appending only adds at the end, so existing rows
        // keep theirs.
        holder.checkableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if(null!=itemClickListener){

                    itemClickListener.onItemClick(v, position);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Without a listener the long click returns false and is not consumed.
        holder.checkableLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(null!=itemClickListener){

                    return itemClickListener.onItemLongClick(v, position);
                }
                return false;
            }
        });
    }

    /**
     * Builds the full path and asks CloudFileUtils for the name to display, also passing the bare
     * file name.
     */
    protected String getName(String path, String fileName) {

        return CloudFileUtils.getDisplayName(CloudFileUtils.buildFilePath(path, fileName),
                fileName);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list.
        return CollectionUtils.isEmpty(directories)? 0 : directories.size();
    }

    class DirectoryDetailViewHolder extends RecyclerView.ViewHolder{

        CheckableItemLayout checkableLayout;

        /** 文件更新标识 */
        ImageView newChangeIndicator;

        /** item的文件图标 */
        RoundedImageView thumbnail;

        /** item文件大小 */
        TextView fileSize;

        /** 服务端修改时间 */
        TextView mtimeText;

        /** item标题 */
        TextView title;

        /** item的操作按钮 */
        ImageButton actionButton;

        DirectoryDetailViewHolder(View itemView) {
            super(itemView);

            // get views from layout
            checkableLayout = itemView.findViewById(R.id.checkable_layout);

            newChangeIndicator = itemView.findViewById(R.id.new_change);

            fileSize = itemView.findViewById(R.id.filesize);

            mtimeText = itemView
                    .findViewById(R.id.server_mtime);
            title = itemView.findViewById(R.id.text1);
            actionButton = itemView.findViewById(android.R.id.button1);
            thumbnail = itemView.findViewById(R.id.image1);
        }

    }

    public List<SmartDirectoryDetail> getDirectories() {
        return directories;
    }

    /**
     * Null or empty input clears the adapter's list; other input is kept by reference. A full
     * rebind follows in both cases.
     */
    public void setDirectories(List<SmartDirectoryDetail> directories) {
        if(CollectionUtils.isEmpty(directories)){
            this.directories.clear();
        }else{
            this.directories = directories;
        }
        notifyDataSetChanged();
    }

    /**
     * New rows go after the old ones. With 20 rows, appending 10 notifies an insert of 10 rows
     * starting at 20; empty input changes nothing.
     */
    public void appendDirectories(List<SmartDirectoryDetail> newDirectories) {
        if(CollectionUtils.isEmpty(newDirectories)){
            return ;
        }

        int start = this.directories.size();
        this.directories.addAll(newDirectories);
        notifyItemRangeInserted(start, newDirectories.size());

    }

    /**
     * Receives the adapter position captured when the row was last bound.
     */
    public interface OnItemClickListener {

        void onItemClick(View v, int position);

        boolean onItemLongClick(View v, int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
