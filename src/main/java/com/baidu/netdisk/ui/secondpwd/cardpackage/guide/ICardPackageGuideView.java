package com.baidu.netdisk.ui.secondpwd.cardpackage.guide;

/**
 * A page that opens the card package at a tab when its guide is done.
 */
public interface ICardPackageGuideView {

    void startCardPackage(int tabIndex);
}
