package com.baidu.netdisk.ui.open;

import android.view.View;

/**
 * Clicks on the open-api title bar's right button, which sits beside the account's avatar.
 */
public interface IOpenTitleBarClickListener {

    /**
     * @param view      the right button
     * @param otherView the view the button's menu hangs from
     */
    void onRightButtonClicked(View view, View otherView);
}
