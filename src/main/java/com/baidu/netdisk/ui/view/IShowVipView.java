package com.baidu.netdisk.ui.view;

import com.baidu.netdisk.account.io.model.VipCenterConfigResponse;

/**
 * A screen that shows the user's VIP level and VIP center card.
 */
public interface IShowVipView extends IBaseView {

    void updateStatus(int newLevel);

    void onGetVipCenterCardInfo(VipCenterConfigResponse response);
}
