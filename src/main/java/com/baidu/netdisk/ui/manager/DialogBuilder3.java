/*
 * Collects the picture dialog's images, texts, colors, sizes and flags in fields through chained
 * setters. One create() call applies them all: it inflates dialog_picture, fills and styles each
 * view, and wires the three clickable parts. Text parts can be set as a string or as a resource
 * id; setting one form clears the other, and create resolves them with text(), which prefers the
 * string. The fields are read only in create, so setters may come in any order, and each create
 * makes a new dialog from the current values.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * Builds the picture dialog: an image on top, a close icon, a title, a message, an extra line, the
 * main (OK / confirm) button, a second button and a small trial line. Setters return the builder;
 * create() makes the dialog without showing it. The main button goes to onOkBtnClick, the close
 * icon to onCancelBtnClick, the second button to onSecondConfirmClick of a
 * NewExpandDialogCtrListener; each closes the dialog. A text id of -1 or an empty text hides that
 * part.
 */
public class DialogBuilder3 {

    /**
     * 0 and -1 both keep the layout's own image.
     */
    private int mImageId;
    /**
     * 0 keeps the layout's close icon.
     */
    private int mCloseIconId;
    private CharSequence mTitle;
    /**
     * String id for the title; 0 means none, and setTitle(String) sets it to 0.
     */
    private int mTitleText;
    /**
     * The color fields hold color resource ids resolved through ContextCompat; 0 keeps the
     * layout's color.
     */
    private int mTitleColorId;
    /**
     * The size fields are in sp; 0 or less keeps the layout's size.
     */
    private int mTitleSize;
    private boolean mTitleBold;
    private CharSequence mContent;
    private int mContentId;
    private int mContentColorId;
    private int mContentSize;
    /**
     * -1 leaves the layout's gravity; any other value goes to TextView.setGravity.
     */
    private int mContentGravity = -1;
    private CharSequence mExtraText;
    private int mExtraColorId;
    private int mExtraSize;
    private CharSequence mOkText;
    private int mOkTextId;
    private int mOkBackgroundId;
    private int mOkTextColorId;
    private CharSequence mSecondText;
    private int mSecondTextId;
    private int mSecondTextColorId;
    private CharSequence mTrialText;
    private boolean mCancelable = true;
    /**
     * Null leaves the dialog's own outside-touch behaviour; a set value overrides it.
     */
    private Boolean mCanceledOnTouchOutside;
    /**
     * Typed as a plain DialogCtrListener; only a NewExpandDialogCtrListener instance receives
     * second-button clicks.
     */
    private DialogCtrListener mListener;

    public DialogBuilder3 setTopImage(int resId) {
        mImageId = resId;
        return this;
    }

    public DialogBuilder3 setIcon(int resId) {
        return setTopImage(resId);
    }

    public DialogBuilder3 setHeaderImage(int resId) {
        return setTopImage(resId);
    }

    public DialogBuilder3 setImageResource(int resId) {
        return setTopImage(resId);
    }

    public DialogBuilder3 setCloseIcon(int resId) {
        mCloseIconId = resId;
        return this;
    }

    public DialogBuilder3 setCloseImage(int resId) {
        return setCloseIcon(resId);
    }

    /**
     * A null string here, with the id cleared, hides the title.
     */
    public DialogBuilder3 setTitle(String title) {
        mTitle = title;
        mTitleText = 0;
        return this;
    }

    public DialogBuilder3 setTitle(int resId) {
        mTitleText = resId;
        mTitle = null;
        return this;
    }

    public DialogBuilder3 setTitleText(String title) {
        return setTitle(title);
    }

    public DialogBuilder3 setTitleTextColor(int colorId) {
        mTitleColorId = colorId;
        return this;
    }

    public DialogBuilder3 setTitleTextSize(int sp) {
        mTitleSize = sp;
        return this;
    }

    public DialogBuilder3 setTitleBold(boolean bold) {
        mTitleBold = bold;
        return this;
    }

    public DialogBuilder3 setContent(String content) {
        mContent = content;
        mContentId = 0;
        return this;
    }

    public DialogBuilder3 setContent(int resId) {
        mContentId = resId;
        mContent = null;
        return this;
    }

    public DialogBuilder3 setMessage(String content) {
        return setContent(content);
    }

    public DialogBuilder3 setContentColor(int colorId) {
        mContentColorId = colorId;
        return this;
    }

    public DialogBuilder3 setContentTextColor(int colorId) {
        return setContentColor(colorId);
    }

    public DialogBuilder3 setContentTextSize(int sp) {
        mContentSize = sp;
        return this;
    }

    public DialogBuilder3 setContentGravity(int gravity) {
        mContentGravity = gravity;
        return this;
    }

    public DialogBuilder3 setExtraText(String text) {
        mExtraText = text;
        return this;
    }

    public DialogBuilder3 setExtraTextColor(int colorId) {
        mExtraColorId = colorId;
        return this;
    }

    public DialogBuilder3 setExtraTextSize(int sp) {
        mExtraSize = sp;
        return this;
    }

    /** The main button's text. */
    public DialogBuilder3 setContentText(String text) {
        mOkText = text;
        mOkTextId = 0;
        return this;
    }

    public DialogBuilder3 setConfirmText(String text) {
        return setContentText(text);
    }

    public DialogBuilder3 setConfirmText(int resId) {
        mOkTextId = resId;
        mOkText = null;
        return this;
    }

    public DialogBuilder3 setButtonText(int resId) {
        return setConfirmText(resId);
    }

