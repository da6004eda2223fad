/*
 * Holds the shared state and setters of a title bar that switches between a normal view and a
 * selected-mode layout laid over it. Subclasses bind their views in initDefaultView and supply the
 * root and normal views; the constructor then builds an EditModeLayout in that root and forwards
 * its cancel and select-all clicks to whatever listener is set at click time. switchToEditMode and
 * switchToNormalMode flip mIsSelectedMode and swap which of the two views shows. The count,
 * colours and select-all state go straight to the edit layout, and each setter checks its view for
 * null.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.baidu.netdisk.component.base.R;

import java.lang.ref.WeakReference;

/**
 * Base of the title bars. A bar binds its views from the activity (or from a parent view), and
 * has two modes: normal, and selected (edit) mode, where an EditModeLayout with cancel, the
 * selected count and select all covers the normal view.
 */
public abstract class BaseTitleBar {

    /**
     * Held weakly so the bar does not keep the activity alive; each use calls get() and returns
     * quietly once it is null.
     */
    protected WeakReference<Activity> mActivity;

    /** When set, views are looked up in this view instead of the activity. */
    protected View mParentView;

    protected int mViewStubId;

    /**
     * Set only by the two switch methods, which use it to make a repeated switch to the same mode
     * do nothing.
     */
    protected boolean mIsSelectedMode;

    /**
     * Null when the root view or the activity was missing at construction, and again after
     * destroy; every use checks it first.
     */
    protected EditModeLayout mEditModeLayout;

    protected ITitleBarSelectedModeListener mSelectedModeListener;

    // The parts of a usual bar; a bar without one leaves it null and ignores calls about it.
    protected View mBackLayout;
    protected ImageView mBackButton;
    protected TextView mLeftLabel;
    protected TextView mMiddleTitle;
    protected ViewGroup mRightLayout;
    protected Button mRightButton;
    protected ImageView mRightButtonTag;
    protected ImageView mRightMenuButton;
    protected ImageView mAssistantButton;
    /** The signed-in user's avatar (and name), on bars that show one. */
    protected View mAvatarLayout;

    protected ICommonTitleBarClickListener mTopTitleBarClickListener;

    /**
     * Records the choice; only the setter below pushes it to the edit layout.
     */
    protected boolean mSelectedAllButtonVisible = true;

    public BaseTitleBar(Activity activity) {
        this(activity, null, 0);
    }

    /**
     * initDefaultView must run first because initEditModeLayout needs the root it binds. Both run
     * inside this constructor, before any subclass constructor body or field initializer, so an
     * override sees subclass fields at their defaults.
     */
    public BaseTitleBar(Activity activity, View parent, int viewStubId) {
        mActivity = new WeakReference<Activity>(activity);
        mParentView = parent;
        mViewStubId = viewStubId;
        initDefaultView();
        initEditModeLayout();
    }

    /** Binds (and inflates where needed) the views of the bar. */
    protected abstract void initDefaultView();

    /** The group that holds both the normal view and the edit mode layout. */
    protected abstract ViewGroup getRootView();

    /** The view shown in normal mode. */
    protected abstract View getNormalView();

    /** Lets go of the views bound by initDefaultView. */
    protected void destroyDefaultView() {
    }

    protected void initEditModeLayout() {
        ViewGroup root = getRootView();
        Activity activity = mActivity.get();
        if (root == null || activity == null) {
            return;
        }
        mEditModeLayout = new EditModeLayout(activity, root);
        // The forwarder reads mSelectedModeListener on each click, so the listener can be set or
        // replaced after construction; while it is null, clicks are dropped.
        mEditModeLayout.setSelectedModeListener(new ITitleBarSelectedModeListener() {
            @Override
            public void onCancelClick() {
                if (mSelectedModeListener != null) {
                    mSelectedModeListener.onCancelClick();
                }
            }

            @Override
            public void onSelectAllClick() {
                if (mSelectedModeListener != null) {
                    mSelectedModeListener.onSelectAllClick();
                }
            }
        });
    }

    /**
     * The parent view, when set, is searched instead of the activity; without it, the result is
     * null once the activity is gone.
     */
    protected View findViewById(int id) {
        if (mParentView != null) {
            return mParentView.findViewById(id);
        }
        Activity activity = mActivity.get();
        return activity == null ? null : activity.findViewById(id);
    }

    public void setSelectedModeListener(ITitleBarSelectedModeListener listener) {
        mSelectedModeListener = listener;
    }

    public boolean isSelectedMode() {
        return mIsSelectedMode;
    }

