/*
 * Shows a share dialog in one call by copying every argument into a new ShareDialogAccessor and
 * then calling show. Each of the six boolean options calls its enable method only when true, so a
 * false flag leaves that option at the accessor's own default.
 */
package com.baidu.netdisk.main.external;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.plugins.accessor.ShareDialogAccessor;

/**
 * 分享弹框
 */
@Keep
@Provider("com.baidu.netdisk.main.external.ShareDialogBuilderApi")
public class ShareDialogBuilderApi {
    @CompApiMethod
    public void displayShareDialog(Context context, String title, String content, String url, boolean titleVisible, String source, String imageUrl, String thumbUrl, boolean copyable, String extra, boolean refresh, String tag, boolean option1Param, boolean option2Param, boolean option3Param, boolean option4Param, boolean option5Param, boolean option6Param) {
        ShareDialogAccessor shareDialogAccessor = new ShareDialogAccessor();
        shareDialogAccessor.setTitle(title);
        shareDialogAccessor.setContent(content);
        shareDialogAccessor.setUrl(url);
        shareDialogAccessor.setTitleVisible(titleVisible);
        shareDialogAccessor.setSource(source);
        shareDialogAccessor.setImageUrl(imageUrl);
        shareDialogAccessor.setThumbUrl(thumbUrl);
        shareDialogAccessor.setCopyable(copyable);
        shareDialogAccessor.setExtra(extra);
        shareDialogAccessor.setRefresh(refresh);
        shareDialogAccessor.setTag(tag);
        // Options are enabled in the order 5, 1, 2, 3, 4, 6. show is called last, after every
        // setter has run.
        if (option5Param) {
            shareDialogAccessor.enableOption5();
        }
        if (option1Param) {
            shareDialogAccessor.enableOption1();
        }
        if (option2Param) {
            shareDialogAccessor.enableOption2();
        }
        if (option3Param) {
            shareDialogAccessor.enableOption3();
        }
        if (option4Param) {
            shareDialogAccessor.enableOption4();
        }
        if (option6Param) {
            shareDialogAccessor.enableOption6();
        }
        shareDialogAccessor.show(context);
    }
}
