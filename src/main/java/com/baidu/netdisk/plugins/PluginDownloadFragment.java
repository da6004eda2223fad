package com.baidu.netdisk.plugins;

import com.baidu.netdisk.ui.cloudfile.NetdiskFileFragment;

/**
 * The drive's file list in which a plugin's user picks the files to download (PluginDownloadActivity):
 * the plain file list with its edit bar (download among its actions), without the root's header
 * entries.
 */
public class PluginDownloadFragment extends NetdiskFileFragment {

    @Override
    protected boolean showRootHeaderView() {
        return false;
    }
}
