package com.baidu.netdisk.ui.secondpwd.cardpackage.guide;

/**
 * 能从卡包引导打开卡包的页面
 */
public interface ICardPackageGuideView {

    /**
     * @param cardPackageType 打开卡包后选中的卡片类型
     */
    void startCardPackage(int cardPackageType);
}
