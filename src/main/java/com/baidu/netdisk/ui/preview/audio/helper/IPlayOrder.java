package com.baidu.netdisk.ui.preview.audio.helper;

/**
 * 音频播放策略接口定义
 */
public interface IPlayOrder {

    // 获取下一个
    int next();

    // 获取上一个
    int previous();

    // 预览下一个
    int peekNext();

    // 设置元素列表总数（从 0 开始，区间是 [0,count) ）
    void setCount(int count);

    // 设置当前播放的位置
    void setCurrent(int current);
}
