package com.baidu.netdisk.share.component.caller;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

/**
 * 对外提供通知组件调用的api入口
 */
@Keep
@Caller("com.baidu.netdisk.main.provider.MNotificationApi")
public interface MNotificationApi {
    /**
     * 显示下载、转存到网盘、从网盘转存、复制当前失败文件 ( 夹 )
     *
     * @param type   从 FMFilesManagerProcessor 中取
     * @param state  从 FMFilesManagerProcessor 中取
     * @param bundle 获取出来的错误结果
     */
    @CompApiMethod
    void showFileManagerFailed(Context context, final String type,
                               final String state, final FileManagerBroadcastBean bundle);

    /**
     * 显示下载、转存到网盘、从网盘转存、复制当前成功文件 ( 夹 )
     *
     * @param type     从 FMFilesManagerProcessor 中取
     * @param fileSize 容量
     */
    @CompApiMethod
    void showFileManagerSuccess(Context context, final String type,
                                final int fileSize);

    /**
     * 显示下载、转存到网盘、从网盘转存、复制当前进行中文件 ( 夹 )
     *
     * @param type     从 FMFilesManagerProcessor 中取
     * @param progress 当前进度
     * @param total    总大小
     */
    @CompApiMethod
    void showFileManagerOngoingNotify(Context context, final String type,
                                      final int progress, final int total);

    /***
     * 清除文件管理通知消息
     */
    @CompApiMethod
    void clearFileManagerNotification(Context context);
}
