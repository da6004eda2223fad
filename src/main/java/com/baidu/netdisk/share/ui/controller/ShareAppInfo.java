/*
 * Immutable value for one target app in the share-to-other-apps list: its package and activity,
 * the label and icon shown for it, and the text and subject handed to it. All fields are set once
 * in the constructor.
 */
package com.baidu.netdisk.share.ui.controller;

import android.graphics.drawable.Drawable;

/**
 * “分享到其他应用”里的一个应用，以及要交给它的内容
 */
public class ShareAppInfo {

    public final String packageName;

    public final String activityName;

    public final CharSequence label;

    public final Drawable icon;

    /**
     * 分享的文字；图片分享时为图片的本机路径
     */
    public final String text;

    public final String subject;

    public ShareAppInfo(String packageName, String activityName, CharSequence label, Drawable icon, String text,
                        String subject) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.label = label;
        this.icon = icon;
        this.text = text;
        this.subject = subject;
    }
}