    public DialogBuilder3 setOkText(int resId) {
        return setConfirmText(resId);
    }

    public DialogBuilder3 setOkBtnText(int resId) {
        return setConfirmText(resId);
    }

    public DialogBuilder3 setButtonBackground(int resId) {
        mOkBackgroundId = resId;
        return this;
    }

    public DialogBuilder3 setOkBtnBackground(int resId) {
        return setButtonBackground(resId);
    }

    public DialogBuilder3 setConfirmBackground(int resId) {
        return setButtonBackground(resId);
    }

    public DialogBuilder3 setButtonTextColor(int colorId) {
        mOkTextColorId = colorId;
        return this;
    }

    public DialogBuilder3 setOkBtnTextColor(int colorId) {
        return setButtonTextColor(colorId);
    }

    public DialogBuilder3 setConfirmTextColor(int colorId) {
        return setButtonTextColor(colorId);
    }

    public DialogBuilder3 setSecondText(String text) {
        mSecondText = text;
        mSecondTextId = 0;
        return this;
    }

    public DialogBuilder3 setSecondBtnText(int resId) {
        mSecondTextId = resId;
        mSecondText = null;
        return this;
    }

    public DialogBuilder3 setSecondTextColor(int colorId) {
        mSecondTextColorId = colorId;
        return this;
    }

    public DialogBuilder3 setSecondBtnTextColor(int colorId) {
        return setSecondTextColor(colorId);
    }

    public DialogBuilder3 setTrialText(String text) {
        mTrialText = text;
        return this;
    }

    public DialogBuilder3 setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public DialogBuilder3 setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        return this;
    }

    /** The SVIP offer: the OK button's text. */
    public DialogBuilder3 setSvipText(String text) {
        return setConfirmText(text);
    }

    /** The VIP offer: the second button's text. */
    public DialogBuilder3 setVipText(String text) {
        return setSecondText(text);
    }

    public DialogBuilder3 setListener(DialogCtrListener listener) {
        mListener = listener;
        return this;
    }

    public DialogBuilder3 setDialogCtrListener(DialogCtrListener listener) {
        return setListener(listener);
    }

    /**
     * Stored in the same field; because the object keeps its expand type, the second button can
     * reach onSecondConfirmClick.
     */
    public DialogBuilder3 setExpandListener(NewExpandDialogCtrListener listener) {
        return setListener(listener);
    }

    /**
     * A non-null string wins even when empty; otherwise -1 and 0 give null. For example, text(a,
     * "", any id) returns "", which show() then hides.
     */
    private static CharSequence text(Activity activity, CharSequence text, int resId) {
        if (text != null) {
            return text;
        }
        return resId == -1 || resId == 0 ? null : activity.getString(resId);
    }

    private static void show(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Color and size are applied only when set; otherwise the dialog_picture defaults stay.
     */
    private static void style(TextView view, int colorId, int sizeSp) {
        if (colorId != 0) {
            view.setTextColor(ContextCompat.getColorStateList(view.getContext(), colorId));
        }
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    /** Makes the dialog (not shown). */
    public Dialog create(Activity activity) {
        // A new dialog on each call; the builder keeps its values and can make more.
        final Dialog dialog = new Dialog(activity, R.style.NetDisk_Dialog);
        dialog.setContentView(R.layout.dialog_picture);
        dialog.setCancelable(mCancelable);
        if (mCanceledOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }

        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_content_image);
        if (mImageId != 0 && mImageId != -1) {
            image.setImageResource(mImageId);
        }
        ImageView close = (ImageView) dialog.findViewById(R.id.dialog_close);
        if (mCloseIconId != 0) {
            close.setImageResource(mCloseIconId);
        }
        TextView title = (TextView) dialog.findViewById(R.id.dialog_picture_title);
        // The title is shown or hidden first and then styled; styling a hidden view has no visible
        // effect.
        show(title, text(activity, mTitle, mTitleText));
        style(title, mTitleColorId, mTitleSize);
        if (mTitleBold) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        TextView content = (TextView) dialog.findViewById(R.id.dialog_picture_content);
        show(content, text(activity, mContent, mContentId));
        style(content, mContentColorId, mContentSize);
        if (mContentGravity != -1) {
            content.setGravity(mContentGravity);
        }
        TextView extra = (TextView) dialog.findViewById(R.id.dialog_picture_extra);
        // The extra line and the trial line have only a string form, so a null or empty string
        // hides them.
        show(extra, mExtraText);
        style(extra, mExtraColorId, mExtraSize);
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_picture_ok);
        show(ok, text(activity, mOkText, mOkTextId));
        if (mOkBackgroundId != 0) {
            ok.setBackgroundResource(mOkBackgroundId);
        }
        // Size 0 keeps the buttons at the layout's text size; only their colors can change.
        style(ok, mOkTextColorId, 0);
        TextView second = (TextView) dialog.findViewById(R.id.dialog_picture_second);
        show(second, text(activity, mSecondText, mSecondTextId));
        style(second, mSecondTextColorId, 0);
        show((TextView) dialog.findViewById(R.id.dialog_picture_trial), mTrialText);

        // Each handler dismisses before calling back, so a callback cannot keep the dialog open;
        // anything the callback shows starts after this dialog has begun closing.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onOkBtnClick();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.onCancelBtnClick();
                }
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With a plain DialogCtrListener, a tap only closes the dialog.
                if (mListener instanceof NewExpandDialogCtrListener) {
                    ((NewExpandDialogCtrListener) mListener).onSecondConfirmClick();
                }
            }
        });
        return dialog;
    }
}
