/*
 * Exposes share actions to other components as annotated provider methods, each forwarding its
 * arguments unchanged to a share class. The dialog methods build or start UI from the caller's
 * Activity or Context. The task methods go through the ShareTaskManager singleton, so the state
 * they set lives there and not in this object, which has no fields.
 */
package com.baidu.netdisk.share.component.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.share.ShareTaskManager;
import com.baidu.netdisk.share.ui.controller.FileShareController;
import com.baidu.netdisk.share.ui.view.ShareDialog;
import com.baidu.netdisk.share.ui.view.ShareSinaActivity;
import com.baidu.netdisk.share.ui.view.note.NoteFavoriteShareHelper;
import com.baidu.netdisk.ui.share.ShareOption;

@Provider(value = "com.baidu.netdisk.share.component.provider.ShareCommonApi")
@Keep
public class ShareCommonApi {
    /**
     * A fresh FileShareController is built for every call and is not kept, so each dialog gets its
     * own controller.
     */
    @CompApiMethod
    public void showShareDialog(Activity activity, ShareOption shareOption, Handler handler, int share_from) {
        FileShareController shareController = new FileShareController(activity, shareOption, handler, share_from);
        shareController.showShareDialog();
    }

    @CompApiMethod
    void setTaskType(String type){
        ShareTaskManager.getInstance().setTaskType(type);
    }

    @CompApiMethod
    public void completeShareTask(){
        ShareTaskManager.getInstance().completeShareTask();
    }

    @CompApiMethod
    public void startShareDialog(Context context, ShareOption shareOption) {
        ShareDialog.startShareDialog(context,shareOption);
    }

    /**
     * Static, like sinaShare below, because it needs no instance state.
     */
    @CompApiMethod
    public static void noteShare(Activity context, String content, int shareFrom) {
        NoteFavoriteShareHelper.shareNoteFavorite(context, content, shareFrom);
    }

    @CompApiMethod
    public static void sinaShare(Activity activity, String title, String content,
                                  String schema, String previewImage, String xAiplogId, String channelId) {
        ShareSinaActivity.share(activity, title, content,
                schema, previewImage, xAiplogId, channelId);
    }
}
