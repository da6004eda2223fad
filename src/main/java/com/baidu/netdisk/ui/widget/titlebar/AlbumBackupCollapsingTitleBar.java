/*
 * Specializes the collapsing title bar for the album backup screen. It binds the inflated header
 * views and hides the edit and menu buttons. As the app bar collapses, a scroll-linked fade brings
 * in the solid back-colour view, fades out the expanded title, darkens the back button and changes
 * the status bar colour. It also reports state changes to the registered state listener and hosts
 * the backup fragment inside the header. The fields and listeners it sets are used only after
 * initCollapsingViews has run.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.ui.AlbumBackupFragmentView;
import com.baidu.netdisk.base.utils.StatusBarUtil;
import com.baidu.netdisk.component.base.ui.AppBarStateChangeListener;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class AlbumBackupCollapsingTitleBar extends CollapsingTitleBar {
    /**
     * Container of the expanded-state title. It fades opposite to backColorView during collapse,
     * and only this subclass looks it up.
     */
    private View titleView;

    public AlbumBackupCollapsingTitleBar(Activity activity, View parent, int viewStubId) {
        super(activity, parent, viewStubId);
    }

    @Override
    protected void initCollapsingViews() {
        // Replaces the base binding instead of extending it. The switch button, timeline view and
        // sub-info view are never looked up here, so the null-guarded base setters for them do
        // nothing.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.root_appbarlayout);
        // Must be set before the scroll listener below is created, because that listener computes
        // its fade zone from this value once, at construction.
        toolbarHeight = mAppBarLayout.getContext().getResources().getDimension(R.dimen.top_toolbar_height);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBarBackground = (ImageView) findViewById(R.id.appbar_background);
        toolbar = (Toolbar) findViewById(R.id.top_toolbar);
        mTitleView = (TextView) findViewById(R.id.title);
        titleView = findViewById(R.id.title_view);
        topTitle = (TextView) findViewById(R.id.top_title);
        backColorView = findViewById(R.id.back_color_view);
        leftButton = (ImageView) findViewById(R.id.left_button);
        rightEditButton = (ImageView) findViewById(R.id.right_edit_button);
        rightMenuButton = (ImageView) findViewById(R.id.right_menu_button);
        rightEditButton.setVisibility(View.GONE);
        rightMenuButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                if (clickListener != null) {
                    clickListener.onBackClick();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        collapsingLayout = (FrameLayout) findViewById(R.id.collapsing_layout);
        rootCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.root_coordinatorlayout);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            float scrollThreshold = toolbarHeight * 2;

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Cached before the listener check, so isExpanded stays correct even when no state
                // listener is registered.
                AlbumBackupCollapsingTitleBar.this.mCurrentState = state;
                if (stateChangeListener == null) {
                    return;
                }
                if (state == State.EXPANDED) {
                    Logger2.d("vvvvvv", "扩展状态");
                    stateChangeListener.onStateExpanded(appBarLayout);
                } else if (state == State.COLLAPSED) {
                    Logger2.d("vvvvvv", "收缩状态");
                    stateChangeListener.onStateCollapsed(appBarLayout);
                } else {
                    stateChangeListener.onStateIdle(appBarLayout);
                }
            }

            @Override
            public void onScrollChanged(AppBarLayout appBarLayout, State state, int totalScrollLength) {
                int currentScroll = Math.abs(totalScrollLength);
                float scrollRange = mAppBarLayout.getTotalScrollRange();
                if (state == State.EXPANDED) {
                    StatusBarUtil.setStatusBarColor(mActivity.get(), ContextCompat.getColor(BaseApplication.getContext(), R.color.yun_blue));
                    backColorView.setAlpha(0);
                    titleView.setAlpha(1);
                    changeButtonColor(1);
                } else if (state == State.COLLAPSED) {
                    StatusBarUtil.setStatusBarColor(mActivity.get(), ContextCompat.getColor(BaseApplication.getContext(), R.color.white));
                    backColorView.setAlpha(1);
                    titleView.setAlpha(0);
                    changeButtonColor(0);
                } else if (currentScroll >= scrollRange - scrollThreshold) {
                    float percentage = (scrollRange - currentScroll) / scrollThreshold;
                    Logger2.d("BaseBackupCollapsingTitleBar", "alpha:" + percentage);
                    backColorView.setAlpha(1 - percentage);
                    titleView.setAlpha(percentage);
                    changeButtonColor(percentage);
                    // Fixed RGB 23,123,225 whose alpha follows percentage, so the status bar goes
                    // from opaque at the start of the zone to fully transparent where it meets the
                    // collapsed state.
                    int blueColor = 225;
                    int greenColor = 123;
                    int redColor = 23;
                    int alpha = (int)(255 * percentage);
                    int  colorWithAlpha = Color.argb(alpha, redColor, greenColor, blueColor);
                    StatusBarUtil.setStatusBarColor(mActivity.get(), colorWithAlpha);
                } else {
                    backColorView.setAlpha(0);
                    titleView.setAlpha(1);
                    changeButtonColor(1);
                }
            }
        });
    }

    /**
     * 添加 自动备份 的容器视图
     */
    public void showAlbumBackupFragment(AlbumBackupFragmentView fragment) {
        // Requires the activity to still be held and to be a BaseActivity, or the cast fails. Each
        // call adds another fragment to the container, and commit only schedules the change.
        FragmentTransaction transaction = ((BaseActivity) mActivity.get()).getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.collapsing_album_setting_backup_show, fragment);
        transaction.commit();
    }
}
