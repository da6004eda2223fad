package com.baidu.netdisk.util.sharechain;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * The dialog offering to open a share link found on the clipboard. At most one shows at a time;
 * other guides take it away (dismissShowingDialog) before they show.
 */
public final class ChainDialog {

    private static Dialog sShowing;

    private ChainDialog() {
    }

    /**
     * Shows the offer on the activity; OK opens the link.
     */
    static void show(Activity activity, final ShareLinkHandler handler, final String link, final String from) {
        dismissShowingDialog();
        DialogBuilder builder = new DialogBuilder();
        Dialog dialog = builder.build(activity, activity.getString(R.string.share_chain_title), link,
                activity.getString(R.string.share_chain_open), activity.getString(R.string.cancel));
        builder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                handler.openShareLink(link, from);
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (sShowing == d) {
                        sShowing = null;
                    }
                }
            });
        }
        sShowing = dialog;
    }

    public static void dismissShowingDialog() {
        Dialog dialog = sShowing;
        sShowing = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
