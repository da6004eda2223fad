package com.baidu.netdisk.uiframe.container;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.baidu.netdisk.uiframe.event.UiEvent;

import java.util.List;

/**
 * UI框架 组件接口
 */
public interface Containerable {

    /**
     * 构造信息, 初始化数据.
     *
     * @param info 布局数据
     *
     * @return pair&lt;List&lt;Containerable&gt;, List&lt;ContainerInfo&gt;&gt;
     * Containerable为布局的子元素对象， ContainerInfo是代表子元素对象的布局信息。
     */
    Pair<List<Containerable>, List<ContainerInfo>> onCreate(ContainerInfo info);

    /**
     * 获取根布局对象
     *
     * @return 根布局
     */
    View getRootView();

    /**
     * 在 {@link #onInitData()} 之前调用
     */
    void onBeforeInitData();

    /**
     * 初始化数据
     */
    void onInitData();

    /**
     * 在 {@link #onInitData()} 之后调用
     */
    void onAfterInitData();

    /**
     * 创建布局视图
     *
     * @param activity 上下文对象
     * @param fragment fragment对象, 如果子节点在fragment外创建需要申明
     * @param parent 父容器， 用于获得父容器对象。
     *
     * @return 根布局
     */
    View onCreateView(Activity activity, CommonFragment fragment, Containerable parent);

    /**
     * 在 Fragment 的 onViewCreated 中被调用，用于应用 {@link ContainerInfo#getDecoratorInfo()} 布局信息。
     */
    void decoratorView();

    /**
     * Called from CommonFragment.onPause after the fragment's own super call, on the root
     * container only.
     */
    void onPause();

    /**
     * Called from CommonFragment.onResume after super; the root must pass it on to its children
     * itself.
     */
    void onResume();

    /**
     * Called from CommonFragment.onStop on the root container only.
     */
    void onStop();

    /**
     * Called from CommonFragment.onDestroyView. There is no matching destroy callback in this
     * interface, so resources tied to the view should be released here.
     */
    void onDestroyView();

    /**
     * 存储运行数据
     *
     * @param key  存储键
     * @param data 运行数据
     */
    void setRunningData(String key, Object data);

    /**
     * 获取当前布局可访问的运行数据
     *
     * @param key 数据键
     *
     * @return 数据
     */
    Object getRunningData(String key);

    /**
     * 返回上下文对象
     *
     * @return 上下文对象
     */
    Activity getActivity();

    /**
     * 获得元素id， 用于确定要获取的元素
     * @return id
     */
    int getContainerId();

    /**
     * 获取所属的框架 Fragment
     *
     * @return 框架 Fragment
     */
    CommonFragment getFragment();

    /**
     * 分发统一派生event
     *
     * @param uiEvent 框架事件
     *
     * @return 是否消费
     */
    boolean dispatchCommonEvent(UiEvent uiEvent);

    /**
     * 发送事件，由所属 Fragment 分发给根容器
     *
     * @param event 事件对象
     */
    void postEventToPage(UiEvent event);

    /**
     * context生命周期的代理调用
     *
     * @param newConfig 新配置
     */
    void onConfigurationChanged(final Configuration newConfig);

    /**
     * 代理的生命周期回调
     *
     * @param outState 目标 bundle
     */
    void onSaveInstanceState(final Bundle outState);

    /**
     * Activity Result
     *
     * @param requestCode 请求码
     * @param resultCode 激活返回码
     * @param data 激活返回值
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 返回键的分发拦截
     *
     * @return 是否消费当前事件
     */
    boolean onBackPressed();
}
