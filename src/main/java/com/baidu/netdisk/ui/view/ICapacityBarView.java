package com.baidu.netdisk.ui.view;

import com.baidu.netdisk.cloudfile.io.model.Quota;

/**
 * A screen with the storage capacity bar.
 */
public interface ICapacityBarView extends IBaseView {

    void onGetQuotaSuccess(Quota quota);

    void showTotalStorageText(String text);

    void hideTotalStorage();

    void hideManageSpace();
}
