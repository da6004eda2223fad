/*
 * Lists smart-organized directories in the shared file-list row layout, adding a choose mode whose
 * state and selected positions live in SelectableAdapter. Each row shows the display name, a
 * folder icon and the server modification time; the size and new-change marker are hidden. Tapping
 * a row's action button checks that row, adds it to the selection and turns choose mode on. Plain
 * taps and long taps go to OnItemClickListener with the bound position. When choose mode turns
 * off, the selection is reset, OnChooseModeListener is told and all rows rebind. setDirectories
 * replaces the data and clears the selection, while appendDirectories adds rows at the end and
 * leaves the selection as it is.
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
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.netdisk.ui.widget.roundedimageview.RoundedImageView;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectory;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 智能整理目录adapter
 */
public class SmartXDirectoryAdapter extends SelectableAdapter {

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
     * by reference, after which both sides share one list.
     */
    private List<SmartDirectory> directories = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnChooseModeListener chooseModeListener;
    public SmartXDirectoryAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDirectory((DirectoryViewHolder) holder, position);
    }

    @NonNull
    public DirectoryViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_filelist, parent, false);
        return new DirectoryViewHolder(itemView);
    }

    /**
     * Every view state is set on each bind, because recycled holders still carry what their
     * previous row showed.
     */
    public void bindDirectory(@NonNull final DirectoryViewHolder holder, final int position) {
        final SmartDirectory o = directories.get(position);
        // Full path of the directory, used only for the icon lookup below.
        final String path = CloudFileUtils.buildFilePath(o.path, o.serverFileName);

        // name
        holder.title.setText(getName(o.path, o.serverFileName));
        // size
        holder.fileSize.setVisibility(View.GONE);
        // has new

        holder.newChangeIndicator.setVisibility(View.GONE);
        // thumbnail

        CloudFile parentFolder = new CloudFile(o.path);
        // The row gets the leaf-folder flag when its parent path is the my-shared or the
        // shared-to-me directory; the flag goes on to the icon lookup.
        boolean isLeafFolder = parentFolder.isMySharedDirectory() || parentFolder.isSharedToMeDirectory();
        int fileIco = CloudFileUtils.getFileIconResId(o.serverFileName, true,
                path, 0, isLeafFolder);

        ImageLoader.getInstance().displayImage(fileIco, holder.thumbnail);
        // mtime
        if (o.serverMTime > 0L) {
            // serverMTime is in seconds, so 1500 becomes 1 500 000 ms before formatting; zero or a
            // negative value clears the text so a recycled row shows no stale time.
            holder.mtimeText.setText(sDateFormat.format(new Date(TimeUnit.SECONDS.toMillis(o.serverMTime))));
        } else {
            holder.mtimeText.setText(null);
        }

        // While choosing, the row uses choice mode 2 with its check taken from the selection;
        // otherwise mode 0.
        if(isChooseMode()){
            holder.checkableLayout.setChoiceMode(2);
            holder.checkableLayout.setChecked(isSelected(position));
        }else{
            holder.checkableLayout.setChoiceMode(0);
        }

        // Enters choose mode from this row: the holder is checked at once, and the position is
        // added before setChooseMode, so any full rebind caused by the mode change already sees it
        // selected.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                holder.checkableLayout.setChoiceMode(2);
                holder.checkableLayout.setChecked(true);
                addSelectItem(position);
                setChooseMode(true);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Positions are captured at bind time; appendDirectories only adds at the end, so existing
        // rows keep their positions.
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

    class DirectoryViewHolder extends RecyclerView.ViewHolder{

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

        DirectoryViewHolder(View itemView) {
            super(itemView);

            // get views from layout
            checkableLayout = itemView.findViewById(R.id.checkable_layout);

            newChangeIndicator = itemView.findViewById(R.id.new_change);

            fileSize = itemView.findViewById(R.id.filesize);

            mtimeText = itemView
                    .findViewById(R.id.server_mtime);
            title = itemView.findViewById(R.id.text1);
            // The action button uses the framework id android.R.id.button1, not an app id.
            actionButton = itemView.findViewById(android.R.id.button1);
            thumbnail = itemView.findViewById(R.id.image1);
        }

    }

    /**
     * 选择模式变化时回调
     */
    @Override
    protected void onChooseModeChanged(boolean isChooseMode) {
        // Leaving choose mode drops every selection before the listener hears of it;
        // notifyDataSetChanged then rebinds all rows so each picks up the new choice mode.
        super.onChooseModeChanged(isChooseMode);
        if(!isChooseMode) {
            resetSelectItem();
        }
        if(null!=chooseModeListener){
            chooseModeListener.onChooseModeChanged(isChooseMode);
        }
        notifyDataSetChanged();
    }

    /**
     * An empty list never counts as all selected. With 0 rows and 0 selected this gives false;
     * with 3 rows and 3 selected it gives true.
     */
    public boolean isSelectedAll(){
        return getSelectedItems().size()==getItemCount() && getItemCount()>0;
    }

    /**
     * Clears the selection when every row is already selected, and otherwise adds every index from
     * 0 to size - 1. Unlike toggleItemSelection, it does not check for choose mode.
     */
    public void toggleSelectAll() {
        if (isSelectedAll()) {
            resetSelectItem();
        } else {
            // 全选所有item
            int size = getDirectories().size();
            for (int i = 0; i < size; i++) {
                addSelectItem(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing outside choose mode or for a position outside 0 to getItemCount() - 1;
     * otherwise it flips that row and rebinds only that row.
     */
    public void toggleItemSelection(int position) {
        if (!isChooseMode()) {
            return; // 非选择模式不允许选中
        }
        if (position < 0 || position >= getItemCount()) {
            return; // 位置越界
        }
        
        if (isSelected(position)) {
            getSelectedItems().remove(position);
        } else {
            addSelectItem(position);
        }
        notifyItemChanged(position); // 刷新指定位置的item
    }

    public List<SmartDirectory> getDirectories() {
        return directories;
    }

    /**
     * Null or empty input clears the adapter's list instead of replacing it. Other input is kept
     * by reference. The selection is cleared in both cases because its positions pointed into the
     * old data.
     */
    public void setDirectories(List<SmartDirectory> directories) {
        if(CollectionUtils.isEmpty(directories)){
            this.directories.clear();
        }else{
            this.directories = directories;
        }
        getSelectedItems().clear();
        notifyDataSetChanged();
    }

    /**
     * New rows go after the old ones. With 20 rows, appending 10 notifies an insert of 10 rows
     * starting at 20, and the selected positions stay valid.
     */
    public void appendDirectories(List<SmartDirectory> newDirectories) {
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

    public interface OnChooseModeListener {
        void onChooseModeChanged(boolean isChooseMode);
    }

    public void setChooseModeListener(OnChooseModeListener chooseModeListener) {
        this.chooseModeListener = chooseModeListener;
    }
}
