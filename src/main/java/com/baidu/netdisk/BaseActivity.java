package com.baidu.netdisk;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.baidu.netdisk.component.base.IBaseActivityCallback;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.bralatec.themeskin.base.SkinBaseActivity;

import java.util.Stack;

/**
 * Base of the app's screens. onCreate runs initParams(), lays out getLayoutId() when it is not 0,
 * then runs initView(). Every live screen is kept on one stack, top last. Lifecycle events,
 * activity results and service look-ups go to the callback the application registers.
 */
public abstract class BaseActivity extends SkinBaseActivity {

    private static final Stack<FragmentActivity> sActivityStack = new Stack<>();

    private static IBaseActivityCallback sCallback;

    protected BaseTitleBar mTitleBar;

    private boolean mIsDestroying;

    /**
     * Set by the launch screen and while it shows its splash.
     */
    private boolean mIsNavigate;

    private boolean mIsSplash;

    public static void setBaseActivityCallback(IBaseActivityCallback callback) {
        sCallback = callback;
    }

    /**
     * The live screens, the newest last.
     */
    public static Stack<FragmentActivity> getActivityStack() {
        return sActivityStack;
    }

    /**
     * The newest live screen, or null when there is none.
     */
    public static FragmentActivity getTopActivity() {
        synchronized (sActivityStack) {
            return sActivityStack.isEmpty() ? null : sActivityStack.peek();
        }
    }

    /**
     * The newest live screen that is not finishing, or null when there is none.
     */
    public static FragmentActivity getTopAvailableActivity() {
        synchronized (sActivityStack) {
            for (int i = sActivityStack.size() - 1; i >= 0; i--) {
                FragmentActivity activity = sActivityStack.get(i);
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (sActivityStack) {
            sActivityStack.push(this);
        }
        if (sCallback != null) {
            sCallback.onCreate(savedInstanceState);
        }
        if (needSetStatusBar()) {
            changeStatusColor();
        }
        initParams();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initView();
        initEvent();
    }

    /**
     * The layout this screen shows, or 0 when initView sets its own content.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Reads the intent before the layout is set.
     */
    protected void initParams() {
    }

    /**
     * Finds and sets up the views after the layout is set.
     */
    protected void initView() {
    }

    /**
     * Sets the listeners, after initView has found the views.
     */
    protected void initEvent() {
    }

    /**
     * Whether onCreate colours the status bar.
     */
    protected boolean needSetStatusBar() {
        return true;
    }

    /**
     * Colours the status bar for the dark or the light skin.
     */
    public void changeStatusColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,
                    isActivityDark() ? R.color.status_bar_dark : R.color.status_bar_light));
        }
    }

    public <T> T getService(String service) {
        if (sCallback == null) {
            throw new IllegalStateException("no activity callback registered for service " + service);
        }
        return sCallback.getService(service);
    }

    /**
     * The screen itself, for code that asks a screen for its context.
     */
    public Context getContext() {
        return this;
    }

    /**
     * The screen's title bar, as the type its fragments use.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseTitleBar> T getTitleBar() {
        return (T) mTitleBar;
    }

    /**
     * Back inside the screen: closes the fragment on top of the back stack. False when there is
     * none, and back is the screen's own.
     */
    public boolean backFragment() {
        FragmentManager manager = getSupportFragmentManager();
        return manager.getBackStackEntryCount() > 0 && manager.popBackStackImmediate();
    }

    /**
     * The owner whose lifecycle a request started from this screen follows: the screen itself.
     */
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public boolean isDestroying() {
        return mIsDestroying || isFinishing();
    }

    public void setNavigate(boolean navigate) {
        mIsNavigate = navigate;
    }

    public void setSplash(boolean splash) {
        mIsSplash = splash;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (sCallback != null) {
            sCallback.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The launch screen reads the clipboard command itself, so the callback skips it.
        if (sCallback != null && !mIsNavigate && !mIsSplash) {
            sCallback.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sCallback != null) {
            sCallback.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sCallback != null) {
            sCallback.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sCallback != null) {
            sCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        mIsDestroying = true;
        synchronized (sActivityStack) {
            sActivityStack.remove(this);
        }
        super.onDestroy();
    }
}
