package com.baidu.netdisk.uiframe.container;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * UI框架 布局对象信息
 */
public class ContainerInfo  implements Serializable {

    /**
     * 子元素id, 如果容器中包含 {@link Containerable#findContainerById}
     * 接口的需求， 请务必声明id。
     */
    private int mId;
    /**
     * 布局元素类型
     */
    private int mType;

    /**
     * 初始化数据
     */
    private Object mData;

    /**
     * 附加布局信息
     */
    private LayoutDecoratorInfo decoratorInfo;


    /**
     * 构造元素类
     *
     * @param id      元素ID, 参见类成员变量注释
     * @param type    元素类型
     * @param data    布局初始数据
     * @param decor   布局属性信息
     */
    public ContainerInfo(int id,
                         int type,
                         @Nullable Object data,
                         @Nullable LayoutDecoratorInfo decor) {
        // Fields are set only here; there are no setters. The class is serialized into the "info"
        // intent extra, so data must be Serializable too.
        this.mId = id;
        this.mType = type;
        this.mData = data;

        decoratorInfo = decor;
    }

    /**
     * 构造元素类
     *
     * @param id      元素ID, 参见类成员变量注释
     * @param type    元素类型
     */
    public ContainerInfo(int id, int type) {
        this(id, type, null, null);
    }

    /**
     * 构造元素类
     *
     * @param type    元素类型
     */
    public ContainerInfo(int type) {
        // Id -1 means the element is never registered, so findContainerById cannot return it.
        this(-1, type, null, null);
    }

    /**
     * 构造元素类
     *
     * @param type    元素类型
     * @param data    布局初始化数据
     * @param decor   布局信息
     */
    public ContainerInfo(int type,
                         @Nullable Object data,
                         @Nullable LayoutDecoratorInfo decor) {
        this(-1, type, data, decor);
    }

    public int getType() {
        return mType;
    }

    public int getId() {
        return mId;
    }

    /**
     * A GroupContainerInfo here marks the element as a group holding its children.
     */
    public Object getData() {
        return mData;
    }

    public LayoutDecoratorInfo getDecoratorInfo() {
        return decoratorInfo;
    }
}
