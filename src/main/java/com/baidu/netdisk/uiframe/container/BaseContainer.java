/*
 * Base for one node of the container page framework. onCreate stores the node's ContainerInfo and
 * starts an empty running-data map. The final onCreateView then records the activity, fragment and
 * parent, registers the node with the fragment and asks the subclass for its root view. onCreate
 * must run before onCreateView and before any running-data call, because mInfo and mDataInfo are
 * only set there. Events posted by a node get its id as sender and travel through the fragment to
 * the root container, whose dispatchCommonEvent calls onCommonEvent.
 */
package com.baidu.netdisk.uiframe.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.uiframe.event.UiEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI框架 布局元素基类
 */
public abstract class BaseContainer implements Containerable {

    /**
     * Set in onCreateView from the argument, or from the fragment's activity when that argument is
     * null.
     */
    private Activity mActivity;

    protected View  mRoot;

    private CommonFragment mFragment;

    private Map<String, Object> mDataInfo;

    protected ContainerInfo mInfo;

    protected Containerable mParent;

    /**
     * Returns null until onCreateView has supplied an activity. Once the activity is finishing, it
     * returns the application context, so the result can outlive that activity.
     */
    public Context getContext() {
        if (mActivity == null) {
            return null;
        }
        if (mActivity.isFinishing()) {
            return mActivity.getApplicationContext();
        }

        return mActivity;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public CommonFragment getFragment() {
        return mFragment;
    }

    public Containerable getParent() {
        return mParent;
    }

    @Override
    public View getRootView() {
        return mRoot;
    }

    @Override
    public int getContainerId() {
        // Throws NullPointerException if called before onCreate has stored mInfo.
        return mInfo.getId();
    }

    @Override
    public void setRunningData(String key, Object data) {
        // This map belongs to this node only and is separate from the fragment's page-wide running
        // data. It is null until onCreate runs.
        mDataInfo.put(key, data);
    }

    @Override
    public @Nullable Object getRunningData(String key) {
        // Keys are compared with equals one entry at a time. When nothing matches the result is
        // null, so a missing key and a stored null value look the same.
        for (Map.Entry<String, Object> entry : mDataInfo.entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }

        return null;
    }

    @Override
    public Pair<List<Containerable>, List<ContainerInfo>> onCreate(ContainerInfo info) {
        mInfo = info;
        mDataInfo = new HashMap<>();
        // Returning null tells CommonFragment.initChild that this node reports no children to
        // create.
        return null;
    }

    @Override
    final
    public View onCreateView(Activity activity, CommonFragment fragment, Containerable parent) {
        mActivity = activity;
        mFragment = fragment;
        if (mFragment != null) {
            // Relies on mInfo having been set by onCreate. ContainerRegistry only keeps nodes
            // whose id is not -1, so only those can later be found with findContainerById.
            mFragment.registerContainer(this, mInfo);
            // When no activity is passed in, the fragment's activity is used instead.
            if (mActivity == null) {
                mActivity = fragment.getActivity();
            }
        }
        mParent = parent;
        // The subclass builds its view only after activity, fragment and parent are stored, so
        // getContext, getFragment and getParent already work inside it.
        mRoot = onCreateView();
        return mRoot;
    }

    // 可以重载此函数
    @Override
    public void decoratorView() {
        if (mInfo == null) {
            return;
        }

        // Applies the info's decorator settings to the root view built in onCreateView.
        new LayoutDecorator().applyDecorator(mRoot, mInfo.getDecoratorInfo(), getActivity());
    }

    @Override
    public void onBeforeInitData() {

    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onAfterInitData() {

    }

    public abstract View onCreateView();

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public boolean dispatchCommonEvent(UiEvent uiEvent) {
        return onCommonEvent(uiEvent);
    }

    /**
     * Always returns false, even after changing visibility, so the event is never reported as
     * consumed. A target of -1 never matches, so a node without an id cannot be addressed this
     * way.
     */
    public boolean onCommonEvent(UiEvent uiEvent) {
        // 事件 1016 发往本容器时，按 arg1 设置根布局可见性
        if (uiEvent.to != -1 &&
                uiEvent.to == getContainerId() &&
                uiEvent.what == 1016) {
            if (mRoot != null) {
                mRoot.setVisibility(uiEvent.arg1);
            }
        }
        return false;
    }

    @Override
    public void postEventToPage(UiEvent event) {
        Logger2.d("uiframe", "BaseContainer postEventToPage");
        // The sender is filled in only while it is still -1, so an event passed along keeps its
        // first sender's id.
        if (event.from == -1) {
            event.from = mInfo.getId();
        }
        getFragment().postEventToRootContainer(event);
    }

    /**
     * Wraps a bare event code in a new UiEvent and routes it like any other posted event.
     */
    public void postEventToPage(int what) {
        UiEvent uiEvent = new UiEvent();
        uiEvent.what = what;
        postEventToPage(uiEvent);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returning false lets CommonFragment.onBackKeyPressed report the key as unhandled, and
     * CommonActivity.onKeyDown then falls back to the default back behaviour.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
