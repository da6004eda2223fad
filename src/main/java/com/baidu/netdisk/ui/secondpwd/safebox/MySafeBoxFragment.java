package com.baidu.netdisk.ui.secondpwd.safebox;

import android.os.Bundle;

import com.baidu.netdisk.ui.cloudfile.MyNetdiskFragment;

/**
 * The safe box's file list: the Files tab's list kept inside the safe box folder, which the
 * arguments give (in_safe_box_extra, dir_path_safe_box_extra, read by BaseNetdiskFragment). The
 * second password lock is kept by the screen that shows it.
 */
public class MySafeBoxFragment extends MyNetdiskFragment {

    public static MySafeBoxFragment newInstance(Bundle arguments) {
        MySafeBoxFragment fragment = new MySafeBoxFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
