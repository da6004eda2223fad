/*
 * Binds a cursor of FILE_NAME, FILE_PATH and IS_DIR rows to list items that show a name, an icon
 * and, for files only, a selection mark. The two storage root paths are resolved once in the
 * constructor; rows matching them get the SD-card icon, and other rows get a thumbnail or a type
 * icon. Selection is limited by a FileTypeCount, which counts directories as the first dirCount
 * rows: addSelectedPosition ignores those rows and getSelectableCount reports the file count. Both
 * do nothing or return 0 until setFileTypeCount has been called.
 */
package com.baidu.netdisk.ui.localfile.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.storage.StorageHelper;
import com.baidu.netdisk.localfile.model.FileItem;
import com.baidu.netdisk.localfile.model.FileTypeCount;
import com.baidu.netdisk.ui.localfile.baseui.LocalFileBaseCursorAdapter;

import java.io.File;

public class SDCardAdapter extends LocalFileBaseCursorAdapter {
    private static final String TAG = "SDCardAdapter";
    /**
     * Either path is null when that storage is absent, so the equals checks in bindView are simply
     * false for it.
     */
    private final String DEFAULT_STORAGE_FILE_PATH;
    private final String SECOND_STORAGE_FILE_PATH;
    private FileTypeCount mFileTypeCount;

    public SDCardAdapter(Context context) {
        super(context);
        StorageHelper storageHelper = StorageHelper.getInstance(context);
        File file = storageHelper.getDefaultStorage();
        DEFAULT_STORAGE_FILE_PATH = (file == null) ? null : file.getAbsolutePath();
        File file2 = storageHelper.getSecondStorage();
        SECOND_STORAGE_FILE_PATH = (file2 == null) ? null : file2.getAbsolutePath();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The row position drives both isDir and isSelected. Directories hide the selection view
        // entirely.
        int position = cursor.getPosition();
        View localCheckBox = view.findViewById(R.id.selection_frag_view);
        boolean isDir = isDir(position);
        if (isDir) {
            localCheckBox.setVisibility(View.GONE);
        } else {
            localCheckBox.setVisibility(View.VISIBLE);
            localCheckBox.setSelected(isSelected(position));
        }
        String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
        TextView fileNameText = (TextView)view.findViewById(R.id.file_name_text);
        fileNameText.setText(fileName);
        String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        final ImageView iconImage = (ImageView)view.findViewById(R.id.file_icon);
        // Rows whose path is a storage root get the SD-card icon instead of a file-type icon.
        if (filePath.equals(DEFAULT_STORAGE_FILE_PATH) || filePath.equals(SECOND_STORAGE_FILE_PATH)) {
            int res = R.drawable.icon_list_sdcard;
            ImageLoader.getInstance().displayResource(res, iconImage);
        } else {
            // The type icon doubles as the fallback passed to displayThumbnail for files that
            // support thumbnails; other files show it directly.
            int fileType = FileType.getIconRes(fileName, isDir);
            if (FileType.isThumbnailSupported(fileName)) {
                ImageLoader.getInstance().displayThumbnail(filePath, iconImage,
                                fileType, null);
            } else {
                ImageLoader.getInstance().displayResource(fileType, iconImage);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.local_file_sdcard_item, null);
    }

    @Override
    public FileItem getSelectedFile(int position) {
        // Builds a FileItem from the FILE_PATH column of the row at this position.
        Cursor cursor = (Cursor)getItem(position);
        String path = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        FileItem item = new FileItem(path);
        return item;
    }

    public boolean isDir(int position) {
        Cursor cursor = (Cursor)getItem(position);
        // Only an IS_DIR value of 1 means directory; any other value is treated as a file.
        int type = cursor.getInt(cursor.getColumnIndex("IS_DIR"));
        return type == 1 ? true : false;
    }

    public void setFileTypeCount(FileTypeCount fileTypeCount) {
        mFileTypeCount = fileTypeCount;
    }

    @Override
    public int getSelectableCount() {
        if (mFileTypeCount == null) {
            return 0;
        }
        return mFileTypeCount.fileCount;
    }

    @Override
    public void addSelectedPosition(int index) {
        if (mFileTypeCount == null) {
            return;
        }
        int dirCount = mFileTypeCount.dirCount;
        // Indexes are zero-based, so with dirCount 3 the indexes 0, 1 and 2 are rejected and 3 is
        // the first one passed on.
        if (index + 1 <= dirCount) {
            return;
        }
        super.addSelectedPosition(index);
    }
}
