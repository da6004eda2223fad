package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.component.base.R;

/**
 * The title bar of the file lists: the category title (a tap opens the category menu), and on the
 * right add (upload), transfer (with its badge) and more. Its modes: 0 normal, 1 edit, 3 only the
 * transfer button, 4 only the more button.
 */
public class FileTitleBar extends IndicatorTitleBar {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_TRANSFER = 3;
    public static final int MODE_SHARE = 4;

    private ImageView mAddButton;
    private View mCategory;
    private int mMode = MODE_NORMAL;

    public FileTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        super.initDefaultView();
        if (mRootViewGeneral == null) {
            return;
        }
        mAddButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_add_button);
        mCategory = mRootViewGeneral.findViewById(R.id.navigation_bar_category_content);
    }

    public void setAddButton(int resId, View.OnClickListener listener) {
        if (mAddButton != null) {
            mAddButton.setImageResource(resId);
            mAddButton.setOnClickListener(listener);
            mAddButton.setVisibility(View.VISIBLE);
        }
    }

    public void setMoreButton(int resId, View.OnClickListener listener) {
        if (mRightMenuButton != null) {
            mRightMenuButton.setImageResource(resId);
            mRightMenuButton.setOnClickListener(listener);
            mRightMenuButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightIconListener(int resId, View.OnClickListener listener) {
        setMoreButton(resId, listener);
    }

    /** The category title on the left; a tap on it goes to the listener. */
    public void setCategoryClickListener(View.OnClickListener listener) {
        if (mCategory != null) {
            mCategory.setVisibility(View.VISIBLE);
            mCategory.setOnClickListener(listener);
        }
    }

    /** Hides every right-hand button and the category title, for a new page to set its own. */
    public void resetLayout() {
        hide(mAddButton);
        hide(mRightMenuButton);
        hide(mTransferLayout);
        hide(mRightButton);
        hide(mCategory);
        if (mIndicator != null) {
            mIndicator.hideIndicator();
        }
        setLeftLabel("");
        setMiddleTitle("");
        setBackLayoutVisible(true);
        setRightLayoutVisible(true);
    }

    /** Back to the normal mode with a clean layout. */
    public void resetTitleBar() {
        switchToNormalMode();
        mMode = MODE_NORMAL;
        resetLayout();
    }

    /** Shows the right-hand part again (after a page hid it). */
    public void updateLayout() {
        setRightLayoutVisible(true);
        showNormalMode();
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setTitleBarMode(int mode) {
        mMode = mode;
    }

    public void showNormalMode() {
        switchToNormalMode();
        setRightLayoutVisible(true);
    }

    public void showEditMode() {
        switchToEditMode();
    }

    public void showTransferMode() {
        switchToNormalMode();
        hide(mAddButton);
        hide(mRightMenuButton);
        if (mTransferLayout != null) {
            mTransferLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showShareMode() {
        switchToNormalMode();
        hide(mAddButton);
        hide(mTransferLayout);
        if (mRightMenuButton != null) {
            mRightMenuButton.setVisibility(View.VISIBLE);
        }
    }
}
