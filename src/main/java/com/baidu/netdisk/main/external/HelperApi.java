/*
 * Exposes helper routines to other components through methods marked @CompApiMethod: device and
 * theme identifiers, Intents for in-app screens, share dialogs, and a document preview launcher.
 * Callers pass plain values or JSON, and the methods turn them into Intent extras, CloudFile or
 * MsgRichTextBean objects before handing off to the app's own helpers. The class keeps no state,
 * so the methods can be called in any order. getPMallLaunchIntent builds on the extras from
 * getTradeInitIntent. Several getters return the fixed extra keys and values that the Intent
 * builders and result checks rely on.
 */
package com.baidu.netdisk.main.external;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.ui.imgloader.util.CuidUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.ui.timeline.SwanPickTimelineActivity;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams;
import com.baidu.netdisk.kernel.util.crypto.EncryptionUtils;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.ShareCreateFacade;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.ui.aiapps.wps.WPSPreviewUtils;
import com.baidu.netdisk.ui.aiapps.wps.WPSWebViewActivity;
import com.baidu.netdisk.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.share.ISwanShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.util.AppInstallHelper;
import com.baidu.netdisk.zxing.CaptureActivity;
import com.baidu.sofire.ac.FH;
import com.bralatec.themeskin.SkinUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facade for simple routines
 */
@Keep
@Provider("com.baidu.netdisk.main.external.HelperApi")
public class HelperApi {
    @CompApiMethod
    public String getCUID(Context context) {
        return CuidUtils.getCUID(context);
    }

    @CompApiMethod
    public String getZid() {
        return FH.gz(BaseApplication.getContext());
    }

    @CompApiMethod
    public String getSkinTheme(Context context) {
        return SkinUtils.getSkinTheme(context);
    }

    @CompApiMethod
    public static Intent getTradeInitIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("devuid", AppConstants.DEVUID);
        intent.putExtra("channel", RequestCommonParams.getChannel());

        intent.putExtra("rc4key", EncryptionUtils.getRc4Key());
        intent.putExtra("version", AppConstants.APP_VERSION);
        intent.putExtra("User-Agent", RequestCommonParams.getUserAgent());

        // Each account extra calls getAccountInfo() again rather than keeping one result, so every
        // field reflects the account at the moment it is read.
        intent.putExtra("BDUSS", AccountUtils.getAccountInfo().getBduss());
        intent.putExtra("STOKEN", AccountUtils.getAccountInfo().getStoken());
        intent.putExtra("UID", AccountUtils.getAccountInfo().getUid());
        intent.putExtra("AVATAR_URL", AccountUtils.getAccountInfo().getCloudAvatarURL());
        intent.putExtra("NAME", AccountUtils.getAccountInfo().getDisplayName());
        intent.putExtra("VIP", AccountUtils.getAccountInfo().getLevel());
        intent.putExtra("OSTYPE", AccountUtils.getAccountInfo().getOsType());

