/*
 * Keeps at most one ball view. addView first removes the ball added before, then attaches the new
 * one to the content frame of the top activity. removeView detaches a view from whatever parent
 * holds it, and forgets it only when it is the current ball. clear, release and reset each detach
 * the current ball.
 */
package com.baidu.netdisk.ui.preview.audio.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.netdisk.BaseActivity;

/**
 * 把悬浮音频球挂到当前顶层 Activity 的内容区（android.R.id.content）上；顶层是主界面的 Tab 时挂到主界面上：
 * 建过的 Tab 都还活着，最新建的那个未必是显示着的，而主界面的窗口总在显示（当前 Tab 就在里面）
 */
public class AudioCircleViewHelper {

    private static volatile AudioCircleViewHelper instance;

    private View mView;

    private AudioCircleViewHelper() {
    }

    public static AudioCircleViewHelper getInstance() {
        if (instance == null) {
            synchronized (AudioCircleViewHelper.class) {
                if (instance == null) {
                    instance = new AudioCircleViewHelper();
                }
            }
        }
        return instance;
    }

    public void addView(View view, FrameLayout.LayoutParams params) {
        if (view == null) {
            return;
        }
        removeView(mView);
        // The view is remembered even when no activity can take it, so a later clear still knows
        // which view to remove.
        mView = view;
        Activity top = BaseActivity.getTopActivity();
        // For an activity embedded as a Tab, getParent returns the activity that hosts it.
        if (top != null && top.getParent() != null) {
            top = top.getParent();
        }
        if (top == null || top.isFinishing()) {
            return;
        }
        ViewGroup content = top.findViewById(android.R.id.content);
        if (content != null) {
            // A view that already has a parent can't be added again, so it is detached first.
            detach(view);
            content.addView(view, params);
        }
    }

    public void removeView(View view) {
        if (view == null) {
            return;
        }
        detach(view);
        if (view == mView) {
            mView = null;
        }
    }

    /** 拿掉当前的音频球 */
    public void clear() {
        removeView(mView);
    }

    /** 页面销毁时释放 */
    public void release() {
        clear();
    }

    /** 切换账号等场景下复位 */
    public void reset() {
        clear();
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
