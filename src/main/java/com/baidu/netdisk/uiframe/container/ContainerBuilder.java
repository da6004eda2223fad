package com.baidu.netdisk.uiframe.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.v4.app.Fragment;

import java.util.Stack;

/**
 * Builds a ContainerInfo tree. The first element added becomes the root; groups push onto a stack
 * and later elements join the top group until popGroup. For example, addGroupInfo(A), addInfo(B),
 * addInfo(C), popGroup() gives root A with children B and C.
 */
public class ContainerBuilder {
    private Activity mActivity;

    // 根布局信息
    private ContainerInfo rootInfo;
    /**
     * Holds only the groups still open; the top one receives new elements.
     */
    private Stack<GroupContainerInfo> groupStack = new Stack<>();

    // 运行数据
    private Bundle runningData = null;

    // 进入动画
    private int mEnterAnim = 0;
    // exit动画
    private int mExitAnim = 0;
    // 背景是否昏暗
    private boolean backCover = false;
    // softinput mode
    private int mSoftInputMode = 0;

    /**
     * 构造布局构建类
     *
     * @param activity 上下文实例
     */
    public ContainerBuilder(Activity activity) {
        mActivity = activity;
    }

    /**
     * Only infos whose data is a GroupContainerInfo are taken; anything else is ignored and is not
     * even added as a plain element.
     */
    public ContainerBuilder addGroupInfo(ContainerInfo info) {
        if (!(info.getData() instanceof GroupContainerInfo)) {
            return this;
        }

        GroupContainerInfo layout = (GroupContainerInfo) info.getData();
        appendContainer(info.getId(), info.getType(), layout, info.getDecoratorInfo());
        groupStack.push(layout);
        return this;
    }

    /**
     * 添加布局容器
     *
     * @param type 布局元素类型
     * @param layout 布局类型
     *
     * @return Builder
     */
    @Deprecated
    public ContainerBuilder addGroup(int type, GroupContainerInfo layout) {
        return addGroupWithDecorator(type, layout, null);
    }

    /**
     * 添加布局容器与附加信息
     *
     * @param type 布局元素类型
     * @param layout 布局类型
     * @param decoratorInfo 附加信息
     *
     * @return Builder
     */
    @Deprecated
    public ContainerBuilder addGroupWithDecorator(int type, GroupContainerInfo layout, LayoutDecoratorInfo decoratorInfo) {
        // A null layout adds and pushes nothing, so a later popGroup closes the enclosing group
        // instead.
        if (layout == null) {
            return this;
        }

        return addGroupWithType(-1, type, layout, decoratorInfo);
    }

    /**
     * 添加布局容器,携带id与附加信息
     *
     * @param id 布局元素id
     * @param type 布局元素类型
     * @param layout 布局类型
     * @param decoratorInfo 附加信息
     *
     * @return Builder
     */
    @Deprecated
    public ContainerBuilder addGroupWithType(int id, int type, GroupContainerInfo layout, LayoutDecoratorInfo decoratorInfo) {
        if (layout == null) {
            return this;
        }

        appendContainer(id, type, layout, decoratorInfo);
        groupStack.push(layout);
        return this;
    }

    /**
     * 添加布局元素
     *
     * @param type 布局元素类型
     *
     * @return Builder
     */
    @Deprecated
    public ContainerBuilder addContainer(int type) {
        return addContainerWithData(type, null);
    }

    /**
     * 添加布局元素,携带初始化数据
     *
     * @param type 布局元素类型
     * @param data 布局元素初始化数据
     *
     * @return Builder
     */
    @Deprecated
    public ContainerBuilder addContainerWithData(int type, Object data) {
        return addContainerFull(-1, type, data, null);
    }

    /**
     * 添加布局元素,根据元素id与元素类型
     *
     * @param id 布局元素id
     * @param type 布局元素类型
     *
     * @return Builder
     */
    @Deprecated
    public ContainerBuilder addContainerWithIdAndType(int id, int type) {
        return addContainerFull(id, type, null, null);
    }

    /**
     * 添加布局元素,根据元素类型 附加信息 初始化数据
     *
     * @param type 布局元素类型
     * @param data 布局元素初始化数据
     * @param decoratorInfo 附加信息
     *
     * @return Builder
     */
    @Deprecated
    public ContainerBuilder addContainerWithDecorator(int type, Object data, LayoutDecoratorInfo decoratorInfo) {
        addContainerFull(-1, type, data, decoratorInfo);
        return this;
    }

