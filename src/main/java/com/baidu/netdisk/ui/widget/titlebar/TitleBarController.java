package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;

/**
 * The title bar a tab page's fragments drive: the common bar, whose edit mode (selection count,
 * cancel, select all) the list in front switches.
 */
public class TitleBarController extends CommonTitleBar {

    public TitleBarController(Activity activity) {
        super(activity);
    }
}
