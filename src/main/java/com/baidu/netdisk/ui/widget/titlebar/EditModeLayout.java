/*
 * Manages the cancel, count and select-all row that a title bar shows in selected mode. The
 * constructor finds or inflates that row inside the bar's root and always leaves it hidden. show
 * and switchToNormalMode toggle its visibility, and show calls back at once so the owner can hide
 * its normal view. Clicks on cancel and select all go to the listener set through
 * setSelectedModeListener.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * The selected-mode bar laid over a title bar: cancel on the left, the selected count in the
 * middle, select all on the right. It lives in the given root; if the root has none yet, it is
 * inflated from title_bar_edit_mode and added to the root, hidden.
 */
public class EditModeLayout implements View.OnClickListener {

    /** Reports when the edit layout has been shown or hidden. */
    public interface EditModeLayoutVisibleListener {
        void onChange(boolean visible);
    }

    private final View mRootView;
    private final TextView mCancel;
    private final TextView mTitle;
    private final TextView mSelectAll;
    private ITitleBarSelectedModeListener mListener;

    /**
     * An existing edit_mode_layout in the root is reused, so building this twice on one root does
     * not add a second row. Inflating with the root but without attaching gives the view the
     * root's layout params before addView.
     */
    public EditModeLayout(Activity activity, ViewGroup root) {
        View view = root.findViewById(R.id.edit_mode_layout);
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.title_bar_edit_mode, root, false);
            root.addView(view);
        }
        mRootView = view;
        mRootView.setVisibility(View.GONE);
        mCancel = (TextView) view.findViewById(R.id.edit_mode_cancel);
        mTitle = (TextView) view.findViewById(R.id.edit_mode_title);
        mSelectAll = (TextView) view.findViewById(R.id.edit_mode_select_all);
        mCancel.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
    }

    public void setSelectedModeListener(ITitleBarSelectedModeListener listener) {
        mListener = listener;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * bringToFront moves the row to the end of the root's children so it draws above its siblings;
     * the listener runs right after, on the same call.
     */
    public void show(EditModeLayoutVisibleListener listener) {
        mRootView.setVisibility(View.VISIBLE);
        mRootView.bringToFront();
        if (listener != null) {
            listener.onChange(true);
        }
    }

    public void switchToEditMode(EditModeLayoutVisibleListener listener) {
        show(listener);
    }

    public void switchToNormalMode() {
        mRootView.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRightButtonText(String text) {
        mSelectAll.setText(text);
    }

    public void setSelectAllText(int resId) {
        mSelectAll.setText(resId);
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the other views in the row do not
     * move.
     */
    public void setCancelVisible(boolean visible) {
        mCancel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelectAllVisible(boolean visible) {
        mSelectAll.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTextColorResource(int colorResId) {
        // The resource id is resolved to a colour through the row's own context, and the same
        // colour goes to all three texts.
        int color = ContextCompat.getColor(mRootView.getContext(), colorResId);
        mCancel.setTextColor(color);
        mTitle.setTextColor(color);
        mSelectAll.setTextColor(color);
    }

    /**
     * With no listener set, taps on either button are ignored.
     */
    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mCancel) {
            mListener.onCancelClick();
        } else if (v == mSelectAll) {
            mListener.onSelectAllClick();
        }
    }
}
