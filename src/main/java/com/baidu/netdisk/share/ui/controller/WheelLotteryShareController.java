/*
 * Runs the share panel for a wheel-lottery page: handleShareFile takes the chosen entry, checks
 * that the target app is installed, resets the rich-text bean to its original links, tags both
 * links with a shareTo parameter for that target, and starts the share. Every target except other
 * apps then reports its channel name to the result listener through callBack and records a launch
 * statistic. For targets that confirm later, a local broadcast receiver is registered before the
 * share; it records the success statistics when the confirmation arrives and then unregisters
 * itself. Copy link records its success at once, and other apps record it in launchShareApp.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.WechatShareConfig;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.component.caller.ActivityStartCaller;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.share.ui.view.ShareQQActivity;
import com.baidu.netdisk.share.ui.view.ShareSinaActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.share.IShareResult;
import com.baidu.netdisk.ui.share.IWheelLotteryShareController;
import com.baidu.netdisk.ui.share.ShareInfoType;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper;
import com.baidu.netdisk.util.share.wechat.ShareManager2;

import java.util.List;

import org.json.JSONObject;

public class WheelLotteryShareController extends BaseShareController implements IWheelLotteryShareController {

    private static final String TAG = "WheelLotteryShareController";
    /**
     * Key under which the chosen channel name is written into mResultJson.
     */
    private static final String SHARE_TO = "shareto";
    private static final String SHARE_PARAM = "shareTo=";
    /**
     * Channel names sent to the result listener under the shareto key; each branch of
     * handleShareFile except other apps passes one of these to callBack.
     */
    private static final String QQ_FRIEND = "qq";
    private static final String QQ_ZONE = "qq_zone";
    private static final String WX_SESSION = "wx";
    private static final String WX_TIMELINE = "wx_timeline";
    private static final String P2P = "pan_friend";
    private static final String OTHERS = "other_app";
    private static final String COPYLINK = "copy_url";
    private static final String SINA = "weibo";

    /**
     * Query parameters that appendShareTo adds to both links; each target uses its own, e.g. the
     * WeChat session share gets shareTo=wx_session.
     */
    private static final String SHARE_PARAM_TO_QQ_FRIEND = "shareTo=to_qq_friend";
    private static final String SHARE_PARAM_TO_QQ_ZONE = "shareTo=to_qq_zone";
    private static final String SHARE_PARAM_TO_WX_SESSION = "shareTo=wx_session";
    private static final String SHARE_PARAM_TO_WX_TIMELINE = "shareTo=wx_timeline";
    private static final String SHARE_PARAM_TO_P2P = "shareTo=p2p";
    private static final String SHARE_PARAM_TO_OTHERS = "shareTo=others";
    private static final String SHARE_PARAM_TO_COPYLINK = "shareTo=copylink";
    private static final String SHARE_PARAM_TO_SINA = "shareTo=to_sina";

    /**
     * Bean taken from the share option and changed in place on every share, so between shares its
     * links still carry the last target's parameter.
     */
    private MsgRichTextBean mRichText;
    private Activity mActivity;
    private String mFromId;
    /**
     * Reused across shares: each callBack overwrites its shareto key before handing the object on.
     */
    private JSONObject mResultJson = new JSONObject();
    /**
     * Links as given at construction, used to restore the bean before each share.
     */
    private String mOriginUrl;
    private String mOriginCopyLink;

    /**
     * One receiver instance serves every platform; each register method adds it with that
     * platform's filter, and onReceive removes it after any delivery.
     */
    private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This is recorded for every action delivered except the QQ and Sina failure
            // actions registered below. Only the success actions get a per-platform record.
            String received = intent != null ? intent.getAction() : null;
            // A null intent yields a null action, which matches no failure action, so
            // wap_launch_share_success is still recorded; only the per-platform branch below is
            // skipped.
            if (!"com.baidu.netdisk.ACTION_QQ_FRIEND_SHARE_FAILED".equals(received)
                    && !"com.baidu.netdisk.ACTION_QQ_ZONE_SHARE_FAILED".equals(received)
                    && !"com.baidu.netdisk.ACTION_SINA_SHARE_FAILED".equals(received)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_success", mFromId);
            }

            if (intent != null) {
                String action = intent.getAction();
                // The P2P action name comes from MConstantCaller, the same source
                // registerP2PShareBroadcast uses for its filter.
                if (MConstantCaller.getConversationActivityActionCloudP2PShareTextSuccess().equals(action)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "activity_share_success_p2p", mFromId);
                } else if ("com.baidu.netdisk.ACTION_WX_SHARE_SUCCESS".equals(action)) {
                    // 2.分享成功到微信
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "activity_share_success_weixin", mFromId);
                } else if ("com.baidu.netdisk.ACTION_QQ_FRIEND_SHARE_SUCCESS".equals(action)) {
                    // 2.分享成功到QQ好友
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "activity_share_success_qq_friend", mFromId);
                } else if ("com.baidu.netdisk.ACTION_QQ_ZONE_SHARE_SUCCESS".equals(action)) {
                    // 2.分享成功到QQ空间
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "activity_share_success_qq_zone", mFromId);
                } else if ("com.baidu.netdisk.ACTION_SINA_SHARE_SUCCESS".equals(action)) {
                    // 2.分享成功到新浪微博
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "activity_share_success_sina", mFromId);
                }
            }

            // Also runs when the activity is finishing, so the receiver never stays registered.
            unRegisterShareBroadcast(mActivity);
        }
    };

    /**
     * Takes the rich-text bean from shareOption and copies its URL and copy link before any share
     * can change them; a null shareOption or bean throws here. The base is given null and -1 for
     * its other arguments.
     */
    public WheelLotteryShareController(Activity activity, ShareOption shareOption, String fromId,
            IShareResult shareResultListener) {
        super(activity, shareOption, null, -1);
        mActivity = activity;
        mRichText = shareOption.mRichTextBean;
        mOriginUrl = mRichText.mUrl;
        mOriginCopyLink = mRichText.mCopyLink;
        mFromId = fromId;
        setShareInfoType(ShareInfoType.WHEEL_LOTTERY);
        mShareResultListener = shareResultListener;
    }

    /**
     * The base handler runs first for every entry, even when the target app is missing; a missing
     * WeChat, QQ or Weibo app only shows a toast and leaves the bean and listener untouched. An
     * entry outside the listed values still sets mNowShareFrom and resets the links, then does
     * nothing else.
     */
    @Override
    public void handleShareFile(int entry, int position) {
        super.handleShareFile(entry, position);
        // entry: 2 copy link, 3 other apps, 4 WeChat session, 5 WeChat timeline,
        // 6 netdisk friends, 9 QQ friend, 10 QQ zone, 11 Sina Weibo
        if ((entry == 4 || entry == 5)
                && !ShareManager2.getInstance().isWechatInstalled()) {
            ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
        } else if ((entry == 9 || entry == 10)
                && !QqShareHelper.isQQInstalled(mActivity)) {
            ToastUtil2.showToast(R.string.story_share_qq_notinstall);
        } else if (entry == 11 &&
                !WeiboShareHelper.isWeiboInstalled(mActivity)) {
            ToastUtil2.showToast(R.string.story_share_sina_notinstall);
        } else {
            this.mNowShareFrom = position;
            mRichText.mUrl = mOriginUrl;
            mRichText.mCopyLink = mOriginCopyLink;

            // callBack reports pan_friend as soon as the picker opens; the confirmed success is
            // recorded later by the receiver.
            if (entry == 6) {
                registerP2PShareBroadcast(mActivity);
                Bundle bundle = new Bundle();
                // appendShareTo writes back into the shared bean, which is reset to the original
                // links before each share, so every share carries only its own parameter.
                mRichText.mUrl = appendShareTo(mRichText.mUrl, SHARE_PARAM_TO_P2P);
                mRichText.mCopyLink = appendShareTo(mRichText.mCopyLink, SHARE_PARAM_TO_P2P);

                bundle.putParcelable(MConstantCaller.getConversationActivity2ExtraRichText(),
                        mRichText);
                ActivityStartCaller.openPickShareListActivity(mActivity, bundle, 0);
                callBack(true, P2P);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_to_friends", mFromId);
            } else if (entry == 2) {
                // No receiver is registered for copy link, so the launch, generic success and
                // per-platform success records are all written right here.
                mRichText.mUrl = appendShareTo(mRichText.mUrl, SHARE_PARAM_TO_COPYLINK);
                mRichText.mCopyLink = appendShareTo(mRichText.mCopyLink, SHARE_PARAM_TO_COPYLINK);

                // The clipboard gets the copy link, not the share URL; e.g. a copy link ending in
                // ?k=1 becomes ...?k=1&shareTo=copylink.
                ClipboardTextUtils.copyToClipboard(mRichText.mCopyLink,
                        mActivity.getApplicationContext());
                ToastUtil2.showToast(R.string.copy_link_success);
                callBack(true, COPYLINK);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_copy_link", mFromId);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_success", mFromId);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "activity_share_success_copy_link", mFromId);
            } else if (entry == 4) {
                // Session share goes through shareWeChatType, which picks the shareWebPage form
                // from the bean's mWechatShareType and the server config.
                registerWXShareBroadcast(mActivity);
                mRichText.mUrl = appendShareTo(mRichText.mUrl, SHARE_PARAM_TO_WX_SESSION);
                mRichText.mCopyLink = appendShareTo(mRichText.mCopyLink, SHARE_PARAM_TO_WX_SESSION);

                shareWeChatType(mRichText.mWechatShareType);
                callBack(true, WX_SESSION);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_to_weixin", mFromId);
            } else if (entry == 5) {
                registerWXShareBroadcast(mActivity);
                mRichText.mUrl = appendShareTo(mRichText.mUrl, SHARE_PARAM_TO_WX_TIMELINE);
                mRichText.mCopyLink = appendShareTo(mRichText.mCopyLink, SHARE_PARAM_TO_WX_TIMELINE);

                // Timeline makes the same call as the "1" branch of shareWeChatType except that
                // its sixth argument is true instead of false; neither the server config nor
                // mWechatShareType is consulted.
                ShareManager2.getInstance().shareWebPage(mRichText.mUrl, mRichText.mTitle,
                        mRichText.mContent, mRichText.mThumbUrl, mRichText.mPath, true,
                        mProgressDialogListener, true, null, null);
                callBack(true, WX_TIMELINE);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_to_weixin_quan", mFromId);
            } else if (entry == 3) {
                // Other apps registers no receiver and makes no callBack; the chooser is built
                // from getShareAppListInfo, given the MIME type, action, the two activity names
                // below and the tagged copy link as text, and the success records are written in
                // launchShareApp.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String filterArrayActivities[] = new String[]{"com.baidu.netdisk.ui.EnterShareFileActivity",
                        "com.baidu.netdisk.p2pshare.ui.ReceiverP2PShareFileActivity"};
                String mimeType = "text/plain";
                String action = Intent.ACTION_SEND;
                String textStr = null;
                mRichText.mUrl = appendShareTo(mRichText.mUrl, SHARE_PARAM_TO_OTHERS);
                mRichText.mCopyLink = appendShareTo(mRichText.mCopyLink, SHARE_PARAM_TO_OTHERS);

                textStr = mRichText.mCopyLink;

                List<ShareAppInfo> shareApps = getShareAppListInfo(mActivity.getApplicationContext(),
                        mimeType, action, filterArrayActivities, textStr, mRichText.mContent);
                buildAppChooseDialog(R.string.choose_app_dialog_title, shareApps, intent);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_to_others", mFromId);
            } else if (entry == 9) {
                // QQ friend shares the tagged URL, not the copy link, with the bean's title,
                // content and thumbnail.
                registerQQFriendShareBroadcast(mActivity);
                mRichText.mUrl = appendShareTo(mRichText.mUrl, SHARE_PARAM_TO_QQ_FRIEND);
                mRichText.mCopyLink = appendShareTo(mRichText.mCopyLink, SHARE_PARAM_TO_QQ_FRIEND);

                ShareQQActivity.shareQQ(mActivity, mRichText.mTitle, mRichText.mContent,
                        mRichText.mUrl, mRichText.mThumbUrl);
                callBack(true, QQ_FRIEND);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_to_qq_friend", mFromId);
            } else if (entry == 10) {
                // Same as QQ friend but through shareToQzone, with its own receiver filter and
                // shareTo value.
                registerQQZoneShareBroadcast(mActivity);
                mRichText.mUrl = appendShareTo(mRichText.mUrl, SHARE_PARAM_TO_QQ_ZONE);
                mRichText.mCopyLink = appendShareTo(mRichText.mCopyLink, SHARE_PARAM_TO_QQ_ZONE);

                ShareQQActivity.shareToQzone(mActivity, mRichText.mTitle, mRichText.mContent,
                        mRichText.mUrl, mRichText.mThumbUrl);
                callBack(true, QQ_ZONE);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_to_qq_zone", mFromId);
            } else if (entry == 11) {
                registerSinaShareBroadcast(mActivity);
                mRichText.mUrl = appendShareTo(mRichText.mUrl, SHARE_PARAM_TO_SINA);
                mRichText.mCopyLink = appendShareTo(mRichText.mCopyLink, SHARE_PARAM_TO_SINA);

                // Weibo gets the Weibo-specific title and content as well as the general ones.
                ShareSinaActivity.share(mActivity, mRichText.mWbTitle,
                        mRichText.mWbContent, mRichText.mTitle, mRichText.mContent, mRichText.mUrl,
                        mRichText.mThumbUrl);
                callBack(true, SINA);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "wap_launch_share_to_sina", mFromId);
            }
        }
    }

    /**
     * Writes the channel into the shared mResultJson and hands it to the base shareCallBack; a
     * failing put is only logged and shareCallBack still runs with whatever the object held,
     * possibly the previous channel. Every caller passes true for needCallBack.
     */
    private void callBack(boolean needCallBack, String shareTo) {
        try {
            mResultJson.put(SHARE_TO, shareTo);
        } catch (Exception e) {
            Logger2.d(TAG, e.toString());
        }
        shareCallBack(needCallBack, mResultJson);
    }

    /**
     * After the base class launches the chosen package, records both the generic and the
     * other-apps success; nothing here checks whether the target app completed the share.
     */
    @Override
    protected void launchShareApp(String packageName, Intent intent) {
        super.launchShareApp(packageName, intent);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "wap_launch_share_success", mFromId);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "activity_share_success_others",
                mFromId
        );
    }

    /**
     * Chooses between two shareWebPage forms: one with the eighth argument true and no WeChat id
     * or type, one with it false plus the bean's mWechatId and mWechatType. A bean type of "1"
     * picks the first and "0" the second; any other value, including null or empty, falls back to
     * the server config's useWechatId. E.g. type "2" with useWechatId true passes the WeChat id.
     */
    private void shareWeChatType(String wechatShareType) {
        // The server config is parsed on every call, even when the bean's type already decides the
        // branch.
        WechatShareConfig mWechatShareConfig = new WechatShareConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.WECHAT_INFO));
        if (!TextUtils.isEmpty(wechatShareType)) {
            Logger2.d(TAG, "wechatShareType=" + wechatShareType);
        } else {
            Logger2.d(TAG, "wechatShareType=");
        }
        //server配置切换
        if (!TextUtils.isEmpty(wechatShareType)
                && "1".equals(wechatShareType)) {
            ShareManager2.getInstance().shareWebPage(mRichText.mUrl, mRichText.mTitle, mRichText.mContent,
                    mRichText.mThumbUrl, mRichText.mPath, false, mProgressDialogListener, true, null, null);
        } else if (!TextUtils.isEmpty(wechatShareType)
                && "0".equals(wechatShareType)) {
            ShareManager2.getInstance().shareWebPage(mRichText.mUrl, mRichText.mTitle, mRichText.mContent,
                    mRichText.mThumbUrl, mRichText.mPath, false, mProgressDialogListener, false, mRichText.mWechatId,
                    mRichText.mWechatType);
        } else if (mWechatShareConfig.useWechatId) {
            ShareManager2.getInstance().shareWebPage(mRichText.mUrl, mRichText.mTitle, mRichText.mContent,
                    mRichText.mThumbUrl, mRichText.mPath, false, mProgressDialogListener, false, mRichText.mWechatId,
                    mRichText.mWechatType);
        } else {
            ShareManager2.getInstance().shareWebPage(mRichText.mUrl, mRichText.mTitle, mRichText.mContent,
                    mRichText.mThumbUrl, mRichText.mPath, false, mProgressDialogListener, true, null, null);
        }
    }

    /**
     * Adds the parameter with ? when the URL has no query yet and with & otherwise: /p becomes
     * /p?shareTo=p2p and /p?x=1 becomes /p?x=1&shareTo=p2p. Null or empty input is returned
     * unchanged.
     */
    private String appendShareTo(String url, String shareToPlatform) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&" + shareToPlatform;
            } else {
                url = url + "?" + shareToPlatform;
            }
        }
        return url;
    }

    /**
     * Registers only while the activity exists and is not finishing; otherwise no receiver is
     * added and the P2P success records are never written.
     */
    private void registerP2PShareBroadcast(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(MConstantCaller.getConversationActivityActionCloudP2PShareTextSuccess());
            // LocalBroadcastManager delivers only broadcasts sent within this app's process.
            LocalBroadcastManager.getInstance(activity).registerReceiver(mShareReceiver, filter);
        }
    }

    /**
     * Used by both the session and timeline entries, which listen for one shared success action,
     * so the receiver records activity_share_success_weixin for either.
     */
    private void registerWXShareBroadcast(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.baidu.netdisk.ACTION_WX_SHARE_SUCCESS");
            LocalBroadcastManager.getInstance(activity).registerReceiver(mShareReceiver, filter);
        }
    }

    private void registerQQFriendShareBroadcast(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.baidu.netdisk.ACTION_QQ_FRIEND_SHARE_SUCCESS");
            // The failure actions are still delivered to the receiver: they unregister it
            // without counting toward wap_launch_share_success or any per-platform record.
            filter.addAction("com.baidu.netdisk.ACTION_QQ_FRIEND_SHARE_FAILED");
            LocalBroadcastManager.getInstance(activity).registerReceiver(mShareReceiver, filter);
        }
    }

    private void registerQQZoneShareBroadcast(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.baidu.netdisk.ACTION_QQ_ZONE_SHARE_SUCCESS");
            filter.addAction("com.baidu.netdisk.ACTION_QQ_ZONE_SHARE_FAILED");
            LocalBroadcastManager.getInstance(activity).registerReceiver(mShareReceiver, filter);
        }
    }

    /**
     * Like the QQ registrations, the Weibo filter takes both the success and the failure action.
     */
    private void registerSinaShareBroadcast(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.baidu.netdisk.ACTION_SINA_SHARE_SUCCESS");
            filter.addAction("com.baidu.netdisk.ACTION_SINA_SHARE_FAILED");
            LocalBroadcastManager.getInstance(activity).registerReceiver(mShareReceiver, filter);
        }
    }

    /**
     * LocalBroadcastManager drops every filter the receiver was registered with at once, so one
     * call clears whichever platform registrations were made.
     */
    private void unRegisterShareBroadcast(Activity activity) {
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mShareReceiver);
        }
    }
}
