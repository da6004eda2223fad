/*
 * Extends the common title bar with an account area and a right button whose look can be set.
 * initDefaultView adds the account layout after the base bar is built, and setAvatar and
 * setUserName fill it. Both setters do nothing when that layout was never added. onClick handles
 * only right-button clicks, and only while an open listener is set; it passes every other click,
 * and every click when there is no listener, to the base bar.
 */
package com.baidu.netdisk.ui.open;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

/**
 * The common title bar of the open platform's screens, with the signed-in account (avatar and name)
 * at its left, where showAvatar shows it in place of the back button. A click on the right button
 * goes to the open listener with the right layout, from which its menu hangs.
 */
public class NetdiskOpenTitleBar extends CommonTitleBar implements INetdiskOpenTitleBar {

    private ImageView mAvatar;

    private TextView mUserName;

    private IOpenTitleBarClickListener mOpenTitleBarClickListener;

    public NetdiskOpenTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        super.initDefaultView();
        Activity activity = mActivity.get();
        // The activity may already be gone; then the account views are not built and mAvatar and
        // mUserName stay null.
        if (mRootViewCommon == null || activity == null) {
            return;
        }
        // Inflated without attaching to the root, then added to the root bar by hand.
        mAvatarLayout = LayoutInflater.from(activity).inflate(R.layout.title_bar_open_account, mRootViewCommon, false);
        mRootViewCommon.addView(mAvatarLayout);
        mAvatar = (ImageView) mAvatarLayout.findViewById(R.id.open_title_bar_avatar);
        mUserName = (TextView) mAvatarLayout.findViewById(R.id.open_title_bar_user_name);
    }

    @Override
    public void setRightButtonParams(String text, Drawable icon, Drawable background, ColorStateList textColor) {
        if (mRightButton == null) {
            return;
        }
        // Each argument is applied only when it is non-null. For example, (null, icon, null, null)
        // changes the icon and keeps the text, background and color.
        if (text != null) {
            mRightButton.setText(text);
        }
        if (icon != null) {
            // The icon goes at the right of the text, using its own size as bounds.
            mRightButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
        if (background != null) {
            mRightButton.setBackground(background);
        }
        if (textColor != null) {
            mRightButton.setTextColor(textColor);
        }
    }

    @Override
    public void setOpenTitleBarClickListener(IOpenTitleBarClickListener listener) {
        mOpenTitleBarClickListener = listener;
    }

    @Override
    public void setAvatar(String avatarUrl) {
        // An empty URL leaves the previous picture in place rather than clearing it.
        if (mAvatar != null && !TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().displayImage(avatarUrl, mAvatar);
        }
    }

    @Override
    public void setUserName(String userName) {
        if (mUserName != null) {
            // Unlike the avatar, a null or empty name is applied and shows no text.
            mUserName.setText(userName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mRightButton && mOpenTitleBarClickListener != null) {
            // mRightLayout is passed as the anchor for the button's menu, and the base bar's own
            // handling is skipped for this click.
            mOpenTitleBarClickListener.onRightButtonClicked(v, mRightLayout);
            return;
        }
        super.onClick(v);
    }
}
