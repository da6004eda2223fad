/*
 * Builds share controllers and a dialog for other components and returns them typed as interfaces
 * from the ui.share package, so callers compile against those interfaces instead of the concrete
 * classes. Every method builds a new object from its arguments and keeps no reference to it. The
 * provider holds no state, so repeated calls give independent controllers. The caller owns each
 * returned object and decides when to use it.
 */
package com.baidu.netdisk.share.component.provider;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.share.ui.controller.CardPrivacyShareController;
import com.baidu.netdisk.share.ui.controller.FileShareController;
import com.baidu.netdisk.share.ui.controller.GiftPackLinkShareController;
import com.baidu.netdisk.share.ui.controller.GroupLinkShareController;
import com.baidu.netdisk.share.ui.controller.SwanFileShareController;
import com.baidu.netdisk.share.ui.controller.SwanShareController;
import com.baidu.netdisk.share.ui.controller.WheelLotteryShareController;
import com.baidu.netdisk.share.ui.view.note.NoteFavoriteShareDialog;
import com.baidu.netdisk.ui.share.ICardPrivacyShareController;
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

@Provider(value = "com.baidu.netdisk.share.component.provider.ShareCreateObjectApi")
@Keep
public class ShareCreateObjectApi {
    /**
     * Builds the same controller type that ShareCommonApi.showShareDialog uses, but unlike that
     * method it does not call showShareDialog on it.
     */
    @CompApiMethod
    public IFileShareController createFileShareController(Activity activity, ShareOption shareOption, Handler handler, int share_from) {
        return new FileShareController(activity, shareOption, handler, share_from);
    }

    /**
     * This overload takes the paths as a raw byte array. The other overload takes no paths and
     * receives an IShareEmptyGroupLinkHelper instead.
     */
    @CompApiMethod
    public IGroupLinkShareController createGroupLinkShareController(Activity activity, ShareOption shareOption, byte[] paths, Handler handler, ShareInfoType type) {
        return new GroupLinkShareController(activity, shareOption, paths, handler, type);
    }

    @CompApiMethod
    public IGroupLinkShareController createGroupLinkShareController(Activity activity, ShareOption shareOption, final Handler handler, ShareInfoType type, IShareEmptyGroupLinkHelper helper) {
        return new GroupLinkShareController(activity, shareOption, handler, type, helper);
    }

    /**
     * The JSON object and the listener are handed to the controller unchanged, and the method
     * returns as soon as the controller is constructed.
     */
    @CompApiMethod
    public ISwanShareController createSwanShareController(Activity activity, ShareOption shareOption, String filePath, JSONObject json, IShareResult listener) {
        return new SwanShareController(activity, shareOption, filePath, json, listener);
    }

    /**
     * Takes the file list and a boolean array instead of a ShareOption, unlike the other
     * controller factories here.
     */
    @CompApiMethod
    public ISwanFileShareController createSwanFileShareController(Activity activity, ArrayList<CloudFile> fileArr, boolean[] isSetExtraCode, final Handler handler, IShareResult listener) {
        return new SwanFileShareController(activity, fileArr, isSetExtraCode, handler, listener);
    }

    /**
     * Unlike the file controller factory, it passes no Handler, only the share_from code.
     */
    @CompApiMethod
    public ICardPrivacyShareController createCardPrivacyShareController(Activity activity, ShareOption shareOption, int share_from) {
        return new CardPrivacyShareController(activity, shareOption, share_from);
    }

    @CompApiMethod
    public IWheelLotteryShareController createWheelLotteryShareController(Activity activity, ShareOption shareOption, String title, IShareResult listener) {
        return new WheelLotteryShareController(activity, shareOption, title, listener);
    }

    @CompApiMethod
    public IGiftPackLinkShareController createGiftPackLinkShareController(Activity activity, ShareOption shareOption) {
        return new GiftPackLinkShareController(activity, shareOption);
    }

    /**
     * Typed as android.app.Dialog, so callers see only the Dialog API.
     */
    @CompApiMethod
    public Dialog createNoteFavoriteShareDialog(Activity activity, String shareDir) {
        return new NoteFavoriteShareDialog(activity, shareDir);
    }

}
