package com.baidu.netdisk.bdreader.main.caller;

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

/**
 * 分享组件提供的对象创建API
 */
@Caller("com.baidu.netdisk.share.component.provider.ShareCreateObjectApi")
@Keep
public interface ShareCreateObjectApi {

    /**
     * create transfer component provide file share controller<br/>
     * <br/>
     * note:<br/>
     * it will entry batch share fragment in netdisk，then use its
     *
     * @param hostActivity  the activity who want to start file share controller
     * @param shareInfoType the share type
     * @param resultReceiver result receiver(do not support for entry batch share fragment in netdisk)
     * @param entryFrom     entry from
     * @return {@link IFileShareController}
     */
    @CompApiMethod
    IFileShareController createFileShareController(Activity hostActivity,
            ShareOption shareInfoType, Handler resultReceiver, int entryFrom);

    /**
     * create share controller for wheel lottery entrance<br/>
     * <br/>
     * all you need is:<br/>
     * 1.get an instance  <br/>
     * 2.set event callback  <br/>
     * 3.set image bitmap  <br/>
     * 4.then call startShare() method, all other things will do for you, includes record the task, and so on.
     *
     * @param hostActivity  the activity
     * @param shareInfoType the share info
     * @param activityId    the activity id
     * @param callback      event callback
     * @return {@link IWheelLotteryShareController}
     */
    @CompApiMethod
    IWheelLotteryShareController createWheelLotteryShareController(Activity hostActivity,
            ShareOption shareInfoType, String activityId, IShareResult callback);

    /**
     * create share controller for gift pack link entrance<br/>
     *
     * @param hostActivity  the activity
     * @param shareInfoType the share info
     * @return {@link IGiftPackLinkShareController}
     */
    @CompApiMethod
    IGiftPackLinkShareController createGiftPackLinkShareController(Activity hostActivity,
            ShareOption shareInfoType);

    /**
     * create group link share controller<br/>
     * <br/>
     * this type of share, contain thumb url<br/>
     * <br/>
     * call method below:<br/>
     * {@link #createGroupLinkShareController(Activity, ShareOption, Handler, ShareInfoType,
     * IShareEmptyGroupLinkHelper)}
     *
     * @param hostActivity  host activity
     * @param shareInfoType share info
     * @param thumbBytes    thumb bytes
     * @param callback      callback
     * @param infoType      share info type
     * @return IGroupLinkShareController instance
     */
    @CompApiMethod
    IGroupLinkShareController createGroupLinkShareController(Activity hostActivity,
            ShareOption shareInfoType, byte[] thumbBytes, Handler callback,
            ShareInfoType infoType);

    /**
     * this type of share, without thumb url<br/>
     * <br/>
     * all you need is:<br/>
     * 1.get an instance  <br/>
     * 2.set event callback <br/>
     * 3.the share template desc will pull in the background, so listen onFetchTemplateDescEnd. <br/>
     * 3.if you want to set thumb bytes, you can call setThumbBytes <br/>
     * 4.then call startShare() method, all other things will do for you, includes share image check, upload image, and so on.
     *
     * @param hostActivity  host activity
     * @param shareInfoType share info
     * @param callback      callback
     * @param infoType      share info type
     * @param helper        empty helper, this work include how to upload, create, get image url, and so on.
     * @return IGroupLinkShareController instance
     */
    @CompApiMethod
    IGroupLinkShareController createGroupLinkShareController(Activity hostActivity,
            ShareOption shareInfoType, Handler callback, ShareInfoType infoType,
            IShareEmptyGroupLinkHelper helper);

    /**
     * create swan file share controller
     *
     * @param hostActivity  host activity
     * @param files         files
     * @param isBaiduFiles  is files already exist in netdisk
     * @param callback      callback
     * @param shareResult   share result
     * @return ISwanFileShareController instance
     */
    @CompApiMethod
    ISwanFileShareController createSwanFileShareController(Activity hostActivity,
            ArrayList<CloudFile> files, boolean[] isBaiduFiles, Handler callback,
            IShareResult shareResult);

    /**
     * create swan share controller
     *
     * @param hostActivity    host activity
     * @param shareOptionType share options, see {@link ShareOption}
     * @param swanAppKey      mini program app id
     * @param params          share params
     * @param shareResult     share result
     * @return ISwanShareController instance
     */
    @CompApiMethod
    ISwanShareController createSwanShareController(Activity hostActivity,
            ShareOption shareOptionType, String swanAppKey, JSONObject params,
            IShareResult shareResult);

    /**
     * create note favorite share dialog
     *
     * @param activity activity
     * @param url      url
     * @return Dialog
     */
    @CompApiMethod
    Dialog createNoteFavoriteShareDialog(Activity activity, String url);

    /**
     * create card privacy share controller
     *
     * @param hostActivity  host activity
     * @param shareInfoType shareInfoType
     * @param entry         entry type
     * @return the controller
     */
    @CompApiMethod
    ICardPrivacyShareController createCardPrivacyShareController(Activity hostActivity,
            ShareOption shareInfoType, int entry);
}
