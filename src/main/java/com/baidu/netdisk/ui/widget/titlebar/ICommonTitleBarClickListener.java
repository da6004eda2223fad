package com.baidu.netdisk.ui.widget.titlebar;

import android.view.View;

/**
 * Clicks on the back and the right button of a CommonTitleBar.
 */
public interface ICommonTitleBarClickListener {

    void onBackButtonClicked();

    void onRightButtonClicked(View view);
}
