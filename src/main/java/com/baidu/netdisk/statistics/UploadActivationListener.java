/*
 * Implements the stats log-update hook. When the config flag KEY_P2PSHARE_IS_NEED_SEND_ACTIVIED is
 * true, it sends an activation with the app context, the MAC address from NetworkUtil and a null
 * last argument.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.statistics.activation.ActivationStatistics2;
import com.baidu.netdisk.stats.NetdiskStatsNew;
import com.baidu.netdisk.util.NetworkUtil;

public class UploadActivationListener implements NetdiskStatsNew.OnUpdateLog {
    @Override
    public void uploadActivation() {
        // 需要时上报激活
        if (ConfigStore.getInstance().getBoolean("KEY_P2PSHARE_IS_NEED_SEND_ACTIVIED")) {
            ActivationStatistics2.sendActivation(BaseApplication.getContext(), NetworkUtil.getInstance().getMacAddress(), null);
        }
    }
}
