/*
 * Shows the import-in-progress guide dialog, hosted by the view itself, which has to be an
 * Activity for anything to appear.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.guide;

import android.app.Activity;

import com.baidu.netdisk.filesystem.R;

/**
 * 卡包引导：一键导入时告诉用户证件图片正在导入（导入在服务器进行，完成后证件出现在卡包中）
 */
public class CardPackageGuidePresenter {

    private final ICardPackageGuideView mView;

    public CardPackageGuidePresenter(ICardPackageGuideView view) {
        mView = view;
    }

    public void showLoadingDialog() {
        // The view is cast to the dialog's host, so a view of another type, or an Activity already
        // finishing, gets no dialog.
        if (!(mView instanceof Activity) || ((Activity) mView).isFinishing()) {
            return;
        }
        new CardPackageGuideDialogBuilder().create((Activity) mView, R.string.card_package_guide_import_title,
                -1, true, R.drawable.card_package_one_btn_import_loading_anim, true,
                R.string.card_package_guide_import_loading, -1, -1);
    }
}
