/*
 * Builds, fills and shows a guide dialog in a single call to create. Each text, the image and the
 * animation become visible only when given an id other than -1. The button appears only when
 * showButton is true, and tapping it dismisses the dialog. Touching outside the dialog does not
 * close it.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.guide;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.filesystem.R;

/**
 * 卡包引导弹窗：标题、图片、加载动画、两行文字和一个按钮，各项传 -1（或 false）时不显示。建好即显示
 */
public class CardPackageGuideDialogBuilder {

    /**
     * @param showButton 是否显示按钮（buttonResId 为 -1 时按钮文字为“知道了”），点按钮关闭弹窗
     * @param animResId  加载动画（animation-list 时播放）
     */
    public Dialog create(Activity activity, int titleResId, int imageResId, boolean showButton, int animResId,
                         boolean showAnim, int textResId, int subTextResId, int buttonResId) {
        final Dialog dialog = new Dialog(activity, R.style.CardPackageGuideDialog);
        dialog.setContentView(R.layout.card_package_guide_dialog);
        setText((TextView) dialog.findViewById(R.id.card_package_guide_title), titleResId);
        setText((TextView) dialog.findViewById(R.id.card_package_guide_text), textResId);
        setText((TextView) dialog.findViewById(R.id.card_package_guide_sub_text), subTextResId);
        ImageView image = (ImageView) dialog.findViewById(R.id.card_package_guide_image);
        if (imageResId != -1) {
            image.setImageResource(imageResId);
            image.setVisibility(View.VISIBLE);
        }
        ImageView anim = (ImageView) dialog.findViewById(R.id.card_package_guide_anim);
        // The animation needs both showAnim and a real id, so showAnim true with -1 keeps it
        // hidden. Only an AnimationDrawable is started, and any other drawable is shown still.
        if (showAnim && animResId != -1) {
            anim.setImageResource(animResId);
            anim.setVisibility(View.VISIBLE);
            Drawable drawable = anim.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        TextView button = (TextView) dialog.findViewById(R.id.card_package_guide_button);
        if (showButton) {
            // A buttonResId of -1 falls back to the default label.
            button.setText(buttonResId != -1 ? buttonResId : R.string.card_package_guide_ok);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The dialog is returned already showing, so the caller can keep it and dismiss it later.
        return dialog;
    }

    private static void setText(TextView view, int resId) {
        // For -1, the view keeps the text and visibility the layout gave it.
        if (resId != -1) {
            view.setText(resId);
            view.setVisibility(View.VISIBLE);
        }
    }
}
