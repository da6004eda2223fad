package com.baidu.netdisk.ui.mypoint;

import com.baidu.netdisk.ui.view.IBaseView;

/**
 * A page showing the account's points.
 */
public interface IMypointView extends IBaseView {

    /**
     * @param pointNumber points waiting to be taken (0: none)
     * @param pointText   the balance as the server words it
     */
    void onSelectFinish(int pointNumber, String pointText);
}
