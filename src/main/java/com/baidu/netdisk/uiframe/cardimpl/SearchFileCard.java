package com.baidu.netdisk.uiframe.cardimpl;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.kernel.util.TimeFormatUtils;
import com.baidu.netdisk.recent.ui.view.RecentAdapter;
import com.baidu.netdisk.ui.search.SearchTimelineActivity;
import com.baidu.netdisk.uiframe.card.BaseCard;
import com.baidu.netdisk.uiframe.containerimpl.PageState;
import com.baidu.netdisk.uiframe.containerimpl.SelectionState;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * The card of a file a search found (a CloudFileItem): a row of the file results (item type 7,
 * CloudFileCursorContainer) with the file's icon, name, size and time, or a photo of the picture
 * class row (type 14, PictureClassCursorProxy) as a thumbnail. A tap on a row opens the file
 * through FileOperatorImpl (a folder at its place, an archive unzipped, audio and video played,
 * any other file opened); a tap on a photo opens the timeline of the picture class it was found in.
 * A long press on a row starts the page's edit mode with the row selected (events 1000 and 1004,
 * as the video cards post them), where taps select and unselect rows for the bottom bar.
 */
public class SearchFileCard extends BaseCard implements View.OnClickListener, View.OnLongClickListener {

    private final boolean mPhoto;
    private final IFileVIewOperator mOperator = new FileOperatorImpl();

    private ImageView mIcon;
    private TextView mName;
    private TextView mSize;
    private TextView mTime;
    private CheckBox mCheck;
    private CloudFileItem mItem;
    private int mPosition;

    public SearchFileCard(boolean photo) {
        mPhoto = photo;
    }

    @Override
    protected int layout() {
        return mPhoto ? R.layout.search_photo_item_layout : R.layout.item_filelist;
    }

    @Override
    protected void onCreateView(View convertView) {
        mIcon = (ImageView) convertView.findViewById(R.id.image1);
        mName = (TextView) convertView.findViewById(R.id.text1);
        mSize = (TextView) convertView.findViewById(R.id.filesize);
        mTime = (TextView) convertView.findViewById(R.id.server_mtime);
        mCheck = (CheckBox) convertView.findViewById(R.id.checkable_check_view);
        convertView.setOnClickListener(this);
        if (!mPhoto) {
            convertView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onBindView(Object cardInfo, int position) {
        mItem = (CloudFileItem) cardInfo;
        mPosition = position;
        CloudFile file = mItem.mCloudFile;
        if (mPhoto || FileType.isImage(file.getFileName())) {
            ImageLoader.getInstance().displayThumbnail(file.getFilePath(), mIcon, R.drawable.icon_list_image, null);
        } else {
            RecentAdapter.setImageThumbnial(mIcon, file);
        }
        if (mPhoto) {
            return;
        }
        mName.setText(file.getFileName());
        mSize.setText(file.isDir() ? "" : FileSizeUtils.formatFileSize(file.getSize()));
        mTime.setText(TimeFormatUtils.formatTime(file.getServerMTime() * 1000));
        SelectionState selection = (SelectionState) getRunningData("SelectedDataInfo");
        mCheck.setVisibility(isEditing() ? View.VISIBLE : View.GONE);
        mCheck.setChecked(isEditing() && selection.getSelectedPositions().contains(position));
    }

    private boolean isEditing() {
        SelectionState selection = (SelectionState) getRunningData("SelectedDataInfo");
        return !mPhoto && selection != null && selection.getState() != PageState.NORMAL_STATE;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!isEditing()) {
            postEventToContainer(event(1000));
            ((CommonListContainer) getContainer()).getRecyclerView().getAdapter().notifyDataSetChanged();
        }
        mCheck.setChecked(true);
        postEventToContainer(event(1004));
        return true;
    }

    private UiEvent event(int what) {
        UiEvent event = new UiEvent();
        event.what = what;
        event.arg1 = mPosition;
        return event;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getContainer().getActivity();
        CloudFile file = mItem.mCloudFile;
        String name = file.getFileName();
        if (isEditing()) {
            mCheck.setChecked(!mCheck.isChecked());
            postEventToContainer(event(mCheck.isChecked() ? 1004 : 1005));
        } else if (mPhoto) {
            SearchTimelineActivity.startActivity(activity, mItem.getPictureClassInfo(), null);
        } else if (file.isDir()) {
            mOperator.openFileLocation(activity, file);
        } else if (FileType.isZip(name)) {
            mOperator.openZip(activity, file);
        } else if (FileType.isAudio(name) || FileType.isVideo(name)) {
            mOperator.openMedia(activity, FileType.isAudio(name) ? 1 : 0, file);
        } else {
            mOperator.openSearchResult(activity, file, null);
        }
    }
}
