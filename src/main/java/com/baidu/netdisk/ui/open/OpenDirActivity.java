package com.baidu.netdisk.ui.open;

import com.baidu.netdisk.ui.cloudfile.OpenNetdiskActivity;

/**
 * A folder opened on its own screen from an open-platform list: the same screen as
 * OpenNetdiskActivity, which the code lock does not cover as it serves the calling app.
 */
public class OpenDirActivity extends OpenNetdiskActivity {
}
