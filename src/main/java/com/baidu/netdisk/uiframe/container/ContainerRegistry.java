package com.baidu.netdisk.uiframe.container;

import android.support.annotation.Nullable;
import android.util.SparseArray;

/**
 * 容器注册表
 */
public class ContainerRegistry {

    /**
     * 数据存储器
     */
    private SparseArray<Containerable> containers = new SparseArray<>();

    /**
     * 注册布局对象, id 为 -1 时不注册
     *
     * @param containerable 注册对象
     * @param info          注册对象信息
     */
    public void registerContainer(Containerable containerable, ContainerInfo info) {
        // A later registration with the same id replaces the earlier one.
        if (info.getId() != -1) {
            containers.put(info.getId(), containerable);
        }
    }

    /**
     * 通过元素Id获取布局对象
     *
     * @param id 元素Id
     *
     * @return 通过元素Id获取布局对象
     */
    public @Nullable Containerable findContainerById(int id) {
        // Returns null when no container has this id.
        return containers.get(id);
    }
}
