/*
 * Declares share calls bound to a share component provider: a dialog with a Handler and request
 * code, note and sinaShare calls by file path, a task type setter, a completion call, and a dialog
 * start that needs only a Context.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.share.ShareOption;

@Caller("com.baidu.netdisk.share.component.provider.ShareCommonApi")
@Keep
public interface ShareCommonApi {

    /**
     * showShareDialog needs an Activity, a Handler and a request code. startShareDialog at the end
     * needs only a Context and the same ShareOption.
     */
    @CompApiMethod
    void showShareDialog(Activity activity, ShareOption option, Handler handler, int requestCode);

    @CompApiMethod
    void noteShare(Activity context, String filePath, int shareIndex);

    @CompApiMethod
    void sinaShare(Activity context, String filePath, String extra, String fid, String imgUrl, String path,
                   String text);

    /**
     * setTaskType takes a String, and completeShareTask takes no argument. Any link between the
     * two calls lives in the implementing class.
     */
    @CompApiMethod
    void setTaskType(String text);

    @CompApiMethod
    void completeShareTask();

    @CompApiMethod
    void startShareDialog(Context context, ShareOption option);
}
