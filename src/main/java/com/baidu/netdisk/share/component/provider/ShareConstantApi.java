/*
 * Returns fixed string keys and integer codes through provider methods, so other components get
 * them by calling the provider instead of referencing share classes. No method takes input or
 * reads state. Each return value is a literal, except the one that returns the ShareCoverActivity
 * class. The ints fall into groups: share-from codes from -1 to 4, create-share channel codes from
 * 7 to 15, and create-share-from codes from 100 to 103.
 */
package com.baidu.netdisk.share.component.provider;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.share.ui.view.ShareCoverActivity;

/**
 * The provider key is the class's own fully qualified name.
 */
@Provider(value = "com.baidu.netdisk.share.component.provider.ShareConstantApi")
@Keep
public class ShareConstantApi {
    @CompApiMethod
    public String getShareExpireTime() {
        return "share_expire_time";
    }

    @CompApiMethod
    public String getFileShareType() {
        return "share_type";
    }

    /**
     * Share-from codes are not unique: getShareFromPic and getShareFromCreateQrCode both return 1,
     * and getShareFromHome and getShareFromMiniProgram both return 0, so a receiver comparing only
     * the number can't tell these sources apart.
     */
    @CompApiMethod
    public int getShareFromPic() {
        return 1;
    }

    @CompApiMethod
    public int getShareFromMiniProgram() {
        return 0;
    }

    @CompApiMethod
    public String getBundleFileIsDirList() {
        return "share_file_is_dir";
    }

    @CompApiMethod
    public int getShareFromSina() {
        return 4;
    }

    /**
     * Returns the same key as getBundleShareFrom, so a value stored under either name is read back
     * by the other.
     */
    @CompApiMethod
    public String getBundleShareFrom2() {
        return "bundle_share_from";
    }

    @CompApiMethod
    public int getShareFromHome() {
        return 0;
    }

    @CompApiMethod
    public int getShareFromStoryVideoShare() {
        return 3;
    }

    @CompApiMethod
    public String getBundleFileIdList() {
        return "share_file_id";
    }

    /**
     * -1 appears nowhere else among these codes, so it can't collide with a real source.
     */
    @CompApiMethod
    public int getShareFromDefault() {
        return -1;
    }

    /**
     * The create-share channel codes run from 7 to 15 with no repeats. The create-share-from codes
     * sit apart at 100 to 103, so the two ranges don't overlap.
     */
    @CompApiMethod
    public int getCreateShareFriends() {
        return 11;
    }

    @CompApiMethod
    public int getCreateShareCopyLink() {
        return 9;
    }

    @CompApiMethod
    public int getCreateShareSina() {
        return 15;
    }

    @CompApiMethod
    public int getCreateShareOther() {
        return 10;
    }

    @CompApiMethod
    public String getBundleShareFrom() {
        return "bundle_share_from";
    }

    @CompApiMethod
    public int getCreateShareWeixinQuan() {
        return 8;
    }

    @CompApiMethod
    public int getCreateShareQrCode() {
        return 12;
    }

    @CompApiMethod
    public int getShareFromQqZone() {
        return 3;
    }

    @CompApiMethod
    public String getBubdleShareExtraPassword() {
        return "bundle_share_extra_link";
    }

    @CompApiMethod
    public String getBundleFileList() {
        return "share_file";
    }

    @CompApiMethod
    public int getShareFromVideo() {
        return 2;
    }

    @CompApiMethod
    public int getShareFromCreateQrCode() {
        return 1;
    }

    @CompApiMethod
    public int getMsgMeasureView() {
        return 0;
    }

    @CompApiMethod
    public String getSingleImageTitle() {
        return "single_image_title";
    }

    @CompApiMethod
    public int getCreateShareQQZone() {
        return 14;
    }

    @CompApiMethod
    public int getCreateShareFromFriend() {
        return 101;
    }

    @CompApiMethod
    public int getCreateShareQQFriend() {
        return 13;
    }

    @CompApiMethod
    public int getCreateShareFromCopy() {
        return 100;
    }

    @CompApiMethod
    public int getCreateShareFromWeb() {
        return 102;
    }

    @CompApiMethod
    public String getSingleImageParam() {
        return "single_image_param";
    }

    @CompApiMethod
    public String getNoteId() {
        return "note_id";
    }

    @CompApiMethod
    public String getNoteDate() {
        return "date";
    }

    @CompApiMethod
    public String getNoteContent() {
        return "content";
    }

    @CompApiMethod
    public String getNoteShareDir() {
        return "share_dir";
    }

    @CompApiMethod
    public String getOperationFrom() {
        return "operation_from";
    }

    @CompApiMethod
    public int getShareFromQQ() {
        return 2;
    }

    @CompApiMethod
    public int getShareByStory() {
        return 3;
    }

    @CompApiMethod
    public int getCreateShareFromDownload() {
        return 103;
    }

    @CompApiMethod
    public int getCreateShareWeixin() {
        return 7;
    }

    @CompApiMethod
    public String getQrImage() {
        return "qr_image";
    }

    /**
     * Returns the Class object itself rather than a name string, and a caller can pass it to an
     * Intent to open that screen.
     */
    @CompApiMethod
    public Class getShareCoverActivityClass() {
        return ShareCoverActivity.class;
    }

    @CompApiMethod
    public String getBundleShareLink() {
        return "bundle_share_link";
    }

    @CompApiMethod
    public String getBundleShareFiles() {
        return "bundle_share_files";
    }
}
