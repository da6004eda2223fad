/*
 * Reads share-related values (integer codes, string values and one activity class) from a
 * ShareConstantApi implementation obtained through the CommunicationHub container, so callers can
 * reach them through static calls without holding the implementation. Every method follows one
 * pattern: ask the container for a ShareConstantApi, then either forward to the same-named method
 * or, when the container returns null, return a fixed fallback. The class has no fields and caches
 * nothing, so each call does a fresh lookup and the methods can be called in any order. Integer
 * getters fall back to -1, the others to null.
 */
package com.baidu.netdisk.main.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

/**
 * 分享常量门面类
 * <p>
 * 提供对 ShareConstantApi 的静态方法调用
 */
public final class ShareConstantFacade {

    /**
     * Returns -1 rather than throwing when no implementation is available. A caller that passes
     * this value on therefore hands over -1 instead of a provider code. Every int getter below
     * behaves the same way.
     */
    public static int getShareFromDefault() {
        // The lookup runs on every call instead of being kept in a static field, so the method
        // uses whatever the container returns at that moment and holds no reference between calls.
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getShareFromDefault() : -1;
    }

    public static int getShareFromHome() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getShareFromHome() : -1;
    }

    public static int getShareFromPic() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getShareFromPic() : -1;
    }

    public static int getShareFromVideo() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getShareFromVideo() : -1;
    }

    public static int getShareFromStoryVideoShare() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getShareFromStoryVideoShare() : -1;
    }

    /**
     * String getters return null when the container has no implementation, so callers must handle
     * null before they use the result.
     */
    public static String getBundleFileIdList() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getBundleFileIdList() : null;
    }

    public static String getBundleFileList() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getBundleFileList() : null;
    }

    public static String getBundleFileIsDirList() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getBundleFileIsDirList() : null;
    }

    public static String getBundleShareFrom() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getBundleShareFrom() : null;
    }

    public static String getFileShareType() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getFileShareType() : null;
    }

    /**
     * This falls back to -1 just like the getShareFrom getters. With no implementation present, a
     * caller that compares this result with one of theirs sees two equal -1 values.
     */
    public static int getCreateShareFromCopy() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getCreateShareFromCopy() : -1;
    }

    public static int getCreateShareFromFriend() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getCreateShareFromFriend() : -1;
    }

    public static int getCreateShareFromWeb() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getCreateShareFromWeb() : -1;
    }

    public static int getCreateShareFromDownload() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getCreateShareFromDownload() : -1;
    }

    /**
     * Uses the raw Class type and, like the string getters, returns null when there is no
     * implementation, so a caller that uses the class object needs a null check first.
     */
    public static Class getShareCoverActivityClass() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getShareCoverActivityClass() : null;
    }

    public static int getShareFromMiniProgram() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getShareFromMiniProgram() : -1;
    }

    public static int getShareByStory() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getShareByStory() : -1;
    }

    public static String getBundleShareFiles() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getBundleShareFiles() : null;
    }

    public static String getBundleShareLink() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getBundleShareLink() : null;
    }

    public static String getSingleImageParam() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getSingleImageParam() : null;
    }

    public static String getSingleImageTitle() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getSingleImageTitle() : null;
    }

    public static String getNoteId() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getNoteId() : null;
    }

    public static String getNoteContent() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getNoteContent() : null;
    }

    public static String getNoteShareDir() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getNoteShareDir() : null;
    }

    public static String getNoteDate() {
        ShareConstantApi api = CommunicationHub.getInstance().getContainer().create(ShareConstantApi.class);
        return api != null ? api.getNoteDate() : null;
    }
}
