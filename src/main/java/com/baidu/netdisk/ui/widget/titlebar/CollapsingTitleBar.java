/*
 * Manages a collapsing header built on a CoordinatorLayout and an AppBarLayout. It inflates the
 * header from a ViewStub, binds the toolbar views and buttons, and forwards button taps to a click
 * listener. It listens to app-bar offsets to cache the expand state, notify a state listener and
 * fade a solid background view in as the bar collapses. Edit mode collapses the bar, locks
 * dragging and swaps in the edit layout; leaving it restores expansion and dragging. The views are
 * bound between initDefaultView and destroyDefaultView.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.component.base.ui.AppBarStateChangeListener;
import com.baidu.netdisk.component.base.ui.OnCollapsingTitleStateChangeListener;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.widget.AppBarControlLayout;
import com.baidu.netdisk.ui.widget.TextDrawable;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class CollapsingTitleBar extends BaseTitleBar {
    // 折叠时显示的背景色视图
    protected View backColorView;
    // 顶部bar高度
    protected float toolbarHeight;
    // AppBarLayout
    protected AppBarLayout mAppBarLayout;
    // 当前appbar 状态
    protected AppBarStateChangeListener.State mCurrentState;
    // 回调接口
    protected ICollapsingTopToolbarClickListener clickListener;
    // 状态切换接口
    protected OnCollapsingTitleStateChangeListener stateChangeListener;
    // 展开状态下的标题
    protected TextView mTitleView;
    // 折叠后的标题
    protected TextView topTitle;
    // 标题下面的小字号
    protected TextView mSubInfo;


    protected ImageView appBarBackground;

    protected CollapsingToolbarLayout collapsingToolbar;
    protected Toolbar toolbar;
    /**
     * toolbar左边的按钮
     */
    protected ImageView leftButton;
    /**
     * toolbar右侧切换按钮
     */
    protected ImageView rightSwitchButton;
    /**
     * toolbar右侧编辑按钮
     */
    protected ImageView rightEditButton;
    /**
     * toolbar右侧点击菜单按钮
     */
    protected ImageView rightMenuButton;

    /**
     * 承载用户自定义的视图
     */
    protected FrameLayout collapsingLayout;

    protected CoordinatorLayout rootCoordinatorLayout;

    protected TextDrawable timelineView;

    /**
     * Whether the bar was expanded when edit mode began; switchToNormalMode re-expands the bar
     * only when this is true.
     */
    private boolean wasExpandedBeforeEdit;

    /**
     * Last sub-info text passed in, kept so it can be written once the bar expands.
     */
    private String subInfoText;

    //是否改变button的颜色
    protected boolean alphaEnabled = false;

    public CollapsingTitleBar(Activity activity, View root, @IdRes int viewStubId) {
        super(activity, root, viewStubId);
    }

    @Override
    protected void initDefaultView() {
        ViewStub viewStub = (ViewStub) findViewById(mViewStubId);
        // Inflates and binds only when the stub is found; otherwise nothing is bound and the view
        // fields stay null.
        if (viewStub != null) {
            viewStub.inflate();
            initCollapsingViews();
        }
    }

    protected void initCollapsingViews() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.root_appbarlayout);
        toolbarHeight = mAppBarLayout.getContext().getResources().getDimension(R.dimen.top_toolbar_height);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBarBackground = (ImageView) findViewById(R.id.appbar_background);
        toolbar = (Toolbar) findViewById(R.id.top_toolbar);
        mTitleView = (TextView) findViewById(R.id.title);
        topTitle = (TextView) findViewById(R.id.top_title);
        backColorView = findViewById(R.id.back_color_view);
        leftButton = (ImageView) findViewById(R.id.left_button);
        rightSwitchButton = (ImageView) findViewById(R.id.right_switch_button);
        rightEditButton = (ImageView) findViewById(R.id.right_edit_button);
        rightMenuButton = (ImageView) findViewById(R.id.right_menu_button);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each click handler brackets its work with enter and exit trace calls, and any
                // early return must still call exit, as the menu handler does.
                XrayTraceInstrument.enterViewOnClick(this, view);
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        rightSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (clickListener != null) {
                    clickListener.onFolderClick();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        rightEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (clickListener != null) {
                    clickListener.onSelectModeClick();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        rightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Menu taps are ignored while the bar is in selected mode.
                if (mIsSelectedMode) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                if (clickListener != null) {
                    clickListener.onInfoClick();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        collapsingLayout = (FrameLayout) findViewById(R.id.collapsing_layout);
        timelineView = (TextDrawable) findViewById(R.id.tv_timeline);
        mSubInfo = (TextView) findViewById(R.id.sub_info);
        rootCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.root_coordinatorlayout);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            // Fade zone height, taken from toolbarHeight when this listener is created, so
            // toolbarHeight must already be set.
            float scrollThreshold = toolbarHeight * 2;

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The state is cached first, so isExpanded works without a state listener.
                CollapsingTitleBar.this.mCurrentState = state;
                if (state == State.EXPANDED) {
                    if (stateChangeListener != null) {
                        stateChangeListener.onStateExpanded(appBarLayout);
                    }
                    // setSubInfo writes text only while expanded, so a text set while collapsed is
                    // applied here, whether or not a state listener is registered.
                    if (!TextUtils.isEmpty(subInfoText))
                        setSubInfo(subInfoText);
                    // The timeline label goes back to its default text each time the bar fully
                    // expands.
                    if (timelineView != null) {
                        timelineView.setText(R.string.all_image_and_video);
                    }
                } else if (state == State.COLLAPSED) {
                    if (stateChangeListener != null) {
                        stateChangeListener.onStateCollapsed(appBarLayout);
                    }
                } else {
                    if (stateChangeListener != null) {
                        stateChangeListener.onStateIdle(appBarLayout);
                    }
                }
            }

            @Override
            public void onScrollChanged(AppBarLayout appBarLayout, State state, int totalScrollLength) {
                // The offset is negative when the bar is scrolled up, so its absolute value is the
                // distance collapsed.
                int currentScroll = Math.abs(totalScrollLength);
                float scrollRange = mAppBarLayout.getTotalScrollRange();
                if (state == State.EXPANDED) {
                    backColorView.setAlpha(0);
                    if (alphaEnabled) {
                        changeButtonColor(1);
                    }
                } else if (state == State.COLLAPSED) {
                    backColorView.setAlpha(1);
                    if (alphaEnabled) {
                        changeButtonColor(0);
                    }
                } else if (currentScroll >= scrollRange - scrollThreshold) {
                    float percentage = (scrollRange - currentScroll) / scrollThreshold;
                    Logger2.d("BaseCollapsingTitleBar", "alpha:" + percentage);
                    backColorView.setAlpha(1 - percentage);
                    if (alphaEnabled) {
                        changeButtonColor(percentage);
                    }
                } else {
                    backColorView.setAlpha(0);
                    if (alphaEnabled) {
                        changeButtonColor(1);
                    }
                }
            }
        });
    }

    /**
     * Maps index 0..1 to a grey from 51 to 255 on each channel and tints the back button with it;
     * for example, 0.25 gives 51 + 51 = 102. Index 1 (white) is used while expanded and 0 (dark
     * grey) while collapsed.
     */
    protected void changeButtonColor(float index) {
        Logger2.d("changeBtnColor", "alpha : " + index);
        leftButton.setColorFilter(Color.rgb((int)(51 + 204 * index),
                (int)(51 + 204 * index), (int)(51 + 204 * index)));
    }

    /**
     * 设置顶部栏部分图标的颜色
     */
    public void setIconColor(int color) {
        // Applies one tint to the back, edit and menu buttons but not the switch button; with
        // alphaEnabled set, the scroll listener later replaces the back button's tint.
        leftButton.setColorFilter(color);
        rightEditButton.setColorFilter(color);
        rightMenuButton.setColorFilter(color);
    }

    public void setAlphaEnabled(boolean enabled) {
        this.alphaEnabled = enabled;
    }

    public ImageView getRightMenuButton() {
        return rightMenuButton;
    }

    public void hideRightMenuButton() {
        rightMenuButton.setVisibility(View.GONE);
    }
    public ImageView getRightEditButton() {
        return rightEditButton;
    }

    public void setRightEditButtonEnabled(boolean enable) {
        rightEditButton.setEnabled(enable);
    }

    /**
     * Clears the background and makes the menu button visible, so this also undoes
     * hideRightMenuButton.
     */
    public void setRightButtonImage(@DrawableRes final int resId) {
        if (rightMenuButton != null) {
            rightMenuButton.setBackground(null);
            rightMenuButton.setVisibility(View.VISIBLE);
            rightMenuButton.setImageResource(resId);
        }
    }

    public ImageView getAppBarBackground() {
        return appBarBackground;
    }

    public void setTimelineVisible(boolean visible) {
        if (timelineView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the view's space in the layout; setSubInfoVisible does
        // the same.
        timelineView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSubInfoVisible(boolean visible) {
        if (mSubInfo == null) {
            return;
        }
        if (visible) {
            mSubInfo.setVisibility(View.VISIBLE);
        } else {
            mSubInfo.setVisibility(View.INVISIBLE);
        }
    }

    public void setSubInfo(String info) {
        // The text is stored even while collapsed or unbound, but written to the view only while
        // expanded. The state listener writes a non-empty stored value on the next full expansion.
        subInfoText = info;
        if (isExpanded() && mSubInfo != null) {
            mSubInfo.setText(info);
        }
    }

    /**
     * Writes the same text to both the expanded title and the collapsed top title;
     * setSpannableTitle allows different text for each.
     */
    public void setTitleText(String titleText) {
        if (mTitleView != null) {
            mTitleView.setText(titleText);
        }
        if (topTitle != null) {
            topTitle.setText(titleText);
        }
    }

    /**
     * spannable 类型title
     */
    public void setSpannableTitle(SpannableStringBuilder titleText, SpannableStringBuilder topTitleText) {
        if (mTitleView != null) {
            mTitleView.setText(titleText);
        }
        if (topTitle != null) {
            topTitle.setText(topTitleText);
        }
    }

    public TextView getTopTitle() {
        return topTitle;
    }

    public boolean isExpanded() {
        // False until the first state callback, since mCurrentState starts unset, and false while
        // the bar is partly scrolled.
        return mCurrentState == AppBarStateChangeListener.State.EXPANDED;
    }

    public void setClickListener(ICollapsingTopToolbarClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected ViewGroup getRootView() {
        return rootCoordinatorLayout;
    }

    @Override
    protected View getNormalView() {
        return mAppBarLayout;
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }


    @Override
    protected void destroyDefaultView() {
        // Only these references are released; title and background views stay set. Unguarded
        // methods such as hideRightMenuButton or setIconColor must not run after this.
        mAppBarLayout = null;
        collapsingToolbar = null;
        toolbar = null;
        appBarBackground = null;
        leftButton = null;
        rightSwitchButton = null;
        rightEditButton = null;
        rightMenuButton = null;
        collapsingLayout = null;
    }

    @Override
    public synchronized void switchToEditMode() {
        // Repeated calls while already in edit mode do nothing.
        if (mIsSelectedMode) {
            return;
        }
        mIsSelectedMode = true;
        // Recorded before the animated collapse begins, so the state before edit mode is kept.
        wasExpandedBeforeEdit = isExpanded();
        if (wasExpandedBeforeEdit) {
            mAppBarLayout.setExpanded(false, true);
        }
        setDragEnabled(false);
        // The normal app bar is hidden only once the edit layout reports itself visible, and a
        // false report leaves it shown.
        mEditModeLayout.show(new EditModeLayout.EditModeLayoutVisibleListener() {
            @Override
            public void onChange(boolean visible) {
                if (visible) {
                    getNormalView().setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public synchronized void switchToNormalMode() {
        // Captured before the base call, so the restore steps depend on the mode held on entry;
        // outside edit mode this neither expands the bar nor changes dragging.
        boolean isEditMode = mIsSelectedMode;
        super.switchToNormalMode();
        if (isEditMode) {
            if (wasExpandedBeforeEdit) {
                mAppBarLayout.setExpanded(true, true);
            }
            setDragEnabled(true);
        }
    }

    /**
     * 设置appLayout是否可以拖拽
     */
    public void setDragEnabled(final boolean dragEnabled) {
        // Each call installs a new drag callback that returns the captured flag. Nothing happens
        // when the app bar is unbound or its behavior is not a ControlBehavior.
        AppBarControlLayout.ControlBehavior behavior = getAppBarControlBehavior();
        if (behavior == null) {
            return;
        }
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return dragEnabled;
            }
        });
    }

    protected AppBarControlLayout.ControlBehavior getAppBarControlBehavior() {
        if (mAppBarLayout != null) {
            // The cast assumes the app bar is a direct child of a CoordinatorLayout; other layout
            // params would throw.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarControlLayout.ControlBehavior) {
                return (AppBarControlLayout.ControlBehavior) behavior;
            }
        }
        return null;
    }

    @Override
    protected View findViewById(int id) {
        // Looks views up under the parent view when one was given, otherwise through the base
        // lookup.
        if (mParentView == null) {
            return super.findViewById(id);
        } else {
            return mParentView.findViewById(id);
        }
    }

    public void setStateChangeListener(OnCollapsingTitleStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public View getTimelineView() {
        return this.timelineView;
    }

    public void hideRightSwitchButton() {
        // Guarded since the switch button may be unbound, as in a subclass that never looks it up.
        if (rightSwitchButton != null) {
            rightSwitchButton.setVisibility(View.GONE);
        }
    }

}
