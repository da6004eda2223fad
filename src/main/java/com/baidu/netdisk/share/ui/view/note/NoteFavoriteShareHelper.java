/*
 * Static, stateless form of the dialog's share logic: shareNoteFavorite takes an activity, a URL
 * and a typeId and sends the URL to the matching channel. It runs isShareTargetInstalled first,
 * then a network check that exempts copy-link (typeId 2). A switch on typeId then dispatches and
 * logs one statistics op per target. Unlike the dialog, every channel receives the same url string
 * with no template applied, and nothing is dismissed afterwards.
 */
package com.baidu.netdisk.share.ui.view.note;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.netdisk.base.NetdiskCommonConfig;
import com.baidu.netdisk.base.network.NetApiParams;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper;
import com.baidu.netdisk.util.toast.SafeToast;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

public class NoteFavoriteShareHelper {
    /**
     * A null activity returns silently with no toast, while an uninstalled target returns after
     * isShareTargetInstalled has shown its toast. Unknown typeIds pass both checks and fall into
     * the empty default.
     */
    public static void shareNoteFavorite(Activity mActivity, String url, int typeId) {
        if (mActivity == null || !isShareTargetInstalled(mActivity, typeId)) {
            return;
        }
        // typeId 2 only writes to the clipboard, so it is the one target allowed without a
        // connection.
        if (!NetApiParams.isConnectedToAnyNetwork(mActivity) && typeId != 2) {
            SafeToast.makeText(mActivity, R.string.share_file_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (typeId) {
            case 11:
                // The Weibo SDK is installed with the configured app id and auth scopes before the
                // handler that shareText uses is created and registered.
                WbSdk.install(mActivity, new AuthInfo(mActivity, NetdiskCommonConfig.thirdSdkId.getSinaAppId(),
                        "http://openapi.baidu.com/social/oauth/2.0/receiver", "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,invitation_write"));
                new WbShareHandler(mActivity).registerApp();
                WbShareHandler shareHandler = new WbShareHandler(mActivity);
                shareHandler.registerApp();
                new WeiboShareHelper().shareText(shareHandler, mActivity, url, null);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_sina_weibo");
                break;
            case 2:
                // An empty or null url shows the failure toast instead of copying; the copy op is
                // logged either way.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil2.showToast(R.string.copy_share_invite_link_failed);
                } else {
                    ClipboardTextUtils.copyToClipboard(url, mActivity);
                    ToastUtil2.showToast(R.string.copy_share_invite_link_success);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_copy_link");
                break;
            case 4:
                // Ids 4 and 5 make the same shareText call and differ only in the boolean flag,
                // false for 4 and true for 5.
                ShareManager2.getInstance().shareText(url, false);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_to_weixin");
                break;
            case 5:
                ShareManager2.getInstance().shareText(url, true);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_to_weixin_circle");
                break;
            case 9:
                QqShareHelper.shareToQq(mActivity, url);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_to_qq");
                break;
            case 10:
                new QqShareHelper().shareToQzone(mActivity, url, null);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_share_favorite_to_qqzone");
                break;
            default:
                break;
        }
    }

    /**
     * Toasts and returns false only when the target's app is missing: 4 and 5 use one install
     * check, 9 and 10 another, 11 a third. Every other id returns true. It takes the context as a
     * parameter, so it needs no instance state.
     */
    private static boolean isShareTargetInstalled(Context context, int itemType) {
        if ((itemType == 4 || itemType == 5)
                && !ShareManager2.getInstance().isWechatInstalled()) {
            ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
            return false;
        }
        if (itemType == 9 || itemType == 10) {
            if (!QqShareHelper.isQqInstalled(context)) {
                ToastUtil2.showToast(R.string.story_share_qq_notinstall);
                return false;
            }
        } else if (itemType == 11 && !WeiboShareHelper.isWeiboInstalled(context)) {
            ToastUtil2.showToast(R.string.story_share_sina_notinstall);
            return false;
        }
        return true;
    }
}
