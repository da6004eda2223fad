package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's popup windows: inflates a layout (mMenul) into a focusable popup that closes
 * on an outside touch, and tells a PopupWindowDismissListener when it closes.
 */
public class BasePopupMenu {

    /** The popup closed. */
    public interface PopupWindowDismissListener {
        void onDismiss();
    }

    /** An item of a popup list was clicked. */
    public interface IPopupwindowItemClickListener {
        void onPopupwindowItemClicked(View view, long tag, int categoryType, int position);
    }

    protected final Context mContext;
    protected final View mMenul;
    protected final PopupWindow mPopupWindow;
    private PopupWindowDismissListener mDismissListener;

    public BasePopupMenu(Context context, int layoutId) {
        mContext = context;
        mMenul = LayoutInflater.from(context).inflate(layoutId, null);
        mPopupWindow = createPopupWindow();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    /** The window; by default as wide as the screen and as high as its content. */
    protected PopupWindow createPopupWindow() {
        return new PopupWindow(mMenul, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** A measure spec for a popup dimension (a size, or wrap/match content). */
    protected static int makeDropDownMeasureSpec(int measureSpec) {
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        if (measureSpec == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), View.MeasureSpec.EXACTLY);
    }

    public View getRootView() {
        return mMenul;
    }

    public void setPopupWindowDismissListener(PopupWindowDismissListener listener) {
        mDismissListener = listener;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (anchor.getWindowToken() != null || anchor.isAttachedToWindow()) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void closePopupWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void closePopupWindowWithoutAnimation() {
        mPopupWindow.setAnimationStyle(0);
        closePopupWindow();
    }
}
