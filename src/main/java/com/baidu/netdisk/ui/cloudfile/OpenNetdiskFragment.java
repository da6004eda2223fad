package com.baidu.netdisk.ui.cloudfile;

import android.os.Bundle;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

/**
 * A folder of the drive opened in place (from the Home tab or a recent record): the file list
 * starts in the folder given in EXTRA_OPEN_DIR_PATH instead of the root, without the root's header.
 */
public class OpenNetdiskFragment extends NetdiskFileFragment {

    /** Argument: the folder (a CloudFile) to show. */
    public static final String EXTRA_OPEN_DIR_PATH = "extra_open_dir_path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.containsKey(EXTRA_DIRECTORY)) {
            CloudFile dir = arguments.getParcelable(EXTRA_OPEN_DIR_PATH);
            if (dir != null) {
                arguments.putParcelable(EXTRA_DIRECTORY, dir);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean showRootHeaderView() {
        return false;
    }
}
