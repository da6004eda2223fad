/*
 * Specializes the file share flow for calls that come from a mini-app. The public constructor
 * builds a ShareOption that enables seven channels over the given cloud files and selection flags
 * with the dialog shown, then stores the caller's IShareResult. Two steps differ from the parent:
 * cancelling the loading dialog reports failure, and the picker bundle is tagged with the mini-app
 * origin.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.ui.share.IShareResult;
import com.baidu.netdisk.ui.share.ISwanFileShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.widget.LoadingDialog;

import java.util.ArrayList;

public class SwanFileShareController extends FileShareController implements ISwanFileShareController {

    private SwanFileShareController(Activity activity, ShareOption option, Handler handler,
                                    IShareResult resultListener) {
        super(activity, option, handler, -1);

        // Assigned after super returns, so any work the parent constructor does runs before a
        // result listener is present.
        mShareResultListener = resultListener;
    }

    public SwanFileShareController(Activity activity, ArrayList<CloudFile> selectedFiles, boolean[] shareInfoSelected,
                                   Handler handler, IShareResult resultListener) {

        this(activity, new ShareOption.Builder(activity, 1).
                setShareToWeixin().
                setShareToQq().
                setShareToSina().
                setShareToFriends().
                setShareToWxQuan().
                setShareToQqZone().
                setShareToCopy().
                setCloudFiles(selectedFiles).
                setSelected(shareInfoSelected).
                setShowDialog(true).
                build(), handler, resultListener);
    }

    @Override
    protected void showProgressDialog(String dlgTitle, String dlgMsg) {
        // Skips the dialog while the activity is finishing, since a dialog cannot be attached to a
        // window that is going away. The dlgTitle argument is not used.
        if (mActivity.isFinishing()) {
            return;
        }
        mProgressDialog = LoadingDialog.show(mActivity, dlgMsg, this);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the loading dialog is reported to the listener as a failed share.
                    shareCallBack(false);
                }
        });
    }

    // 需要从小程序分享的标记
    @Override
    protected void pickShareList(Bundle bundle) {
        // Added before delegating, so the bundle already carries the origin when the parent opens
        // the picker.
        bundle.putInt(MConstantCaller.getConversationActivity2ExtraFrom(), MConstantCaller.getConversationActivityFromAIAppsPage());
        super.pickShareList(bundle);
    }
}
