/*
 * Shares a mini-app's MsgRichTextBean to QQ, QZone, Wx, WxQuan, Sina or the in-app conversation
 * picker. handleShareFile is the panel entry: it logs the chosen id against appKey, and also
 * against categoryInfo when that is given, then dispatches by id. singleShareByMediaType reaches
 * the same share methods from a media-type string without logging. Each share method checks that
 * the target app is installed and reports false through shareCallBack if it is not; otherwise it
 * hands the content off and reports true right away, before the target app returns any outcome.
 * The Wx friend path can send a mini-program card instead of a web link.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.AiAppsConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.component.caller.ActivityStartCaller;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.share.ui.view.ShareSinaActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.share.IShareResult;
import com.baidu.netdisk.ui.share.ISwanShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONObject;

public class SwanShareController extends BaseShareController implements ISwanShareController {

    private final String TAG = "SwanShareController";

    private MsgRichTextBean mRichText;

    /**
     * Identifies the mini-app in statistics and is the lookup key for a thumbnail override in the
     * AIAPPS server config.
     */
    private String appKey;

    /**
     * Optional; when it is non-null, its nid and bbashare_content values are logged with each
     * panel share.
     */
    private JSONObject categoryInfo;

    /**
     * Query keys read from the path parameter of the share URL, used to decide on and build a Wx
     * mini-program card.
     */
    private static final String KEY_SWAN_PATH ="path";
    private static final String KEY_WX_CARD ="isWxCard";
    private static final String KEY_WX_ORIGIN_ID ="wxOriginalId";
    private static final String KEY_WX_PROGRAM_TYPE ="miniprogramType";
    private static final String KEY_WX_MINI_PATH ="wxMiniPath";

    /**
     * The value that isWxCard must equal for the mini-program path to be taken.
     */
    private static final String SHARE_WX_PROGRAM ="1";

    public SwanShareController(Activity activity, @NonNull ShareOption option, String appKey, JSONObject categoryInfo,
                               IShareResult resultListener) {
        // No handler is passed to the base controller.
        super(activity, option, null, -1);

        mShareResultListener = resultListener;
        mRichText = option.mRichTextBean;
        this.appKey = appKey;
        this.categoryInfo = categoryInfo;
    }

    @Override
    public void handleShareFile(int shareInfoId, int from) {
        super.handleShareFile(shareInfoId, from);
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp(MConstantCaller.getAiappsShareChannel(),
                        appKey,
                        String.valueOf(shareInfoId));

        if (categoryInfo != null) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .recordOp(MConstantCaller.getAiappsActivitiesShare(),
                            categoryInfo.optString("nid"),
                            categoryInfo.optString("bbashare_content"),
                            String.valueOf(shareInfoId));
        }

        // Any id not listed here is reported to the listener as a failed share.
        switch (shareInfoId) {
            case 9:
                shareToQQ();
                break;

            case 10:
                shareToQQZone();
                break;

            case 4:
                shareToWx();
                break;

            case 5:
                shareToWxQuan();
                break;

            case 11:
                shareToSina();
                break;

            case 6:
                shareToFriends();
                break;

            default:
                shareCallBack(false);
                break;
        }
    }

    private void shareToFriends() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(MConstantCaller.getConversationActivity2ExtraRichText(), mRichText);
        // Tags the picker request with the mini-app origin. Success is reported as soon as the
        // picker opens, not when a conversation is chosen.
        bundle.putInt(MConstantCaller.getConversationActivity2ExtraFrom(), MConstantCaller.getConversationActivityFromAIAppsPage());
        ActivityStartCaller.openPickShareListActivity(mActivity, bundle, 0);
        shareCallBack(true);
    }

    private void shareToSina() {
        if (!WeiboShareHelper.isSinaInstalled(mActivity)) {
            ToastUtil2.showToast(R.string.story_share_sina_notinstall);
            shareCallBack(false);
            return;
        }

        // mWbTitle and mWbContent are passed in addition to the generic title, content, URL and
        // thumbnail.
        ShareSinaActivity.share(mActivity, mRichText.mWbTitle, mRichText.mWbContent,
                mRichText.mTitle, mRichText.mContent, mRichText.mUrl, mRichText.mThumbUrl);
        shareCallBack(true);
    }

    private void shareToWx() {
        if (!ShareManager2.getInstance().isWxInstalled()) {
            ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
            shareCallBack(false);
            return;
        }

        // needShareToWXMiniProgram both decides and sends: when it returns true, the mini-program
        // card has already gone out. Only a false result falls through to the plain web share.
        if (!needShareToWXMiniProgram(mRichText)) {
            ShareManager2.getInstance().shareWebToWx(mRichText.mTitle, mRichText.mContent,
                    mRichText.mUrl, "", mRichText.mThumbUrl);
        }

        shareCallBack(true);
    }

    private void shareToWxQuan() {
        if (!ShareManager2.getInstance().isWxInstalled()) {
            ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
            shareCallBack(false);
            return;
        }

        // Unlike shareToWx, no mini-program check is made here, so this always sends a web share.
        ShareManager2.getInstance().shareWebToWxQuan(mRichText.mTitle, mRichText.mContent,
                mRichText.mUrl, "", mRichText.mThumbUrl);
        shareCallBack(true);
    }

    private void shareToQQ() {
        if (!QqShareHelper.isQqInstalled(mActivity)) {
            ToastUtil2.showToast(R.string.story_share_qq_notinstall);
            shareCallBack(false);
            return;
        }

        // The listener only toasts the outcome. shareCallBack(true) below runs right after the
        // hand-off, before any of these callbacks fire.
        QqShareHelper qqHelper = new QqShareHelper();
        qqHelper.shareToQq(mActivity, mRichText.mTitle, mRichText.mContent, mRichText.mUrl,
                mRichText.mThumbUrl, new IUiListener() {

                    @Override
                    public void onComplete(Object response) {
                        ToastUtil2.showToast(mActivity.getString(R.string.share_qq_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtil2.showToast(mActivity.getString(R.string.share_qq_failed));
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil2.showToast(mActivity.getString(R.string.share_qq_canceld));
                    }
                }
        );
        shareCallBack(true);
    }

    private void shareToQQZone() {
        if (!QqShareHelper.isQqInstalled(mActivity)) {
            ToastUtil2.showToast(R.string.story_share_qq_notinstall);
            shareCallBack(false);
            return;
        }

        // Same flow as shareToQQ, aimed at QZone through shareToQZone.
        QqShareHelper qqHelper = new QqShareHelper();
        qqHelper.shareToQZone(mActivity, mRichText.mTitle, mRichText.mContent,
                mRichText.mUrl, mRichText.mThumbUrl, new IUiListener() {

                    @Override
                    public void onComplete(Object response) {
                        ToastUtil2.showToast(mActivity.getString(R.string.share_qq_success));
                    }

                    @Override
                    public void onError(UiError uiError) {
                        ToastUtil2.showToast(mActivity.getString(R.string.share_qq_failed));
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil2.showToast(mActivity.getString(R.string.share_qq_canceld));
                    }
                }
        );
        shareCallBack(true);
    }

    @Override
    public void singleShareByMediaType(String mediaType) {
        // Maps the media type to a local index, then dispatches on that index; these indices are
        // separate from the panel ids used in handleShareFile. For example, weixin_friend gives 2
        // and calls shareToWx, while an unknown string leaves -1 and reaches the default. A null
        // mediaType throws NullPointerException at the string switch.
        int shareId = -1;
        switch (mediaType) {
            case "qqfriend":
                shareId = 0;
                break;

            case "qqdenglu":
                shareId = 1;
                break;

            case "weixin_friend":
                shareId = 2;
                break;

            case "weixin_timeline":
                shareId = 3;
                break;

            case "sinaweibo":
                shareId = 4;
                break;

            default:
                break;
        }

        switch (shareId) {
            case 0:
                shareToQQ();
                break;

            case 1:
                shareToQQZone();
                break;

            case 2:
                shareToWx();
                break;

            case 3:
                shareToWxQuan();
                break;

            case 4:
                shareToSina();
                break;

            default:
                // An unsupported media type gets a toast and a failed result, and no statistics
                // are logged on this path.
                ToastUtil2.showToast("暂不支持");
                shareCallBack(false);
                break;
        }
    }

    /**
     * Returns true only when it has sent a mini-program card. Example: an mUrl ending in
     * ?path=%2Fpages%2Fa%3FisWxCard%3D1%26wxMiniPath%3Dp yields the path
     * /pages/a?isWxCard=1&wxMiniPath=p, which is parsed again. Since isWxCard is 1, the card is
     * sent with wxMiniPath p and the whole path string. A missing path, an isWxCard other than 1,
     * or any exception, including one from the send itself, returns false so the caller falls back
     * to a web share.
     */
    private boolean needShareToWXMiniProgram(MsgRichTextBean richText) {

        if (richText == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(richText.mUrl);
            // 获取小程序参数
            String jsonStr = uri.getQueryParameter(KEY_SWAN_PATH);

            if (TextUtils.isEmpty(jsonStr)) {
                return false;
            }

            Uri mUri = Uri.parse(jsonStr);
            String isWxCard = mUri.getQueryParameter(KEY_WX_CARD) ;

            // 判断是否需要分享小程序
            if (!TextUtils.equals(SHARE_WX_PROGRAM, isWxCard)) {
                return false;
            }
            // 获取小程序参数
            String miniprogramType = mUri.getQueryParameter(KEY_WX_PROGRAM_TYPE);
            // 获取微信小程序原始id
            String wxOriginalId = mUri.getQueryParameter(KEY_WX_ORIGIN_ID);
            // 获取小程序页面路径
            String wxMiniPath1 = mUri.getQueryParameter(KEY_WX_MINI_PATH);
            // A missing wxMiniPath becomes an empty string instead of null.
            String wxMiniPath = TextUtils.isEmpty(wxMiniPath1) ? "" : wxMiniPath1;
            // 设置缩略图
            try {
                // Looks up a per-app thumbnail in the AIAPPS server config, read as a flat
                // string-to-string JSON map keyed by appKey. A value found here overwrites
                // mThumbUrl on the shared rich text, so later shares from this controller use it
                // too. Any failure in this lookup is logged and the existing thumbnail is kept.
                AiAppsConfig configString = new AiAppsConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.AIAPPS));

                Map<String, String> map = new Gson().fromJson(configString.configJson, new TypeToken<Map<String, String>>() {
                }.getType());

                String s = map.get(this.appKey);
                if (!TextUtils.isEmpty(s)) {
                    richText.mThumbUrl = s;
                }
            } catch (Exception e) {
                Logger2.e(TAG, e.getMessage(), e);
            }

            Logger2.d(TAG, "need share to sm:" + wxOriginalId + " programType:" + miniprogramType);
            ShareManager2.getInstance().shareToWxMiniProgram(richText.mTitle,
                    richText.mContent, wxMiniPath,
                    jsonStr, richText.mThumbUrl, false, wxOriginalId,
                    miniprogramType);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
            return false;
        }
        return true;
    }
}
