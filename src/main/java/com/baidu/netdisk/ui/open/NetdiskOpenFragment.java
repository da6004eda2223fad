package com.baidu.netdisk.ui.open;

import com.baidu.netdisk.ui.cloudfile.NetdiskFileFragment;

/**
 * The file list an app of the open platform shows to let the user pick netdisk files. Its file
 * actions are the Files tab's; the presenter also writes each download it starts from this list
 * into the open storage (OpenStorageContract), where the calling app reads it.
 */
public class NetdiskOpenFragment extends NetdiskFileFragment {
}