        // The paths are resolved against the application context, so they do not depend on which
        // Activity or Service the caller passed in.
        intent.putExtra("PLAY_SDK_SO_PATH", AppInstallHelper.getInstance().getPlaySdkSoPath(context.getApplicationContext()));
        intent.putExtra("PLAY_SDK_SO_CORE_PATH", AppInstallHelper.getInstance().getPlaySdkSoCorePath(context.getApplicationContext()));
        intent.putExtra("PLAY_SDK_AK", "YOUR_PLAY_SDK_AK");
        intent.putExtra("PLAY_SDK_SK", "YOUR_PLAY_SDK_SK");
        return intent;
    }

    @CompApiMethod
    public Intent getCaptureActivityIntent(Context context) {
        return new Intent(context, CaptureActivity.class);
    }

    @CompApiMethod
    public Intent getSwanPickTimelineActivityIntent(Context context, int limitCount) {
        Intent intent = new Intent(context, SwanPickTimelineActivity.class);
        intent.putExtra("limit_count", limitCount);
        return intent;
    }

    @CompApiMethod
    public void startSwanImagePreviewActivity(Context context, String[] paths, int position) {
        // The array is copied into a mutable ArrayList before it is handed to the preview helper;
        // a null paths array makes Arrays.asList throw NullPointerException.
        new OpenImageHelper().openSwanImagePreview(context, position, new ArrayList<String>(Arrays.asList(paths)));
    }

    @CompApiMethod
    public Intent getConversationActivityIntent(Context context, int from, String title, String avatarUrl, Uri data) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_from", from);
        bundle.putString("extra_title", title);
        bundle.putString("extra_to_avatar_url", avatarUrl);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setData(data);
        intent.putExtras(bundle);
        return intent;
    }

    @CompApiMethod
    public Uri cloudP2PContractBuildDetailUri(long orderId, String stepId) {
        return CloudP2PContract.ConversationMessagesContract.buildDetailUri(orderId, stepId);
    }

    @CompApiMethod
    public Intent getWPSWebViewActivityIntent(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        Intent intent = new Intent(context, WPSWebViewActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @CompApiMethod
    public String getWPSHomeUrl() {
        return WPSPreviewUtils.getHomeUrl();
    }

    @CompApiMethod
    public Intent getRichMediaActivityIntent(Context context, String url, int backValue) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        // The back value is stored under the base web view's finish-to-other-page key;
        // getRichMediaActivityFinishBackValue supplies 4 as one such value.
        bundle.putInt("com.baidu.netdisk.ui.webview.BaseWebViewActivity.FINISH_TO_OTHER_PAGE", backValue);
        Intent intent = new Intent(context, RichMediaActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @CompApiMethod
    public void getUserInfo(Context context, ResultReceiver resultReceiver, long[] toUidList, boolean isRefresh) {
        CloudP2PGroupService.getUserInfo(context, resultReceiver, toUidList, isRefresh);
    }

    @CompApiMethod
    public Intent getShareLinkIntent(Activity activity, String url) {
        return ShareLinkActivity.getstartShareLinkIntent(activity, url);
    }

    @CompApiMethod
    public boolean isShareLinkResultDelete(Intent data) {
        if (null == data) {
            return false;
        }
        return 1 == data.getIntExtra("extra_share_error_code", 0);
    }

    @CompApiMethod
    public boolean isShareLinkResultNoSpace(Intent data) {
        if (null == data) {
            return false;
        }
        return 3 == data.getIntExtra("extra_share_error_code", 0);
    }

    @CompApiMethod
    public boolean showSwanFileShareDialog(Activity activity, ArrayList<JSONObject> swanFiles, boolean[] options, Handler handler, final IShareResult resultListener) {
        if (CollectionUtils.isNotEmpty(swanFiles)) {
            ArrayList<CloudFile> cloudFiles = new ArrayList<>();
            for (JSONObject swanFile : swanFiles) {
                try {
                    CloudFile cloudFile = new CloudFile();
                    cloudFile.id = swanFile.optLong("fsid");
                    cloudFile.path = swanFile.optString("path");
                    cloudFile.filename = swanFile.optString("name");
                    cloudFile.category = swanFile.optInt("category");
                    cloudFiles.add(cloudFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Guards the case where every entry failed, so no dialog is opened with nothing to
            // share.
            if (CollectionUtils.isEmpty(cloudFiles)) {
                return false;
            }
            // The internal share callback is adapted to the caller's IShareResult, passing on only
            // the boolean and dropping the response JSON; a null listener just ignores the result.
            ShareCreateFacade.createSwanFileShareController(activity, cloudFiles, options, handler, new com.baidu.netdisk.ui.share.IShareResult() {
                @Override
                public void onShareResult(boolean result, JSONObject response) {
                    if (null != resultListener) {
                        resultListener.shareResult(result);
                    }

                }
            }).showShareDialog();
            return true;
        }
        return false;
    }

    @CompApiMethod
    public boolean showSwanShareDialog(Activity activity, String dataType, JSONObject richText, JSONObject shareParams, String shareType, final IShareResult resultListener) {
        MsgRichTextBean richTextBean = new MsgRichTextBean();
        if (null == richText) {
            return false;
        }
        richTextBean.mTitle = richText.optString("title");
        richTextBean.mContent = richText.optString("content");
        richTextBean.mThumbUrl = richText.optString("imageUrl");
        richTextBean.mUrl = richText.optString("linkUrl");
        ShareOption.Builder builder = new ShareOption.Builder(activity, 1);
        ISwanShareController shareController = ShareCreateFacade.createSwanShareController(activity, builder.setShareToWeixin().setShareToWxQuan().setShareToQq()
                        .setShareToQqZone().setShareToSina().setShareToFriends().setShowPrivate(false).withRichTextBean(richTextBean).setShowDialog(true).build(),
                dataType, shareParams, new com.baidu.netdisk.ui.share.IShareResult() {
                    @Override
                    public void onShareResult(boolean result, JSONObject response) {
                        if (null != resultListener) {
                            resultListener.shareResult(result);
                        }
                    }
                });
        if (TextUtils.isEmpty(shareType)) {
            shareController.showShareDialog();
        } else {
            shareController.singleShareByMediaType(shareType);
        }
        return true;
    }

    @CompApiMethod
    public boolean isWpsAppKey(String appKey) {
        return WPSPreviewUtils.isAppKey(appKey);
    }

    @CompApiMethod
    public boolean openWpsPreview(Activity activity, JSONObject file) {
        if (null == file) {
            return false;
        }
        long fsId = file.optLong("fs_id");
        long size = file.optLong("size");
        String path = file.optString("path");
        String md5 = file.optString("md5");

        if (!WPSPreviewUtils.canPreview(path, size)) {
            return false;
        }
        String fileName = FileNameUtils.getFileName(path);
        WPSPreviewUtils.WPSType wpsType = WPSPreviewUtils.getWpsType(fileName);
        if (wpsType == null) {
            return false;
        }
        CloudFile cloudFile = new CloudFile();
        cloudFile.id = fsId;
        cloudFile.path = path;
        cloudFile.filename = fileName;
        cloudFile.size = size;
        cloudFile.md5 = md5;
        WPSWebViewActivity.startActivity(activity, WPSPreviewUtils.getPreviewUrl(wpsType, path), cloudFile);
        return true;
    }

    @CompApiMethod
    public Intent getPMallLaunchIntent(Activity activity, String jumpUrl) {
        // Starts from the same extras as getTradeInitIntent, then targets a launcher activity by
        // explicit package and class name; jumpUrl becomes the Intent data.
        Intent intent = getTradeInitIntent(activity);
        intent.setComponent(new ComponentName("com.baidu.netdisk", "com.baidu.netdisk.tradeplatform.launch.LauncherActivity"));
        intent.setData(Uri.parse(jumpUrl));
        return intent;
    }

    @CompApiMethod
    public boolean canInternetAudioPlay() {
        // Falls back to false when the config key has never been written.
        return ConfigPreferences.getInstance().getBoolean("key_use_internet_audio_play", false);
    }

    @CompApiMethod
    public String getConversationActivityExtraFrom() {
        return "extra_from";
    }

    @CompApiMethod
    public int getConversationActivityExtraFromAiApps() {
        return 1001;
    }

    @CompApiMethod
    public int getRichMediaActivityFinishBackValue() {
        return 4;
    }

    @CompApiMethod
    public String getZxingScanResult(Context context) {
        return "SCAN_RESULT";
    }

    @CompApiMethod
    public String getZxingScanResultFormat(Context context) {
        return "SCAN_RESULT_FORMAT";
    }
}
