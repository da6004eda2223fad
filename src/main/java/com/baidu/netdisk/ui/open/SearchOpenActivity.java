package com.baidu.netdisk.ui.open;

import com.baidu.netdisk.ui.cloudfile.SearchActivity;

/**
 * The search of an open-platform list: the drive's search screen, which the code lock does not
 * cover as it serves the calling app.
 */
public class SearchOpenActivity extends SearchActivity {
}
