/*
 * Declares factory calls into the share component that build share controllers and one dialog.
 * Each takes an Activity and returns an interface or platform type, so callers work only through
 * those types. Most take a ShareOption, and several take an IShareResult or a Handler to receive
 * outcomes. The @Caller string names the provider class.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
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

@Caller("com.baidu.netdisk.share.component.provider.ShareCreateObjectApi")
@Keep
public interface ShareCreateObjectApi {
    /**
     * A JSON object and a file path are passed along with the ShareOption and the IShareResult.
     */
    @CompApiMethod
    ISwanShareController createSwanShareController(Activity activity, ShareOption shareOption, String filepath, JSONObject jsonObject, IShareResult shareResult);

    @CompApiMethod
    IFileShareController createFileShareController(Activity activity, ShareOption option, Handler handler, int fromFm);

    /**
     * This createGroupLinkShareController overload takes image bytes before the Handler. The next
     * overload drops the bytes and adds an IShareEmptyGroupLinkHelper at the end.
     */
    @CompApiMethod
    IGroupLinkShareController createGroupLinkShareController(Activity activity, ShareOption option, byte[] imgData, Handler handler, ShareInfoType infoType);

    @CompApiMethod
    IGroupLinkShareController createGroupLinkShareController(Activity activity, ShareOption option, Handler handler, ShareInfoType infoType, IShareEmptyGroupLinkHelper emptyGroupLinkHelper);

    /**
     * A boolean array is passed alongside the CloudFile list, together with a Handler and an
     * IShareResult.
     */
    @CompApiMethod
    ISwanFileShareController createSwanFileShareController(Activity activity, ArrayList<CloudFile> files, boolean[] folderFlags, Handler handler, IShareResult shareResult);

    /**
     * Returns a platform Dialog, not a controller interface, built from a content String.
     */
    @CompApiMethod
    Dialog createNoteFavoriteShareDialog(Activity activity, String content);

    @CompApiMethod
    IWheelLotteryShareController createWheelLotteryShareController(Activity activity, ShareOption shareOption, String filepath, IShareResult shareResult);

    /**
     * An int event type is passed in place of a Handler or result callback.
     */
    @CompApiMethod
    ICardPrivacyShareController createCardPrivacyShareController(Activity activity, ShareOption shareOption, int eventType);

    /**
     * Takes only the Activity and the ShareOption.
     */
    @CompApiMethod
    IGiftPackLinkShareController createGiftPackLinkShareController(Activity activity, ShareOption shareOption);
}
