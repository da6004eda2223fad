package com.baidu.netdisk.ui.cloudfile.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The list header that offers the safe box and the card package, driven by the second-password
 * presenter.
 */
public interface ISecondPwdHeadView {

    void addHeaderView(@NonNull View headerView);

    void removeHeaderView(@NonNull View headerView);

    void openSafeBox();

    Activity getActivity();

    boolean isShowCardPackage();

    boolean isShowSafeBox();
}
