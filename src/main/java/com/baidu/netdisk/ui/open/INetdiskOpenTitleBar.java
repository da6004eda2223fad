package com.baidu.netdisk.ui.open;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * The title bar of the screens another app opens to pick files: shows the signed-in account
 * (avatar and name) and a right button whose look the screen sets; null values keep the bar's
 * own look.
 */
public interface INetdiskOpenTitleBar {

    void setRightButtonParams(String text, Drawable icon, Drawable background, ColorStateList textColor);

    void setOpenTitleBarClickListener(IOpenTitleBarClickListener listener);

    void setAvatar(String avatarUrl);

    void setUserName(String userName);
}
