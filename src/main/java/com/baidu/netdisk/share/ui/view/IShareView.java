/*
 * Callbacks through which ShareCoverPresenter sets the share card's content and reports the result
 * of saving the card image.
 */
package com.baidu.netdisk.share.ui.view;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;

import java.util.ArrayList;

/**
 * 分享卡片页：presenter按要分享的文件决定卡片内容
 */
public interface IShareView {

    /**
     * 单个非图片、非视频文件：显示文件图标、文件名和大小
     */
    void showOtherFileView(CloudFile cloudFile);

    /**
     * 以图片作封面
     *
     * @param filePath   封面图片地址
     * @param totalCount 分享的文件数
     */
    void showImageFileView(String filePath, String cloudFileName, int totalCount, boolean isSingleFile);

    /**
     * 以视频作封面
     */
    void showVideoFileView(String filePath, String cloudFileName, int totalCount, boolean isSingleFile);

    /**
     * 多个文件：显示文件列表
     */
    void showMultiFileView(ArrayList<CloudFile> cloudFiles, boolean isAllImage);

    /**
     * Called once the card has been written to the pictures folder and the media scanner has been
     * asked to index it.
     */
    void saveImageSuccess();

    /**
     * @param isFileExist 同样的卡片已保存过
     */
    void saveImageFailed(boolean isFileExist);

    /**
     * 没有可显示的文件（空文件夹）：显示默认封面
     *
     * @param isForceEmpty 分享列表本身为空
     */
    void showEmptyFileView(boolean isForceEmpty);
}
