package com.baidu.netdisk.ui.secondpwd.cardpackage.presenter;

import android.app.Activity;

import com.baidu.netdisk.ui.secondpwd.cardpackage.widget.ImageChooseBean;

/**
 * 为证件各面选择图片的页面（ChooseImagePresenter 的界面）
 */
public interface IChooseImageView {

    Activity getActivity();

    /**
     * 第 position 面选好了图片
     *
     * @param fsId 网盘图片的 fs_id，其他来源为 0
     */
    void setImageContent(int position, String path, ImageChooseBean.SOURCE source, long fsId);

    /** 去掉第 position 面的图片 */
    void deleteImageContent(int position);

    /** 查看第 position 面的图片 */
    void previewCardImage(int position);

    /** 第 position 面的图片再处理一次 */
    void retryUploadAndRecognizeImage(int position);
}
