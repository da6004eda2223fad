/*
 * Builds share controllers by asking the CommunicationHub factory for a ShareCreateObjectApi and
 * delegating to it. Both methods return null when no implementation is available, so every result
 * needs a null check before use.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.os.Handler;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.share.ICardPrivacyShareController;
import com.baidu.netdisk.ui.share.IFileShareController;
import com.baidu.netdisk.ui.share.ShareOption;

/**
 * @classUsage: 分享对象创建接口
 */
public final class ShareControllerCaller {

    /**
     * 创建文件分享控制器
     */
    public static IFileShareController createFileShareController(final Activity activity, final ShareOption shareOption, final Handler handler,
                                                                 final int from) {
        // The Handler and from value pass through unchanged; only the file-share variant takes a
        // Handler.
        ShareCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(ShareCreateObjectApi.class);
        if (api != null) {
            return api.createFileShareController(activity, shareOption, handler, from);
        } else {
            return null;
        }
    }

    /**
     * 创建卡片隐私分享控制器
     */
    public static ICardPrivacyShareController createCardPrivacyShareController(final Activity activity, final ShareOption shareOption,
                                                                               final int from) {
        // Same lookup as the file-share variant, without a Handler; null is returned if the API is
        // missing.
        ShareCreateObjectApi api = CommunicationHub.getInstance().getApiFactory().create(ShareCreateObjectApi.class);
        if (api != null) {
            return api.createCardPrivacyShareController(activity, shareOption, from);
        } else {
            return null;
        }
    }

}