    /**
     * The flag is set even when there is no edit layout, so isSelectedMode can report true while
     * nothing on screen changes.
     */
    public synchronized void switchToEditMode() {
        if (mIsSelectedMode) {
            return;
        }
        mIsSelectedMode = true;
        if (mEditModeLayout == null) {
            return;
        }
        // The normal view is hidden only after the edit layout reports it is visible, and as
        // INVISIBLE, so it keeps its space in the root.
        mEditModeLayout.switchToEditMode(new EditModeLayout.EditModeLayoutVisibleListener() {
            @Override
            public void onChange(boolean visible) {
                View normal = getNormalView();
                if (visible && normal != null) {
                    normal.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The normal view is shown again before the edit layout is hidden.
     */
    public synchronized void switchToNormalMode() {
        if (!mIsSelectedMode) {
            return;
        }
        mIsSelectedMode = false;
        View normal = getNormalView();
        if (normal != null) {
            normal.setVisibility(View.VISIBLE);
        }
        if (mEditModeLayout != null) {
            mEditModeLayout.switchToNormalMode();
        }
    }

    /**
     * Shows "selected N" in edit mode; the select-all button reads deselect all once every item is
     * selected.
     */
    public void setSelectedNum(int selectedNum, int totalNum) {
        setSelectedNum(selectedNum, totalNum, R.string.selected_file_to_edit);
    }

    /**
     * As setSelectedNum, with the screen's own title text (a format of the number).
     */
    public void setSelectedNum(int selectedNum, int totalNum, int messageId) {
        Activity activity = mActivity.get();
        if (activity == null || mEditModeLayout == null) {
            return;
        }
        if (selectedNum < 0) {
            selectedNum = 0;
        }
        // The message resource is a format string filled with the clamped count.
        mEditModeLayout.setTitle(activity.getResources().getString(messageId, selectedNum));
        mEditModeLayout.setSelectAllText(selectedNum == totalNum ? R.string.deselect_all : R.string.select_all);
    }

    public void setSelectModeBackgroundResource(int resId) {
        if (mEditModeLayout != null) {
            mEditModeLayout.getRootView().setBackgroundResource(resId);
        }
    }

    public void setSelectModeTextResource(int colorResId) {
        if (mEditModeLayout != null) {
            mEditModeLayout.setTextColorResource(colorResId);
        }
    }

    public void setRootViewVisible(boolean visible) {
        ViewGroup root = getRootView();
        if (root != null) {
            // GONE hides the whole bar, normal and edit views alike, and frees its space.
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTopTitleBarClickListener(ICommonTitleBarClickListener listener) {
        mTopTitleBarClickListener = listener;
    }

    public void setMiddleTitle(String title) {
        if (mMiddleTitle != null) {
            mMiddleTitle.setText(title);
            mMiddleTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setMiddleTitle(int resId) {
        if (mMiddleTitle != null) {
            mMiddleTitle.setText(resId);
            mMiddleTitle.setVisibility(View.VISIBLE);
        }
    }

    public TextView getMiddleTextView() {
        return mMiddleTitle;
    }

    public void setSpannableTitle(SpannableStringBuilder title) {
        if (mMiddleTitle != null) {
            mMiddleTitle.setText(title);
            mMiddleTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftLabel(String label) {
        if (mLeftLabel != null) {
            mLeftLabel.setText(label);
        }
    }

    public void setLeftLabel(int resId) {
        if (mLeftLabel != null) {
            mLeftLabel.setText(resId);
        }
    }

    public void setLeftLabel(SpannableStringBuilder label) {
        if (mLeftLabel != null) {
            mLeftLabel.setText(label);
        }
    }

    public TextView getLeftTextView() {
        return mLeftLabel;
    }

    public void setBackLayoutVisible(boolean visible) {
        if (mBackLayout != null) {
            mBackLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public View getRightButtonView() {
        return mRightButton;
    }

    /** Shows the right button as a text button. */
    public void setRightLabel(int resId) {
        if (mRightButton != null) {
            mRightButton.setText(resId);
            // Clearing the background drops any image set by setRightButtonDrawable, so the button
            // shows as text only.
            mRightButton.setBackground(null);
            mRightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightLabel(String label) {
        if (mRightButton != null) {
            mRightButton.setText(label);
            mRightButton.setBackground(null);
            mRightButton.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the right button as an image button. */
    public void setRightButtonDrawable(Drawable drawable) {
        if (mRightButton != null) {
            // Clearing the text leaves the drawable as the button's only content.
            mRightButton.setText(null);
            mRightButton.setBackground(drawable);
            mRightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightEnable(boolean enable) {
        if (mRightButton != null) {
            mRightButton.setEnabled(enable);
        }
    }

    public void showAvatar(boolean show) {
        if (mAvatarLayout != null) {
            mAvatarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightLayoutVisible(boolean visible) {
        if (mRightLayout != null) {
            mRightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightButtonTagVisible(boolean visible) {
        if (mRightButtonTag != null) {
            mRightButtonTag.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightMenuButtonVisible(boolean visible) {
        if (mRightMenuButton != null) {
            mRightMenuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAssistantButton(int resId, View.OnClickListener listener) {
        if (mAssistantButton != null) {
            mAssistantButton.setImageResource(resId);
            mAssistantButton.setOnClickListener(listener);
            mAssistantButton.setVisibility(View.VISIBLE);
        }
    }

    public void setBackgroundColor(int color) {
        ViewGroup root = getRootView();
        if (root != null) {
            root.setBackgroundColor(color);
        }
    }

    /** Whether the select-all button shows in selected mode. */
    public boolean getSelectedAllButtonVisible() {
        return mSelectedAllButtonVisible;
    }

    public void setSelectedAllButtonVisible(boolean visible) {
        mSelectedAllButtonVisible = visible;
        if (mEditModeLayout != null) {
            mEditModeLayout.setSelectAllVisible(visible);
        }
    }

    /**
     * Subclass views are released first; after this the edit-mode setters become no-ops because
     * mEditModeLayout is null.
     */
    public void destroy() {
        destroyDefaultView();
        mEditModeLayout = null;
        mSelectedModeListener = null;
    }
}
