/*
 * A settings row whose layout adds an image area on the right, next to the usual title, info,
 * status and check-box parts. initView inflates the layout into this view and binds both the
 * fields inherited from SettingsItemView and this class's three image views. The show methods then
 * set an image and make that view visible. None of them hides a view again, so a row that stops
 * showing an image must be hidden through its views directly.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.component.base.R;

/**
 * A settings row that shows an image on the right: the user's avatar (with a VIP badge), a common
 * image, or a status image.
 */
public class TextImageItemView extends SettingsItemView {

    /**
     * Bound in initView from the text-image layout; the show methods below use them, so they need
     * that layout to have been inflated first.
     */
    private CircleImageView mAvatar;
    private ImageView mAvatarVip;
    private ImageView mCommonImage;

    public TextImageItemView(Context context) {
        super(context);
    }

    public TextImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates into this view itself, then looks up every part by id, including those
     * SettingsItemView declares. Any id missing from the layout leaves its field null, and the
     * matching show call would then fail.
     */
    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_text_image_setting_item, this);
        mRootView = (RelativeLayout) findViewById(R.id.view_common_setting_item_root);
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mTitle = (TextView) findViewById(R.id.item_title);
        mInfo = (TextView) findViewById(R.id.item_info);
        mGuideArrow = (ImageView) findViewById(R.id.item_guide_arrow);
        mStatusText = (TextView) findViewById(R.id.item_status_text);
        mStatusImage = (ImageView) findViewById(R.id.item_status_image);
        mCheckBox = (CheckBox) findViewById(R.id.item_check_box);
        mCheckBoxLoading = (ProgressBar) findViewById(R.id.item_check_box_loading);
        mAvatar = (CircleImageView) findViewById(R.id.item_avatar);
        mAvatarVip = (ImageView) findViewById(R.id.item_avatar_vip);
        mCommonImage = (ImageView) findViewById(R.id.item_common_image);
    }

    /**
     * The default head icon serves as the placeholder while the image at url loads, so the avatar
     * is visible at once.
     */
    public void showAvatar(String url) {
        mAvatar.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(url, R.drawable.default_user_head_icon, true, mAvatar, null);
    }

    /** The VIP badge on the avatar. */
    public void showAvatarVipStates(int resId) {
        mAvatarVip.setImageResource(resId);
        mAvatarVip.setVisibility(VISIBLE);
    }

    /**
     * Sets the image before making it visible, so the old picture never flashes.
     */
    public void showCommonImage(int resId) {
        mCommonImage.setImageResource(resId);
        mCommonImage.setVisibility(VISIBLE);
    }

    /**
     * Uses the status image inherited from SettingsItemView, bound here to the id in this class's
     * layout.
     */
    public void showStatusImage(int resId) {
        mStatusImage.setImageResource(resId);
        mStatusImage.setVisibility(VISIBLE);
    }
}
