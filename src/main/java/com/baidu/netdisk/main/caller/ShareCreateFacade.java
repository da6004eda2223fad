/*
 * Builds share controllers and one dialog by forwarding to a ShareCreateObjectApi implementation
 * fetched from the CommunicationHub container. Each method passes its arguments through unchanged
 * and in the same order. It returns whatever the implementation creates, or null when the
 * container yields no implementation. Nothing is cached, so each call does its own lookup and the
 * facade keeps no reference to what it returns.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.share.IFileShareController;
import com.baidu.netdisk.ui.share.IGiftPackLinkShareController;
import com.baidu.netdisk.ui.share.IGroupLinkShareController;
import com.baidu.netdisk.ui.share.IShareEmptyGroupLinkHelper;
import com.baidu.netdisk.ui.share.IShareResult;
import com.baidu.netdisk.ui.share.ISwanFileShareController;
import com.baidu.netdisk.ui.share.ISwanShareController;
import com.baidu.netdisk.ui.share.IWheelLotteryShareController;
import com.baidu.netdisk.ui.share.ShareInfoType;
import com.baidu.netdisk.ui.share.ShareOption;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分享创建门面类
 * <p>
 * 提供对 ShareCreateObjectApi 的静态方法调用
 */
public final class ShareCreateFacade {

    /**
     * Returns null instead of a controller when no implementation is present, so callers must
     * check the result before using it. The arguments reach the implementation as given, with no
     * validation here.
     */
    public static IFileShareController createFileShareController(Activity activity, ShareOption option,
                                                                 Handler handler, int errorCode) {
        ShareCreateObjectApi api = CommunicationHub.getInstance().getContainer().create(ShareCreateObjectApi.class);
        return api != null ? api.createFileShareController(activity, option, handler, errorCode) : null;
    }

    /**
     * One of two overloads with this name. This one takes a byte array. The one below takes an
     * IShareEmptyGroupLinkHelper instead, and its Handler comes before the ShareInfoType.
     */
    public static IGroupLinkShareController createGroupLinkShareController(Activity activity, ShareOption option,
                                                                           byte[] videoThumbData, Handler handler,
                                                                           ShareInfoType siteType) {
        ShareCreateObjectApi api = CommunicationHub.getInstance().getContainer().create(ShareCreateObjectApi.class);
        return api != null ? api.createGroupLinkShareController(activity, option, videoThumbData, handler, siteType) : null;
    }

    /**
     * Its parameter types differ position by position from the overload above. Reordering
     * arguments at a call site therefore selects the other overload or fails to compile, rather
     * than silently swapping values.
     */
    public static IGroupLinkShareController createGroupLinkShareController(Activity activity, ShareOption option,
                                                                           Handler handler, ShareInfoType siteType,
                                                                           IShareEmptyGroupLinkHelper helper) {
        ShareCreateObjectApi api = CommunicationHub.getInstance().getContainer().create(ShareCreateObjectApi.class);
        return api != null ? api.createGroupLinkShareController(activity, option, handler, siteType, helper) : null;
    }

    public static ISwanShareController createSwanShareController(Activity activity, ShareOption option,
                                                                  String openId, JSONObject outFileInfo,
                                                                  IShareResult callback) {
        ShareCreateObjectApi api = CommunicationHub.getInstance().getContainer().create(ShareCreateObjectApi.class);
        return api != null ? api.createSwanShareController(activity, option, openId, outFileInfo, callback) : null;
    }

    /**
     * The list and the boolean array are passed by reference and this method copies neither. It
     * also checks neither for null and does not compare their lengths.
     */
    public static ISwanFileShareController createSwanFileShareController(Activity activity, ArrayList<CloudFile> shareList,
                                                                         boolean[] isEncrypted, Handler handler,
                                                                         IShareResult callback) {
        ShareCreateObjectApi api = CommunicationHub.getInstance().getContainer().create(ShareCreateObjectApi.class);
        return api != null ? api.createSwanFileShareController(activity, shareList, isEncrypted, handler, callback) : null;
    }

    public static IWheelLotteryShareController createWheelLotteryShareController(Activity activity, ShareOption option,
                                                                                 String thumbData, IShareResult callback) {
        ShareCreateObjectApi api = CommunicationHub.getInstance().getContainer().create(ShareCreateObjectApi.class);
        return api != null ? api.createWheelLotteryShareController(activity, option, thumbData, callback) : null;
    }

    public static IGiftPackLinkShareController createGiftPackLinkShareController(Activity activity, ShareOption option) {
        ShareCreateObjectApi api = CommunicationHub.getInstance().getContainer().create(ShareCreateObjectApi.class);
        return api != null ? api.createGiftPackLinkShareController(activity, option) : null;
    }

    /**
     * Returns null instead of a dialog when no implementation exists, so a caller that shows the
     * result at once needs a null check.
     */
    public static Dialog createNoteFavoriteShareDialog(Activity activity, String filePath) {
        ShareCreateObjectApi api = CommunicationHub.getInstance().getContainer().create(ShareCreateObjectApi.class);
        return api != null ? api.createNoteFavoriteShareDialog(activity, filePath) : null;
    }
}
