/*
 * Lists the rows of a local-file cursor with FILE_NAME, FILE_PATH and IS_DIR columns, giving each
 * a selection box, a name and an icon. Rows whose path is exactly a storage root get the SD card
 * icon, and the rest get an icon chosen by name and directory flag. Selection state lives in
 * LocalFileBaseCursorAdapter; this class drops new selections until a FileTypeCount is set and
 * reports its file count as the selectable count. Clicks on a selection box go to the listener
 * given through setOnClickListener.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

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

public class P2PShareSdcardFileAdapter extends LocalFileBaseCursorAdapter {

    private static final String TAG = "SdcardFileAdapter";

    private final String DEFAULT_STORAGE_FILE_PATH;

    private final String SECOND_STORAGE_FILE_PATH;

    /**
     * 点击多选框的监听
     */
    private View.OnClickListener mClicklistener;

    private FileTypeCount mFileTypeCount;

    public P2PShareSdcardFileAdapter(Context context) {
	super(context);

	StorageHelper helper = StorageHelper.getInstance(context);
	File defaultStorageFile = helper.getDefaultStorageFile();
	// Null when the helper has no such storage file; equals(null) is false, so then no row matches
	// that root.
	DEFAULT_STORAGE_FILE_PATH = defaultStorageFile == null ? null : defaultStorageFile.getAbsolutePath();

	File secondStorageFile = helper.getSecondStorageFile();
	SECOND_STORAGE_FILE_PATH = secondStorageFile == null ? null : secondStorageFile.getAbsolutePath();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
	int position = cursor.getPosition();

	View selectionView = view.findViewById(R.id.selection_frag_view);
	selectionView.setVisibility(View.VISIBLE);
	boolean selected = super.isSelected(position);
	selectionView.setSelected(selected);
	selectionView.setOnClickListener(this.mClicklistener);

	// The tag carries the row position so the one shared listener can tell which row's box was
	// clicked.
	selectionView.setTag(Integer.valueOf(position));

	String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
	TextView fileNameView = (TextView) view.findViewById(R.id.file_name_text);
	fileNameView.setText(fileName);

	String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
	ImageView iconView = (ImageView) view.findViewById(R.id.file_icon);

	// Exact string match on absolute paths, so only the root itself gets the SD card icon and a
	// folder inside it gets a type icon.
	if (filePath.equals(DEFAULT_STORAGE_FILE_PATH) || filePath.equals(SECOND_STORAGE_FILE_PATH)) {
	    int icon = R.drawable.icon_list_sdcard;
	    ImageLoader.getInstance().displayIcon(icon, iconView);
	} else {
	    // isDir looks the same row up again through getItem.
	    int icon = FileType.getFileIcon(fileName, this.isDir(position));
	    ImageLoader.getInstance().displayIcon(icon, iconView);
	}

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	// A null root means the item's root view gets no layout params from the list.
	View view = LayoutInflater.from(context).inflate(R.layout.local_file_sdcard_item, null);
	return view;
    }

    @Override
    public FileItem getSelectedFile(int position) {
	Cursor cursor = (Cursor) getItem(position);
	String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
	return new FileItem(filePath);
    }

    public boolean isDir(int position) {
	Cursor cursor = (Cursor) getItem(position);
	int dir = cursor.getInt(cursor.getColumnIndex("IS_DIR"));
	// Any value other than 1, including 0, counts as not a directory.
	return dir == 1;
    }

    public void setFileTypeCount(FileTypeCount count) {
	this.mFileTypeCount = count;
    }

    @Override
    public int getSelectableCount() {
	// Until setFileTypeCount is called, nothing is reported as selectable.
	if (mFileTypeCount == null) {
	    return 0;
	}
	return mFileTypeCount.fileCount;
    }

    @Override
    public void addSelectedPosition(int itemPosition) {
	// Without a FileTypeCount the call is dropped, so the position does not become selected.
	if (mFileTypeCount == null) {
	    return;
	}
	super.addSelectedPosition(itemPosition);
    }

    public void setOnClickListener(View.OnClickListener listener) {
	this.mClicklistener = listener;
    }

}
