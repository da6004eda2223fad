/*
 * Shows a share dialog by forwarding all eighteen arguments, in the same order, to the
 * ShareDialogBuilderApi implementation from the CommunicationHub factory. Because most arguments
 * are plain Strings and booleans, swapping two of them compiles silently, so their order must
 * match the implementation's signature.
 */
package com.baidu.netdisk.component.external.api;

import android.content.Context;

import com.baidu.netdisk.component.core.communication.CommunicationHub;

public final class ShareDialogFacade {
    /**
     * When no implementation exists, the dialog is not shown and no error is raised.
     */
    public static void displayShareDialog(Context context, String text1, String text2, String text3, boolean flag1, String text4, String text5, String text6, boolean flag2, String text7, boolean flag3, String text8, boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9) {
        ShareDialogBuilderApi instance = CommunicationHub.getInstance().getFactory().create(ShareDialogBuilderApi.class);
        if (instance != null) {
            instance.displayShareDialog(context, text1, text2, text3, flag1, text4, text5, text6, flag2, text7, flag3, text8, flag4, flag5, flag6, flag7, flag8, flag9);
        }
    }

}
