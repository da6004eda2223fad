/*
 * Sharing helpers for WX messages that forward to an MShareApi fetched from the CommunicationHub
 * factory on each call; sends are dropped when it is missing and the icon query returns null.
 */
package com.baidu.netdisk.component.filesystem.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * @classUsage: 微信分享接口
 */
public final class WXApiShareCaller {

    /**
     * 向微信分享url
     */
    public static void wXApiUtils2sendUrlMsgToWX(final String webpageUrl, final String title, final String description, final byte[] thumbData, final boolean toTimeline) {
        MShareApi api = CommunicationHub.getInstance().getApiFactory().create(MShareApi.class);
        if (api != null) {
            // thumbData is passed as the same array reference; toTimeline is forwarded without
            // interpretation.
            api.wXApiUtils2sendUrlMsgToWX(webpageUrl, title, description, thumbData, toTimeline);
        }
    }

    /**
     * 分享邀请到小程序
     */
    public static void wXApiUtils2sendShareInviteMsgToMiniProgram(final String shareTitle, final String shareContent, final String imageUrl) {
        MShareApi api = CommunicationHub.getInstance().getApiFactory().create(MShareApi.class);
        if (api != null) {
            api.wXApiUtils2sendShareInviteMsgToMiniProgram(shareTitle, shareContent, imageUrl);
        }
    }

    /**
     * 获取icon的字节数据，不可用时返回null
     */
    public static byte[] wXApiUtils2getIconBytes(int inDef) {
        MShareApi api = CommunicationHub.getInstance().getApiFactory().create(MShareApi.class);
        if (api != null) {
            return api.wXApiUtils2getIconBytes(inDef);
        } else {
            // null means the share API was missing; if this result is then passed as thumbData to
            // wXApiUtils2sendUrlMsgToWX, that send is skipped too, since it uses the same lookup.
            return null;
        }
    }

}
