/*
 * Browses the default storage one folder at a time, feeding P2PShareSdcardFileAdapter a
 * MatrixCursor that show builds for each folder. show also resets the selection, so the picked
 * files always come from the folder shown. toggle picks or unpicks a file row and reports the
 * count to the host. getTransmitFiles turns the adapter's selected items into TransmitFiles. mRoot
 * bounds browseBack, and mCurrent is the folder listed.
 */
package com.baidu.netdisk.ui.localfile.p2pshare;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.android.util.storage.StorageHelper;
import com.baidu.netdisk.localfile.model.FileItem;
import com.baidu.netdisk.localfile.model.FileTypeCount;
import com.baidu.netdisk.p2pshare.transmit.TransmitFile;
import com.baidu.netdisk.ui.widget.EmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends files of the phone's storage to a nearby device: the storage is browsed from its root,
 * folders first (a tap opens one; browseBack goes up), and a file's mark picks it (select mode).
 */
public class P2PShareSdcardFileFragment extends P2PShareFileBaseFragment {

    /**
     * Columns of the rows built by show; IS_DIR is 1 for a folder and 0 for a file.
     */
    private static final String[] COLUMNS = {"_id", "FILE_NAME", "FILE_PATH", "IS_DIR"};

    private P2PShareSdcardFileAdapter mAdapter;

    private EmptyView mEmptyView;

    /**
     * The storage root found in onCreateView; browseBack never climbs above it.
     */
    private File mRoot;

    /**
     * The folder listed now; it stays null when there is no storage root.
     */
    private File mCurrent;

    public static P2PShareSdcardFileFragment newInstance() {
        return new P2PShareSdcardFileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_p2pshare_file_list, container, false);
        ListView list = (ListView) findViewById(R.id.p2pshare_file_list);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        list.setEmptyView(mEmptyView);
        mAdapter = new P2PShareSdcardFileAdapter(getActivity());
        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked mark's tag holds the row position as an Integer, so a tap on the
                // mark toggles the file without opening anything.
                toggle((Integer) v.getTag());
            }
        });
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A folder row opens that folder; a file row is toggled just as a tap on its mark
                // would toggle it.
                if (mAdapter.isDir(position)) {
                    show(new File(mAdapter.getSelectedFile(position).getFilePath()));
                } else {
                    toggle(position);
                }
            }
        });
        mRoot = StorageHelper.getInstance(getActivity()).getDefaultStorageFile();
        if (mRoot != null) {
            show(mRoot);
        } else {
            // With no storage root nothing is listed, and the empty view shows the sd_inval text
            // instead.
            mEmptyView.setLoadNoData(R.string.sd_inval);
        }
        return mLayoutView;
    }

    /** Lists a folder: its folders, then its files, each by name. */
    private void show(File folder) {
        mCurrent = folder;
        // listFiles returns null when the folder cannot be read, and the folder is then listed as
        // empty.
        File[] children = folder.listFiles();
        List<File> dirs = new ArrayList<File>();
        List<File> files = new ArrayList<File>();
        if (children != null) {
            // File compares by path, so the children of one folder sort by name before they are
            // split into folders and files.
            Arrays.sort(children);
            for (File child : children) {
                // Hidden entries are left out of both groups.
                if (child.isHidden()) {
                    continue;
                }
                (child.isDirectory() ? dirs : files).add(child);
            }
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Row ids run across folders and then files: 2 subfolders and 3 files give folder ids 0–1
        // and file ids 2–4.
        int id = 0;
        for (File dir : dirs) {
            cursor.addRow(new Object[] {id++, dir.getName(), dir.getAbsolutePath(), 1});
        }
        for (File file : files) {
            cursor.addRow(new Object[] {id++, file.getName(), file.getAbsolutePath(), 0});
        }
        FileTypeCount count = new FileTypeCount();
        count.dirCount = dirs.size();
        count.fileCount = files.size();
        // Selected positions belong to the previous folder's rows, so they are cleared before the
        // new cursor goes in.
        mAdapter.removeAllSelected();
        mAdapter.setFileTypeCount(count);
        mAdapter.changeCursor(cursor);
        if (cursor.getCount() == 0) {
            mEmptyView.setLoadNoData(R.string.this_folder_is_empty);
        }
        // The host's count is reset to match the cleared selection.
        setSelectedFilesCount(0);
    }

    private void toggle(int position) {
        // Folders cannot be picked; the method returns before select mode is entered.
        if (mAdapter.isDir(position)) {
            return;
        }
        // Every pick reports select mode to the host, even when the page is already in it.
        setSelectMode(true);
        if (mAdapter.isSelected(position)) {
            mAdapter.removeSelectedPosition(position);
        } else {
            mAdapter.addSelectedPosition(position);
        }
        mAdapter.notifyDataSetChanged();
        setSelectedFilesCount(mAdapter.getSelectedCount());
    }

    /**
     * Goes up to the folder above; false at the storage's root (the host handles the back key).
     */
    public boolean browseBack() {
        // A null mCurrent, which means no storage root, also returns false.
        if (mCurrent == null || mCurrent.equals(mRoot) || mCurrent.getParentFile() == null) {
            return false;
        }
        show(mCurrent.getParentFile());
        return true;
    }

    /** Leaving select mode drops the picked files. */
    @Override
    public void setSelectMode(boolean selectMode) {
        super.setSelectMode(selectMode);
        // The null check covers calls made before onCreateView has built the adapter.
        if (!selectMode && mAdapter != null) {
            mAdapter.removeAllSelected();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<TransmitFile> getTransmitFiles() {
        List<TransmitFile> files = new ArrayList<TransmitFile>();
        for (FileItem item : mAdapter.getSelectedFiles()) {
            TransmitFile file = new TransmitFile();
            file.filePath = item.getFilePath();
            file.localPath = item.getFilePath();
            file.isLocal = true;
            files.add(file);
        }
        return files;
    }
}
