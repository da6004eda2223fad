/*
 * Lists the chosen cloud files in a RecyclerView, one row per file with its name, size, server
 * modification time and either a thumbnail or a type icon. createFileViewHolder inflates
 * share_item_filelist into a ShareFileViewHolder that caches the row's views, and
 * bindFileViewHolder fills them from the CloudFile at that position. The list is kept by
 * reference, so later changes to the caller's list show up after the usual RecyclerView change
 * notification. getItemCount caps the number of visible rows at the limit passed to the
 * constructor.
 */
package com.baidu.netdisk.share.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 一键分享相关-已选择文件列表的adapter
 */

public class ShareFileListAdapter extends RecyclerView.Adapter{

    private Context mContext;
    /**
     * 分享文件的列表,最多显示mMaxCount项
     */
    private ArrayList<CloudFile> mShareFilesList;

    /**
     * Upper bound on visible rows; getItemCount returns the smaller of this and the list size.
     */
    private int mMaxCount;

    protected final LayoutInflater mInflater;
    /**
     * Formats the modification time as a date, two spaces, then 24-hour time; one instance per
     * adapter, used only while binding rows.
     */
    @SuppressLint("SimpleDateFormat")
    protected final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createFileViewHolder, which ignores
        // viewType.
        bindFileViewHolder((ShareFileViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    public ShareFileListAdapter(Context context, ArrayList<CloudFile> shareFilesList, int maxCount) {
        mContext = context;
        mShareFilesList = shareFilesList;
        mMaxCount = maxCount;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ShareFileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.share_item_filelist, parent, false);

        return new ShareFileViewHolder(v);
    }

    /**
     * Returns silently on a null list, an out-of-range position or a null entry, which leaves a
     * recycled row showing its previous file.
     */
    public void bindFileViewHolder(ShareFileViewHolder holder, int position) {
        if (mShareFilesList == null) {
            return;
        }

        if (position < 0 || position >= mShareFilesList.size()) {
            return;
        }

        CloudFile data = mShareFilesList.get(position);
        if (data == null) {
            return;
        }

        boolean isDir = data.isDir();

        // Directories hide the size view; its text is still set below but stays invisible.
        holder.fileSizeView
                .setVisibility(data.isDir() ? View.GONE : View.VISIBLE);

        String file_size = FileSizeUtils.formatFileSize(data.getSize());
        holder.fileSizeView.setText(file_size);

        long serverMTime = data.getServerMTime();
        // Server times are in seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms for Date;
        // zero or negative means unknown and clears the text so a recycled row doesn't keep an old
        // time.
        if (serverMTime > 0) {
            holder.serverMTimeView.setText(sDateFormat.format(new Date(
                    serverMTime * 1000L)));
        } else {
            holder.serverMTimeView.setText(null);
        }

        // 计算文件路径
        final String nameStr = data.getFileName();
        final String filePath = CloudFileUtils.joinPath(
                data.getFilePath(), nameStr);
        // Despite its name, `thumbnail` holds the display name that is put in nameView at the end.
        final String thumbnail = getName(data.getFilePath(), nameStr);

        final int fileCategory = data.getProperty();
        // The icon type also depends on whether the entry is a shared root or a shared directory.
        final int fileType = CloudFileUtils.getFileIcon(nameStr, isDir,
                filePath, fileCategory, data.isMySharedRootDirectory()
                        || data.isMySharedDirectory());

        // 可显示缩略图的文件加载缩略图，否则显示类型图标
        if (FileType.canShowThumbnail(nameStr)
                && !isDir) {
            // Only non-directories whose name allows a thumbnail load one, keyed by the full
            // joined path; all others get the type icon.
            ImageLoader.getInstance().displayThumbnail(filePath, fileType, 0, 0,
                    true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, holder.thumbnailView, null);
        } else {
            ImageLoader.getInstance().displayTypeIcon(fileType, holder.thumbnailView);
        }

        holder.nameView.setText(thumbnail);
    }

    @Override
    public int getItemCount() {
        // Example: 12 files with a limit of 5 give 5 rows; 3 files give 3.
        return mShareFilesList.size() <= mMaxCount ? mShareFilesList.size() : mMaxCount;
    }

    /**
     * Joins the directory and the name, then derives the label from both the full path and the
     * plain file name.
     */
    protected String getName(String path, String filename) {
        String name;

        path = CloudFileUtils.joinPath(path,
                filename);

        name = CloudFileUtils.getDisplayName(path, filename);
        return name;
    }

    /**
     * Looks up each row view once by id so that binding does no view searches.
     */
    protected class ShareFileViewHolder extends RecyclerView.ViewHolder {
        CheckableItemLayout itemLayout;
        TextView nameView;
        TextView fileSizeView;
        TextView serverMTimeView;
        ImageView thumbnailView;

        public ShareFileViewHolder(View view) {
            super(view);

            itemLayout =  (CheckableItemLayout) view.findViewById(R.id.checkable_layout);
            nameView = (TextView) view.findViewById(R.id.text1);
            fileSizeView = (TextView) view.findViewById(R.id.filesize);
            serverMTimeView = (TextView) view.findViewById(R.id.server_mtime);
            thumbnailView = (ImageView) view.findViewById(R.id.image1);
        }
    }


}