    /**
     * 添加布局元素,根据元素id 布局元素类型 附加信息 初始化数据
     *
     * @param id 布局元素id
     * @param type 布局元素类型
     * @param data 布局元素初始化数据
     * @param decoratorInfo 附加信息
     *
     * @return Builder
     */
    @Deprecated
    public ContainerBuilder addContainerFull(int id,
                                             int type,
                                             Object data,
                                             LayoutDecoratorInfo decoratorInfo) {
        appendContainer(id, type, data, decoratorInfo);
        return this;
    }

    public ContainerBuilder addInfo(ContainerInfo info) {
        if (info == null) {
            return this;
        }

        appendContainer(info.getId(), info.getType(), info.getData(), info.getDecoratorInfo());
        return this;
    }

    /**
     * 退出Group容器
     *
     * @return Builder
     */
    public ContainerBuilder popGroup() {
        // Extra pops on an empty stack are ignored.
        if (!groupStack.isEmpty()) {
            groupStack.pop();
        }

        return this;
    }

    /**
     * 页面进入动画
     *
     * @param anim 动画资源
     *
     * @return Builder
     */
    public ContainerBuilder setEnterAnim(@AnimRes int anim) {
        mEnterAnim = anim;
        return this;
    }

    /**
     * 关闭页面动画
     *
     * @param anim 动画资源
     *
     * @return Builder
     */
    public ContainerBuilder setExitAnim(@AnimRes int anim) {
        // Read by CommonActivity.finish as its exit animation; 0 means none.
        mExitAnim = anim;
        return this;
    }

    /**
     * 背景覆盖配置, 半黑
     *
     * @param cover 是否覆盖黑色
     *
     * @return Builder
     */
    public ContainerBuilder setBackCover(boolean cover) {
        backCover = cover;
        return this;
    }


    /**
     *
     * @param softInputMode softinput mode
     *
     * @return Builder
     */
    public ContainerBuilder setSoftInputMode(int softInputMode) {
        // Applied through Window.setSoftInputMode in CommonActivity; the default 0 is passed as
        // is.
        mSoftInputMode = softInputMode;
        return this;
    }

    /**
     * 运行环境数据
     *
     * @param data bundle数据
     *
     * @return Builder
     */
    public ContainerBuilder setPageRunningData(Bundle data) {
        runningData = data;
        return this;
    }

    /**
     * 添加布局元素到成员变量数据中
     *
     * @param id 布局元素ID
     * @param type 布局元素类型
     * @param data 初始化数据
     * @param decoratorInfo 附加信息
     */
    private void appendContainer(int id,
                                 int type,
                                 Object data,
                                 LayoutDecoratorInfo decoratorInfo) {
        // The root itself is never a child. If the first element is not a group, later elements
        // find an empty stack and are left out of the tree.
        ContainerInfo containerInfo = new ContainerInfo(id, type, data, decoratorInfo);
        if (rootInfo == null) {
            rootInfo = containerInfo;
        }

        if (!groupStack.isEmpty()) {
            groupStack.peek().children.add(containerInfo);
        }
    }

    /**
     * 开启新的Activity包含此布局容器
     */
    public void show() {
        // Does nothing without an activity or at least one added element.
        if (mActivity == null || rootInfo == null) {
            return;
        }

        Intent intent = new Intent(mActivity, CommonActivity.class);
        putExtrasInto(intent);
        mActivity.startActivity(intent);
        // Runs right after startActivity so the enter animation applies to that transition.
        applyEnterTransition();
    }

    /**
     * 将配置信息添加至{@link Intent},用于显示新的Activity
     *
     * @param intent 目标 Intent
     *
     * @return this
     */
    public ContainerBuilder putExtrasInto(Intent intent) {
        // These keys must match the ones CommonActivity reads. setPackage limits the intent to
        // this app's package.
        intent.putExtra("info", rootInfo);
        intent.putExtra("back_cover", backCover);
        intent.putExtra("exit_anim", mExitAnim);
        intent.putExtra("softinput_mode", mSoftInputMode);
        intent.setPackage(mActivity.getPackageName());
        // When null the extra is left out, and the fragment ends up with no arguments.
        if (runningData != null) {
            intent.putExtra("key_page_running_data", runningData);
        }

        return this;
    }

    /**
     * 仅触发转场动画
     */
    public void applyEnterTransition() {
        // The transition is set on the outermost activity in the parent chain.
        Activity activity = mActivity;
        while (activity.isChild()) {
            activity = activity.getParent();
        }

        activity.overridePendingTransition(mEnterAnim, 0);
    }

    public ContainerInfo getRootInfo() {
        return rootInfo;
    }

    /**
     * 创建框架fragment, 如果需要modal场景，使用此对象。
     *
     * @return Fragment
     */
    public Fragment createFragment() {
        // rootInfo is null if nothing was added; runningData becomes the fragment's arguments.
        return CommonFragment.getFragment(rootInfo, runningData);
    }
}
