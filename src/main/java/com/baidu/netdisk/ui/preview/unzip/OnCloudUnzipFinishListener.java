package com.baidu.netdisk.ui.preview.unzip;

/**
 * 云解压结束的回调（BaseActivity 在解压页返回 12343 时通知）
 */
public interface OnCloudUnzipFinishListener {

    /** 解压成功，targetDirectory 为解压到的目录 */
    void onSuccess(String targetDirectory);

    /** 解压失败或取消 */
    void onFailed();

    /** 解压失败后用户选择直接打开源文件 */
    void onOpenSourceFile();
}
