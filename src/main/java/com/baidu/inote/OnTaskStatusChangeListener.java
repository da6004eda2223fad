package com.baidu.inote;

/**
 * 一次异步调用（如 Flutter 侧的 getUrlInfo）有了结果时收到它。
 */
public interface OnTaskStatusChangeListener {
    void onTaskStatusChange(Object result);
}
